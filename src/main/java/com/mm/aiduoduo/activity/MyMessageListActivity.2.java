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
import com.mm.aiduoduo.protocol.AMESSAGEDEL;
import com.mm.aiduoduo.util.AiduoduoUtils;
import com.mm.aiduoduo.util.UrlUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageListActivity extends BaseTopViewActivity implements
		OnClickListener, BusinessResponse {

	private AMessageModel myInfoModel;
	private SharedPreferences shared;
	private Editor editor;
	ArrayList<ImageView> deleButStastus = new ArrayList<ImageView>();
	ArrayList<AMESSAGE> data;
	LinearLayout messageConatainLayout;
	private ImageButton selectAll;
	private Button delectSelectionButton;
	private RelativeLayout delectSelectLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mysystem_info);
		initTopView();
		top_view_text.setText("我的消息");
		initView();
		setListener();
		displayView();
	}

	private void displayView() {

		String uid = shared.getString("uid", "");
		myInfoModel = new AMessageModel(this);
		myInfoModel.addResponseListener(this);
		myInfoModel.fetchInfoList(Integer.parseInt(uid));

	}

	private void setListener() {
		selectAll.setOnClickListener(this);
		delectSelectionButton.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	private void initView() {
		shared = this.getSharedPreferences("userInfo", 0);
		editor = shared.edit();
		messageConatainLayout = (LinearLayout) findViewById(R.id.message_conatain_layout);
		delectSelectLayout = (RelativeLayout) findViewById(R.id.delect_select_layout);
		selectAll = (ImageButton) findViewById(R.id.select_all);
		delectSelectionButton = (Button) findViewById(R.id.delect_selection_button);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("删除");

	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		this.getBaseContext().getResources();
		if (url.endsWith("/message/list")) {
			deleButStastus.clear();
			data = myInfoModel.infolist;
			messageConatainLayout.removeAllViews();
			for (int i = 0; i < data.size(); i++) {
				View mView = View.inflate(this, R.layout.my_message_list_item,
						null);
				TextView title = (TextView) mView.findViewById(R.id.title);
				TextView message = (TextView) mView.findViewById(R.id.message);
				final ImageView isDelectbut = (ImageView) mView
						.findViewById(R.id.is_delect_but);
				ImageView header_imageview = (ImageView) mView
						.findViewById(R.id.header_imageview);
				ImageView send_message = (ImageView) mView
						.findViewById(R.id.send_message);
				RelativeLayout layout = (RelativeLayout) mView
						.findViewById(R.id.layout);
				final AMESSAGE mymessagelist = data.get(i);
				if (!TextUtils.isEmpty(mymessagelist.subject)) {
					title.setText((mymessagelist.messagetype.equals("1")
							? mymessagelist.from_user.nickname + ":" : "")
							+ mymessagelist.subject);
				}

				String messageContent = mymessagelist.message;
				if (!TextUtils.isEmpty(messageContent)) {
					message.setText(messageContent);
					message.setVisibility(View.VISIBLE);
				}

				if (mymessagelist.messagetype.equals("1")) {
					header_imageview.setVisibility(View.VISIBLE);
					send_message.setVisibility(View.VISIBLE);
					AiduoduoUtils.displayImage(UrlUtils
							.fullPortraitUrl(mymessagelist.from_user.portrait),
							header_imageview);
					send_message.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(
									MyMessageListActivity.this,
									SendMessageActivity.class);
							intent.putExtra("target_id",
									mymessagelist.from_user.id);
							intent.putExtra("callback_title",
									mymessagelist.subject);
							startActivity(intent);
						}

					});

					layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {

							Intent inten = new Intent();
							inten.setClass(MyMessageListActivity.this,
									MyPostActivity.class);
							inten.putExtra("user_id", mymessagelist.from_user.id);
							inten.putExtra("displayname",
									mymessagelist.from_user.nickname);
							startActivity(inten);
						}
					});
				}

				// 是否删除
				isDelectbut.setTag(false);
				isDelectbut.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Boolean isSelect = false;//默认的是为删除之前
						if (v.getTag() != null) {
							isSelect = (Boolean) v.getTag();
						}

						isSelect = !isSelect;
						if (!isSelect) {
							isDelectbut.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.icon_shopping_car_un_select));
						} else {
							isDelectbut.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.icon_shopping_car_selected));
						}
						v.setTag(isSelect);
					}
				});

				deleButStastus.add(isDelectbut);
				messageConatainLayout.addView(mView);

			}

		}

		if (url.endsWith("/message/del")) {
			AMESSAGEDEL infodelect = myInfoModel.infodelect;

		}

	}

	public void SelectAll(View v) {
		Boolean isSelect = false;//默认的是为删除之前
		if (v.getTag() != null) {
			isSelect = (Boolean) v.getTag();
		}

		isSelect = !isSelect;
		if (!isSelect) {
			selectAll
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.icon_shopping_car_un_select));
			for (int i = 0; i < deleButStastus.size(); i++) {
				deleButStastus
						.get(i)
						.setBackgroundDrawable(
								getResources()
										.getDrawable(
												R.drawable.icon_shopping_car_un_select));
				deleButStastus.get(i).setTag(isSelect);//全部都选中了或者全部未选中的情况
			}

		} else {
			selectAll
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.icon_shopping_car_selected));
			for (int i = 0; i < deleButStastus.size(); i++) {
				deleButStastus
						.get(i)
						.setBackgroundDrawable(
								getResources()
										.getDrawable(
												R.drawable.icon_shopping_car_selected));
				deleButStastus.get(i).setTag(isSelect);//全部都选中了或者全部未选中的情况
			}
		}
		v.setTag(isSelect);
	}

	/**
	 * 是否显示删除按钮
	 * 
	 * @param isShowClickButton
	 */
	public void showDelectButtton(boolean isShowClickButton) {

		for (int i = 0; i < deleButStastus.size(); i++) {

			ImageView button = deleButStastus.get(i);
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

	private boolean isShow = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.login_back://返回
			this.finish();
			break;
		case R.id.select_all://全选
			this.SelectAll(v);
			break;
		case R.id.delect_selection_button://删除
			boolean hadDelect = true;//默认未选中时的状态
			String uid = shared.getString("uid", "");
			for (int i = 0; i < deleButStastus.size(); i++) {
				if ((Boolean) deleButStastus.get(i).getTag()) {
					hadDelect = false;
					myInfoModel.fetchInfoListDelect(Integer.parseInt(uid),
							Integer.parseInt(data.get(i).msg_id));
				}
			}
			if(hadDelect){
				Toast.makeText(this, "请先选择，再删除", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
				myInfoModel.fetchInfoList(Integer.parseInt(uid));
				showDelectButtton(!isShow);
				isShow = !isShow;
				btn_image_right.setVisibility(View.VISIBLE);
				btn_right.performClick();
				
			}
		
			break;
		case R.id.btn_image_right:

			showDelectButtton(!isShow);
			break;
		case R.id.btn_right://删除
			if (btn_right.getText().equals("删除")) {
				
				showDelectButtton(!isShow);
				btn_right.setText("完成");
			} else {
				showDelectButtton(!isShow);
				for (int i = 0; i < deleButStastus.size(); i++) {
					deleButStastus
							.get(i)
							.setBackgroundDrawable(
									getResources()
											.getDrawable(
													R.drawable.icon_shopping_car_un_select));
					deleButStastus.get(i).setTag(false);//全部都选中了或者全部未选中的情况
					deleButStastus.get(i).setVisibility(View.GONE);
				}
				selectAll
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.icon_shopping_car_un_select));
				selectAll.setTag(false);
				btn_right.setText("删除");
			}

			break;
		default:
			break;
		}

	}
}
