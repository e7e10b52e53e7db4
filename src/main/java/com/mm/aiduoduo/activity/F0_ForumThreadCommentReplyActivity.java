/*
 * Shows one forum comment with its sub-comments and lets the user post a reply to it, with smileys
 * inlined as images. onCreate reads the thread id, forum id and floor position from the intent
 * extras. It takes the comment being answered from the static ObjectShares.lastComment, then
 * builds the header views from it in initReplyView. A touch on the face button shows or hides a
 * smiley grid, and picking a smiley inserts an image span into the reply box. On send, postComment
 * builds a new THREADCOMMENT and passes it to ForumModel.saveComment with the parent comment's id.
 * It then puts the new comment into ObjectShares.lastComment, sets RESULT_OK and closes the
 * screen.
 */
package com.mm.aiduoduo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.aiduoduo.AiduoduoApp;
import com.mm.aiduoduo.ObjectShares;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.adapter.SmileyGridViewAdapter;
import com.mm.aiduoduo.model.ForumModel;
import com.mm.aiduoduo.model.Smiley;
import com.mm.aiduoduo.protocol.FORUMTHREAD;
import com.mm.aiduoduo.protocol.THREADCOMMENT;
import com.mm.aiduoduo.util.AiduoduoUtils;
import com.mm.aiduoduo.util.BBCodeHelper;
import com.mm.aiduoduo.util.UrlUtils;
import com.mm.aiduoduo.util.UtilsDate;
import com.mm.aiduoduo.util.ViewUtils;
import com.mm.aiduoduo.view.SmileyImageGetter;

