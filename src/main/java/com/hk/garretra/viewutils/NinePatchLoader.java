/*
 * Builds a NinePatchDrawable from an image stream.
 */
package com.hk.garretra.viewutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.NinePatchDrawable;

import java.io.InputStream;

// 读取已编译的 .9.png（带 npTc 块）；未编译的图片没有块，解码时抛出异常，由调用者返回 null
class NinePatchLoader {
	static NinePatchDrawable decode(Context context, InputStream in) {
		Bitmap bmp = BitmapFactory.decodeStream(in);
		// The raw chunk goes to the drawable and, decoded by NinePatchChunk, also supplies the
		// padding rectangle.
		byte[] chunk = bmp.getNinePatchChunk();
		return new NinePatchDrawable(context.getResources(), bmp, chunk, NinePatchChunk.decode(chunk).padding, null);
	}
}
