/*
 * Abstract click-listener base that gives subclasses a protected context field and leaves onClick
 * to them.
 */
package com.mm.aiduoduo.listener;

import android.content.Context;
import android.view.View;

public abstract class AbstractClickListener implements View.OnClickListener {

	protected Context context;
}
