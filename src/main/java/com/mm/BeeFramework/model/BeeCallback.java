/*
 * AjaxCallback subtype that adds no behavior of its own.
 */
package com.mm.BeeFramework.model;

import com.external.androidquery.callback.AjaxCallback;

public class BeeCallback<T> extends AjaxCallback<T> {

	public BeeCallback() {
	}
}
