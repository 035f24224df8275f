/*
 * Tests the utils layer. Utils.getInstance fits a layout of a given aspect ratio inside a
 * container size; its percentage helpers and a ClipArt then place content within that layout.
 * Other tests cover dp conversion, colour strings without alpha, the fallback filter list when a
 * config is missing, and the JSONResponse entities' defaults, flip state and serialization. Every
 * test uses a MainActivity built in setUp.
 */
package com.pelnovia.shaping.photo.editor.utils;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelnovia.shaping.photo.editor.R;
import com.pelnovia.shaping.photo.editor.activity.MainActivity;
import com.pelnovia.shaping.photo.editor.customview.ClipArt;
import com.pelnovia.shaping.photo.editor.utils.Filters.FilterFromJson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.*;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private Activity a;

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ImageLoader is a process-wide singleton, so it is initialised only once across tests.
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(a));
    }

    /**
     * Binds a ClipArt to the Utils and applies the entity, which sets its layout params.
     */
    private ClipArt clipArt(Utils u, JSONResponse.ClipArtEntity e) {
        ClipArt c = new ClipArt(a, u);
        c.setClipArtEntity(e);
        return c;
    }

    // Job 28: ratio layouts fit a 600x800 container (and a square an 800x600 one), and a default clip art is placed by their percentages
    @Test
    public void ratioSizesFitTheContainerAndPlaceClipArts() {
        // The first pair is width then height. In an 800x600 container a 1:1 ratio is limited by
        // the 600 side.
        Utils u = Utils.getInstance(a, new int[]{800, 600}, new int[]{1, 1});
        assertArrayEquals(new int[]{600, 600}, new int[]{u.getLayoutWidth(), u.getLayoutHeight()});
        // Each row is ratio width, ratio height, expected width, expected height, fitted into
        // 600x800. For example, 9:16 is height-bound: 800 * 9 / 16 = 450. 4:5 is width-bound: 600
        // * 5 / 4 = 750.
        int[][] cases = {{4, 5, 600, 750}, {1, 1, 600, 600}, {9, 16, 450, 800}, {3, 2, 600, 400}};
        for (int[] c : cases) {
            u = Utils.getInstance(a, new int[]{600, 800}, new int[]{c[0], c[1]});
            assertEquals(c[2], u.getLayoutWidth());
            assertEquals(c[3], u.getLayoutHeight());
        }
        // Uses the last Utils, 3:2 at 600x400: 25% of 600 is 150 and 10% of 400 is 40.
        assertEquals(150f, u.getPercentageRelativeToLayoutWidth(25), 0);
        assertEquals(40f, u.getPercentageRelativeToLayoutHeight(10), 0);
        // 12 dp converted to pixels at the test's display density.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, a.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) clipArt(u, JSONResponse.getDefaultClipArt("")).getLayoutParams();
        // The default clip art gets half of 600 and half of 400, plus the pad.
        assertEquals(300 + 2 * pad, p.width); // 50% + padding on both sides
        assertEquals(200 + 2 * pad, p.height);
        assertEquals(12 - pad, p.leftMargin); // 2%
    }

    // Job 28: dp by the screen's density; colour strings are #RRGGBB that parse back (alpha dropped)
    @Test
    @Config(qualifiers = "xhdpi")
    public void dpToPxAndColourStrings() {
        // xhdpi has a density of 2, so 10 dp is 20 px.
        assertEquals(20, Utils.dpToPx(a, 10));
        Utils u = Utils.getInstance(a, new int[]{10, 10}, new int[]{1, 1});
        // The 0x80 alpha byte is dropped, and hex digits come out in upper case.
        assertEquals("#12AB0F", u.getColor(0x8012AB0F));
        assertEquals("#000000", u.getColor(Color.BLACK));
        assertEquals(0xFF0000FF, Color.parseColor(u.getColor(Color.BLUE)));
    }

    // Job 6: a missing fx config gives the plain filter alone, as one that does not parse
    @Test
    public void missingFxConfigGivesThePlainFilterAlone() {
        // The config path names no asset, yet the filter list still holds one entry.
        assertEquals(1, new FilterFromJson(a, "config/none.json").createFiltreFromJson().getFilters().size());
    }

    // Job 28: defaults, flip toggles, and saved layout params that survive serialization and put a clip art back
    @Test
    public void entityDefaultsFlipsAndSavedParams() throws Exception {
        // The default text art has placeholder text, is centred and has no saved params; each
        // flip() toggles the flag.
        JSONResponse.TextArtEntity t = JSONResponse.getDefaultTextArt("Humor-Sans.ttf");
        assertEquals("Click twice to edit", t.getText());
        assertEquals(Gravity.CENTER, t.getGravity());
        assertNull(t.getParams());
        t.flip();
        assertTrue(t.getFlip());
        t.flip();
        assertFalse(t.getFlip());

        JSONResponse.ClipArtEntity e = JSONResponse.getDefaultClipArt("");
        assertFalse(e.getFlip());
        // The default clip art has effect id -1 and no flip.
        assertEquals(-1, e.getEffectId());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(120, 80);
        // Negative right and bottom margins check that margins come back exactly as given.
        lp.setMargins(5, 6, -7, -8);
        e.setParams(lp);
        lp.width = 1; // the entity keeps its own copy
        e.flip();
        // Writes the entity out and reads it back, so the checks below see only what survives Java
        // serialization.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) { out.writeObject(e); }
        e = (JSONResponse.ClipArtEntity) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        // The restored params replace the percentage-based default placement: width, height and
        // all four margins come back exactly.
        ClipArt c = clipArt(Utils.getInstance(a, new int[]{600, 800}, new int[]{1, 1}), e);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) c.getLayoutParams();
        assertArrayEquals(new int[]{120, 80, 5, 6, -7, -8},
                new int[]{p.width, p.height, p.leftMargin, p.topMargin, p.rightMargin, p.bottomMargin});
        View image = c.findViewById(R.id.stikerimage);
        // A flipped entity shows its image at 180° Y rotation. ClipArt.flip sets it to 0 and
        // clears the entity's flag, keeping the view and the entity in step.
        assertEquals(180f, image.getRotationY(), 0);
        assertTrue(e.getFlip());
        c.flip();
        assertEquals(0f, image.getRotationY(), 0);
        assertFalse(e.getFlip());
    }
}
