package com.pelnovia.shaping.photo.editor.libs.filters;

/**
 * Separable box blur: the mean of 2 * hRadius + 1 pixels along each row, then
 * of 2 * vRadius + 1 along each column (edges repeat the border pixels).
 */
public class BoxBlurFilter {

	private int hRadius, vRadius;

	public void setHRadius(int hRadius) {
		this.hRadius = hRadius;
	}

	public void setVRadius(int vRadius) {
		this.vRadius = vRadius;
	}

	public int[] filter(int[] pixels, int width, int height) {
		int[] rows = blur(pixels, height, width, width, 1, hRadius);
		return blur(rows, width, height, 1, width, vRadius);
	}

	/**
	 * Blurs lines of length pixels; line l starts at l * lineStep, its pixels
	 * are step apart
	 */
	private static int[] blur(int[] in, int lines, int length, int lineStep, int step, int radius) {
		int[] out = new int[lines * length];
		radius = Math.max(0, radius);
		int size = 2 * radius + 1;
		int half = size / 2;
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			for (int pos = 0; pos < length; pos++) {
				int a = 0, r = 0, g = 0, b = 0;
				for (int k = -radius; k <= radius; k++) {
					int c = in[start + Math.max(0, Math.min(length - 1, pos + k)) * step];
					a += c >>> 24;
					r += (c >> 16) & 0xFF;
					g += (c >> 8) & 0xFF;
					b += c & 0xFF;
				}
				out[start + pos * step] = ((a + half) / size << 24) | ((r + half) / size << 16)
						| ((g + half) / size << 8) | ((b + half) / size);
			}
		}
		return out;
	}
}
