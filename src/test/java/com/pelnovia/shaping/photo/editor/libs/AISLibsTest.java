/*
 * Exercises the app's library helpers against a MainActivity that Robolectric builds on a 360x640
 * dp xhdpi screen with native graphics. The tests call AISImage, AISCommon, AISShare, AISGlobal,
 * AISDatabase, AISLanguage, AISAnimation and AISPreference directly. Results are read back through
 * Robolectric shadows: intents the activity started, the latest alert dialog, the clipboard, paths
 * handed to the media scanner, and real decoded pixels. Most image checks use one shared two-pixel
 * bitmap, so the pixel order in an assertion shows which way a rotation or flip went. setUp gives
 * each test a fresh activity and clears FileProvider's cached roots first.
 */
package com.pelnovia.shaping.photo.editor.libs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;
import static org.robolectric.util.ReflectionHelpers.callInstanceMethod;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnovia.shaping.photo.editor.R;
import com.pelnovia.shaping.photo.editor.Preferences.AISPreference;
import com.pelnovia.shaping.photo.editor.activity.MainActivity;
import com.pelnovia.shaping.photo.editor.activity.SaveActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.FutureTask;

/** Jobs 21, 23-26: the library classes called from a plain activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AISLibsTest {
    /**
     * Expected application id and app name; the test checks content URI authorities and saved
     * folder and file names against these.
     */
    static final String PKG = "com.pelnovia.shaping.photo.editor", NAME = "Shaping Photo Editor";
    private Activity act;
    private ShadowActivity shadow;
    /**
     * A 2x1 bitmap with red at (0,0) and blue at (1,0). Because it is not symmetric, a clockwise
     * turn can be told apart from a counterclockwise one, and a flip from no change.
     */
    private final Bitmap rb = Bitmap.createBitmap(new int[]{Color.RED, Color.BLUE}, 2, 1, Bitmap.Config.ARGB_8888);

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the helpers get a
        // running activity as their context.
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        // FileProvider caches its roots per authority; each Robolectric test has a new data dir.
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
        shadow = shadowOf(act);
        // Takes away any intent started while the activity launched, so later reads return only
        // intents started by the helpers under test.
        shadow.getNextStartedActivity();
    }

    /**
     * Checks the width, then compares the given colours in row-major order: index i is x = i % w,
     * y = i / w. With w = 1, index 1 is (0,1), the second row. Height is not checked, and pixels
     * beyond the list are not looked at.
     */
    static void assertPixels(Bitmap b, int w, int... px) {
        assertEquals(w, b.getWidth());
        for (int i = 0; i < px.length; i++) assertEquals("pixel " + i, px[i], b.getPixel(i % w, i / w));
    }

    /**
     * PNG is lossless, so decoding these bytes gives back exactly the source pixels; the quality
     * argument has no effect for PNG.
     */
    static byte[] png(Bitmap b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Measures the view with EXACTLY specs and lays it out at 4x3 on a green background. A capture
     * of it should therefore be a 4-pixel-wide, all-green bitmap.
     */
    private View laidOut(View v) {
        v.setBackgroundColor(Color.GREEN);
        v.measure(View.MeasureSpec.makeMeasureSpec(4, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 4, 3);
        return v;
    }

    @Test
    public void job21_aisImageSourcesAndTransforms() throws Exception {
        AISImage img = new AISImage(act);
        img.getImageFromGallery(5);
        ShadowActivity.IntentForResult r = shadow.getNextStartedActivityForResult();
        Intent pick = r.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(5, r.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, r.intent.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri out = Uri.parse("content://x/y.png");
        // The camera intent carries the caller's Uri as EXTRA_OUTPUT, so the capture is written
        // there.
        img.getImageFromCamera(6, out);
        r = shadow.getNextStartedActivityForResult();
        assertEquals(6, r.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
        assertEquals(out, r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        File f = new File(act.getCacheDir(), "rb.png");
        try (FileOutputStream fos = new FileOutputStream(f)) {
            fos.write(png(rb));
        }
        // A file written to the cache dir decodes back to red then blue. A missing path returns
        // null and leaves its reason in the static AISImage.message, which later calls overwrite.
        assertPixels(img.getImageFromSDCard(f.getPath()), 2, Color.RED, Color.BLUE);
        assertNull(img.getImageFromSDCard("/no/such.png"));
        assertEquals("Image not found at /no/such.png", AISImage.message);

        // The leading slash is accepted: the result matches the same asset opened without it.
        Bitmap asset = img.getImageFromAssets("/frame_thumb/02_black.png");
        assertTrue(asset.sameAs(BitmapFactory.decodeStream(act.getAssets().open("frame_thumb/02_black.png"))));
        assertNull(img.getImageFromAssets("none.png"));
        assertEquals("File not found at none.png", AISImage.message);

        // Called on the main thread, which is the test thread under Robolectric, the URL fetch
        // refuses: it returns null and sets a message. The URL has no scheme.
        assertNull(img.getImageFromURL("localhost/a.png"));
        assertEquals("This operation can't be performed on main thread. Try on photo thread.", AISImage.message);
        // An HTTP server on an ephemeral loopback port serves the PNG. The same fetch, passed to
        // offMain, returns the pixels, unlike the main-thread call above.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/rb.png", ex -> {
            byte[] body = png(rb);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            String url = "localhost:" + server.getAddress().getPort() + "/rb.png";
            assertPixels(AISEffectsTest.offMain(() -> img.getImageFromURL(url)), 2, Color.RED, Color.BLUE);
        } finally {
            // Stopped in finally so the port is released even when the pixel assertion fails.
            server.stop(0);
        }
        // the server sees the connection closed once the call returns
        try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            FutureTask<Bitmap> get = new FutureTask<>(() -> img.getImageFromURL("localhost:" + ss.getLocalPort() + "/a"));
            new Thread(get).start();
            try (Socket s = ss.accept()) {
                // Reads request header lines up to the blank line that ends them before replying.
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                while (!in.readLine().isEmpty()) ;
                byte[] body = png(rb);
                // Content-Length tells the client where the body ends, so it can finish without
                // waiting for the server to close.
                s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
                s.getOutputStream().write(body);
                // Waits for the fetch thread's Bitmap.
                assertNotNull(get.get());
                // read() returning -1 means the client closed its side. If the connection were
                // left open, the read would time out after 2 s and the test would fail instead of
                // hanging.
                s.setSoTimeout(2000);
                assertEquals(-1, in.read());
            }
        }

        // The capture takes the laid-out size, 4 wide; only the first three pixels of the top row
        // are checked.
        assertPixels(img.getImageFromView(laidOut(new View(act))), 4, Color.GREEN, Color.GREEN, Color.GREEN);

        // Clockwise 90 turns the 2x1 into 1x2 with red on top; counterclockwise puts blue on top.
        assertPixels(img.rotateImage(rb, AISImage.ROTATE_CLOCKWISE, 90), 1, Color.RED, Color.BLUE);
        assertPixels(img.rotateImage(rb, AISImage.ROTATE_COUNTERCLOCKWISE, 90), 1, Color.BLUE, Color.RED);
        // A horizontal flip swaps the two pixels of the row; the vertical case uses a 1x2 column
        // so that the flip swaps top and bottom.
        assertPixels(img.flipImage(rb, AISImage.FLIP_HORIZONTAL), 2, Color.BLUE, Color.RED);
        Bitmap col = Bitmap.createBitmap(new int[]{Color.RED, Color.BLUE}, 1, 2, Bitmap.Config.ARGB_8888);
        assertPixels(img.flipImage(col, AISImage.FLIP_VERTICAL), 1, Color.BLUE, Color.RED);
        // Upscaling to 4x2 keeps the pure colours at the ends. The middle pixels depend on
        // filtering, so they are compared with themselves and only the ends are really checked.
        Bitmap big = img.resizeImage(rb, 4, 2);
        assertPixels(big, 4, Color.RED, big.getPixel(1, 0), big.getPixel(2, 0), Color.BLUE);
        assertEquals(2, big.getHeight());

        // A constant of the other kind returns null, with a message naming the accepted constants.
        assertNull(img.rotateImage(rb, AISImage.FLIP_VERTICAL, 90));
        assertEquals("Rotate type must be either ROTATE_CLOCKWISE or ROTATE_COUNTERCLOCKWISE", AISImage.message);
        assertNull(img.flipImage(rb, AISImage.ROTATE_CLOCKWISE));
        assertEquals("Rotate type must be either FLIP_VERTICAL or FLIP_HORIZONTAL.", AISImage.message);
        // Each transform returns null for a null source. Only the message left by the last of the
        // three calls is checked.
        for (Bitmap b : new Bitmap[]{img.rotateImage(null, 1, 90), img.flipImage(null, 3), img.resizeImage(null, 1, 1)}) {
            assertNull(b);
        }
        assertEquals("Source bitmap is null.", AISImage.message);
    }

    @Test
    public void job23_aisCommonHelpersIntentsUriAndSaveToGallery() throws Exception {
        AISCommon common = new AISCommon(act);
        // assertSame shows the drawable wraps the very Bitmap instance passed in.
        assertSame(rb, ((BitmapDrawable) common.getDrawableFromBitmap(rb)).getBitmap());
        assertPixels(common.getBitmapFromView(laidOut(new View(act))), 4, Color.GREEN, Color.GREEN);

        // Unlike AISImage, AISCommon starts GET_CONTENT directly, without a chooser.
        common.getImageFromGallery(8);
        ShadowActivity.IntentForResult r = shadow.getNextStartedActivityForResult();
        assertEquals(8, r.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, r.intent.getAction());
        assertEquals("image/*", r.intent.getType());

        Intent cam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // While no activity resolves ACTION_IMAGE_CAPTURE, nothing is started. Registering a
        // ResolveInfo with the shadow package manager makes the same call start the camera.
        common.getImageFromCamera(9);
        assertNull("no camera app, nothing started", shadow.getNextStartedActivityForResult());
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new android.content.pm.ActivityInfo();
        ri.activityInfo.packageName = "com.camera";
        ri.activityInfo.name = "com.camera.Cam";
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(cam, ri);
        common.getImageFromCamera(9);
        r = shadow.getNextStartedActivityForResult();
        assertEquals(9, r.requestCode);
        Uri uri = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A later call to getContentUriForCamera returns an equal Uri. Its authority is the
        // package name and its last segment is photo followed by digits and .png.
        assertEquals(common.getContentUriForCamera(), uri);
        assertEquals(PKG, uri.getAuthority());
        assertTrue(uri.getLastPathSegment().matches("photo\\d+\\.png"));

        // A file already at files/a.png is gone after getContentUri, which returns a URI under the
        // provider's files path.
        File old = new File(act.getFilesDir(), "a.png");
        assertTrue(old.createNewFile());
        assertEquals("content://" + PKG + "/files/a.png", common.getContentUri("a.png").toString());
        assertFalse(old.exists());

        // Lists the package names of activities resolving the action; an action with no handler
        // gives an empty list.
        assertEquals(Arrays.asList("com.camera"), common.getAppsThatSupportsAction(MediaStore.ACTION_IMAGE_CAPTURE));
        assertTrue(common.getAppsThatSupportsAction("no.such.ACTION").isEmpty());

        // With null as its second argument, the save writes DCIM/<app name>/<app
        // name>_<digits>.png, then starts SaveActivity with the absolute path in picture_path.
        File saved = common.saveBitmapToGallery(rb, null);
        assertEquals(NAME, saved.getParentFile().getName());
        assertEquals("DCIM", saved.getParentFile().getParentFile().getName());
        assertTrue(saved.getName().matches(NAME + "_\\d+\\.png"));
        assertPixels(BitmapFactory.decodeFile(saved.getPath()), 2, Color.RED, Color.BLUE);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(saved.getAbsolutePath(), next.getStringExtra("picture_path"));

        assertEquals(NAME, common.getAppName());
        // 360x640 dp at xhdpi, which has a density of 2, gives 720x1280 pixels.
        assertArrayEquals(new int[]{720, 1280}, common.getScreenSizeInPixels());

        // AISShare: each option checks its own app; a save scans its file, or fails when the file can't be opened
        AISShare share = new AISShare(act);
        PackageInfo insta = new PackageInfo();
        insta.packageName = "com.instagram.android";
        // Only the first option's package is installed, so only that option reports true. The
        // private methods are reached by reflection.
        shadowOf(act.getPackageManager()).installPackage(insta);
        for (int o : new int[]{AISShare.INSTAGRAM, AISShare.GMAIL, AISShare.MMS})
            assertEquals("option " + o, o == AISShare.INSTAGRAM, callInstanceMethod(share, "isAppInstalled", from(int.class, o)));
        // A regular file created at the share folder's path blocks the folder, so the save returns
        // false and getImageUri returns null. Once the file is deleted, the save succeeds.
        File dir = new File(Environment.getExternalStorageDirectory(), NAME);
        assertTrue(dir.createNewFile());
        assertEquals(false, callInstanceMethod(share, "saveToSdCard", from(Bitmap.class, rb)));
        assertNull(callInstanceMethod(share, "getImageUri", from(Bitmap.class, rb)));
        assertTrue(dir.delete());
        assertEquals(true, callInstanceMethod(share, "saveToSdCard", from(Bitmap.class, rb)));
        // listFiles()[0] relies on the successful save having written exactly one file to the
        // folder.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(dir.listFiles()[0].getPath()));
    }

    @Test
    public void job24_aisGlobalNamesDialogAndClipboard() {
        AISGlobal g = new AISGlobal(act);
        assertEquals(PKG, g.getPackageName());
        assertEquals(NAME, g.getAppName());
        // The SDK level Robolectric runs this test under.
        assertEquals(35, g.getCurrentAndroidVersion());

        // A null title and button with an empty message fall back to a default message and an Ok
        // button.
        g.showMessageDialog(null, "", null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("Please, pass your message string.", shadowOf(d).getMessage().toString());
        Button ok = d.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Ok", ok.getText().toString());
        ok.performClick();
        // Runs queued main-looper work, including the dismissal the click triggered, before
        // isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        g.showMessageDialog("T", "M", "Yes");
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("T", shadowOf(d).getTitle().toString());
        assertEquals("M", shadowOf(d).getMessage().toString());
        assertEquals("Yes", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // The returned confirmation embeds the text, and the text becomes the primary clip.
        assertEquals("hello copied to clipboard.", g.copyStringToClipboard("hello"));
        ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void job25_aisDatabaseCrudWithMismatchChecks() {
        AISDatabase db = new AISDatabase(act);
        // A null path gives an in-memory database that is discarded on close.
        SQLiteDatabase sql = SQLiteDatabase.create(null);
        db.executeQuery(sql, "CREATE TABLE t (a TEXT, b TEXT)");
        ArrayList<String> cols = new ArrayList<>(Arrays.asList("a", "b"));
        ArrayList<String> one = new ArrayList<>(Arrays.asList("x"));
        // Returns the new row id, 1 and then 2. A value list shorter than the columns, or null
        // columns, returns 0; the later count shows nothing was inserted.
        assertEquals(1, db.insertData(sql, "t", cols, new ArrayList<>(Arrays.asList("x", "1"))));
        assertEquals(2, db.insertData(sql, "t", cols, new ArrayList<>(Arrays.asList("y", "2"))));
        assertEquals(0, db.insertData(sql, "t", cols, one));
        assertEquals(0, db.insertData(sql, "t", null, one));

        // Selects column b where a = x. A placeholder with null arguments, or arguments with no
        // selection, returns null instead of a cursor.
        Cursor c = db.getData(sql, "t", new ArrayList<>(Arrays.asList("b")), "a=?", one);
        assertTrue(c.moveToFirst());
        assertEquals("1", c.getString(0));
        assertEquals(1, c.getCount());
        c.close();
        assertNull(db.getData(sql, "t", null, "a=?", null));
        assertNull(db.getData(sql, "t", null, null, one));

        ArrayList<String> b = new ArrayList<>(Arrays.asList("b"));
        // Returns the number of rows changed. Null arguments for a placeholder, two values for one
        // column, or null columns each return 0.
        assertEquals(1, db.updateData(sql, "t", b, new ArrayList<>(Arrays.asList("9")), "a=?", one));
        assertEquals(0, db.updateData(sql, "t", b, new ArrayList<>(Arrays.asList("9")), "a=?", null));
        assertEquals(0, db.updateData(sql, "t", b, cols, null, null));
        assertEquals(0, db.updateData(sql, "t", null, one, null, null));
        // b now reads 9, which also shows the mismatched updates left the row alone.
        c = db.getData(sql, "t", b, "a=?", one);
        c.moveToFirst();
        assertEquals("9", c.getString(0));
        c.close();

        // Arguments with no selection delete nothing and return 0. The matching delete removes x
        // and leaves the y row.
        assertEquals(0, db.deleteData(sql, "t", null, one));
        assertEquals(1, db.deleteData(sql, "t", "a=?", one));
        // Null columns and null selection read every row.
        assertEquals(1, db.getData(sql, "t", null, null, null).getCount());
        // Raw SQL runs with no return value; the count then drops to zero.
        db.executeQuery(sql, "DELETE FROM t");
        assertEquals(0, db.getData(sql, "t", null, null, null).getCount());
        sql.close();
    }

    @Test
    public void job26_fontsAnimationAndPreferenceFiles() throws Exception {
        LinearLayout root = new LinearLayout(act), inner = new LinearLayout(act);
        TextView text = new TextView(act);
        Button button = new Button(act);
        root.addView(text);
        root.addView(new ImageView(act));
        root.addView(inner);
        inner.addView(button);
        // Width of the text in the default typeface, taken before fonts are applied.
        float plain = text.getPaint().measureText("Hello World");
        // applyFonts walks the view tree, nested layouts included, and sets the asset typeface on
        // TextViews and subclasses such as Button. A null root is tolerated.
        new AISLanguage(act).applyFonts(root, "fonts/Humor-Sans.ttf");
        new AISLanguage(act).applyFonts(null, "fonts/Humor-Sans.ttf");
        TextView ref = new TextView(act);
        ref.setTypeface(Typeface.createFromAsset(act.getAssets(), "fonts/Humor-Sans.ttf"));
        float humor = ref.getPaint().measureText("Hello World");
        // The two fonts must differ by more than 0.5 px in width, or the later checks could not
        // tell them apart.
        assertNotEquals(plain, humor, 0.5f);
        assertEquals(humor, text.getPaint().measureText("Hello World"), 0.01f);
        assertEquals(humor, button.getPaint().measureText("Hello World"), 0.01f);

        View v = new View(act);
        // Loads the anim resource onto the view; bottomup is a 300 ms translate. A null view is
        // tolerated.
        new AISAnimation(act).appyAnimation(v, R.anim.bottomup);
        new AISAnimation(act).appyAnimation(null, R.anim.bottomup);
        assertTrue(v.getAnimation() instanceof TranslateAnimation);
        assertEquals(300, v.getAnimation().getDuration());

        AISPreference pref = AISPreference.getInstance(act);
        // Serialized bytes start with the PNG signature and decode back to the same two pixels.
        // Null bytes give null.
        byte[] bytes = pref.serializeBitmap(rb);
        assertEquals((byte) 0x89, bytes[0]);
        assertEquals("PNG", new String(bytes, 1, 3));
        assertPixels(pref.deserializeBitmap(bytes), 2, Color.RED, Color.BLUE);
        assertNull(pref.deserializeBitmap(null));
        // Preference values are kept as <key>.txt in the aisPreferece folder under external files.
        // remove deletes the keys it is given and skips missing ones, and clear empties the
        // folder.
        File dir = new File(act.getExternalFilesDir(null), "aisPreferece");
        File k1 = new File(dir, "k1.txt"), k2 = new File(dir, "k2.txt");
        assertTrue(k1.createNewFile() && k2.createNewFile());
        pref.remove("k1", "missing");
        assertFalse(k1.exists());
        assertTrue(k2.exists());
        pref.clear();
        assertEquals(0, dir.listFiles().length);
    }
}
