/*
 * Runs the shake-for-a-prize screen. A shake from ShakeListener starts the panel animation, plays
 * the first sound and stops detection. Two seconds later it plays the second sound and calls
 * shakeModel.shake(). When the "/shake" response arrives, detection restarts and show_result_area
 * gets a forum thread card, a goods card or a toast, read from ShakeModel's static fields. A
 * worker thread loads the sound ids into soundPoolMap, so each play call first checks that its key
 * exists.
 */
package com.mm.aiduoduo.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.BeeFramework.view.ToastView;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.listener.OnFormThreadDetailClickListener;
import com.mm.aiduoduo.model.ShakeModel;
import com.mm.aiduoduo.protocol.FORUMTHREAD;
import com.mm.aiduoduo.protocol.SIMPLEGOODS;
import com.mm.aiduoduo.util.AiduoduoUtils;
import com.mm.aiduoduo.util.UrlUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class ShakeActivity extends BaseTopViewActivity implements
		BusinessResponse {

	/**
	 * Stopped on every shake and restarted only in OnMessageResponse, so each shake leads to at
	 * most one request.
	 */
	ShakeListener mShakeListener = null;
	Vibrator mVibrator;
	private SoundPool sndPool;
	/**
	 * Key 0 holds the shake sound and key 1 the match sound. Each entry appears only once its load
	 * call on the worker thread has returned.
	 */
	private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();

	private RelativeLayout mImgUp;
	private RelativeLayout mImgDn;
	private SlidingDrawer mDrawer;
	private Button mDrawerBtn;
	private LinearLayout show_result_area;

	private ShakeModel shakeModel;
	/**
	 * A new Handler is made on every shake and only the latest is kept. onDestroy clears its
	 * pending callbacks.
	 */
	private Handler hand;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shake_activity);
		super.initTopView();

		String title = getIntent().getStringExtra("title");
		// A missing or empty "title" extra falls back to the default heading.
		if (TextUtils.isEmpty(title)) {
			top_view_text.setText("撸一撸");
		} else {
			top_view_text.setText(title);
		}

		show_result_area = (LinearLayout) findViewById(R.id.show_result_area);
		// 获取系统振动服务
		mVibrator = (Vibrator) getApplication().getSystemService(
				VIBRATOR_SERVICE);
		// 获取动画对象
		mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);
		// 获取抽屉按钮
		mDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
		mDrawerBtn = (Button) findViewById(R.id.handle);

		// The handle's drawable follows the drawer state: the down image while open and the up
		// image while closed.
		mDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				mDrawerBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shake_report_dragger_down));
			}
		});
		// Drawer 收回后改变Drawer上按钮样式
		mDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				mDrawerBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shake_report_dragger_up));
			}
		});

		loadSound();

		// The listener only reacts to shakes. The request itself is made in the delayed runnable
		// below.
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

					public void onShake() {
						startAnim(); // 开始 摇一摇手掌动画
						// Stopping here ignores further shakes during the animation and the 2000
						// ms delay.
						mShakeListener.stop();
						if (soundPoolMap.containsKey(0)) {
							// Left and right volume are 1, priority 0, loop 0 (play once) and rate
							// 1.2, so the shake sound plays slightly fast.
							sndPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1.2f);
						}
						hand = new Handler();
						Runnable runnable = new Runnable() {
							@Override
							public void run() {
								if (soundPoolMap.containsKey(1)) {
									sndPool.play(soundPoolMap.get(1), 1, 1, 0, 0,
											1);
								}
								shakeModel.shake();
							}
						};
						// The 2000 ms delay matches the two 1000 ms halves of startAnim, so the
						// request goes out as the panels close.
						hand.postDelayed(runnable, 2000);
					}
				});

		// Assigned after the shake callback is registered. The runnable reads the field only when
		// it runs, so it sees this instance.
		shakeModel = new ShakeModel(this);
		shakeModel.addResponseListener(this);
	}

	// 异步加载 声音
	private void loadSound() {
		// At most two streams play at once, on the system audio stream.
		sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
		new Thread() {
			public void run() {
				// The two loads share one try block. If the first asset fails to open, the second
				// is never loaded and neither key is added.
				try {
					soundPoolMap.put(0, sndPool.load(
							getAssets().openFd("sound/shake_sound_male.mp3"),
							1));
					soundPoolMap.put(1, sndPool.load(
							getAssets().openFd("sound/shake_match.mp3"), 1));
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		}.start();
	};

	// 开始动画效果
	public void startAnim() {
		// 动画集合
		AnimationSet animup = new AnimationSet(true);
		// The first translation moves the upper panel up by half its own height over 0–1000 ms.
		// The second starts at 1000 ms and adds +0.5, so the panel is back at 0 at 2000 ms.
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimup0.setDuration(1000);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimup1.setDuration(1000);
		mytranslateanimup1.setStartOffset(1000);
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		mImgUp.startAnimation(animup);

		// 动画集合
		AnimationSet animdn = new AnimationSet(true);
		// The mirror of the upper panel: it moves down half its height, then back. Together the
		// panels part and close.
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimdn0.setDuration(1000);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimdn1.setDuration(1000);
		mytranslateanimdn1.setStartOffset(1000);
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		mImgDn.startAnimation(animdn);
	}

	// 播放手机震动
	public void startVibrato() {
		// The first 500 ms is a delay before the first 200 ms buzz, then another 500 ms pause and
		// a second 200 ms buzz.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); // 第一个｛｝里面是节奏数组，
																	// 第二个参数是重复起始下标，-1为不重复
	}

	public void shake_activity_back(View v) {
		finish();
	}

	/**
	 * Replays only the panel animation. No sound, no request and no change to the listener.
	 */
	public void linshi(View v) {
		startAnim();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		// Drops the pending delayed runnable, so no sound or shake request runs after the screen
		// is destroyed.
		if (hand != null) {
			hand.removeCallbacksAndMessages(null);
		}
		shakeModel.removeResponseListener(this);
		sndPool.release();
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
		// Responses to any other URL are ignored, and shake detection stays off for them.
		if (url.endsWith("/shake")) {
			mVibrator.cancel();
			mShakeListener.start();
			show_result_area.removeAllViews();
			// ShakeModel.thread is checked first, so when both thread and goods are set only the
			// thread card appears.
			if (ShakeModel.thread != null) {
				showThread(ShakeModel.thread);
			} else if (ShakeModel.goods != null) {
				showGoods(ShakeModel.goods);
			} else {
				ToastView toast = new ToastView(this, "这次没摇到啥，累不，休息不...");
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	/*
	 * 显示商品
	 */
	@SuppressWarnings("deprecation")
	private void showGoods(final SIMPLEGOODS goods) {
		// A null goods leaves the result area unchanged.
		if (goods != null) {
			show_result_area.removeAllViews();
			View show_area = LayoutInflater.from(this).inflate(
					R.layout.dialog_shake_prize_goods, null);
			ImageView imgGoods = (ImageView) show_area
					.findViewById(R.id.imgGoods);
			TextView textGoodsTitle = (TextView) show_area
					.findViewById(R.id.textGoodsTitle);
			TextView textPriceMsg = (TextView) show_area
					.findViewById(R.id.textPriceMsg);
			Button btnNoWant = (Button) show_area.findViewById(R.id.btnNoWant);
			Button btnAddShopcar = (Button) show_area
					.findViewById(R.id.btnAddShopcar);
			AiduoduoUtils.displayImage(goods.img, imgGoods);
			textGoodsTitle.setText(goods.name);
			// The zhekou_price value is shown with the "折" suffix appended.
			textPriceMsg.setText(goods.zhekou_price + "折");
			btnNoWant.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only hides the area. The card stays in the layout until the next result
					// calls removeAllViews.
					hideResultArea();
				}
			});
			btnAddShopcar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转至商品详情页面
					Intent it = new Intent(ShakeActivity.this, B2_ProductDetailActivity.class);
					// The product screen receives the goods id under the "good_id" extra.
					it.putExtra("good_id", goods.id);
					startActivity(it);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
			});
			show_result_area.addView(show_area);
			show_result_area.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * 显示论坛
	 */
	@SuppressWarnings("deprecation")
	private void showThread(final FORUMTHREAD thread) {
		if (thread != null) {
			show_result_area.removeAllViews();
			View show_area = LayoutInflater.from(this).inflate(
					R.layout.dialog_shake_prize_forum, null);
			ImageView imgForum = (ImageView) show_area
					.findViewById(R.id.imgForum);
			TextView textForumTitle = (TextView) show_area
					.findViewById(R.id.textForumTitle);
			TextView textJump = (TextView) show_area.findViewById(R.id.textJump);
			ImageView btnCloce = (ImageView) show_area
					.findViewById(R.id.btnCloce);
			// Only the first attachment gives the thumbnail. With no attachments, the image keeps
			// the layout's default.
			if(thread.attachments != null && thread.attachments.size() > 0){
				AiduoduoUtils.displayImage(UrlUtils.forumThumbImage(thread.attachments.get(0).attachment), imgForum);
			}
			textForumTitle.setText(thread.subject);
			btnCloce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideResultArea();
				}
			});
			// The jump text opens the thread through OnFormThreadDetailClickListener, using the
			// thread's id and subject.
			textJump.setOnClickListener(new OnFormThreadDetailClickListener(this, thread.id, thread.subject));
			show_result_area.addView(show_area);
			show_result_area.setVisibility(View.VISIBLE);
		}
	}

	private void hideResultArea() {
		// Hides without removing children. showGoods and showThread clear the area and make it
		// visible again.
		show_result_area.setVisibility(View.GONE);
	}

	@Override
	protected void closeme() {
		// Shake detection stops before the base class closes the screen.
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		super.closeme();
	}
}
