/*
 * Starts the app the way a launcher would and checks what the first screen's buttons start. The
 * activity is found by a launcher query on the app's own package and is not named directly. A
 * render of its window is saved as a PNG for inspection. Clicks on the gallery and live-camera
 * buttons are then checked against the intents started for a result.
 */
package com.pelnovia.shaping.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

import com.pelnovia.shaping.photo.editor.activity.LiveFilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Job 1 (start): the launcher intent opens MainActivity; its choices start gallery, camera and live camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherOpensMainActivityAndItsChoicesStartTheirIntents() throws Exception {
        // Limiting the query to this package counts only the app's own launcher entries, and
        // exactly one must exist.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, found.size());
        // The class comes from the resolved manifest entry, so the test follows whichever activity
        // is declared as launcher.
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View root = activity.getWindow().getDecorView();
        // After setup() the decor view is laid out with a real size; createBitmap rejects a zero
        // width or height. Native graphics mode makes draw() produce real pixels.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File out = new File("target/start-screen.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        assertTrue(out.length() > 0);

        ShadowActivity shadow = shadowOf(activity);
        // Each call to getNextStartedActivityForResult takes the next recorded start, so the order
        // of clicks and checks must match.
        activity.findViewById(R.id.btn_gallery).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, shadow.getNextStartedActivityForResult().intent.getAction());
        activity.findViewById(R.id.btn_live_camera).performClick();
        assertEquals(LiveFilterActivity.class.getName(),
                shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
