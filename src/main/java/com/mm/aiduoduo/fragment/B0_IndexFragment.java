/*
 * Builds the home tab: a pull-to-refresh list whose headers are an ad banner pager and a vertical
 * group of topic blocks, followed by rows of promoted goods. onCreateView wires the list,
 * registers this fragment as response listener on the home, ad, config and cart models, and starts
 * their requests. OnMessageResponse then routes each reply by URL suffix to addBannerView,
 * updateHomeDataOnUI or the tab bar helpers. updateHomeDataOnUI picks one layout key per topic
 * order and hands that key's topics to a getAppZt* builder, which inflates a block and wires its
 * taps through the bindAppTopItem overloads. The goods adapter replaces a placeholder adapter only
 * once home data is drawn.
 */
package com.mm.aiduoduo.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.external.viewpagerindicator.PageIndicator;
import com.hk.garretra.CPMethod;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.aiduoduo.AiduoduoApp;
import com.mm.aiduoduo.AiduoduoManager;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.adapter.Bee_PageAdapter;
import com.mm.aiduoduo.adapter.NullAdapter;
import com.mm.aiduoduo.adapter.ZtCallback;
import com.mm.aiduoduo.listener.OnGoodsClickListener;
import com.mm.aiduoduo.model.AdModel;
import com.mm.aiduoduo.model.ConfigModel;
import com.mm.aiduoduo.model.HomeModel;
import com.mm.aiduoduo.model.JfModel;
import com.mm.aiduoduo.model.ShoppingCartModel;
import com.mm.aiduoduo.protocol.HOTTOPICS;
import com.mm.aiduoduo.protocol.PLAYER;
import com.mm.aiduoduo.protocol.SIMPLEGOODS;
import com.mm.aiduoduo.util.AiduoduoUtils;
import com.mm.aiduoduo.util.SPUtils;
import com.mm.aiduoduo.util.UrlUtils;
import com.mm.aiduoduo.util.UserUtils;
import com.mm.aiduoduo.util.UtilDimen;
import com.mm.aiduoduo.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the reply sink for every model request it starts (BusinessResponse), as the
 * app-registration callback and as the list's refresh listener, so one instance receives all of
 * them and must tell replies apart by URL.
 */
