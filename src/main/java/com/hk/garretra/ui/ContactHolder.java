/*
 * Caches a contact row's child views so ContactAdapter looks them up by id only when it creates
 * the row.
 */
package com.hk.garretra.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ContactHolder {
	TextView letterText;
	ImageView avatar;
	TextView nameText;
	TextView numberText;
	View divider;
}
