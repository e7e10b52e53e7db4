/*
 * Fetches, creates and updates the current user's account over JSON requests and caches the
 * profile. getUserInfo and firstUserInfo copy profile fields into the private "userInfo"
 * SharedPreferences, publish the user on AiduoduoApp.user and bind push for the user's id.
 * firstUserInfo also writes the server's uid into the SESSION singleton, which the other requests
 * serialize as sessionstr. checkInDays starts at 0 and only goCheckIn sets it from the server, so
 * checkIn's increment builds on whatever goCheckIn last loaded. Listeners learn of results through
 * OnMessageResponse and then read the public fields.
 */
package com.mm.aiduoduo.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.external.androidquery.callback.AjaxCallback;
import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BaseModel;
import com.mm.BeeFramework.view.MyProgressDialog;
import com.mm.aiduoduo.AiduoduoApp;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.protocol.SESSION;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.protocol.USER;
import com.mm.aiduoduo.protocol.userinfoResponse;
import com.mm.aiduoduo.sys.AiduoduoCallback;
import com.mm.aiduoduo.sys.JSONContext;
import com.mm.aiduoduo.util.AiduoduoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoModel extends BaseModel {
	
	public static final int RANK_LEVEL_NORMAL = 0;
	public static final int RANK_LEVEL_VIP = 1;
	
	public USER user;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	public int checkInDays=0;
	public int hasChecked=0;
	public List<String> checkInTips=new ArrayList<String>();
	public List<String> checkedDays=new ArrayList<String>();
	public int checkinPoints=0;
	public String checkinPhoneFee;
	/**
	 * The editor is created once here and reused by every callback, and each success path ends
	 * with commit, which writes synchronously.
	 */
	public UserInfoModel(Context context) {
		super(context);
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = shared.edit();
	}

	public void getUserInfo() {
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// The base model's callback runs first for every response, failed ones included,
				// before any parsing.
				UserInfoModel.this.callback(url, jo, status);
				try {
					userinfoResponse userInfoResponse = new userinfoResponse();					
					userInfoResponse.fromJson(jo);
					// Listeners are notified only on success here, so a failed status or a null
					// body produces no OnMessageResponse call, unlike in firstUserInfo.
					if (jo != null && userInfoResponse.status.succeed == 1) {
						user = userInfoResponse.data;
						// The uid is taken from user.id here, whereas firstUserInfo stores
						// session.uid under the same key.
						editor.putString("uid", user.id);
						editor.putString("email", user.email);
						editor.putString("name", user.name);
						editor.putString("nickname", user.nickname);
						editor.putString("portrait", user.portrait);
						editor.putString("bgimg", user.bgimg);
						editor.commit();
						AiduoduoApp.user = user;

						AiduoduoApp.bindPush(user.id);

						// This runs after AiduoduoApp.user is set, so listeners that read it see
						// the new profile.
						OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};		

		Map<String, String> params = new HashMap<String, String>();
		params.put("sessionstr", SESSION.getInstance().toJsonString());
		params.put("device_id", AiduoduoUtils.getDeviceId());
		params.put("regsource", AiduoduoApp.getChannelInfo());
		cb.url("/user/info").type(JSONObject.class).params(params);
		aq.ajax(cb);
	}

	/**
	 * Sends only the device id and channel, with no sessionstr, and the uid for the SESSION
	 * singleton comes back in this response's data.session.
	 */
	public void firstUserInfo(){
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject jo,
								 AjaxStatus status) {
				UserInfoModel.this.callback(url, jo, status);
				if (jo != null) {
					try {
						STATUS state = JSONContext.instance().parseItem(
								jo.getJSONObject("status"), STATUS.class);
						if (state != null && state.succeed == 1) {
							SESSION session =JSONContext.instance().parseItem(jo.getJSONObject("data").getJSONObject("session"),SESSION.class);
							// The uid is written before the preferences and the push binding, so
							// later requests built from SESSION.getInstance() carry it.
							SESSION.getInstance().uid=session.uid;
							USER user =JSONContext.instance().parseItem(jo.getJSONObject("data").getJSONObject("user"),USER.class);
							editor.putString("uid", session.uid);
							editor.putString("email", user.email);
							editor.putString("name", user.name);
							editor.putString("nickname", user.nickname);
							editor.putString("portrait", user.portrait);
							editor.putString("bgimg", user.bgimg);
							editor.commit();
							AiduoduoApp.user = user;
							AiduoduoApp.bindPush(user.id);
						}
						// Unlike getUserInfo, this notifies listeners of every non-null response,
						// including a failed status, so they must check the status themselves.
						OnMessageResponse(url, jo, status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};

		Map<String, String> params = new HashMap<String, String>();
		params.put("device_id", AiduoduoUtils.getDeviceId());
		params.put("regsource", AiduoduoApp.getChannelInfo());
		cb.url("/user/first").type(JSONObject.class).params(params);
		aq.ajax(cb);

	}

	/**
	 * The callback body is empty, so the response is neither parsed nor passed to listeners.
	 */
	public void updatePhoneNumber(String phone,String ucallid){
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
			}
		};


		Map<String, String> params = new HashMap<String, String>();
		params.put("sessionstr", SESSION.getInstance().toJsonString());
		params.put("phone", phone);
		params.put("ucallid",ucallid);
		cb.url("/user/update_phone").type(JSONObject.class).params(params);
		aq.ajax(cb);
	}

	public void goCheckIn(){
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					if (jo != null) {
						STATUS state = JSONContext.instance().parseItem(
								jo.getJSONObject("status"), STATUS.class);
						if (state != null && state.succeed == 1) {
							// optInt yields 0 when "days" or "has_checked" is missing. A missing
							// "tips" or "check_in_days" array throws JSONException, which is
							// printed and skips OnMessageResponse.
							checkInDays = jo.getJSONObject("data").optInt("days");
							hasChecked = jo.getJSONObject("data").optInt("has_checked");
							checkInTips = JSONContext.instance().parseList(jo.getJSONObject("data").getJSONArray("tips"), String.class);
							checkedDays = JSONContext.instance().parseList(jo.getJSONObject("data").getJSONArray("check_in_days"), String.class);
						}
						OnMessageResponse(url, jo, status);
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionstr", SESSION.getInstance().toJsonString());
		cb.url("/user/gocheckin").type(JSONObject.class).params(params);
		aq.ajax(cb);
	}

	public void checkIn(){
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					if (jo != null) {
						STATUS state = JSONContext.instance().parseItem(
								jo.getJSONObject("status"), STATUS.class);
						if (state != null && state.succeed == 1) {
							// optInt and optString default to 0 and "" when "jf" or "hf" is
							// absent.
							checkinPoints=jo.getJSONObject("data").optInt("jf");
							checkinPhoneFee=jo.getJSONObject("data").optString("hf");
							// The day count is advanced locally rather than fetched again. For
							// example, 4 days loaded by goCheckIn becomes 5 after a successful
							// check-in, and a second successful call would make it 6.
							checkInDays++;
						}
						OnMessageResponse(url, jo, status);
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionstr", SESSION.getInstance().toJsonString());
		cb.url("/user/checkin").type(JSONObject.class).params(params);
		// Shows a dialog with the hold_on string while the request runs, so mContext.get() must
		// still return a context at this point.
		MyProgressDialog pd=new MyProgressDialog(mContext.get(),mContext.get().getResources().getString(R.string.hold_on));
		aq.progress(pd.mDialog).ajax(cb);
	}
}
