// Small replacement for com.amnix.skinsmoothness.AmniXSkinSmooth (AmniX skin smoothing SDK, a native
// library not served here), in plain Java on the stored bitmap's pixels:
// - startSkinSmoothness(level): an edge-preserving local-mean filter (each channel pulled towards its
//   box mean where the local variance is low) on skin-toned pixels; level 0 leaves the photo as is,
//   100 (the seek bar's top) smooths strongly.
// - startSkinWhiteness(level): a logarithmic brightening curve on every pixel; level 0 leaves the photo
//   as is, 10 brightens strongly.
// Use: getInstance, storeBitmap, initSdk, startSkinSmoothness / startSkinWhiteness,
// getBitmapAndFree, unInitSdk.
package com.amnix.skinsmoothness;

import android.graphics.Bitmap;

public class AmniXSkinSmooth {

    private static AmniXSkinSmooth instance;

    private int[] pixels;
    private int width, height;
    private boolean[] skinMask;

    private AmniXSkinSmooth() {
    }

    public static synchronized AmniXSkinSmooth getInstance() {
        if (instance == null) {
            instance = new AmniXSkinSmooth();
        }
        return instance;
    }

    /** Keeps a copy of the bitmap's pixels; recycles the bitmap when asked to. */
    public synchronized void storeBitmap(Bitmap bitmap, boolean recycle) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        skinMask = null;
        if (recycle) {
            bitmap.recycle();
        }
    }

    /** Finds the skin-toned pixels of the stored bitmap. */
    public synchronized void initSdk() {
        if (pixels == null) {
            return;
        }
        skinMask = new boolean[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            skinMask[i] = isSkin(pixels[i]);
        }
    }

    /** A common RGB skin-tone rule (daylight skin colours, light to dark). */
    private static boolean isSkin(int color) {
        int r = (color >> 16) & 0xff, g = (color >> 8) & 0xff, b = color & 0xff;
        int max = Math.max(r, Math.max(g, b));
        int min = Math.min(r, Math.min(g, b));
        return r > 95 && g > 40 && b > 20 && max - min > 15 && Math.abs(r - g) > 15 && r > g && r > b;
    }

    public synchronized void startSkinSmoothness(float level) {
        if (pixels == null || level <= 0f) {
            return;
        }
        if (skinMask == null) {
            initSdk();
        }
        float strength = Math.min(level, 100f) / 100f;
        // noise variance below which a neighbourhood counts as flat skin to even out
        float noiseVariance = 40f + 1200f * strength * strength;
        int radius = Math.max(2, Math.round(Math.max(width, height) * 0.02f * (0.5f + strength)));

        int n = pixels.length;
        int[] channel = new int[n];
        int[] mean = new int[n];
        int[] meanOfSquares = new int[n];
        int[] tmp = new int[n];
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            out[i] = pixels[i] & 0xff000000;
        }
        for (int c = 0; c < 3; c++) {
            int shift = 16 - 8 * c;
            for (int i = 0; i < n; i++) {
                channel[i] = (pixels[i] >> shift) & 0xff;
            }
            boxMean(channel, mean, tmp, radius);
            for (int i = 0; i < n; i++) {
                channel[i] = channel[i] * channel[i];
            }
            boxMean(channel, meanOfSquares, tmp, radius);
            for (int i = 0; i < n; i++) {
                int value = (pixels[i] >> shift) & 0xff;
                if (!skinMask[i]) {
                    out[i] |= value << shift;
                    continue;
                }
                float m = mean[i];
                float variance = Math.max(0f, meanOfSquares[i] - m * m);
                // k near 1 keeps the pixel (edges, detail), near 0 takes the local mean (flat skin)
                float k = variance / (variance + noiseVariance);
                out[i] |= clamp(Math.round(m + k * (value - m))) << shift;
            }
        }
        pixels = out;
    }

    /** Mean of each pixel's (2r+1)x(2r+1) neighbourhood, clipped at the borders, by running sums. */
    private void boxMean(int[] src, int[] dst, int[] tmp, int r) {
        for (int y = 0; y < height; y++) {
            int row = y * width;
            long sum = 0;
            int count = 0;
            for (int x = 0; x <= Math.min(r, width - 1); x++) {
                sum += src[row + x];
                count++;
            }
            for (int x = 0; x < width; x++) {
                tmp[row + x] = (int) (sum / count);
                int add = x + r + 1, remove = x - r;
                if (add < width) {
                    sum += src[row + add];
                    count++;
                }
                if (remove >= 0) {
                    sum -= src[row + remove];
                    count--;
                }
            }
        }
        for (int x = 0; x < width; x++) {
            long sum = 0;
            int count = 0;
            for (int y = 0; y <= Math.min(r, height - 1); y++) {
                sum += tmp[y * width + x];
                count++;
            }
            for (int y = 0; y < height; y++) {
                dst[y * width + x] = (int) (sum / count);
                int add = y + r + 1, remove = y - r;
                if (add < height) {
                    sum += tmp[add * width + x];
                    count++;
                }
                if (remove >= 0) {
                    sum -= tmp[remove * width + x];
                    count--;
                }
            }
        }
    }

    public synchronized void startSkinWhiteness(float level) {
        if (pixels == null || level <= 0f) {
            return;
        }
        // out = log(1 + a*x) / log(1 + a), x in 0..1: lifts the darks and mids, keeps black and white
        double a = Math.min(level, 10f);
        double norm = Math.log(1 + a);
        int[] curve = new int[256];
        for (int v = 0; v < 256; v++) {
            curve[v] = clamp((int) Math.round(255 * Math.log(1 + a * v / 255.0) / norm));
        }
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xff000000) | (curve[(p >> 16) & 0xff] << 16)
                    | (curve[(p >> 8) & 0xff] << 8) | curve[p & 0xff];
        }
    }

    /** A new bitmap of the processed pixels; the stored pixels are let go. */
    public synchronized Bitmap getBitmapAndFree() {
        if (pixels == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        pixels = null;
        return bitmap;
    }

    public synchronized void unInitSdk() {
        skinMask = null;
        pixels = null;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
