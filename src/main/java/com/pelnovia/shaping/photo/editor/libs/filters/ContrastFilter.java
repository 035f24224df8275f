package com.pelnovia.shaping.photo.editor.libs.filters;

/**
 * Brightness then contrast on each color channel (f in 0..1):
 * f' = (f * brightness - 0.5) * contrast + 0.5. 1 leaves a channel as it is;
 * brightness above 1 brightens, contrast above 1 stretches away from the
 * middle grey, 0 contrast gives middle grey.
 */
public class ContrastFilter extends PointFilter {

	private float brightness = 1.0f;
	private float contrast = 1.0f;

	public void setBrightness(float brightness) {
		this.brightness = brightness;
	}

	public void setContrast(float contrast) {
		this.contrast = contrast;
	}

	private int transfer(int value) {
		float f = value / 255f * brightness;
		f = (f - 0.5f) * contrast + 0.5f;
		return AndroidUtils.clamp(f * 255f);
	}

	@Override
	protected int filterRGB(int argb) {
		return (argb & 0xFF000000) | (transfer((argb >> 16) & 0xFF) << 16) | (transfer((argb >> 8) & 0xFF) << 8)
				| transfer(argb & 0xFF);
	}
}
