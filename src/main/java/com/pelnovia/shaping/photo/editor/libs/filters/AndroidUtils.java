package com.pelnovia.shaping.photo.editor.libs.filters;

import android.graphics.Bitmap;

public class AndroidUtils {

	/**
	 * Pixels of a bitmap, row by row
	 * 
	 * @param bitmap
	 *            Source bitmap
	 * @return ARGB pixels, width * height of them
	 */
	public static int[] bitmapToIntArray(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		return pixels;
	}
}
