/*
 * Loads a user's forum posts from "/user/post_list", five per page, into threads and shows a
 * progress dialog while the request runs. Each successful page is added to threads before
 * OnMessageResponse is called.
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
import com.mm.aiduoduo.protocol.FORUMTHREAD;
import com.mm.aiduoduo.protocol.PAGINATION;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.sys.AiduoduoCallback;
import com.mm.aiduoduo.sys.JSONContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPostModel extends BaseModel {
	public ArrayList<FORUMTHREAD> threads = new ArrayList<FORUMTHREAD>();
	
	private String TAG = "MyPostModel";

	public MyPostModel(Context context) {
		super(context);
	}
	
	/**
	 * No session is sent: user_id and moderated go as plain parameters. Page 1 clears threads
	 * before the new posts are added, and other pages are appended to what is already loaded. A
	 * null reply shows an error toast, and a failed status leaves threads unchanged.
	 */
	public void fetchThreadList(final String user_id, final String moderated, final int page) {
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					if (jo != null) {
						STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
						if(s != null && s.succeed == 1){
							// A missing "post_list" array throws; the error is logged and threads
							// is left untouched.
							List<FORUMTHREAD> list = JSONContext.instance().parseList(jo.getJSONObject("data").getJSONArray("post_list"), FORUMTHREAD.class);
							if(page == 1){
								threads.clear();
							}
							threads.addAll(list);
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
		pagination.count = 5;
		
		Map<String, Object> params = new HashMap<String, Object>();
		
		params.put("user_id", user_id);
		params.put("moderated", moderated);
		params.put("paginationstr", pagination.toJsonString());
		
		cb.url("/user/post_list").type(JSONObject.class).params(params);
		
		MyProgressDialog pd = new MyProgressDialog(mContext.get(), 
				mContext.get().getResources().getString(R.string.hold_on));
		
		aq.progress(pd.mDialog).ajax(cb);
	}
	
}
