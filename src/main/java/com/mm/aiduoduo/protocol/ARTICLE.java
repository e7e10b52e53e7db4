/*
 * Maps an article's short title, id and title to the ARTICLE table and converts them to and from
 * JSON.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "ARTICLE")
public class ARTICLE extends Model {

	@Column(name = "short_title")
	public String short_title;

	/**
	 * The JSON key "id" is stored in column ARTICLE_id, and toJson writes it back under "id".
	 */
	@Column(name = "ARTICLE_id")
	public String id;
	
	@Column(name = "title")
	public String title;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		// A null object leaves the fields as they were, and missing keys become "" through
		// optString.
		if (jsonObject != null) {

			short_title = jsonObject.optString("short_title");

			id = jsonObject.optString("id");
			
			title = jsonObject.optString("title");
			
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();


		localItemObject.put("short_title", this.short_title);

		localItemObject.put("id", this.id);
		
		localItemObject.put("title", this.title);
		
		return localItemObject;
	}

}
