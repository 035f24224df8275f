package com.pelnovia.shaping.photo.editor.libs.filters;

import android.graphics.Color;

/**
 * Shifts hue (hFactor, a fraction of a full turn), saturation (sFactor) and
 * brightness (bFactor) of each pixel; saturation and brightness stay in 0..1.
 * A grey pixel has no hue, so it stays grey.
 */
public class HSBAdjustFilter extends PointFilter {

	private float hFactor, sFactor, bFactor;
	private final float[] hsv = new float[3];

	public void setHFactor(float hFactor) {
		this.hFactor = hFactor;
	}

	public void setSFactor(float sFactor) {
		this.sFactor = sFactor;
	}

	public void setBFactor(float bFactor) {
		this.bFactor = bFactor;
	}

	@Override
	protected int filterRGB(int argb) {
		Color.RGBToHSV((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, hsv);
		if (hsv[1] > 0) {
			float hue = (hsv[0] + hFactor * 360f) % 360f;
			hsv[0] = hue < 0 ? hue + 360f : hue;
			hsv[1] = Math.max(0f, Math.min(1f, hsv[1] + sFactor));
		}
		hsv[2] = Math.max(0f, Math.min(1f, hsv[2] + bFactor));
		return Color.HSVToColor(argb >>> 24, hsv);
	}
}
