// Stand-in for android-gpuimage-plus / libCGE (camera with a native GL filter engine, not served here):
// no native library to load; it keeps the callback that hands the engine the images its filter configs name.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGENativeLibrary {

    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    private static LoadImageCallback loadImageCallback;
    private static Object callbackArg;

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
        callbackArg = arg;
    }

    // The engine asks for an image named by a filter config ("@adjust lut <name>").
    public static boolean loadImage(String name) {
        if (loadImageCallback == null) {
            return false;
        }
        Bitmap bmp = loadImageCallback.loadImage(name, callbackArg);
        if (bmp == null) {
            return false;
        }
        loadImageCallback.loadImageOK(bmp, callbackArg);
        return true;
    }
}
