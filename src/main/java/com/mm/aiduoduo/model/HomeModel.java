/*
 * Holds the home screen data: fetchHotSelling refills the promoted goods and hot topic lists from
 * "/home/data", and helpArticle loads one article into web. findHotTopicList and findOrders only
 * read hottopicslist, so they return empty results until a fetchHotSelling reply has filled it.
 * One shared instance is reached through getInstance. Each reply callback updates the public
 * fields before calling OnMessageResponse, so listeners read the new data.
 */
package com.mm.aiduoduo.model;

import android.content.Context;
import android.util.Log;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BaseModel;
import com.mm.aiduoduo.AiduoduoApp;
import com.mm.aiduoduo.protocol.CATEGORYGOODS;
import com.mm.aiduoduo.protocol.HOTTOPICS;
import com.mm.aiduoduo.protocol.SESSION;
import com.mm.aiduoduo.protocol.SIMPLEGOODS;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.protocol.articleRequest;
import com.mm.aiduoduo.protocol.articleResponse;
import com.mm.aiduoduo.sys.AiduoduoCallback;
import com.mm.aiduoduo.sys.JSONContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeModel extends BaseModel {
	protected static final String TAG = "HomeModel";
	/**
	 * Created on the first getInstance call with the application context; later calls return the
	 * same object.
	 */
	private static HomeModel _instance = null;
	public ArrayList<SIMPLEGOODS> promotegoodslist = new  ArrayList<SIMPLEGOODS>();
	public ArrayList<HOTTOPICS> hottopicslist = new  ArrayList<HOTTOPICS>();
	public ArrayList<CATEGORYGOODS> categorygoodsList = new ArrayList<CATEGORYGOODS>();
	String pkName;
	public String rootpath;
	
	/**
	 * Article body from the latest helpArticle reply that was not null.
	 */
	public String web;
	
	public HomeModel(Context context) {
		super(context);
	}
	
	public static HomeModel getInstance() {
		if (_instance == null) {
			_instance = new HomeModel(AiduoduoApp.appContext);
		}
		return _instance;
	}
	
	public void fetchHotSelling() {
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				if (jo == null)
					return;
				try {
					// The reply is ignored unless status.succeed is 1, and both lists then keep
					// their old contents.
					STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
					if(s != null && s.succeed == 1){
						List<SIMPLEGOODS> promote_goodsLocal = JSONContext.instance().parseList(jo.getJSONObject("data")
    							.getJSONArray("promote_goods"), SIMPLEGOODS.class);
    					// A null or empty array clears the list instead of keeping the old goods.
    					if(promote_goodsLocal != null && promote_goodsLocal.size() > 0){
    						promotegoodslist.clear();
    						promotegoodslist.addAll(promote_goodsLocal);
    					}else{
    						promotegoodslist.clear();
    					}
    					// If "hot_topics" is missing, the exception skips the rest:
    					// promotegoodslist is already replaced, hottopicslist keeps its old data
    					// and OnMessageResponse is not called.
    					List<HOTTOPICS> hot_topicsLocal = JSONContext.instance().parseList(jo.getJSONObject("data")
    							.getJSONArray("hot_topics"), HOTTOPICS.class);
    					if(hot_topicsLocal != null && hot_topicsLocal.size() > 0){
    						hottopicslist.clear();
    						hottopicslist.addAll(hot_topicsLocal);
    					}else{
    						hottopicslist.clear();
    					}
    					OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
			}
		};
		cb.url("/home/data").type(JSONObject.class);
		aq.ajax(cb);
	}
	
	protected void done(String url, JSONObject jo, AjaxStatus status) {
	}
	
	//文章
	public void helpArticle(int article_id) {
		
		articleRequest request = new articleRequest();
		
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				HomeModel.this.callback(url, jo, status);
				try {
					articleResponse response = new articleResponse();
					response.fromJson(jo);
					
					if ( jo != null ){
						web = response.data;
						OnMessageResponse(url, jo, status);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
		};
			
		
		// The request is turned into JSON and sent as one "json" parameter. If that fails, the
		// call still goes out without the parameter.
		request.session = SESSION.getInstance();
		request.article_id = article_id;
		
		//封装参数
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("json", request.toJson().toString());
		} catch (JSONException e) {
			//do nothing
		}

		cb.url("/article").type(JSONObject.class).params(params);
		
		aq.ajax(cb);
	}
	
	public void findHotTopicList(final int order) {
	}
	
	/**
	 * Keeps topics whose title starts with key and reads the number that follows key and an
	 * optional underscore. It returns them sorted by that number. Example: key "A" and title
	 * "A_5_x" leave "5_x", so the number is 5. A title whose number cannot be parsed is logged and
	 * skipped.
	 */
	public List<HOTTOPICS> findHotTopicList(final String key){
		List<HOTTOPICS> result = new ArrayList<HOTTOPICS>();
		Map<Integer, HOTTOPICS> caches = new HashMap<Integer, HOTTOPICS>();
		List<Integer> keys = new ArrayList<Integer>();
		if(this.hottopicslist != null && this.hottopicslist.size() > 0){
			for(HOTTOPICS ht : this.hottopicslist){
				if(ht.title.startsWith(key)){
					String _key;
					try {
						// replace removes every occurrence of key, not only the leading one.
						_key = ht.title.replace(key, "");
						if(_key.startsWith("_")){
							_key = _key.substring(1);
						}
						String[] arr = null;
						Integer tnum = 0;
						if(_key.contains("_")){
							arr = _key.split("_");
							if(arr != null && arr.length >= 1){
								tnum = Integer.parseInt(arr[0]);
							}
						}else{
							tnum = Integer.parseInt(_key);
						}
						// If two titles give the same number, the later topic stays in the map and
						// the number is added to keys twice. That later topic then appears twice
						// in the result.
						caches.put(tnum, ht);
						keys.add(tnum);
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
					}
				}
			}
		}
		if(keys.size() > 0){
			Collections.sort(keys);
			for(Integer num : keys){
				result.add(caches.get(num));
			}
		}
		return result;
	}
	
	/**
	 * Returns every number from 0 up to the largest number found before the first underscore of
	 * any title. Example: titles "1_a" and "3_b" give [0,1,2,3]. If no title parses, the result is
	 * [0]. An empty topic list gives an empty result.
	 */
	public List<Integer> findOrders(){
		List<Integer> list = new ArrayList<Integer>();
		if(this.hottopicslist != null && this.hottopicslist.size() > 0){
			int num = 0;
			for(HOTTOPICS ht : this.hottopicslist){
				try {
					String[] arr = ht.title.split("_");
					if(arr.length > 0){
						int _num = Integer.parseInt(arr[0]);
						if(_num > num){
							num = _num;
						}
					}
				} catch (Exception e) {
					
				}
			}
			for(int i=0; i<=num;i++){
				list.add(i);
			}
		}
		return list;
	}
	
}
