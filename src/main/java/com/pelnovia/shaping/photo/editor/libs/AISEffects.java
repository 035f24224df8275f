/*
 * Applies adjustable image effects and numbered preset filters to Android bitmaps, always
 * returning a new bitmap. applyEffect checks its input, then sends the bitmap and a 0-255 value to
 * one private helper that scales the value into settings for one of the imported filters.
 * applyPhotoFilters maps a preset number from 1 to 57 to one fixed call into PhotoEffects.
 * applyTintEffect does its own per-pixel hue rotation. Failures return null and leave a reason in
 * the static message field, which every instance shares.
 */
package com.pelnovia.shaping.photo.editor.libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.pelnovia.shaping.photo.editor.libs.filters.AndroidUtils;
import com.pelnovia.shaping.photo.editor.libs.filters.BoxBlurFilter;
import com.pelnovia.shaping.photo.editor.libs.filters.ContrastFilter;
import com.pelnovia.shaping.photo.editor.libs.filters.HSBAdjustFilter;
import com.pelnovia.shaping.photo.editor.libs.filters.SharpenFilter;

public class AISEffects {

	/**
	 * Codes read by applyEffect's switch; any other value returns null with "Invalid editor type."
	 */
	public static final int SATURATION = 1,
			BRIGHTNESS = 2,
			CONTRAST = 3,
			BLUR = 4,
			SHARPNESS = 5;

	/**
	 * PI and HALF_CIRCLE_DEGREE turn degrees into radians in applyTintEffect, and RANGE is the
	 * fixed-point scale there, with 256 standing for 1.0.
	 */
	public static final double PI = 3.14159, HALF_CIRCLE_DEGREE = 180, FULL_CIRCLE_DEGREE = 360, RANGE = 256;

	Context context = null;

	/**
	 * Static, so all instances share one reason string; it is only written on failure and never
	 * cleared, so read it just after a null return.
	 */
	public static String message = null;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Activity context
	 */
	public AISEffects(Context context) {
		this.context = context;
	}

	/**
	 * Get tint image
	 * 
	 * @param bmp
	 *            Source bitmap
	 * @param effectValue
	 *            value in the Range [0-360] for tint
	 * @return Tint image bitmap
	 */
	public Bitmap applyTintEffect(Bitmap bmp, int effectValue) {
		int mWidth = bmp.getWidth();
		int mHeight = bmp.getHeight();
		int mColor;
		int mColorRed, mColorGreen, mColorBlue;
		int mColorMonochrome;

		int[] mArrayColor = new int[mWidth * mHeight];
		int mOffset = 0;
		int mIndex = 0;

		bmp.getPixels(mArrayColor, 0, mWidth, 0, 0, mWidth, mHeight);
		// Degree to radian
		double angle = effectValue * PI / HALF_CIRCLE_DEGREE;

		// With effectValue 0, sin gives 0 and cos gives 256, so the wheel step below leaves both
		// colour differences unchanged.
		int mSinColor = (int) ((Math.sin(angle)) * RANGE);
		int mCosColor = (int) ((Math.cos(angle)) * RANGE);

		// Tint image
		for (int mRowIndex = 0; mRowIndex < mHeight; ++mRowIndex) {
			mIndex = mOffset;
			for (int mColIndex = 0; mColIndex < mWidth; ++mColIndex) {
				mColor = mArrayColor[mIndex];
				mColorRed = (mColor >> 16) & 0xFF;
				mColorGreen = (mColor >> 8) & 0xFF;
				mColorBlue = (mColor & 0xFF);

				// (Intensity) monochrome
				mColorMonochrome = (mColorRed * 30 + 59 * mColorGreen + 11 * mColorBlue) / 100;

				// Mixing of value of red and blue
				int mMixRed = (mColorRed * 70 - (59 * mColorGreen) - (11 * mColorBlue)) / 100;
				// Both are colour differences from the monochrome value: 70R-59G-11B equals 100R
				// minus the 30/59/11 sum, so mMixRed is R minus intensity and mMixBlue is B minus
				// intensity, and a grey pixel gives 0 for both.
				int mMixBlue = (-30 * mColorRed - (59 * mColorGreen) + (89 * mColorBlue)) / 100;

				// Set color wheel
				int mWheelRed = (mSinColor * mMixBlue + mCosColor * mMixRed) / 256;
				// Rotates the (red difference, blue difference) pair by the angle, and dividing by
				// 256 removes the fixed-point scale.
				int mWheelBlue = (mMixBlue * mCosColor - mMixRed * mSinColor) / 256;

				// Synthesis of monochrome
				mColorRed = mWheelRed + mColorMonochrome;
				// Green's difference is rebuilt from the other two so that 30/59/11 intensity
				// stays the same. For example, pure red (255,0,0) at angle 0 gives intensity 76,
				// differences 178 and -76, and so red 254, green 0 and blue 0.
				mColorGreen = (mWheelRed * -51 - mWheelBlue * 19) / 100 + mColorMonochrome;
				mColorBlue = mColorMonochrome + mWheelBlue;

				// Correction of each signal value to its original position
				// check negative value of red
				if (mColorRed < 0) {
					mColorRed = 0;
				} else if (mColorRed > 255) {
					// check extend range value of red
					mColorRed = 255;
				}
				// check negative value of green
				if (mColorGreen < 0) {
					mColorGreen = 0;
				} else if (mColorGreen > 255) {
					// check extend range value of green
					mColorGreen = 255;
				}
				// check negative value of blue
				if (mColorBlue < 0) {
					mColorBlue = 0;
				} else if (mColorBlue > 255) {
					// check extend range value of blue
					mColorBlue = 255;
				}
				// Store new color
				mArrayColor[mIndex] = (0xFF000000 | (mColorRed << 16) | (mColorGreen << 8) | (mColorBlue));
				++mIndex;// go to next index

			}
			// Advances to the next row start; because the stride given to getPixels is the width,
			// this equals mIndex here.
			mOffset += mWidth;

		}

		// The result has the source's size and config, and its alpha is always 0xFF; the source
		// bitmap is only read.
		Bitmap mBitmap = Bitmap.createBitmap(mWidth, mHeight, bmp.getConfig());
		mBitmap.setPixels(mArrayColor, 0, mWidth, 0, 0, mWidth, mHeight);
		return mBitmap;

	}

