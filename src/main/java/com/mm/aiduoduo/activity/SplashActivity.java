/*
 * Shows the splash layout fading from 40% to full opacity over 1500 ms, then opens
 * AiduoduoMainActivity and finishes. While the fade runs, it starts the ad fetch and user data
 * load, and at animation start it fetches config and hot-selling items. The server list is fetched
 * only when not in debug mode. If the ad response arrives first, the first PLAYER whose
 * description is "splash" supplies the splash image.
 */
package com.mm.aiduoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.aiduoduo.AiduoduoApp;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.model.AdModel;
import com.mm.aiduoduo.model.HomeModel;
import com.mm.aiduoduo.protocol.PLAYER;
import com.mm.aiduoduo.util.AiduoduoUtils;
import com.mm.aiduoduo.util.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity implements BusinessResponse {

	private Context context;
	private ImageView img_splash;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View startView = View.inflate(this, R.layout.splash, null);
		setContentView(startView);

		context = this;

		img_splash = (ImageView) findViewById(R.id.img_splash);
		// Registering before fetchAd means the ad response reaches this activity.
		AdModel.getInstance().addResponseListener(this);
		AdModel.getInstance().fetchAd();
		UserUtils.fetchUserData();
		
		url = getIntent().getStringExtra("url");
		
		AlphaAnimation aa = new AlphaAnimation(0.4f, 1.0f);
		aa.setDuration(1500);
		startView.setAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				// Navigation depends only on the animation ending, not on the ad arriving.
				redirectto();
			}
			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
				if(!AiduoduoApp.IS_DEBUG){
					UserUtils.fetchServerList();
				}
				UserUtils.fetchConfig();
				HomeModel.getInstance().fetchHotSelling();
			}
		});

	}

	private void redirectto() {
		Intent intent = new Intent(this, AiduoduoMainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// The loop stops at the first "splash" entry, so any later matches are ignored.
		if(AdModel.getInstance().playersList!=null && AdModel.getInstance().playersList.size()>0){
			for(PLAYER p:AdModel.getInstance().playersList){
				if("splash".equals(p.description)){
					AiduoduoUtils.displayImage(p.photo.url, img_splash);
					break;
				}
			}
		}
		// Runs after every response, whether or not a splash image was found.
		AdModel.getInstance().removeAllResponseListener();
	}

}
