/*
 * Robolectric checks of the editor's thumbnail adapters: each test builds MainActivity for a
 * context, reads the asset file names under a folder named by a string resource, feeds them to an
 * adapter and inspects the rows getView builds. One test also hosts FxAdapter in a
 * HorizontalListView and drives it with synthetic touches to check scrolling, item clicks and the
 * selection mark. setUp must run first, because the helpers read the activity and the two colours
 * it stores, and the adapters load thumbnails through the ImageLoader singleton it initialises.
 */
package com.pelnovia.shaping.photo.editor.adapter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelnovia.shaping.photo.editor.R;
import com.pelnovia.shaping.photo.editor.activity.EditActivity;
import com.pelnovia.shaping.photo.editor.activity.MainActivity;
import com.pelnovia.shaping.photo.editor.customlibs.HorizontalListView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdaptersTest {
    /**
     * Activity from setUp, used as the Context for adapters, resources and assets.
     */
    private Activity a;
    /**
     * Resolved colour ints, compared with the circle border or label colour a row shows; both are
     * set in setUp.
     */
    private int accent, white;

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ImageLoader is a process-wide singleton, so only the first setUp that finds it
        // uninitialised initialises it; later tests reuse that configuration.
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(a));
        accent = ContextCompat.getColor(a, R.color.colorAccent);
        white = ContextCompat.getColor(a, R.color.white);
    }

    /**
     * Takes a string resource id whose text is an asset folder and returns the file names
     * AssetManager lists there; the adapters get the same list, so index i here is row i there.
     */
    private List<String> assets(int path) throws Exception {
        return Arrays.asList(a.getAssets().list(a.getString(path)));
    }

    private static void touch(View v, int action, float x) {
        // Both times are 0 and y is fixed at 20, so only the action and x matter; the event goes
        // through dispatchTouchEvent like a real touch and is recycled afterwards.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, 20, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** the circle row: its list item, and whether it is marked (58dp, accent border) or not (45dp, white border) */
    private void assertCircleRow(View row, String item, boolean selected) {
        CircleImageView iv = row.findViewById(R.id.iv_back_item);
        assertEquals(item, iv.getTag());
        // Compares layout params, not a measured size, so it checks the width the adapter asked
        // for; dpToPx turns the 58 or 45 dp into pixels at the test device's density.
        assertEquals(EditActivity.dpToPx(selected ? 58 : 45, a), iv.getLayoutParams().width);
        assertEquals(selected ? accent : white, iv.getBorderColor());
    }

    // Job 29 + HorizontalListView: fx rows in the list; a drag scrolls, a tap reaches the listener with its position
    // and the app's setSel marks that row
    @Test
    public void fxRowsInHorizontalListScrollTapAndSelect() throws Exception {
        FxAdapter fx = new FxAdapter(a);
        fx.setpath(a.getString(R.string.fximgpath));
        List<String> items = assets(R.string.fximgpath);
        fx.addList(items);
        HorizontalListView hl = new HorizontalListView(a, null);
        // The list is only 60 px wide while each row comes out 70 px, so its content is wider than
        // the list and a drag has room to scroll.
        a.setContentView(hl, new ViewGroup.LayoutParams(60, ViewGroup.LayoutParams.WRAP_CONTENT));
        hl.setAdapter(fx);
        // One-element array so the lambda can write to it; -1 means no click has arrived.
        int[] tapped = {-1};
        hl.setOnItemClickListener((parent, view, position, id) -> {
            tapped[0] = position;
            // The listener stands in for the app's own handler: it records the position and marks
            // that row.
            fx.setSel(position);
        });
        // Runs the pending layout pass so the rows exist and have widths before they are read.
        shadowOf(getMainLooper()).idle();
        assertEquals(70, hl.getChildAt(0).getWidth()); // rows wider than the list: it scrolls

        // Drag from x 55 to 35, then to -25: 20 + 60 = 80 px toward the left, which the list turns
        // into a scroll of 80 and not into a click.
        touch(hl, MotionEvent.ACTION_DOWN, 55);
        touch(hl, MotionEvent.ACTION_MOVE, 35);
        touch(hl, MotionEvent.ACTION_MOVE, -25);
        touch(hl, MotionEvent.ACTION_UP, -25);
        assertEquals(80, hl.getScrollX());
        assertEquals(-1, tapped[0]);
        // A tap at x 30 while scrolled by 80 lands at content x 110; with 70 px rows that is
        // inside row 1 (70 to 140), so the listener should get position 1.
        touch(hl, MotionEvent.ACTION_DOWN, 30);
        touch(hl, MotionEvent.ACTION_UP, 30);
        assertEquals(1, tapped[0]);
        // Lets any layout or redraw posted after setSel run before the rows are checked.
        shadowOf(getMainLooper()).idle();
        // Row 0 lost its mark and row 1 gained it; the children are read by index, which matches
        // item positions here.
        assertCircleRow(hl.getChildAt(0), items.get(0), false);
        assertCircleRow(hl.getChildAt(1), items.get(1), true);
    }

    // Job 29: the other circle adapters list their assets in order, mark setSel's row and unmark a reused row
    @Test
    public void circleAdaptersMarkTheSelectedRow() throws Exception {
        // Each of these adapters takes the asset folder through setpath and the file names through
        // addList; StickerCatAdapter gets its list in the constructor instead.
        LightAdapter light = new LightAdapter(a);
        light.setpath(a.getString(R.string.lightimgpath));
        light.addList(assets(R.string.lightimgpath));
        OverlayAdapter overlay = new OverlayAdapter(a);
        overlay.setpath(a.getString(R.string.overlayimgpath));
        overlay.addList(assets(R.string.overlayimgpath));
        List<String> cats = assets(R.string.stickercatimgpath);
        StickerCatAdapter cat = new StickerCatAdapter(a, cats, "sticker", R.color.textLightIndigo);
        // Parallel arrays: lists[k] is the data adapters[k] should show, so the loop can check all
        // three the same way.
        List<?>[] lists = {light.getList(), overlay.getList(), cats};
        BaseAdapter[] adapters = {light, overlay, cat};
        for (int k = 0; k < adapters.length; k++) {
            BaseAdapter ad = adapters[k];
            assertEquals(lists[k].size(), ad.getCount());
            // Passing null as convertView makes the adapter inflate a fresh row; before any setSel
            // call, row 0 is the marked one.
            assertCircleRow(ad.getView(0, null, null), (String) lists[k].get(0), true); // row 0 at start
            // BaseAdapter declares no setSel, so it is found by reflection; an adapter without a
            // public setSel(int) makes getMethod throw and the test fail.
            ad.getClass().getMethod("setSel", int.class).invoke(ad, 1);
            View sel = ad.getView(1, null, null);
            assertCircleRow(sel, (String) lists[k].get(1), true);
            // The marked row 1 is handed back as convertView for position 0, so the adapter must
            // reset width and border rather than keep the look of the view it reuses.
            assertCircleRow(ad.getView(0, sel, null), (String) lists[k].get(0), false);
        }
    }

    // Job 29: the adapters that differ: frame and live-fx selection overlays, live-fx labels, font typefaces, sticker items
    @Test
    public void frameLiveFontAndStickerRows() throws Exception {
        FrameAdapter frame = new FrameAdapter(a);
        frame.setpath(a.getString(R.string.framethumbimgpath));
        frame.addList(assets(R.string.framethumbimgpath));
        // Marks row 1; the selection overlay image must then be set on row 1 only and left empty
        // on row 0.
        frame.setSel(1);
        assertNull(((ImageView) frame.getView(0, null, null).findViewById(R.id.iv_back_select)).getDrawable());
        assertNotNull(((ImageView) frame.getView(1, null, null).findViewById(R.id.iv_back_select)).getDrawable());

        FxLiveAdapter live = new FxLiveAdapter(a);
        live.setpath(a.getString(R.string.fximgpath));
        live.addList(assets(R.string.fximgpath));
        // The count is compared with a direct listing of the assets folder "fx", the folder this
        // adapter is expected to read.
        assertEquals(a.getAssets().list("fx").length, live.getCount());
        live.setSel(2);
        // Both rows are fresh views built after setSel(2), so row 2 carries the mark and row 0
        // does not.
        View r0 = live.getView(0, null, null), r2 = live.getView(2, null, null);
        assertEquals("Original", ((TextView) r0.findViewById(R.id.iv_back_text)).getText().toString());
        assertEquals(white, ((TextView) r0.findViewById(R.id.iv_back_text)).getCurrentTextColor());
        assertNull(((ImageView) r0.findViewById(R.id.iv_back_select)).getDrawable());
        // The marked row's label turns accent and its overlay and check icon are shown.
        assertEquals("F2", ((TextView) r2.findViewById(R.id.iv_back_text)).getText().toString());
        assertEquals(accent, ((TextView) r2.findViewById(R.id.iv_back_text)).getCurrentTextColor());
        assertNotNull(((ImageView) r2.findViewById(R.id.iv_back_select)).getDrawable());
        assertEquals(View.VISIBLE, r2.findViewById(R.id.iv_back_icon).getVisibility());
        live.setSel(0); // "Original" is marked without the check icon
        // Row 0's earlier view is reused, so the adapter must recolour the label and hide the icon
        // on an existing row.
        r0 = live.getView(0, r0, null);
        assertEquals(accent, ((TextView) r0.findViewById(R.id.iv_back_text)).getCurrentTextColor());
        assertEquals(View.GONE, r0.findViewById(R.id.iv_back_icon).getVisibility());

        List<String> fonts = assets(R.string.fontfilepath);
        FontAdapter font = new FontAdapter(a, fonts.toArray(new String[0]));
        // Width of "Font" in the default typeface, the baseline that shows whether a row's
        // typeface really came from a font file.
        float plain = new Paint().measureText("Font");
        float[] widths = new float[2];
        for (int i = 0; i < 2; i++) {
            // Each row's tag holds its font file name and its text is the same sample word, so
            // only the typeface can make the widths differ.
            TextView tv = font.getView(i, null, null).findViewById(R.id.itemfont);
            assertEquals(fonts.get(i), tv.getTag());
            assertEquals("Font", tv.getText().toString());
            Paint p = new Paint();
            p.setTypeface(tv.getTypeface());
            widths[i] = p.measureText("Font");
            assertNotEquals(plain, widths[i], 0.01f); // drawn in the asset's font
        }
        // The first two font files must also differ from each other, so the rows do not share one
        // typeface.
        assertNotEquals(widths[0], widths[1], 0.01f);

        stickerItemsAdapter stickers = new stickerItemsAdapter(a);
        // A fresh sticker adapter has no items until addList is called.
        assertEquals(0, stickers.getCount());
        stickers.setpath(a.getString(R.string.sticker_1));
        List<String> items = assets(R.string.sticker_1);
        stickers.addList(items);
        assertEquals(items.size(), stickers.getCount());
        // A sticker row's tag holds its file name, here the second one.
        assertEquals(items.get(1), stickers.getView(1, null, null).findViewById(R.id.ivSticker).getTag());
    }
}
