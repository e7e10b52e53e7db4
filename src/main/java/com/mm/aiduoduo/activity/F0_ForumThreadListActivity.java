/*
 * Shows one forum's threads: a header with the forum's details and up to three recommended threads
 * sits above a paged, pull-to-refresh list. The forum id from the launching intent, the sort key
 * chosen in the radio group and the page counter are passed to ForumModel.fetchThreadList. The
 * model fills its threads list, which the adapter holds as the same list object, and calls back
 * OnMessageResponse, which repaints the header and rows and ends both loading indicators. The
 * add-post button branches on login state and rank points: it opens the compose screen, shows a
 * points toast or starts sign-in, and the sign-in result re-checks the points before composing.
 */
package com.mm.aiduoduo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.external.maxwin.view.XListView.IXListViewListener;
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
import com.mm.aiduoduo.view.SmileyImageGetter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class F0_ForumThreadListActivity extends BaseActivity implements
		BusinessResponse, IXListViewListener, OnClickListener {
	/**
	 * Request code for the sign-in screen started from the add-post button; onActivityResult
	 * matches on it to resume posting after login.
	 */
	private static final int REQUEST_SIGN_UP = 1;

	private TextView top_back_title;

	private XListView forum_thread_listview;
	private RadioGroup titleRadioGroup;
	private RadioButton newestRadioButton;
	private ForumModel dataModel;
	private ImageView top_back_btn;
	/**
	 * Sort key sent with every fetch; the radio listener sets it to "newest", "digest" or
	 * "hotest".
	 */
	private String orderBy = "newest";
	/**
	 * Sent as the forum argument of each fetch and as the "fid" extra for the compose screen.
	 */
	private String forumId = "";

	private Button btn_forum_add_post;
	private ForumThreadListAdapter listAdapter;
	/**
	 * Container built by initHeaderView that holds the title block and three recommend rows; it is
	 * added to the list as its header.
	 */
	private  View headerView;
	private TextView tvForumListActiveness;
	private ImageView communityIcon;
	private TextView  communityTitle;
	private TextView  communityIntroduce;
	private View  recommendItemView1;
	private TextView  subject1;
	private View  recommendItemView2;
	private TextView  subject2;
	private View  recommendItemView3;
	private TextView  subject3;
	private View  communityTitleView;
	private TextView  redSign;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f0_forum_thread_list);
		Intent it = getIntent();
		// When extras exist but lack "forum_id", Bundle.getString returns null, which replaces the
		// empty default.
		if (it.getExtras() != null)
			forumId = it.getExtras().getString("forum_id");

		titleRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		titleRadioGroup.setOnCheckedChangeListener(titleRadioButtonListener);

		 // The back arrow and the title text both close the screen with the same slide transition.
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
		
		// Must run before addHeaderView below, because it is what creates headerView.
		initHeaderView();

		btn_forum_add_post = (Button) findViewById(R.id.btn_forum_add_post);
		btn_forum_add_post.setOnClickListener(this);

		// The model is created and this activity registered as its listener before the first
		// refresh, so the response reaches OnMessageResponse.
		dataModel = new ForumModel(this);
		dataModel.addResponseListener(this);
		forum_thread_listview = (XListView) findViewById(R.id.forum_thread_listview);

		forum_thread_listview.setPullRefreshEnable(true);
		forum_thread_listview.setPullLoadEnable(true);
		forum_thread_listview.setRefreshTime();
		// The id 1 given here is ignored by onRefresh and onLoadMore.
		forum_thread_listview.setXListViewListener(this, 1);

		// The adapter keeps the model's own threads list, so whatever the model puts into it
		// appears once notifyDataSetChanged runs.
		listAdapter = new ForumThreadListAdapter(dataModel.threads);
		forum_thread_listview.setAdapter(listAdapter);
		forum_thread_listview.addHeaderView(headerView);
		forum_thread_listview.startRefresh();
	}
	
	/**
	 * Inflates one title block and three recommend rows into a blank linear layout and stores the
	 * text and image views that setHeaderView fills later.
	 */
	public void initHeaderView(){
		communityTitleView=View.inflate(this, R.layout.community_title_item, null);
		RelativeLayout community_title_layout=(RelativeLayout) communityTitleView.findViewById(R.id.community_title_layout);
		communityIcon=(ImageView) communityTitleView.findViewById(R.id.community_icon);
		communityTitle=(TextView) communityTitleView.findViewById(R.id.community_title);
		communityIntroduce=(TextView) communityTitleView.findViewById(R.id.community_introduce);
		redSign=(TextView) communityTitleView.findViewById(R.id.red_sign);
		tvForumListActiveness = (TextView) communityTitleView.findViewById(R.id.tvForumListActiveness);
		
		
		recommendItemView1=View.inflate(this, R.layout.community_recommend_item, null);
		RelativeLayout community_recommend_layout1=(RelativeLayout) recommendItemView1.findViewById(R.id.community_recommend_layout);
		subject1=(TextView) recommendItemView1.findViewById(R.id.community_recommend_title);
		
		recommendItemView2=View.inflate(this, R.layout.community_recommend_item, null);
		RelativeLayout community_recommend_layout2=(RelativeLayout) recommendItemView2.findViewById(R.id.community_recommend_layout);
		subject2=(TextView) recommendItemView2.findViewById(R.id.community_recommend_title);
		
		recommendItemView3=View.inflate(this, R.layout.community_recommend_item, null);
		RelativeLayout community_recommend_layout3=(RelativeLayout) recommendItemView3.findViewById(R.id.community_recommend_layout);
		subject3=(TextView) recommendItemView3.findViewById(R.id.community_recommend_title);
		
		headerView = View.inflate(this,R.layout.blank_linearlayout, null);
		LinearLayout groupViewLayout = (LinearLayout)headerView.findViewById(R.id.contain_layout);
		groupViewLayout.addView(communityTitleView);
		groupViewLayout.addView(recommendItemView1);
		groupViewLayout.addView(recommendItemView2);
		groupViewLayout.addView(recommendItemView3);
		
		
		// The recommend rows stay hidden until a response supplies hot threads.
		recommendItemView1.setVisibility(View.GONE);
		recommendItemView2.setVisibility(View.GONE);
		recommendItemView3.setVisibility(View.GONE);
	}
	
	/**
	 * Fills the header from dataModel.forum and does nothing while it is null. Name and
	 * description are only overwritten when non-empty, so earlier text stays if a later response
	 * leaves them blank.
	 */
	public void setHeaderView(){
		FORUM forum=dataModel.forum;
		if (forum!=null) {
			if (!TextUtils.isEmpty(forum.forum_icon)) {
				AiduoduoUtils.displayImage(forum.forum_icon, communityIcon);
			}else{
				communityIcon.setImageResource(R.drawable.default_image);
			}
			
			if (!TextUtils.isEmpty(forum.forum_name)) {
				communityTitle.setText(forum.forum_name);
			}
			if (!TextUtils.isEmpty(forum.forum_desc)) {
				communityIntroduce.setText(forum.forum_desc);
			}
			// A positive ishot shows the HOT badge; zero or below hides it.
			if (forum.ishot>0) {
				redSign.setText("HOT");
				redSign.setVisibility(View.VISIBLE);
			}else{
				redSign.setVisibility(View.GONE);
			}
			// Posts are shown with a degree suffix, e.g. "120" becomes "120℃"; an empty value
			// hides the label.
			if (!TextUtils.isEmpty(forum.posts)) {
				tvForumListActiveness.setVisibility(View.VISIBLE);
				tvForumListActiveness.setText(forum.posts + "℃");
			}else{
				tvForumListActiveness.setVisibility(View.GONE);
			}
			
			// All three rows are reset on every call so a shorter hots list hides rows left from
			// an earlier response; with two hots, rows 1 and 2 show and row 3 stays gone.
			recommendItemView1.setVisibility(View.GONE);
			recommendItemView2.setVisibility(View.GONE);
			recommendItemView3.setVisibility(View.GONE);
			if (forum.hots!=null&&forum.hots.size()>0) {
				// up to three recommended threads are shown in the header
				if (forum.hots.size()>0) {
					subject1.setText(forum.hots.get(0).subject);
					recommendItemView1.setOnClickListener(new OnFormThreadDetailClickListener(this,
							forum.hots.get(0).id,forum.hots.get(0).subject));
					recommendItemView1.setVisibility(View.VISIBLE);
				}
				if (forum.hots.size()>1) {
					subject2.setText(forum.hots.get(1).subject);
					recommendItemView2.setOnClickListener(new OnFormThreadDetailClickListener(this,
							forum.hots.get(1).id,forum.hots.get(1).subject));
					recommendItemView2.setVisibility(View.VISIBLE);
				}
				if (forum.hots.size()>2) {
					subject3.setText(forum.hots.get(2).subject);
					recommendItemView3.setOnClickListener(new OnFormThreadDetailClickListener(this,
							forum.hots.get(2).id,forum.hots.get(2).subject));
					recommendItemView3.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Repaints header and rows, then stops both the load-more and refresh indicators, since either
	 * kind of fetch can lead here.
	 */
	public void setContent() {
		setHeaderView();
		listAdapter.notifyDataSetChanged();
		forum_thread_listview.stopLoadMore();
		forum_thread_listview.stopRefresh();
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Only the thread-list response triggers a repaint; responses for other URLs are ignored.
		if (url.endsWith("/forum/post_list")) {
			setContent();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_forum_add_post:
			// Three outcomes: signed in with enough points opens compose, signed in without enough
			// shows a toast, not signed in starts sign-in.
			if(AiduoduoApp.user!=null) {
				// The comparison is inclusive, so points exactly equal to the threshold are
				// enough.
				if(AiduoduoApp.user.rank_points>=AiduoduoApp.config.post_threshold) {					
					Intent intent = new Intent(this, F0_ForumThreadSendActivity.class);
					intent.putExtra("fid", forumId);
					startActivity(intent);
				} else {
					// The message states the required points and points the user to daily logins
					// and the help page.
					String text =" 您的积分还不够" + AiduoduoApp.config.post_threshold + "，请继续努力. \n";
					text += " Tips:每天登录有积分相送， \n 快速获得积分，请参考　我的-帮助. \n ";
					ToastView toast = new ToastView(this, text);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.show();
				}
			} else {
				// Started for a result so onActivityResult can continue to the compose screen
				// after login.
				Intent intent=new Intent(this,A0_SigninActivity.class);
				startActivityForResult(intent, REQUEST_SIGN_UP);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(int id) {
		// A refresh restarts from page 1 for the current forum and sort key.
		page = 1;
		dataModel.fetchThreadList(forumId, orderBy, page);
	}

	@Override
	public void onLoadMore(int id) {
		// The counter is raised before the fetch, so the first load-more after a refresh asks for
		// page 2.
		page++;
		dataModel.fetchThreadList(forumId, orderBy, page);
	}

	/**
	 * Each choice stores the new sort key and restarts the list's refresh, so the list reloads
	 * under that order.
	 */
	RadioGroup.OnCheckedChangeListener titleRadioButtonListener= new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radio0:
				orderBy = "newest";
				forum_thread_listview.startRefresh();
				break;
			case R.id.radio1:
				orderBy = "digest";
				forum_thread_listview.startRefresh();
				break;
			case R.id.radio2:
				orderBy = "hotest";
				forum_thread_listview.startRefresh();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Current 1-based page, shared by onRefresh and onLoadMore.
	 */
	private int page = 1;

	/**
	 * Binds each thread to a row: title, message with smileys, author, date, counts, portrait, up
	 * to three thumbnails and a top or essence icon.
	 */
	class ForumThreadListAdapter extends BaseAdapter {
		ArrayList<FORUMTHREAD> list = new ArrayList<FORUMTHREAD>();

		public ForumThreadListAdapter(ArrayList<FORUMTHREAD> list) {
			// Replaces the empty list created at the field with the caller's list, here the
			// model's threads.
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
			// Rows are recycled, so every view below is set on each branch; otherwise a row would
			// keep the previous thread's images, visibility or click target.
			if (convertView == null) {
				convertView = View.inflate(F0_ForumThreadListActivity.this,
						R.layout.f0_forum_thread_list_item, null);
			}
			TextView txt_thread_title = (TextView) convertView
					.findViewById(R.id.txt_thread_title);
			TextView txt_thread_message = (TextView) convertView
					.findViewById(R.id.txt_thread_message);
			View thread_attachments = convertView
					.findViewById(R.id.thread_attachments);
			ImageView img_thread_attachment1 = (ImageView) convertView
					.findViewById(R.id.img_thread_attachment1);
			ImageView img_thread_attachment2 = (ImageView) convertView
					.findViewById(R.id.img_thread_attachment2);
			ImageView img_thread_attachment3 = (ImageView) convertView
					.findViewById(R.id.img_thread_attachment3);

			ImageView img_thead_portrait = (ImageView) convertView
					.findViewById(R.id.img_thead_portrait);

			TextView txt_thread_author = (TextView) convertView
					.findViewById(R.id.txt_thread_author);
			TextView txt_thread_date = (TextView) convertView
					.findViewById(R.id.txt_thread_date);

			TextView txt_thread_tj_num = (TextView) convertView
					.findViewById(R.id.txt_thread_tj_num);
			TextView txt_thread_comment_num = (TextView) convertView
					.findViewById(R.id.txt_thread_comment_num);

			ImageView img_tjOrZd = (ImageView) convertView
					.findViewById(R.id.img_tjOrZd);
			final FORUMTHREAD thread = list.get(position);
			txt_thread_title.setText(thread.subject);
			// The message goes BBCode to HTML to a Spanned, with SmileyImageGetter supplying
			// inline images and no tag handler.
			Spanned message = Html.fromHtml(
					BBCodeHelper.processBBCode(thread.message),
					new SmileyImageGetter(F0_ForumThreadListActivity.this),
					null);
			// A message that renders to empty text is shown as three spaces instead of blank.
			if (!TextUtils.isEmpty(message.toString())) {
				txt_thread_message.setText(message);
			} else {
				txt_thread_message.setText("   ");
			}
			txt_thread_author.setText(thread.author.getDisplayName());
			txt_thread_tj_num.setText(thread.favtimes);
			// The reply count is concatenated into a string because TextView.setText with an int
			// would treat it as a resource id.
			txt_thread_comment_num.setText("" + thread.replies);
			txt_thread_date.setText(UtilsDate
					.formatUnixStamp(thread.dateline));

			// A non-empty portrait path is expanded to a full URL; otherwise the small app logo is
			// shown.
			if (!TextUtils.isEmpty(thread.author.portrait)) {
				AiduoduoUtils.displayImage(
						UrlUtils.fullPortraitUrl(thread.author.portrait),
						img_thead_portrait);
			} else {
				img_thead_portrait
						.setImageResource(R.drawable.aiduoduo_logo_mini);
			}

			// Each of the three thumbnail slots is shown or hidden by itself: two attachments show
			// slots 1 and 2 and hide slot 3, and none hides the whole strip.
			if (thread.attachments != null && thread.attachments.size() > 0) {
				thread_attachments.setVisibility(View.VISIBLE);
				if (thread.attachments.size() > 0) {
					AiduoduoUtils.displayImage(
							UrlUtils.forumThumbImage(thread.attachments
									.get(0).attachment),
							img_thread_attachment1);
					img_thread_attachment1.setVisibility(View.VISIBLE);
				} else {
					img_thread_attachment1.setVisibility(View.GONE);
				}
				if (thread.attachments.size() > 1) {
					AiduoduoUtils.displayImage(
							UrlUtils.forumThumbImage(thread.attachments
									.get(1).attachment),
							img_thread_attachment2);
					img_thread_attachment2.setVisibility(View.VISIBLE);
				} else {
					img_thread_attachment2.setVisibility(View.GONE);
				}
				if (thread.attachments.size() > 2) {
					AiduoduoUtils.displayImage(
							UrlUtils.forumThumbImage(thread.attachments
									.get(2).attachment),
							img_thread_attachment3);
					img_thread_attachment3.setVisibility(View.VISIBLE);
				} else {
					img_thread_attachment3.setVisibility(View.GONE);
				}
			} else {
				thread_attachments.setVisibility(View.GONE);
			}

			// Any displayorder other than "0", including null, shows the top icon even for a
			// digest thread; only with "0" does a digest of "1" show the essence icon.
			if(!"0".equals(thread.displayorder)){
				img_tjOrZd.setImageResource(R.drawable.forum_review_top_min);
				img_tjOrZd.setVisibility(View.VISIBLE);
			}else{
				if("1".equals(thread.digest)){
					img_tjOrZd.setImageResource(R.drawable.forum_review_essence_min);
					img_tjOrZd.setVisibility(View.VISIBLE);
				}else{
					img_tjOrZd.setVisibility(View.GONE);
				}
			}
			
			// The click target is rebound each time so a recycled row opens its current thread.
			convertView.setOnClickListener(new OnFormThreadDetailClickListener(
					F0_ForumThreadListActivity.this, thread.id,thread.subject));
			return convertView;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After sign-in returns, login and points are checked again whatever the result code; if
		// either fails, nothing happens and no toast is shown.
		if (requestCode == REQUEST_SIGN_UP){
			if (AiduoduoApp.user != null && AiduoduoApp.user.rank_points >= AiduoduoApp.config.post_threshold){
				Intent intent = new Intent(this, F0_ForumThreadSendActivity.class);
				intent.putExtra("fid", forumId);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared image loader's memory cache and asks the runtime for garbage
		// collection when the screen is destroyed.
		AiduoduoApp.imageLoader.clearMemoryCache();
		System.gc();
	}
}
