/*
 * Shows one user's forum threads in a pull-to-refresh, load-more XListView backed by MyPostModel.
 * The user_id extra chooses between two modes. The signed-in user's own posts use an empty
 * moderated value and the title "我的贴子". Another user's posts, or any user's when nobody is signed
 * in, use moderated "1" and "<displayname>的帖子". Refresh and load-more both call fetchThreadList
 * with the current page, and the "/user/post_list" response redraws the adapter, which reads the
 * model's threads list directly.
 */
package com.mm.aiduoduo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.aiduoduo.AiduoduoApp;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.listener.OnFormThreadDetailClickListener;
import com.mm.aiduoduo.model.MyPostModel;
import com.mm.aiduoduo.protocol.FORUMTHREAD;
import com.mm.aiduoduo.util.AiduoduoUtils;
import com.mm.aiduoduo.util.BBCodeHelper;
import com.mm.aiduoduo.util.UrlUtils;
import com.mm.aiduoduo.util.UtilsDate;
import com.mm.aiduoduo.view.SmileyImageGetter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPostActivity extends BaseTopViewActivity
		implements XListView.IXListViewListener, BusinessResponse {
	private MyPostModel myPostModel;
	private ForumThreadListAdapter listAdapter;
	/**
	 * Set to 1 by a refresh, then raised by one per load-more request.
	 */
	private int page;
	private String user_id;
	private XListView forum_thread_listview;
	private String moderated = "";
	private String displayname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_post);

		initTopView();

		Intent intent = getIntent();
		user_id = intent.getStringExtra("user_id");
		// A missing user_id extra never equals the signed-in id, so it also selects the other-user
		// mode.
		if (AiduoduoApp.user == null
				|| !AiduoduoApp.user.id.equals(user_id)) {
			moderated = "1";
			displayname = intent.getStringExtra("displayname") + "的帖子";
		} else{
			moderated = "";
			displayname = "我的贴子";
		}
			

		initTitle();
		initView();
	}

	private void initView() {

		myPostModel = new MyPostModel(this);
		myPostModel.addResponseListener(this);

		forum_thread_listview = (XListView) findViewById(R.id.forum_thread_listview);
		forum_thread_listview.setPullRefreshEnable(true);
		forum_thread_listview.setPullLoadEnable(true);
		forum_thread_listview.setRefreshTime();
		forum_thread_listview.setXListViewListener(this,1);
	    // The adapter holds the model's threads list object itself, so new rows show only if the
	    // model fills that same list before its response arrives.
	    listAdapter= new ForumThreadListAdapter(myPostModel.threads);
		forum_thread_listview.setAdapter(listAdapter);
		forum_thread_listview.startRefresh();
	}

	private void initTitle() {
		if (!TextUtils.isEmpty(displayname))
			top_view_text.setText(displayname);
		else
			top_view_text.setText("我的贴子");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared image loader's in-memory cache, which drops portraits and thumbnails
		// loaded by this and any other screen.
		AiduoduoApp.imageLoader.clearMemoryCache();
		System.gc();
	}

	@Override
	public void onRefresh(int id) {
		// Refresh always restarts at page 1. Load-more increments first, so after a refresh two
		// load-mores request pages 2 and 3.
		page = 1;
		myPostModel.fetchThreadList(user_id, moderated, page);

	}

	@Override
	public void onLoadMore(int id) {
		page++;
		myPostModel.fetchThreadList(user_id, moderated, page);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (url.endsWith("/user/post_list")) {
			listAdapter.notifyDataSetChanged();
			// Both indicators are stopped because the same response ends either kind of request.
			forum_thread_listview.stopRefresh();
			forum_thread_listview.stopLoadMore();
		}

	}

	class ForumThreadListAdapter extends BaseAdapter {
		
		
		ArrayList<FORUMTHREAD> list = new ArrayList<FORUMTHREAD>();
		
		public ForumThreadListAdapter(ArrayList<FORUMTHREAD> list) {
			this.list = list;
		}
		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so each view below is set on every branch to clear state left by
			// the thread shown before.
			if(convertView == null)
				convertView = View.inflate(MyPostActivity.this, R.layout.f0_forum_thread_list_item, null);
			TextView txt_thread_title = (TextView) convertView.findViewById(R.id.txt_thread_title);
			TextView txt_thread_message = (TextView) convertView.findViewById(R.id.txt_thread_message);
			View thread_attachments = convertView.findViewById(R.id.thread_attachments);
			ImageView img_thread_attachment1 = (ImageView) convertView.findViewById(R.id.img_thread_attachment1);
			ImageView img_thread_attachment2 = (ImageView) convertView.findViewById(R.id.img_thread_attachment2);
			ImageView img_thread_attachment3 = (ImageView) convertView.findViewById(R.id.img_thread_attachment3);
			ImageView img_thead_portrait = (ImageView) convertView.findViewById(R.id.img_thead_portrait);
			TextView txt_thread_author = (TextView) convertView.findViewById(R.id.txt_thread_author);
			TextView txt_thread_date = (TextView) convertView.findViewById(R.id.txt_thread_date);
			TextView txt_thread_tj_num = (TextView) convertView.findViewById(R.id.txt_thread_tj_num);
			TextView txt_thread_comment_num = (TextView) convertView.findViewById(R.id.txt_thread_comment_num);
			ImageView img_tjOrZd = (ImageView) convertView.findViewById(R.id.img_tjOrZd);

			final FORUMTHREAD thread = list.get(position);
			// A moderated value of 0 marks a thread still under review with the "[审核中]" prefix.
			txt_thread_title.setText((thread.moderated == 0 ? "[审核中]" : "") + thread.subject);
			// BBCode is converted to HTML first, then rendered with smiley images from
			// SmileyImageGetter; the leading tab indents the excerpt.
			txt_thread_message.setText(Html.fromHtml("\t" + BBCodeHelper.processBBCode(thread.message), new SmileyImageGetter(
					MyPostActivity.this), null));
			txt_thread_author.setText(thread.author.getDisplayName());
			txt_thread_tj_num.setText(thread.favtimes);
			txt_thread_comment_num.setText(thread.replies + "");
			txt_thread_date.setText(UtilsDate.formatUnixStamp(thread.dateline));

			if (!TextUtils.isEmpty(thread.author.portrait)) {
				AiduoduoUtils.displayImage(UrlUtils.fullPortraitUrl(thread.author.portrait), img_thead_portrait);
			} else {
				img_thead_portrait.setImageResource(R.drawable.aiduoduo_logo_mini);
			}
			// At most three thumbnails are shown. With five attachments only the first three
			// appear, and with one the second and third slots are hidden.
			if ((thread.attachments == null || thread.attachments.size() <= 0)) {
				thread_attachments.setVisibility(View.GONE);
			} else {
				// recycled rows may have hidden the attachment area
				thread_attachments.setVisibility(View.VISIBLE);
				if (thread.attachments.size() > 0) {
					AiduoduoUtils.displayImage(UrlUtils.forumThumbImage(thread.attachments.get(0).attachment), img_thread_attachment1);
					img_thread_attachment1.setVisibility(View.VISIBLE);
				} else {
					img_thread_attachment1.setVisibility(View.GONE);
				}
				if (thread.attachments.size() > 1) {
					AiduoduoUtils.displayImage(UrlUtils.forumThumbImage(thread.attachments.get(1).attachment), img_thread_attachment2);
					img_thread_attachment2.setVisibility(View.VISIBLE);
				} else {
					img_thread_attachment2.setVisibility(View.GONE);
				}
				if (thread.attachments.size() > 2) {
					AiduoduoUtils.displayImage(UrlUtils.forumThumbImage(thread.attachments.get(2).attachment), img_thread_attachment3);
					img_thread_attachment3.setVisibility(View.VISIBLE);
				} else {
					img_thread_attachment3.setVisibility(View.GONE);
				}
			}

			// The top-pinned badge wins when displayorder and digest are both "1"; the digest
			// badge shows only when displayorder is not "1".
			if ("1".equals(thread.displayorder)) {
				img_tjOrZd.setImageResource(R.drawable.forum_review_top_min);
				img_tjOrZd.setVisibility(View.VISIBLE);
			} else if ("1".equals(thread.digest)) {
				img_tjOrZd.setImageResource(R.drawable.forum_review_essence_min);
				img_tjOrZd.setVisibility(View.VISIBLE);
			} else {
				img_tjOrZd.setVisibility(View.GONE);
			}
			// Each bind attaches a new listener that opens the detail of this row's thread id and
			// subject.
			convertView.setOnClickListener(new OnFormThreadDetailClickListener(MyPostActivity.this, thread.id, thread.subject));

			return convertView;
		}
	}

}
