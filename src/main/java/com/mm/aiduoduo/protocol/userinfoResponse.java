/*
 * User info response parsed into a STATUS and a USER.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;
import com.mm.aiduoduo.sys.JSONContext;

import org.json.JSONException;
import org.json.JSONObject;

public class userinfoResponse extends Model {
	public STATUS status;
	public USER data;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null)
			return;

		// STATUS is filled by its own fromJson, while the USER goes through the JSONContext
		// parser. The status object is assigned even when the status key is missing.
		STATUS status = new STATUS();
		status.fromJson(jsonObject.optJSONObject("status"));
		this.status = status;
		data = JSONContext.instance().parseItem(jsonObject.optJSONObject("data"), USER.class);
	}
}
