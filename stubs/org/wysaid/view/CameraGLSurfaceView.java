// Stand-in for android-gpuimage-plus / libCGE (camera with a native GL filter engine, not served here):
// a plain View in place of the GL camera preview. No camera and no GL: it keeps the camera state
// in fields and takes pictures of the requested size, one plain colour.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import org.wysaid.camera.CameraInstance;
import org.wysaid.nativePort.CGENativeLibrary;

public class CameraGLSurfaceView extends View {

    public interface TakePictureCallback {
        void takePictureOK(Bitmap bmp);
    }

    public interface ReleaseOKCallback {
        void releaseOK();
    }

    private static final int PICTURE_COLOR = Color.GRAY;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean backForward = true;
    private boolean fitFullView;
    private boolean paused;
    private int pictureWidth = 640;
    private int pictureHeight = 480;
    private boolean pictureBigger;
    private String filterConfig = "";
    private String flashMode = "off";
    private float focusX = 0.5f;
    private float focusY = 0.5f;

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraInstance cameraInstance() {
        return CameraInstance.getInstance();
    }

    // true: the back camera starts; false: the front one.
    public void presetCameraForward(boolean backForward) {
        this.backForward = backForward;
    }

    public void switchCamera() {
        backForward = !backForward;
    }

    public void setFitFullView(boolean fit) {
        fitFullView = fit;
        invalidate();
    }

    public void setPictureSize(int width, int height, boolean isBigger) {
        pictureWidth = width;
        pictureHeight = height;
        pictureBigger = isBigger;
    }

    // The flash only works with the back camera: then the button shows the mode's icon in
    // enabledColor; otherwise it shows offIcon in disabledColor and the answer is false.
    public boolean setFlashLightMode(Context context, String mode, int modeIcon, int offIcon,
                                     int enabledColor, int disabledColor, ImageView button) {
        boolean supported = backForward;
        if (supported) {
            flashMode = mode;
        }
        if (button != null) {
            button.setImageResource(supported ? modeIcon : offIcon);
            button.setColorFilter(context.getResources().getColor(supported ? enabledColor : disabledColor));
        }
        return supported;
    }

    // A config such as "@adjust lut <name> @beautify ..." asks for the image <name>.
    public void setFilterWithConfig(String config) {
        filterConfig = config == null ? "" : config;
        String[] words = filterConfig.trim().split("\\s+");
        for (int i = 0; i + 1 < words.length; i++) {
            if ("lut".equals(words[i])) {
                CGENativeLibrary.loadImage(words[i + 1]);
            }
        }
    }

    public void focusAtPoint(float x, float y, Camera.AutoFocusCallback callback) {
        focusX = x;
        focusY = y;
        if (callback != null) {
            callback.onAutoFocus(!paused, null);
        }
    }

    // The picture reaches the callback on the main thread after this call returns;
    // while paused there is no camera and the callback gets null.
    public void takePicture(final TakePictureCallback photoCallback, final Camera.ShutterCallback shutterCallback,
                            String config, float intensity, boolean isFrontMirror) {
        final Bitmap picture;
        if (paused) {
            picture = null;
        } else {
            picture = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_8888);
            picture.eraseColor(PICTURE_COLOR);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (shutterCallback != null) {
                    shutterCallback.onShutter();
                }
                if (photoCallback != null) {
                    photoCallback.takePictureOK(picture);
                }
            }
        });
    }

    public void release(ReleaseOKCallback callback) {
        if (callback != null) {
            callback.releaseOK();
        }
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }
}
