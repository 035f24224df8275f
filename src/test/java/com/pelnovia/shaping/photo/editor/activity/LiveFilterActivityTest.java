/*
 * Robolectric tests of LiveFilterActivity. Each test builds the activity through a controller,
 * finds the camera view and reads its private fields by reflection to see what the controls
 * changed. Clicks go straight to listeners, taps are a DOWN, MOVE, UP run on one view, and each is
 * followed by a 200 ms looper idle, with AsyncTask work run inline. One test covers filter choice,
 * beauty, flash, camera switch, fit and capture; the other makes a capture fail while paused and
 * then succeed after resume.
 */
package com.pelnovia.shaping.photo.editor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelnovia.shaping.photo.editor.R;
import com.pelnovia.shaping.photo.editor.customlibs.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Job 4: the live filter camera on the camera stand-in (its state is read from the view's fields). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveFilterActivityTest {
    /**
     * Kept so the failure test can pause and resume the same activity.
     */
    ActivityController<LiveFilterActivity> ctl;
    LiveFilterActivity a;
    View cam;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ctl = Robolectric.buildActivity(LiveFilterActivity.class).setup();
        a = ctl.get();
        cam = a.findViewById(R.id.myGLSurfaceView);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    <T> T cam(String field) {
        // Reads a field of the camera view by name; the type comes from the assignment, so a
        // mismatch fails with a ClassCastException.
        return ReflectionHelpers.getField(cam, field);
    }

    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // All three events share one down time and one point, so the view sees a tap with no
        // movement.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    @Test // Job 4
    public void job4_filtersBeautyFlashSwitchFitAndCapture() throws Exception {
        HorizontalListView list = a.findViewById(R.id.hl_fx);
        click(R.id.button_filter);
        String[] fx = a.getAssets().list("fx");
        // Each row's image carries its fx asset name as its tag, in asset order.
        for (int k = 0; k < list.getAdapter().getCount(); k++)
            assertEquals(fx[k], list.getChildAt(k).findViewById(R.id.iv_back_item).getTag());
        // the last row takes the last lookup
        View item = list.getChildAt(a.getAssets().list("lookup").length - 1);
        tap(list, item.getLeft() + item.getWidth() / 2f, item.getHeight() / 2f);
        // Each rule in the filter config ends with a space.
        assertEquals("@adjust lut lookup/02_warm.png ", cam("filterConfig"));
        assertTrue(ShadowLog.getLogsForTag(LiveFilterActivity.LOG_TAG).stream()
                .anyMatch(l -> l.msg.equals("Loading file: lookup/02_warm.png")));

        click(R.id.button_adjust);
        View bar = a.findViewById(R.id.bar_smooth);
        tap(bar, bar.getWidth() / 2f, bar.getHeight() / 2f);
        int p = ((android.widget.SeekBar) bar).getProgress();
        assertTrue(p > 0);
        // The beauty rule is progress × 0.1 followed by 900 900; e.g. progress 50 gives "@beautify
        // editor 5.0 900 900 ".
        String beauty = "@beautify editor " + (p * 0.1) + " 900 900 ";
        // The beauty rule is appended after the lookup rule.
        assertEquals("@adjust lut lookup/02_warm.png " + beauty, cam("filterConfig"));
        click(R.id.button_filter);
        // Row 0 drops the lookup and leaves only the beauty rule.
        tap(list, list.getChildAt(0).getWidth() / 2f, 10);
        assertEquals(beauty, cam("filterConfig"));

        // front camera first: no flash
        assertFalse(cam("backForward"));
        click(R.id.flash_button);
        // A flash press on the front camera leaves the mode off.
        assertEquals("off", cam("flashMode"));
        click(R.id.img_switch_camera);
        assertTrue(cam("backForward"));
        String modes = "";
        // On the back camera, three presses give off, auto and on in turn.
        for (int k = 0; k < 3; k++) {
            click(R.id.flash_button);
            modes += cam("flashMode") + " ";
        }
        assertEquals("off auto on ", modes);
        click(R.id.fit_button);
        assertTrue(cam("fitFullView"));

        click(R.id.button_capture);
        // Capture finishes with RESULT_OK and a file path in the result.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        Bitmap shot = BitmapFactory.decodeFile(shadowOf(a).getResultIntent().getStringExtra("path"));
        // The saved picture is 2048 wide and gray at (1024, 1024).
        assertEquals(2048, shot.getWidth());
        assertEquals(Color.GRAY, shot.getPixel(1024, 1024));
    }

    @Test // Job 4: a failed capture (no camera while paused) closes its dialog; the next one is taken
    public void job4_captureFailsWhilePausedThenTakesTheNext() {
        // While paused, the capture fails with a toast, its alert dialog is not left showing, and
        // the activity stays open.
        ctl.pause();
        click(R.id.button_capture);
        assertEquals("Take picture failed!", ShadowToast.getTextOfLatestToast());
        assertFalse(a.alertDialog.isShowing());
        assertFalse(a.isFinishing());
        // After resume, the next capture succeeds and finishes the activity.
        ctl.resume();
        click(R.id.button_capture);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }
}
