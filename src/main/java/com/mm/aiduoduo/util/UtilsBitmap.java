/*
 * Shrinks an image file to fit a maxWidth by maxHeight box and saves it as JPEG at quality 85. A
 * bounds-only decode first picks a power-of-two sample size, so the full-size image is never
 * loaded. The decoded bitmap is then scaled to the size ImageZoom computes.
 */
package com.mm.aiduoduo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mm.aiduoduo.view.ImageZoom;

import java.io.FileOutputStream;
import java.io.IOException;

public class UtilsBitmap {

	/**
	 * 把图片缩到 maxWidth x maxHeight 以内，存为JPEG
	 */
	public static void compressSaveImage(String srcPath, String dstPath, int maxWidth, int maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		opts.inSampleSize = 1;
		// The sample size doubles only while both halved sides stay within reach of the box. For
		// example, 4000x3000 into 800x600: 2 gives 2000x1500, 4 gives 1000x750, and 8 would give
		// 500 across, so it stops at 4.
		while (opts.outWidth / (opts.inSampleSize * 2) >= maxWidth && opts.outHeight / (opts.inSampleSize * 2) >= maxHeight) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeFile(srcPath, opts);
		// An unreadable or non-image source decodes to null and nothing is written.
		if (bmp == null)
			return;
		ImageZoom zoom = new ImageZoom();
		zoom.zoomImage(bmp.getWidth(), bmp.getHeight(), maxWidth, maxHeight);
		Bitmap scaled = Bitmap.createScaledBitmap(bmp, zoom.getWidth(), zoom.getHeight(), true);
		try {
			FileOutputStream out = new FileOutputStream(dstPath);
			scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
