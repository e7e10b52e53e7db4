/*
 * Banner item holding a PHOTO, a description, an action and a url, converted to and from JSON by
 * hand.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class PLAYER extends Model {
	public PHOTO photo;
	public String description;
	public String action;
	public int action_id;
	public String url;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null)
			return;

		// A new PHOTO is assigned even when photo is absent, so after parsing, photo is non-null
		// with unset fields. action_id becomes 0 when missing.
		PHOTO photo = new PHOTO();
		photo.fromJson(jsonObject.optJSONObject("photo"));
		this.photo = photo;
		description = jsonObject.optString("description");
		action = jsonObject.optString("action");
		action_id = jsonObject.optInt("action_id");
		url = jsonObject.optString("url");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// This step is skipped when photo is null, so a missing picture yields no photo key.
		if (photo != null)
			jsonObject.put("photo", photo.toJson());
		jsonObject.put("description", description);
		jsonObject.put("action", action);
		jsonObject.put("action_id", action_id);
		jsonObject.put("url", url);
		return jsonObject;
	}
}
