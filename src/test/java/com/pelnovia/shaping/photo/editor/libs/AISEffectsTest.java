/*
 * Checks AISEffects pixel by pixel on tiny hand-built bitmaps of known colours, against
 * expectations computed here. Calls run on a separate thread through offMain, because the effects
 * return null on the main thread; the shared static message is read right after each failing call
 * to see why it failed. For applyPhotoFilters, the expected result of filter n is f[n], a
 * per-pixel function built from rgb, mix, each, lum and hsv. Filters 28 to 33 are checked on a
 * single bright pixel, 44 to 46 by a property, and the rest on every pixel of the 4x3 PX picture.
 */
package com.pelnovia.shaping.photo.editor.libs;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.IntUnaryOperator;

/** Job 22: AISEffects on small bitmaps of known pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AISEffectsTest {
    /**
     * Built with the Robolectric application as its context.
     */
    private final AISEffects fx = new AISEffects(RuntimeEnvironment.getApplication());

    /**
     * Runs c on a new thread and waits for it; FutureTask.get rethrows any failure wrapped in an
     * ExecutionException, so a crash inside an effect fails the test.
     */
    static <T> T offMain(Callable<T> c) throws Exception {
        FutureTask<T> t = new FutureTask<>(c);
        new Thread(t).start();
        return t.get();
    }

    /**
     * px is row-major and w wide, so the height is px.length / w: bmp(2, a, b) is one row of two
     * pixels.
     */
    static Bitmap bmp(int w, int... px) {
        return Bitmap.createBitmap(px, w, px.length / w, Bitmap.Config.ARGB_8888);
    }

    /**
     * Each channel is clamped to 0..255 and rounded before Color.rgb, so expected values saturate
     * at the ends.
     */
    static int rgb(double r, double g, double b) {
        return Color.rgb(cl(r), cl(g), cl(b));
    }

    static int cl(double v) {
        // For example 300 → 255, -5 → 0, and 17.5 → 18, since Math.round rounds halves up.
        return (int) Math.round(Math.max(0, Math.min(255, v)));
    }

    /**
     * m is a row-major 3x3 matrix: the new red is m[0..2] dotted with (r,g,b), green uses m[3..5],
     * and blue m[6..8].
     */
    static int mix(int c, double... m) {
        int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
        return rgb(m[0] * r + m[1] * g + m[2] * b, m[3] * r + m[4] * g + m[5] * b, m[6] * r + m[7] * g + m[8] * b);
    }

    /**
     * Applies one curve to red, green and blue alike.
     */
    static IntUnaryOperator each(java.util.function.DoubleUnaryOperator f) {
        return c -> rgb(f.applyAsDouble(Color.red(c)), f.applyAsDouble(Color.green(c)), f.applyAsDouble(Color.blue(c)));
    }

    /**
     * Weighted brightness used by the black-and-white and greyscale filters; for C (20,40,60) it
     * is 5.98 + 23.48 + 6.84 = 36.3.
     */
    static double lum(int c) {
        return 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
    }

    /**
     * Hue is multiplied by hMul and wrapped into 0..360, saturation is multiplied by sMul and
     * capped at 1, and value is kept.
     */
    static IntUnaryOperator hsv(float sMul, int hMul) {
        return c -> {
            float[] h = new float[3];
            Color.colorToHSV(c, h);
            h[0] = (h[0] * hMul) % 360f;
            h[1] = Math.min(1f, h[1] * sMul);
            return Color.HSVToColor(h);
        };
    }

    static void assertPx(String what, int expected, int actual) {
        // One step per channel absorbs rounding differences; alpha must be exactly opaque.
        int tol = 1;
        assertTrue(what + String.format(": expected %08x got %08x", expected, actual),
                Color.alpha(actual) == 255 && Math.abs(Color.red(expected) - Color.red(actual)) <= tol
                        && Math.abs(Color.green(expected) - Color.green(actual)) <= tol
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) <= tol);
    }

    /**
     * C is the bright pixel at the centre of the convolution spike.
     */
    static final int C = Color.rgb(20, 40, 60);
    /**
     * Twelve colours, laid out by bmp(4, PX) as 4 columns by 3 rows, so pixel i sits at (i % 4, i
     * / 4).
     */
    static final int[] PX = {Color.BLACK, Color.WHITE, Color.rgb(128, 128, 128), Color.RED, C,
            Color.rgb(200, 100, 50), Color.rgb(90, 200, 160), Color.rgb(250, 240, 10),
            Color.rgb(230, 230, 230), Color.rgb(180, 220, 240), Color.rgb(60, 60, 60), Color.rgb(140, 30, 200)};

    @Test
    public void job22_tintAndApplyEffectWithValueAndThreadChecks() throws Exception {
        // Called on the test thread: applyTintEffect, unlike applyEffect, returns a result there.
        Bitmap tinted = fx.applyTintEffect(bmp(2, Color.rgb(100, 100, 100), Color.RED), 180);
        assertPx("grey stays", Color.rgb(100, 100, 100), tinted.getPixel(0, 0));
        // Grey has no hue and stays; pure red turned 180 degrees comes out near cyan.
        assertPx("red turns cyan", Color.rgb(0, 152, 151), tinted.getPixel(1, 0));

        Bitmap two = bmp(2, Color.rgb(200, 100, 100), Color.rgb(50, 100, 200));
        // On the main thread applyEffect returns null and sets the static message; each check
        // reads message straight after the call it belongs to.
        assertNull(fx.applyEffect(two, 10, AISEffects.BRIGHTNESS));
        assertEquals("This operation can't perform on main thread. Try on photo thread.", AISEffects.message);
        assertNull(offMain(() -> fx.applyEffect(null, 10, 1)));
        assertEquals("Source bitmap is null.", AISEffects.message);
        // The value must lie in 0..255 inclusive, so -1 and 256 are both rejected.
        for (int bad : new int[]{-1, 256}) {
            assertNull(offMain(() -> fx.applyEffect(two, bad, 1)));
            assertEquals("Enter editor value between 0-255 only.", AISEffects.message);
        }
        // Type 6 is rejected as an unknown editor type.
        assertNull(offMain(() -> fx.applyEffect(two, 10, 6)));
        assertEquals("Invalid editor type.", AISEffects.message);

        // (200,100,100) becomes grey at saturation 0 and pure red at 255.
        Bitmap desat = offMain(() -> fx.applyEffect(two, 0, AISEffects.SATURATION));
        assertPx("saturation 0", Color.rgb(200, 200, 200), desat.getPixel(0, 0));
        Bitmap sat = offMain(() -> fx.applyEffect(two, 255, AISEffects.SATURATION));
        assertPx("saturation 255", Color.rgb(200, 0, 0), sat.getPixel(0, 0));
        // Brightness scales each channel by value / 100: 200 doubles (50,100,200) to (100,200,400
        // → 255), and 50 halves it to (25,50,100).
        Bitmap bright = offMain(() -> fx.applyEffect(two, 200, AISEffects.BRIGHTNESS));
        assertPx("brightness x2", Color.rgb(100, 200, 255), bright.getPixel(1, 0));
        Bitmap dark = offMain(() -> fx.applyEffect(two, 50, AISEffects.BRIGHTNESS));
        assertPx("brightness x0.5", Color.rgb(25, 50, 100), dark.getPixel(1, 0));
        // Contrast stretches around middle grey by value / 100: 0 flattens every channel to 128,
        // and 200 maps 100 to (100 - 127.5) × 2 + 127.5 = 72.5 → 73, 50 to 0 and 200 to 255.
        Bitmap flat = offMain(() -> fx.applyEffect(two, 0, AISEffects.CONTRAST));
        assertPx("contrast 0", Color.rgb(128, 128, 128), flat.getPixel(1, 0));
        Bitmap steep = offMain(() -> fx.applyEffect(two, 200, AISEffects.CONTRAST));
        assertPx("contrast x2", Color.rgb(0, 73, 255), steep.getPixel(1, 0));

        int k = Color.BLACK, w = Color.WHITE;
        // For a single white pixel in black, a 3x3 average gives 255 / 9 ≈ 28, and the corner,
        // whose window also holds the centre, gets the same.
        Bitmap blur = offMain(() -> fx.applyEffect(bmp(3, k, k, k, k, w, k, k, k, k), 0, AISEffects.BLUR));
        assertPx("blur centre", Color.rgb(28, 28, 28), blur.getPixel(1, 1));
        assertPx("blur corner", Color.rgb(28, 28, 28), blur.getPixel(0, 0));
        int g = Color.rgb(50, 50, 50);
        // Sharpening lifts the brighter centre from 100 to 140 and pushes its neighbour down from
        // 50 to 40.
        Bitmap sharp = offMain(() -> fx.applyEffect(bmp(3, g, g, g, g, Color.rgb(100, 100, 100), g, g, g, g), 0,
                AISEffects.SHARPNESS));
        assertPx("sharpen centre", Color.rgb(140, 140, 140), sharp.getPixel(1, 1));
        assertPx("sharpen edge", Color.rgb(40, 40, 40), sharp.getPixel(1, 0));
    }

    @Test
    public void job22_applyPhotoFiltersAllFiftySevenAndRangeChecks() throws Exception {
        Bitmap src = bmp(4, PX);
        // The same main-thread guard as in applyEffect.
        assertNull(fx.applyPhotoFilters(1, src));
        assertEquals("This operation can't perform on main thread. Try on photo thread.", AISEffects.message);
        // Filter numbers run from 1 to 57, so 0 and 58 fall outside.
        for (int bad : new int[]{0, 58}) {
            assertNull(offMain(() -> fx.applyPhotoFilters(bad, src)));
            assertEquals("Enter editor value between 1-57 only.", AISEffects.message);
        }
        assertNull(offMain(() -> fx.applyPhotoFilters(3, null)));
        assertEquals("Source bitmap is null.", AISEffects.message);

        // f[n] is the expected colour mapping of filter n; slot 0 and the slots checked another
        // way stay null.
        IntUnaryOperator[] f = new IntUnaryOperator[58];
        // Contrast ×4 around 127.5: 100 becomes 17.5, rounded to 18.
        f[1] = each(v -> (v - 127.5) * 4 + 127.5);
        f[2] = each(v -> 255 - v);
        f[3] = c -> mix(c, 0.393, 0.769, 0.189, 0.349, 0.686, 0.168, 0.272, 0.534, 0.131);
        f[4] = c -> lum(c) >= 128 ? Color.WHITE : Color.BLACK;
        f[5] = c -> rgb(lum(c), lum(c), lum(c));
        f[6] = c -> Color.rgb(Color.green(c), Color.blue(c), Color.red(c));
        f[7] = c -> Color.rgb(Color.blue(c), Color.red(c), Color.green(c));
        f[8] = c -> mix(c, 0.4, 0, 0, 0.1, 0.9, 0.1, 0.1, 0.2, 0.9);
        f[9] = c -> Color.rgb(Color.blue(c), Color.green(c), Color.red(c));
        f[10] = c -> Color.rgb(Color.red(c), Color.blue(c), Color.green(c));
        f[11] = c -> Color.rgb(Color.green(c), Color.red(c), Color.blue(c));
        // Gamma curves: the exponent 1/0.6 darkens mid-tones (128 → about 81), and 1/1.8 lightens
        // them (128 → about 174).
        f[12] = each(v -> 255 * Math.pow(v / 255, 1 / 0.6));
        f[13] = each(v -> 255 * Math.pow(v / 255, 1 / 1.8));
        // A weight of 255 on one channel turns any non-zero value of it into 255 and drops the
        // others, so filter 14 makes C (255,0,0).
        f[14] = c -> mix(c, 255, 0, 0, 0, 0, 0, 0, 0, 0);
        f[15] = c -> mix(c, 0, 0, 0, 0, 255, 0, 0, 0, 0);
        f[16] = c -> mix(c, 0, 0, 0, 0, 0, 0, 0, 0, 255);
        f[17] = each(v -> v * 1.5);
        f[18] = each(v -> v * 0.5);
        // Offsets added to a grey value for filters 19, 20 and 21.
        double[][] tone = {{100, 90, 0}, {0, 90, 100}, {100, 0, 90}};
        for (int i = 0; i < 3; i++) {
            double[] t = tone[i];
            f[19 + i] = c -> {
                // Grey is cut to an int before the offsets: for C, 6 + 23.6 + 6.6 = 36.2 → 36, so
                // filter 19 gives (136,126,36).
                int grey = (int) (0.3 * Color.red(c) + 0.59 * Color.green(c) + 0.11 * Color.blue(c));
                return rgb(grey + t[0], grey + t[1], grey + t[2]);
            };
        }
        // Posterise step sizes for filters 22 to 24; d / 2 is integer division, so it is 66 for
        // 132.
        int[] depth = {32, 64, 132};
        for (int i = 0; i < 3; i++) {
            int d = depth[i];
            // Rounds to the nearest multiple of d: with d = 64, 200 → floor(232 / 64) = 3 → 192.
            f[22 + i] = each(v -> Math.floor((v + d / 2) / d) * d);
        }
        f[25] = each(v -> (v - 127.5) * 2.25 + 127.5);
        f[26] = each(v -> v + 70);
        f[27] = each(v -> v - 70);
        // 28-33 are 3x3 convolutions: checked at the centre of a single bright pixel on black
        double[][] conv = {{4 / 16.0, 0}, {13 / 5.0, 0}, {9, 0}, {1 / 9.0, 0}, {4, 127}, {2, 95}};
        // Filters 34, 35 and 36 each double one channel, clamped at 255.
        f[34] = c -> mix(c, 2, 0, 0, 0, 1, 0, 0, 0, 1);
        f[35] = c -> mix(c, 1, 0, 0, 0, 2, 0, 0, 0, 1);
        f[36] = c -> mix(c, 1, 0, 0, 0, 1, 0, 0, 0, 2);
        // 37-43 are the first commit's tint (applyTintEffect) at 50..350 degrees
        for (int i = 0; i < 7; i++) {
            int deg = 50 * (i + 1);
            // The expected value comes from applyTintEffect itself on a one-pixel bitmap, run on
            // the test thread, where it works.
            f[37 + i] = c -> fx.applyTintEffect(bmp(1, c), deg).getPixel(0, 0);
        }
        int[] shade = {Color.BLUE, Color.CYAN, Color.DKGRAY, Color.GRAY, Color.GREEN, Color.LTGRAY, Color.MAGENTA,
                Color.RED};
        for (int i = 0; i < 8; i++) {
            int s = shade[i];
            // A bitwise AND with an opaque colour keeps alpha and only the bits the mask has, so
            // Color.RED keeps just the red channel.
            f[47 + i] = c -> c & s;
        }
        // Saturation ×50, capped at 1, pushes any coloured pixel to full saturation, while greys
        // have none and stay; filters 56 and 57 multiply hue by 3 and by 9.
        f[55] = hsv(50, 1);
        f[56] = hsv(1, 3);
        f[57] = hsv(1, 9);

        int k = Color.BLACK;
        // A 3x3 black bitmap with C in the middle, used for the convolution filters.
        Bitmap spike = bmp(3, k, k, k, k, C, k, k, k, k);
        for (int n = 1; n <= 57; n++) {
            final int e = n;
            boolean isConv = n >= 28 && n <= 33;
            // Convolutions read the spike and all other filters the PX picture; the width check
            // confirms the output kept the input's size.
            Bitmap out = offMain(() -> fx.applyPhotoFilters(e, isConv ? spike : src));
            assertEquals(isConv ? 3 : 4, out.getWidth());
            if (isConv) {
                double[] m = conv[n - 28];
                // Only the centre is checked, where C sits and every neighbouring tap sees black,
                // so the result is C times the centre weight plus the offset.
                assertPx("filter " + n, each(v -> v * m[0] + m[1]).applyAsInt(C), out.getPixel(1, 1));
                continue;
            }
            boolean changed = false;
            for (int i = 0; i < PX.length; i++) {
                int c = PX[i], o = out.getPixel(i % 4, i / 4);
                // Records whether any pixel moved, so a filter that returns its input unchanged
                // fails below.
                changed |= o != c;
                if (n == 44) assertEquals("filter 44 only adds bits", c, o & c);
                else if (n == 45) assertTrue("filter 45 keeps or blackens", o == c || o == Color.BLACK);
                else if (n == 46) assertTrue("filter 46 keeps or whitens", o == c || o == Color.WHITE);
                else assertPx("filter " + n + " pixel " + i, f[n].applyAsInt(c), o);
            }
            assertTrue("filter " + n + " changes the picture", changed);
        }
        // After the loop, src still equals a fresh copy of PX, so no filter wrote into its source.
        assertTrue(src.sameAs(bmp(4, PX)));
    }
}
