package com.pelnovia.shaping.photo.editor.libs.filters;

/**
 * A filter that maps each pixel on its own
 */
public abstract class PointFilter {

	/**
	 * @param pixels
	 *            ARGB pixels, row by row
	 * @return New array of the filtered pixels
	 */
	public int[] filter(int[] pixels, int width, int height) {
		int[] out = new int[width * height];
		for (int i = 0; i < out.length; i++) {
			out[i] = filterRGB(pixels[i]);
		}
		return out;
	}

	protected abstract int filterRGB(int argb);
}
