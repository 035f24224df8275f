/*
 * Runs a live camera preview through a GPU filter view, lets the user pick a lookup-table filter
 * from a horizontal strip of asset thumbnails and a smoothing level from a seek bar, then returns
 * the file path of a captured, filtered photo to the caller. onCreate sets up the view,
 * tap-to-focus and picture size, then calls init, which wires the widgets, starts LoadAllData to
 * list the asset folders in the background and registers the native image-loading callback. The
 * filter strip and the smoothing bar each write their own config string, and mCurrentConfig joins
 * them; that joined string drives both the preview and the capture. safeToTakePicture gates
 * capture: it is set at the end of onCreate, cleared inside the capture callback and set again
 * once the callback finishes.
 */
package com.pelnovia.shaping.photo.editor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnovia.shaping.photo.editor.R;
import com.pelnovia.shaping.photo.editor.adapter.FxAdapter;
import com.pelnovia.shaping.photo.editor.customlibs.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.wysaid.camera.CameraInstance;
import org.wysaid.myUtils.ImageUtil;
import org.wysaid.myUtils.MsgUtil;
import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.CameraGLSurfaceView;
import org.wysaid.view.CameraRecordGLSurfaceView;

public class LiveFilterActivity extends BaseActivity {

    /**
     * Static handle set in onCreate; used as the Context for the filter adapter and for the toast
     * in the item-click handler.
     */
    public static LiveFilterActivity mCurrentInstance;
    Dialog alertDialog;
    CustomProgressDialog progressdesign;
    private FxAdapter fxAdapter;
    private HorizontalListView hl_fx;
    LinearLayout mlayout_adjust, mlayout_filter, mbutton_adjust, mbutton_filter;
    RelativeLayout bottom_ly;
    ImageView mIcon_adjust, mIcon_filter;
    private CameraRecordGLSurfaceView mCameraView;
    private boolean safeToTakePicture = false;
    private IndicatorSeekBar beautyhbar, brightbar;
    /**
     * Position in the three-entry flash cycle; initFlash applies a mode and then advances this,
     * wrapping from 2 back to 0.
     */
    int flashIndex = 0;
    boolean shouldFit = false;
    /**
     * The lookup part and the beauty part are kept apart so either can change or be cleared
     * without losing the other; mCurrentConfig is "lookup beauty", or just one of them when the
     * other is empty.
     */
    private String mBeautyConfig = "";
    private String mLookupConfig = "";
    private String mCurrentConfig = "";
    private TextView mDialogMessage;
    private ImageView flashButoon;

    private String[] fxArray;
    private String[] lookupFilterArray;
    /**
     * Each flag holds the value the next button press passes to resetadjust or resetfilter: true
     * means the panel is hidden and the next press shows it, and false means it is shown and the
     * next press hides it.
     */
    private boolean isSmooth = true, isFilter = true;

    public static final String LOG_TAG = "libCGE_java";

    public static LiveFilterActivity getInstance() {
        return mCurrentInstance;
    }

    /**
     * Posting through the camera view runs the toast on the UI thread, whatever thread calls this,
     * such as the capture callback.
     */
    private void showText(final String text) {
        mCameraView.post(new Runnable() {
            @Override
            public void run() {
                MsgUtil.toastMsg(LiveFilterActivity.this, text);
            }
        });
    }