public class B0_IndexFragment extends BaseSearchFragment implements
		BusinessResponse, AiduoduoManager.RegisterApp, XListView.IXListViewListener {

	private final static String TAG = B0_IndexFragment.class.getSimpleName();

	/**
	 * A raw pixel value, not dp, so the visible gap between topic blocks gets smaller on denser
	 * screens; only the one-argument addZtView uses it.
	 */
	private final static int Default_Zt_Top = 5;// 专题默认上边距5象素
	/**
	 * Set on the list only from updateHomeDataOnUI onward; until then nullAdapter is attached so
	 * the two headers can show before any goods rows exist.
	 */
	IndexAdapter adapter;
	private NullAdapter nullAdapter;
	
	/**
	 * Preference key, read and written through SPUtils, that holds the keywords of the last tip
	 * the user tapped or closed; getAppZtTips hides a tip whose keywords equal the stored value.
	 */
	private final static String key_index_tips = "key_index_tips";
	/* title */
	private LinearLayout title_right_button;
	private TextView headUnreadTextView;
	private TextView title;
	private ImageView back;

	JfModel fModel = null;

	XListView home_listview;
	/**
	 * Set in onResume after registering with AiduoduoManager and cleared in onStop only when the
	 * app has left the foreground, so registration runs once per foreground period rather than on
	 * every resume.
	 */
	public boolean isActive = false;

	private HomeModel dataModel;
	
	/**
	 * Handed to ViewUtils.startTimeChecker for each countdown block; updateHomeDataOnUI clears it
	 * before rebuilding the topic group.
	 */
	private Map<String, Boolean> zt_time_flags = new HashMap<String, Boolean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.b0_index, null);

		super.initSearchView(mainView);

		if (AiduoduoApp.IS_DEBUG) {
			System.out.println(AiduoduoUtils.getDeviceInfo(this.getActivity()));
		}

		// Three cases: no config model yet, so one is created and asked for config; a model exists
		// but AiduoduoApp.config is still null, so it is asked again; otherwise nothing is
		// fetched. In the first two cases the reply reaches the "/config" branch of
		// OnMessageResponse.
		if (null == ConfigModel.getInstance()) {// 检测配置信息
			ConfigModel configModel = new ConfigModel(getActivity());
			configModel.addResponseListener(this);
			ConfigModel.getInstance().getConfig();
		} else if (null == AiduoduoApp.config) {
			ConfigModel.getInstance().addResponseListener(this);
			ConfigModel.getInstance().getConfig();
		}

		home_listview = (XListView) mainView.findViewById(R.id.home_listview);

		dataModel = HomeModel.getInstance();
		dataModel.addResponseListener(this);

		// Inflated on its own and added as a list header, so the banner scrolls away with the list
		// instead of staying fixed.
		bannerView = (FrameLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.b0_index_banner, null);
		bannerViewPager = (ViewPager) bannerView
				.findViewById(R.id.banner_viewpager);
		
		// The pager keeps a 484:200 width-to-height ratio on the shorter screen side; for a
		// 1080-pixel side, 1080 / 484 * 200 = 446.28, truncated to a height of 446.
		ViewGroup.LayoutParams params1 = bannerViewPager.getLayoutParams();
		params1.width = getDisplayMetricsWidth();
		params1.height = (int) (params1.width*1.0/484*200);
		bannerViewPager.setLayoutParams(params1);
		
		bannerListView = new ArrayList<View>();
		bannerPageAdapter = new Bee_PageAdapter(bannerListView);

		// 设置第一屏的数据
		bannerViewPager.setAdapter(bannerPageAdapter);
		// Tracks drag state so mTouchTarget names the banner pager while the user is dragging it.
		bannerViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					private int mPreviousState = ViewPager.SCROLL_STATE_IDLE;

					@Override
					public void onPageSelected(int position) {

					}

					/**
					 * This method will be invoked when the current page is
					 * scrolled, either as part of a programmatically initiated
					 * smooth scroll or a user initiated touch scroll.
					 * 
					 * @param position
					 *            Position index of the first page currently
					 *            being displayed. Page position+1 will be
					 *            visible if positionOffset is nonzero.
					 * @param positionOffset
					 *            Value from [0, 1) indicating the offset from
					 *            the page at position.
					 * @param positionOffsetPixels
					 *            Value in pixels indicating the offset from
					 *            position.
					 */
					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}

					/**
					 * Called when the scroll state changes. Useful for
					 * discovering when the user begins dragging, when the pager
					 * is automatically settling to the current page, or when it
					 * is fully stopped/idle.
					 * 
					 * @param state
					 *            The new scroll state.
					 * @see ViewPager#SCROLL_STATE_IDLE
					 * @see ViewPager#SCROLL_STATE_DRAGGING
					 * @see ViewPager#SCROLL_STATE_SETTLING
					 */
					@Override
					public void onPageScrollStateChanged(int state) {
						// A drag counts only when it starts from idle; leaving a drag for idle or
						// settling clears the target, and the state is saved last so the next call
						// compares against it.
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
				});
		mIndicator = (PageIndicator) bannerView.findViewById(R.id.indicator);
		mIndicator.setViewPager(bannerViewPager);

		// Hidden until addBannerView has pictures to put in it; the header still takes its place
		// in the list.
		bannerView.setVisibility(View.INVISIBLE);
		home_listview.addHeaderView(bannerView);

		// Only the reply matters here: its "/cart/list" URL makes OnMessageResponse refresh the
		// cart count on the tabs.
		ShoppingCartModel shoppingCartModel = new ShoppingCartModel(
				getActivity());
		shoppingCartModel.addResponseListener(this);
		shoppingCartModel.homeCartList();

		// Holds the topic blocks built by updateHomeDataOnUI; added after the banner header, so it
		// sits below the banner and above the goods rows.
		groupLayout = new LinearLayout(getActivity());
        groupLayout.setOrientation(LinearLayout.VERTICAL);
        groupLayout.setBackgroundResource(android.R.color.white);
        home_listview.addHeaderView(groupLayout);
		
		adapter = new IndexAdapter();
		nullAdapter = new NullAdapter(getActivity());
		// The placeholder keeps the list valid until home data arrives, when updateHomeDataOnUI
		// swaps in the goods adapter.
		home_listview.setAdapter(nullAdapter);

		// Only pull-to-refresh is on; loading more is off, which is why onLoadMore does nothing.
		home_listview.setPullLoadEnable(false);
		home_listview.setPullRefreshEnable(true);
		home_listview.setRefreshTime();
		home_listview.setXListViewListener(this, 1);
		
		UserUtils.fetchUserData();

		// Drops any listeners left on the ad model before deciding. If no players are cached yet,
		// this fragment listens and fetches, and the banner is built in OnMessageResponse;
		// otherwise the banner is built right away from the cached list.
		AdModel.getInstance().removeAllResponseListener();
		if (AdModel.getInstance().playersList == null
				|| AdModel.getInstance().playersList.size() == 0) {
			AdModel.getInstance().addResponseListener(this);
			AdModel.getInstance().fetchAd();
		} else {
			addBannerView();
		}

		// With no cached topics the list starts a refresh; with cached topics the blocks are drawn
		// at once without a network round trip.
		if (dataModel.hottopicslist == null
				|| dataModel.hottopicslist.size() == 0) {
			home_listview.startRefresh();
		} else {
			updateHomeDataOnUI();
		}

		// 是否显示“我的”
		TabsFragment.checkBbsShow();
		

		return mainView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Guards against registering again on every resume; see isActive.
		if ((!isActive)) {
			isActive = true;
			AiduoduoManager.registerApp(this);
		}
	}

	FrameLayout bannerView;
	/**
	 * Set and cleared only by the banner's page-change listener.
	 */
	private View mTouchTarget;

	private ArrayList<View> bannerListView;// 定义滚动图片集合
	private LinearLayout groupLayout;
	LinearLayout promteGoodsView;

	private ViewPager bannerViewPager;

	private Bee_PageAdapter bannerPageAdapter;

	private PageIndicator mIndicator;

	/**
	 * Rebuilds everything below the banner from dataModel: swaps in the goods adapter, empties the
	 * topic group and its countdown flags, then adds one block per order. Runs on the "/home/data"
	 * reply and when cached topics exist at creation.
	 */
	private void updateHomeDataOnUI() {
		AiduoduoUtils.check3G(getActivity());

		// Setting the goods adapter again on each rebuild replaces the placeholder the first time
		// and is harmless after.
		home_listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		// Blocks are rebuilt from scratch each time; without this, every reply would append a
		// second copy of every block.
		groupLayout.removeAllViews();
		zt_time_flags.clear();//清除旧的倒计时缓存
		
		if (null != dataModel.hottopicslist) {
			// For each order number the keys are tried in a fixed priority, zt, zh, time, 2col,
			// 3col, 4col, tips, and the first key with topics wins. Example: order 3 with no
			// "3_app_zt" topics but some "3_app_zh" topics gets the combined layout, and any
			// "3_app_time" topics for that order are ignored.
			List<Integer> orders = dataModel.findOrders();
			for (int i = 0; i < orders.size(); i++) {
				int ord = orders.get(i);
				String key = ord + "_app_zt";// 默认为简洁型专题
				List<HOTTOPICS> topics = dataModel.findHotTopicList(key);
				if (topics.size() <= 0) {
					key = ord + "_app_zh";
					topics = dataModel.findHotTopicList(key);
				}
				if (topics.size() <= 0) {
					key = ord + "_app_time";
					topics = dataModel.findHotTopicList(key);
				}
				if (topics.size() <= 0) {
					key = ord + "_app_2col";
					topics = dataModel.findHotTopicList(key);
				}
				if (topics.size() <= 0) {
					key = ord + "_app_3col";
					topics = dataModel.findHotTopicList(key);
				}
				if (topics.size() <= 0) {
					key = ord + "_app_4col";
					topics = dataModel.findHotTopicList(key);
				}
				if (topics.size() <= 0) {
					key = ord + "_app_tips";
					topics = dataModel.findHotTopicList(key);
				}
				
				// The chosen key's suffix selects the builder; if none of the seven keys had
				// topics, the order adds no block.
				if (topics.size() > 0) {
					if (key.endsWith("_zt")) {
						addZtView(getAppZtSimple(topics));// 将主题放到Group中
					} else if (key.endsWith("_zh")) {
						addZtView(getAppZtZh(topics));// 将主题放到Group中
					} else if (key.endsWith("_time")) {
						addZtView(getAppZtTime(topics));// 将主题放到Group中
					} else if (key.endsWith("_2col")) {
						addZtView(getAppZtTwoCols(topics));// 将主题放到Group中
					} else if (key.endsWith("_3col")) {
						addZtView(getAppZtThreeCols(topics));// 将主题放到Group中
					} else if (key.endsWith("_4col")) {
						addZtView(getAppZtFourCols(topics));// 将主题放到Group中
					} else if (key.endsWith("_tips")) {
						addZtView(getAppZtTips(topics));// 将主题放到Group中
					}
				}
			}
		}
	}

	private void addZtView(View view) {
		addZtView(view, Default_Zt_Top);
	}

	/**
	 * Each block gets full width, its own height and only a top margin, and is appended at the
	 * bottom of the group, so blocks appear in the order updateHomeDataOnUI visits them.
	 */
	private void addZtView(View view, int top) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, top, 0, 0);
		view.setLayoutParams(lp);
		groupLayout.addView(view);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
		if (url.endsWith("/ad")) {
			// The banner is built first, then the ad listeners are dropped so later ad replies do
			// not rebuild it.
			addBannerView();
			AdModel.getInstance().removeAllResponseListener();
		} else if (url.endsWith("/home/data")) {
			updateHomeDataOnUI();
		} else if (url.endsWith("/cart/list")) {
			TabsFragment.setShoppingcartNum();
		} else if (url.endsWith("/config")) {
			// 是否显示“我的”
			TabsFragment.checkBbsShow();
		}
		// Runs after every reply, not only home data, so the refresh spinner stops even when the
		// reply came from the ad, cart or config request.
		home_listview.stopRefresh();
	}

	/**
	 * Same as the plain overload, but after opening the topic it runs the callback if one is
	 * given; getAppZtTips uses this to hide and remember a tapped tip.
	 */
	void bindAppTopItem(final HOTTOPICS ht, View container,
			final ZtCallback callback) {
		container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ViewUtils.performClick(getActivity(), ht);
				if (null != callback) {
					callback.callback();
				}
			}
		});
	}

	/**
	 * Only wires the tap to ViewUtils.performClick for this topic; no image or text is set.
	 */
	void bindAppTopItem(final HOTTOPICS ht, View container) {

		container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ViewUtils.performClick(getActivity(), ht);
			}
		});
	}

	/**
	 * Loads the topic image at full-screen width through UrlUtils, then wires the tap.
	 */
	void bindAppTopItem(final HOTTOPICS ht, View container,
			final ImageView top) {
		AiduoduoUtils.displayImage(UrlUtils.fullScreenWidthPicture(ht.topic_img), top);
		container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ViewUtils.performClick(getActivity(), ht);
			}
		});
	}

	/**
	 * A topic whose title ends in "txt" shows its keywords as text and loads no image; any other
	 * title loads the image and leaves the text view untouched. Example: title "a_txt" with
	 * keywords "Sale" shows the word Sale.
	 */
	void bindAppTopItem(final HOTTOPICS ht, View container,
			final ImageView top, final TextView top_text) {
		if (ht.title.endsWith("txt")) {
			top_text.setText(ht.keywords);
		} else {
			AiduoduoUtils.displayImage(UrlUtils.fullScreenWidthPicture(ht.topic_img), top);
		}
		container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ViewUtils.performClick(getActivity(), ht);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Removes this fragment from the two long-lived models it registered with; the ad model is
		// cleared elsewhere and the cart model was created locally.
		super.onDestroy();
		dataModel.removeResponseListener(this);
		ConfigModel.getInstance().removeResponseListener(this);
	}

	/**
	 * Rebuilds the banner pages from the ad model's players, keeping only those whose description
	 * is "index". Called on the ad reply or straight from onCreateView when players are already
	 * cached.
	 */
	public void addBannerView() {
		bannerView.setVisibility(View.VISIBLE);
		// The pager is detached before its page list is cleared and refilled, then reattached at
		// the end, so it rebuilds every page from the new list.
		bannerViewPager.setAdapter(null);
		bannerListView.clear();
		// 动态加载广告图片的集合
		for (int i = 0; i < AdModel.getInstance().playersList.size(); i++) {
			PLAYER player = AdModel.getInstance().playersList.get(i);
			// Players whose description is not "index" are skipped, so the banner may end up with
			// fewer pages than players, or none.
			if ("index".equals(player.description)) {
				ImageView viewOne = (ImageView) LayoutInflater.from(
						getActivity()).inflate(R.layout.b0_index_banner_cell,
						null);
				AiduoduoUtils.displayImage(player.photo.url, viewOne);
				try {
					// The player is stored as JSON text in the view's tag and rebuilt into a new
					// PLAYER on click, so the listener needs no reference to the loop variable; a
					// serialisation error leaves the tag unset.
					viewOne.setTag(player.toJson().toString());
				} catch (JSONException e) {
				}
				bannerListView.add(viewOne);

				viewOne.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String playerJSONString = (String) v.getTag();
						try {
							JSONObject jsonObject = new JSONObject(
									playerJSONString);
							PLAYER player = new PLAYER();
							player.fromJson(jsonObject);
							ViewUtils.performClick(getActivity(), player);
						} catch (JSONException e) {
						}
					}
				});
			}
		}
		// The indicator is refreshed and reset to the first page before the adapter is reattached.
		mIndicator.notifyDataSetChanged();
		mIndicator.setCurrentItem(0);
		bannerPageAdapter.mListViews = bannerListView;
		bannerViewPager.setAdapter(bannerPageAdapter);
	}

	/**
	 * Returns the shorter screen side, so in landscape the banner is sized from the height; on a
	 * 1080 by 1920 screen it returns 1080.
	 */
	public int getDisplayMetricsWidth() {
		int width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		int height = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();

		return Math.min(width, height);
	}

	/**
	 * Goods rows come straight from dataModel.promotegoodslist on each call, so
	 * notifyDataSetChanged is enough to show new data.
	 */
	class IndexAdapter extends BaseAdapter {

		public IndexAdapter() {
		}

		public int getCount() {
			return dataModel.promotegoodslist.size();
		}

		public Object getItem(int position) {
			return dataModel.promotegoodslist.get(position);
		}

		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View productCell = convertView;
			if (null == productCell) {
				productCell = View.inflate(getActivity(),
						R.layout.index_product_cell, null);
			}
			TextView txt_index_product_list_item_name = (TextView) productCell
					.findViewById(R.id.txt_index_product_list_item_name);
			TextView txt_index_product_list_item_price = (TextView) productCell
					.findViewById(R.id.txt_index_product_list_item_price);
			TextView txt_index_product_list_item_oldprice = (TextView) productCell
					.findViewById(R.id.txt_index_product_list_item_oldprice);
			// Adds the strike-through flag with a bitwise or, so a recycled row that already has
			// it is unchanged.
			txt_index_product_list_item_oldprice.getPaint().setFlags(
					txt_index_product_list_item_oldprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			TextView txt_index_product_list_item_sellnums = (TextView) productCell
					.findViewById(R.id.txt_index_product_list_item_sellnums);

			ImageView img_index_product_list_item = (ImageView) productCell
					.findViewById(R.id.img_index_product_list_item);

			SIMPLEGOODS sg = dataModel.promotegoodslist.get(position);

			txt_index_product_list_item_name.setText(sg.name);
			// Shows the promotion price, or the shop price when the promotion price is null or
			// empty.
			txt_index_product_list_item_price
					.setText(TextUtils.isEmpty(sg.promote_price) ? sg.shop_price
							: sg.promote_price);
			txt_index_product_list_item_oldprice.setText(sg.market_price);
			txt_index_product_list_item_sellnums.setText("月销量 " + sg.salesnum);
			AiduoduoUtils.displayImage(sg.img.thumb, img_index_product_list_item);

			// A new click listener is set on every bind, so a recycled row opens the goods id of
			// its current position.
			productCell.setOnClickListener(new OnGoodsClickListener(
					getActivity(), sg.id));

			return productCell;
		}
	}

	@Override
	public void onRegisterResponse(boolean success) {
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// isActive is reset only when the whole app is in the background, so switching to another
		// screen of the app does not cause a new registration.
		if (!isAppOnForeground()) {
			isActive = false;
		}
	}

	/**
	 * Scans the running processes for one named like this package with foreground importance; a
	 * null process list counts as not in the foreground.
	 */
	public boolean isAppOnForeground() {
		boolean isForeground = false;
		ActivityManager activityManager = (ActivityManager) this.getActivity()
				.getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE);
		String packageName = this.getActivity().getApplicationContext()
				.getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return isForeground;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isForeground = true;
				break;
			}
		}
		return isForeground;
	}

	/**
	 * Builds a two-cell block; the first topic's keywords and subkeywords set the block header,
	 * and topics beyond the second are ignored.
	 */
	public View getAppZtTwoCols(final List<HOTTOPICS> topics) {
		View theColsView = View.inflate(getActivity(),
				R.layout.zt_two_cols_view, null);
		View title_area = theColsView
				.findViewById(R.id.title_area);
		View RelativeLayout0 = theColsView
				.findViewById(R.id.RelativeLayout0);
		View RelativeLayout1 = theColsView
				.findViewById(R.id.RelativeLayout1);
		TextView btn0_txt = (TextView) theColsView
				.findViewById(R.id.btn0_txt);
		TextView btn1_txt = (TextView) theColsView
				.findViewById(R.id.btn1_txt);
		ImageView btn0 = (ImageView) theColsView.findViewById(R.id.btn0);
		ImageView btn1 = (ImageView) theColsView.findViewById(R.id.btn1);
		TextView title_textview = (TextView) theColsView
				.findViewById(R.id.title_textview);
		// Reads topics.get(0) before any size check, so the list must not be empty;
		// updateHomeDataOnUI only calls the builders with at least one topic.
		if (!TextUtils.isEmpty(topics.get(0).keywords)) {
			title_textview.setText(topics.get(0).keywords);
			title_textview.setVisibility(View.VISIBLE);
		}
		TextView title_textview_sub = (TextView) theColsView
				.findViewById(R.id.title_textview_sub);
		if (!TextUtils.isEmpty(topics.get(0).subkeywords)) {
			// A subkeyword of exactly "--" hides the whole title area; an empty one leaves the
			// layout's default visibility.
			if ("--".equals(topics.get(0).subkeywords)) {
				title_area.setVisibility(View.GONE);
			} else {
				title_area.setVisibility(View.VISIBLE);
				title_textview_sub.setText(topics.get(0).subkeywords);
				title_textview_sub.setVisibility(View.VISIBLE);
			}
		}

		// Cells are bound only for topics that exist; with one topic the second cell keeps its
		// layout defaults and has no click handler.
		if (topics.size() > 0) {
			bindAppTopItem(topics.get(0), RelativeLayout0, btn0, btn0_txt);
		}
		if (topics.size() > 1) {
			bindAppTopItem(topics.get(1), RelativeLayout1, btn1, btn1_txt);
		}
		return theColsView;
	}

	/**
	 * Three-cell version of the two-column block, with the same header rules and the same bounds
	 * checks per cell.
	 */
	public View getAppZtThreeCols(final List<HOTTOPICS> topics) {
		View theColsView = View.inflate(getActivity(),
				R.layout.zt_three_cols_view, null);
		View title_area = theColsView
				.findViewById(R.id.title_area);
		View RelativeLayout0 = theColsView
				.findViewById(R.id.RelativeLayout0);
		View RelativeLayout1 = theColsView
				.findViewById(R.id.RelativeLayout1);
		View RelativeLayout2 = theColsView
				.findViewById(R.id.RelativeLayout2);
		TextView btn0_txt = (TextView) theColsView
				.findViewById(R.id.btn0_txt);
		TextView btn1_txt = (TextView) theColsView
				.findViewById(R.id.btn1_txt);
		TextView btn2_txt = (TextView) theColsView
				.findViewById(R.id.btn2_txt);
		ImageView btn0 = (ImageView) theColsView.findViewById(R.id.btn0);
		ImageView btn1 = (ImageView) theColsView.findViewById(R.id.btn1);
		ImageView btn2 = (ImageView) theColsView.findViewById(R.id.btn2);
		TextView title_textview = (TextView) theColsView
				.findViewById(R.id.title_textview);
		if (!TextUtils.isEmpty(topics.get(0).keywords)) {
			title_textview.setText(topics.get(0).keywords);
			title_textview.setVisibility(View.VISIBLE);
		}
		TextView title_textview_sub = (TextView) theColsView
				.findViewById(R.id.title_textview_sub);
		if (!TextUtils.isEmpty(topics.get(0).subkeywords)) {
			if ("--".equals(topics.get(0).subkeywords)) {
				title_area.setVisibility(View.GONE);
			} else {
				title_area.setVisibility(View.VISIBLE);
				title_textview_sub.setText(topics.get(0).subkeywords);
				title_textview_sub.setVisibility(View.VISIBLE);
			}
		}
		if (topics.size() > 0) {
			bindAppTopItem(topics.get(0), RelativeLayout0, btn0, btn0_txt);
		}
		if (topics.size() > 1) {
			bindAppTopItem(topics.get(1), RelativeLayout1, btn1, btn1_txt);
		}
		if (topics.size() > 2) {
			bindAppTopItem(topics.get(2), RelativeLayout2, btn2, btn2_txt);
		}
		return theColsView;
	}
	
	/**
	 * Builds a tip bar from topics whose title ends in "1". A tip is hidden if its keywords match
	 * the stored dismissed tip; otherwise it shows subkeywords, or keywords when subkeywords are
	 * empty, and tapping or closing it hides the bar and stores its keywords so it stays hidden on
	 * later rebuilds.
	 */
	public View getAppZtTips(final List<HOTTOPICS> topics) {
		final View view_tips = View.inflate(getActivity(),
				R.layout.view_tips, null);
		final TextView textview_tips = (TextView) view_tips
				.findViewById(R.id.textview_tips);
		final ImageView img_exit=(ImageView) view_tips.findViewById(R.id.img_exit);
		if(null!=topics&&topics.size()>0){
			for(final HOTTOPICS topic : topics){
				// Only topics whose title ends in "1" are used; each match rewrites the same bar,
				// so with several matches the last one sets the text and listeners.
				if(topic.title.endsWith("1")){//首页的title一定是1
					String oldtips=SPUtils.get(getActivity(), key_index_tips, "").toString();
					
					// Example: if the stored value is "New offer" and this topic's keywords are
					// "New offer", the bar is hidden; if the keywords change, the tip shows again.
					if(oldtips.equals(topic.keywords)){
						view_tips.setVisibility(View.GONE);
					} else {
						if(TextUtils.isEmpty(topic.subkeywords)){
							textview_tips.setText(topic.keywords);
						} else {
							textview_tips.setText(topic.subkeywords);
						}
						
						// Tapping the bar opens the topic, then hides the bar and stores the
						// keywords, the same as the close button below.
						bindAppTopItem(topic, view_tips, new ZtCallback() {
							
							@Override
							public void callback() {
								view_tips.setVisibility(View.GONE);
								SPUtils.put(getActivity(), key_index_tips, topic.keywords);
							}
						});
						// Each matching topic also appends a "关闭" word view to the bar.
						img_exit.setVisibility(View.VISIBLE);
						((LinearLayout) view_tips).addView(AiduoduoUtils.iconWord(getActivity(), "关闭"));
						img_exit.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								view_tips.setVisibility(View.GONE);
								SPUtils.put(getActivity(), key_index_tips, topic.keywords);
							}
						});
						
						//检测是否显示跳转信息
						if(null!=topic.keywords&&topic.keywords.startsWith("绑定")) {
							// A tip whose keywords start with 绑定 is hidden once CPMethod reports
							// the user as bound, even if it was never dismissed.
							if(CPMethod.isUserBinded(getActivity())){
								view_tips.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		}
		return view_tips;
	}

	/**
	 * Four-cell version of the column blocks; unlike the two- and three-column ones, a non-"--"
	 * subkeyword does not force the title area visible.
	 */
	public View getAppZtFourCols(final List<HOTTOPICS> topics) {
		View theColsView = View.inflate(getActivity(),
				R.layout.zt_four_cols_view, null);
		View title_area = theColsView
				.findViewById(R.id.title_area);
		View RelativeLayout0 = theColsView
				.findViewById(R.id.RelativeLayout0);
		View RelativeLayout1 = theColsView
				.findViewById(R.id.RelativeLayout1);
		View RelativeLayout2 = theColsView
				.findViewById(R.id.RelativeLayout2);
		View RelativeLayout3 = theColsView
				.findViewById(R.id.RelativeLayout3);
		TextView btn0_txt = (TextView) theColsView
				.findViewById(R.id.btn0_txt);
		TextView btn1_txt = (TextView) theColsView
				.findViewById(R.id.btn1_txt);
		TextView btn2_txt = (TextView) theColsView
				.findViewById(R.id.btn2_txt);
		TextView btn3_txt = (TextView) theColsView
				.findViewById(R.id.btn3_txt);
		ImageView btn0 = (ImageView) theColsView.findViewById(R.id.btn0);
		ImageView btn1 = (ImageView) theColsView.findViewById(R.id.btn1);
		ImageView btn2 = (ImageView) theColsView.findViewById(R.id.btn2);
		ImageView btn3 = (ImageView) theColsView.findViewById(R.id.btn3);
		TextView title_textview = (TextView) theColsView
				.findViewById(R.id.title_textview);
		if (!TextUtils.isEmpty(topics.get(0).keywords)) {
			title_textview.setText(topics.get(0).keywords);
			title_textview.setVisibility(View.VISIBLE);
		}
		TextView title_textview_sub = (TextView) theColsView
				.findViewById(R.id.title_textview_sub);
		if (!TextUtils.isEmpty(topics.get(0).subkeywords)) {
			if ("--".equals(topics.get(0).subkeywords)) {
				title_area.setVisibility(View.GONE);
			} else {
				title_textview_sub.setText(topics.get(0).subkeywords);
				title_textview_sub.setVisibility(View.VISIBLE);
			}
		}
		if (topics.size() > 0) {
			bindAppTopItem(topics.get(0), RelativeLayout0, btn0, btn0_txt);
		}
		if (topics.size() > 1) {
			bindAppTopItem(topics.get(1), RelativeLayout1, btn1, btn1_txt);
		}
		if (topics.size() > 2) {
			bindAppTopItem(topics.get(2), RelativeLayout2, btn2, btn2_txt);
		}
		if (topics.size() > 3) {
			bindAppTopItem(topics.get(3), RelativeLayout3, btn3, btn3_txt);
		}
		return theColsView;
	}

	/**
	 * Stacks one simple cell per topic with no upper limit; unlike the column builders, each
	 * cell's header comes from its own topic, not from the first.
	 */
	public View getAppZtSimple(final List<HOTTOPICS> topics) {
		View theColsView = View.inflate(getActivity(),
				R.layout.zt_simple1_view, null);
		LinearLayout contain_layout = (LinearLayout) theColsView
				.findViewById(R.id.contain_layout);
		// Empties the container so only the cells inflated below remain.
		contain_layout.removeAllViews();// 删除所有的子view
		for (int index = 0; index < topics.size(); index++) {
			View round_imView = View.inflate(getActivity(),
					R.layout.zt_simple_view, null);
			View title_area = round_imView
					.findViewById(R.id.title_area);
			ImageView imageView = (ImageView) round_imView
					.findViewById(R.id.round_corner_image);
			TextView title_textview = (TextView) round_imView
					.findViewById(R.id.title_textview);
			View simple_view_container = round_imView
					.findViewById(R.id.simple_view_container);
			TextView round_corner_text = (TextView) round_imView
					.findViewById(R.id.round_corner_text);

			if (!TextUtils.isEmpty(topics.get(index).keywords)) {
				title_textview.setText(topics.get(index).keywords);
				title_textview.setVisibility(View.VISIBLE);
			}
			TextView title_textview_sub = (TextView) round_imView
					.findViewById(R.id.title_textview_sub);
			if (!TextUtils.isEmpty(topics.get(index).subkeywords)) {
				if ("--".equals(topics.get(index).subkeywords)) {
					title_area.setVisibility(View.GONE);
				} else {
					title_area.setVisibility(View.VISIBLE);
					title_textview_sub.setText(topics.get(index).subkeywords);
					title_textview_sub.setVisibility(View.VISIBLE);
				}
			}
			// The image or text choice follows the title rule in bindAppTopItem, per topic.
			bindAppTopItem(topics.get(index), simple_view_container, imageView,
					round_corner_text);
			contain_layout.addView(round_imView);
		}
		return theColsView;
	}

	/**
	 * Builds the three-area block (one left, two stacked right) for up to three topics, with its
	 * height set from the screen width; the header comes from the first topic.
	 */
	public View getAppZtZh(final List<HOTTOPICS> topics) {
		View groupView = View.inflate(getActivity(), R.layout.zt_zh_view, null);
		View title_area = groupView.findViewById(R.id.title_area);
		LinearLayout zh_layout = (LinearLayout) groupView
				.findViewById(R.id.group_view_layout);
		// Sizes the inner layout to the fixed design ratio before any cell is bound.
		setGroupHeight(zh_layout);
		View left_one_area = groupView.findViewById(R.id.left_one_area);
		View right_top_area = groupView.findViewById(R.id.right_top_area);
		View right_bottom_area = groupView
				.findViewById(R.id.right_bottom_area);

		TextView left_one_text = (TextView) groupView
				.findViewById(R.id.left_one_text);
		TextView right_top_text = (TextView) groupView
				.findViewById(R.id.right_top_text);
		TextView right_bottom_text = (TextView) groupView
				.findViewById(R.id.right_bottom_text);

		ImageView zh_left_one = (ImageView) groupView
				.findViewById(R.id.left_one);
		ImageView zh_right_top = (ImageView) groupView
				.findViewById(R.id.right_top);
		ImageView zh_right_bottom = (ImageView) groupView
				.findViewById(R.id.right_bottom);
		TextView title_textview = (TextView) groupView
				.findViewById(R.id.title_textview);
		if (!TextUtils.isEmpty(topics.get(0).keywords)) {
			title_textview.setText(topics.get(0).keywords);
			title_textview.setVisibility(View.VISIBLE);
		}
		TextView title_textview_sub = (TextView) groupView
				.findViewById(R.id.title_textview_sub);

		if (!TextUtils.isEmpty(topics.get(0).subkeywords)) {
			if ("--".equals(topics.get(0).subkeywords)) {
				title_area.setVisibility(View.GONE);
			} else {
				title_textview_sub.setText(topics.get(0).subkeywords);
				title_textview_sub.setVisibility(View.VISIBLE);
			}
		}
		if (topics.size() > 0) {
			bindAppTopItem(topics.get(0), left_one_area, zh_left_one,
					left_one_text);
		}

		if (topics.size() > 1) {
			bindAppTopItem(topics.get(1), right_top_area, zh_right_top,
					right_top_text);
		}

		if (topics.size() > 2) {
			bindAppTopItem(topics.get(2), right_bottom_area, zh_right_bottom,
					right_bottom_text);
		}
		return groupView;
	}

	/**
	 * Same three-area layout as getAppZtZh, plus a countdown driven by the first topic.
	 */
	public View getAppZtTime(final List<HOTTOPICS> topics) {
		View groupView = View.inflate(getActivity(), R.layout.zt_time_view,
				null);
		View title_area = groupView.findViewById(R.id.title_area);

		LinearLayout zh_layout = (LinearLayout) groupView
				.findViewById(R.id.group_view_layout);
		setGroupHeight(zh_layout);
		View left_one_area = groupView.findViewById(R.id.left_one_area);
		View right_top_area = groupView.findViewById(R.id.right_top_area);
		View right_bottom_area = groupView
				.findViewById(R.id.right_bottom_area);

		TextView left_one_text = (TextView) groupView
				.findViewById(R.id.left_one_text);
		TextView right_top_text = (TextView) groupView
				.findViewById(R.id.right_top_text);
		TextView right_bottom_text = (TextView) groupView
				.findViewById(R.id.right_bottom_text);

		ImageView zh_left_one = (ImageView) groupView
				.findViewById(R.id.left_one);
		ImageView zh_right_top = (ImageView) groupView
				.findViewById(R.id.right_top);
		ImageView zh_right_bottom = (ImageView) groupView
				.findViewById(R.id.right_bottom);
		TextView title_textview = (TextView) groupView
				.findViewById(R.id.title_textview);
		
		TextView txt_time_tips=(TextView)groupView.findViewById(R.id.txt_time_tips);
		TextView tvRoundHour=(TextView)groupView.findViewById(R.id.tvRoundHour);
		TextView tvRoundMinute=(TextView)groupView.findViewById(R.id.tvRoundMinute);
		TextView tvRoundSecond=(TextView)groupView.findViewById(R.id.tvRoundSecond);
		
		if (!TextUtils.isEmpty(topics.get(0).keywords)) {
			title_textview.setText(topics.get(0).keywords);
			title_textview.setVisibility(View.VISIBLE);
		}
		TextView title_textview_sub = (TextView) groupView
				.findViewById(R.id.title_textview_sub);

		if (!TextUtils.isEmpty(topics.get(0).subkeywords)) {
			if ("--".equals(topics.get(0).subkeywords)) {
				title_area.setVisibility(View.GONE);
			} else {
				title_textview_sub.setText(topics.get(0).subkeywords);
				title_textview_sub.setVisibility(View.VISIBLE);
			}
		}
		if (topics.size() > 0) {
			bindAppTopItem(topics.get(0), left_one_area, zh_left_one,
					left_one_text);
			// Starts the countdown only for the first topic, using zt_time_flags shared with other
			// time blocks in the same rebuild.
			ViewUtils.startTimeChecker(zt_time_flags, topics.get(0),
					txt_time_tips,tvRoundHour,tvRoundMinute,tvRoundSecond);
		}

		if (topics.size() > 1) {
			bindAppTopItem(topics.get(1), right_top_area, zh_right_top,
					right_top_text);
		}

		if (topics.size() > 2) {
			bindAppTopItem(topics.get(2), right_bottom_area, zh_right_bottom,
					right_bottom_text);
		}
		
		// The left area is forced visible whatever the layout sets by default.
		left_one_area.setVisibility(View.VISIBLE);
		return groupView;
	}

	/**
	 * Gives the view full width and a height of width * 550 / 1050 in integer math, plus a 5 dp
	 * bottom margin; for a 1080-pixel width, 594000 / 1050 gives 565. Uses the raw display width,
	 * not the shorter side used for the banner.
	 */
	public void setGroupHeight(View targetView) {
		int width, h;
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		h = width * 550 / 1050;// 按UI设计的宽高比例
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, h);
		imageParams.setMargins(0, 0, 0, UtilDimen.dip2px(getActivity(), 5));
		targetView.setLayoutParams(imageParams);
	}

	@Override
	public void onRefresh(int id) {
		dataModel.fetchHotSelling();
	}

	@Override
	public void onLoadMore(int id) {
	}

}
