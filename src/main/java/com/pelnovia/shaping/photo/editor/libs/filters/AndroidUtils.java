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

	/**
	 * 3x3 convolution of the color channels (edges repeat the border pixels):
	 * sum(kernel * neighbours) / factor + offset; alpha is kept
	 */
	public static int[] convolve(int[] pixels, int width, int height, double[] kernel, double factor, double offset) {
		int[] out = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				double r = 0, g = 0, b = 0;
				for (int j = -1; j <= 1; j++) {
					int row = Math.max(0, Math.min(height - 1, y + j)) * width;
					for (int i = -1; i <= 1; i++) {
						int c = pixels[row + Math.max(0, Math.min(width - 1, x + i))];
						double k = kernel[(j + 1) * 3 + i + 1];
						r += k * ((c >> 16) & 0xFF);
						g += k * ((c >> 8) & 0xFF);
						b += k * (c & 0xFF);
					}
				}
				out[y * width + x] = (pixels[y * width + x] & 0xFF000000) | (clamp(r / factor + offset) << 16)
						| (clamp(g / factor + offset) << 8) | clamp(b / factor + offset);
			}
		}
		return out;
	}

	/** A channel value rounded into 0..255 */
	public static int clamp(double value) {
		return value <= 0 ? 0 : value >= 255 ? 255 : (int) Math.round(value);
	}
}
