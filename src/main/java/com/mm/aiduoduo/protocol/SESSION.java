/*
 * Lazily created, process-wide session holding the uid. The models send it as the JSON text from
 * toJsonString.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class SESSION extends Model {
	private static SESSION instance;

	public String uid;

	/**
	 * Creates an instance with a null uid on the first call; later calls return that same object.
	 */
	public static SESSION getInstance() {
		if (instance == null) {
			instance = new SESSION();
		}
		return instance;
	}

	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null)
			return;

		uid = jsonObject.optString("uid");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		return jsonObject;
	}

	/**
	 * Returns null if building the JSON fails. With a null uid the result is {}, because put drops
	 * null values.
	 */
	public String toJsonString() {
		try {
			return toJson().toString();
		} catch (JSONException e) {
			return null;
		}
	}

	// 作为请求参数发送时用JSON
	@Override
	public String toString() {
		return toJsonString();
	}
}
