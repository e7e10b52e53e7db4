/*
 * Search criteria that toJson turns into a JSON object with one key per field.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class FILTER extends Model {
	public String keywords;
	public String category_id;
	public String category_name;
	public String brand_id;
	public String brand_name;

	/**
	 * JSONObject.put removes a key whose value is null, so unset fields are left out. For example,
	 * setting only keywords gives a single-key object.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("keywords", keywords);
		jsonObject.put("category_id", category_id);
		jsonObject.put("category_name", category_name);
		jsonObject.put("brand_id", brand_id);
		jsonObject.put("brand_name", brand_name);
		return jsonObject;
	}
}
