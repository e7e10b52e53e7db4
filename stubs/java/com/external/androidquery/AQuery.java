/*
 * Stand-in for android-query's AQuery (the repackaged com.external.androidquery, not served by any
 * registry): only what the app's BeeQuery uses, a progress dialog for the next request and ajax(cb).
 */
package com.external.androidquery;

import android.app.Dialog;
import android.content.Context;

import com.external.androidquery.callback.AjaxCallback;

public class AQuery {
	private Dialog progress;

	public AQuery(Context context) {
	}

	public AQuery progress(Dialog dialog) {
		progress = dialog;
		return this;
	}

	public <K> AQuery ajax(AjaxCallback<K> callback) {
		callback.async(progress);
		progress = null;
		return this;
	}
}
