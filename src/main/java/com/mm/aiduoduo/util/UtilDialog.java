/*
 * Shows a popup from the bottom of the screen offering camera, album or cancel, with the given
 * title.
 */
package com.mm.aiduoduo.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.aiduoduo.R;

public class UtilDialog {

	/**
	 * 从底部弹出：拍照 / 从相册选 / 取消
	 */
	public static void showSelectPhotoDialog(Activity activity, View parent, final View.OnClickListener photosListener,
			final View.OnClickListener cameraListener, String title) {
		View view = View.inflate(activity, R.layout.common_select_photo_dialog, null);
		final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The transparent background lets the focusable popup be dismissed by an outside touch or
		// the back key.
		pop.setBackgroundDrawable(new ColorDrawable(0));
		((TextView) view.findViewById(R.id.dialog_tips)).setText(title);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every button closes the popup first. The camera and album buttons then forward
				// the click to their listener, while cancel only closes.
				pop.dismiss();
				if (v.getId() == R.id.btn_from_camera)
					cameraListener.onClick(v);
				else if (v.getId() == R.id.btn_from_photos)
					photosListener.onClick(v);
			}
		};
		view.findViewById(R.id.btn_from_camera).setOnClickListener(click);
		view.findViewById(R.id.btn_from_photos).setOnClickListener(click);
		view.findViewById(R.id.btn_cancel).setOnClickListener(click);
		pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
