/*
 * Shows one forum's threads in a pull-to-refresh list, topped by a header with the forum's icon,
 * name, description, hot badge and up to three recommended threads. The forum id comes from the
 * launching intent. The list's refresh and load-more callbacks pass that id, the chosen sort order
 * and a page number to ForumModel.fetchThreadList. When the model reports a response for the
 * post_list endpoint, the header is refilled from dataModel.forum and the adapter, which reads
 * dataModel.threads directly, is told to redraw. The post button opens the compose screen for
 * signed-in users with enough rank points, sends guests to sign-in first, and otherwise shows a
 * toast.
 */
package com.mm.aiduoduo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.activity.BaseActivity;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.BeeFramework.view.ToastView;
import com.mm.aiduoduo.AiduoduoApp;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.listener.OnFormThreadDetailClickListener;
import com.mm.aiduoduo.model.ForumModel;
import com.mm.aiduoduo.protocol.FORUM;
import com.mm.aiduoduo.protocol.FORUMTHREAD;
import com.mm.aiduoduo.util.AiduoduoUtils;
import com.mm.aiduoduo.util.BBCodeHelper;
import com.mm.aiduoduo.util.UrlUtils;
import com.mm.aiduoduo.util.UtilsDate;
import com.mm.aiduoduo.view.ScaleImageView;
import com.mm.aiduoduo.view.SmileyImageGetter;
import com.mm.aiduoduo.view.XListView;
import com.mm.aiduoduo.view.XListView.IXListViewListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class F0_ForumThreadXListActivity extends BaseActivity implements
		BusinessResponse, OnClickListener, IXListViewListener {
	private XListView forum_thread_listview;

	private ForumThreadListAdapter listAdapter;
	private ForumModel dataModel;
	private Button btn_forum_add_post;
	private RadioGroup titleRadioGroup;

	/**
	 * Sort key sent with every fetch; it starts as newest and the radio group listener replaces it
	 * with digest or hotest.
	 */
	private String orderBy = "newest";

	/**
	 * Stays empty when the intent carries no extras; if extras exist without a forum_id key,
	 * Bundle.getString leaves it null.
	 */
	private String forumId = "";

	private ImageView top_back_btn;
	private TextView top_back_title;

	private View headerView;
	private View communityTitleView;
	private ImageView communityIcon;
	private TextView communityTitle;
	private TextView communityIntroduce;
	private TextView redSign;

	private View recommendItemView1;
	private TextView subject1;
	private View recommendItemView2;
	private TextView subject2;
	private View recommendItemView3;
	private TextView subject3;
	private static final int REQUEST_SIGN_UP = 1;

	/**
	 * Each of the three sort buttons stores its key and then sets the list's header to refreshing,
	 * so the next fetch uses the new order; any other checked id changes nothing.
	 */
	RadioGroup.OnCheckedChangeListener titleRadioButtonListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radio0:
				orderBy = "newest";
				forum_thread_listview.setHeaderRefreshing();
				break;
			case R.id.radio1:
				orderBy = "digest";
				forum_thread_listview.setHeaderRefreshing();
				break;
			case R.id.radio2:
				orderBy = "hotest";
				forum_thread_listview.setHeaderRefreshing();
				break;
			}

		}
	};
	/**
	 * One-based page of the thread list last requested; onRefresh resets it and onLoadMore
	 * advances it.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xlistview);
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			forumId = intent.getExtras().getString("forum_id");
		}

		titleRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		titleRadioGroup.setOnCheckedChangeListener(titleRadioButtonListener);

		top_back_btn = (ImageView) findViewById(R.id.top_back_btn);
		top_back_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		top_back_title = (TextView) findViewById(R.id.top_back_title);
		top_back_title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

		// initHeaderView must run before initThreadList, which attaches headerView to the list,
		// and dataModel must exist before initThreadList because the adapter is built on
		// dataModel.threads.
		initHeaderView();
		// 发表新主题
		btn_forum_add_post = (Button) findViewById(R.id.btn_forum_add_post);
		btn_forum_add_post.setOnClickListener(this);

		dataModel = new ForumModel(this);
		// Registering the activity routes the model's request callbacks to OnMessageResponse.
		dataModel.addResponseListener(this);
		initThreadList();
	}

	/**
	 * Builds the header views once: a community title row plus three recommend rows, stacked in
	 * one LinearLayout; the recommend rows stay hidden until setHeaderView has hot threads for
	 * them.
	 */
	public void initHeaderView() {

		communityTitleView = View.inflate(this, R.layout.community_title_item,
				null);
		RelativeLayout communityTitleLayout = (RelativeLayout) communityTitleView
				.findViewById(R.id.community_title_layout);
		communityIcon = (ImageView) communityTitleView
				.findViewById(R.id.community_icon);
		communityTitle = (TextView) communityTitleView
				.findViewById(R.id.community_title);
		communityIntroduce = (TextView) communityTitleView
				.findViewById(R.id.community_introduce);
		redSign = (TextView) communityTitleView.findViewById(R.id.red_sign);

		recommendItemView1 = View.inflate(this,
				R.layout.community_recommend_item, null);
		RelativeLayout recommendItemLayout1 = (RelativeLayout) recommendItemView1
				.findViewById(R.id.community_recommend_layout);
		subject1 = (TextView) recommendItemView1
				.findViewById(R.id.community_recommend_title);

		recommendItemView2 = View.inflate(this,
				R.layout.community_recommend_item, null);
		RelativeLayout recommendItemLayout2 = (RelativeLayout) recommendItemView2
				.findViewById(R.id.community_recommend_layout);
		subject2 = (TextView) recommendItemView2
				.findViewById(R.id.community_recommend_title);

		recommendItemView3 = View.inflate(this,
				R.layout.community_recommend_item, null);
		RelativeLayout recommendItemLayout3 = (RelativeLayout) recommendItemView3
				.findViewById(R.id.community_recommend_layout);
		subject3 = (TextView) recommendItemView3
				.findViewById(R.id.community_recommend_title);

		headerView = View.inflate(this, R.layout.blank_linearlayout, null);
		LinearLayout groupViewLayout = (LinearLayout) headerView
				.findViewById(R.id.contain_layout);
		groupViewLayout.addView(communityTitleView);
		groupViewLayout.addView(recommendItemView1);
		groupViewLayout.addView(recommendItemView2);
		groupViewLayout.addView(recommendItemView3);

		recommendItemView1.setVisibility(View.GONE);
		recommendItemView2.setVisibility(View.GONE);
		recommendItemView3.setVisibility(View.GONE);

	}

	/**
	 * Fills the header from dataModel.forum and does nothing while it is null; an empty name or
	 * description keeps the text already shown, and an empty icon falls back to the default image.
	 */
	public void setHeaderView() {
		FORUM forum = dataModel.forum;
		if (forum != null) {
			if (!TextUtils.isEmpty(forum.forum_icon)) {
				AiduoduoUtils.displayImage(forum.forum_icon, communityIcon);
			} else {
				communityIcon.setImageResource(R.drawable.default_image);
			}

			if (!TextUtils.isEmpty(forum.forum_name)) {
				communityTitle.setText(forum.forum_name);
			}

			if (!TextUtils.isEmpty(forum.forum_desc)) {
				communityIntroduce.setText(forum.forum_desc);
			}

			if (forum.ishot > 0) {
				redSign.setText("HOT");
				redSign.setVisibility(View.VISIBLE);
			} else {
				redSign.setVisibility(View.GONE);
			}

			// Hiding all three rows first stops a reload with fewer hot threads from leaving stale
			// rows visible; with two hots, rows one and two are shown and row three stays hidden.
			recommendItemView1.setVisibility(View.GONE);
			recommendItemView2.setVisibility(View.GONE);
			recommendItemView3.setVisibility(View.GONE);
			if (forum.hots != null && forum.hots.size() > 0) {

				if (forum.hots.size() > 0) {
					subject1.setText(forum.hots.get(0).subject);
					recommendItemView1
							.setOnClickListener(new OnFormThreadDetailClickListener(
									this, forum.hots.get(0).id,
									forum.hots.get(0).subject));
					recommendItemView1.setVisibility(View.VISIBLE);
				}

				if (forum.hots.size() > 1) {
					subject2.setText(forum.hots.get(1).subject);
					recommendItemView2
							.setOnClickListener(new OnFormThreadDetailClickListener(
									this, forum.hots.get(1).id,
									forum.hots.get(1).subject));
					recommendItemView2.setVisibility(View.VISIBLE);
				}
				if (forum.hots.size() > 2) {
					subject3.setText(forum.hots.get(2).subject);
					recommendItemView3
							.setOnClickListener(new OnFormThreadDetailClickListener(
									this, forum.hots.get(2).id,
									forum.hots.get(2).subject));
					recommendItemView3.setVisibility(View.VISIBLE);
				}

			}

		}
	}

	/**
	 * Header first, then the adapter redraw, then both stopLoadMore and stopRefresh, so whichever
	 * loading state started the request is ended.
	 */
	public void setContent() {
		setHeaderView();

		listAdapter.notifyDataSetChanged();

		forum_thread_listview.stopLoadMore();
		forum_thread_listview.stopRefresh();
	}

	// 异步请求回调
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Only the thread-list request refreshes the screen; responses for other URLs are ignored
		// here.
		if (url.endsWith("/forum/post_list")) {
			setContent();
		}
	}

	// 初始化帖子列表
	private void initThreadList() {
		forum_thread_listview = (XListView) findViewById(R.id.forum_thread_listview);
		forum_thread_listview.addHeaderView(headerView);
		forum_thread_listview.setPullRefreshEnable(true);
		forum_thread_listview.setPullLoadEnable(true);
		// Registering the activity as listener routes the list's pull-down and footer callbacks to
		// onRefresh and onLoadMore.
		forum_thread_listview.setXListViewListener(this);

		listAdapter = new ForumThreadListAdapter(dataModel.threads);
		forum_thread_listview.setAdapter(listAdapter);

		// Puts the list into its refreshing state as soon as it is built, so the screen starts
		// loading without a manual pull.
		forum_thread_listview.setHeaderRefreshing();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_forum_add_post:
			if (AiduoduoApp.user != null) {

				// Posting needs rank_points of at least post_threshold; 50 points against a
				// threshold of 100 shows the toast, while 100 points opens the compose screen with
				// the forum id as fid.
				if (AiduoduoApp.user.rank_points >= AiduoduoApp.config.post_threshold) {// 积分达到门限值
					Intent intent = new Intent(F0_ForumThreadXListActivity.this,
							F0_ForumThreadSendActivity.class);
					intent.putExtra("fid", forumId);
					startActivity(intent);
				} else {
					String text = " 您的积分还不够"
							+ AiduoduoApp.config.post_threshold + "，请继续努力. \n";
					text += " Tips:每天登录有积分相送， \n 快速获得积分，请参考　我的-帮助. \n ";

					ToastView toast = new ToastView(this, text);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.show();
				}
			} else {
				// Guests go to sign-in with REQUEST_SIGN_UP so onActivityResult can carry on to
				// the compose screen.
				Intent intent = new Intent(F0_ForumThreadXListActivity.this,
						A0_SigninActivity.class);
				startActivityForResult(intent, REQUEST_SIGN_UP);
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh always restarts from page one with the current orderBy.
		page = 1;

		dataModel.fetchThreadList(forumId, orderBy, page);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the fetch, so the first load-more after a refresh asks for page 2,
		// the next for page 3.
		page++;

		dataModel.fetchThreadList(forumId, orderBy, page);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The result code is not checked; instead the signed-in user and the point threshold are
		// checked again, so the compose screen opens only when a user is now present with enough
		// points.
		if (requestCode == REQUEST_SIGN_UP) {

			if (AiduoduoApp.user != null && AiduoduoApp.user.rank_points >= AiduoduoApp.config.post_threshold) {
				Intent intent = new Intent(F0_ForumThreadXListActivity.this,
						F0_ForumThreadSendActivity.class);
				intent.putExtra("fid", forumId);
				startActivity(intent);
			}
		}

	}

	/**
	 * Adapter over the thread list; it keeps the very list object it is given, dataModel.threads,
	 * so notifyDataSetChanged shows the model's changes only while the model keeps filling that
	 * same instance.
	 */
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
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled, so every child view below is looked up and rebound on each call,
			// not only when the row is first inflated.
			if (convertView == null) {
				convertView = View.inflate(F0_ForumThreadXListActivity.this,
						R.layout.xllistview_show_item, null);
			}

			ScaleImageView img_thread_attachment = (ScaleImageView) convertView
					.findViewById(R.id.show_item_img);
			ImageView img_thead_portrait = (ImageView) convertView
					.findViewById(R.id.img_thead_portrait);
			TextView txt_thread_author = (TextView) convertView
					.findViewById(R.id.txt_thread_author);
			TextView txt_thread_date = (TextView) convertView
					.findViewById(R.id.txt_thread_date);
			TextView txt_thread_tj_num = (TextView) convertView
					.findViewById(R.id.txt_thread_tj_num);

			FORUMTHREAD thread_item_model;

			thread_item_model = list.get(position);

			Html.fromHtml(
					"\t" + BBCodeHelper.processBBCode(thread_item_model.message),
					new SmileyImageGetter(F0_ForumThreadXListActivity.this),
					null);
			// Every thread needs a non-null author, since its display name and portrait are read
			// without a check.
			txt_thread_author.setText(thread_item_model.author.getDisplayName());

			txt_thread_tj_num.setText(thread_item_model.favtimes);
			txt_thread_date
					.setText(UtilsDate.formatUnixStamp(thread_item_model.dateline));

			// An empty portrait falls back to the mini logo; otherwise the stored path is expanded
			// by UrlUtils.fullPortraitUrl before loading.
			if (!TextUtils.isEmpty(thread_item_model.author.portrait)) {
				AiduoduoUtils.displayImage(
						UrlUtils.fullPortraitUrl(thread_item_model.author.portrait),
						img_thead_portrait);
			} else {
				img_thead_portrait
						.setImageResource(R.drawable.aiduoduo_logo_mini);
			}

			// 无图的帖子不显示图片
			String thumb_url = thread_item_model.attachments.size() > 0 ? UrlUtils.forumThumbImage(thread_item_model.attachments
					.get(0).attachment) : "";

			// The thumbnail comes from the first attachment only; the size check avoids get(0) on
			// a thread without attachments, and attachments itself must be non-null.
			AiduoduoUtils.displayImage(thumb_url, img_thread_attachment);

			// A fresh listener is set on each bind so a recycled row opens the thread now at this
			// position, passing its id and subject.
			convertView
					.setOnClickListener(new OnFormThreadDetailClickListener(
							F0_ForumThreadXListActivity.this,
							thread_item_model.id, thread_item_model.subject));
			return convertView;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared image loader's memory cache when this list is torn down.
		AiduoduoApp.imageLoader.clearMemoryCache();
		System.gc();

	}

}
