/*
 * Loads the user's attention list page by page from "/user/attentions" and sends attention changes
 * to "/user/attention". Both requests send the shared session as a JSON string.
 * fetchAttentionsList fills the attentions list with the pages loaded so far, then calls
 * OnMessageResponse. attention only passes the server reply on and leaves attentions unchanged, so
 * callers must fetch again to see the change.
 */
package com.mm.aiduoduo.model;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BaseModel;
import com.mm.BeeFramework.view.MyProgressDialog;
import com.mm.BeeFramework.view.ToastView;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.protocol.PAGINATION;
import com.mm.aiduoduo.protocol.SESSION;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.protocol.USERATTENTION;
import com.mm.aiduoduo.sys.AiduoduoCallback;
import com.mm.aiduoduo.sys.JSONContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAttentionModel extends BaseModel {
	public ArrayList<USERATTENTION> attentions = new ArrayList<USERATTENTION>();
	
	private String TAG = "MyAttentionModel";

	public MyAttentionModel(Context context) {
		super(context);
	}
	
	/**
	 * Page 1 replaces attentions and later pages are appended. Pages must therefore be requested
	 * in order starting at 1, or entries will be missing or repeated. A null reply shows an error
	 * toast. A reply whose status.succeed is not 1 is dropped without notice.
	 */
	public void fetchAttentionsList(final int page, final int flag) {
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					if (jo != null) {
						STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
						if(s != null && s.succeed == 1){
							List<USERATTENTION> list = JSONContext.instance().parseList(jo.getJSONObject("data").getJSONArray("attentions"), USERATTENTION.class);
							if(page == 1){
								attentions.clear();
								attentions.addAll(list);
							}else{
								attentions.addAll(list);
							}
							OnMessageResponse(url, jo, status);
						}
					} else {
						ToastView toast = new ToastView(mContext.get(), "获取列表出错啦，请稍后再试.");
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				} catch (JSONException e) {
					Log.w(TAG, e.getMessage());
				}
			}
		};
		PAGINATION pagination = new PAGINATION();
		pagination.page = page;
		// Five entries per page.
		pagination.count = 5;
		
		Map<String, Object> params = new HashMap<String, Object>();
		
		params.put("sessionstr", SESSION.getInstance().toJsonString());
		params.put("paginationstr", pagination.toJsonString());
		params.put("flag", flag);
		
		cb.url("/user/attentions").type(JSONObject.class).params(params);
		
		MyProgressDialog pd = new MyProgressDialog(mContext.get(), 
				mContext.get().getResources().getString(R.string.hold_on));
		
		// The "hold on" progress dialog is attached to this request.
		aq.progress(pd.mDialog).ajax(cb);
	}
	
	/**
	 * flag is sent as given; this method does not interpret it, and it updates no local state.
	 */
	public void attention(String target_id, int flag){
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					if (jo != null) {
						OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					Log.w(TAG, e.getMessage());
				}
			}
		};
		
		Map<String, Object> params = new HashMap<String, Object>();
		
		params.put("sessionstr", SESSION.getInstance().toJsonString());
		params.put("target_id", target_id);
		params.put("flag", flag);
		
		cb.url("/user/attention").type(JSONObject.class).params(params);
		
		aq.ajax(cb);
	}
	
}
