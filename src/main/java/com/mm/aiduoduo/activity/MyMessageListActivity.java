/*
 * Lists the signed-in user's messages as rows inflated into a plain LinearLayout and lets the user
 * pick rows for deletion. The uid saved in the "userInfo" preferences drives every AMessageModel
 * request. fetchInfoList fills infolist, and the "/message/list" response rebuilds all rows and
 * the deleButStastus checkbox list in the same order as data. The top-right button toggles an edit
 * mode that shows the row checkboxes and the bottom delete bar. Each selected row sends its own
 * delete request, and each "/message/del" response reloads the list.
 */
package com.mm.aiduoduo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.model.AMessageModel;
import com.mm.aiduoduo.protocol.AMESSAGE;
import com.mm.aiduoduo.util.AiduoduoUtils;
import com.mm.aiduoduo.util.UrlUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageListActivity extends BaseTopViewActivity  implements OnClickListener, BusinessResponse  {
	
	private AMessageModel myInfoModel;
	/**
	 * Set to the model's infolist on each list response; index i here matches index i in
	 * deleButStastus.
	 */
	ArrayList<AMESSAGE> data;
	private SharedPreferences shared;
	/**
	 * True while edit mode shows the row checkboxes; showDelectButtton flips it only when at least
	 * one row exists.
	 */
	private boolean isShow = false;
	private Editor editor;
	LinearLayout messageConatainLayout;
	private RelativeLayout delectSelectLayout;
	private Button delectSelectionButton;
	/**
	 * One selection checkbox per displayed row, in row order; each view's tag holds a Boolean that
	 * is true when that row is picked for deletion.
	 */
	ArrayList<ImageView> deleButStastus = new ArrayList<ImageView>();
	private ImageButton selectAll;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mysystem_info);
		initTopView();
		top_view_text.setText("我的消息");
		initView();
		setListener();	
		// Must run after initView, because it reads the shared preferences opened there.
		displayView();
	}
	
	private void displayView()
	{
		// The uid defaults to an empty string, so the parseInt below needs a numeric uid already
		// saved in "userInfo".
		String uid = shared.getString("uid", "");
		myInfoModel = new AMessageModel(this);
		myInfoModel.addResponseListener(this);
		myInfoModel.fetchInfoList(Integer.parseInt(uid));		
	}
	private void setListener()
	{
		selectAll.setOnClickListener(this);
		delectSelectionButton.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}
	private void initView()
	{
		shared = getSharedPreferences("userInfo", MODE_PRIVATE);
		editor = shared.edit();
		messageConatainLayout = (LinearLayout) findViewById(R.id.message_conatain_layout);
		delectSelectLayout = (RelativeLayout) findViewById(R.id.delect_select_layout);
		selectAll = (ImageButton) findViewById(R.id.select_all);
		delectSelectionButton = (Button) findViewById(R.id.delect_selection_button);
		// The button starts with the text "删除" (Delete); onClick compares against this exact text
		// to tell that edit mode is off.
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("删除");
	}
	
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		getBaseContext().getResources();
		
		if(url.endsWith("/message/list"))
		{
			// Cleared together with the row views so that position i in deleButStastus keeps
			// matching data.get(i), which the delete handler relies on.
			deleButStastus.clear();
			data = myInfoModel.infolist;	
			messageConatainLayout.removeAllViews();
			for(int i=0;i<data.size();i++)
			{
				View view = View.inflate(this, R.layout.my_message_list_item, null);
				TextView title = (TextView) view.findViewById(R.id.title);
				TextView message = (TextView) view.findViewById(R.id.message);
				final ImageView isDelectbut = (ImageView) view.findViewById(R.id.is_delect_but);
				ImageView header_imageview = (ImageView) view.findViewById(R.id.header_imageview);
				ImageView send_message = (ImageView) view.findViewById(R.id.send_message);
				RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout);
				final AMESSAGE msg = data.get(i);
				// Type "1" messages put the sender's nickname before the subject, as
				// "nick:subject"; an empty subject leaves the title as inflated.
				if(!TextUtils.isEmpty(msg.subject))
				{
					title.setText((msg.messagetype.equals("1")?msg.from_user.nickname+":":"")+msg.subject);
				}
				if(!TextUtils.isEmpty(msg.message))
				{
					message.setText(msg.message);
					message.setVisibility(View.VISIBLE);
				}
				// Only type "1" rows get a sender avatar, a send icon with a "Reply" label at the
				// right edge under it, and click actions; other rows stay plain text.
				if(msg.messagetype.equals("1"))
				{
					header_imageview.setVisibility(View.VISIBLE);
					send_message.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams below = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					below.addRule(RelativeLayout.BELOW, R.id.send_message);
					below.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					layout.addView(AiduoduoUtils.iconWord(this, "回复"), below);
					
					AiduoduoUtils.displayImage(UrlUtils.fullPortraitUrl(msg.from_user.portrait), header_imageview);
					send_message.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(MyMessageListActivity.this, SendMessageActivity.class);
							intent.putExtra("target_id", msg.from_user.id);
							intent.putExtra("callback_title", msg.subject);
							startActivity(intent);
						}
					});
					layout.setOnClickListener(new OnClickListener(){
						
						@Override
						public void onClick(View arg0) {
							
							Intent inten = new Intent(MyMessageListActivity.this,
									MyPostActivity.class);
							// Opens the sender's post list. MyPostActivity reads user_id and
							// displayname and treats an id other than the signed-in user's as
							// another user's posts.
							inten.putExtra("user_id", msg.from_user.id);
							inten.putExtra("displayname", msg.from_user.nickname);
							startActivity(inten);
						}
						
					});
				}
				// Every row starts unselected; the click handler flips the Boolean tag and swaps
				// between the selected and unselected drawables.
				isDelectbut.setTag(false);
				isDelectbut.setOnClickListener(new OnClickListener() {	
					@Override
					public void onClick(View v) {
						boolean isSelect = false;
						if (v.getTag() != null) {
							isSelect = (Boolean) v.getTag();
						}
						isSelect = isSelect? false:true;
						if (!isSelect) {
							isDelectbut.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shopping_car_un_select));
						} else {
							isDelectbut.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shopping_car_selected));
						}
						v.setTag(isSelect);
					}
				});
				deleButStastus.add(isDelectbut);
				messageConatainLayout.addView(view);
			}
		}
		if(url.endsWith("/message/del"))
		{
			// Reloads with the same uid after each delete response, which rebuilds every row and
			// drops all selections.
			myInfoModel.fetchInfoList(Integer.parseInt(shared.getString("uid", "")));
		}
			
	}
	/**
	 * Flips the select-all button's own Boolean tag (null counts as false) and copies the new
	 * state and drawable to every row checkbox, so the first tap selects all rows and the second
	 * clears them.
	 */
	public void SelectAll(View v) {
		boolean isSelect = false;
		if (v.getTag() != null) {
			isSelect = (Boolean) v.getTag();
		}
		isSelect = isSelect ? false : true;
		if (!isSelect) {
			selectAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shopping_car_un_select));
			for (int i = 0; i < deleButStastus.size(); i++) {
				deleButStastus.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shopping_car_un_select));
				deleButStastus.get(i).setTag(isSelect);
			}
		} else {
			selectAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shopping_car_selected));
			for (int i = 0; i < deleButStastus.size(); i++) {
				deleButStastus.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shopping_car_selected));
				deleButStastus.get(i).setTag(isSelect);
			}

		}
		v.setTag(isSelect);
	}


	/**
	 * Shows or hides every row checkbox and the delete bar together. With no rows nothing changes
	 * and isShow is not flipped.
	 */
	public void showDelectButtton(boolean isShowClickButton) {
		ImageView button;

		for (int i = 0; i < deleButStastus.size(); i++) {
			button = deleButStastus.get(i);

			if (!isShowClickButton) {
				button.setVisibility(View.GONE);
				delectSelectLayout.setVisibility(View.GONE);

			} else {
				button.setVisibility(View.VISIBLE);
				delectSelectLayout.setVisibility(View.VISIBLE);
			}

		}
		if (deleButStastus.size() > 0) {
			isShow = !isShow;
			btn_right.setVisibility(View.VISIBLE);
			btn_image_right.setVisibility(View.GONE);
		}
	

	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		  case R.id.login_back:
			 finish(); 
			break;
		case R.id.select_all:
			SelectAll(v);
			break;	
		// Sends one delete request per checked row, using the row index to find msg_id in data;
		// the indexes line up because both lists are built in one loop.
		case R.id.delect_selection_button: {
			String uid = shared.getString("uid", "");
			boolean noneSelected = true;
			for (int i = 0; i < deleButStastus.size(); i++) {
				if ((Boolean) deleButStastus.get(i).getTag()) {
					myInfoModel.fetchInfoListDelect(Integer.parseInt(uid), Integer.parseInt(data.get(i).msg_id));
					noneSelected = false;
				}

			}
			if (noneSelected) {
				Toast.makeText(this, "请先选择，再删除", Toast.LENGTH_SHORT).show();
			} else {
				// The success message appears as soon as the requests are sent, before any
				// response arrives.
				Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
				// Trace from edit mode (isShow true, button "完成"): this call hides the rows and
				// sets isShow false, the next line sets it back to true, and performClick takes
				// the "完成" branch, which hides again, sets isShow false and resets all selections
				// and the button text.
				showDelectButtton(!isShow);
				isShow = isShow ? false : true;
				btn_image_right.setVisibility(View.VISIBLE);
				btn_right.performClick();
			}
		}
			break;
		case R.id.btn_image_right:
			showDelectButtton(!isShow);
			break;
		case R.id.btn_right: {
			// "删除" (Delete) means edit mode is off, so show the checkboxes and relabel the button
			// "完成" (Done). Otherwise leave edit mode and clear every row tag and the select-all
			// tag so the next session starts empty.
			if (btn_right.getText().equals("删除")) {
				showDelectButtton(isShow ? false : true);
				btn_right.setText("完成");
			} else {
				showDelectButtton(isShow ? false : true);
				for (int i = 0; i < deleButStastus.size(); i++) {
					deleButStastus.get(i).setBackgroundDrawable(
							getResources().getDrawable(R.drawable.icon_shopping_car_un_select));
					deleButStastus.get(i).setTag(false);
					deleButStastus.get(i).setVisibility(View.GONE);
				}
				selectAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shopping_car_un_select));
				selectAll.setTag(false);
				btn_right.setText("删除");
			}

			break;
		}
		}
	}

}
