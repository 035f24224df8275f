package com.pelnovia.shaping.photo.editor.libs.filters;

/**
 * 3x3 sharpen of the colour channels: centre 1.8, the four side neighbours
 * -0.2 (edges repeat the border pixels); flat areas stay as they are.
 */
public class SharpenFilter {

	/** The kernel times 5 */
	private static final int[] KERNEL = { 0, -1, 0, -1, 9, -1, 0, -1, 0 };

	public int[] filter(int[] pixels, int width, int height) {
		int[] out = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int r = 0, g = 0, b = 0;
				for (int j = -1; j <= 1; j++) {
					int row = Math.max(0, Math.min(height - 1, y + j)) * width;
					for (int i = -1; i <= 1; i++) {
						int k = KERNEL[(j + 1) * 3 + i + 1];
						if (k == 0) {
							continue;
						}
						int c = pixels[row + Math.max(0, Math.min(width - 1, x + i))];
						r += k * ((c >> 16) & 0xFF);
						g += k * ((c >> 8) & 0xFF);
						b += k * (c & 0xFF);
					}
				}
				out[y * width + x] = (pixels[y * width + x] & 0xFF000000) | (PointFilter.clamp(r / 5f) << 16)
						| (PointFilter.clamp(g / 5f) << 8) | PointFilter.clamp(b / 5f);
			}
		}
		return out;
	}
}
