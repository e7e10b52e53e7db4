/*
 * Shows one forum thread: a header view with the title, author, body, attachments and recommended
 * goods, followed by a paged comment list in an XListView. ForumModel performs each request, and
 * OnMessageResponse routes every reply by its URL suffix to the matching UI update. A refresh
 * clears the comments, fetches the thread detail and, a second later, the first comment page;
 * load-more continues from last_id. New comments are appended locally before the server confirms
 * them. Replies to a single comment go through another activity and come back through
 * ObjectShares.lastComment and onActivityResult.
 */
package com.mm.aiduoduo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.external.HorizontalVariableListView.widget.HorizontalVariableListView;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.aiduoduo.AiduoduoApp;
import com.mm.aiduoduo.ObjectShares;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.adapter.RecommendGalleryAdapter;
import com.mm.aiduoduo.adapter.SmileyGridViewAdapter;
import com.mm.aiduoduo.model.ForumModel;
import com.mm.aiduoduo.model.MyAttentionModel;
import com.mm.aiduoduo.model.Smiley;
import com.mm.aiduoduo.protocol.SIMPLEGOODS;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.protocol.THREADCOMMENT;
import com.mm.aiduoduo.sys.JSONContext;
import com.mm.aiduoduo.util.AiduoduoUtils;
import com.mm.aiduoduo.util.BBCodeHelper;
import com.mm.aiduoduo.util.UrlUtils;
import com.mm.aiduoduo.util.UtilsDate;
import com.mm.aiduoduo.util.ViewUtils;
import com.mm.aiduoduo.view.SmileyImageGetter;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives network results through BusinessResponse.OnMessageResponse and pull-to-refresh and
 * load-more events through IXListViewListener.
 */
