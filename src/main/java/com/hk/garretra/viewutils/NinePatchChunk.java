/*
 * Parses a serialized nine-patch chunk from a byte array into its stretch divisions, colour
 * entries and content padding, read in the platform's native byte order.
 */
package com.hk.garretra.viewutils;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class NinePatchChunk {
	public int[] xDivs;
	public int[] yDivs;
	public int[] colors;
	public Rect padding = new Rect();

	// Returns null when the first byte of the chunk is zero.
	static public NinePatchChunk decode(byte[] data) {
		NinePatchChunk chunk = null;
		ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());

		// After the nonzero first byte come three count bytes (x divisions, y divisions, colours),
		// two skipped ints, then padding left, right, top and bottom, one skipped int, and finally
		// the three int arrays in that order.
		if (buffer.get() != 0) {
			chunk = new NinePatchChunk();

			chunk.xDivs = new int[buffer.get()];
			chunk.yDivs = new int[buffer.get()];
			chunk.colors = new int[buffer.get()];

			checkDivisionCount(chunk.xDivs.length);
			checkDivisionCount(chunk.yDivs.length);

			buffer.getInt();
			buffer.getInt();
			chunk.padding.left = buffer.getInt();
			chunk.padding.right = buffer.getInt();
			chunk.padding.top = buffer.getInt();
			chunk.padding.bottom = buffer.getInt();

			buffer.getInt();

			readInts(chunk.xDivs, buffer);
			readInts(chunk.yDivs, buffer);
			readInts(chunk.colors, buffer);
		}

		return chunk;
	}

	/**
	 * Division counts must be nonzero and even: 4 passes, while 0 or 3 throws. The colour count is
	 * not checked.
	 */
	private static void checkDivisionCount (int count) {
		if (count == 0 || (count & 1) != 0)
			throw new RuntimeException("invalid nine-patch: " + count);
	}

	private static void readInts (int[] ints, ByteBuffer buffer) {
		int i, count = ints.length;
		for (i = 0; i < count; i++)
			ints[i] = buffer.getInt();
	}
}