	/**
	 * Apply effect value on source bitmap
	 * 
	 * @param bmp
	 *            Input bitmap
	 * @param value
	 *            Value to be applied
	 * @param effectType
	 *            Effect type(SATURATION, BRIGHTNESS, CONTRAST, BLUR, SHARPNESS)
	 * @return Bitmap after apply effect value on it
	 */
	public Bitmap applyEffect(Bitmap bmp, int value, int effectType) {
		// Checks run in this order: null bitmap, then main thread, then value range, then effect
		// type. The first failure sets message and returns null.
		if (bmp == null) {
			message = "Source bitmap is null.";
			return null;
		}
		// Comparing the current thread's looper to the main looper rejects calls from the UI
		// thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			message = "This operation can't perform on main thread. Try on photo thread.";
			return null;
		}
		if (value > 255 || value < 0) {
			message = "Enter editor value between 0-255 only.";
			return null;
		}
		switch (effectType) {

		case SATURATION:
			return applySaturation(bmp, value);

		case BRIGHTNESS:
			return applyBrightness(bmp, value);

		case CONTRAST:
			return applyContrast(bmp, value);

		case BLUR:
			return applyBlur(bmp, value);

		case SHARPNESS:
			return applySharpness(bmp, value);

		default:
			message = "Invalid editor type.";
			return null;

		}
	}

	/**
	 * Maps 0-100 onto -0.5 to 0.5, so 50 gives 0.
	 */
	private float getSFactor(int percent) {

		return (percent - 50) / 100.0f;
	}

	private Bitmap applySharpness(Bitmap bmp, int value) {
		// One pass plus one more for each full 64: 0-63 gives 1 pass, 64-127 gives 2, and 192-255
		// gives 4. Each pass sharpens the previous pass's output.
		int iterations = 1;
		iterations += (value / 64);
		int[] pix = AndroidUtils.bitmapToIntArray(bmp);
		for (int i = 0; i < iterations; i++) {
			SharpenFilter shfilter = new SharpenFilter();
			pix = shfilter.filter(pix, bmp.getWidth(), bmp.getHeight());
		}
		return Bitmap.createBitmap(pix, bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
	}

	private Bitmap applyBlur(Bitmap bmp, int value) {
		// Radius is value/36 + 1, so 0-35 gives 1 and 255 gives 8, used both horizontally and
		// vertically.
		int radius = value;
		radius = radius / 36;
		radius++;
		BoxBlurFilter bblur = new BoxBlurFilter();
		bblur.setHRadius(radius);
		bblur.setVRadius(radius);

		return Bitmap.createBitmap(bblur.filter(AndroidUtils.bitmapToIntArray(bmp), bmp.getWidth(), bmp.getHeight()),
				bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
	}

	private Bitmap applyContrast(Bitmap bmp, int value) {

		ContrastFilter contrast = new ContrastFilter();
		int[] pix = AndroidUtils.bitmapToIntArray(bmp);
		// Divides by 100, so the 0-255 input becomes 0 to 2.55, with 100 giving 1.0.
		contrast.setContrast(value / 100.0f);
		return Bitmap.createBitmap(contrast.filter(pix, bmp.getWidth(), bmp.getHeight()), bmp.getWidth(),
				bmp.getHeight(), bmp.getConfig());
	}

	private Bitmap applyBrightness(Bitmap bmp, int value) {

		ContrastFilter contrast = new ContrastFilter();
		// Uses the same /100 scaling as applyContrast, but sets brightness instead.
		contrast.setBrightness(value / 100.0f);

		return Bitmap.createBitmap(contrast.filter(AndroidUtils.bitmapToIntArray(bmp), bmp.getWidth(),
				bmp.getHeight()), bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
	}

	private Bitmap applySaturation(Bitmap bmp, int value) {
		double percent = (double) value;
		// Turns 0-255 into a percentage: 255 gives 100 and an S factor of 0.5, 0 gives -0.5, and
		// 128 gives 50.19, truncated to 50, for 0.0.
		percent = percent / 2.55;

		int[] pix = AndroidUtils.bitmapToIntArray(bmp);

		HSBAdjustFilter hsbFilter = new HSBAdjustFilter();
		hsbFilter.setHFactor(0.0f);
		hsbFilter.setSFactor(getSFactor((int) percent));
		hsbFilter.setBFactor(0.0f);

		return Bitmap.createBitmap(hsbFilter.filter(pix, bmp.getWidth(), bmp.getHeight()), bmp.getWidth(),
				bmp.getHeight(), bmp.getConfig());
	}

	/**
	 * Apply filters on source bitmap
	 * 
	 * @param effect
	 *            Photo filters enumeration(value between 1-57)
	 * @param bmp
	 *            Source bitmap
	 * @return Bitmap after apply filter on it
	 */
	@SuppressWarnings("null")
	public Bitmap applyPhotoFilters(int effect, Bitmap bmp) {
		if (bmp == null) {
			message = "Source bitmap is null.";
			return null;
		}
		// Unlike applyEffect, this method checks the range before the thread.
		if (effect <= 0 || effect >= 58) {
			message = "Enter editor value between 1-57 only.";
			return null;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			message = "This operation can't perform on main thread. Try on photo thread.";
			return null;
		}
		PhotoEffects effects = new PhotoEffects();
		Bitmap b = null;
		// Presets fall into runs of one call with different arguments, for example 22-24 colour
		// depth, 34-36 boost level, and 47-54 shading colour.
		switch (effect) {
		case 1:
			b = effects.highContrast(bmp);
			break;
		case 2:
			b = effects.convertToNegative(bmp);
			break;
		case 3:
			b = effects.Sepia(bmp);
			break;
		case 4:
			b = effects.contrastBW(bmp);
			break;
		case 5:
			b = effects.grayScale(bmp);
			break;
		case 6:
			b = effects.hue1(bmp);
			break;
		case 7:
			b = effects.hue2(bmp);
			break;
		case 8:
			b = effects.Aqua(bmp);
			break;
		case 9:
			b = effects.getABC(bmp);
			break;
		case 10:
			b = effects.getXYZ(bmp);
			break;
		case 11:
			b = effects.hue3(bmp);
			break;
		case 12:
			b = PhotoEffects.doGamma(bmp, 0.6, 0.6, 0.6);
			break;
		case 13:
			b = PhotoEffects.doGamma(bmp, 1.8, 1.8, 1.8);
			break;
		case 14:
			b = PhotoEffects.doColorFilter(bmp, 255.0, 0.0, 0.0);
			break;
		case 15:
			b = PhotoEffects.doColorFilter(bmp, 0.0, 255.0, 0.0);
			break;
		case 16:
			b = PhotoEffects.doColorFilter(bmp, 0.0, 0.0, 255.0);
			break;
		case 17:
			b = PhotoEffects.doColorFilter(bmp, 1.5, 1.5, 1.5);
			break;
		case 18:
			b = PhotoEffects.doColorFilter(bmp, 0.5, 0.5, 0.5);
			break;
		case 19:
			b = PhotoEffects.createSepiaToningEffect(bmp, 10, 10.0, 9.0, 0.0);
			break;
		case 20:
			b = PhotoEffects.createSepiaToningEffect(bmp, 10, 0.0, 9.0, 10.0);
			break;
		case 21:
			b = PhotoEffects.createSepiaToningEffect(bmp, 10, 10.0, 0.0, 9.0);
			break;
		case 22:
			b = PhotoEffects.decreaseColorDepth(bmp, 32);
			break;
		case 23:
			b = PhotoEffects.decreaseColorDepth(bmp, 64);
			break;
		case 24:
			b = PhotoEffects.decreaseColorDepth(bmp, 132);
			break;
		case 25:
			b = PhotoEffects.createContrast(bmp, 50.0);
			break;
		case 26:
			b = PhotoEffects.doBrightness(bmp, 70);
			break;
		case 27:
			b = PhotoEffects.doBrightness(bmp, -70);
			break;
		case 28:
			b = PhotoEffects.applyGaussianBlur(bmp);
			break;
		case 29:
			b = PhotoEffects.sharpen(bmp, 5.0);
			break;
		case 30:
			b = PhotoEffects.applyMeanRemoval(bmp);
			break;
		case 31:
			b = PhotoEffects.smooth(bmp, 1.0);
			break;
		case 32:
			b = PhotoEffects.emboss(bmp);
			break;
		case 33:
			b = PhotoEffects.engrave(bmp);
			break;
		case 34:
			b = PhotoEffects.boost(bmp, 1, 1.0f);
			break;
		case 35:
			b = PhotoEffects.boost(bmp, 2, 1.0f);
			break;
		case 36:
			b = PhotoEffects.boost(bmp, 3, 1.0f);
			break;
		case 37:
			// Cases 37-43 pass 50 to 350 in steps of 50.
			b = PhotoEffects.ImageProcessor.tintImage(bmp, 50);
			break;
		case 38:
			b = PhotoEffects.ImageProcessor.tintImage(bmp, 100);
			break;
		case 39:
			b = PhotoEffects.ImageProcessor.tintImage(bmp, 150);
			break;
		case 40:
			b = PhotoEffects.ImageProcessor.tintImage(bmp, 200);
			break;
		case 41:
			b = PhotoEffects.ImageProcessor.tintImage(bmp, 250);
			break;
		case 42:
			b = PhotoEffects.ImageProcessor.tintImage(bmp, 300);
			break;
		case 43:
			b = PhotoEffects.ImageProcessor.tintImage(bmp, 350);
			break;
		case 44:
			b = PhotoEffects.applyFleaEffect(bmp);
			break;
		case 45:
			b = PhotoEffects.applyBlackFilter(bmp);
			break;
		case 46:
			b = PhotoEffects.applySnowEffect(bmp);
			break;
		case 47:
			b = PhotoEffects.applyShadingFilter(bmp, Color.BLUE);
			break;
		case 48:
			b = PhotoEffects.applyShadingFilter(bmp, Color.CYAN);
			break;
		case 49:
			b = PhotoEffects.applyShadingFilter(bmp, Color.DKGRAY);
			break;
		case 50:
			b = PhotoEffects.applyShadingFilter(bmp, Color.GRAY);
			break;
		case 51:
			b = PhotoEffects.applyShadingFilter(bmp, Color.GREEN);
			break;
		case 52:
			b = PhotoEffects.applyShadingFilter(bmp, Color.LTGRAY);
			break;
		case 53:
			b = PhotoEffects.applyShadingFilter(bmp, Color.MAGENTA);
			break;
		case 54:
			b = PhotoEffects.applyShadingFilter(bmp, Color.RED);
			break;
		case 55:
			b = PhotoEffects.applySaturationFilter(bmp, 50);
			break;
		case 56:
			b = PhotoEffects.applyHueFilter(bmp, 3);
			break;
		case 57:
			b = PhotoEffects.applyHueFilter(bmp, 9);
			break;
		default:
			b = null;
			break;
		}
		// Whatever the chosen PhotoEffects call returns is passed on unchanged, and message is not
		// set here.
		return b;
	}
}
