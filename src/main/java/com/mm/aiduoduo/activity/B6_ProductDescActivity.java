/*
 * Shows one product's description and its customer comments in two tabs switched by a radio group.
 * The description is fetched once through GoodDetailModel and rendered as HTML in a WebView;
 * comments are fetched through CommentModel. onCreate reads the product id and the KEY extra,
 * builds the views, then checks a radio button, and that button's change listener creates the
 * matching model and sends its first request. Both kinds of response arrive in OnMessageResponse,
 * which tells them apart by URL suffix. Comments are cached per filter 0 to 3 in judgesData, each
 * filter with its own page counter, and currnetJudges picks which cache and counter are in use.
 */
package com.mm.aiduoduo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.adapter.B5_ProductCommentAdapter;
import com.mm.aiduoduo.model.CommentModel;
import com.mm.aiduoduo.model.GoodDetailModel;
import com.mm.aiduoduo.protocol.COMMENTS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class B6_ProductDescActivity extends BaseTopViewActivity implements
		BusinessResponse, XListView.IXListViewListener, View.OnClickListener {

	private ImageView top_back_btn;
	private TextView top_back_title;

	private RadioGroup radioGroup;
	private RadioButton radio0;
	private RadioButton radio1;

	/**
	 * Created only the first time the description tab is shown, so it stays null until then;
	 * onRestart checks for that before reloading.
	 */
	private GoodDetailModel goodsModel = null;

	private WebView webView;
	private FrameLayout webView_framlayout;

	// 评星
	private TextView good_percent_textview;
	private ProgressBar progressBar1;
	private ProgressBar progressBar2;
	private ProgressBar progressBar3;
	private TextView percent_good_textview;
	private TextView percent_middle_textview;
	private TextView percent_bad_textview;

	// 评论列表
	private int productid;
	private FrameLayout evaluate_framlayout;
	private CommentModel commentModel;
	private XListView comment_list;
	private B5_ProductCommentAdapter commentAdapter = null;
	/**
	 * Page number sent with the next comment request; allPage, goodPage, middlePage and badPage
	 * keep the last page loaded for filters 0 to 3, so each filter resumes load-more where it left
	 * off.
	 */
	int page = 1;
	int allPage = 1;
	int goodPage = 1;
	int middlePage = 1;
	int badPage = 1;

	ArrayList<COMMENTS> lists = new ArrayList<COMMENTS>();
	/**
	 * Selected comment filter, 0 to 3. It is the filter sent to getCommentList and, as a string,
	 * the key into judgesData.
	 */
	int currnetJudges = 0;

	// 评论选择
	private LinearLayout judges_select_layout1;
	private LinearLayout judges_select_layout2;
	private LinearLayout judges_select_layout3;
	private LinearLayout judges_select_layout4;
	
	private View view1;
	private View view2;
	private View view3;
	private View view4;

	// 评价颜色
	private TextView all_judges_textView;
	private TextView good_judges_textView;
	private TextView middle_judges_textView;
	private TextView bad_judges_textView;

	// 评论数量
	private TextView all_judges_num;
	private TextView good_judges_num;
	private TextView middle_judges_num;
	private TextView bad_judges_num;

	/**
	 * Per-filter caches keyed "0" to "3", filled in init. Adapters are built over these same list
	 * objects, so appending to a list and calling notifyDataSetChanged updates the screen.
	 */
	Map<String, ArrayList<COMMENTS>> judgesData = new HashMap<String, ArrayList<COMMENTS>>();
	ArrayList<COMMENTS> commentsLists0 = new ArrayList<COMMENTS>();
	ArrayList<COMMENTS> commentsLists1 = new ArrayList<COMMENTS>();
	ArrayList<COMMENTS> commentsLists2 = new ArrayList<COMMENTS>();
	ArrayList<COMMENTS> commentsLists3 = new ArrayList<COMMENTS>();
	ArrayList<COMMENTS> currentCommentsLists = new ArrayList<COMMENTS>();

	/**
	 * Set when a filter with an empty cache is chosen, so the next comment response installs a new
	 * adapter over that filter's list instead of notifying the old adapter, which still holds
	 * another filter's list.
	 */
	boolean isNewAdatpter = false;

	/**
	 * Name of the intent extra that picks the opening tab: the value DESC opens the description,
	 * any other value opens the comments.
	 */
	protected static final String KEY = "KEY";
	protected static final String DESC = "desc";
	protected static final String COMMENTS = "comments";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.b6_product_desc);
		Intent intent = this.getIntent();
		// Falls back to 0 when the extra is absent; the id is passed unchanged to both model
		// requests.
		productid = intent.getIntExtra("id", 0);
		init();
		initTitle();
		initWeb();
		initEvaluate();
		// Checking a button fires the change listener, which uses the frame layouts and list set
		// up above, so this must come after the init calls.
		if (intent.getStringExtra(KEY).equals(DESC)) {
			radio0.setChecked(true);
		} else {
			radio1.setChecked(true);
		}
	}

	private void init() {
		judgesData.put("0", commentsLists0);
		judgesData.put("1", commentsLists1);
		judgesData.put("2", commentsLists2);
		judgesData.put("3", commentsLists3);
	}

	private void initTitle() {

		initTopView();
		radio0 = (RadioButton)this.findViewById(R.id.radio0);
		radio1 = (RadioButton)this.findViewById(R.id.radio1);
		radioGroup = (RadioGroup)this.findViewById(R.id.radioGroup);
		// Each tab's model is created and its first request sent only on the first switch to that
		// tab; later switches only swap which frame is visible.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup rg, int id) {
				switch (id) {
				case R.id.radio0:
					if (goodsModel == null) {
						goodsModel = new GoodDetailModel(B6_ProductDescActivity.this);
						goodsModel.addResponseListener(B6_ProductDescActivity.this);
						goodsModel.goodsDesc(productid);
					}
					evaluate_framlayout.setVisibility(View.GONE);
					webView_framlayout.setVisibility(View.VISIBLE);
					break;
				case R.id.radio1:
					if (commentModel == null) {
						commentModel = new CommentModel(B6_ProductDescActivity.this);
						commentModel.addResponseListener(B6_ProductDescActivity.this);
						commentModel.getCommentList(productid, page, currnetJudges);
					}
					evaluate_framlayout.setVisibility(View.VISIBLE);
					webView_framlayout.setVisibility(View.GONE);
					break;
				default:

					break;
				}

			}
		});

	}

	private void initEvaluate() {

		evaluate_framlayout = (FrameLayout) findViewById(R.id.evaluate_framlayout);
		// The header holds the percentage bars and the four filter tabs; as a list header it
		// scrolls with the comments.
		View head = View.inflate(this, R.layout.comment_judges, null);
		initPercentHeadView(head);
		initJudgesHeadView(head);

		comment_list = (XListView) findViewById(R.id.comment_list);
		comment_list.addHeaderView(head);
		// No adapter until the first comment response creates one.
		comment_list.setAdapter(null);
		comment_list.setPullLoadEnable(true);
		comment_list.setPullRefreshEnable(true);
		comment_list.setRefreshTime();
		// The id 1 comes back to onRefresh and onLoadMore, which do not read it.
		comment_list.setXListViewListener(this, 1);

	}

	/**
	 * 评价中的百分比布局
	 * 
	 */

	public void initPercentHeadView(View head) {
		// These views are filled from commentModel.judgesum in OnMessageResponse.
		good_percent_textview = (TextView) head.findViewById(R.id.good_percent_textview);
		progressBar1 = (ProgressBar) head.findViewById(R.id.progressBar1);
		progressBar2 = (ProgressBar) head.findViewById(R.id.progressBar2);
		progressBar3 = (ProgressBar) head.findViewById(R.id.progressBar3);
		percent_good_textview = (TextView) head.findViewById(R.id.percent_good_textview);
		percent_middle_textview = (TextView) head.findViewById(R.id.percent_middle_textview);
		percent_bad_textview = (TextView) head.findViewById(R.id.percent_bad_textview);

	}

	/**
	 * 评价选择布局
	 * 
	 */

	private void initJudgesHeadView(View head) {
		judges_select_layout1 = (LinearLayout)head.findViewById(R.id.judges_select_layout1);
		judges_select_layout2 = (LinearLayout)head.findViewById(R.id.judges_select_layout2);
		judges_select_layout3 = (LinearLayout)head.findViewById(R.id.judges_select_layout3);
		judges_select_layout4 = (LinearLayout)head.findViewById(R.id.judges_select_layout4);

		all_judges_textView = (TextView) head.findViewById(R.id.all_judges_textView);
		good_judges_textView = (TextView) head.findViewById(R.id.good_judges_textView);
		middle_judges_textView = (TextView) head.findViewById(R.id.middle_judges_textView);
		bad_judges_textView = (TextView) head.findViewById(R.id.bad_judges_textView);

		all_judges_num = (TextView) head.findViewById(R.id.all_judges_num);
		good_judges_num = (TextView) head.findViewById(R.id.good_judges_num);
		middle_judges_num = (TextView) head.findViewById(R.id.middle_judges_num);
		bad_judges_num = (TextView) head.findViewById(R.id.bad_judges_num);
		


		view1 = head.findViewById(R.id.view1);
		view2 = head.findViewById(R.id.view2);
		view3 = head.findViewById(R.id.view3);
		view4 = head.findViewById(R.id.view4);
		
		

		judges_select_layout1.setOnClickListener(this);
		judges_select_layout2.setOnClickListener(this);
		judges_select_layout3.setOnClickListener(this);
		judges_select_layout4.setOnClickListener(this);

		// Grays every tab, then highlights tab 0 to match the initial value of currnetJudges.
		setJudgesColor();
		all_judges_textView.setTextColor(getResources().getColor(R.color.TextColorpurple2));
		all_judges_num.setTextColor(getResources().getColor(R.color.TextColorpurple2));
		view1.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.judges_select_layout1:
			// Tapping the tab that is already selected returns here, so nothing is reloaded.
			if (currnetJudges == 0) {
				return;
			}
			currnetJudges = 0;
			setJudgesColor();
			view1.setVisibility(View.VISIBLE);
			all_judges_textView.setTextColor(getResources().getColor(R.color.TextColorpurple2));
			all_judges_num.setTextColor(getResources().getColor(R.color.TextColorpurple2));
			break;
		case R.id.judges_select_layout2:
			if (currnetJudges == 1) {
				return;
			}
			currnetJudges = 1;
			setJudgesColor();
			view2.setVisibility(View.VISIBLE);
			good_judges_textView.setTextColor(getResources().getColor(R.color.TextColorpurple2));
			good_judges_num.setTextColor(getResources().getColor(R.color.TextColorpurple2));
			break;
		case R.id.judges_select_layout3:
			if (currnetJudges == 2) {
				return;
			}
			currnetJudges = 2;
			setJudgesColor();
			view3.setVisibility(View.VISIBLE);
			middle_judges_textView.setTextColor(getResources().getColor(R.color.TextColorpurple2));
			middle_judges_num.setTextColor(getResources().getColor(R.color.TextColorpurple2));

			break;
		case R.id.judges_select_layout4:
			if (currnetJudges == 3) {
				return;
			}
			currnetJudges = 3;
			setJudgesColor();
			view4.setVisibility(View.VISIBLE);
			bad_judges_textView.setTextColor(getResources().getColor(R.color.TextColorpurple2));
			bad_judges_num.setTextColor(getResources().getColor(R.color.TextColorpurple2));

			break;
		default:
			break;

		}
		// An empty cache means this filter has never loaded or was cleared: only its own counter
		// resets to 1 and page 1 is requested. Example: switching to filter 2 while goodPage is 3
		// sets middlePage to 1 and leaves goodPage at 3.
		if (judgesData.get("" + currnetJudges).size() == 0) {

			page = 1;
			allPage = currnetJudges == 0 ? 1 : allPage;
			goodPage = currnetJudges == 1 ? 1 : goodPage;
			middlePage = currnetJudges == 2 ? 1 : middlePage;
			badPage = currnetJudges == 3 ? 1 : badPage;
			isNewAdatpter = true;
			commentModel.getCommentList(productid, page, currnetJudges);

		} else {
			// A filled cache is shown at once through a new adapter, with no request.
			currentCommentsLists = judgesData.get("" + currnetJudges);

			commentAdapter = new B5_ProductCommentAdapter(getApplicationContext(), currentCommentsLists);
			comment_list.setAdapter(commentAdapter);
		}

	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {

		// Both responses arrive here and are told apart by the end of the request URL.
		if (url.endsWith("/goods/desc")) {
			// The HTML comes as a string held by the model and is loaded with no base URL.
			webView.loadDataWithBaseURL(null, goodsModel.goodsWeb, "text/html", "utf-8", null);
		} else if (url.endsWith("/goods_comment")) {
			// Stops both the refresh and the load-more indicator, since either gesture may have
			// sent the request.
			comment_list.stopRefresh();
			comment_list.stopLoadMore();
			comment_list.setPullLoadEnable(true);

			// Appends the received page to the cache of the filter selected now; for a refresh,
			// onRefresh has already cleared that cache.
			judgesData.get("" + currnetJudges).addAll(commentModel.comment_list);
			currentCommentsLists = judgesData.get("" + currnetJudges);
			// The first response creates the adapter. After a filter switch, isNewAdatpter causes
			// a new one over the new list. Otherwise the list the adapter already holds has grown,
			// so a notify is enough.
			if (commentAdapter == null) {
				commentAdapter = new B5_ProductCommentAdapter(getApplicationContext(), currentCommentsLists);
				comment_list.setAdapter(commentAdapter);
			} else {
				if (isNewAdatpter) {
					commentAdapter = new B5_ProductCommentAdapter(getApplicationContext(), currentCommentsLists);
					comment_list.setAdapter(commentAdapter);
					isNewAdatpter = false;
				} else {
					commentAdapter.notifyDataSetChanged();
				}
			}
			if (commentModel.judgesum != null) {
				// Each share is its count divided by the sum of the three counts, times 100.
				// Example: good 6, middle 3, bad 1 gives sum 10 and 60%, 30%, 10%. The bars
				// truncate with an int cast while the texts round with %.0f, so 2 of 3 shows "67%"
				// on a bar at 66.
				double sum = commentModel.judgesum.good + commentModel.judgesum.bad + commentModel.judgesum.middle;
				// With no counts, the good share shows as a gray 100% and nothing is divided by
				// zero; the other bars, texts and counts keep their previous values.
				if (sum == 0) {
					good_percent_textview.setTextColor(getResources().getColor(R.color.aiduoduo_gray));
					good_percent_textview.setText("100%");
					progressBar1.setProgress(100);
					percent_good_textview.setText("100%");
				} else {
					good_percent_textview.setText(String.format("%.0f", (commentModel.judgesum.good / sum * 100))
							+ "%");
					progressBar1.setProgress((int) (commentModel.judgesum.good / sum * 100));
					progressBar2.setProgress((int) (commentModel.judgesum.middle / sum * 100));
					progressBar3.setProgress((int) (commentModel.judgesum.bad / sum * 100));

					percent_good_textview.setText(String.format("%.0f", (commentModel.judgesum.good / sum * 100)) + "%");
					percent_middle_textview.setText(String.format("%.0f", (commentModel.judgesum.middle / sum * 100))
							+ "%");
					percent_bad_textview.setText(String.format("%.0f", (commentModel.judgesum.bad / sum * 100)) + "%");

					// The sum is a double, so it is cast back to int to print a whole count.
					all_judges_num.setText((int)sum + "");
					good_judges_num.setText(commentModel.judgesum.good + "");
					middle_judges_num.setText(commentModel.judgesum.middle + "");
					bad_judges_num.setText(commentModel.judgesum.bad + "");

				}

			}
		}
	}

	/**
	 * Resets all four tab labels and counts to gray and hides all four underline views; each
	 * caller then highlights the one selected tab.
	 */
	public void setJudgesColor() {
		all_judges_textView.setTextColor(this.getResources().getColor(R.color.TextColorGray2));
		good_judges_textView.setTextColor(this.getResources().getColor(R.color.TextColorGray2));
		middle_judges_textView.setTextColor(this.getResources().getColor(R.color.TextColorGray2));
		bad_judges_textView.setTextColor(this.getResources().getColor(R.color.TextColorGray2));

		all_judges_num.setTextColor(this.getResources().getColor(R.color.TextColorGray2));
		good_judges_num.setTextColor(this.getResources().getColor(R.color.TextColorGray2));
		middle_judges_num.setTextColor(this.getResources().getColor(R.color.TextColorGray2));
		bad_judges_num.setTextColor(this.getResources().getColor(R.color.TextColorGray2));
		
		view1.setVisibility(View.INVISIBLE);
		view2.setVisibility(View.INVISIBLE);
		view3.setVisibility(View.INVISIBLE);
		view4.setVisibility(View.INVISIBLE);
	}

	private void initWeb() {
		webView_framlayout = (FrameLayout) findViewById(R.id.webView_framlayout);
		webView = (WebView) findViewById(R.id.help_web);

		// Loading the clicked URL in the given view and returning true keeps link navigation
		// inside this WebView.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// A 25% initial scale together with the wide viewport and overview mode below makes a wide
		// page open fitted to the screen width, with zoom enabled.
		webView.setInitialScale(25);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);

	}

	@Override
	protected void onStop() {

		super.onStop();
		// The page is dropped while the screen is hidden; onRestart loads it again from the HTML
		// the model kept.
		webView.stopLoading();
		webView.clearView();
		webView.freeMemory();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads only if the description was requested and its HTML has arrived.
		if (goodsModel != null && goodsModel.goodsWeb != null) {
			webView.loadDataWithBaseURL(null, goodsModel.goodsWeb, "text/html", "utf-8", null);
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onRefresh(int id) {
		// Resets only the selected filter's counter, clears its cache and requests page 1; the
		// response refills the same list.
		page = 1;
		allPage = currnetJudges == 0 ? 1 : allPage;
		goodPage = currnetJudges == 1 ? 1 : goodPage;
		middlePage = currnetJudges == 2 ? 1 : middlePage;
		badPage = currnetJudges == 3 ? 1 : badPage;

		judgesData.get("" + currnetJudges).clear();
		commentModel.getCommentList(productid, page, currnetJudges);

	}

	@Override
	public void onLoadMore(int id) {
		// Only the selected filter's counter moves forward, and that page is requested. Example:
		// filter 1 with goodPage 1 makes goodPage 2 and requests page 2. A filter outside 0 to 3
		// would keep page at 1.
		page = 1;
		if (currnetJudges == 0) {
			allPage++;
			page = allPage;
		}
		if (currnetJudges == 1) {
			goodPage++;
			page = goodPage;
		}
		if (currnetJudges == 2) {
			middlePage++;
			page = middlePage;
		}
		if (currnetJudges == 3) {
			badPage++;
			page = badPage;
		}
		commentModel.getCommentList(productid, page, currnetJudges);

	}

}
