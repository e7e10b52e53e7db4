/*
 * Computes scaled dimensions that fit within a bound without enlarging.
 */
package com.mm.aiduoduo.view;

/**
 * 按比例缩放，使图片放得进给定的宽高
 */
public class ImageZoom {
	private int width;
	private int height;

	public void zoomImage(int srcWidth, int srcHeight, int maxWidth, int maxHeight) {
		// Capping the scale at 1 prevents upscaling; 800x600 into 400x400 uses 0.5, giving
		// 400x300.
		float scale = Math.min(1f, Math.min((float) maxWidth / srcWidth, (float) maxHeight / srcHeight));
		width = Math.round(srcWidth * scale);
		height = Math.round(srcHeight * scale);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
