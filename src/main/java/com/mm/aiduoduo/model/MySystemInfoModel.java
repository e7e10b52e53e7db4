/*
 * Fetches a user's messages from "/message/list" and deletes one through "/message/del". Each
 * parsed reply is stored in a public list before OnMessageResponse is called. Both calls send uid
 * as a request parameter. A null reply is ignored without telling the user.
 */
package com.mm.aiduoduo.model;

import android.content.Context;
import android.util.Log;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BaseModel;
import com.mm.aiduoduo.protocol.AMESSAGE;
import com.mm.aiduoduo.protocol.AMESSAGEDEL;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.sys.AiduoduoCallback;
import com.mm.aiduoduo.sys.JSONContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MySystemInfoModel extends BaseModel {
	
	public ArrayList<AMESSAGE> infolist = new  ArrayList<AMESSAGE>();
	public ArrayList<AMESSAGEDEL> infodelect = new ArrayList<AMESSAGEDEL>();
	
	private String TAG = "Exception";

	public MySystemInfoModel(Context context) {
		super(context);
	}

	
	/**
	 * Each successful reply replaces infolist completely; there is no paging. A reply whose
	 * status.succeed is not 1 leaves the old messages in place.
	 */
	public void fetchInfoList(int uid)
	{
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				if (jo == null)
					return;
				
				try {
					STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
					if(s != null && s.succeed == 1)
					{
						List<AMESSAGE> _infolist = JSONContext.instance().parseList(jo.getJSONObject("data").getJSONArray("messages"), AMESSAGE.class);
						infolist.clear();
						infolist.addAll(_infolist);
						OnMessageResponse(url, jo, status);
					}
					
				
					
				} catch (JSONException e) {
					 Log.w(TAG, e.getMessage());
				}

			}
		};	
		
		cb.url("/message/list").type(JSONObject.class);
		// The list call adds uid with param, while the delete call builds a map; both send it as a
		// request parameter.
		cb.param("uid", uid);

		
		aq.ajax(cb);
}
	
	/**
	 * Stores the server's "ret" array in infodelect, replacing earlier results. infolist is not
	 * changed, so the message list must be fetched again before the deleted entry disappears.
	 */
	public void fetchInfoListDelect(int uid, int msg_id)
	{
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				if (jo == null)
					return;
				
				try {
					STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
					if(s != null && s.succeed == 1)
					{
						// A missing "ret" array throws; the error is logged, infodelect keeps its
						// old contents and no listener is told.
						List<AMESSAGEDEL> _infolist = JSONContext.instance().parseList(jo.getJSONObject("data").getJSONArray("ret"), AMESSAGEDEL.class);
						infodelect.clear();
						infodelect.addAll(_infolist);
						OnMessageResponse(url, jo, status);
					}
					
				
					
				} catch (JSONException e) {
					 Log.w(TAG, e.getMessage());
				}

			}
		};	
		
		Map<String, Object> params = new HashMap<String, Object>();
		
		params.put("uid", uid);
		params.put("msg_id", msg_id);
		cb.url("/message/del").type(JSONObject.class).params(params);
		
		aq.ajax(cb);
}
	

}
