/*
 * Drives the screens end to end under Robolectric with native graphics. It covers picking a photo
 * into the crop screen, cropping at each ratio into the editor, and saving from the editor through
 * the storage permission flow. It also covers the saved-picture screen with its rate dialog, the
 * ad helper with no ad, and the camera check. Test photos are real PNG files of one solid colour,
 * so any crop, copy or decode of them must still show that colour in its middle pixel. AsyncTasks
 * run inline and the main looper is drained after clicks, so assertions see finished work.
 */
package com.pelnovia.shaping.photo.editor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.karumi.dexter.DexterActivity;
import com.pelnovia.shaping.photo.editor.Preferences.CameraSc;
import com.pelnovia.shaping.photo.editor.R;
import com.pelnovia.shaping.photo.editor.app.Ads;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppFlowTest {
    /**
     * The colour is opaque, so a lossless PNG round trip gives back exactly this value.
     */
    static final int RED = Color.rgb(200, 30, 60);
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // FileProvider caches its roots per authority; each Robolectric test has a new data dir.
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
        // Decoding and saving done in AsyncTasks run on the calling thread, so they finish within
        // the click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // rate_type is static and survives between tests, so it is reset before each one.
        SaveActivity.rate_type = 0;
    }

    /**
     * Runs the messages posted to the main thread, such as dialog clicks and posted layout work.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The file goes into the cache directory. A 300x240 photo, for example, has the 1.25 ratio
     * that free crop mode is checked against.
     */
    File png(String name, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(RED);
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }

    /**
     * Integer halves pick the centre, for example (60, 45) for a 120x90 bitmap.
     */
    static int mid(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test // Job 2
    public void job2_pickResultsOpenCropWithImageUri() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity sa = shadowOf(main);
        main.findViewById(R.id.btn_gallery).performClick();
        Intent pick = sa.getNextStartedActivity();
        // A cancelled pick must start nothing, while an OK result forwards its data uri as the
        // imageuri string.
        sa.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(sa.getNextStartedActivity());
        sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/images/7")));
        assertCrop(sa.getNextStartedActivity(), "content://media/images/7");

        // Registering a handler for ACTION_IMAGE_CAPTURE gives the camera intent an app to resolve
        // to.
        ResolveInfo cam = new ResolveInfo();
        cam.activityInfo = new ActivityInfo();
        cam.activityInfo.packageName = "camera.app";
        cam.activityInfo.name = "camera.app.Shot";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cam);
        main.findViewById(R.id.btn_camera).performClick();
        Intent shot = sa.getNextStartedActivity();
        // The camera writes to the uri passed in EXTRA_OUTPUT. Its result carries no data, so the
        // crop must be given that same uri.
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        sa.receiveResult(shot, Activity.RESULT_OK, null);
        assertCrop(sa.getNextStartedActivity(), out.toString());

        main.findViewById(R.id.btn_live_camera).performClick();
        // The live camera returns a plain file path in a "path" extra, which is passed on
        // unchanged.
        sa.receiveResult(sa.getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("path", "/sdcard/libCGE/rec_1.jpg"));
        assertCrop(sa.getNextStartedActivity(), "/sdcard/libCGE/rec_1.jpg");
    }

    static void assertCrop(Intent i, String uri) {
        assertEquals(CropActivityV2.class.getName(), i.getComponent().getClassName());
        assertEquals(uri, i.getStringExtra("imageuri"));
    }

    @Test // Job 3
    public void job3_cropRatiosSaveAndClose() throws Exception {
        File photo = png("crop.png", 300, 240);
        CropActivityV2 crop = Robolectric.buildActivity(CropActivityV2.class,
                new Intent().putExtra("imageuri", photo.getAbsolutePath())).setup().get();
        idle();
        CropImageView box = crop.findViewById(R.id.iv_cropview);
        TextView title = crop.findViewById(R.id.tv_title);
        // The loaded photo shows red, and the source file is deleted once it has been read.
        assertEquals(RED, mid(box.getCroppedImage()));
        assertFalse(photo.exists());
        int[] ids = {R.id.rl_ration_1_1, R.id.rl_ration_3_2, R.id.rl_ration_16_9, R.id.rl_ration_9_16};
        String[] names = {"1:1", "3:2", "16:9", "9:16"};
        // The expected ratios are width over height, for example 16 / 9 ≈ 1.778, each checked
        // within 0.03.
        float[] ratios = {1f, 1.5f, 16f / 9, 9f / 16};
        for (int k = 0; k < ids.length; k++) {
            crop.findViewById(ids[k]).performClick();
            idle();
            RectF r = box.getActualCropRect();
            assertEquals(names[k], title.getText().toString());
            assertEquals(names[k], ratios[k], r.width() / r.height(), 0.03f);
        }
        crop.findViewById(R.id.rl_ratio_free).performClick();
        idle();
        assertEquals("Free", title.getText().toString());
        RectF r = box.getActualCropRect();
        // Free mode brings the crop box back to the whole photo: 300 / 240 = 1.25.
        assertEquals(1.25f, r.width() / r.height(), 0.03f);

        crop.findViewById(R.id.saveBtn).performClick();
        // The crop reaches the editor through BaseActivity's static bitmap, with the same ratio as
        // the last box.
        Bitmap saved = BaseActivity.getFinalCropedImage();
        assertEquals(RED, mid(saved));
        assertEquals(r.width() / r.height(), (float) saved.getWidth() / saved.getHeight(), 0.03f);
        // The editor start is recorded on the application's shadow, not the activity's.
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(crop.isFinishing());

        CropActivityV2 other = Robolectric.buildActivity(CropActivityV2.class,
                new Intent().putExtra("imageuri", png("c2.png", 20, 20).getAbsolutePath())).setup().get();
        // Closing without saving finishes the screen and starts no editor.
        other.findViewById(R.id.closeBtn).performClick();
        assertTrue(other.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * A 100dp-high screen leaves no room for the photo.
     */
    @Test // Job 3: no room for the photo, or no photo, finishes the crop and opens no editor
    @Config(qualifiers = "w320dp-h100dp")
    public void job3_cropWithNoRoomOrNoPhotoFinishes() throws Exception {
        CropActivityV2 crop = Robolectric.buildActivity(CropActivityV2.class,
                new Intent().putExtra("imageuri", png("c3.png", 30, 20).getAbsolutePath())).setup().get();
        idle();
        assertTrue(crop.isFinishing());
        crop = Robolectric.buildActivity(CropActivityV2.class,
                new Intent().putExtra("imageuri", "/sdcard/gone.jpg")).setup().get();
        idle();
        crop.findViewById(R.id.saveBtn).performClick();
        assertTrue(crop.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * EditActivity reads the static cropped bitmap while it is set up, so the bitmap must be set
     * first.
     */
    EditActivity editor() {
        Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        b.eraseColor(RED);
        BaseActivity.setFinalCropedImage(b);
        EditActivity e = Robolectric.buildActivity(EditActivity.class).setup().get();
        idle();
        return e;
    }

    /**
     * The latest dialog must be showing and must carry exactly the given message.
     */
    static AlertDialog dialog(String message) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(message, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        return d;
    }

    @Test // Job 16
    public void job16_doneAsksThenSavesPngAndOpensSaveActivity() {
        EditActivity e = editor();
        e.findViewById(R.id.iv_done).performClick();
        Button no = dialog(e.getString(R.string.save_message)).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("No", no.getText().toString());
        no.performClick();
        idle();
        assertFalse(e.isFinishing());
        assertNull(shadowOf(e).getNextStartedActivity());

        // With both storage permissions granted, the positive answer saves straight away and no
        // permission screen is started.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        e.findViewById(R.id.iv_done).performClick();
        dialog(e.getString(R.string.save_message)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(e).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        File f = new File(next.getStringExtra("picture_path"));
        // The picture goes into an app-named folder under DCIM as a PNG that decodes back to red.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                e.getString(R.string.app_name)), f.getParentFile());
        assertTrue(f.getName().endsWith(".png"));
        assertEquals(RED, mid(BitmapFactory.decodeFile(f.getPath())));
    }

    @Test // Job 16: after a refusal, the rationale asks again and the save goes on
    public void job16_rationaleAsksAgainThenSaves() {
        EditActivity e = editor();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With the rationale flag set for both permissions, the save goes through Dexter's own
        // activity.
        for (String p : storage) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        e.findViewById(R.id.iv_done).performClick();
        dialog(e.getString(R.string.save_message)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // That activity is built from the started intent so its permission request can be read and
        // answered.
        DexterActivity ask = Robolectric.buildActivity(DexterActivity.class, shadowOf(e).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(ask).getLastRequestedPermission();
        assertArrayEquals(storage, asked.requestedPermissions);
        shadowOf(app).grantPermissions(storage);
        // Result code 0 is PERMISSION_GRANTED for both permissions, which lets the save go on to
        // SaveActivity.
        ask.onRequestPermissionsResult(asked.requestCode, storage, new int[]{0, 0});
        idle();
        assertEquals(SaveActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
    }

    @Test // Job 17
    public void job17_backAsksToDiscardAndYesFinishes() {
        EditActivity e = editor();
        e.findViewById(R.id.iv_back).performClick();
        dialog(e.getString(R.string.discardchanges)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(e.isFinishing());
        // The back key asks the same question as the back icon.
        e.onBackPressed();
        dialog(e.getString(R.string.discardchanges)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(e.isFinishing());
    }

    /**
     * Idling first lets the fragment transaction commit before the lookup by tag.
     */
    static DialogFragment rate(Activity a) {
        idle();
        return (DialogFragment) a.getFragmentManager().findFragmentByTag("custom-dialog");
    }

    @Test // Job 18
    public void job18_saveActivityShowsPictureAndRateButtonOpensDialog() throws Exception {
        File f = png("saved.png", 40, 30);
        SaveActivity s = Robolectric.buildActivity(SaveActivity.class,
                new Intent().putExtra("picture_path", f.getPath())).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) s.findViewById(R.id.iv_saved_image)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(RED, mid(shown));
        // A fresh timer shows no rate dialog on open, but the rate button shows it at any time.
        assertNull(rate(s));
        s.findViewById(R.id.btn_rate).performClick();
        assertTrue(rate(s).getDialog().isShowing());
    }

    @Test // Job 19
    public void job19_rateDialogFollowsTimerAndRefusalSetsRateType() {
        SaveActivity s = Robolectric.buildActivity(SaveActivity.class).setup().get();
        assertNull(rate(s));
        // Six recorded starts make the timer show the dialog on the next SaveActivity, as the
        // following lines rely on.
        for (int k = 0; k < 6; k++) com.androidsx.rateme.RateMeDialogTimer.onStart(app);
        s = Robolectric.buildActivity(SaveActivity.class).setup().get();
        ((android.app.AlertDialog) rate(s).getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Refusing sets rate_type to -1, and it is reset before the positive case.
        assertEquals(-1, SaveActivity.rate_type);

        SaveActivity.rate_type = 0;
        s = Robolectric.buildActivity(SaveActivity.class).setup().get();
        ((android.app.AlertDialog) rate(s).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, SaveActivity.rate_type);
        s = Robolectric.buildActivity(SaveActivity.class).setup().get();
        // After the positive answer, a new SaveActivity shows no dialog.
        assertNull(rate(s));
    }

    @Test // Job 20
    public void job20_adsWithNoAdGoStraightOn() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ads ads = new Ads(a);
        Intent i = new Intent(a, SaveActivity.class).putExtra("k", 1);
        ads.showInterstitial(i);
        // With no ad loaded, the very intent passed in is started, not a copy.
        assertSame(i, shadowOf(a).getNextStartedActivity());
        ads.showInterstitial(EditActivity.class);
        assertEquals(EditActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        ads.showInterstitialEditor();
        ads.selfInterstitial(i);
        ads.showInterstitial(app);
        // The editor, self and Application-argument calls start nothing and leave the activity
        // open.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        ads.showInterstitial(a);
        // Passing the activity itself finishes it.
        assertTrue(a.isFinishing());
    }

    @Test // Job 30
    public void job30_cameraAllowedFinishesForThisPackage() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        CameraSc.cameraAllowed(a);
        // The activity given to cameraAllowed is finished.
        assertTrue(a.isFinishing());
    }
}
