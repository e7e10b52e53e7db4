/*
 * Page number and page size, turned into JSON text by toJsonString.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class PAGINATION extends Model {
	public int page;
	public int count;

	/**
	 * Returns null if the JSONObject cannot be built; page 2 and count 10 give an object holding
	 * those two numbers.
	 */
	public String toJsonString() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("page", page);
			jsonObject.put("count", count);
			return jsonObject.toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
