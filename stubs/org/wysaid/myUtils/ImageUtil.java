// Stand-in for android-gpuimage-plus / libCGE (camera with a native GL filter engine, not served here):
// writes a captured bitmap as a JPEG file and answers its path.
package org.wysaid.myUtils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    private static final String LOG_TAG = "libCGE_java";
    private static final String FOLDER = "libCGE";

    public static String saveBitmap(Bitmap bmp) {
        File folder = new File(Environment.getExternalStorageDirectory(), FOLDER);
        if (!folder.exists() && !folder.mkdirs()) {
            Log.e(LOG_TAG, "Can not create folder " + folder.getAbsolutePath());
            return null;
        }
        File file = new File(folder, "rec_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                Log.e(LOG_TAG, "Can not write " + file.getAbsolutePath());
                return null;
            }
            out.flush();
        } catch (IOException e) {
            Log.e(LOG_TAG, "Can not write " + file.getAbsolutePath(), e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        Log.i(LOG_TAG, "Bitmap saved: " + file.getAbsolutePath());
        return file.getAbsolutePath();
    }
}
