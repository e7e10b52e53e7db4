/*
 * Loads search helper data: suggested keywords, categories and filter tags. Each of the three
 * request methods fills its own public list in place. Every callback runs the base callback first
 * and does nothing more on a null response. On a success status it clears the list, adds the
 * parsed items when there are any, and then notifies listeners. The lists are replaced only on
 * success, so a failed or unparsable response leaves their contents untouched.
 */
package com.mm.aiduoduo.model;

import android.content.Context;
import android.text.TextUtils;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BaseModel;
import com.mm.aiduoduo.protocol.BRAND;
import com.mm.aiduoduo.protocol.CATEGORY;
import com.mm.aiduoduo.protocol.FILTER;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.sys.AiduoduoCallback;
import com.mm.aiduoduo.sys.JSONContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchModel extends BaseModel {
	
	/**
	 * Keywords filled by searchkeywords.
	 */
	public ArrayList<String> list = new ArrayList<String>();
	
	/**
	 * Categories filled by searchCategory.
	 */
	public ArrayList<CATEGORY> categoryArrayList = new ArrayList<CATEGORY>();
	
	public ArrayList<BRAND> brandArrayList = new ArrayList<BRAND>();
	
	/**
	 * Filter tags filled by searchFilterTags.
	 */
	public ArrayList<String> tagsList = new ArrayList<String>();

	public SearchModel(Context context) {
		super(context);

	}

	@SuppressWarnings("rawtypes")
	public void searchkeywords() {
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				SearchModel.this.callback(url, jo, status);
				if (jo == null)
					return;
				try {
					STATUS sta = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
					if( sta != null && sta.succeed == 1 ){
						List<String> keywordsListLocal = JSONContext.instance().parseList(jo.getJSONArray("data"), String.class);
						// The list is cleared even when the server returns no keywords, so an
						// empty result empties it, not leaves old entries.
						list.clear();
						if ( keywordsListLocal != null && keywordsListLocal.size() >0 ) {
							list.addAll(keywordsListLocal);
						}
						SearchModel.this.OnMessageResponse(url, jo, status);
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		cb.url("/searchKeywords").type(JSONObject.class);
		aq.ajax(cb);
	}
	
	
	@SuppressWarnings("rawtypes")
	public void searchCategory() {
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				SearchModel.this.callback(url, jo, status);
				if (jo == null)
					return;
				try {
					STATUS sta = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
					if( sta != null && sta.succeed == 1 ){
						List<CATEGORY> categoryArrayListLocal = JSONContext.instance().parseList(jo.getJSONArray("data"), CATEGORY.class);
						// The same clear-then-fill pattern as the keyword list. A null or empty
						// parsed list leaves categoryArrayList empty.
						categoryArrayList.clear();
						if ( categoryArrayListLocal != null && categoryArrayListLocal.size() >0 ) {
							categoryArrayList.addAll(categoryArrayListLocal);
						}
						SearchModel.this.OnMessageResponse(url, jo, status);
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		cb.url("/category").type(JSONObject.class);
		aq.ajax(cb);
	}
	

	
	@SuppressWarnings("rawtypes")
	public void searchFilterTags(FILTER filter) {
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				SearchModel.this.callback(url, jo, status);
				if (jo == null)
					return;
				try {
					STATUS sta = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
					if( sta != null && sta.succeed == 1 ){
						// The data array is parsed as strings into the tags list, not the keyword
						// list.
						List<String> keywordsListLocal = JSONContext.instance().parseList(jo.getJSONArray("data"), String.class);
						tagsList.clear();;
						if ( keywordsListLocal != null && keywordsListLocal.size() >0 ) {
							tagsList.addAll(keywordsListLocal);
						}
						SearchModel.this.OnMessageResponse(url, jo, status);
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Map<String, String> params = new HashMap<String, String>();
		// Only one filter field is sent, chosen in the order category_id, then brand_id, then
		// keywords. For example, a filter with both category_id "5" and keywords "shoe" sends only
		// category_id=5. If all three are empty, the request goes out with no parameters.
		if (!TextUtils.isEmpty(filter.category_id)) {
			params.put("category_id", filter.category_id);
		}else if (!TextUtils.isEmpty(filter.brand_id)) {
			params.put("brand_id", filter.brand_id);
		}else if (!TextUtils.isEmpty(filter.keywords)) {
			params.put("keywords", filter.keywords);
		}
		cb.url("/filter_tags").type(JSONObject.class).params(params);
		aq.ajax(cb);
	}
	
}
