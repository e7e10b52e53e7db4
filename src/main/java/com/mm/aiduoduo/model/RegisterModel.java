/*
 * Registers a new user account. signup builds the form parameters and posts them. On a successful
 * response it puts the session uid into the shared SESSION instance, writes the returned user's
 * fields to the "userInfo" preferences, and sets that user as the app's current user. Listeners
 * are notified of every non-null response, and can check the parsed status in s to see whether the
 * signup succeeded.
 */
package com.mm.aiduoduo.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BaseModel;
import com.mm.aiduoduo.AiduoduoApp;
import com.mm.aiduoduo.protocol.SESSION;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.protocol.USER;
import com.mm.aiduoduo.sys.AiduoduoCallback;
import com.mm.aiduoduo.sys.JSONContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterModel extends BaseModel {

	/**
	 * Status parsed from the latest non-null signup response. Listeners read it to tell success
	 * from failure, because they are notified either way.
	 */
	public STATUS s;

	
    private SharedPreferences shared;
	private SharedPreferences.Editor editor;

	
    @SuppressWarnings("static-access")
	public RegisterModel(Context context) {
		super(context);
		// Both the private "userInfo" preferences and their editor are opened once here and reused
		// by every signup callback.
		shared = context.getSharedPreferences("userInfo",context.MODE_PRIVATE);
		editor = shared.edit();
	}

    @SuppressWarnings("rawtypes")
	public void signup(final USER user,String pswd, boolean isShowWarning) {
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// Runs the base callback before any parsing, whatever the response holds.
				RegisterModel.this.callback(url, jo, status);
				try {
					if (jo != null) {
						s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
						if (s != null && s.succeed == 1) {
							SESSION session = JSONContext.instance().parseItem(
									jo.getJSONObject("data")
											.getJSONObject("session"),
									SESSION.class);
							
							SESSION.getInstance().uid = session.uid;	
							
							// This local user is the one the server returned, and it shadows the
							// user argument. Its fields, not the submitted ones, are what get
							// stored and made current.
							USER user = JSONContext.instance().parseItem(jo.getJSONObject("data").getJSONObject("user"),USER.class);
							//登陆数据存入本地
							editor.putString("uid", session.uid);
							editor.putString("email", user.email);
							editor.putString("name", user.name);
							editor.putString("nickname", user.nickname);
							editor.putString("portrait", user.portrait);
							editor.putString("bgimg", user.bgimg);
							// commit writes synchronously. The stored uid comes from the session,
							// and the other fields come from the server's user.
							editor.commit();
							AiduoduoApp.user = user;
						}
						// Sits outside the success check, so listeners hear about failed signups
						// as well.
						OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", user.name);
		params.put("password", pswd);
		params.put("email", user.email);
		params.put("nickname", user.nickname);
		params.put("portrait", user.portrait);	
		params.put("sex", user.sex);	
		params.put("registertype", user.registertype);
		params.put("regsource",AiduoduoApp.getChannelInfo());
		// If the app already has a current user, its id is sent as olduid.
		if(AiduoduoApp.user != null) {
			params.put("olduid", AiduoduoApp.user.id);
		}
		
		cb.url("/user/signup").type(JSONObject.class).params(params);
		aq.ajax(cb);
	}
	
}
