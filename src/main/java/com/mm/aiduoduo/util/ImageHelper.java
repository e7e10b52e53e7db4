/*
 * Writes a Bitmap to a file in one of two ways: losslessly as PNG, or as JPEG with the quality
 * stepped down until the data fits 100 KB. Errors are only printed.
 */
package com.mm.aiduoduo.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageHelper {

	/**
	 * 原样存为PNG
	 */
	public static void write(Bitmap bmp, String path) {
		try {
			// Only write creates missing parent folders; compressBmpToFile expects the folder to
			// exist already.
			new File(path).getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(path);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 存为JPEG，逐步降低质量直到不超过100K
	 */
	public static void compressBmpToFile(Bitmap bmp, String path) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 90;
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality goes 90, 80, … down to 10 and stops there even if the data is still over 100 KB.
		// In that case the larger file is written anyway.
		while (baos.size() > 100 * 1024 && quality > 10) {
			baos.reset();
			quality -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		try (FileOutputStream out = new FileOutputStream(path)) {
			baos.writeTo(out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
