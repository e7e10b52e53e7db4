/*
 * Builds the community tab: a pull-to-refresh forum list whose header is an ad banner pager, plus
 * a button that opens the post editor. onCreateView wires the views, registers the fragment as
 * response listener on a ForumModel and on the shared AdModel, and starts both loads. Network
 * results come back through OnMessageResponse, which rebuilds the banner from AdModel.playersList
 * or refreshes the list from dataModel.forums. Posting is gated: signed-out users go to sign-in
 * first, and signed-in users need rank_points of at least the configured post threshold.
 */
package com.mm.aiduoduo.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.external.viewpagerindicator.PageIndicator;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.BeeFramework.view.ToastView;
import com.mm.aiduoduo.AiduoduoApp;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.activity.A0_SigninActivity;
import com.mm.aiduoduo.activity.F0_ForumThreadSendActivity;
import com.mm.aiduoduo.adapter.Bee_PageAdapter;
import com.mm.aiduoduo.listener.OnFormThreadListClickListener;
import com.mm.aiduoduo.model.AdModel;
import com.mm.aiduoduo.model.ForumModel;
import com.mm.aiduoduo.model.JfModel;
import com.mm.aiduoduo.protocol.FORUM;
import com.mm.aiduoduo.protocol.PLAYER;
import com.mm.aiduoduo.util.AiduoduoUtils;
import com.mm.aiduoduo.util.UtilDimen;
import com.mm.aiduoduo.util.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class F0_CommentFragment extends BaseTopViewFragment implements
		XListView.IXListViewListener, BusinessResponse {

	/**
	 * Request code for the sign-in activity; onActivityResult matches it to retry opening the post
	 * editor after sign-in.
	 */
	private static final int REQUEST_SIGN_UP = 1;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private JfModel fModel;

	private ViewPager bannerViewPager;
	private Bee_PageAdapter bannerPageAdapter;
	/**
	 * Same list instance is handed to bannerPageAdapter, so clearing or filling it changes the
	 * pager's pages directly.
	 */
	private ArrayList<View> bannerListView;
	/**
	 * Set to the banner pager while the user is dragging it and cleared once the drag ends; see
	 * the page change listener in initBannerView.
	 */
	private View mTouchTarget;

	FrameLayout bannerView;

	private Button btn_forum_add_post;

	/**
	 * Its forums list backs ForumAdapter, and it reports forum list loads back to this fragment.
	 */
	private ForumModel dataModel;
	private PageIndicator mIndicator;
	
	private ForumAdapter forumAdapter;

	private XListView home_listview;
	@SuppressWarnings("deprecation")
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Initialises the shared ImageLoader with a default configuration each time the view is
		// created.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

		View mainView = inflater.inflate(R.layout.f0_forum_index, null);
		
		initTitle(mainView);

		// Must run before initMyListView, which uses the list view found here.
		findView(mainView);

		dataModel = new ForumModel(getActivity());
		dataModel.addResponseListener(this);

		// Must run before initMyListView, because the banner view is added there as the list
		// header.
		initBannerView();
		initMyListView();
		// Clears every listener on the shared AdModel, so only this fragment (when registered
		// below) is told of the next ad response.
		AdModel.getInstance().removeAllResponseListener();
		// Ads already held by the singleton are shown at once; only an empty or null list triggers
		// a fetch, whose response later calls addBannerView.
		if (AdModel.getInstance().playersList == null
				|| AdModel.getInstance().playersList.size() == 0) {
			AdModel.getInstance().addResponseListener(this);
			// 拉取广告
			AdModel.getInstance().fetchAd();
		} else {
			addBannerView();
		}

		dataModel.fetchFaceList(this);

		return mainView;
	}

	/**
	 * 初始化BannerView
	 */
	private void initBannerView() {
		bannerView = (FrameLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.b0_index_banner, null);
		bannerViewPager = (ViewPager) bannerView
				.findViewById(R.id.banner_viewpager);
		ViewGroup.LayoutParams params1 = bannerViewPager.getLayoutParams();
        // Pager width is the shorter screen side, and height keeps a 484:200 ratio; for a width of
        // 1080 the height is (1080 / 484) * 200 = 446.28, cast to 446.
        params1.width = getDisplayMetricsWidth();

        params1.height = (int) ((params1.width / 1.0 / 484) * 200);
        bannerViewPager.setLayoutParams(params1);

        
		bannerListView = new ArrayList<View>();
		bannerPageAdapter = new Bee_PageAdapter(bannerListView);
		bannerViewPager.setAdapter(bannerPageAdapter);
		// Stays hidden until addBannerView has ads to show.
		bannerView.setVisibility(View.INVISIBLE);
		bannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			private int mPreviousState = ViewPager.SCROLL_STATE_IDLE;

			@Override
			public void onPageScrollStateChanged(int state) {
				// Only the move from idle into dragging marks the pager as the touch target; from
				// any non-idle state, reaching idle or settling clears it.
				if (mPreviousState == ViewPager.SCROLL_STATE_IDLE) {
					if (state == ViewPager.SCROLL_STATE_DRAGGING) {
						mTouchTarget = bannerViewPager;
					}
				} else if (state == ViewPager.SCROLL_STATE_IDLE
						|| state == ViewPager.SCROLL_STATE_SETTLING) {
					mTouchTarget = null;
				}
				mPreviousState = state;

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {

			}

		});
		mIndicator = (PageIndicator) bannerView.findViewById(R.id.indicator);
		mIndicator.setViewPager(bannerViewPager);

	}

	
	/**
	 * Builds a standalone forum title row: the icon falls back to a default image when the URL is
	 * empty, title and introduction are set only when non-empty, and the hot badge is shown only
	 * when isShowHot is true.
	 */
	public View communitytitleView(String communityIconUrl,
			String communitytitle, String communityintroduce, View.OnClickListener communitylistener,String redSignStr ,boolean isShowHot ,int backgroundType) {
		View communityTitleView = View.inflate(getActivity(),
				R.layout.community_title_item, null);
		RelativeLayout communityTitleLayout = (RelativeLayout) communityTitleView.findViewById(R.id.community_title_layout);
		ImageView communityIcon = (ImageView) communityTitleView
				.findViewById(R.id.community_icon);
		TextView communityTitle = (TextView) communityTitleView
				.findViewById(R.id.community_title);
		TextView communityIntroduce = (TextView) communityTitleView
				.findViewById(R.id.community_introduce);
		TextView redSign = (TextView)communityTitleView.findViewById(R.id.red_sign);
		
		if (!TextUtils.isEmpty(communityIconUrl)) {
			AiduoduoUtils.displayImage(communityIconUrl, communityIcon);
		} else {
			communityIcon.setImageResource(R.drawable.default_image);

		}
		if (!TextUtils.isEmpty(communitytitle)) {
			communityTitle.setText(communitytitle);

		}
		if (!TextUtils.isEmpty(communityintroduce)) {
			communityIntroduce.setText(communityintroduce);
		}
		
		if(communitylistener != null ){
			communityTitleLayout.setOnClickListener(communitylistener);
		}
		
		if (communitylistener != null) {
			communityTitleLayout.setOnClickListener(communitylistener);
		}
		
		if(!TextUtils.isEmpty(redSignStr)){
			redSign.setText(redSignStr);
		}
		if(isShowHot){
			redSign.setVisibility(View.VISIBLE);
		}else{
			redSign.setVisibility(View.GONE);
		}
		
		setBackground(backgroundType, communityTitleLayout);
		return communityTitleView;
	}
	
	/**
	 * Builds a recommendation row; the title is set only when non-empty and the click listener
	 * only when non-null.
	 */
	public View recommendItemView(String  recommendItemTitle ,View.OnClickListener recommendItemlistener,int backgroundType){
		View recommendItemView  =  View.inflate(getActivity(), R.layout.community_recommend_item, null);
		RelativeLayout communityRecommendItemLayout = (RelativeLayout)recommendItemView.findViewById(R.id.community_recommend_layout);
		TextView recommendTitle = (TextView)recommendItemView.findViewById(R.id.community_recommend_title);
		
			if(recommendItemlistener != null){
				communityRecommendItemLayout.setOnClickListener(recommendItemlistener);
			}
		
		if(!TextUtils.isEmpty(recommendItemTitle)){
			recommendTitle.setText(recommendItemTitle);
		}

		if (recommendItemlistener != null) {
			communityRecommendItemLayout.setOnClickListener(recommendItemlistener);
		}
		setBackground(backgroundType, communityRecommendItemLayout);
		return recommendItemView;
	}
	/**
	 * Returns a full-width spacer 10dp tall, with layout params for a LinearLayout parent.
	 */
	public View grayView(){
		View grayView =  new View(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UtilDimen.dip2px(getActivity(), 10.0F));
		grayView.setLayoutParams(params);
		grayView.setBackgroundColor(Color.parseColor("#b1b1b0"));
		return grayView;
	}
	
	/**
	 * Stacks the forum view first and then each hot view in order; a null or empty hots list
	 * yields just the forum view.
	 */
	public View getGroupView(View  forum, List<View> hots){
		View groupView = View.inflate(getActivity(), R.layout.comment_group_item, null);
		LinearLayout groupViewLayout = (LinearLayout)groupView.findViewById(R.id.group_view_layout);
		
		groupViewLayout.addView(forum);
		if(hots != null && hots.size() > 0){
			for (View vh : hots) {
				groupViewLayout.addView(vh);
			}
		}
		return groupView;
	}
	/**
	 * Types 1 to 4 pick a background drawable; any other value leaves the view's current
	 * background unchanged.
	 */
	public void setBackground(int backgroundType, View view) {
		if(backgroundType == 1){
			view.setBackgroundResource(R.drawable.bg_radius_border_gray2);

		}else if(backgroundType == 2){
			view.setBackgroundResource(R.drawable.button_no_radius);

		}else if(backgroundType == 3){
			view.setBackgroundResource(R.drawable.button_bottom_radius);
		}else if(backgroundType == 4){
			view.setBackgroundResource(R.drawable.button_all_radius);

		}
		
	}
	
	private void initMyListView(){
		home_listview.addHeaderView(bannerView);
		forumAdapter = new ForumAdapter();
		home_listview.setAdapter(forumAdapter);
		home_listview.setPullLoadEnable(false);
		home_listview.setPullRefreshEnable(true);
		home_listview.setRefreshTime();
		// Refresh callbacks arrive with id 1; load-more is disabled, so only onRefresh has work to
		// do.
		home_listview.setXListViewListener(this, 1);
		home_listview.startRefresh();
	}
	
	private void findView(View mainView) {

		 home_listview = (XListView) mainView.findViewById(R.id.home_listview);
		btn_forum_add_post = (Button) mainView.findViewById(R.id.btn_forum_add_post);
		btn_forum_add_post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send_post();
			}
		});

	}

	/**
	 * 初始化标题栏
	 * 
	 * @param mainView
	 */
	private void initTitle(View mainView) {
		super.initTopView(mainView);

		top_view_text.setText(getResources().getString(R.string.community));
	}

	/**
	 * 发送帖子
	 */
	void send_post() {

		// Three outcomes: no user opens sign-in for a result; a user with enough points opens the
		// post editor; otherwise a long centred toast shows the threshold, e.g. 80 points against
		// a threshold of 100.
		if (AiduoduoApp.user != null) {

			if (AiduoduoApp.user.rank_points >= AiduoduoApp.config.post_threshold) {
				Intent intent = new Intent(getActivity(),
						F0_ForumThreadSendActivity.class);
				startActivity(intent);
			} else {
				// 没有发帖权限

				String str = " 您的积分还不够"
						+ AiduoduoApp.config.post_threshold + "，请继续努力. \n";
				str += " Tips:每天登录有积分相送， \n 快速获得积分，请参考　我的-帮助. \n ";
				ToastView toast = new ToastView(getActivity(), str);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
			}
		} else {
			Intent intent = new Intent(getActivity(), A0_SigninActivity.class);
			startActivityForResult(intent, REQUEST_SIGN_UP);
		}

	}

	/**
	 * Caches the row's child views on the row via setTag, so recycled rows skip findViewById.
	 */
	class ForumViewHolder {
		RelativeLayout community_title_layout;
		ImageView community_icon;
		TextView community_title;
		TextView community_introduce;
		TextView red_sign;
		TextView tvForumListActiveness;
	}
	class ForumAdapter extends BaseAdapter {
		
		public ForumAdapter(){
			
		}
		
		@Override
		public int getCount() {
			// Row count comes straight from dataModel.forums, so notifyDataSetChanged must follow
			// any change to that list.
			return dataModel.forums.size();
		}

		@Override
		public Object getItem(int position) {
			return dataModel.forums.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ForumViewHolder holder = null;
			// Forum rows always use background type 1.
			int forumBackgroundType = 1 ;
			FORUM forum = dataModel.forums.get(position);
			// When the entry is null, convertView is returned as passed in, with nothing bound.
			if(forum != null ){
				if(convertView == null){
					holder = new ForumViewHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.community_title_item, null);
					holder.community_title_layout = (RelativeLayout) convertView.findViewById(R.id.community_title_layout);
					holder.community_icon = (ImageView) convertView.findViewById(R.id.community_icon);
					holder.community_title = (TextView) convertView
							.findViewById(R.id.community_title);
					holder.community_introduce = (TextView) convertView
							.findViewById(R.id.community_introduce);
					holder.red_sign = (TextView) convertView.findViewById(R.id.red_sign);
					holder.tvForumListActiveness = (TextView) convertView.findViewById(R.id.tvForumListActiveness);
					convertView.setTag(holder);
				}else{
					holder = (ForumViewHolder)convertView.getTag();
				}
				// A new click listener is attached on each bind, carrying this row's forum id,
				// name and twocol value.
				holder.community_title_layout.setOnClickListener(new OnFormThreadListClickListener(getActivity(), forum.id, forum.forum_name ,forum.twocol));
				if (!TextUtils.isEmpty(forum.forum_icon)) {
					AiduoduoUtils.displayImage(forum.forum_icon, holder.community_icon);
				} else {
					holder.community_icon.setImageResource(R.drawable.default_image);

				}
				if (!TextUtils.isEmpty(forum.forum_name)) {
					holder.community_title.setText(forum.forum_name);
				}
				if (!TextUtils.isEmpty(forum.forum_desc)) {
					holder.community_introduce.setText(forum.forum_desc);
				}
				holder.red_sign.setText("HOT");
				
				// The badge text is always "HOT"; it is visible only when ishot is positive.
				if (forum.ishot >  0) {
					holder.red_sign.setVisibility(View.VISIBLE);
				}else{
					holder.red_sign.setVisibility(View.GONE);
				}
				
				if (!TextUtils.isEmpty(forum.posts)) {
					holder.tvForumListActiveness.setVisibility(View.VISIBLE);
					// Shows the posts value followed by "℃", e.g. "35" becomes "35℃"; an empty
					// value hides the field.
					holder.tvForumListActiveness.setText(forum.posts+"℃");
				}else{
					holder.tvForumListActiveness.setVisibility(View.GONE);
				}
				
				
				setBackground(forumBackgroundType, holder.community_title_layout);
			}
			return convertView;
		}
		
	}
    @Override
    public void onRefresh(int id) {
        // Fetches the forum list; the response reaches OnMessageResponse, which ends the refresh.
        dataModel.fetchForums();
        
    }
    @Override
    public void onLoadMore(int id) {
        
    }
    
    public int getDisplayMetricsWidth() {
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // Returns the shorter screen side, e.g. 1080 on a 1920 by 1080 display, so the banner size
        // is the same in either orientation.
        return width<height?width:height;
    }
    
	@Override
	public void OnMessageResponse(String url, JSONObject jo,
			AjaxStatus status) throws JSONException {

		// Dispatches by URL suffix: ad responses rebuild the banner, forum list responses refresh
		// rows and stop the pull-refresh spinner; any other URL is ignored here.
		if (url.endsWith("/ad")) {

			addBannerView();
		} else if (url.endsWith("/forum/list")) {

		    forumAdapter.notifyDataSetChanged();
		    home_listview.stopRefresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches from the shared AdModel so its later responses no longer reach this fragment.
		AdModel.getInstance().removeResponseListener(this);
	}

	public void addBannerView() {
		bannerView.setVisibility(View.VISIBLE);
		// The adapter is detached while the page list is rebuilt and attached again at the end, so
		// the pager rereads the new pages.
		bannerViewPager.setAdapter(null);
		bannerListView.clear();
		for (int i = 0; i < AdModel.getInstance().playersList.size(); i++) {
			final PLAYER player = AdModel.getInstance().playersList.get(i);

			// Only ads whose description equals "forum" become banner pages; others are skipped.
			if ("forum".equals(player.description)) {

				ImageView viewOne = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.b0_index_banner_cell, null);
				AiduoduoUtils.displayImage(player.photo.url, viewOne);
				try {
					// The ad is stored as a JSON string on the view's tag; the click handler
					// parses it into a fresh PLAYER and passes it to ViewUtils.performClick.
					viewOne.setTag(player.toJson().toString());
				} catch (JSONException e) {
				}
				bannerListView.add(viewOne);
				viewOne.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String playerJSONString = (String) v.getTag();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(playerJSONString);
							PLAYER player = new PLAYER();
							player.fromJson(jsonObject);
							ViewUtils.performClick(getActivity(), player);
						} catch (JSONException e) {
						}
					}

				});
			}
		}
		mIndicator.notifyDataSetChanged();
		mIndicator.setCurrentItem(0);
		bannerPageAdapter.mListViews = bannerListView;
		bannerViewPager.setAdapter(bannerPageAdapter);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SIGN_UP) {
			// After sign-in the point threshold is checked again; a user who is still signed out
			// or below it gets no editor and no message.
			if (AiduoduoApp.user != null && AiduoduoApp.user.rank_points >= AiduoduoApp.config.post_threshold) {
				Intent intent = new Intent(getActivity(), F0_ForumThreadSendActivity.class);
				startActivity(intent);
			}
		}
	}
}
