/*
 * Loads app settings and the server list and writes them into app-wide static fields: getConfig
 * replaces AiduoduoApp.config and getServerList replaces AiduoduoAppConst.SERVER_URL. Both
 * requests run asynchronously through aq. Listeners are notified through OnMessageResponse only
 * when the response status has succeed equal to 1. The most recently constructed instance is kept
 * in a static field and returned by getInstance.
 */
package com.mm.aiduoduo.model;

import android.content.Context;
import android.util.Log;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BaseModel;
import com.mm.aiduoduo.AiduoduoApp;
import com.mm.aiduoduo.AiduoduoAppConst;
import com.mm.aiduoduo.protocol.CONFIG;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.sys.AiduoduoCallback;
import com.mm.aiduoduo.sys.JSONContext;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置信息（发帖门槛、快捷回复）及服务器列表
 */
public class ConfigModel extends BaseModel {
	private static final String TAG = "ConfigModel";
	private static ConfigModel instance;

	/**
	 * Returns null until a ConfigModel has been constructed; each later constructor call replaces
	 * the stored instance.
	 */
	public static ConfigModel getInstance() {
		return instance;
	}

	public ConfigModel(Context context) {
		super(context);
		instance = this;
	}

	public void getConfig() {
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				ConfigModel.this.callback(url, jo, status);
				try {
					if (jo != null) {
						STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
						if (s != null && s.succeed == 1) {
							AiduoduoApp.config = JSONContext.instance().parseItem(jo.getJSONObject("data"), CONFIG.class);
							OnMessageResponse(url, jo, status);
						}
					}
				} catch (JSONException e) {
					Log.w(TAG, e.getMessage());
				}
			}
		};
		cb.url("/config").type(JSONObject.class);
		aq.ajax(cb);
	}

	/**
	 * 服务器列表：第一个地址作为接口地址
	 */
	public void getServerList() {
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// Unlike getConfig, this callback does not first hand the response to the
				// inherited callback method.
				try {
					if (jo != null) {
						STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
						if (s != null && s.succeed == 1) {
							List<String> servers = JSONContext.instance().parseList(jo.getJSONArray("data"), String.class);
							// A null or empty list leaves SERVER_URL unchanged, yet listeners are
							// still notified. With two entries, only the first is used.
							if (servers != null && servers.size() > 0) {
								AiduoduoAppConst.SERVER_URL = servers.get(0);
							}
							OnMessageResponse(url, jo, status);
						}
					}
				} catch (JSONException e) {
					Log.w(TAG, e.getMessage());
				}
			}
		};
		cb.url("/server_list").type(JSONObject.class);
		aq.ajax(cb);
	}
}