import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class F0_ForumThreadCommentReplyActivity extends BaseTopViewActivity
		implements BusinessResponse {

	private View reply_rlayout;
	private EditText reply_edit;
	private Button reply_send;

	private String thread_id, forum_id;
	/**
	 * The comment being answered, read from shared static state rather than the intent; its id is
	 * sent as the parent id when saving the reply.
	 */
	private THREADCOMMENT target_comment;
	/**
	 * Zero-based floor index of the target comment, used only to choose the floor label.
	 */
	private int postion;
	ForumModel dataModel;
	InputMethodManager imm;
	private GridView faces_gv;
	private SmileyGridViewAdapter faceAdapter;
	private ImageButton btn_face;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_thread_comment_reply);
		initTopView();

		// Without extras the ids stay null and postion keeps its default of 0, so the first floor
		// label is shown.
		if (this.getIntent().getExtras() != null) {
			thread_id = this.getIntent().getExtras().getString("thread_id");
			forum_id = this.getIntent().getExtras().getString("forum_id");
			postion = this.getIntent().getExtras().getInt("position");
		}
		// This must be set before initReplyView runs, because that method reads target_comment's
		// author, date, message and sub-comments.
		target_comment = ObjectShares.lastComment;
				
		dataModel = new ForumModel(this);
		dataModel.addResponseListener(this);

		initReplyView();
		// Asks the model for the face list early, because the grid adapter below is backed by the
		// same static ForumModel.smileyList.
		dataModel.fetchFaceList(this);
		btn_face = (ImageButton) findViewById(R.id.btn_face);
		MyOnTouchListener touch = new MyOnTouchListener();
		btn_face.setOnTouchListener(touch);
		faces_gv = (GridView) findViewById(R.id.faces_gv);

		faceAdapter = new SmileyGridViewAdapter(
				F0_ForumThreadCommentReplyActivity.this, ForumModel.smileyList);
		faces_gv.setAdapter(faceAdapter);
		// Inserts the picked smiley as an inline image at the cursor
		faces_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Smiley smiley = ForumModel.smileyList.get(position);
				// For a smiley whose path is "a.gif" this builds <img src="a.gif">, and
				// SmileyImageGetter turns that tag into the drawable for the span.
				String imag_html = MessageFormat.format(
						"<img src=\"{0}\">", smiley.path);
				int index = reply_edit.getSelectionStart();
				reply_edit.getText().insert(
						index,
						Html.fromHtml(
								imag_html,
								new SmileyImageGetter(
										F0_ForumThreadCommentReplyActivity.this),
								null));
			}
		});
	}

	public void initReplyView() {
		this.top_view_text.setText("回复评论");

		reply_edit = (EditText) findViewById(R.id.reply_edit);
		reply_send = (Button) findViewById(R.id.reply_send);
		reply_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty only rejects text of length zero, so a reply made only of
				// spaces is still posted.
				if (TextUtils.isEmpty(reply_edit.getText())) {
					Toast.makeText(F0_ForumThreadCommentReplyActivity.this, "请输入评论内容.", Toast.LENGTH_LONG).show();
				} else {
					postComment();
				}
			}
		});

		TextView tv_comment_message = (TextView) findViewById(R.id.tv_comment_message);
		ImageView img_forum_comment_portrait = (ImageView) findViewById(R.id.img_forum_comment_portrait);
		TextView tv_comment_author = (TextView) findViewById(R.id.tv_comment_author);
		TextView tv_comment_dateline = (TextView) findViewById(R.id.tv_comment_dateline);
		TextView txt_comment_floor = (TextView) findViewById(R.id.txt_comment_floor);
		Button btn_comment_reply = (Button) findViewById(R.id.btn_comment_reply);
		// The per-comment reply button from the shared comment layout is hidden here; replies go
		// through reply_send instead.
		btn_comment_reply.setVisibility(View.GONE);
		
		View views_sub_comments = findViewById(R.id.views_sub_comments);
		LinearLayout view_sub_comments = (LinearLayout) findViewById(R.id.view_sub_comments);
		
		// Old rows are cleared first so a repeated call does not add the sub-comment rows twice.
		view_sub_comments.removeAllViews();
		if(target_comment.subcomments != null && target_comment.subcomments.size() > 0) {
			for(THREADCOMMENT tc : target_comment.subcomments) {
				View viewItem = View.inflate(F0_ForumThreadCommentReplyActivity.this,R.layout.forum_thread_comment_replyitem, null);
				TextView tv_scomment_author = (TextView) viewItem.findViewById(R.id.tv_scomment_author);
				TextView tv_scomment_message = (TextView) viewItem.findViewById(R.id.tv_scomment_message);
				TextView tv_scomment_date = (TextView) viewItem.findViewById(R.id.tv_scomment_date);
				tv_scomment_author.setText(tc.author.getDisplayName());
				tv_scomment_message.setText(tc.message);
				tv_scomment_date.setText(UtilsDate.formatUnixStamp(tc.dateline));
				view_sub_comments.addView(viewItem);
			}
			views_sub_comments.setVisibility(View.VISIBLE);
		} else {
			views_sub_comments.setVisibility(View.GONE);
		}

		AiduoduoUtils.displayImage(UrlUtils.fullPortraitUrl(target_comment.author.portrait),img_forum_comment_portrait);
		tv_comment_author.setText(target_comment.author.getDisplayName());
		tv_comment_dateline.setText(UtilsDate.formatUnixStamp(target_comment.dateline));

		// Positions 0, 1 and 2 get fixed floor names, and any later position shows position + 1
		// followed by the floor suffix; for example, position 5 shows "6楼".
		if (postion == 0) {
			txt_comment_floor.setText("沙发");
		} else if (postion == 1) {
			txt_comment_floor.setText("板凳");
		} else if (postion == 2) {
			txt_comment_floor.setText("地板");
		} else {
			txt_comment_floor.setText((postion + 1) + "楼");
		}

		// The message goes through BBCodeHelper to become HTML, then Html.fromHtml with
		// SmileyImageGetter renders smiley images; the leading tab indents the first line.
		tv_comment_message.setText(Html.fromHtml("\t"
				+ BBCodeHelper.processBBCode(target_comment.message),
				new SmileyImageGetter(F0_ForumThreadCommentReplyActivity.this),
				null));

	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
	}

	private void postComment() {
		// Disabled at once so a second tap cannot send the same reply again before finish() closes
		// the screen.
		reply_send.setEnabled(false);
		
		THREADCOMMENT comment = new THREADCOMMENT();
		// The reply is stamped locally with the current UTC time, stored as a string like the
		// server-side datelines shown above.
		comment.dateline = String.valueOf(UtilsDate.getCurrentUtcTime());
		// ViewUtils.convertContent builds the message string from the editable text, including any
		// smiley image spans inserted from the grid.
		comment.message = ViewUtils.convertContent(reply_edit.getText());
		comment.author = AiduoduoApp.user;
		FORUMTHREAD thread = new FORUMTHREAD();
		thread.fid = forum_id;
		thread.id = thread_id;
		dataModel.saveComment(thread, comment, target_comment.id);
		Toast.makeText(F0_ForumThreadCommentReplyActivity.this, "评论成功!", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		// The result intent carries no extras; the caller gets the new comment through the shared
		// ObjectShares.lastComment once it sees RESULT_OK.
		ObjectShares.lastComment = comment;
		this.setResult(RESULT_OK, intent);
		// The soft keyboard is hidden before finish() so it does not stay open over the screen
		// that comes back.
		CloseKeyBoard();
		finish();
	}

	public void CloseKeyBoard() {
		reply_edit.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(reply_edit.getWindowToken(), 0);
	}

	private void showGridView() {
		// If the face list is still null or empty when the grid opens, it is fetched again.
		if (ForumModel.smileyList == null || ForumModel.smileyList.size() <= 0) {
			dataModel.fetchFaceList(this);
		}
		faces_gv.setVisibility(View.VISIBLE);
	}

	private void closeGridView() {
		faces_gv.setVisibility(View.GONE);
	}

	class MyOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Only ACTION_DOWN toggles the grid; returning false leaves the rest of the touch
			// stream to the button's default handling.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				switch (v.getId()) {
				case R.id.btn_face:
					if (faces_gv.getVisibility() == View.VISIBLE) {
						closeGridView();
					} else {
						showGridView();
					}
					break;
				}
			}
			return false;
		}
	}
}
