/*
 * Base for request models: subclasses send through aq, which prefixes the server address, and
 * results fan out to registered BusinessResponse listeners; callback adds a network-error toast
 * when no JSON arrived, unless silent was set.
 */
package com.mm.BeeFramework.model;

import android.content.Context;
import android.view.Gravity;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.view.ToastView;
import com.mm.aiduoduo.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseModel {
	protected BeeQuery aq;
	/**
	 * Held weakly so a model does not keep its screen alive.
	 */
	protected WeakReference<Context> mContext;
	private ArrayList<BusinessResponse> businessResponseArrayList = new ArrayList<BusinessResponse>();
	private boolean silent = false;

	public BaseModel(Context context) {
		aq = new BeeQuery(context);
		mContext = new WeakReference<Context>(context);
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/**
	 * 通用的出错处理：没有拿到应答时提示用户
	 */
	public void callback(String url, JSONObject jo, AjaxStatus status) {
		if (jo == null && !silent) {
			ToastView toast = new ToastView(mContext.get(), mContext.get().getString(R.string.error_network));
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Iterates over a copy so a listener may add or remove listeners during dispatch without a
		// ConcurrentModificationException.
		for (BusinessResponse response : new ArrayList<BusinessResponse>(businessResponseArrayList)) {
			response.OnMessageResponse(url, jo, status);
		}
	}

	public void addResponseListener(BusinessResponse response) {
		// The same listener is registered at most once, so it is notified once per response.
		if (!businessResponseArrayList.contains(response)) {
			businessResponseArrayList.add(response);
		}
	}

	public void removeResponseListener(BusinessResponse response) {
		businessResponseArrayList.remove(response);
	}

	public void removeAllResponseListener() {
		businessResponseArrayList.clear();
	}
}
