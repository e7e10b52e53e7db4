/*
 * Response status; the models treat succeed equal to 1 as success.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class STATUS extends Model {
	public int succeed;
	public String error_desc;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null)
			return;

		// optInt gives 0 for a missing key, which the models count as failure.
		succeed = jsonObject.optInt("succeed");
		error_desc = jsonObject.optString("error_desc");
	}
}
