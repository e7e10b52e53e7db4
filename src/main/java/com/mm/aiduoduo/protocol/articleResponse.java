/*
 * Article response that fromJson fills with a STATUS and a text body.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class articleResponse extends Model {
	public STATUS status;
	public String data;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null)
			return;

		// status is replaced on every non-null input, so it is then never null; data becomes an
		// empty string when missing.
		STATUS status = new STATUS();
		status.fromJson(jsonObject.optJSONObject("status"));
		this.status = status;
		data = jsonObject.optString("data");
	}
}
