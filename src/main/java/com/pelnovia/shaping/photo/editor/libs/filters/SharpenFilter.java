package com.pelnovia.shaping.photo.editor.libs.filters;

/**
 * 3x3 sharpen of the color channels: centre 1.8, the four side neighbours
 * -0.2 (edges repeat the border pixels); flat areas stay as they are.
 */
public class SharpenFilter {

	private static final double[] KERNEL = { 0, -1, 0, -1, 9, -1, 0, -1, 0 };

	public int[] filter(int[] pixels, int width, int height) {
		return AndroidUtils.convolve(pixels, width, height, KERNEL, 5, 0);
	}
}
