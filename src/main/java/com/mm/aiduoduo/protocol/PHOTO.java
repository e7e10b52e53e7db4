/*
 * Thumbnail and full image addresses with hand-written JSON conversion.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class PHOTO extends Model {
	public String thumb;
	public String url;

	/**
	 * A null object leaves the fields unchanged. optString turns missing keys into empty strings
	 * rather than null.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null)
			return;

		thumb = jsonObject.optString("thumb");
		url = jsonObject.optString("url");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("thumb", thumb);
		jsonObject.put("url", url);
		return jsonObject;
	}
}
