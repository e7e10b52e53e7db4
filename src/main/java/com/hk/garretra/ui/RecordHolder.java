/*
 * Caches a record row's child views so RecordAdapter finds them by id only once per created row.
 */
package com.hk.garretra.ui;

import android.widget.ImageView;
import android.widget.TextView;

class RecordHolder {
	ImageView typeIcon;
	TextView nameText;
	TextView numberText;
	TextView timeText;
	ImageView deleteIcon;
}
