/*
 * Receives a layout's new and previous width and height.
 */
package com.hk.garretra.viewutils;

public interface SoftBoardListener {
	void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
}
