/*
 * Stores a time and context pair in the EXPRESS table and copies both to and from JSON under the
 * same key names.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "EXPRESS")
public class EXPRESS extends Model {

	@Column(name = "time")
	public String time;

	@Column(name = "context")
	public String context;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		// Null input leaves both fields unchanged, and absent keys are read as "".
		if (jsonObject != null) {

			time = jsonObject.optString("time");

			context = jsonObject.optString("context");
			
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();


		// A null field is left out of the result, because org.json's put removes a key given null.
		localItemObject.put("time", this.time);

		localItemObject.put("context", this.context);
		
		return localItemObject;
	}

}
