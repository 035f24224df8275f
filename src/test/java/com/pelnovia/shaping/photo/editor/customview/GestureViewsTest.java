/*
 * Robolectric checks of the touchable image views: ZoomLayout with its pick icon, listener
 * callbacks and image loading; GestureImageview's fitting, rotate, pinch, drag and double-tap
 * handling; and ClipArt's handles and corner scaling. Touches are synthetic MotionEvents built by
 * touch and press and sent through dispatchTouchEvent. touch keeps a private clock so that the
 * events of one gesture share a down time and are 50 ms apart. Results are read back through the
 * image matrix, through pixels of the view drawn into a 100x100 bitmap, or through layout params.
 * touch, pixel and centre all act on the iv field, which each test sets before using them.
 */
package com.pelnovia.shaping.photo.editor.customview;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.*;
import android.net.Uri;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelnovia.shaping.photo.editor.R;
import com.pelnovia.shaping.photo.editor.activity.MainActivity;
import com.pelnovia.shaping.photo.editor.utils.ChildViewData;
import com.pelnovia.shaping.photo.editor.utils.JSONResponse;
import com.pelnovia.shaping.photo.editor.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GestureViewsTest {
    /**
     * The view that touch, pixel and centre act on; each test assigns it first.
     */
    private GestureImageview iv;
    /**
     * Fake clock for touch: t moves 50 ms per event, and down keeps the time of the last
     * ACTION_DOWN, which each later event of that gesture reports as its down time.
     */
    private long down, t = 1_000_000;

    /** one event; xy holds x,y per finger (ids 0,1) */
    private void touch(int action, float... xy) {
        // Two numbers per finger, so 2 values give one pointer and 4 give two; each pointer id is
        // the finger's index.
        int n = xy.length / 2;
        PointerProperties[] pp = new PointerProperties[n];
        PointerCoords[] pc = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new PointerProperties();
            pp[i].id = i;
            pp[i].toolType = TOOL_TYPE_FINGER;
            pc[i] = new PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
            pc[i].pressure = 1;
        }
        t += 50;
        if (action == ACTION_DOWN) down = t;
        // The full form of obtain lets several pointers be sent; for POINTER_DOWN and POINTER_UP
        // the caller must already have shifted the pointer index into the action.
        MotionEvent e = MotionEvent.obtain(down, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        iv.dispatchTouchEvent(e);
        e.recycle();
    }

    private int pixel(int x, int y) {
        // A fresh transparent 100x100 canvas on each call, so a pixel the view leaves undrawn
        // reads back as 0.
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        iv.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    /**
     * (10,5) is the middle of the 20x10 test picture; mapping it through the current matrix
     * follows every drag, turn and pinch applied so far.
     */
    private float[] centre() { // where the picture's centre (10,5) is shown
        float[] p = {10, 5};
        iv.getImageMatrix().mapPoints(p);
        return p;
    }

    // Job 27: pick icon, image from a URI, two-finger rotate + pinch, one-finger move, double tap, saved image restored
    @Test
    public void zoomLayoutPicksLoadsAndTransformsItsImage() throws Exception {
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(a));
        RelativeLayout root = new RelativeLayout(a);
        a.setContentView(root);
        ZoomLayout z = new ZoomLayout(a);
        // The id that onDoubleTapped is expected to pass back.
        z.setId(7);
        // Collects every callback in arrival order, so the final check also proves that no other
        // callback fired.
        List<Object> got = new ArrayList<>();
        z.setOnZoomLayoutListner(new ZoomLayout.ZoomLayoutListner() {
            public void onDoubleTapped(int id) { got.add(id); }
            public void onImagePick(View layout) { got.add(layout); }
        });
        ChildViewData.IMAGEBean bean = ChildViewData.getDefaultChildView(null);
        root.addView(z);
        z.setImageBeanEntity(bean); // 100x100 at (100,100)
        // Advances the clock 300 ms so layout and any delayed posts run before sizes are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(100, z.getLeft());
        assertEquals(100, z.getWidth());
        // The pick icon is an eighth of the layout's width: 100 / 8 = 12 with integer division.
        assertEquals(100 / 8, z.ivPick.getWidth());
        z.ivPick.performClick();
        // Clicking the icon reports the layout itself through onImagePick.
        assertSame(z, got.get(0));

        // A 20x10 picture, filled blue and then painted red in its left 10 columns, saved as PNG
        // so it can be loaded through a file URI.
        Bitmap pic = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888); // left half red, right half blue
        pic.eraseColor(Color.BLUE);
        new Canvas(pic).drawRect(0, 0, 10, 10, paint(Color.RED));
        File f = new File(a.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(f)) { pic.compress(Bitmap.CompressFormat.PNG, 100, out); }
        // Loading is asynchronous, so the loop below polls up to 500 times, sleeping 10 ms and
        // draining the main looper each time, until a bitmap arrives or about 5 s pass.
        z.setImage(Uri.fromFile(f));
        iv = z.zoomimageVew;
        for (int i = 0; i < 500 && iv.getLastBitmap() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, z.ivPick.getVisibility());
        assertEquals(View.VISIBLE, iv.getVisibility());
        // The bean now holds the picture: its bottom-right pixel is blue.
        assertEquals(Color.BLUE, bean.getBitmap(a).getPixel(19, 9));
        // fitted: 100x50, centred
        assertEquals(Color.RED, pixel(25, 50));
        assertEquals(Color.BLUE, pixel(75, 50));
        // Scale 5 fits the 20x10 picture to the 100 px width, so it fills rows 25 to 75: x 25
        // falls on the red half, x 75 on the blue, and (50,10) above it is empty.
        assertEquals(0, pixel(50, 10));

        // two fingers turn a quarter clockwise, then pinch to half the span
        touch(ACTION_DOWN, -350, 50);
        // Fingers at (-350,50) and (450,50) are 800 apart, with their midpoint at the view's
        // centre (50,50), so turning and pinching keep the picture centred there.
        touch(ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), -350, 50, 450, 50);
        // The fingers now lie vertically, still 800 apart: the line from finger 0 to finger 1 has
        // gone from pointing right to pointing down, a quarter turn clockwise on screen.
        touch(ACTION_MOVE, 50, -350, 50, 450);
        touch(ACTION_MOVE, 50, -250, 50, 350);
        touch(ACTION_MOVE, 50, -100, 50, 200);
        touch(ACTION_POINTER_UP | (1 << ACTION_POINTER_INDEX_SHIFT), 50, -100, 50, 200);
        touch(ACTION_UP, 50, -100);
        // Mapping the picture's unit x vector gives its current scale and direction: (0, 2.5)
        // means turned 90 degrees, with the scale halved from 5.
        float[] v = {1, 0};
        iv.getImageMatrix().mapVectors(v);
        assertEquals(0, v[0], 1e-3);
        assertEquals(2.5f, v[1], 1e-3); // scale 5 -> 2.5, picture's x axis points down
        // At scale 2.5 the turned picture is 25 wide and 50 tall around (50,50), spanning x 37.5
        // to 62.5 and y 25 to 75; red, the picture's left, is now on top, and (75,50) lies outside
        // it.
        assertEquals(Color.RED, pixel(50, 35));
        assertEquals(Color.BLUE, pixel(50, 65));
        assertEquals(0, pixel(75, 50));

        // one finger moves it; its centre stays inside the view
        t += 1000;
        touch(ACTION_DOWN, 50, 50);
        touch(ACTION_MOVE, 60, 55);
        // The centre followed the finger's move of (10,5) from (50,50).
        assertArrayEquals(new float[]{60, 55}, centre(), 1e-3f);
        // A move to x 500 would carry the centre to 500; it stops at 100, the view's right edge.
        touch(ACTION_MOVE, 500, 55);
        touch(ACTION_UP, 500, 55);
        assertArrayEquals(new float[]{100, 55}, centre(), 1e-3f);

        t += 1000;
        // Two taps with events 50 ms apart form a double tap; the list then holds the pick
        // callback's layout and the id 7, with nothing from the drags.
        touch(ACTION_DOWN, 50, 50);
        touch(ACTION_UP, 50, 50);
        touch(ACTION_DOWN, 50, 50);
        touch(ACTION_UP, 50, 50);
        assertEquals(List.of(z, 7), got);

        // a layout given the saved bean shows its picture
        ZoomLayout z2 = new ZoomLayout(a);
        // A new layout, never attached and never given setImage, shows the picture from the bean
        // alone.
        z2.setImageBeanEntity(bean);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, z2.zoomimageVew.getVisibility());
        // The top-left pixel of the shown bitmap is red, from the picture's left half.
        assertEquals(Color.RED, z2.zoomimageVew.getLastBitmap().getPixel(0, 0));
    }

    // a 120x100 view fits a slightly narrower 110x100 picture to its height, on reset and on setFill
    @Test
    public void narrowerPictureFitsTheViewsHeight() {
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RelativeLayout root = new RelativeLayout(a);
        a.setContentView(root);
        // A plain GestureImageview in matrix mode, laid out 120x100 for a 110x100 bitmap.
        iv = new GestureImageview(a);
        iv.setScaleType(ImageView.ScaleType.MATRIX);
        root.addView(iv, 120, 100);
        shadowOf(getMainLooper()).idle();
        // A fit by the smaller of 120/110 and 100/100 gives 1; scaling by 120/110 ≈ 1.09 would
        // make the picture 109 px tall in a 100 px view.
        iv.setImageBitmap(Bitmap.createBitmap(110, 100, Bitmap.Config.ARGB_8888), true);
        // Pass 0 checks the fit made when the bitmap is set, and pass 1 the fit after setFill,
        // each after the looper has run.
        for (int i = 0; i < 2; i++) {
            if (i == 1) iv.setFill();
            shadowOf(getMainLooper()).idle();
            float[] v = {1, 0};
            iv.getImageMatrix().mapVectors(v);
            assertEquals(1f, v[0], 1e-3); // not 120/110, which crops its height
        }
    }

    // ClipArt: a touch shows every handle, flip too; the scale handle dragged along a turned sticker's diagonal keeps it square
    @Test
    public void clipArtShowsFlipAndScalesATurnedStickerEvenly() {
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(a));
        RelativeLayout root = new RelativeLayout(a);
        a.setContentView(root);
        JSONResponse.ClipArtEntity e = JSONResponse.getDefaultClipArt("");
        // A 100x100 sticker, the size the scale check starts from.
        e.setParams(new RelativeLayout.LayoutParams(100, 100));
        ClipArt c = new ClipArt(a, Utils.getInstance(a, new int[]{300, 300}, new int[]{1, 1}));
        c.setClipArtEntity(e);
        root.addView(c);
        // Turned 45 degrees before the drag, so straight down the screen runs along the sticker's
        // diagonal.
        c.rotate(45);
        shadowOf(getMainLooper()).idle();
        // Touching the sticker shows its handles; flip is checked as one of them.
        press(c.findViewById(R.id.stikerimage), ACTION_DOWN, 0);
        assertEquals(View.VISIBLE, c.findViewById(R.id.flip).getVisibility());
        View zoom = c.findViewById(R.id.zoom);
        press(zoom, ACTION_DOWN, 0);
        // 40 px down along a 45 degree diagonal is 40 cos 45 ≈ 28.28 along each side, and twice
        // that added to 100 gives 156.57, kept as 156; equal width and height show the scale
        // stayed uniform.
        press(zoom, ACTION_MOVE, 40); // straight down the screen: the sticker's own diagonal
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) c.getLayoutParams();
        assertEquals(156, p.width); // 100 + 2 * 40cos45
        assertEquals(156, p.height);
    }

    private static void press(View v, int action, float y) {
        // Both times and x are 0; only the action and y vary.
        MotionEvent e = MotionEvent.obtain(0, 0, action, 0, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Fill colour, used to paint the red half of the test picture.
     */
    private static Paint paint(int c) {
        Paint p = new Paint();
        p.setColor(c);
        return p;
    }
}
