package com.pelnovia.shaping.photo.editor.libs;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.pelnovia.shaping.photo.editor.libs.filters.AndroidUtils;

import java.util.Random;

/**
 * The photo filters of AISEffects.applyPhotoFilters. Each one reads the pixels
 * of the source bitmap, computes the effect on them and returns a new
 * ARGB_8888 bitmap; the source is left untouched and every pixel keeps its
 * alpha. The tint is AISEffects' own: the source's config, opaque.
 */
public class PhotoEffects {

	/** Seed of the noise effects, so one picture always gets the same noise */
	private static final long NOISE_SEED = 0x5EED;

	private static final int ALPHA = 0xFF000000, RGB = 0x00FFFFFF;

	/** One pixel (ARGB) to its new value */
	private interface PixelOp {
		int apply(int color);
	}

	private static Bitmap newBitmap(Bitmap bmp, int[] pixels) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	/** Applies op to every pixel */
	private static Bitmap map(Bitmap bmp, PixelOp op) {
		int[] pixels = AndroidUtils.bitmapToIntArray(bmp);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = op.apply(pixels[i]);
		}
		return newBitmap(bmp, pixels);
	}

	/** The alpha of color with the given (clamped) channels */
	private static int argb(int color, double red, double green, double blue) {
		return (color & ALPHA) | (AndroidUtils.clamp(red) << 16) | (AndroidUtils.clamp(green) << 8) | AndroidUtils.clamp(blue);
	}

	private static double luminance(int color) {
		return 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
	}

	/** Color matrix m (3x3, rows red, green, blue) on every pixel */
	private static Bitmap mix(Bitmap bmp, final double... m) {
		return map(bmp, new PixelOp() {
			public int apply(int c) {
				int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
				return argb(c, m[0] * r + m[1] * g + m[2] * b, m[3] * r + m[4] * g + m[5] * b,
						m[6] * r + m[7] * g + m[8] * b);
			}
		});
	}

	/** Stretches every channel away from the middle (127.5) by factor */
	private static Bitmap contrast(Bitmap bmp, final double factor) {
		return map(bmp, new PixelOp() {
			public int apply(int c) {
				return argb(c, (Color.red(c) - 127.5) * factor + 127.5, (Color.green(c) - 127.5) * factor + 127.5,
						(Color.blue(c) - 127.5) * factor + 127.5);
			}
		});
	}

	/**
	 * 3x3 convolution of the color channels (edges repeat the border pixels):
	 * sum(kernel * neighbours) / factor + offset
	 */
	private static Bitmap convolve(Bitmap bmp, double[] kernel, double factor, double offset) {
		return newBitmap(bmp, AndroidUtils.convolve(AndroidUtils.bitmapToIntArray(bmp), bmp.getWidth(), bmp.getHeight(),
				kernel, factor, offset));
	}

	private static int[] gammaTable(double gamma) {
		int[] table = new int[256];
		for (int i = 0; i < 256; i++) {
			table[i] = AndroidUtils.clamp(255.0 * Math.pow(i / 255.0, 1.0 / gamma));
		}
		return table;
	}

	/** Strong contrast: channels stretched 4x away from the middle */
	public Bitmap highContrast(Bitmap bmp) {
		return contrast(bmp, 4.0);
	}

	/** Negative: 255 - channel */
	public Bitmap convertToNegative(Bitmap bmp) {
		return map(bmp, new PixelOp() {
			public int apply(int c) {
				return (c & ALPHA) | (~c & RGB);
			}
		});
	}

	/** Classic sepia matrix */
	public Bitmap Sepia(Bitmap bmp) {
		return mix(bmp, 0.393, 0.769, 0.189, 0.349, 0.686, 0.168, 0.272, 0.534, 0.131);
	}

	/** Black and white: luminance 128 or more becomes white, the rest black */
	public Bitmap contrastBW(Bitmap bmp) {
		return map(bmp, new PixelOp() {
			public int apply(int c) {
				return luminance(c) >= 128 ? c | RGB : c & ALPHA;
			}
		});
	}

	/** Grey scale: every channel takes the luminance */
	public Bitmap grayScale(Bitmap bmp) {
		return map(bmp, new PixelOp() {
			public int apply(int c) {
				double l = luminance(c);
				return argb(c, l, l, l);
			}
		});
	}

	/** Channels rotated: (r, g, b) becomes (g, b, r) */
	public Bitmap hue1(Bitmap bmp) {
		return mix(bmp, 0, 1, 0, 0, 0, 1, 1, 0, 0);
	}

	/** Channels rotated: (r, g, b) becomes (b, r, g) */
	public Bitmap hue2(Bitmap bmp) {
		return mix(bmp, 0, 0, 1, 1, 0, 0, 0, 1, 0);
	}

	/** Red and green swapped: (r, g, b) becomes (g, r, b) */
	public Bitmap hue3(Bitmap bmp) {
		return mix(bmp, 0, 1, 0, 1, 0, 0, 0, 0, 1);
	}

	/**
	 * Aqua look: r' = 0.4r, g' = 0.1r + 0.9g + 0.1b, b' = 0.1r + 0.2g + 0.9b
	 */
	public Bitmap Aqua(Bitmap bmp) {
		return mix(bmp, 0.4, 0, 0, 0.1, 0.9, 0.1, 0.1, 0.2, 0.9);
	}

	/** Red and blue swapped: (r, g, b) becomes (b, g, r) */
	public Bitmap getABC(Bitmap bmp) {
		return mix(bmp, 0, 0, 1, 0, 1, 0, 1, 0, 0);
	}

	/** Green and blue swapped: (r, g, b) becomes (r, b, g) */
	public Bitmap getXYZ(Bitmap bmp) {
		return mix(bmp, 1, 0, 0, 0, 0, 1, 0, 1, 0);
	}

	/**
	 * Gamma per channel: c' = 255 * (c / 255)^(1 / gamma); gamma below 1
	 * darkens, above 1 brightens
	 */
	public static Bitmap doGamma(Bitmap bmp, double red, double green, double blue) {
		final int[] r = gammaTable(red), g = gammaTable(green), b = gammaTable(blue);
		return map(bmp, new PixelOp() {
			public int apply(int c) {
				return (c & ALPHA) | (r[Color.red(c)] << 16) | (g[Color.green(c)] << 8) | b[Color.blue(c)];
			}
		});
	}

	/** Color filter: each channel multiplied by its factor (clamped) */
	public static Bitmap doColorFilter(Bitmap bmp, final double red, final double green, final double blue) {
		return map(bmp, new PixelOp() {
			public int apply(int c) {
				return argb(c, Color.red(c) * red, Color.green(c) * green, Color.blue(c) * blue);
			}
		});
	}

	/**
	 * Sepia toning: grey (0.3r + 0.59g + 0.11b) plus depth * factor on each
	 * channel
	 */
	public static Bitmap createSepiaToningEffect(Bitmap bmp, final int depth, final double red, final double green,
			final double blue) {
		return map(bmp, new PixelOp() {
			public int apply(int c) {
				int grey = (int) (0.3 * Color.red(c) + 0.59 * Color.green(c) + 0.11 * Color.blue(c));
				return argb(c, grey + depth * red, grey + depth * green, grey + depth * blue);
			}
		});
	}

	/**
	 * Color depth: each channel rounded to a multiple of bitOffset (at most
	 * 255)
	 */
	public static Bitmap decreaseColorDepth(Bitmap bmp, final int bitOffset) {
		return map(bmp, new PixelOp() {
			int level(int v) {
				return (v + bitOffset / 2) / bitOffset * bitOffset;
			}

			public int apply(int c) {
				return argb(c, level(Color.red(c)), level(Color.green(c)), level(Color.blue(c)));
			}
		});
	}

	/** Contrast: channels stretched away from the middle by ((100 + value) / 100)^2 */
	public static Bitmap createContrast(Bitmap bmp, double value) {
		return contrast(bmp, Math.pow((100 + value) / 100, 2));
	}

	/** Brightness: value added to every channel */
	public static Bitmap doBrightness(Bitmap bmp, final int value) {
		return map(bmp, new PixelOp() {
			public int apply(int c) {
				return argb(c, Color.red(c) + value, Color.green(c) + value, Color.blue(c) + value);
			}
		});
	}

	/** Gaussian blur: 1 2 1 / 2 4 2 / 1 2 1, divided by 16 */
	public static Bitmap applyGaussianBlur(Bitmap bmp) {
		return convolve(bmp, new double[] { 1, 2, 1, 2, 4, 2, 1, 2, 1 }, 16, 0);
	}

	/**
	 * Sharpen: centre weight + 8, the four side neighbours -2, divided by
	 * weight
	 */
	public static Bitmap sharpen(Bitmap bmp, double weight) {
		return convolve(bmp, new double[] { 0, -2, 0, -2, weight + 8, -2, 0, -2, 0 }, weight, 0);
	}

	/** Mean removal: centre 9, the eight neighbours -1 */
	public static Bitmap applyMeanRemoval(Bitmap bmp) {
		return convolve(bmp, new double[] { -1, -1, -1, -1, 9, -1, -1, -1, -1 }, 1, 0);
	}

	/** Smooth: centre value, the eight neighbours 1, divided by value + 8 */
	public static Bitmap smooth(Bitmap bmp, double value) {
		return convolve(bmp, new double[] { 1, 1, 1, 1, value, 1, 1, 1, 1 }, value + 8, 0);
	}

	/** Emboss: centre 4, the corners -1, plus 127 (flat areas turn grey 127) */
	public static Bitmap emboss(Bitmap bmp) {
		return convolve(bmp, new double[] { -1, 0, -1, 0, 4, 0, -1, 0, -1 }, 1, 127);
	}

	/** Engrave: centre 2, top-left -2, plus 95 (flat areas turn grey 95) */
	public static Bitmap engrave(Bitmap bmp) {
		return convolve(bmp, new double[] { -2, 0, 0, 0, 2, 0, 0, 0, 0 }, 1, 95);
	}

	/**
	 * Boost one channel (1 red, 2 green, 3 blue) by (1 + percent), clamped
	 */
	public static Bitmap boost(Bitmap bmp, final int type, float percent) {
		final double f = 1 + percent;
		return map(bmp, new PixelOp() {
			public int apply(int c) {
				int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
				return argb(c, type == 1 ? r * f : r, type == 2 ? g * f : g, type == 3 ? b * f : b);
			}
		});
	}

	/** Flea: random bits OR-ed into the color channels (never darker) */
	public static Bitmap applyFleaEffect(Bitmap bmp) {
		final Random random = new Random(NOISE_SEED);
		return map(bmp, new PixelOp() {
			public int apply(int c) {
				return c | (random.nextInt() & RGB);
			}
		});
	}

	/**
	 * Black filter: a pixel whose channels are all below a random threshold
	 * turns black, the others stay
	 */
	public static Bitmap applyBlackFilter(Bitmap bmp) {
		final Random random = new Random(NOISE_SEED);
		return map(bmp, new PixelOp() {
			public int apply(int c) {
				int t = random.nextInt(256);
				return Color.red(c) < t && Color.green(c) < t && Color.blue(c) < t ? c & ALPHA : c;
			}
		});
	}

	/**
	 * Snow: a pixel whose channels are all above a random threshold turns
	 * white, the others stay
	 */
	public static Bitmap applySnowEffect(Bitmap bmp) {
		final Random random = new Random(NOISE_SEED);
		return map(bmp, new PixelOp() {
			public int apply(int c) {
				int t = random.nextInt(256);
				return Color.red(c) > t && Color.green(c) > t && Color.blue(c) > t ? c | RGB : c;
			}
		});
	}

	/** Shading: color channels AND-ed with shadingColor */
	public static Bitmap applyShadingFilter(Bitmap bmp, final int shadingColor) {
		return map(bmp, new PixelOp() {
			public int apply(int c) {
				return c & (shadingColor | ALPHA);
			}
		});
	}

	/** Saturation multiplied by level (at most 1) */
	public static Bitmap applySaturationFilter(Bitmap bmp, final int level) {
		final float[] hsv = new float[3];
		return map(bmp, new PixelOp() {
			public int apply(int c) {
				Color.RGBToHSV(Color.red(c), Color.green(c), Color.blue(c), hsv);
				hsv[1] = Math.max(0f, Math.min(1f, hsv[1] * level));
				return Color.HSVToColor(Color.alpha(c), hsv);
			}
		});
	}

	/** Hue multiplied by level, wrapped to [0, 360) */
	public static Bitmap applyHueFilter(Bitmap bmp, final int level) {
		final float[] hsv = new float[3];
		return map(bmp, new PixelOp() {
			public int apply(int c) {
				Color.RGBToHSV(Color.red(c), Color.green(c), Color.blue(c), hsv);
				float hue = (hsv[0] * level) % 360f;
				hsv[0] = hue < 0 ? hue + 360f : hue;
				return Color.HSVToColor(Color.alpha(c), hsv);
			}
		});
	}

	public static class ImageProcessor {

		/**
		 * Tint, as AISEffects gives it
		 * 
		 * @param bmp
		 *            Source bitmap
		 * @param degree
		 *            value in the Range [0-360] for tint
		 * @return Tint image bitmap
		 */
		public static Bitmap tintImage(Bitmap bmp, int degree) {
			return new AISEffects(null).applyTintEffect(bmp, degree);
		}
	}
}
