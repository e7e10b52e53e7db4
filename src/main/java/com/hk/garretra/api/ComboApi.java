/*
 * Queries the user's service plans. query builds a signed "get-comboinfo" message and posts it
 * through ApiBase.post. It then replaces the held ComboResponse with a fresh one before
 * parseResponse fills it, so each call starts from the failure defaults and an empty combos list.
 * Each element of the reply's comboinfo array becomes one ServiceItem, appended in array order.
 */
package com.hk.garretra.api;

import android.content.Context;

import com.hk.garretra.device.DeviceInfo;
import com.hk.garretra.model.ServiceItem;
import com.hk.garretra.resolve.HashUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComboApi extends ApiBase {
	
	private ComboResponse response = new ComboResponse(this);
	
	public ComboApi() {
	}
	
	private JSONObject buildRequest(Context context, String serviceNumber) {
		JSONObject data = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject message = new JSONObject();
		try {
			data.put("method", "get-comboinfo");
			data.put("unumber", DeviceInfo.getUserNumber(context));
			data.put("soft", DeviceInfo.getSoftName());
			// comboid is added only for a non-null, non-empty serviceNumber; otherwise the request
			// omits it.
			if (serviceNumber != null && serviceNumber.length() > 0) {
				data.put("comboid", serviceNumber);
			}
			if (DeviceInfo.getExpandSuffix(context).length() > 0) {
				data.put("expandid", DeviceInfo.getChannelId(context) + "-" + DeviceInfo.getExpandSuffix(context));
			}
			// Signed after every data field is in place; any field put into data later would not
			// be covered by the sign.
			String sign = HashUtil.shortDigest(data.toString(), DeviceInfo.getSignKey());
			body.put("type", "cb-service");
			body.put("sign", sign);
			body.put("data", data);
			message.put("header", ApiBase.buildHeader());
			message.put("body", body);
		} catch (JSONException ex) {
			message = null;
		}
		return message;
	}
	
	public ComboResponse query(Context context, String serviceNumber) {
		JSONObject request = buildRequest(context, serviceNumber);
		JSONObject response = post(request);
		// A fresh response stops combos from piling up across calls and makes missing fields show
		// the "failed" defaults.
		this.response = new ComboResponse(this);
		this.parseResponse(response);
		return this.response;
	}
	
	protected void parseResponse(JSONObject jsonObject) {
		// 解析套餐返回信息
		try {
			if (jsonObject.has("result")) {
				this.response.result = jsonObject.getString("result");
			}
			if (jsonObject.has("desc")) {
				this.response.desc = jsonObject.getString("desc");
			}
			// Items are built one per array element; keys absent in an element leave that
			// ServiceItem field as its constructor set it.
			if (jsonObject.has("comboinfo")) {
				JSONArray jinfos = jsonObject.getJSONArray("comboinfo");
				for (int i = 0; i < jinfos.length(); i++) {
					JSONObject jinfo = jinfos.getJSONObject(i);
					ServiceItem item = new ServiceItem();
					if (jinfo.has("comboid")) {
						item.comboId = jinfo.getInt("comboid");
					}
					if (jinfo.has("comboname")) {
						item.comboName = jinfo.getString("comboname");
					}
					if (jinfo.has("minute")) {
						item.minute = jinfo.getInt("minute");
					}
					if (jinfo.has("usedminute")) {
						item.usedMinute = jinfo.getInt("usedminute");
					}
					if (jinfo.has("remaindermin")) {
						item.remainderMinute = jinfo.getInt("remaindermin");
					}
					if (jinfo.has("starttime")) {
						item.startTime = jinfo.getString("starttime");
					}
					if (jinfo.has("endtime")) {
						item.endTime = jinfo.getString("endtime");
					}
					if (jinfo.has("combolimit")) {
						item.comboLimit = jinfo.getString("combolimit");
					}
					if (jinfo.has("money")) {
						// money is read as a double, while the minute counts are read as ints.
						item.money = jinfo.getDouble("money");
					}
					if (jinfo.has("startdate")) {
						item.startDate = jinfo.getString("startdate");
					}
					if (jinfo.has("enddate")) {
						item.endDate = jinfo.getString("enddate");
					}
					if (jinfo.has("combodesc")) {
						item.comboDesc = jinfo.getString("combodesc");
					}
					// An item is appended only after all its keys are read. An exception part way
					// through, such as a non-numeric minute, drops that item and every later one,
					// but keeps the ones already added.
					this.response.combos.add(item);
				}
			}
		} catch (Exception ex) {			
		}
	}
}
