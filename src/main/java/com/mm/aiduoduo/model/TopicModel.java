/*
 * Fetches one hot topic by id, together with its goods list. On a success status the callback
 * replaces the topic field, refills the goods list in place and notifies listeners. A null
 * response, a failure status or a JSON error leaves both untouched and notifies no one.
 */
package com.mm.aiduoduo.model;

import android.content.Context;
import android.util.Log;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BaseModel;
import com.mm.aiduoduo.protocol.HOTTOPICS;
import com.mm.aiduoduo.protocol.SIMPLEGOODS;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.sys.AiduoduoCallback;
import com.mm.aiduoduo.sys.JSONContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicModel extends BaseModel {

	private static String TAG = "TopicModel";
	public HOTTOPICS topic;
	/**
	 * Filled in place so that views holding this list see the updates. It is emptied when the
	 * topic has no goods.
	 */
	public ArrayList<SIMPLEGOODS> topicgoodsList = new ArrayList<SIMPLEGOODS>();
	
	public TopicModel(Context context) {
		super(context);

	}

	@SuppressWarnings("rawtypes")
	public void fetchTopic(String topic_id) {
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				if (jo == null)
					return;
				try {
					STATUS sta = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
					if( sta != null && sta.succeed == 1 ){
						List<SIMPLEGOODS> topic_goods = JSONContext.instance().parseList(jo.getJSONObject("data").getJSONArray("topic_goods"), SIMPLEGOODS.class);
						// The topic is assigned before the goods list is updated, and both parses
						// happen before any field changes. A parse error in topic_goods therefore
						// leaves the old topic and list in place.
						topic = JSONContext.instance().parseItem(jo.getJSONObject("data").getJSONObject("topic"), HOTTOPICS.class);
						// Both branches clear the list. A null or empty parsed result leaves it
						// empty, not holding the previous topic's goods.
						if (topic_goods != null && topic_goods.size() > 0) {
							topicgoodsList.clear();
							topicgoodsList.addAll(topic_goods);
						} else {
							topicgoodsList.clear();
						}
						OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					Log.w(TAG, e.getMessage());
				}
			}
			
		};
		// The topic id is sent as the single "topic_id" parameter.
		cb.url("/topic").type(JSONObject.class).param("topic_id", topic_id);
		aq.ajax(cb);
	}
	
}
