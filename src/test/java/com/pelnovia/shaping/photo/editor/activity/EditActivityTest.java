/*
 * Robolectric tests that open EditActivity on a cropped bitmap and drive its tool menu through
 * clicks, list row taps and touch events sent through the window. They check the activity's fields
 * and the bitmap shown in iv_gestureView. Every test calls open first, which stores the photo in
 * BaseActivity before the activity is built and sets the field a that click, touch, seek and shown
 * all act on. AsyncTask work runs inline through the @Before hook, and run() advances the main
 * looper after each action so posted and delayed work is done before the asserts. Pixel helpers
 * (maxAlpha, spread, shows) turn bitmaps into numbers or answers that the asserts can compare.
 */
package com.pelnovia.shaping.photo.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.pelnovia.shaping.photo.editor.R;
import com.pelnovia.shaping.photo.editor.customview.ClipArt;
import com.pelnovia.shaping.photo.editor.customview.TextArtView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;

/** Jobs 5–15: the editor (EditActivity) with a photo from the crop, driven by clicks, taps and touches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp") // a phone: the square fits the photo area
public class EditActivityTest {
    /**
     * Opaque colour for the solid test photos; a pixel equal to it shows the photo is untouched at
     * that point, as against a white frame or a transparent hole.
     */
    static final int BLUE = 0xFF4488CC;
    /**
     * Set by open; the helpers below read it, so they only work after open has run.
     */
    EditActivity a;

    @Before
    public void tasksRunInline() {
        // AsyncTask bodies run on the calling thread as soon as they are executed, so their
        // results are in place by the time the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static Bitmap solid(int color) {
        // 90x60 gives the 3:2 photo whose ratio job5 and job14 check (90 / 60 = 1.5).
        Bitmap b = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    static void run() {
        // Moves the main looper's clock forward 1100 ms and runs everything due by then; the span
        // is longer than the one-second tap guard seen in job6, so the next click is not ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    EditActivity open(Bitmap photo) {
        // Must come before the activity is built, because the activity reads the photo during
        // setup; null makes it finish, as job5 shows.
        BaseActivity.setFinalCropedImage(photo);
        // setup() takes the activity through create, start, resume and the first layout, so view
        // sizes are known to the tests.
        a = Robolectric.buildActivity(EditActivity.class).setup().get();
        run();
        return a;
    }

    void click(int id) {
        // performClick calls the listener directly, skipping touch dispatch.
        a.findViewById(id).performClick();
        run();
    }

    static void tap(AdapterView<?> list, int i) {
        // The row must be a laid-out child, since getChildAt gives null otherwise; the position is
        // also passed as the id.
        list.performItemClick(list.getChildAt(i), i, i);
        run();
    }

    /** A touch on the window at (x, y) inside view v. */
    void touch(View v, int action, float x, float y) {
        // The view-local point is turned into window coordinates and sent to the decor view, so
        // the event goes through the real dispatch path and reaches whatever view lies on top at
        // that point.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0);
        a.getWindow().getDecorView().dispatchTouchEvent(e);
        // Gives the event back to the pool once it has been dispatched.
        e.recycle();
    }

    /** A finger on seek bar s at fraction f of its track. */
    void seek(SeekBar s, float f) {
        // Maps f to an x inside the track; e.g. padding 16 on each side and width 232 give, for f
        // = 0.5, 16 + 200 × 0.5 = 116.
        float x = s.getPaddingLeft() + (s.getWidth() - s.getPaddingLeft() - s.getPaddingRight()) * f;
        // A DOWN and an UP at the same x move the thumb there; the vertical middle keeps the touch
        // on the bar.
        touch(s, MotionEvent.ACTION_DOWN, x, s.getHeight() / 2f);
        touch(s, MotionEvent.ACTION_UP, x, s.getHeight() / 2f);
        run();
    }

    Bitmap shown() {
        // Expects a BitmapDrawable in the gesture view; any other drawable fails the test with a
        // ClassCastException.
        return ((BitmapDrawable) a.iv_gestureView.getDrawable()).getBitmap();
    }

    @Test
    public void job5_opensWithTheCroppedPhotoAndAssetLists() throws Exception {
        Bitmap photo = solid(BLUE);
        open(photo);
        // assertSame: the editor shows the very bitmap it was handed.
        assertSame(photo, shown());
        // The photo area takes the photo's 3:2 shape, to within 0.02.
        assertEquals(90f / 60f, a.resize_layout.getWidth() / (float) a.resize_layout.getHeight(), 0.02f);
        // The fx adapter holds the fx asset names in asset order; the other lists have only their
        // counts compared with their asset folders.
        assertEquals(Arrays.asList(a.getAssets().list("fx")), a.fxAdapter.getList());
        assertEquals(a.getAssets().list("frame").length, a.hl_frame.getAdapter().getCount());
        assertEquals(a.getAssets().list("light").length, a.hl_light.getAdapter().getCount());
        assertEquals(a.getAssets().list("overlay").length, a.hl_overlays.getAdapter().getCount());
        assertEquals(a.getAssets().list("fonts").length, a.hl_font.getAdapter().getCount());
        assertEquals(a.getAssets().list("sticker_cat").length, a.hl_sticker_category.getAdapter().getCount());
        assertNull(a.findViewById(R.id.rl_blur_rectangle)); // "Blur Rect" has no action: off the menu
        // no cropped photo: the editor closes
        BaseActivity.setFinalCropedImage(null);
        // With no cropped photo, the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(EditActivity.class).setup().get().isFinishing());
    }

    @Test
    public void job6_fxRowAppliesItsJsonFilterAndRowZeroRemovesIt() {
        open(solid(BLUE));
        // No run() here, so the frame click comes within the guard window and must be ignored: fx
        // stays open and frame stays closed.
        a.rl_fx.performClick();
        click(R.id.rl_frame); // a second tap within the second is let go
        assertEquals(View.VISIBLE, a.layout_fx.getVisibility());
        assertEquals(View.GONE, a.layout_frame.getVisibility());
        tap(a.hl_fx, 1); // config/01_vintage.json: contrast, sepia, tone curve
        // A plain GPUImageFilter comes first, then the JSON's filters in order.
        assertEquals(Arrays.asList("GPUImageFilter", "GPUImageContrastFilter", "GPUImageSepiaFilter", "GPUImageToneCurveFilter"),
                names(a.fx_filters));
        // The fx group sits inside the activity's main filter group.
        assertTrue(((GPUImageFilterGroup) a.mFilter).getFilters().contains(a.fx_filters));
        // the last row, config/02_warm.json: its lookup image is read from the lookup assets
        tap(a.hl_fx, a.hl_fx.getAdapter().getCount() - 1);
        assertEquals(Arrays.asList("GPUImageFilter", "GPUImageBrightnessFilter", "GPUImageLookupFilter", "GPUImageBeautyFilter"),
                names(a.fx_filters));
        // Row 0 clears the fx group and takes it out of the main group, which is then empty.
        tap(a.hl_fx, 0);
        assertNull(a.fx_filters);
        assertTrue(((GPUImageFilterGroup) a.mFilter).getFilters().isEmpty());
    }

    /**
     * Simple class names of the group's filters in group order, so the expected chain can be
     * compared as strings.
     */
    static List<String> names(GPUImageFilterGroup g) {
        List<String> n = new ArrayList<>();
        for (Object f : g.getFilters()) n.add(f.getClass().getSimpleName());
        return n;
    }

    @Test
    public void job7_frameIsDrawnOverTheBorderAndRowZeroRemovesIt() {
        open(solid(BLUE));
        click(R.id.rl_frame);
        tap(a.hl_frame, 1); // Frames_01_white.png
        Bitmap b = shown();
        // The white frame covers the corner pixel while the centre (45, 30) keeps the photo
        // colour.
        assertEquals(Color.WHITE, b.getPixel(1, 1));
        assertEquals(BLUE, b.getPixel(45, 30));
        // Row 0 brings back the plain photo and drops the frame bitmap.
        tap(a.hl_frame, 0);
        assertEquals(BLUE, shown().getPixel(1, 1));
        assertNull(a.frmBmp);
    }

    @Test
    public void job8_textureWithItsOpacitySeekBarAndRowZeroRemovesIt() {
        open(solid(BLUE));
        click(R.id.rl_texture);
        tap(a.hl_light, 1);
        assertEquals(View.VISIBLE, a.seekOpacity.getVisibility());
        assertEquals(4, a.seekbarOpacity.getProgress()); // a new texture starts at level 4
        assertTrue(((GPUImageFilterGroup) a.mFilter).getFilters().get(0) instanceof GPUImageOverlayBlendFilter);
        // The alpha at the start level must lie strictly between zero and the alpha at full
        // opacity.
        int first = maxAlpha(a.lightBitmap);
        seek(a.seekbarOpacity, 1f); // full opacity
        int full = maxAlpha(a.lightBitmap);
        assertTrue(first > 0 && first < full);
        seek(a.seekbarOpacity, 0.5f); // level 3 of 6
        // Level 3 scales the full alpha by 170/255; e.g. full = 255 expects a maximum of 170, with
        // 1.5 allowed for rounding.
        assertEquals(full * 170 / 255f, maxAlpha(a.lightBitmap), 1.5f);
        tap(a.hl_light, 0);
        assertNull(a.lightBitmap);
        // assertNotEquals VISIBLE accepts either GONE or INVISIBLE.
        assertNotEquals(View.VISIBLE, a.seekOpacity.getVisibility());
        assertTrue(((GPUImageFilterGroup) a.mFilter).getFilters().isEmpty());
    }

    @Test
    public void job9_overlayWithItsSeekBarAndRowZeroRemovesIt() {
        open(solid(BLUE));
        click(R.id.rl_overlays);
        tap(a.hl_overlays, 1);
        assertEquals(View.VISIBLE, a.seekOverlay.getVisibility());
        assertTrue(((GPUImageFilterGroup) a.mFilter).getFilters().get(0) instanceof GPUImageOverlayBlendFilter);
        int full = maxAlpha(a.overlayBitmap);
        // The overlay is scaled to the photo's width of 90.
        assertEquals(90, a.overlayBitmap.getWidth());
        seek(a.seekbarOverlay, 1 / 3f); // level 2 of 6
        // Level 2 scales the full alpha by 100/255; e.g. full = 255 expects 100.
        assertEquals(full * 100 / 255f, maxAlpha(a.overlayBitmap), 1.5f);
        tap(a.hl_overlays, 0);
        assertNull(a.overlayBitmap);
        assertNotEquals(View.VISIBLE, a.seekOverlay.getVisibility());
        assertTrue(((GPUImageFilterGroup) a.mFilter).getFilters().isEmpty());
    }

    /**
     * Highest alpha over every pixel, found by a full scan.
     */
    static int maxAlpha(Bitmap b) {
        int m = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++) m = Math.max(m, Color.alpha(b.getPixel(x, y)));
        return m;
    }

    /** Left half noisy skin around rgb(220,170,140), right half noisy blue (not skin). */
    static Bitmap face() {
        // The fixed seed 7 makes the same noise on every run.
        Random r = new Random(7);
        Bitmap b = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 90; x++)
            for (int y = 0; y < 60; y++) {
                // n is uniform over -10..10 and shifts all three channels by the same amount.
                int n = r.nextInt(21) - 10;
                // Columns 0..44 are skin-toned and 45..89 are blue.
                b.setPixel(x, y, x < 45 ? Color.rgb(220 + n, 170 + n, 140 + n) : Color.rgb(60 + n, 90 + n, 160 + n));
            }
        return b;
    }

    static double spread(Bitmap b) { // variance of red over the inner skin area
        double s = 0, q = 0;
        int n = 0;
        // The inner box, x 5..39 and y 5..54, stays clear of the borders and of the skin/blue edge
        // at x = 45.
        for (int x = 5; x < 40; x++)
            for (int y = 5; y < 55; y++) {
                int v = Color.red(b.getPixel(x, y));
                s += v;
                q += v * v;
                n++;
            }
        // Variance as mean of squares minus square of mean; for the input's 21 equally likely
        // offsets this is (21² − 1) / 12 ≈ 36.7.
        return q / n - (s / n) * (s / n);
    }

    @Test
    public void job10_smoothSeekBarEvensSkinOnlyAndWhitenessBrightens() {
        Bitmap photo = face();
        open(photo);
        click(R.id.rl_smooth);
        assertEquals(View.VISIBLE, a.layout_smooth.getVisibility());
        // Full smoothing.
        seek(a.seek_smooth, 1f);
        Bitmap b = shown();
        // The skin variance must fall below a quarter of the input's, so below about 9.2 for 36.7.
        assertTrue(spread(b) < spread(photo) / 4);
        // Sampled blue pixels, every 7th from x = 50, must be bit-identical, so smoothing touched
        // skin only.
        for (int x = 50; x < 90; x += 7)
            for (int y = 0; y < 60; y += 7) assertEquals(photo.getPixel(x, y), b.getPixel(x, y));
        // Calls the whiteness callback directly with 50 instead of moving a control.
        a.onWhiteChanged(50f);
        run();
        // (70, 30) lies in the blue half, so whiteness brightens non-skin pixels too; red and blue
        // must both rise.
        int before = photo.getPixel(70, 30), after = shown().getPixel(70, 30);
        assertTrue(Color.red(after) > Color.red(before) && Color.blue(after) > Color.blue(before));
    }

    @Test
    public void job13_ovalBlurLeavesAClearCircleAtTheTapAndResetRemovesIt() {
        Bitmap photo = solid(BLUE);
        open(photo);
        // Opens the oval blur and then picks its smallest size.
        click(R.id.rl_blur_circle);
        click(R.id.ll_oval_xs);
        View iv = a.iv_gestureView;
        // A tap at the view's centre blurs the photo around that point.
        touch(iv, MotionEvent.ACTION_DOWN, iv.getWidth() / 2f, iv.getHeight() / 2f);
        run();
        Bitmap blurred = shown();
        // The shown bitmap is the activity's globalOvalBlurBmp itself.
        assertSame(a.globalOvalBlurBmp, blurred);
        Bitmap layer = a.blurCircle; // blurred photo with a hole round the tap
        // Alpha 0 at the centre (45, 30) and 15 px to its right, so the hole reaches at least 15
        // photo pixels; the two corners stay opaque.
        assertEquals(0, Color.alpha(layer.getPixel(45, 30)));
        assertEquals(0, Color.alpha(layer.getPixel(60, 30)));
        assertEquals(255, Color.alpha(layer.getPixel(1, 1)));
        assertEquals(255, Color.alpha(layer.getPixel(88, 58)));
        // Blurring a solid colour keeps that colour, so the corner still reads BLUE.
        assertEquals(BLUE, shown().getPixel(1, 1));
        // Reset drops the blurred bitmap and shows a new bitmap whose pixels match the photo.
        click(R.id.ll_oval_reset);
        assertNull(a.globalOvalBlurBmp);
        assertNotSame(blurred, shown());
        assertTrue(shown().sameAs(photo));
        touch(iv, MotionEvent.ACTION_DOWN, 10, 10); // taps no longer blur
        run();
        assertNull(a.globalOvalBlurBmp);
    }

    @Test
    public void job14_ratioOriginalSquareAndRectangle() {
        Bitmap photo = solid(BLUE);
        open(photo);
        // The ratio panel puts the photo in the background view.
        click(R.id.rl_instagram);
        assertEquals(View.VISIBLE, a.layout_ratio.getVisibility());
        assertTrue(((BitmapDrawable) a.iv_set_background.getDrawable()).getBitmap().sameAs(photo));
        // Square: the photo area takes main_layout's width on both sides and the moving photo is
        // hidden.
        click(R.id.ll_ratio_insta);
        assertEquals(a.main_layout.getWidth(), a.resize_layout.getWidth());
        assertEquals(a.main_layout.getWidth(), a.resize_layout.getHeight());
        assertNotEquals(View.VISIBLE, a.mMoveImg.getVisibility());
        // Original brings back the 3:2 area and the very same photo bitmap.
        click(R.id.ll_ratio_original);
        assertEquals(1.5f, a.resize_layout.getWidth() / (float) a.resize_layout.getHeight(), 0.02f);
        assertSame(photo, shown());
        // Rectangle: the height equals main_layout's width, and the photo itself sits in the
        // movable mMoveImg.
        click(R.id.ll_ratio_rectangle);
        assertEquals(a.main_layout.getWidth(), a.resize_layout.getHeight());
        assertEquals(View.VISIBLE, a.mMoveImg.getVisibility());
        assertSame(photo, ((BitmapDrawable) a.mMoveImg.getDrawable()).getBitmap());
        Bitmap frame = shown(); // blurred photo, clear in the middle
        // The frame is blurRect: transparent in the centre so mMoveImg shows through, and blue at
        // the corner.
        assertSame(a.blurRect, frame);
        assertEquals(0, Color.alpha(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2)));
        assertEquals(BLUE, frame.getPixel(1, 1));
        // on the drawn screen the frame's white line lies over the photo
        View root = a.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        int[] at = new int[2];
        a.resize_layout.getLocationInWindow(at);
        // The sample point is one eighth across iv_set_background at half the frame's height,
        // offset by resize_layout's window position; it must read white.
        assertEquals(Color.WHITE, screen.getPixel(at[0] + a.iv_set_background.getWidth() / 8, at[1] + frame.getHeight() / 2));
        float x0 = a.mMoveImg.getTranslationX(); // the moving photo follows a drag (MultiTouchListener)
        float cx = a.resize_layout.getWidth() / 2f, cy = a.resize_layout.getHeight() / 2f;
        // A DOWN then a MOVE 30 px to the right over the area shift the moving photo by 30, to
        // within 1; no UP is needed.
        touch(a.resize_layout, MotionEvent.ACTION_DOWN, cx, cy);
        touch(a.resize_layout, MotionEvent.ACTION_MOVE, cx + 30, cy);
        assertEquals(x0 + 30, a.mMoveImg.getTranslationX(), 1f);
    }

    @Test
    public void job15_holdingCompareShowsTheOriginalPhoto() {
        open(solid(BLUE));
        click(R.id.rl_frame);
        tap(a.hl_frame, 1);
        View compare = a.iv_originalImage;
        // Only a DOWN is sent: the original shows while the button is held.
        touch(compare, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(View.VISIBLE, a.iv_gestureViewOriginal.getVisibility());
        Bitmap original = ((BitmapDrawable) a.iv_gestureViewOriginal.getDrawable()).getBitmap();
        // The original keeps a blue corner while the edited view under it still shows the white
        // frame.
        assertEquals(BLUE, original.getPixel(1, 1));
        assertEquals(Color.WHITE, shown().getPixel(1, 1));
        // Lifting the finger hides the original again.
        touch(compare, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(View.GONE, a.iv_gestureViewOriginal.getVisibility());
    }

    @Test
    public void job11_stickerBecomesAClipArtThatMovesScalesRotatesRecoloursAndCloses() throws Exception {
        open(solid(BLUE));
        click(R.id.rl_stickers);
        assertEquals(View.VISIBLE, a.layout_stickers.getVisibility());
        // Category row 1 opens the sticker row filled from the sticker_2 assets.
        tap(a.hl_sticker_category, 1);
        assertEquals(View.VISIBLE, a.hl_stickers.getVisibility());
        assertEquals(Arrays.asList(a.getAssets().list("sticker_2")), a.stickerAdapter.getList());
        // Picking a sticker closes the row and adds a ClipArt as the first child of
        // rl_add_sticker.
        tap(a.hl_stickers, 0);
        assertEquals(View.GONE, a.hl_stickers.getVisibility());
        ClipArt c = (ClipArt) a.rl_add_sticker.getChildAt(0);
        assertEquals("assets://sticker_2/01.png", c.getClipArtEntity().getUrl());
        ImageView img = c.findViewById(R.id.stikerimage);
        // Decodes the same asset so its pixels can be compared with what the view shows.
        Bitmap sticker = BitmapFactory.decodeStream(a.getAssets().open("sticker_2/01.png"));
        // Polls up to 200 times at 10 ms, about 2 s, idling the looper each time so the loader's
        // posted result can be delivered.
        for (int i = 0; i < 200 && !shows(img, sticker); i++) { // the image loader's own threads
            Thread.sleep(10);
            run();
        }
        assertTrue(shows(img, sticker));

        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) c.getLayoutParams();
        // Starting margins and width; w is the base for both the width and the height checks
        // below.
        int left = p.leftMargin, top = p.topMargin, w = c.getWidth();
        float cx = img.getWidth() / 2f, cy = img.getHeight() / 2f;
        // A drag of (20, 10) on the image moves the clip art by changing its layout margins by the
        // same amounts.
        touch(img, MotionEvent.ACTION_DOWN, cx, cy);
        touch(img, MotionEvent.ACTION_MOVE, cx + 20, cy + 10);
        touch(img, MotionEvent.ACTION_UP, cx + 20, cy + 10);
        run();
        assertEquals(left + 20, p.leftMargin);
        assertEquals(top + 10, p.topMargin);

        View zoom = c.findViewById(R.id.zoom);
        // The zoom handle is shown; dragging it 20 px along both axes must grow the width and the
        // height by more than 30 px each.
        assertEquals(View.VISIBLE, zoom.getVisibility());
        touch(zoom, MotionEvent.ACTION_DOWN, 5, 5);
        touch(zoom, MotionEvent.ACTION_MOVE, 25, 25);
        touch(zoom, MotionEvent.ACTION_UP, 25, 25);
        run();
        assertTrue(c.getWidth() > w + 30 && c.getHeight() > w + 30);

        View rot = c.findViewById(R.id.rotate);
        // DOWN on the rotate handle, then MOVE and UP 60 px right of the clip art's centre, turn
        // it to about 45 degrees, to within 3; its entity records the same angle.
        touch(rot, MotionEvent.ACTION_DOWN, rot.getWidth() / 2f, rot.getHeight() / 2f);
        touch(c, MotionEvent.ACTION_MOVE, c.getWidth() / 2f + 60, c.getHeight() / 2f);
        touch(c, MotionEvent.ACTION_UP, c.getWidth() / 2f + 60, c.getHeight() / 2f);
        run();
        assertEquals(45f, c.getRotation(), 3f);
        assertEquals(c.getRotation(), c.getClipArtEntity().getRotation(), 0f);

        // Edit opens the colour dialog, and pick chooses a point on the wheel.
        c.findViewById(R.id.edit).performClick();
        run();
        int colour = pick(0.85f, 0.4f);
        // The colour is kept as the image's tag and, with its alpha masked off, as #RRGGBB in the
        // entity; the drawable gets a colour matrix filter.
        assertEquals(colour, img.getTag());
        assertEquals(String.format("#%06X", colour & 0xFFFFFF), c.getClipArtEntity().getColor());
        assertTrue(img.getDrawable().getColorFilter() instanceof ColorMatrixColorFilter);

        // Close removes the clip art from the sticker layer.
        c.findViewById(R.id.close).performClick();
        assertEquals(0, a.rl_add_sticker.getChildCount());
    }

    static boolean shows(ImageView v, Bitmap b) {
        // True only when v shows a BitmapDrawable whose bitmap Bitmap.sameAs reports equal to b.
        return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().sameAs(b);
    }

    /** In the colour dialog now shown: touches the wheel at (fx, fy) of its width, presses OK; the colour picked. */
    int pick(float fx, float fy) {
        // The latest dialog must be an AlertDialog whose custom view is the ColorPickerView.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView wheel = (ColorPickerView) shadowOf(d).getView();
        // Both coordinates are fractions of the wheel's width, so fy is measured against the width
        // too.
        float x = wheel.getWidth() * fx, y = wheel.getWidth() * fy;
        // A DOWN and an UP at one point select the colour under it.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
            wheel.dispatchTouchEvent(e);
            e.recycle();
        }
        int colour = wheel.getSelectedColor();
        // Checks that the touch picked a colour other than white.
        assertNotEquals(Color.WHITE, colour);
        // OK must close the dialog once the looper has run.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run();
        assertTrue(!d.isShowing());
        return colour;
    }

    static String toast() {
        // The toast carries a custom view, so its text is read from that view's texttoast
        // TextView.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.texttoast)).getText().toString();
    }

    @Test
    public void job12_textGetsFontColourBackgroundAlignmentOnlyWhenSelected() {
        open(solid(BLUE));
        click(R.id.rl_text);
        assertEquals(View.VISIBLE, a.layout_text.getVisibility());
        // Opening the text tool adds a TextArtView as the first child of the sticker layer; its
        // first child is the TextView.
        TextArtView t = (TextArtView) a.rl_add_sticker.getChildAt(0);
        TextView text = (TextView) t.getChildAt(0);
        assertEquals("Humor-Sans.ttf", t.textArtEntity.getFont());
        Typeface before = text.getTypeface();
        click(R.id.ll_addtext);
        assertEquals(View.VISIBLE, a.hl_font.getVisibility());
        // Font row 1 changes both the entity's font name and the typeface shown.
        tap(a.hl_font, 1);
        assertEquals("LeckerliOne-Regular.ttf", t.textArtEntity.getFont());
        assertNotEquals(before, text.getTypeface());

        click(R.id.ll_textcolor);
        int colour = pick(0.85f, 0.4f);
        assertEquals(colour, text.getCurrentTextColor());
        // The background pick must be a different colour from the text colour so the two asserts
        // can tell them apart.
        click(R.id.ll_textbgcolor);
        int back = pick(0.5f, 0.1f);
        assertEquals(back, ((ColorDrawable) text.getBackground()).getColor());
        assertNotEquals(colour, back);
        click(R.id.ll_textalignment);
        assertEquals(View.VISIBLE, a.ll_alignment_layout.getVisibility());
        // Left alignment keeps vertical centring.
        click(R.id.ll_alignleft);
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, text.getGravity());

        // a tap on the photo deselects the text: the text tools only say so
        View iv = a.iv_gestureView;
        // A tap near the photo's bottom-right corner, away from the text, deselects it.
        touch(iv, MotionEvent.ACTION_DOWN, iv.getWidth() - 5, iv.getHeight() - 5);
        run();
        // The last dialog is recorded so the check below proves no colour dialog opened.
        Dialog last = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.ll_textcolor, R.id.ll_textbgcolor, R.id.ll_textalignment}) {
            // Reset so each toast that is read comes from this click.
            ShadowToast.reset();
            click(id);
            assertEquals("Text Not Selected.", toast());
        }
        assertSame(last, ShadowDialog.getLatestDialog());
        // The text keeps the colour chosen before it was deselected.
        assertEquals(colour, text.getCurrentTextColor());
        // a font chosen with no text selected adds a new text in that font
        tap(a.hl_font, 1);
        // A second TextArtView is added after the first, in the chosen font.
        assertEquals(2, a.rl_add_sticker.getChildCount());
        assertEquals("LeckerliOne-Regular.ttf", ((TextArtView) a.rl_add_sticker.getChildAt(1)).textArtEntity.getFont());
    }
}
