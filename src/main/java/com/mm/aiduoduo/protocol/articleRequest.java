/*
 * Request for an article by id, optionally carrying a session.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class articleRequest extends Model {
	public SESSION session;
	public int article_id;

	public JSONObject toJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// The session key is omitted when session is null, while article_id is always written, as
		// 0 if unset.
		if (session != null)
			jsonObject.put("session", session.toJson());
		jsonObject.put("article_id", article_id);
		return jsonObject;
	}
}