    /**
     * Stores the argument, then shows the panel with a slide-in when it is true or hides it when
     * it is false, leaving isSmooth flipped so that passing isSmooth again toggles the panel.
     */
    private void resetadjust(Boolean isSmooth) {
        this.isSmooth = isSmooth;
        if (this.isSmooth) {
            this.isSmooth = false;
            mlayout_adjust.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_horizontal_in));
            mlayout_adjust.setVisibility(View.VISIBLE);
        } else {
            this.isSmooth = true;
            mlayout_adjust.setVisibility(View.GONE);
        }
    }


    private void resetfilter(Boolean isFilter) {
        this.isFilter = isFilter;
        if (this.isFilter) {
            this.isFilter = false;
            mlayout_filter.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_horizontal_in));
            mlayout_filter.setVisibility(View.VISIBLE);
        } else {
            this.isFilter = true;
            mlayout_filter.setVisibility(View.GONE);
        }
    }


    /**
     * Dispatches clicks by view id. Opening one panel hides the other panel and the bottom bar,
     * and closing either panel hides both panels and slides the bottom bar back in.
     */
    public void myActions(View v) {
        switch (v.getId()) {
            case R.id.home_button: {
                finish();
            }
            break;
            case R.id.close_filter:
                resetadjust(false);
                resetfilter(false);
                bottom_ly.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_horizontal_in));
                bottom_ly.setVisibility(View.VISIBLE);
                break;
            case R.id.button_filter:
                resetfilter(isFilter);
                resetadjust(false);
                bottom_ly.setVisibility(View.GONE);
                break;
            case R.id.close_adjust:
                resetadjust(false);
                resetfilter(false);
                bottom_ly.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_horizontal_in));
                bottom_ly.setVisibility(View.VISIBLE);
                break;
            case R.id.button_adjust:
                resetadjust(isSmooth);
                resetfilter(false);
                bottom_ly.setVisibility(View.GONE);
                break;
            case R.id.img_switch_camera:
                mCameraView.switchCamera();
                break;
            case R.id.fit_button:
                shouldFit = !shouldFit;
                mCameraView.setFitFullView(shouldFit);
                break;
            case R.id.flash_button: {
                initFlash(false, 0);
            }
            break;
            case R.id.button_capture:
                // Blocks a new capture until the previous callback has finished and until onCreate
                // is done.
                if (!safeToTakePicture) {
                    showText("Not ready to take picture!");
                    break;
                }

                progressdesign.showCustomDialog("Taking Picture...");
                // Captures with mCurrentConfig, so the saved picture carries the same lookup and
                // smoothing filters as the preview.
                mCameraView.takePicture(
                        new CameraGLSurfaceView.TakePictureCallback() {
                            @Override
                            public void takePictureOK(final Bitmap bmp) {

                                // Cleared first, so taps made while this result is handled get the
                                // "not ready" message.
                                safeToTakePicture = false;


                                if (bmp != null) {

                                    // The bitmap is handed on and saved to a file before recycle,
                                    // because a recycled bitmap can no longer be read.
                                    setFinalBitmapImage(bmp);

                                    final String filepath = ImageUtil.saveBitmap(bmp);

                                    bmp.recycle();

                                    Intent i = new Intent();

                                    try {
                                        // Waits 1.5 seconds on the thread running this callback
                                        // before the dialog is dismissed and the activity returns
                                        // its result.
                                        Thread.sleep(1500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // The caller reads the saved file's path from the "path" extra
                                    // of the RESULT_OK intent.
                                    i.putExtra("path",
                                            filepath);
                                    progressdesign.dismissCustomDialog();

                                    setResult(RESULT_OK,
                                            i);
                                    safeToTakePicture = true;
                                    finish();

                                } else {
                                    // On a null bitmap the dialog is closed and capture is enabled
                                    // again, so the user can retry without leaving.
                                    progressdesign.dismissCustomDialog();
                                    safeToTakePicture = true;
                                    showText(
                                            "Take picture failed!");
                                }

                            }
                        }
                        , null, mCurrentConfig
                        , 1.0f, true
                );

                break;
        }
    }

    /**
     * Applies the mode at index when useIndex is set, otherwise the mode at flashIndex; either way
     * flashIndex then advances by one. Trace: LoadAllData calls this with index 2 ("off") and
     * flashIndex goes 0 to 1, so later taps apply "on" (to 2), "off" (to 0), "auto" (to 1), and so
     * on.
     */
    private void initFlash(
            boolean useIndex, int index
    ) {


        // The mode names and icons are parallel arrays, so the same index must pick a matching
        // pair.
        String[] oldFlashModes = new String[]{
                "auto",
                "on",
                "off"};

        int[] oldFlashIcons = new int[]{
                R.drawable.ic_flash_auto_black_24dp,
                R.drawable.ic_flash_on_black_24dp,
                R.drawable.ic_flash_off_black_24dp};
        if (useIndex) {
            mCameraView.setFlashLightMode(this,
                    oldFlashModes[index],
                    oldFlashIcons[index],
                    R.drawable.ic_flash_off_black_24dp,
                    R.color.white,
                    R.color.color_gray,
                    flashButoon
            );
        } else {
            mCameraView.setFlashLightMode(this,
                    oldFlashModes[flashIndex],
                    oldFlashIcons[flashIndex],
                    R.drawable.ic_flash_off_black_24dp,
                    R.color.white,
                    R.color.color_gray,
                    flashButoon
            );
        }


        Log.e("inchaalah", String.valueOf(flashIndex));
        flashIndex = (flashIndex + 1) % oldFlashModes.length;

    }


    public void init() {

        hl_fx = (HorizontalListView) findViewById(R.id.hl_fx);
        beautyhbar = (IndicatorSeekBar) findViewById(R.id.bar_smooth);
        brightbar = (IndicatorSeekBar) findViewById(R.id.bar_bright);


        mlayout_adjust = (LinearLayout) findViewById(R.id.layout_adjust);
        mIcon_adjust = (ImageView) findViewById(R.id.icon_adjust);
        mbutton_adjust = (LinearLayout) findViewById(R.id.button_adjust);


        mlayout_filter = (LinearLayout) findViewById(R.id.layout_filter);
        mIcon_filter = (ImageView) findViewById(R.id.icon_filter);

        mbutton_filter = (LinearLayout) findViewById(R.id.button_filter);


        bottom_ly = (RelativeLayout) findViewById(R.id.bottomly);


        flashButoon = (ImageView) findViewById(R.id.flash_button);


        // Below Lollipop both panel buttons are hidden, so the filter strip and the smoothing bar
        // cannot be opened.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            mbutton_filter.setVisibility(View.GONE);
            mbutton_adjust.setVisibility(View.GONE);

        }


        // Runs off the UI thread; the strip has no items until onPostExecute sets the adapter, and
        // the click handler below reads lookupFilterArray, which that task fills.
        new LoadAllData().execute();

        try {
            // Lets the native library fetch lookup images from assets through mLoadImageCallback.
            // If the native library cannot be linked, the activity shows a toast, finishes and
            // falls back to MainActivity's normal camera.
            CGENativeLibrary.setLoadImageCallback(mLoadImageCallback, null);
        } catch (final UnsatisfiedLinkError e) {
            Toast.makeText(context, "photo frame loader not supported for your device", Toast.LENGTH_LONG).show();
            finish();

            MainActivity.startNormalCamera(context, aisCommon);

        }

        hl_fx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                fxAdapter.setSel(position);

                // Thumbnails come from fxArray but the filter file is taken from lookupFilterArray
                // at the same position, so a position past the end of the lookup list only shows a
                // toast. Position 0 clears the lookup part and leaves only the beauty config.
                if (position < lookupFilterArray.length) {


                    if (position != 0) {
                        mLookupConfig = "@adjust lut " + getResources().getString(R.string.lookupimgpath) + "/" + lookupFilterArray[position];
                        mCurrentConfig = mLookupConfig + " " + mBeautyConfig;
                    } else {
                        mLookupConfig = "";
                        mCurrentConfig = mBeautyConfig;
                    }
                    mCameraView.setFilterWithConfig(mCurrentConfig);

                } else {
                    Toast.makeText(mCurrentInstance, "Problem for loading the photo " + position, Toast.LENGTH_SHORT).show();
                }


            }
        });


        beautyhbar.setOnSeekChangeListener(new OnSeekChangeListener() {
            // Remembers whether the last seek event came from the user, so changes made in code do
            // not rebuild the filter when tracking stops.
            boolean mfromuser;

            @Override
            public void onSeeking(SeekParams seekParams) {
                mfromuser = seekParams.fromUser;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if (mfromuser) {
                    if (seekBar.getProgress() != 0) {
                        // Progress is scaled by 0.1, so progress 50 gives "@beautify editor 5.0
                        // 900 900 "; progress 0 removes the beauty part and leaves only the lookup
                        // config.
                        mBeautyConfig = "@beautify editor " + (seekBar.getProgress() * 0.1) + " " + "900 " +
                                "900 ";

                        mCurrentConfig = mLookupConfig + " " + mBeautyConfig;
                    } else {
                        mBeautyConfig = "";
                        mCurrentConfig = mLookupConfig;
                    }
                    mCameraView.setFilterWithConfig(mCurrentConfig);
                }
            }
        });


    }


    /**
     * Called by the native library with an asset name; it opens and decodes that asset and returns
     * null when it cannot be opened. loadImageOK recycles the bitmap once the library reports
     * loading done, so images are never cached here.
     */
    public CGENativeLibrary.LoadImageCallback mLoadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            Log.i(LOG_TAG, "Loading file: " + name);
            AssetManager am = LiveFilterActivity.this.getAssets();
            InputStream is;
            try {
                is = am.open(name);
            } catch (IOException e) {
                Log.e(LOG_TAG, "Can not open file " + name);
                return null;
            }

            // Returns null when the stream is not a decodable image, and that null is passed back
            // to the native side.
            Bitmap bmp = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bmp;
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            Log.i(LOG_TAG, "Loading bitmap over, you can choose to recycle or cache");
            bmp.recycle();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature and fullscreen flags come before setContentView, which they must
        // precede; if inflating the layout throws, the activity finishes before any view is looked
        // up.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            setContentView(R.layout.activity_live_filter);
        } catch (RuntimeException e) {
            finish();
            return;
        }
        checkForConsent(this, 0, null);

        progressdesign = new CustomProgressDialog(context);

        imageLoader.init(ImageLoaderConfiguration.createDefault(this));


        mCameraView = (CameraRecordGLSurfaceView) findViewById(R.id.myGLSurfaceView);
        mCameraView.presetCameraForward(false);


        // Set before init, because LoadAllData's onPostExecute builds the adapter with this
        // instance.
        mCurrentInstance = this;


        mCameraView.setPictureSize(2048, 2048, true);

        mCameraView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {

                switch (event.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN: {
                        Log.i(LOG_TAG, String.format("Tap to focus: %g, %g", event.getX(), event.getY()));

                        // Converts the tap to fractions of the view size; a tap at (540, 960) on a
                        // 1080 by 1920 view gives (0.5, 0.5).
                        final float x = event.getX() / mCameraView.getWidth();
                        final float y = event.getY() / mCameraView.getHeight();

                        mCameraView.focusAtPoint(x, y, new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                                if (success) {
                                    Log.e(LOG_TAG, String.format("Focus OK, pos: %g, %g", x, y));
                                } else {
                                    Log.e(LOG_TAG, String.format("Focus failed, pos: %g, %g", x, y));
                                    // When tap focus fails, the camera is switched to
                                    // continuous-video focus instead.
                                    mCameraView.cameraInstance().setFocusMode("continuous-video");
                                }
                            }
                        });
                    }
                    break;
                }

                // Consuming every event keeps later events of the gesture coming to this listener.
                return true;
            }
        });

        init();

        // Enabled last, after the view, the touch handling and the widgets are set up.
        safeToTakePicture = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Stops the shared camera instance and releases the view before pausing the GL view; onResume
     * only resumes the view.
     */
    @Override
    public void onPause() {
        super.onPause();
        CameraInstance.getInstance().stopCamera();
        Log.i(LOG_TAG, "activity onPause...");

        mCameraView.release(null);

        mCameraView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        mCameraView.onResume();

    }


    /**
     * Writes the outer alertDialog and mDialogMessage fields, so each new instance replaces the
     * dialog that the previous one controlled.
     */
    public class CustomProgressDialog {

        public CustomProgressDialog(Context context) {
            alertDialog = new Dialog(context);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(R.layout.loading_progress);
            alertDialog.getWindow().setBackgroundDrawable(new
                    ColorDrawable(Color.TRANSPARENT));
            mDialogMessage = (TextView) alertDialog.findViewById(R.id.messageDialog);
        }

        public void showCustomDialog(String message) {
            mDialogMessage.setText(message);
            alertDialog.show();
        }

        public void dismissCustomDialog() {
            alertDialog.dismiss();
        }

        public boolean isShownCustomDialog() {

            if (alertDialog.isShowing()) {
                return true;
            } else {
                return false;
            }
        }

    }


    /**
     * Lists the thumbnail and lookup asset folders in the background; any exception there is
     * printed and the task still goes on to onPostExecute.
     */
    private class LoadAllData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected Void doInBackground(Void... params) {
            try {
                fxArray = getAssets().list(getString(R.string.fximgpath));
                lookupFilterArray = getAssets().list(getString(R.string.lookupimgpath));

            } catch (Exception e) {


                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The adapter gets the thumbnail folder path and the names from fxArray, which supply
            // the images in the filter strip.
            fxAdapter = new FxAdapter(mCurrentInstance);
            fxAdapter.setpath(getString(R.string.fximgpath));
            fxAdapter.addList(Arrays.asList(fxArray));
            hl_fx.setAdapter(fxAdapter);


            // Starts the flash in "off" and moves flashIndex to 1, so the first flash tap selects
            // "on".
            initFlash(
                    true,
                    2
            );


        }


    }


}