public class F0_ForumThreadDetailActivity extends BaseTopViewActivity
		implements BusinessResponse, XListView.IXListViewListener {
	/**
	 * Set from the launching intent's "thread_id" extra, and left null when the intent has no
	 * extras; it is sent with the detail, comment and favorite requests.
	 */
	private String thread_id;
	private TextView forum_review_title;
	private ImageView forum_review_avatar;
	private TextView forum_review_nick_tv;
	private ImageView forum_review_sex;
	private TextView forum_review_time_tv;
	TextView forum_reivew_reviewcount;
	TextView recommend_tips;
	private ImageView forum_review_stamper;
	private Button btn_forum_detail_like;
	private LinearLayout reply_rlayout;
	private TextView forumContextTv;
	ForumModel dataModel;
	ListView commentLv;
	private LinearLayout photo_layout;
	private HorizontalVariableListView recommend_gally;
	private RecommendGalleryAdapter recommendGalleryAdapter;
	ListView common_expression_lv;
	private commonExpresssionAdapter expresssionAdapter;
	private EditText reply_edit;
	private Button reply_send;
	private ImageButton btn_face, commen_expression;
	private InputMethodManager imm;
	private GridView faces_gv;
	private ListView common_expression_layout;
	private ImageView post_closed;
	/**
	 * When true, comment fetches send the thread author's numeric id, so the list is filtered to
	 * that author. When false they send 0.
	 */
	private boolean isOnlySeeLZ = false;
	private ImageButton report_button;// 举报按钮
	/**
	 * Built on the first tap of the report button by initPopuptWindow, then reused.
	 */
	private PopupWindow popupWindow;
	/**
	 * Inflated separately and added as the XListView header, so the thread body scrolls together
	 * with the comments.
	 */
	private View forum_thread_content_view;
	private XListView comment_list;
	/**
	 * Paging cursor: the id of the last comment received so far. It is reset to null on refresh so
	 * the next fetch starts from the first page.
	 */
	private String last_id;
	/**
	 * Request code that pairs replyComment's startActivityForResult with onActivityResult.
	 */
	private static int Result_Comment = 1;
	private CommentAdapter commentAdapter;
	/**
	 * Backing list of CommentAdapter. Server pages are appended, locally posted comments are
	 * appended, and deleted comments are removed from it.
	 */
	private List<THREADCOMMENT> comments = new ArrayList<THREADCOMMENT>();

	/**
	 * The init order matters. dataModel must exist before initThreadContent reads its
	 * recommendGoods, and reply_edit is found in initThreadTitle before initThreadContent sets its
	 * hint. initThreadComment also needs the header view that initThreadContent inflates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f0_forum_thread_detail);
		// Without extras, thread_id stays null and the requests below are sent with it.
		if (getIntent().getExtras() != null) {
			thread_id = getIntent().getExtras().getString("thread_id");
		}
		dataModel = new ForumModel(this);
		// Registering here makes the model's responses arrive in OnMessageResponse.
		dataModel.addResponseListener(this);
		initThreadTitle();
		initThreadContent();
		initThreadComment();
		// Starts the first load through the list's refresh, which leads to onRefresh.
		comment_list.startRefresh();
		// Loads the smiley set into the static ForumModel.smileyList that the face grid displays.
		// showGridView repeats this if the list is still empty.
		dataModel.fetchFaceList(this);
	}

	public void initThreadTitle() {
		initTopView();
		top_view_text.setText("帖子详情");
		// The handler belongs to the thread that runs initThreadTitle. The share listener only
		// posts one of the three codes through handlerMsg, and the toasts are then shown from
		// here.
		shareHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case onError:
					Toast.makeText(F0_ForumThreadDetailActivity.this, "分享失败",
							Toast.LENGTH_SHORT).show();
					break;
				case onComplete:
					Toast.makeText(F0_ForumThreadDetailActivity.this, "感谢分享，爱多多有你更精彩.",
							Toast.LENGTH_SHORT).show();
					break;
				case onCancel:
					Toast.makeText(F0_ForumThreadDetailActivity.this, "取消操作",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		btn_image_right.setImageResource(R.drawable.icon_share);
		btn_image_right.setVisibility(View.VISIBLE);
		AiduoduoUtils.addIconWord(btn_image_right, "分享");
		btn_image_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showShare();
			}
		});

		top_view_onlyseelz.setVisibility(View.VISIBLE);
		top_view_onlyseelz.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_forum_review_landlord_n));
		top_view_onlyseelz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View btn) {
				// The flag is flipped before the refresh, so onRefresh's comment fetch already
				// uses the new filter.
				isOnlySeeLZ = !isOnlySeeLZ;

				comment_list.startRefresh();
				if (isOnlySeeLZ) {
					top_view_onlyseelz.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_forum_review_landlord_s));
				} else {
					top_view_onlyseelz.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_forum_review_landlord_n));
				}
			}
		});

		reply_edit = (EditText) findViewById(R.id.reply_edit);
		reply_send = (Button) findViewById(R.id.reply_send);
		reply_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty reply is rejected before the login check, so a logged-out user with an
				// empty box sees only the empty-input toast.
				if (TextUtils.isEmpty(reply_edit.getText())) {
					Toast.makeText(F0_ForumThreadDetailActivity.this,
							"请输入评论内容.", Toast.LENGTH_LONG).show();
				} else {
					if (AiduoduoApp.user == null) {
						Toast.makeText(F0_ForumThreadDetailActivity.this,
								"请先登录，再评论", Toast.LENGTH_SHORT).show();
					} else {
						postComment();
					}
				}
			}
		});
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		btn_face = (ImageButton) findViewById(R.id.btn_face);// 表情
		commen_expression = (ImageButton) findViewById(R.id.commen_expression);// 常用表情
		// A single listener instance serves both buttons and tells them apart by view id.
		MyOnTouchListener touch = new MyOnTouchListener();
		btn_face.setOnTouchListener(touch);
		commen_expression.setOnTouchListener(touch);
		faces_gv = (GridView) findViewById(R.id.faces_gv);
		common_expression_layout = (ListView) findViewById(R.id.common_expression_layout);

		faceAdapter = new SmileyGridViewAdapter(this, ForumModel.smileyList);

		faces_gv.setAdapter(faceAdapter);
		faces_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Wraps the smiley path in an img tag. For a path "a.gif" this gives <img
				// src="a.gif">. Html.fromHtml with SmileyImageGetter turns the tag into an image
				// span, which is inserted at the cursor rather than appended.
				Smiley s = ForumModel.smileyList.get(position);
				String imag_html = MessageFormat.format("<img src=\"{0}\">",
						s.path);
				int index = reply_edit.getSelectionStart();
				reply_edit.getText().insert(
						index,
						Html.fromHtml(imag_html, new SmileyImageGetter(
								F0_ForumThreadDetailActivity.this), null));
			}
		});
		common_expression_lv = (ListView) findViewById(R.id.common_expression_layout);
		expresssionAdapter = new commonExpresssionAdapter();
		// Quick replies come from the comma-separated config.fast_reply. For example,
		// "Nice,Thanks" gives two rows. Without a config the list stays empty.
		ArrayList<String> data = new ArrayList<String>();
		if (AiduoduoApp.config != null) {
			String[] temp = AiduoduoApp.config.fast_reply.split(",");
			for (String str : temp) {
				data.add(str);
			}
		}
		expresssionAdapter.setData(data);
		common_expression_lv.setAdapter(expresssionAdapter);
		reply_rlayout = (LinearLayout) findViewById(R.id.reply_rlayout);
		post_closed = (ImageView) findViewById(R.id.post_closed);
	}

	/**
	 * Joins the type with the current millisecond count, e.g. "text" followed by the digits. A
	 * null type yields the count alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}


	/**
	 * Fills a OnekeyShare dialog from dataModel.thread, so it expects the detail to be loaded. The
	 * link uses the thread id, and the title falls back to a fixed phrase when the subject is
	 * empty.
	 */
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		String url = "http://forum.example/dis/forum.php?mod=viewthread&mobile=yes&tid="
				+ dataModel.thread.id;
		String title = "";
		if (!TextUtils.isEmpty(dataModel.thread.subject)) {
			title = dataModel.thread.subject;
		} else {
			title = "爱多多精彩分享";
		}

		oks.setTitle(title);
		String desc = dataModel.thread.getShortDesc();
		// A description starting with "<" gets the title prepended on its own line. Any other
		// description is used alone, and an empty one is replaced by the title.
		if (!TextUtils.isEmpty(desc)) {
			if (desc.startsWith("<")) {
				oks.setText(title + "\n" + desc);
			} else {
				oks.setText(desc);
			}
		} else {
			oks.setText(title);
		}
		oks.setUrl(url);
		oks.setTitleUrl(url);
		// 第一张附件不是gif时作为分享图片
		if (dataModel.thread.attachments != null&&dataModel.thread.attachments.size()>0) {
			if(!dataModel.thread.attachments.get(0).attachment.contains(".gif")){
				String imageurl = UrlUtils
						.fullWexinAttachentUrl(dataModel.thread.attachments.get(0).attachment);
				oks.setImageUrl(imageurl);
			}
		}

		// 按平台自定义分享内容
		oks.setShareContentCustomizeCallback(customCallback);

		
		oks.setCallback(shareCallback);

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Adjusts the shared text for each platform just before sending. Weibo gets the title
	 * prepended exactly when showShare did not already prepend it, so Weibo text always leads with
	 * the title. QQ text longer than 37 characters is cut to 37 plus "...", so a 50-character text
	 * becomes 40 characters.
	 */
	private ShareContentCustomizeCallback customCallback = new ShareContentCustomizeCallback() {

		public void onShare(Platform platform,
							Platform.ShareParams paramsToShare) {
			if (SinaWeibo.NAME.equals(platform.getName())) {
				String desc = dataModel.thread.getShortDesc();
				if (!TextUtils.isEmpty(desc)) {
					if (!desc.startsWith("<")) {
						paramsToShare.setText(paramsToShare.getTitle() + "\n"
								+ paramsToShare.getText());
					}
				}
			}else if (QQ.NAME.equals(platform.getName())) {
				if (paramsToShare.getText().length() > 37) {
					paramsToShare
							.setText(paramsToShare.getText().substring(0, 37)
									+ "...");
				}
			}

		}

	};

	/**
	 * Turns each share outcome into one of the message codes below and hands it to shareHandler
	 * through handlerMsg.
	 */
	private PlatformActionListener shareCallback = new PlatformActionListener() {

		public void onCancel(Platform arg0, int arg1) {
			handlerMsg(onCancel);
			Log.i("", "取消分享");

		}

		public void onComplete(Platform pf, int arg1,
							   HashMap<String, Object> arg2) {
			handlerMsg(onComplete);
			Log.i("", "分享成功");

		}

		public void onError(Platform arg0, int arg1, Throwable e) {
			handlerMsg(onError);
			Log.i("", "分享失败" + e.getMessage());
			e.printStackTrace();
		}
	};

	private Handler shareHandler;
	/**
	 * These codes are also the case labels in shareHandler's switch, so the values must stay
	 * distinct.
	 */
	private final static int onError = 1;
	private final static int onComplete = 2;
	private final static int onCancel = 3;

	/**
	 * Needs shareHandler, which initThreadTitle creates, so a share must happen after onCreate.
	 */
	private void handlerMsg(int what) {
		Message msg = new Message();
		msg.what = what;
		shareHandler.sendMessage(msg);
	}

	/**
	 * Builds the list header. The like button, report button and count are filled in later by
	 * setPostDetail, and the stamp is hidden until the detail says otherwise. The method needs
	 * reply_edit, which initThreadTitle finds, and dataModel.
	 */
	public void initThreadContent() {
		forum_thread_content_view = View.inflate(this,
				R.layout.forum_thread_detail, null);
		btn_forum_detail_like = (Button) forum_thread_content_view
				.findViewById(R.id.btn_forum_detail_like);
		btn_forum_detail_like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toggleLike();
			}
		});

		forum_review_title = (TextView) forum_thread_content_view
				.findViewById(R.id.forum_review_title);
		forum_review_avatar = (ImageView) forum_thread_content_view
				.findViewById(R.id.forum_review_avatar);
		forum_review_nick_tv = (TextView) forum_thread_content_view
				.findViewById(R.id.forum_review_nick_tv);
		forum_review_sex = (ImageView) forum_thread_content_view
				.findViewById(R.id.forum_review_sex);
		forum_review_time_tv = (TextView) forum_thread_content_view
				.findViewById(R.id.forum_review_time_tv);
		forum_review_stamper = (ImageView) forum_thread_content_view
				.findViewById(R.id.forum_review_stamper);
		forum_review_stamper.setVisibility(View.GONE);
		forumContextTv = (TextView) forum_thread_content_view
				.findViewById(R.id.forumContextTv);

		photo_layout = (LinearLayout) forum_thread_content_view
				.findViewById(R.id.photo_layout);

		recommend_tips = (TextView) forum_thread_content_view
				.findViewById(R.id.recommend_tips);
		recommend_gally = (HorizontalVariableListView) forum_thread_content_view
				.findViewById(R.id.recommend_gally);
		recommend_gally.setSelectionMode(HorizontalVariableListView.SelectionMode.Single);
		recommend_gally.setOverScrollMode(View.OVER_SCROLL_NEVER);
		recommend_gally.setEdgeGravityY(Gravity.CENTER);

		forum_reivew_reviewcount = (TextView) forum_thread_content_view
				.findViewById(R.id.forum_reivew_reviewcount);
		report_button = (ImageButton) forum_thread_content_view
				.findViewById(R.id.report_button);
		report_button.setOnClickListener(reportListener);
		// This first adapter wraps whatever recommendGoods holds at creation. setPostDetail
		// replaces it once the detail arrives.
		recommendGalleryAdapter = new RecommendGalleryAdapter(this,
				dataModel.recommendGoods);
		recommend_gally.setAdapter(recommendGalleryAdapter);
		recommend_gally.setOnItemClickListener(new RecomendGalleryItemClickListener());
		// The hint depends on the login state when the screen is created. postComment later resets
		// it to the comment hint.
		reply_edit.setText("");
		if (AiduoduoApp.user != null) {
			reply_edit.setHint("写评论...");
		} else {
			reply_edit.setHint("请登录...");
		}
	}

	/**
	 * On older Android versions a ListView header must be added before setAdapter, so this order
	 * is kept.
	 */
	public void initThreadComment() {
		comment_list = (XListView) findViewById(R.id.comment_list);
		comment_list.addHeaderView(forum_thread_content_view);
		comment_list.setPullLoadEnable(true);
		comment_list.setPullRefreshEnable(true);
		comment_list.setRefreshTime();
		// The id 1 is passed back as the id argument of onRefresh and onLoadMore.
		comment_list.setXListViewListener(this, 1);

		commentAdapter = new CommentAdapter();
		comment_list.setAdapter(commentAdapter);
	}

	/**
	 * 举报，修改，删除
	 */
	public View.OnClickListener reportListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getPopupWindow();				
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			popupWindow
					.showAtLocation(v, Gravity.NO_GRAVITY,
							location[0] - 200, location[1] - 10);
		}
	};

	/**
	 * The first call creates the menu. Later calls dismiss the existing one before the caller
	 * shows it again.
	 */
	private void getPopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	/**
	 * Builds the action menu with five rows: report, edit, delete, follow and message. The follow
	 * icon and text show dataModel.is_gz at build time, and the follow handler keeps them in step
	 * afterwards.
	 */
	protected void initPopuptWindow() {
		View popupWindow_view = getLayoutInflater().inflate(R.layout.pop, null,
				false);

		popupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		// 点击其他地方消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// The views are looked up by their layout ids (but1 to but5). The variable names give each
		// row its meaning.
		LinearLayout report = (LinearLayout) popupWindow_view
				.findViewById(R.id.but1);
		LinearLayout alert = (LinearLayout) popupWindow_view
				.findViewById(R.id.but2);
		LinearLayout delect = (LinearLayout) popupWindow_view
				.findViewById(R.id.but3);
		LinearLayout attention = (LinearLayout) popupWindow_view
				.findViewById(R.id.but4);
		LinearLayout sendMessage = (LinearLayout) popupWindow_view
				.findViewById(R.id.but5);

		LinearLayout alert_layout = (LinearLayout) popupWindow_view
				.findViewById(R.id.alert_layout);
		LinearLayout delect_layout = (LinearLayout) popupWindow_view
				.findViewById(R.id.delect_layout);

		View dismiss_view = popupWindow_view.findViewById(R.id.dismiss_view);
		final ImageView attention_image = (ImageView) popupWindow_view
				.findViewById(R.id.attention_image);
		final TextView attention_text = (TextView) popupWindow_view
				.findViewById(R.id.attention_text);
		if (dataModel.is_gz) {
			attention_image.setImageResource(R.drawable.icon_attentioned);
			attention_text.setText("已关注");
		} else {
			attention_image.setImageResource(R.drawable.icon_pop_attention);
			attention_text.setText("未关注");
		}

		dismiss_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});

		report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					if (AiduoduoApp.user == null) {
					Toast.makeText(F0_ForumThreadDetailActivity.this, "请先登录.",
							Toast.LENGTH_SHORT).show();
					popupWindow.dismiss();
				} else {
					Intent intent = new Intent(F0_ForumThreadDetailActivity.this,
							SuggestActivity.class);
					intent.putExtra(SuggestActivity.TITLE, "举报");
					intent.putExtra(SuggestActivity.TARGETTYPE, 2);
					intent.putExtra(SuggestActivity.TARGETID, dataModel.thread.id);
					startActivity(intent);
					popupWindow.dismiss();
				}
			}
		});
		// Edit and delete are hidden unless the logged-in user's id equals the thread author's id.
		// The check runs only once, when the menu is built.
		if (AiduoduoApp.user == null|| !AiduoduoApp.user.id.equals(dataModel.thread.author.id)) {
			alert_layout.setVisibility(View.GONE);
			delect_layout.setVisibility(View.GONE);
		} 
		alert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// Edit reopens the post composer with this thread's id.
					Intent intent = new Intent(F0_ForumThreadDetailActivity.this,
							F0_ForumThreadSendActivity.class);
					intent.putExtra("thread_id", thread_id);
					startActivity(intent);
					popupWindow.dismiss();			
			}
		});
		delect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
							// Deletion waits for the dialog's positive button. The server reply is
							// handled by the "/forum/post_del" branch, which closes this screen on
							// success.
							DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								dataModel.delectPost(dataModel.thread.id);
								popupWindow.dismiss();
							}
						};
						Dialog dialog = new AlertDialog.Builder(
								F0_ForumThreadDetailActivity.this)
								.setMessage("是否删除本帖?").setPositiveButton("删除",
										positiveListener).setNegativeButton("取消",
										null).create();
						dialog.show();
						popupWindow.dismiss();		
			}
		});
		attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
					if (AiduoduoApp.user == null) {
					Toast.makeText(F0_ForumThreadDetailActivity.this, "请先登录.",Toast.LENGTH_SHORT).show();
					popupWindow.dismiss();
				} else {
					// Flag 1 is sent when the author is currently followed (unfollow) and 0 when
					// not (follow). is_gz and the icon change right away, before the server
					// answers.
					int flag;
					if (dataModel.is_gz) {
						flag = 1;
						dataModel.is_gz = false;
						attention_image
								.setImageResource(R.drawable.icon_pop_attention);
						attention_text.setText("未关注");
					} else {
						flag = 0;
						dataModel.is_gz = true;
						attention_image
								.setImageResource(R.drawable.icon_attentioned);
						attention_text.setText("已关注");
					}

					// A fresh model for each tap, with this activity as listener, so the result
					// reaches the "/user/attention" branch.
					MyAttentionModel attentionModel = new MyAttentionModel(F0_ForumThreadDetailActivity.this);
					attentionModel.addResponseListener(F0_ForumThreadDetailActivity.this);
					attentionModel.attention(
							dataModel.thread.author.id, flag);
					popupWindow.dismiss();
				}
			}
		});

		sendMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
					if (AiduoduoApp.user == null) {
					Toast.makeText(F0_ForumThreadDetailActivity.this, "请先登录.",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(F0_ForumThreadDetailActivity.this,
							SendMessageActivity.class);
					intent.putExtra("target_id",
							dataModel.thread.author.id);
					startActivity(intent);
				}
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Dispatches on the URL suffix. "/forum/post_del" does not match "/forum/post_del_comment",
	 * because endsWith compares the whole tail.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// The detail has arrived, so the header is filled and paging is enabled again.
		if (url.endsWith("/forum/post_detail")) {
			setPostDetail();
			comment_list.setPullLoadEnable(true);
		}
		// A non-empty page is appended and last_id moves to its last item: a page with ids 11, 12
		// and 13 leaves last_id at "13". An empty page turns off load-more and stops the refresh
		// spinner.
		if (url.endsWith("/forum/post_comments")) {
			if (dataModel.threadCommentList != null
					&& dataModel.threadCommentList.size() > 0) {
				last_id = dataModel.threadCommentList.get(dataModel.threadCommentList.size() - 1).id;
				comments.addAll(dataModel.threadCommentList);				
				setPostComments();
			} else {
				comment_list.setPullLoadEnable(false);
				comment_list.stopRefresh();
			}
		}

		// Restores the send button that postComment disabled.
		if (url.endsWith("/forum/post_add_comment")) {
			reply_send.setEnabled(true);
			reply_send.setText("评论");
		}

		// On success the server's message is shown and the activity closes. Otherwise the server's
		// error_desc is appended to the failure text.
		if (url.endsWith("/forum/post_del")) {
			STATUS s = JSONContext.instance().parseItem(
					jo.getJSONObject("status"), STATUS.class);
			if (s != null && s.succeed == 1) {
				// 删除帖子
				String msg = jo.optJSONObject("data").optString("msg");
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(this, "删除失败," + jo.getJSONObject("status").optString("error_desc"),
						Toast.LENGTH_SHORT).show();
			}
		}
		// Only a toast is shown here, because the comment was already removed from the list when
		// deletion was confirmed.
		if (url.endsWith("/forum/post_del_comment")) {
			STATUS s = JSONContext.instance().parseItem(
					jo.getJSONObject("status"), STATUS.class);
			if (s != null && s.succeed == 1) {
				// 删除评论帖子
				String msg = jo.optJSONObject("data").optString("msg");
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "删除失败," + jo.getJSONObject("status").optString("error_desc"),
						Toast.LENGTH_SHORT).show();
			}
		}
		// Reports the follow result. The local is_gz was already changed when the row was tapped.
		if(url.endsWith("/user/attention")){
			// 关注操作
			STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
			if (s != null && s.succeed == 1) {
				String msg = jo.optJSONObject("data").optString("msg");
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Holds the first attachment image view; the null check stops later attachments from replacing
	 * it.
	 */
	private View viewToShare;
	/**
	 * Fills the header from dataModel.thread and can run again on every refresh. Attachment views
	 * are cleared before they are rebuilt, so they are not duplicated.
	 */
	private void setPostDetail() {
		recommend_tips.setText("爱多多力荐:");
		if (comment_list.getVisibility() != View.VISIBLE) {
			comment_list.setVisibility(View.VISIBLE);
		}
		// A new adapter is used because recommendGoods may be a different list after the fetch.
		recommendGalleryAdapter = new RecommendGalleryAdapter(this,dataModel.recommendGoods);
		recommend_gally.setAdapter(recommendGalleryAdapter);

		report_button.setVisibility(View.VISIBLE);
		btn_forum_detail_like.setVisibility(View.VISIBLE);
		forum_reivew_reviewcount.setVisibility(View.VISIBLE);
		forum_review_title.setText(dataModel.thread.subject);
		if (TextUtils.isEmpty(dataModel.thread.author.portrait)) {
			forum_review_avatar.setImageResource(R.drawable.no_portrait);
		} else {
			AiduoduoUtils.displayImage(UrlUtils
					.fullPortraitUrl(dataModel.thread.author.portrait),
					forum_review_avatar);
		}

		forum_review_nick_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent inten = new Intent(F0_ForumThreadDetailActivity.this,
						MyPostActivity.class);
				inten.putExtra("user_id", dataModel.thread.author.id);
				inten.putExtra("displayname", dataModel.thread.author.getDisplayName());
				startActivity(inten);
			}
		});

		forum_review_avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent inten = new Intent(F0_ForumThreadDetailActivity.this,
						MyPostActivity.class);
				inten.putExtra("user_id", dataModel.thread.author.id);
				inten.putExtra("displayname", dataModel.thread.author.getDisplayName());
				startActivity(inten);
			}
		});
		forum_review_nick_tv.setText(dataModel.thread.author.getDisplayName());
		forum_review_time_tv.setText(UtilsDate
				.formatUnixStamp(dataModel.thread.dateline));
		// The stamp is reset first. digest "1" shows the essence stamp and displayorder "1" shows
		// the top stamp. When both are "1", the top stamp wins because it is set last.
		forum_review_stamper.setVisibility(View.GONE);
		if ("1".equals(dataModel.thread.digest)) {
			forum_review_stamper
					.setImageResource(R.drawable.forum_review_essence_min);
			forum_review_stamper.setVisibility(View.VISIBLE);
		}
		if ("1".equals(dataModel.thread.displayorder)) {
			forum_review_stamper
					.setImageResource(R.drawable.forum_review_top_min);
			forum_review_stamper.setVisibility(View.VISIBLE);
		}

		// Sex "1" maps to the male icon and "2" to the female icon. Any other value hides the
		// icon.
		if ("1".equals(dataModel.thread.author.sex)) {
			forum_review_sex.setImageResource(R.drawable.sex_m);
		} else if ("2".equals(dataModel.thread.author.sex)) {
			forum_review_sex.setImageResource(R.drawable.sex_f);
		} else {
			forum_review_sex.setVisibility(View.GONE);
		}

		// The body goes from BBCode to HTML, then to a Spanned with smiley images. If the result
		// is empty, the text view is hidden.
		String str = BBCodeHelper.processBBCode(dataModel.thread.message);
		Spanned spanned = Html.fromHtml(str, new SmileyImageGetter(
				F0_ForumThreadDetailActivity.this), null);
		if (!TextUtils.isEmpty(spanned)) {
			forumContextTv.setText(spanned);
		} else {
			forumContextTv.setVisibility(View.GONE);
		}

		updateReplies();
		photo_layout.removeAllViews();
		// Every click listener shares this one list, which holds all attachment paths once the
		// loop ends. So each listener opens the full gallery at its own index i.
		final ArrayList<String> photoList = new ArrayList<String>();
		for (int i = 0; i < dataModel.thread.attachments.size(); i++) {
			photoList.add(dataModel.thread.attachments.get(i).attachment);
			View attachmentView = View.inflate(this,
					R.layout.forum_thread_attachment_item, null);

			ImageView img_forum_comment_item = (ImageView) attachmentView
					.findViewById(R.id.img_forum_comment_item);

			AiduoduoUtils.displayImage(UrlUtils.fullScreenWidthPicture(dataModel.thread.attachments
					.get(i).attachment), img_forum_comment_item);
			img_forum_comment_item.setVisibility(View.VISIBLE);
			img_forum_comment_item.setOnClickListener(intoPhotoZoom(
					dataModel.thread.subject, i, photoList));
			photo_layout.addView(attachmentView);
			
			if(viewToShare == null){
				viewToShare = img_forum_comment_item;			
			}
		}

		// The like button shows the favorite state returned with the detail.
		if (dataModel.is_fav) {
			btn_forum_detail_like.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.tj_red));
		} else {
			btn_forum_detail_like.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.tj));
		}
		// A closed thread (closed == 1) hides the reply bar and shows the closed badge instead.
		if (dataModel.thread.closed == 1) {
			reply_rlayout.setVisibility(View.GONE);
			post_closed.setVisibility(View.VISIBLE);
		}
		if (AiduoduoApp.user != null && AiduoduoApp.user.id == dataModel.thread.author.id) {

		}

	}

	/**
	 * Opens the zoom screen at the tapped index, passing the whole path list as a Serializable
	 * extra.
	 */
	private View.OnClickListener intoPhotoZoom(final String title,final int i,final List<String> attachments) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(F0_ForumThreadDetailActivity.this,
						PhotoZoomAcitivity.class);
				intent.putExtra("title", title);
				intent.putExtra("position", i);
				intent.putExtra("photoList", (Serializable) attachments);
				startActivity(intent);
			}
		};
	}

	/**
	 * The count text uses the server's thread.replies, not comments.size(). Both spinners are
	 * stopped because this runs after either a refresh or a load-more.
	 */
	private void setPostComments() {
		forum_reivew_reviewcount.setText(dataModel.thread.replies + "条评论");
		commentAdapter.notifyDataSetChanged();
		comment_list.stopLoadMore();
		comment_list.stopRefresh();
	}

	/**
	 * Empties the list at once, requests the detail, then requests the first comment page (last_id
	 * null) after 1000 ms. The delay gives the detail request time to fill dataModel.thread, whose
	 * author id the only-author filter reads.
	 */
	@Override
	public void onRefresh(int id) {
		comments.clear();
		commentAdapter.notifyDataSetChanged();
		dataModel.fetchThreadDetail(thread_id);				
		last_id = null;
		comment_list.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The author id is used only when the filter is on and the id is not null;
				// otherwise 0 is sent. For example, author id "57" sends 57.
				dataModel.fetchThreadComment(thread_id, isOnlySeeLZ&&dataModel.thread.author.id!=null?Integer.parseInt(dataModel.thread.author.id):0, last_id);
			}
		}, 1000);
	}

	@Override
	public void onLoadMore(int id) {
		// Requests the page after last_id, with the same only-author filter as onRefresh.
		dataModel.fetchThreadComment(thread_id, isOnlySeeLZ?Integer.parseInt(dataModel.thread.author.id):0, last_id);
	}

	/**
	 * A count of zero or less shows the no-comments text. A count of 5 shows "5条评论".
	 */
	private void updateReplies() {
		int replycount = dataModel.thread.replies;
		if (replycount <= 0) {
			forum_reivew_reviewcount.setText("暂无评论");
		} else {
			forum_reivew_reviewcount.setText(replycount + "条评论");
		}
	}

	/**
	 * Posts optimistically. The comment is appended and counted right away, and the success toast
	 * appears before the server answers. The send button stays disabled until the
	 * "/forum/post_add_comment" response. The local comment has no id, so its row shows no delete
	 * option.
	 */
	private void postComment() {
		reply_send.setText("评论中");
		reply_send.setEnabled(false);
		THREADCOMMENT comment = new THREADCOMMENT();
		comment.dateline = String.valueOf(UtilsDate.getCurrentUtcTime());
		comment.message = ViewUtils.convertContent(reply_edit.getText());
		comment.author = AiduoduoApp.user;
		comments.add(comment);
		dataModel.thread.replies = dataModel.thread.replies + 1;
		updateReplies();
		commentAdapter.notifyDataSetChanged();
		dataModel.saveComment(dataModel.thread, comment);
		Toast.makeText(this, "评论成功!", Toast.LENGTH_SHORT).show();
		imm.hideSoftInputFromWindow(reply_edit.getWindowToken(), 0);
		reply_edit.setText("");
		reply_edit.setHint("写评论...");
		closeGridView();
		// Stacking from the bottom with always-scroll keeps the newly added comment, at the end of
		// the list, in view.
		comment_list.setStackFromBottom(true);
		comment_list.setTranscriptMode(XListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
	}

	/**
	 * Binds each comment row, rebuilding its nested replies on every bind. Rows are recycled, so
	 * each binding must set the delete button's state again.
	 */
	class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(F0_ForumThreadDetailActivity.this,
						R.layout.forum_thread_comment_item, null);
			}
			TextView tv_comment_message = (TextView) convertView
					.findViewById(R.id.tv_comment_message);
			ImageView img_forum_comment_portrait = (ImageView) convertView
					.findViewById(R.id.img_forum_comment_portrait);
			TextView tv_comment_author = (TextView) convertView
					.findViewById(R.id.tv_comment_author);
			TextView tv_comment_dateline = (TextView) convertView
					.findViewById(R.id.tv_comment_dateline);

			TextView txt_comment_floor = (TextView) convertView
					.findViewById(R.id.txt_comment_floor);
			Button btn_comment_reply = (Button) convertView
					.findViewById(R.id.btn_comment_reply);

			TextView delect_comment = (TextView) convertView
					.findViewById(R.id.delect_comment);

			View views_sub_comments = convertView
					.findViewById(R.id.views_sub_comments);
			if (AiduoduoApp.user == null) {
				btn_comment_reply.setVisibility(View.GONE);
			}
			LinearLayout view_sub_comments = (LinearLayout) convertView
					.findViewById(R.id.view_sub_comments);
			final THREADCOMMENT comment = comments.get(position);
			// Recycled rows still hold the previous comment's reply views, so they are cleared
			// first.
			view_sub_comments.removeAllViews();
			if (comment.subcomments != null && comment.subcomments.size() > 0) {
				for (THREADCOMMENT tc : comment.subcomments) {
					View viewItem = View.inflate(
							F0_ForumThreadDetailActivity.this,
							R.layout.forum_thread_comment_replyitem, null);
					TextView tv_scomment_author = (TextView) viewItem
							.findViewById(R.id.tv_scomment_author);
					TextView tv_scomment_message = (TextView) viewItem
							.findViewById(R.id.tv_scomment_message);
					TextView tv_scomment_date = (TextView) viewItem
							.findViewById(R.id.tv_scomment_date);
					tv_scomment_author.setText(tc.author
							.getDisplayName());
					tv_scomment_message.setText(Html.fromHtml("\t"
							+ BBCodeHelper.processBBCode(tc.message),
							new SmileyImageGetter(
									F0_ForumThreadDetailActivity.this), null));
					tv_scomment_date.setText(UtilsDate
							.formatUnixStamp(tc.dateline));
					view_sub_comments.addView(viewItem);
				}
				views_sub_comments.setVisibility(View.VISIBLE);
			} else {
				views_sub_comments.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(comment.author.portrait)) {
				img_forum_comment_portrait
						.setImageResource(R.drawable.no_portrait);
			} else {
				AiduoduoUtils.displayImage(
						UrlUtils.fullPortraitUrl(comment.author.portrait),
						img_forum_comment_portrait);
			}
			img_forum_comment_portrait
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent inten = new Intent(
									F0_ForumThreadDetailActivity.this,
									MyPostActivity.class);
							inten.putExtra("user_id", comment.author.id);
							inten.putExtra("displayname", comment.author.getDisplayName());
							startActivity(inten);
						}

					});
			tv_comment_author.setText(comment.author.getDisplayName());
			tv_comment_dateline.setText(UtilsDate
					.formatUnixStamp(comment.dateline));
			// The first three floors get named labels. Every later position shows position + 1
			// followed by "楼", so position 3 shows "4楼".
			if (position == 0) {
				txt_comment_floor.setText("沙发");
			} else if (position == 1) {
				txt_comment_floor.setText("板凳");
			} else if (position == 2) {
				txt_comment_floor.setText("地板");
			} else {
				txt_comment_floor.setText((position + 1) + "楼");
			}
			tv_comment_message.setText(Html.fromHtml("\t"
					+ BBCodeHelper.processBBCode(comments.get(position).message),
					new SmileyImageGetter(F0_ForumThreadDetailActivity.this),
					null));
			btn_comment_reply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Passes the floor as a 1-based string; replyComment converts it back to a
					// 0-based index.
					replyComment(comment, String.valueOf(position + 1));
				}

			});

			// Delete is offered only for comments that have a server id and whose author is the
			// logged-in user. Otherwise the listener is cleared and the button hidden, so a
			// recycled row cannot delete the wrong comment.
			if (!TextUtils.isEmpty(comments.get(position).id)
					&& AiduoduoApp.user != null
					&& AiduoduoApp.user.id.equals(
							comments.get(position).author.id)) {
				if (!TextUtils.isEmpty(comments.get(position).id)) {
					delect_comment.setVisibility(View.VISIBLE);
				}
				delect_comment.setOnClickListener(new View.OnClickListener() {
					DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Comments with replies are refused with a toast. Otherwise the delete
							// request is sent, the row is removed and the reply count is
							// decremented, but never below zero: a count of 0 stays 0.
							if (comments.get(position).subcomments != null
									&& comments.get(position).subcomments
											.size() > 0) {
								Toast.makeText(
										F0_ForumThreadDetailActivity.this,
										"该评论下面有回复,请联系管理员删除!",
										Toast.LENGTH_SHORT).show();
							} else {
								dataModel
										.delectComment(comments.get(position).id);
								comments.remove(position);
								commentAdapter.notifyDataSetChanged();
								dataModel.thread.replies = (dataModel.thread.replies) == 0 ? 0
										: dataModel.thread.replies - 1;
								updateReplies();
							}
						}
					};

					@Override
					public void onClick(View arg0) {
						Dialog dialog = new AlertDialog.Builder(
								F0_ForumThreadDetailActivity.this)
								.setMessage("是否删除该评论?").setPositiveButton("删除",
										positiveListener).setNegativeButton("取消",
										null).create();
						dialog.show();
					}
				});
			} else {
				delect_comment.setOnClickListener(null);
				delect_comment.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * The comment being replied to. onActivityResult adds the new reply to its subcomments.
	 */
	private THREADCOMMENT lastTarget = null;

	/**
	 * Puts the target in the shared ObjectShares.lastComment slot and opens the reply screen with
	 * the thread, forum and 0-based position; the result comes back under Result_Comment.
	 */
	private void replyComment(THREADCOMMENT target, String floor) {
		if (AiduoduoApp.user != null) {
			lastTarget = target;
			ObjectShares.lastComment = target;
			Intent it = new Intent(this,
					F0_ForumThreadCommentReplyActivity.class);
			it.putExtra("thread_id", dataModel.thread.id);
			it.putExtra("forum_id", dataModel.thread.fid);
			it.putExtra("position", Integer.parseInt(floor) - 1);
			startActivityForResult(it, Result_Comment);
		} else {
			Toast.makeText(this, "请先登录，再评论", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * On RESULT_OK, the comment then held in ObjectShares.lastComment is added to lastTarget's
	 * subcomments, which are created if missing. The shared slot is then cleared.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Result_Comment && resultCode == RESULT_OK) {
			THREADCOMMENT comment = ObjectShares.lastComment;
			if (lastTarget != null) {
				if (lastTarget.subcomments == null) {
					lastTarget.subcomments = new ArrayList<THREADCOMMENT>();
				}
				lastTarget.subcomments.add(comment);
				commentAdapter.notifyDataSetChanged();
			}
			ObjectShares.lastComment = null;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Flips the favorite state and the button at once, then sends the new state to the server.
	 */
	private void toggleLike() {
		if (AiduoduoApp.user == null) {
			Toast.makeText(this, "请先登录.", Toast.LENGTH_SHORT).show();
			return;
		}
		dataModel.is_fav = !dataModel.is_fav;
		if (dataModel.is_fav) {
			btn_forum_detail_like.setBackgroundResource(R.drawable.tj_red);
		} else {
			btn_forum_detail_like.setBackgroundResource(R.drawable.tj);
		}
		if (AiduoduoApp.user != null) {
			dataModel.setFavorite(thread_id, AiduoduoApp.user, dataModel.is_fav);
		}
	}
	
	private SmileyGridViewAdapter faceAdapter;

	/**
	 * Acts on ACTION_DOWN only and returns false, so the buttons still get their normal touch
	 * handling. Opening either the smiley grid or the quick-reply list hides the other.
	 */
	class MyOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				switch (v.getId()) {
				case R.id.btn_face: // 显示/隐藏表情布局
					if (AiduoduoApp.user == null) {
						Toast.makeText(F0_ForumThreadDetailActivity.this, "请先登录",
								Toast.LENGTH_SHORT).show();
					} else {
						if (faces_gv.getVisibility() == View.VISIBLE) {
							closeGridView();
							common_expression_layout.setVisibility(View.GONE);
						} else {
							showGridView();
							common_expression_layout.setVisibility(View.GONE);
						}
					}
					break;
				case R.id.commen_expression: // 显示/隐藏常用表情
					if (AiduoduoApp.user == null) {
						Toast.makeText(F0_ForumThreadDetailActivity.this, "请先登录",
								Toast.LENGTH_SHORT).show();
					} else {
						if (common_expression_layout.getVisibility() == View.VISIBLE) {
							common_expression_layout.setVisibility(View.GONE);
							closeGridView();
						} else {
							common_expression_layout.setVisibility(View.VISIBLE);
							closeGridView();
						}
					}
					break;
				}
			}
			return false;
		}
	}

	/**
	 * Fetches the smileys again if the static list is empty, and hides the soft keyboard so the
	 * grid has room.
	 */
	private void showGridView() {
		if (ForumModel.smileyList == null || ForumModel.smileyList.size() <= 0) {
			dataModel.fetchFaceList(this);
		}
		imm.hideSoftInputFromWindow(reply_edit.getWindowToken(), 0); // 隐藏软键盘
		faces_gv.setVisibility(View.VISIBLE);
	}

	private void closeGridView() {
		faces_gv.setVisibility(View.GONE);
	}

	/**
	 * Clears the shared image loader's memory cache when the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AiduoduoApp.imageLoader.clearMemoryCache();
		System.gc();
	}


	/**
	 * Caches the row views in the convertView tag so lookups happen only once per row.
	 */
	class expressionHolder {
		RelativeLayout expression_layout;
		TextView textview;
	}

	class commonExpresssionAdapter extends BaseAdapter {

		List<String> expressionList = new ArrayList<String>();

		/**
		 * A null argument is ignored and the old list kept. Otherwise the adapter uses the given
		 * list object directly.
		 */
		public void setData(ArrayList<String> data) {
			if (data != null) {
				expressionList = data;
			}
		}

		@Override
		public int getCount() {
			return expressionList.size();
		}

		@Override
		public Object getItem(int position) {
			return expressionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// When a row is reused, this new holder is replaced by the one stored in the tag.
			expressionHolder holder = new expressionHolder();
			if (convertView != null) {
				holder = (expressionHolder) convertView.getTag();
			} else {
				convertView = View.inflate(F0_ForumThreadDetailActivity.this,
						R.layout.common_expression_item, null);
				holder.expression_layout = (RelativeLayout) convertView
						.findViewById(R.id.expression_layout);
				holder.textview = (TextView) convertView
						.findViewById(R.id.textview);
				convertView.setTag(holder);
			}
			holder.textview.setText(expressionList.get(position));
			holder.expression_layout
					.setOnClickListener(returnExpressionListener(
							expressionList, position));
			return convertView;
		}
	}

	/**
	 * Appends the phrase at the end of the reply box, not at the cursor, then hides the list and
	 * moves the cursor to the end.
	 */
	public View.OnClickListener returnExpressionListener(
			final List<String> data, final int position) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				reply_edit.getText().append(data.get(position));
				common_expression_layout.setVisibility(View.GONE);
				// 光标移到末尾
				setSelectionPosition(reply_edit);
			}
		};
	}

	// 将光标移到编辑框末尾
	public void setSelectionPosition(EditText editText) {
		// An EditText's text is normally Spannable. The check skips moving the cursor when it is
		// not.
		CharSequence text = editText.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	/**
	 * Ignores positions beyond recommendGoods. It opens the product only for a non-empty,
	 * all-digit id: "1024" opens, while "" or "a1" shows a toast.
	 */
	class RecomendGalleryItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			if (dataModel.recommendGoods != null
					&& dataModel.recommendGoods.size() > position) {
				SIMPLEGOODS goods = dataModel.recommendGoods.get(position);
				if (!TextUtils.isEmpty(goods.id) && TextUtils.isDigitsOnly(goods.id)) {
					Intent intent = new Intent(
							F0_ForumThreadDetailActivity.this,
							B2_ProductDetailActivity.class);
					intent.putExtra("good_id", goods.id);
					if (goods.name != null) {
						intent.putExtra("good_title", goods.name);
					}
					startActivity(intent);
				} else {
					Toast.makeText(F0_ForumThreadDetailActivity.this,
							"没有找到商品ID.", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
