package com.pelnovia.shaping.photo.editor.utils;

import android.content.Context;

/**
 * this class holds parent view width and height
 * 
 * and the selected aspect ratio
 * 
 * now we can calculate other layout width according to it
 *
 */
public class Utils {

	private static Utils utils;
	// parent width and height
	private static int parentLayoutWidth;
	private static int parentLayoutHeight;

	// this set of width and height will be used for drawing all sub layout
	static int layoutWidth, layoutHeight;

	// these are ratios of current editing ratio used by user
	static int xRatio = 1, yRatio = 1;

	/**
	 * dimens and ratio need at least two entries each. Every call overwrites the shared static
	 * values for all holders of the instance.
	 */
	public static Utils getInstance(Context context, int[] dimens, int[] ratio) {
		if (utils == null) {
			utils = new Utils();
		}
		parentLayoutWidth = dimens[0];
		parentLayoutHeight = dimens[1];

		xRatio = ratio[0];
		yRatio = ratio[1];

		init(context);
		return utils;
	}

	private static void init(Context context) {
		// the ratio against the parent's own: wider fills its width, taller its height
		if (xRatio * parentLayoutHeight > yRatio * parentLayoutWidth) {
			layoutWidth = parentLayoutWidth;
			// Example: a 1080 by 1920 parent at 16:9 gives width 1080 and height 9*1080/16 = 607,
			// with the .5 dropped by integer division.
			layoutHeight = (yRatio * layoutWidth) / xRatio;
		} else if (xRatio * parentLayoutHeight < yRatio * parentLayoutWidth) {
			layoutHeight = parentLayoutHeight;
			layoutWidth = (xRatio * layoutHeight) / yRatio;
		} else {
			layoutWidth = parentLayoutWidth;
			layoutHeight = parentLayoutHeight;
		}
	}

	public static int dpToPx(Context aContext, int dp) {
		// Rounds to the nearest pixel. For example, 10 dp at density 2.625 is 26.25, which gives
		// 26.
		float px = dp * aContext.getResources().getDisplayMetrics().density;
		return Math.round(px);
	}

	public int getLayoutWidth() {
		return layoutWidth;
	}

	public int getLayoutHeight() {
		return layoutHeight;
	}

	public float getPercentageRelativeToLayoutWidth(float percentage) {
		// Example: 50 percent of a layout width of 1080 is 540.
		return (layoutWidth * percentage) / 100;
	}

	public float getPercentageRelativeToLayoutHeight(float percentage) {
		return (layoutHeight * percentage) / 100;
	}

	public String getColor(int color) {
		// Drops the alpha byte, so 0x80FF0000 becomes "#FF0000".
		return String.format("#%06X", 0xFFFFFF & color);
	}

}
