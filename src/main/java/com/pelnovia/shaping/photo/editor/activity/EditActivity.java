/*
 * Runs the photo editing screen. It takes the cropped bitmap held by the base activity, fits it
 * into a centered preview and lets the user stack effects on it: light textures, overlays,
 * JSON-configured fx filters, frames, native skin smoothing and whitening, a sharp circle inside a
 * blurred image, square or framed-rectangle layouts, stickers and text. Effect choices are kept as
 * positions into asset-name arrays filled by LoadAllData, and every change starts ProcessBitmap,
 * which reloads the chosen assets and renders them with GPUImage over the current base bitmap into
 * globalImage. The onBack field tracks menu depth (0 nothing open, 1 a bottom panel open, 2 a
 * sub-panel open) and decides what the back key does. Saving captures resize_layout as drawn and
 * writes it to the gallery, after a storage permission check and an optional interstitial ad.
 */
package com.pelnovia.shaping.photo.editor.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amnix.skinsmoothness.AmniXSkinSmooth;
import com.edmodo.cropper.CropImageView;
import com.pelnovia.shaping.photo.editor.Interface.SmoothImageFragmentListener;
import com.pelnovia.shaping.photo.editor.R;
import com.pelnovia.shaping.photo.editor.adapter.FontAdapter;
import com.pelnovia.shaping.photo.editor.adapter.FrameAdapter;
import com.pelnovia.shaping.photo.editor.adapter.FxAdapter;
import com.pelnovia.shaping.photo.editor.adapter.LightAdapter;
import com.pelnovia.shaping.photo.editor.adapter.OverlayAdapter;
import com.pelnovia.shaping.photo.editor.adapter.StickerCatAdapter;
import com.pelnovia.shaping.photo.editor.adapter.stickerItemsAdapter;
import com.pelnovia.shaping.photo.editor.app.Ads;
import com.pelnovia.shaping.photo.editor.customlibs.HorizontalListView;
import com.pelnovia.shaping.photo.editor.customview.ClipArt;
import com.pelnovia.shaping.photo.editor.customview.TextArtView;
import com.pelnovia.shaping.photo.editor.utils.Filters.FilterFromJson;
import com.pelnovia.shaping.photo.editor.utils.JSONResponse;
import com.pelnovia.shaping.photo.editor.utils.Utils;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.myandroid.views.MultiTouchListener;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;

public class EditActivity extends BaseActivity implements SmoothImageFragmentListener {

    /**
     * Unedited source image, taken from getFinalCropedImage in init. Every texture, overlay, frame
     * and blur composite is scaled to its size. Because it is static, one value is shared by all
     * instances of this activity and outlives any one of them.
     */
    private static Bitmap origBitmap;
    String[] cropRatioArray;
    String[] filterArray;
    String[] frameArray;
    FrameAdapter frameAdapter;
    HorizontalListView hl_frame;
    HorizontalListView hl_fx;
    HorizontalListView hl_light;
    HorizontalListView hl_overlays;
    ImageView iv_addtext;
    RelativeLayout iv_done;
    RelativeLayout iv_originalImage;
    ImageView iv_oval_xs;
    ImageView iv_oval_s;
    ImageView iv_oval_m;
    ImageView iv_oval_l;
    ImageView iv_oval_reset;
    TextView tv_oval_reset;
    LinearLayout layout_blur_oval;
    LinearLayout layout_filter;
    LinearLayout layout_frame;
    LinearLayout layout_fx;
    LinearLayout layout_smooth;
    LinearLayout layout_light;
    LinearLayout layout_overlay;
    LinearLayout layout_stickers;
    LinearLayout layout_text;
    LinearLayout layout_ratio;
    LinearLayout ll_addtext;
    LinearLayout ll_oval_xs;
    LinearLayout ll_oval_s;
    LinearLayout ll_oval_m;
    LinearLayout ll_oval_l;
    LinearLayout ll_oval_reset;
    LinearLayout ll_ratio_original;
    LinearLayout ll_ratio_insta;
    LinearLayout ll_ratio_rect;
    /**
     * Written by setLayoutRatio and setRatio: true when the square layout was last chosen, false
     * for the fitted layout.
     */
    boolean selectedRatio;
    /**
     * Last index passed to addLayout, which picks the margin pair for it.
     */
    int lastcount = 4;
    View layoutVisible;
    /**
     * Ratio of on-screen pixels to bitmap pixels along X, used to turn touch positions and oval
     * sizes into bitmap coordinates. Example: a 1080 px wide view showing a 2160 px wide bitmap
     * gives 0.5, so a touch at x=300 maps to bitmap x=600.
     */
    float blurFactor;
    /**
     * Same ratio along Y, from the gesture view height over the bitmap height; it divides the
     * touch Y in drawCircleOverlay.
     */
    float blurFactorY;
    FontAdapter fontAdapter;
    String[] fontArray;
    Bitmap frmBmp;
    /**
     * Latest output of ProcessBitmap, null until the first effect run. Oval blur, frames and ratio
     * changes use it as their base when it is set, and fall back to origBitmap otherwise.
     */
    Bitmap globalImage;
    /**
     * Starts as the same object as origBitmap in init, and setImage resets it to origBitmap when
     * handed null. ProcessBitmap renders from it when there is no smoothing result.
     */
    Bitmap changedimage;

    Bitmap smoothBitmap;
    /**
     * Result of the last smoothing or whitening run. Once non-null it takes priority over
     * changedimage as the base in ProcessBitmap and FilterGroupGlobal, so later effects are drawn
     * over the retouched face.
     */
    private Bitmap processed;
    Bitmap blurCircle;
    /**
     * Base image with blurCircle drawn over it (or the blurred frame in rect mode). While
     * blurOvalApplyFlag is set it is shown instead of globalImage.
     */
    Bitmap globalOvalBlurBmp;
    /**
     * Light texture layer, scaled to origBitmap size and given the alpha chosen by
     * textureProgress; null when no texture is chosen.
     */
    Bitmap lightBitmap;
    /**
     * Overlay layer, scaled to origBitmap size with the alpha from overlayProgress; null when
     * overlay position 0 is chosen.
     */
    Bitmap overlayBitmap;
    Bitmap bmpSeekChanger;

    ProgressDialog progressDialog;
    /**
     * Shared by the three seek bars: onSeeking records whether the last change came from the user,
     * and onStopTrackingTouch only reprocesses when it did, so setProgress calls from code do not
     * start a render.
     */
    boolean fromuser;
    RelativeLayout main_layout;
    RelativeLayout resize_layout;
    RelativeLayout rl_smooth;
    RelativeLayout rl_blur_oval;
    RelativeLayout rl_blur_rectangle;
    RelativeLayout rl_frame;
    RelativeLayout rl_fx;
    RelativeLayout rl_texture;
    RelativeLayout rl_overlays;
    RelativeLayout rl_ratio;
    RelativeLayout rl_sticker;
    RelativeLayout rl_add_sticker;
    View rl_opensubview;
    View rl_openview;
    RelativeLayout rl_text;
    GridView hl_stickers;

    CropImageView iv_cropimage;
    LinearLayout l_bottom_layout;
    ImageView iv_gestureView;
    ImageView iv_gestureViewOriginal;
    ImageView iv_set_background;
    ImageView iv_back;
    ImageView iv_close;
    String[] backgroundArray;

    private AmniXSkinSmooth amniXSkinSmooth;
    Bitmap backgroundBitmap, bmpA;

    Bitmap blurRect;

    /**
     * Strengths passed to the native skin library. onWhiteChanged scales its input by 0.1 before
     * storing it in whiteFinal, while smoothFinal takes the seek bar progress unchanged.
     */
    float whiteFinal = 1.0f, smoothFinal = 1.0f;

    TextArtView tv;
    HorizontalListView hl_bg_color;
    HorizontalListView hl_sticker_category;

    StickerCatAdapter stickerCatAdapter;
    stickerItemsAdapter stickerAdapter;
    FxAdapter fxAdapter;
    LightAdapter lightAdapter;
    OverlayAdapter overlayAdapter;
    String textureArray[];
    String[] lightArray;
    String[] overlayArray;
    String[] stickers_1, stickers_2;
    String[] stickers_3, stickers_4;
    String[] stickers_5, stickers_6;
    String[] stickers_7, stickers_8;
    String[] stickers_9, stickers_10;
    String[] stickers_11, stickers_12;
    String stickers_13[];
    /**
     * Incremented for each sticker or text added and used as that view's id, so ids start at 1 and
     * never repeat within a session; selectedView stores one of these ids.
     */
    int counter;
    String[] stickerCatArray;
    TextView tv_addtext;
    TextView tv_title;
    TextView tv_oval_xs;
    TextView tv_oval_s;
    TextView tv_oval_m;
    TextView tv_oval_l;

    int width;
    int height;
    /**
     * Layout mode, one of "original", "insta" or "rect". In "rect" mode setImage sends images to
     * the movable mMoveImg instead of iv_gestureView.
     */
    String ratio = "original";

    /**
     * Selected fx index into fxArray and configFilterArray; 0 means no filter.
     */
    int filterPos;
    /**
     * Selected frame index into frameArray; 0 clears frmBmp.
     */
    int framePos;
    /**
     * Selected light texture index into lightArray; 0 means no texture.
     */
    int lightPos;
    String[] lookupArray;
    String[] loveArray;
    /**
     * Starting inset for addLayout, grown by marginValue for each nested view.
     */
    int margin = 30;
    int marginValue = 50;

    int previousPos;
    int minvalue = 20;
    Button choose_background_color;
    GPUImageFilter mFilter;
    GPUImageLookupFilter mLookupFilter;
    GPUImageFilterGroup fx_filters;
    /**
     * Screen size in pixels from aisCommon; index 0 is the width that tabWidth divides by three.
     */
    int[] size = new int[2];
    View rl_selected_view;

    int tabWidth;
    int texturePos;
    int overlayPos;
    /**
     * Seek step 1 to 6 that ProcessBitmap maps to the texture alpha; 0 keeps the loaded texture
     * fully opaque. The light list sets it to 4 on each pick.
     */
    int textureProgress;
    /**
     * Seek step 1 to 6 that ProcessBitmap maps to the overlay alpha; 0 keeps it fully opaque.
     * Unlike textureProgress it keeps its value across overlay picks.
     */
    int overlayProgress;
    int tintvalue = 0;

    /**
     * Static paints created in onCreate with alpha 190 and 120.
     */
    private static Paint shareLightPaint;
    private static Paint sharedOverlayPaint;

    private static String image;
    int touchX, touchY;
    private float radius = 100;

    /**
     * Debounce flag shared by both click listeners: a click sets it, and a Handler clears it 1000
     * ms later, so taps in between are ignored.
     */
    boolean isclicked;
    /**
     * When true, a touch on iv_gestureView places the blur circle. Only the oval size buttons set
     * it; every bottom tab clears it.
     */
    private Boolean allowBlurOvalFlag = false;
    /**
     * When true, each ProcessBitmap run re-applies the circle blur and shows globalOvalBlurBmp. It
     * stays set after leaving the blur tab until the reset button clears it.
     */
    private Boolean blurOvalApplyFlag = false;
    String[] configFilterArray;
    Utils utils;

    View selectedSubView;
    /**
     * Id of the selected text view, or -1 for none. Text tools look the view up with
     * findViewById(selectedView) and act only if that is a TextArtView.
     */
    int selectedView;
    /**
     * Menu depth used by onBackPressed: 0 nothing open, 1 a bottom panel open, 2 a sub-panel
     * inside a panel open.
     */
    int onBack;
    private Ads ads;
    private InterstitialAd mmInterstitialAd;

    /**
     * Opens this screen with the uri as intent data. No new-task flag is added, so the context
     * should be an Activity.
     */
    public static void startWithUri(@NonNull Context context, @NonNull Uri uri) {
        Intent intent = new Intent(context, EditActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    public void onSmoothChanged(float progress) {
        smoothFinal = progress;
        Smoothface();
    }

    /**
     * Whitens skin on a copy of the current image, running the native library in the background.
     * The library steps go in a fixed order: storeBitmap, initSdk, startSkinWhiteness,
     * getBitmapAndFree, then unInitSdk. The result is shown directly through setImage, without a
     * ProcessBitmap pass. The dialog has no progress bar and cannot be cancelled, so it stays up
     * until onPostExecute.
     */
    private void Whitnessface() {
        final ProgressDialog progress = ProgressDialog.show(EditActivity.this,
                "Please Wait!", "Doing SOme Work", true, false);

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // A mutable ARGB_8888 copy is handed to the library, so the source bitmap stays
                // untouched.
                Bitmap bmp = changedimage == null ? origBitmap.copy(
                        Bitmap.Config.ARGB_8888, true) : changedimage
                        .copy(Bitmap.Config.ARGB_8888, true);
                amniXSkinSmooth.storeBitmap(bmp, false);
                amniXSkinSmooth.initSdk();

                amniXSkinSmooth.startSkinWhiteness(whiteFinal);

                // getBitmapAndFree returns the processed pixels before unInitSdk releases the
                // library, and the result lands in the shared processed field that ProcessBitmap
                // later prefers as its base.
                processed = amniXSkinSmooth.getBitmapAndFree();
                amniXSkinSmooth.unInitSdk();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (progress.isShowing())
                    progress.dismiss();
                // A null result shows a toast and leaves the preview as it was.
                if (processed != null)
                    setImage(processed, false);
                else
                    Toast.makeText(EditActivity.this, "Unable to Process!",
                            Toast.LENGTH_LONG).show();
            }
        }.execute();
    }

    /**
     * Smooths skin starting from origBitmap, so repeated slider moves never compound. The native
     * call runs in the background, then a ProcessBitmap pass re-applies texture, overlay, fx and
     * frame on top of the smoothed result.
     */
    private void Smoothface() {

        final ProgressDialog progress = ProgressDialog.show(EditActivity.this,
                "Please Wait!", "Doing SOme Work", true, false);
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The copy is made in onPreExecute on the UI thread, so smoothBitmap is ready
                // before doInBackground hands it to the library.
                smoothBitmap = origBitmap.copy(
                        Bitmap.Config.ARGB_8888, true);
            }

            @Override
            protected Void doInBackground(Void... params) {
                amniXSkinSmooth.storeBitmap(smoothBitmap, false);
                amniXSkinSmooth.initSdk();
                amniXSkinSmooth.startSkinSmoothness(smoothFinal);

                processed = amniXSkinSmooth.getBitmapAndFree();
                amniXSkinSmooth.unInitSdk();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (progress.isShowing())
                    progress.dismiss();
                if (processed != null) {

                    // processed now holds the smoothed image, and ProcessBitmap uses it as its
                    // base ahead of changedimage.
                    new ProcessBitmap().execute();

                }
                else
                    Toast.makeText(EditActivity.this, "Unable to Process!",
                            Toast.LENGTH_LONG).show();
            }
        }.execute();

    }

    @Override
    public void onEditStarted() {

    }

    @Override
    public void OnEditCompleted() {

    }

    @Override
    public void onWhiteChanged(float whitness) {
        // Example: an input of 5 stores 0.5 as the whiteness strength.
        whiteFinal = whitness * 0.1f;
        Whitnessface();
    }

    Toast toast;

    /**
     * Shows a custom centered toast from any thread. Any toast still showing is cancelled first,
     * so quick messages replace each other instead of queueing.
     */
    public void displayToast(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                View toastView = getLayoutInflater().inflate(
                        R.layout.layout_toast, null);
                TextView texttoast = (TextView) toastView
                        .findViewById(R.id.texttoast);
                texttoast.setText(message);
                toast = new Toast(getApplicationContext());
                toast.setView(toastView);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Exactly one of the back and close icons ends up visible; closebutton picks the close icon.
     */
    private void setTitle(String text, boolean closebutton) {
        tv_title.setText(text);
        if (closebutton) {
            iv_back.setVisibility(View.GONE);
            iv_close.setVisibility(View.VISIBLE);
        } else {
            iv_close.setVisibility(View.GONE);
            iv_back.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    /**
     * Swaps bottom panels. If a sub-panel is open (onBack 2), it is faded out first. The old panel
     * rl slides down and is hidden, and layout slides up. onBack takes isOpen, and rl_openview
     * remembers the shown panel so the next call can hide it. Either view may be null, to only
     * close or only open.
     */
    public void animatemenu(View layout, View rl, int isOpen) {
        if (onBack == 2) {
            // animatesubcatmenu sets onBack to 1 here, but the next line replaces it with isOpen.
            animatesubcatmenu(null, rl_opensubview, 1);
        }
        onBack = isOpen;
        if (rl != null) {

            rl.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomdown));
            rl.setVisibility(View.GONE);
        }
        rl_openview = layout;
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
            layout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomup));

        }
    }

    /**
     * Fades out subrl and fades in rl, recording rl as the open sub-panel. When rl is non-null,
     * alphaAnimation sets onBack to 2 again.
     */
    public void animatesubcatmenu(View rl, View subrl, int isOpen) {

        onBack = isOpen;
        if (subrl != null) {
            alphaanimationreverse(subrl);

        }
        rl_opensubview = rl;
        selectedSubView = rl_opensubview;
        if (rl != null) {

            alphaAnimation(rl);
        }
    }

    /**
     * Makes the view visible with a 500 ms fade-in, records it as the open sub-panel and sets
     * onBack to 2, so the next back press closes only this view. A null view changes nothing.
     */
    public void alphaAnimation(View rl_opensubview) {
        if (rl_opensubview != null) {
            rl_opensubview.setVisibility(View.VISIBLE);
            AnimationSet animation = new AnimationSet(true);
            AlphaAnimation fadeOut = new AlphaAnimation(0.0f, 1.0f);
            fadeOut.setDuration(500);
            animation.addAnimation(fadeOut);
            rl_opensubview.startAnimation(animation);

            EditActivity.this.rl_opensubview = rl_opensubview;
            onBack = 2;
        }
    }

    /**
     * Starts a 500 ms fade-out, hides the view, drops onBack to 1 and clears selectedSubView. A
     * null view changes nothing, which is why callers may pass the null result of
     * getSubViewVisible.
     */
    public void alphaanimationreverse(final View rl) {
        if (rl != null) {

            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            //set its duration
            fadeOut.setDuration(500);
            rl.startAnimation(fadeOut);
            rl.setVisibility(View.GONE);
            onBack = 1;
            selectedSubView = null;
        }
    }

    /**
     * Restyles the bottom tabs: selectedRl (the previous tab) gets the light card and dark icon,
     * and rl gets the dark card and white icon. Each tab must hold a CardView as its first child,
     * whose first child is a ViewGroup whose first child is the ImageView icon; any other
     * structure throws ClassCastException. Both states use a 24 dp icon and a 65 dp tab width, so
     * only the colors change.
     */
    private void selectBottomBack(View rl, View selectedRl) {

        if (selectedRl != null) {

            ViewGroup v = (ViewGroup) selectedRl;
            CardView cardV = (CardView) v.getChildAt(0);
            cardV.setCardBackgroundColor(ContextCompat.getColor(context, R.color.black_02));
            ImageView icon = (ImageView) ((ViewGroup) ((ViewGroup) v.getChildAt(0)).getChildAt(0)).getChildAt(0);
            icon.setColorFilter(ContextCompat.getColor(context, R.color.black_87));
            ViewGroup.LayoutParams params = icon.getLayoutParams();
            params.width = dpToPx(24, context);
            params.height = dpToPx(24, context);
            icon.setLayoutParams(params);

            ViewGroup.LayoutParams params1 = selectedRl.getLayoutParams();
            params1.width = dpToPx(65, context);
            selectedRl.setLayoutParams(params1);
        }

        // Passing null for rl clears the selection, so a later tap on the same tab opens it again.
        rl_selected_view = rl;
        if (rl != null) {

            rl_selected_view = rl;
            ViewGroup v = (ViewGroup) rl;
            CardView cardV = (CardView) v.getChildAt(0);
            cardV.setCardBackgroundColor(ContextCompat.getColor(context, R.color.black_87));
            ImageView icon = (ImageView) ((ViewGroup) ((ViewGroup) v.getChildAt(0)).getChildAt(0)).getChildAt(0);
            icon.setColorFilter(ContextCompat.getColor(context, R.color.white));
            ViewGroup.LayoutParams params = icon.getLayoutParams();
            params.width = dpToPx(24, context);
            params.height = dpToPx(24, context);
            icon.setLayoutParams(params);

            ViewGroup.LayoutParams params1 = rl.getLayoutParams();
            params1.width = dpToPx(65, context);
            rl.setLayoutParams(params1);

        }

    }

    /**
     * Mirrors the bitmap: preScale(-1, 1) flips it left to right and (1, -1) top to bottom.
     * createBitmap returns a new filtered bitmap of the same size.
     */
    private Bitmap flipImage(Bitmap bitmap, boolean flipHorz) {
        Matrix matrix = new Matrix();
        if (flipHorz) {
            matrix.preScale(-1, 1);
        } else {
            matrix.preScale(1, -1);
        }


        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Rotates by 90 degrees either way into a new bitmap whose width and height are swapped; for
     * example, 400x300 becomes 300x400.
     */
    private Bitmap rotateImage(Bitmap bitmap, boolean rotateClockwise) {
        Matrix matrix = new Matrix();
        if (rotateClockwise)
            matrix.postRotate(90);
        else
            matrix.postRotate(-90);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Sets up the screen in a fixed order: a full-screen window, the shared paints, ads, the image
     * loader and then init. The image loader must be initialized before init because init can
     * start LoadAllData and, later, ProcessBitmap, which load assets through it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_editor);

        shareLightPaint = new Paint();
        shareLightPaint.setAlpha(190);
        sharedOverlayPaint = new Paint();
        sharedOverlayPaint.setAlpha(120);

        ads = new Ads(this);
        checkForConsent(this, 0, null);
        // The interstitial is loaded here so it may be ready when the user confirms a save; the
        // done button shows it only if isLoaded().
        mmInterstitialAd = new InterstitialAd(this);
        String encoded = "Y2EtYXBwLXB1Yi05MjM1NjIyODY0MTQzNjk1Lzg2NjU1NTE0ODA=";
        byte[] valueDecoded = Base64.decode(encoded, Base64.DEFAULT);
        mmInterstitialAd.setAdUnitId(new String(valueDecoded));
        mmInterstitialAd.loadAd(new AdRequest.Builder().build());
        ads.showInterstitial(getApplicationContext());
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        // Binds every view, loads origBitmap and starts LoadAllData; the lines below rely on the
        // views it finds.
        init();

        // mMoveImg is the draggable copy used in rect mode; drawRectRatio positions it later.
        mMoveImg.setImageBitmap(origBitmap);

        // Texture opacity bar. On release by the user it stores the step in textureProgress,
        // rebuilds lightBitmap through applyLightSeekChanger and reprocesses.
        seekbarOpacity.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                fromuser = seekParams.fromUser;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if (fromuser) {
                    textureProgress = seekBar.getProgress();
                    lightBitmap = applyLightSeekChanger(seekBar.getProgress());
                    new ProcessBitmap().execute();


                }
            }
        });

        // Overlay strength bar. On release by the user it stores the step in overlayProgress, runs
        // applyOverlaySeekChanger and reprocesses.
        seekbarOverlay.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                fromuser = seekParams.fromUser;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if (fromuser) {
                    overlayProgress = seekBar.getProgress();
                    overlayBitmap = applyOverlaySeekChanger(seekBar.getProgress());
                    new ProcessBitmap().execute();

                }
            }
        });

        // MultiTouchListener supplies drag and pinch on mMoveImg. The switch takes no action, so
        // all handling goes to super.onTouch.
        mMoveImg.setOnTouchListener(new MultiTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }

                return super.onTouch(view, event);
            }
        });

        // Places the blur circle. On a finger-down while an oval size is chosen, the touch
        // position in view pixels is stored and applyBlur redraws. Every touch also resets the
        // text tool icons, deselects stickers and forgets the open sub-panel. Returning false
        // usually stops further events of the gesture reaching this listener, so only the down
        // position counts.
        iv_gestureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN && allowBlurOvalFlag == true) {
                    int[] location = new int[2];
                    iv_gestureView.getLocationOnScreen(location);
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    applyBlur();

                }
                resetText();
                disableAll();
                rl_opensubview = null;
                return false;
            }
        });

        // Each tab stays only if its flag string resource is exactly "true"; otherwise the tab is
        // removed from the bar for the life of the screen.
        if (!getString(R.string.flag_menu_texture).equals("true")) {
            l_bottom_layout.removeView(rl_texture);
        }
        if (!getString(R.string.flag_menu_overlay).equals("true")) {
            l_bottom_layout.removeView(rl_overlays);
        }

        if (!getString(R.string.flag_menu_frame).equals("true")) {
            l_bottom_layout.removeView(rl_frame);
        }
        if (!getString(R.string.flag_menu_blur_oval).equals("true")) {
            l_bottom_layout.removeView(rl_blur_oval);
        }
        if (!getString(R.string.flag_menu_blur_rect).equals("true")) {
            l_bottom_layout.removeView(rl_blur_rectangle);
        }
        // getInstance can throw UnsatisfiedLinkError. When it does, the smooth tab is removed, so
        // the paths that use amniXSkinSmooth cannot be reached from that tab.
        try {
            amniXSkinSmooth = AmniXSkinSmooth.getInstance();
        } catch (UnsatisfiedLinkError e) {
            l_bottom_layout.removeView(rl_smooth);
        }
    }

    /**
     * Builds the blur layer: it box-blurs globalImage (or origBitmap), copies it into a new
     * ARGB_4444 bitmap and clears a circle at the touch point. The result is blurred everywhere
     * except a transparent hole, which applyBlur lays over the sharp image. Touch coordinates are
     * in view pixels and are divided by blurFactor and blurFactorY. Example: with factors of 0.5,
     * a touch at (300, 400) clears a circle centered at (600, 800); radius is already in bitmap
     * pixels.
     */
    private Bitmap drawCircleOverlay(float left, float top) {

        GPUImage gpuImage = new GPUImage(context);

        if (globalImage == null)
            gpuImage.setImage(origBitmap);
        else
            gpuImage.setImage(globalImage);
        gpuImage.setFilter(new GPUImageBoxBlurFilter(1.3f));
        gpuImage.requestRender();

        Bitmap blured = gpuImage.getBitmapWithFilterApplied();

        Bitmap overlay = Bitmap.createBitmap(blured.getWidth(), blured.getHeight(), Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(overlay);

        Paint paint = new Paint();
        paint.setAlpha(255);

        Paint clearPaint = new Paint();

        clearPaint.setColor(getResources().getColor(android.R.color.transparent));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        canvas.drawBitmap(blured, 0, 0, paint);

        // CLEAR transfer mode makes every pixel under the circle fully transparent.
        canvas.drawCircle(left / blurFactor, top / blurFactorY, radius, clearPaint);

        // Diagnostic logging of touch, bitmap and layout sizes; drawing is unaffected.
        Log.i("touch coordinates", "touch x" + touchX);
        Log.i("touch coordinates", "touch y" + touchY);
        Log.i("gesture coordinates", "max x" + origBitmap.getWidth());
        Log.i("gesture coordinates", "max y" + origBitmap.getHeight());
        Log.i("screen_width", "screen resolution width" + width);
        Log.i("screen_height", "screen resolution height" + height);


        return overlay;

    }

    /**
     * Redraws the composite from the base image each time, so a new touch moves the sharp circle
     * instead of adding a second one. The canvas takes origBitmap's size, and the base and blur
     * layer are drawn at the origin, so they line up only when globalImage has that same size.
     */
    private void applyBlur() {
        blurCircle = drawCircleOverlay(touchX, touchY);
        globalOvalBlurBmp = Bitmap.createBitmap(origBitmap.getWidth(), origBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(globalOvalBlurBmp);
        if (globalImage != null)
            canvas.drawBitmap(globalImage, 0, 0, null);
        else
            canvas.drawBitmap(origBitmap, 0, 0, null);
        canvas.drawBitmap(blurCircle, 0, 0, null);
        // Shows the composite and sets blurOvalApplyFlag, so later ProcessBitmap runs rebuild it
        // over their new output.
        setImage(globalOvalBlurBmp, true);
        blurOvalApplyFlag = true;
    }

    /**
     * Back steps down one menu level: at 0 it asks before leaving, at 1 it closes the bottom panel
     * and its tab highlight, and at 2 it closes only the sub-panel.
     */
    @Override
    public void onBackPressed() {

        if (onBack == 0) {

            (new AlertDialog.Builder(context)).setTitle(getString(R.string.alert)).setMessage(
                    getString(R.string.discardchanges)).
                    setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EditActivity.this.finish();
                        }
                    }).setNegativeButton("No",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    }).create().show();


        } else if (onBack == 1) {

            if (layout_frame.getVisibility() == View.VISIBLE) {

            } else if (layout_fx.getVisibility() == View.VISIBLE) {

            }
            // Restores the default title, clears the tab highlight and slides the open panel away;
            // animatemenu sets onBack to 0.
            setTitle(getString(R.string.editor), false);
            selectBottomBack(null, rl_selected_view);
            animatemenu(null, rl_openview, 0);

        } else if (onBack == 2) {

            // alphaanimationreverse drops onBack to 1, so the next back press closes the panel
            // itself.
            alphaanimationreverse(rl_opensubview);
            resetText();
            disableAll();
            rl_opensubview = null;

        }

    }

    /**
     * Binds views, attaches listeners and loads origBitmap. It runs once from onCreate, before the
     * listeners that onCreate attaches afterwards.
     */
    @SuppressWarnings("deprecation")
    private void init() {
        size = aisCommon.getScreenSizeInPixels();
        tabWidth = size[0] / 3;
        // tabWidth is a third of the screen width in pixels, from aisCommon.
        loadeddata = new ArrayList<String[]>();

        choose_background_color = (Button) findViewById(R.id.choose_background_color);

        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        resize_layout = (RelativeLayout) findViewById(R.id.resize_layout);
        rl_sticker = (RelativeLayout) findViewById(R.id.rl_stickers);
        rl_ratio = (RelativeLayout) findViewById(R.id.rl_instagram);
        mMoveImg = (ImageView) findViewById(R.id.iv_move_img);

        rl_smooth = (RelativeLayout) findViewById(R.id.rl_smooth);
        rl_frame = (RelativeLayout) findViewById(R.id.rl_frame);
        rl_fx = (RelativeLayout) findViewById(R.id.rl_fx);
        rl_text = (RelativeLayout) findViewById(R.id.rl_text);
        rl_blur_oval = (RelativeLayout) findViewById(R.id.rl_blur_circle);
        rl_blur_rectangle = (RelativeLayout) findViewById(R.id.rl_blur_rectangle);
        rl_texture = (RelativeLayout) findViewById(R.id.rl_texture);
        l_bottom_layout = (LinearLayout) findViewById(R.id.l_bottom_layout);
        rl_overlays = (RelativeLayout) findViewById(R.id.rl_overlays);

        rl_add_sticker = (RelativeLayout) findViewById(R.id.rl_add_sticker);
        layout_stickers = (LinearLayout) findViewById(R.id.layout_stickers);


        layout_smooth = (LinearLayout) findViewById(R.id.layout_smooth);
        layout_frame = (LinearLayout) findViewById(R.id.layout_frame);
        layout_fx = (LinearLayout) findViewById(R.id.layout_fx);
        layout_overlay = (LinearLayout) findViewById(R.id.layout_overlay);
        layout_light = (LinearLayout) findViewById(R.id.layout_light);
        layout_text = (LinearLayout) findViewById(R.id.layout_text);
        layout_blur_oval = (LinearLayout) findViewById(R.id.layout_blur_oval);
        layout_filter = (LinearLayout) findViewById(R.id.layout_filter);
        layout_ratio = (LinearLayout) findViewById(R.id.layout_ratio);

        ll_addtext = (LinearLayout) findViewById(R.id.ll_addtext);
        ll_textcolor = (LinearLayout) findViewById(R.id.ll_textcolor);
        ll_textbgcolor = (LinearLayout) findViewById(R.id.ll_textbgcolor);
        ll_textalignment = (LinearLayout) findViewById(R.id.ll_textalignment);
        ll_alignment_layout = (LinearLayout) findViewById(R.id.ll_alignment_layout);
        ll_filterseek_layout = (LinearLayout) findViewById(R.id.ll_filterseek_layout);
        layout_textbgcolor = (LinearLayout) findViewById(R.id.layout_textbgcolor);
        layout_textcolor = (LinearLayout) findViewById(R.id.layout_textcolor);
        ll_aligncenter = (LinearLayout) findViewById(R.id.ll_aligncenter);
        ll_alignleft = (LinearLayout) findViewById(R.id.ll_alignleft);
        ll_alignright = (LinearLayout) findViewById(R.id.ll_alignright);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_addtext = (TextView) findViewById(R.id.tv_addtext);
        tv_oval_xs = (TextView) findViewById(R.id.tv_oval_xs);
        tv_oval_s = (TextView) findViewById(R.id.tv_oval_s);
        tv_oval_m = (TextView) findViewById(R.id.tv_oval_m);
        tv_oval_l = (TextView) findViewById(R.id.tv_oval_l);
        tv_oval_reset = (TextView) findViewById(R.id.tv_oval_reset);

        tv_textcolor = (TextView) findViewById(R.id.tv_textcolor);
        tv_textbgcolor = (TextView) findViewById(R.id.tv_textbgcolor);
        tv_textalignment = (TextView) findViewById(R.id.tv_textalignment);

        iv_gestureView = (ImageView) findViewById(R.id.iv_gestureView);
        iv_gestureViewOriginal = (ImageView) findViewById(R.id.iv_gestureViewOriginal);
        iv_set_background = (ImageView) findViewById(R.id.iv_set_background);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_done = (RelativeLayout) findViewById(R.id.iv_done);
        iv_originalImage = (RelativeLayout) findViewById(R.id.iv_originalImage);
        iv_addtext = (ImageView) findViewById(R.id.iv_addtext);
        iv_oval_xs = (ImageView) findViewById(R.id.iv_oval_xs);
        iv_oval_s = (ImageView) findViewById(R.id.iv_oval_s);
        iv_oval_m = (ImageView) findViewById(R.id.iv_oval_m);
        iv_oval_l = (ImageView) findViewById(R.id.iv_oval_l);
        iv_oval_reset = (ImageView) findViewById(R.id.iv_oval_reset);
        tv_oval_reset = (TextView) findViewById(R.id.tv_oval_reset);

        iv_cropimage = (CropImageView) findViewById(R.id.iv_cropview);
        iv_textcolor = (ImageView) findViewById(R.id.iv_textcolor);
        iv_textbgcolor = (ImageView) findViewById(R.id.iv_textbgcolor);
        iv_textalignment = (ImageView) findViewById(R.id.iv_textalignment);

        seek_smooth = (IndicatorSeekBar) findViewById(R.id.seekbar_seekbarsmooth);
        seekOpacity = (LinearLayout) findViewById(R.id.seekOpacity);
        seekbarOpacity = (IndicatorSeekBar) findViewById(R.id.seekbarOpacity);
        seekOverlay = (LinearLayout) findViewById(R.id.seekOverlay);
        seekbarOverlay = (IndicatorSeekBar) findViewById(R.id.seekbarOverlay);

        ll_oval_xs = (LinearLayout) findViewById(R.id.ll_oval_xs);
        ll_oval_s = (LinearLayout) findViewById(R.id.ll_oval_s);
        ll_oval_m = (LinearLayout) findViewById(R.id.ll_oval_m);
        ll_oval_l = (LinearLayout) findViewById(R.id.ll_oval_l);
        ll_oval_reset = (LinearLayout) findViewById(R.id.ll_oval_reset);
        ll_ratio_original = (LinearLayout) findViewById(R.id.ll_ratio_original);
        ll_ratio_insta = (LinearLayout) findViewById(R.id.ll_ratio_insta);
        ll_ratio_rect = (LinearLayout) findViewById(R.id.ll_ratio_rectangle);

        // Ratio options, text tools and oval sizes share textOnClickListner, which tells them
        // apart by view id.
        ll_ratio_original.setOnClickListener(textOnClickListner);
        ll_ratio_insta.setOnClickListener(textOnClickListner);
        ll_ratio_rect.setOnClickListener(textOnClickListner);

        // Every bottom tab shares onBottomClickListner, which switches on the tab's id.
        rl_sticker.setOnClickListener(onBottomClickListner);
        rl_fx.setOnClickListener(onBottomClickListner);
        rl_texture.setOnClickListener(onBottomClickListner);
        rl_overlays.setOnClickListener(onBottomClickListner);
        rl_smooth.setOnClickListener(onBottomClickListner);
        rl_text.setOnClickListener(onBottomClickListner);
        rl_blur_oval.setOnClickListener(onBottomClickListner);
        rl_ratio.setOnClickListener(onBottomClickListner);
        rl_blur_rectangle.setOnClickListener(onBottomClickListner);
        rl_frame.setOnClickListener(onBottomClickListner);

        ll_addtext.setOnClickListener(textOnClickListner);

        ll_oval_xs.setOnClickListener(textOnClickListner);
        ll_oval_reset.setOnClickListener(textOnClickListner);
        ll_oval_s.setOnClickListener(textOnClickListner);
        ll_oval_m.setOnClickListener(textOnClickListner);
        ll_oval_l.setOnClickListener(textOnClickListner);
        ll_textcolor.setOnClickListener(textOnClickListner);
        ll_textbgcolor.setOnClickListener(textOnClickListner);
        ll_textalignment.setOnClickListener(textOnClickListner);
        ll_alignright.setOnClickListener(textOnClickListner);
        ll_alignleft.setOnClickListener(textOnClickListner);
        ll_aligncenter.setOnClickListener(textOnClickListner);


        hl_stickers = (GridView) findViewById(R.id.hl_stickers);
        hl_bg_color = (HorizontalListView) findViewById(R.id.hl_bg_color);
        hl_frame = (HorizontalListView) findViewById(R.id.hl_frame);
        hl_fx = (HorizontalListView) findViewById(R.id.hl_fx);
        hl_font = (HorizontalListView) findViewById(R.id.hl_font);
        hl_sticker_category = (HorizontalListView) findViewById(R.id.hl_sticker_category);
        hl_light = (HorizontalListView) findViewById(R.id.hl_light);
        hl_overlays = (HorizontalListView) findViewById(R.id.hl_overlays);

        // When no cropped image exists, finish() is requested, but init keeps running to its end.
        // The static origBitmap keeps whatever value it already had, and the null check below
        // skips LoadAllData in that case.
        if (getFinalCropedImage() != null)
            origBitmap = getFinalCropedImage();
        else
            finish();
        // backgroundBitmap and changedimage start as the same object as origBitmap, not as copies.
        backgroundBitmap = origBitmap;
        changedimage = origBitmap;


        if (origBitmap != null)
            new LoadAllData().execute();

        // Touching outside stickers deselects them all. Returning false lets the event go on to
        // other handlers.
        resize_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                disableAll();
                return false;
            }
        });
        main_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                disableAll();
                return false;
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Press-and-hold comparison: finger-down shows the original image over the edit and
        // finger-up hides it. Returning true on down is what lets the up event arrive here.
        iv_originalImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean show = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        iv_gestureViewOriginal.setVisibility(View.VISIBLE);
                        show = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        iv_gestureViewOriginal.setVisibility(View.GONE);
                        show = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }

                return show;
            }
        });

        // Outside the frame and fx panels, done asks to save. Inside them, it only closes the
        // panel and keeps the chosen effect. A save needs both storage permissions granted. If an
        // interstitial is loaded it is shown, and saving waits until the ad closes or fails;
        // otherwise SaveImage starts at once. When permission is refused, nothing is saved.
        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTitle(getString(R.string.editor), false);

                if (layout_frame.getVisibility() == View.VISIBLE) {

                    animatemenu(null, rl_openview, 0);
                    selectBottomBack(null, rl_selected_view);

                } else if (layout_fx.getVisibility() == View.VISIBLE) {

                    animatemenu(null, rl_openview, 0);
                    selectBottomBack(null, rl_selected_view);

                } else {

                    (new AlertDialog.Builder(context)).setTitle(getString(R.string.alert)).setMessage(
                            getString(R.string.save_message)).
                            setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Dexter.withActivity(context)
                                            .withPermissions(
                                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                            )
                                            .withListener(new MultiplePermissionsListener() {
                                                @Override
                                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                                    if (report.areAllPermissionsGranted()) {
                                                        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()) {
                                                            mmInterstitialAd.show();
                                                            // The listener is attached right after show() and
                                                            // starts the save from onAdClosed, so the image is
                                                            // written after the ad is dismissed.
                                                            mmInterstitialAd.setAdListener(new AdListener() {
                                                                @Override
                                                                public void onAdOpened() {
                                                                    super.onAdOpened();
                                                                }
                                                                @Override
                                                                public void onAdFailedToLoad(int i) {
                                                                    super.onAdFailedToLoad(i);
                                                                    new SaveImage().execute();
                                                                }
                                                                @Override
                                                                public void onAdClosed() {
                                                                    super.onAdClosed();
                                                                    new SaveImage().execute();
                                                                }
                                                            });
                                                        } else {
                                                            new SaveImage().execute();
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                                    Toast.makeText(context, "Permission Denied", Toast.LENGTH_SHORT).show();
                                                    // continuePermissionRequest lets Dexter go on and
                                                    // show the system permission dialog after the toast.
                                                    token.continuePermissionRequest();
                                                }
                                            }).check();

                                }
                            }).setNegativeButton("No",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            }).create().show();
                }

            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTitle(getString(R.string.editor), false);
                onBackPressed();
            }
        });


        // Picks a light texture. Position 0 means none: lightBitmap is cleared and the opacity bar
        // hidden. Any other pick resets the step to 4, which ProcessBitmap turns into alpha 200,
        // and shows the opacity bar only when flag_seek_light is "true".
        hl_light.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lightAdapter.setSel(position);

                lightPos = position;
                textureProgress = 4;
                if (position != 0) {
                    if (getString(R.string.flag_seek_light).equals("true")) {
                        seekOpacity.setVisibility(View.VISIBLE);
                    } else {
                        seekOpacity.setVisibility(View.INVISIBLE);
                    }
                    new ProcessBitmap().execute();
                }

                else {
                    seekOpacity.setVisibility(View.INVISIBLE);
                    lightBitmap = null;
                    new ProcessBitmap().execute();
                }
            }
        });

        // Picks an overlay. Position 0 clears overlayBitmap and hides its bar before reprocessing.
        // Any other pick reprocesses with the stored overlayProgress and shows the strength bar
        // only when flag_seek_overlay is "true".
        hl_overlays.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                overlayAdapter.setSel(position);
                overlayPos = position;
                if (position != 0) {
                    new ProcessBitmap().execute();
                    seekOpacity.setVisibility(View.GONE);
                    if (getString(R.string.flag_seek_overlay).equals("true")) {
                        seekOverlay.setVisibility(View.VISIBLE);
                    } else {
                        seekOverlay.setVisibility(View.INVISIBLE);
                    }
                } else {
                    seekOverlay.setVisibility(View.INVISIBLE);
                    overlayBitmap = null;
                    new ProcessBitmap().execute();

                }


            }
        });

        // Loads one of 13 sticker categories into the grid. Position n uses asset folder
        // sticker_(n+1) and the matching array filled by LoadAllData. A position above 12 leaves
        // the previous list in the adapter.
        hl_sticker_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                stickerCatAdapter.setSel(position);

                switch (position) {

                    case 0:
                        alphaAnimation(hl_stickers);
                        selectedView = 0;
                        stickerAdapter.setpath(getString(R.string.sticker_1));
                        stickerAdapter.addList(Arrays.asList(stickers_1));
                        break;

                    case 1:
                        alphaAnimation(hl_stickers);
                        selectedView = 1;
                        stickerAdapter.setpath(getString(R.string.sticker_2));
                        stickerAdapter.addList(Arrays.asList(stickers_2));
                        break;

                    case 2:
                        alphaAnimation(hl_stickers);
                        selectedView = 2;
                        stickerAdapter.setpath(getString(R.string.sticker_3));
                        stickerAdapter.addList(Arrays.asList(stickers_3));
                        break;

                    case 3:
                        alphaAnimation(hl_stickers);
                        selectedView = 3;
                        stickerAdapter.setpath(getString(R.string.sticker_4));
                        stickerAdapter.addList(Arrays.asList(stickers_4));
                        break;
                    case 4:
                        alphaAnimation(hl_stickers);
                        selectedView = 4;
                        stickerAdapter.setpath(getString(R.string.sticker_5));
                        stickerAdapter.addList(Arrays.asList(stickers_5));
                        break;

                    case 5:
                        alphaAnimation(hl_stickers);
                        selectedView = 5;
                        stickerAdapter.setpath(getString(R.string.sticker_6));
                        stickerAdapter.addList(Arrays.asList(stickers_6));
                        break;

                    case 6:
                        alphaAnimation(hl_stickers);
                        selectedView = 6;
                        stickerAdapter.setpath(getString(R.string.sticker_7));
                        stickerAdapter.addList(Arrays.asList(stickers_7));
                        break;
                    case 7:
                        alphaAnimation(hl_stickers);
                        selectedView = 7;
                        stickerAdapter.setpath(getString(R.string.sticker_8));
                        stickerAdapter.addList(Arrays.asList(stickers_8));
                        break;

                    case 8:
                        alphaAnimation(hl_stickers);
                        selectedView = 8;
                        stickerAdapter.setpath(getString(R.string.sticker_9));
                        stickerAdapter.addList(Arrays.asList(stickers_9));
                        break;
                    case 9:
                        alphaAnimation(hl_stickers);
                        selectedView = 9;
                        stickerAdapter.setpath(getString(R.string.sticker_10));
                        stickerAdapter.addList(Arrays.asList(stickers_10));
                        break;

                    case 10:
                        alphaAnimation(hl_stickers);
                        selectedView = 10;
                        stickerAdapter.setpath(getString(R.string.sticker_11));
                        stickerAdapter.addList(Arrays.asList(stickers_11));
                        break;

                    case 11:
                        alphaAnimation(hl_stickers);
                        selectedView = 11;
                        stickerAdapter.setpath(getString(R.string.sticker_12));
                        stickerAdapter.addList(Arrays.asList(stickers_12));
                        break;

                    case 12:
                        alphaAnimation(hl_stickers);
                        selectedView = 12;
                        stickerAdapter.setpath(getString(R.string.sticker_13));
                        stickerAdapter.addList(Arrays.asList(stickers_13));
                        break;
                }
                // The adapter is set again so the grid shows the newly added list.
                hl_stickers.setAdapter(stickerAdapter);
                if (hl_stickers.getVisibility() == View.VISIBLE) {
                    rl_opensubview = hl_stickers;
                    onBack = 2;
                }

            }
        });

        // With a text view selected, the chosen font goes to it; with none selected, a new text
        // view is added in that font.
        hl_font.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (findViewById(selectedView) instanceof TextArtView) {
                    ((TextArtView) findViewById(selectedView)).setFontFromAssets(fontArray[position]);
                } else
                    AddTextArt(JSONResponse.getDefaultTextArt(fontArray[position]));
            }
        });

        hl_stickers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                AddClipArt(JSONResponse.getDefaultClipArt("assets://" + stickerAdapter.getPath() + "/" + stickerAdapter.getList().get(position)));
                alphaanimationreverse(hl_stickers);

            }
        });
        // Stores the frame choice. ProcessBitmap reloads and scales the frame asset when the
        // position is non-zero; position 0 clears frmBmp first, so no frame is drawn.
        hl_frame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                framePos = position;

                if (framePos != 0) {
                    new ProcessBitmap().execute();
                } else {

                    frmBmp = null;
                    new ProcessBitmap().execute();
                }

                frameAdapter.setSel(position);

            }
        });
        // Stores the fx choice. ProcessBitmap builds the filter group from the JSON config at this
        // position; position 0 clears fx_filters.
        hl_fx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                filterPos = position;
                fxAdapter.setSel(position);
                if (filterPos != 0) {
                    new ProcessBitmap().execute();
                } else {
                    fx_filters = null;
                    new ProcessBitmap().execute();
                }

            }
        });

        // Smooth bar. fromuser is cleared before smoothing starts, so a later programmatic change
        // does not trigger another run. The raw progress becomes the smoothing strength.
        seek_smooth.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                fromuser = seekParams.fromUser;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

                if (fromuser) {
                    fromuser = false;

                    onSmoothChanged((seekBar.getProgress()));
                }
            }
        });
    }

    /**
     * Greys out all four text tool buttons and their labels; callers then highlight the chosen one
     * in the theme color.
     */
    private void resetText() {
        iv_addtext.setImageResource(R.drawable.ic_format_color_text_black_24dp);
        iv_textcolor.setImageResource(R.drawable.ic_border_color_black_24dp);
        iv_textbgcolor.setImageResource(R.drawable.ic_format_color_fill_black_24dp);
        iv_textalignment.setImageResource(R.drawable.ic_format_align_center_white_24dp);

        iv_addtext.setColorFilter(ContextCompat.getColor(EditActivity.this.context, R.color.colorlightGray));
        iv_textcolor.setColorFilter(ContextCompat.getColor(EditActivity.this.context, R.color.colorlightGray));
        iv_textbgcolor.setColorFilter(ContextCompat.getColor(EditActivity.this.context, R.color.colorlightGray));
        iv_textalignment.setColorFilter(ContextCompat.getColor(EditActivity.this.context, R.color.colorlightGray));
        tv_addtext.setTextColor(ContextCompat.getColor(EditActivity.this.context, R.color.colorlightGray));
        tv_textcolor.setTextColor(ContextCompat.getColor(EditActivity.this.context, R.color.colorlightGray));
        tv_textbgcolor.setTextColor(ContextCompat.getColor(EditActivity.this.context, R.color.colorlightGray));
        tv_textalignment.setTextColor(ContextCompat.getColor(EditActivity.this.context, R.color.colorlightGray));
    }

    /**
     * Greys out all five oval size buttons so the caller can highlight the one just chosen.
     */
    private void resetTextBlurOval() {

        iv_oval_xs.setColorFilter(ContextCompat.getColor(EditActivity.this.context, R.color.colorlightGray));
        iv_oval_s.setColorFilter(ContextCompat.getColor(EditActivity.this.context, R.color.colorlightGray));
        iv_oval_m.setColorFilter(ContextCompat.getColor(EditActivity.this.context, R.color.colorlightGray));
        iv_oval_l.setColorFilter(ContextCompat.getColor(EditActivity.this.context, R.color.colorlightGray));
        iv_oval_reset.setColorFilter(ContextCompat.getColor(EditActivity.this.context, R.color.colorlightGray));
        tv_oval_xs.setTextColor(ContextCompat.getColor(EditActivity.this.context, R.color.colorlightGray));
        tv_oval_s.setTextColor(ContextCompat.getColor(EditActivity.this.context, R.color.colorlightGray));
        tv_oval_m.setTextColor(ContextCompat.getColor(EditActivity.this.context, R.color.colorlightGray));
        tv_oval_l.setTextColor(ContextCompat.getColor(EditActivity.this.context, R.color.colorlightGray));
        tv_oval_reset.setTextColor(ContextCompat.getColor(EditActivity.this.context, R.color.colorlightGray));
    }


    /**
     * Draws a frame over globalImage. The frame is stretched to globalImage's size, so globalImage
     * must be non-null. The scaled frame is kept in frmBmp for later renders, and the composite is
     * shown. A null frame changes nothing.
     */
    public void setFrame(Bitmap frame) {
        if (frame != null) {

            Bitmap canvasBitmap;
            canvasBitmap = Bitmap.createBitmap(globalImage.getWidth(), globalImage.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(canvasBitmap);

            Bitmap frameBitmap = Bitmap.createScaledBitmap(frame,
                    globalImage.getWidth(), globalImage.getHeight(), false);
            canvas.drawBitmap(globalImage, 0, 0, null);
            canvas.drawBitmap(frameBitmap, 0, 0, null);
            frmBmp = frameBitmap;
            setImage(canvasBitmap, false);
        }
    }

    /**
     * Resizes resize_layout, posted to main_layout so it runs once main_layout has a measured
     * size. Square mode uses the container width for both sides. Otherwise the bitmap is fitted
     * inside the container. Example: container 1080x1600 (ratio 0.675) and bitmap 3000x2000 (ratio
     * 1.5) give width 1080 and height 1080*2000/3000 = 720. A null bitmap in fitted mode returns
     * before anything changes.
     */
    private void setLayoutRatio(Bitmap bitmap, boolean square, boolean changed, boolean original) {
        main_layout.post(new Runnable() {
            @Override
            public void run() {
                selectedRatio = square;
                if (square) {
                    width = main_layout.getWidth();
                    height = main_layout.getWidth();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    resize_layout.setLayoutParams(params);
                    resize_layout.invalidate();
                } else {
                    if (bitmap == null) {
                        return;
                    }
                    if (main_layout.getWidth() * 1.0f / main_layout.getHeight() > bitmap.getWidth() * 1.0f / bitmap.getHeight()) {
                        height = main_layout.getHeight();
                        width = height * bitmap.getWidth() / bitmap.getHeight();
                    } else {
                        width = main_layout.getWidth();
                        height = width * bitmap.getHeight() / bitmap.getWidth();
                    }
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    resize_layout.setLayoutParams(params);
                    resize_layout.invalidate();
                }
                // changed=false also shows the bitmap; original=true also stores it in the
                // press-and-hold comparison view.
                if (!changed)
                    setImage(bitmap, true);

                if (original) {
                    iv_gestureViewOriginal.setImageBitmap(bitmap);
                }
                // Utils receives the container and resize_layout sizes, and new sticker and text
                // views are built with it.
                utils = Utils.getInstance(context, new int[]{main_layout.getWidth(), main_layout.getHeight()}, new int[]{resize_layout.getWidth(), resize_layout.getHeight()});
            }
        });
    }

    /**
     * Sets the width and height fields to the fitted size of the bitmap inside main_layout, using
     * the same rule as setLayoutRatio, but right away rather than posted. A null bitmap leaves
     * both fields unchanged.
     */
    private void setGPULayout(Bitmap bitmap) {
        if (bitmap != null) {
            if (main_layout.getWidth() * 1.0f / main_layout.getHeight() > bitmap.getWidth() * 1.0f / bitmap.getHeight()) {
                height = main_layout.getHeight();
                width = height * bitmap.getWidth() / bitmap.getHeight();
            } else {
                width = main_layout.getWidth();
                height = width * bitmap.getHeight() / bitmap.getWidth();
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        }


    }

    /**
     * Shows a bitmap in the active preview view. Null falls back to origBitmap and also resets
     * changedimage to it, and zero-sized bitmaps are ignored. In rect mode the image goes to the
     * movable mMoveImg, because iv_gestureView then holds the blurred frame.
     */
    private void setImage(Bitmap bitmap, boolean orignal) {
        if (bitmap == null) {
            bitmap = origBitmap;
            changedimage = origBitmap;
        }
        if (bitmap != null) {
            if (bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
                if (ratio != "rect")
                    iv_gestureView.setImageBitmap(bitmap);
                else {
                    mMoveImg.setImageBitmap(bitmap);

                }
            }
        }
    }


    /**
     * Returns the first visible sub-panel, checked in a fixed order: fonts, text color, alignment,
     * light, overlays, filter seek. Returns null when none is visible.
     */
    public View getSubViewVisible() {
        if (hl_font.getVisibility() == View.VISIBLE)
            return hl_font;
        else if (layout_textcolor.getVisibility() == View.VISIBLE)
            return layout_textcolor;
        else if (ll_alignment_layout.getVisibility() == View.VISIBLE)
            return ll_alignment_layout;
        else if (hl_light.getVisibility() == View.VISIBLE)
            return hl_light;
        else if (hl_overlays.getVisibility() == View.VISIBLE)
            return hl_overlays;
        else if (ll_filterseek_layout.getVisibility() == View.VISIBLE)
            return ll_filterseek_layout;

        return null;
    }


    /**
     * Applies the margin pair for the index, then builds index+1 image views, each inset by
     * marginValue more than the last. Example: index 2 sets margin 40 and step 60, giving insets
     * 40, 100 and 160. An index outside 0 to 4 keeps the previous pair, and margin keeps the grown
     * value from the last loop.
     */
    public void addLayout(int index, Bitmap bitmap) {

        lastcount = index;

        switch (lastcount) {
            case 0:
                margin = 50;
                break;
            case 1:
                margin = 60;
                break;
            case 2:
                margin = 40;
                marginValue = 60;
                break;
            case 3:
                margin = 35;
                marginValue = 55;
                break;
            case 4:
                margin = 30;
                marginValue = 40;
                break;
        }

        iv_set_background.setImageBitmap(bitmap);

        for (int i = 0; i < index + 1; i++) {
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params2.setMargins(margin, margin, margin, margin);
            params2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            ImageView temp = new ImageView(context);
            temp.setImageBitmap(bitmap);
            temp.setLayoutParams(params2);

            temp.setScaleType(ImageView.ScaleType.CENTER_CROP);
            margin += marginValue;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 24:
                    Uri ImageUri = data.getData();
                    if (ImageUri.toString().contains("content"))
                        imageLoader.loadImageSync(ImageUri.toString(), options);
                    else
                        imageLoader.loadImageSync("file://" + ImageUri.toString(), options);
                    break;
            }
        }
    }

    /**
     * Renders the effect stack in one GPUImage pass. Filters are added in order: light blend,
     * overlay blend, then the fx group, and each later one works on the output of the earlier. The
     * source is processed when smoothing has run, otherwise image. With no filters, no filter is
     * set and the plain source is rendered. When a frame is set, it is drawn over the result on a
     * new canvas the size of changedimage (or origBitmap).
     */
    private Bitmap FilterGroupGlobal(Bitmap lightBmp, Bitmap overlay, GPUImageFilterGroup fxgroup, Bitmap image) {
        GPUImageFilterGroup gpuImageFilterGroup = new GPUImageFilterGroup();
        if (lightBmp != null) {
            GPUImageOverlayBlendFilter blendFilter = new GPUImageOverlayBlendFilter();
            blendFilter.setBitmap(lightBitmap);
            gpuImageFilterGroup.addFilter(blendFilter);
        }
        if (overlay != null) {
            GPUImageOverlayBlendFilter blendFilter = new GPUImageOverlayBlendFilter();
            blendFilter.setBitmap(overlayBitmap);
            gpuImageFilterGroup.addFilter(blendFilter);
        }
        if (fxgroup != null) {
            gpuImageFilterGroup.addFilter(fxgroup);
        }
        Bitmap bitmap = null;
        GPUImage gpuImage = new GPUImage(context);
        // mFilter remembers the last group built, as the seek changers also do with theirs.
        mFilter = gpuImageFilterGroup;

        gpuImage.setImage(image);
        if (processed != null) {
            gpuImage.setImage(processed);
        } else
            gpuImage.setImage(image);

        if (gpuImageFilterGroup.getFilters().size() > 0)
            gpuImage.setFilter(gpuImageFilterGroup);
        gpuImage.requestRender();
        Bitmap filteredBitmap = gpuImage.getBitmapWithFilterApplied();
        if (frmBmp != null) {

            if (changedimage == null)
                bitmap = Bitmap.createBitmap(origBitmap.getWidth(), origBitmap.getHeight(), Bitmap.Config.ARGB_4444);
            else
                bitmap = Bitmap.createBitmap(changedimage.getWidth(), changedimage.getHeight(), Bitmap.Config.ARGB_4444);

            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(filteredBitmap, 0, 0, null);
            canvas.drawBitmap(frmBmp, 0, 0, null);
            return bitmap;
        } else {
            return filteredBitmap;
        }

    }


    /**
     * Dismisses a still-open progress dialog so it is not left attached to the destroyed window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }


    /**
     * Adds a sticker view with the next counter id. Its close callback removes it from its parent.
     * A click brings it in front of the other stickers and then deselects everything.
     */
    private void AddClipArt(final JSONResponse.ClipArtEntity entity) {
        final ClipArt ca = new ClipArt(this.context, utils);
        ca.setClipArtEntity(entity);
        counter++;
        ca.setId(counter);
        rl_add_sticker.addView(ca);
        ca.setOnClipArtListner(new ClipArt.ClipArtListner() {

            @Override
            public void onSingleTaped(View arg0) {


            }

            @Override
            public void onEditClicked(String arg0, View arg1) {
                Log.e(getClass().getSimpleName(), "Edit Clicked");


            }

            @Override
            public void onDoubleTapped(View arg0) {

            }

            @Override
            public void onClosed(View view) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });

        ca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ca.bringToFront();
                disableAll();
            }
        });
    }

    /**
     * Hides the sticker grid, clears selectedView to -1 and asks each ClipArt and TextArtView
     * child of the sticker layer to run its own disableAll. Other child types are skipped.
     */
    public void disableAll() {
        hl_stickers.setVisibility(View.GONE);
        selectedView = -1;
        int cnt = rl_add_sticker.getChildCount();
        for (int i = 0; i < cnt; i++) {
            View nextChild = rl_add_sticker.getChildAt(i);
            if (nextChild instanceof ClipArt)
                ((ClipArt) nextChild).disableAll();
            else {
                if (nextChild instanceof TextArtView)
                    ((TextArtView) nextChild).disableAll();
            }
        }
    }

    /**
     * Deselects everything, adds a new fully opaque text view with the next counter id and makes
     * it the selected view, so the color and alignment tools act on it at once.
     */
    private void AddTextArt(final JSONResponse.TextArtEntity entity) {
        disableAll();
        tv = new TextArtView(this.context, utils);
        tv.setTextArtEntity(entity);
        tv.setTextAlpha(1.0f);
        counter++;
        tv.setId(counter);
        rl_add_sticker.addView(tv);
        rl_add_sticker.setAlpha(1.0f);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableAll();
                selectedView = view.getId();
            }
        });
        selectedView = counter;
    }

    /**
     * Maps the opacity step to a GPU opacity filter on lightBitmap: 1 to 0.2, 2 to 0.4, 3 to 0.6,
     * 4 to 0.8, 5 to 0.9 and 6 to 1.0. Any other step leaves the group empty. The result is a new
     * bitmap rendered from lightBitmap as it is at call time.
     */
    private Bitmap applyLightSeekChanger(int progress) {
        GPUImageFilterGroup gpuImageFilterGroup = new GPUImageFilterGroup();
        GPUImageOpacityFilter overlayFilter = new GPUImageOpacityFilter();
        switch (progress) {
            case 1:
                overlayFilter.setOpacity(0.2f);
                gpuImageFilterGroup.addFilter(overlayFilter);
                break;
            case 2:
                overlayFilter.setOpacity(0.4f);
                gpuImageFilterGroup.addFilter(overlayFilter);
                break;
            case 3:
                overlayFilter.setOpacity(0.6f);
                gpuImageFilterGroup.addFilter(overlayFilter);
                break;
            case 4:
                overlayFilter.setOpacity(0.8f);
                gpuImageFilterGroup.addFilter(overlayFilter);
                break;
            case 5:
                overlayFilter.setOpacity(0.9f);
                gpuImageFilterGroup.addFilter(overlayFilter);
                break;
            case 6:
                overlayFilter.setOpacity(1f);
                gpuImageFilterGroup.addFilter(overlayFilter);
                break;
            default:
                break;
        }
        GPUImage gpuImage = new GPUImage(context);
        mFilter = gpuImageFilterGroup;
        gpuImage.setImage(lightBitmap);
        gpuImage.setFilter(mFilter);
        gpuImage.requestRender();
        return gpuImage.getBitmapWithFilterApplied();
    }

    /**
     * Maps the strength step to a contrast filter on overlayBitmap: 1 to 0, 2 to 20, 3 to 40, 4 to
     * 60, 5 to 80 and 6 to 100. Any other step keeps the constructor value of 0.
     */
    private Bitmap applyOverlaySeekChanger(int progress) {
        GPUImageContrastFilter overlayFilter = new GPUImageContrastFilter(0f);
        switch (progress) {
            case 1:
                overlayFilter.setContrast(0f);

                break;
            case 2:
                overlayFilter.setContrast(20f);
                break;
            case 3:
                overlayFilter.setContrast(40f);
                break;
            case 4:
                overlayFilter.setContrast(60f);
                break;
            case 5:
                overlayFilter.setContrast(80f);

                break;
            case 6:
                overlayFilter.setContrast(100f);

                break;
            default:
                break;
        }
        GPUImage gpuImage = new GPUImage(context);
        mFilter = overlayFilter;
        gpuImage.setImage(overlayBitmap);
        gpuImage.setFilter(mFilter);
        gpuImage.requestRender();
        return gpuImage.getBitmapWithFilterApplied();
    }


    /**
     * Returns a copy of src drawn with the given alpha, from 0 (invisible) to 255 (opaque).
     * Example: 200 keeps about 78 percent opacity, since 200/255 is about 0.78. The new ARGB_8888
     * bitmap starts fully transparent.
     */
    public Bitmap makeTransparent(Bitmap src, int value) {
        Bitmap transBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(transBitmap);
        canvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();

        paint.setAlpha(value);
        canvas.drawBitmap(src, 0, 0, paint);
        return transBitmap;
    }


    /**
     * Prepares the screen. onPreExecute fits the layout and shows the original, doInBackground
     * lists every asset folder, and onPostExecute builds the list adapters from those names. If
     * one listing throws, the arrays after it in the try block stay null.
     */
    private class LoadAllData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setLayoutRatio(origBitmap, false, false, true);
        }

        @Override
        protected Void doInBackground(Void... params) {

            if (origBitmap != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            try {
                // Each sticker folder name comes from a string resource, and the same resource is
                // used later as the path prefix when a sticker is added.
                stickers_1 = getAssets().list(getString(R.string.sticker_1));
                stickers_2 = getAssets().list(getString(R.string.sticker_2));
                stickers_3 = getAssets().list(getString(R.string.sticker_3));
                stickers_4 = getAssets().list(getString(R.string.sticker_4));
                stickers_5 = getAssets().list(getString(R.string.sticker_5));
                stickers_6 = getAssets().list(getString(R.string.sticker_6));
                stickers_7 = getAssets().list(getString(R.string.sticker_7));
                stickers_8 = getAssets().list(getString(R.string.sticker_8));
                stickers_9 = getAssets().list(getString(R.string.sticker_9));
                stickers_10 = getAssets().list(getString(R.string.sticker_10));
                stickers_11 = getAssets().list(getString(R.string.sticker_11));
                stickers_12 = getAssets().list(getString(R.string.sticker_12));
                stickers_13 = getAssets().list(getString(R.string.sticker_13));
                backgroundArray = getAssets().list(getString(R.string.backgroundimgpath));
                frameArray = getAssets().list(getString(R.string.frameimgpath));
                // fxArray supplies the thumbnails and configFilterArray the JSON filter configs.
                // Both are indexed by the same filterPos, so the two folders need matching order
                // and count.
                fxArray = getAssets().list(getString(R.string.fximgpath));
                lookupArray = getAssets().list(getString(R.string.lookupimgpath));
                configFilterArray = getAssets().list(getString(R.string.filterconfigpath));
                fontArray = getAssets().list(getString(R.string.fontfilepath));
                stickerCatArray = getAssets().list(getString(R.string.stickercatimgpath));
                cropRatioArray = getAssets().list(getString(R.string.cropimgpath));
                textureArray = getAssets().list(getString(R.string.textureimgpath));
                lightArray = getAssets().list(getString(R.string.lightimgpath));
                overlayArray = getAssets().list(getString(R.string.overlayimgpath));
                filterArray = getAssets().list(getString(R.string.outilspath));
                filter_background_Array = getAssets().list(getString(R.string.texture_menupath));

            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Adapters are built here on the UI thread because the asset name arrays only exist
            // after doInBackground.
            stickerCatAdapter = new StickerCatAdapter(context, Arrays.asList(stickerCatArray), "sticker", R.color.textLightIndigo);
            hl_sticker_category.setAdapter(stickerCatAdapter);
            stickerAdapter = new stickerItemsAdapter(context);
            frameAdapter = new FrameAdapter(context);
            frameAdapter.setpath(getString(R.string.framethumbimgpath));
            frameAdapter.addList(Arrays.asList(frameArray));
            frameAdapter.setDrawableId(R.color.indigoSelected);
            hl_frame.setAdapter(frameAdapter);
            fxAdapter = new FxAdapter(context);
            fxAdapter.setpath(getString(R.string.fximgpath));
            fxAdapter.addList(Arrays.asList(fxArray));
            hl_fx.setAdapter(fxAdapter);
            fontAdapter = new FontAdapter(context, fontArray);
            hl_font.setAdapter(fontAdapter);

            lightAdapter = new LightAdapter(context);
            lightAdapter.setpath(getString(R.string.lightimgpath));
            lightAdapter.addList(Arrays.asList(lightArray));

            overlayAdapter = new OverlayAdapter(context);
            overlayAdapter.setpath(getString(R.string.overlayimgpath));
            overlayAdapter.addList(Arrays.asList(overlayArray));

            hl_light.setAdapter(lightAdapter);
            hl_overlays.setAdapter(overlayAdapter);
            GPUImage gpuImage = new GPUImage(context);
            gpuImage.setImage(origBitmap);
            gpuImage.setFilter(new GPUImageGaussianBlurFilter(5.5f));
            gpuImage.requestRender();
            gpuImage.getBitmapWithFilterApplied();
        }
    }

    /**
     * Rebuilds the edited image from the stored choices. Each run reloads the light, overlay and
     * frame assets from their positions and rebuilds the fx group, so positions and progress steps
     * hold the state, not the bitmaps. Loading and scaling happen in onPreExecute and GPU
     * rendering in onPostExecute, both on the UI thread behind a progress dialog.
     */
    private class ProcessBitmap extends AsyncTask<Void, Void, Void> {
        Bitmap textureBitmap;
        Bitmap bmp;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Fetches the cropped image again if the static field was cleared.
            if (origBitmap == null)
                origBitmap = BaseActivity.getFinalCropedImage();

            // The dialog is kept in the shared progressDialog field, which onDestroy and SaveImage
            // also dismiss.
            progressDialog = ProgressDialog.show(context, "", "Applying Effect...");
            if (lightPos != 0) {
                // Light alpha by step: 1 to 20, 2 to 100, 3 to 170, 4 to 200, 5 to 225 and 6 to
                // 255. Step 0 or an unknown step keeps the asset's own alpha.
                lightBitmap = imageLoader.loadImageSync("assets://" + getString(R.string.lightimgpath) + "/" + lightArray[lightPos]);
                // Scaling to origBitmap's size lines the texture up pixel for pixel with the photo
                // in the blend.
                if (lightBitmap != null)
                    lightBitmap = Bitmap.createScaledBitmap(lightBitmap,
                            origBitmap.getWidth(), origBitmap.getHeight(), false);
                if (textureProgress != 0 && lightBitmap != null) {
                    switch (textureProgress) {
                        case 1:
                            lightBitmap = makeTransparent(lightBitmap, 20);
                            break;
                        case 2:
                            lightBitmap = makeTransparent(lightBitmap, 100);

                            break;
                        case 3:
                            lightBitmap = makeTransparent(lightBitmap, 170);

                            break;
                        case 4:

                            lightBitmap = makeTransparent(lightBitmap, 200);
                            break;
                        case 5:

                            lightBitmap = makeTransparent(lightBitmap, 225);
                            break;
                        case 6:

                            lightBitmap = makeTransparent(lightBitmap, 255);
                            break;
                    }
                }
            }
            // The overlay uses the same load, scale and alpha table as the light texture, driven
            // by overlayPos and overlayProgress.
            if (overlayPos != 0) {
                overlayBitmap = imageLoader.loadImageSync("assets://" + getString(R.string.overlayimgpath) + "/" + overlayArray[overlayPos]);
                if (overlayBitmap != null)
                    overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap,
                            origBitmap.getWidth(), origBitmap.getHeight(), false);
                if (overlayProgress != 0 && overlayBitmap != null) {
                    switch (overlayProgress) {
                        case 1:
                            overlayBitmap = makeTransparent(overlayBitmap, 20);
                            break;
                        case 2:
                            overlayBitmap = makeTransparent(overlayBitmap, 100);

                            break;
                        case 3:
                            overlayBitmap = makeTransparent(overlayBitmap, 170);

                            break;
                        case 4:

                            overlayBitmap = makeTransparent(overlayBitmap, 200);
                            break;
                        case 5:

                            overlayBitmap = makeTransparent(overlayBitmap, 225);
                            break;
                        case 6:

                            overlayBitmap = makeTransparent(overlayBitmap, 255);
                            break;
                    }
                }
            }
            // The frame is scaled to origBitmap's size and drawn over the result in
            // FilterGroupGlobal.
            if (framePos != 0) {
                frmBmp = imageLoader.loadImageSync("assets://" + getString(R.string.frameimgpath) + "/" + frameArray[framePos]);
                if (frmBmp != null)
                    frmBmp = Bitmap.createScaledBitmap(frmBmp,
                            origBitmap.getWidth(), origBitmap.getHeight(), false);
            }
            if (filterPos != 0) {
                // Builds the filter group from the JSON file at the same index as the fx thumbnail
                // picked from fxArray.
                FilterFromJson filterFromJson = new FilterFromJson(context, "config/" + configFilterArray[filterPos]);
                fx_filters = filterFromJson.createFiltreFromJson();
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Only a reference is copied; all pixel work happens in onPreExecute and
            // onPostExecute.
            bmp = changedimage;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The base takes the first non-null of processed (smoothing or whitening),
            // changedimage and origBitmap.
            if (processed != null)
                globalImage = FilterGroupGlobal(lightBitmap, overlayBitmap, fx_filters, processed);
            else if (changedimage != null)
                globalImage = FilterGroupGlobal(lightBitmap, overlayBitmap, fx_filters, changedimage);
            else
                globalImage = FilterGroupGlobal(lightBitmap, overlayBitmap, fx_filters, origBitmap);
            // applyBlur reads the new globalImage, so the circle blur follows the latest effects
            // instead of showing an old render.
            if (blurOvalApplyFlag == true)
                applyBlur();
            if (blurOvalApplyFlag == true)
                setImage(globalOvalBlurBmp, true);
            else
                setImage(globalImage, true);

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * Saves the screen as drawn. disableAll clears sticker and text selection first, then the view
     * tree under resize_layout is captured to a bitmap and written to the gallery. saved is true
     * when the save call returns non-null, and only then is the saved toast shown.
     */
    private class SaveImage extends AsyncTask<Void, Void, Void> {
        boolean saved;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, getString(R.string.pleasewait) + "...", getString(R.string.savingimage) + "...");
            disableAll();
        }

        @Override
        protected Void doInBackground(Void... params) {

            Bitmap bmp = aisCommon.getBitmapFromView(resize_layout);
            saved = aisCommon.saveBitmapToGallery(bmp, ads) != null;

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if (saved)
                displayToast(getString(R.string.saved));
        }

        /**
         * Dismisses the progress dialog when the task is cancelled.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            displayToast(getString(R.string.saved));
        }
    }

    /**
     * Folder listing of the texture menu assets, filled by LoadAllData.
     */
    String[] filter_background_Array;
    String[] fxArray;


    TextView tv_textcolor;
    TextView tv_textbgcolor;
    TextView tv_textalignment;
    ImageView iv_textcolor;
    ImageView iv_textbgcolor;
    ImageView iv_textalignment;
    LinearLayout ll_textcolor;
    LinearLayout ll_textbgcolor;
    LinearLayout ll_textalignment;
    LinearLayout ll_alignment_layout;
    LinearLayout ll_aligncenter;
    LinearLayout ll_alignleft;
    LinearLayout ll_alignright;
    LinearLayout ll_filterseek_layout;
    HorizontalListView hl_font;
    /**
     * Container of the texture opacity bar; its visibility is toggled, never its contents.
     */
    LinearLayout seekOpacity;
    IndicatorSeekBar seekbarOpacity;
    LinearLayout seekOverlay;
    IndicatorSeekBar seekbarOverlay;

    LinearLayout layout_textbgcolor;
    LinearLayout layout_textcolor;
    ArrayList<String[]> loadeddata;
    IndicatorSeekBar seek_smooth;
    /**
     * Draggable, scalable image shown inside the cleared rectangle in rect mode.
     */
    ImageView mMoveImg;

    /**
     * Handles ratio choices, text tools and oval sizes. Each click first recomputes blurFactor and
     * blurFactorY from the current gesture view size against origBitmap, so oval radii match the
     * preview. Clicks within 1000 ms of a handled one are ignored. onBack becomes 2 unless a case
     * sets it back to 1. Example: a view 1080 px wide over a bitmap 2160 px wide gives 0.5.
     */
    View.OnClickListener textOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            float blurscaleX = origBitmap.getWidth() * 1.0f;
            float blurscaleY = origBitmap.getHeight() * 1.0f;
            float layoutheight = iv_gestureView.getHeight() * 1.0f;
            float layoutwidth = iv_gestureView.getWidth() * 1.0f;
            blurFactor = layoutwidth / blurscaleX;
            blurFactorY = layoutheight / blurscaleY;

            if (!isclicked) {
                isclicked = true;


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isclicked = false;
                    }
                }, 1000);

                // Looked up before the switch, so text tools can fade out whichever sub-panel was
                // showing.
                View visibleSubView = getSubViewVisible();

                onBack = 2;

                switch (v.getId()) {

                    // Fits the layout back to the image, preferring the edited image over the
                    // original.
                    case R.id.ll_ratio_original:
                        ratio = "original";
                        if (globalImage != null)
                            setRatio(globalImage, false, false);
                        else
                            setRatio(origBitmap, false, false);
                        onBack = 1;
                        break;

                    // Square layout showing the whole image; the movable rect-mode image is
                    // hidden.
                    case R.id.ll_ratio_insta:
                        ratio = "insta";
                        mMoveImg.setVisibility(View.INVISIBLE);
                        if (globalImage != null)
                            setRatio(globalImage, true, false);
                        else
                            setRatio(origBitmap, true, false);
                        onBack = 1;
                        break;

                    // Rect mode. onPreExecute makes resize_layout a square of the container width,
                    // and onPostExecute draws the blurred frame and shows the movable image inside
                    // it. doInBackground does nothing, so the task only splits the work into two
                    // UI-thread steps.
                    case R.id.ll_ratio_rectangle:
                        ratio = "rect";
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(main_layout.getWidth(), main_layout.getWidth());
                                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                resize_layout.setLayoutParams(params);
                                resize_layout.invalidate();
                            }

                            @Override
                            protected Void doInBackground(Void... voids) {
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                super.onPostExecute(result);
                                // drawRectRatio sizes the frame from resize_layout, which must
                                // already have a non-zero size, or creating the scaled bitmap
                                // throws.
                                blurRect = drawRectRatio(main_layout.getWidth() / 3, main_layout.getHeight() / 3);
                                globalOvalBlurBmp = Bitmap.createBitmap(origBitmap.getWidth(), origBitmap.getHeight(), Bitmap.Config.ARGB_4444);
                                Canvas canvas = new Canvas(globalOvalBlurBmp);

                                canvas.drawBitmap(blurRect, 0, 0, null);

                                mMoveImg.setVisibility(View.VISIBLE);
                                if (globalImage != null)
                                    mMoveImg.setImageBitmap(globalImage);
                                else
                                    mMoveImg.setImageBitmap(origBitmap);
                                if (blurRect != null)
                                    iv_gestureView.setImageBitmap(blurRect);

                                onBack = 1;
                            }
                        }.execute();
                        break;

                    case R.id.ll_addtext:
                        // Opening the font list while it is already the selected sub-panel does
                        // nothing, which avoids replaying the fade-in.
                        if (selectedSubView != hl_font) {

                            resetText();
                            alphaanimationreverse(visibleSubView);
                            selectedSubView = hl_font;
                            iv_addtext.setImageResource(R.drawable.ic_format_color_text_black_24dp);
                            iv_addtext.setColorFilter(ContextCompat.getColor(EditActivity.this.context, R.color.colorTheme));
                            tv_addtext.setTextColor(ContextCompat.getColor(EditActivity.this.context, R.color.colorTheme));
                            alphaAnimation(hl_font);
                            rl_opensubview = hl_font;
                        }
                        break;

                    // Oval sizes are view-pixel radii of 100, 180, 260 and 340, divided by
                    // blurFactor to get bitmap pixels. Example: XS at blurFactor 0.5 gives a 200
                    // px radius in the bitmap, which is 100 px on screen. Choosing a size also
                    // enables tap-to-place and marks the blur for re-applying.
                    case R.id.ll_oval_xs:
                        allowBlurOvalFlag = true;
                        blurOvalApplyFlag = true;
                        resetTextBlurOval();
                        iv_oval_xs.setColorFilter(ContextCompat.getColor(EditActivity.this.context, R.color.colorTheme));
                        tv_oval_xs.setTextColor(ContextCompat.getColor(EditActivity.this.context, R.color.colorTheme));
                        radius = 100f / blurFactor;
                        onBack = 1;
                        break;

                    // Turns the circle blur off, drops its composite and reprocesses, so the
                    // preview shows globalImage without the blur.
                    case R.id.ll_oval_reset:
                        allowBlurOvalFlag = false;
                        blurOvalApplyFlag = false;
                        resetTextBlurOval();
                        iv_oval_reset.setColorFilter(ContextCompat.getColor(EditActivity.this.context, R.color.colorTheme));
                        tv_oval_reset.setTextColor(ContextCompat.getColor(EditActivity.this.context, R.color.colorTheme));
                        globalOvalBlurBmp = null;
                        radius = 0;
                        new ProcessBitmap().execute();
                        onBack = 1;
                        break;

                    case R.id.ll_oval_s:
                        allowBlurOvalFlag = true;
                        blurOvalApplyFlag = true;
                        resetTextBlurOval();
                        iv_oval_s.setColorFilter(ContextCompat.getColor(EditActivity.this.context, R.color.colorTheme));
                        tv_oval_s.setTextColor(ContextCompat.getColor(EditActivity.this.context, R.color.colorTheme));
                        radius = 180f / blurFactor;
                        onBack = 1;
                        break;

                    case R.id.ll_oval_m:
                        allowBlurOvalFlag = true;
                        blurOvalApplyFlag = true;
                        resetTextBlurOval();
                        iv_oval_m.setColorFilter(ContextCompat.getColor(EditActivity.this.context, R.color.colorTheme));
                        tv_oval_m.setTextColor(ContextCompat.getColor(EditActivity.this.context, R.color.colorTheme));
                        radius = 260f / blurFactor;
                        onBack = 1;
                        break;

                    case R.id.ll_oval_l:
                        allowBlurOvalFlag = true;
                        blurOvalApplyFlag = true;
                        resetTextBlurOval();
                        iv_oval_l.setColorFilter(ContextCompat.getColor(EditActivity.this.context, R.color.colorTheme));
                        tv_oval_l.setTextColor(ContextCompat.getColor(EditActivity.this.context, R.color.colorTheme));
                        radius = 340f / blurFactor;

                        onBack = 1;
                        break;

                    // Alignment needs a selected text view; otherwise a toast is shown and no
                    // panel opens.
                    case R.id.ll_textalignment:
                        if (!(findViewById(selectedView) instanceof TextArtView))
                            displayToast("Text Not Selected.");
                        else if (selectedSubView != ll_alignment_layout) {
                            resetText();
                            alphaanimationreverse(visibleSubView);
                            iv_textalignment.setImageResource(R.drawable.ic_format_align_center_white_24dp);
                            iv_textalignment.setColorFilter(ContextCompat.getColor(EditActivity.this.context, R.color.colorTheme));
                            tv_textalignment.setTextColor(ContextCompat.getColor(EditActivity.this.context, R.color.colorTheme));
                            selectedSubView = ll_alignment_layout;
                            alphaAnimation(ll_alignment_layout);
                            rl_opensubview = ll_alignment_layout;
                        }
                        break;
                    // Gravity goes only to a selected text view; these buttons do nothing when
                    // none is selected.
                    case R.id.ll_aligncenter:
                        if (findViewById(selectedView) instanceof TextArtView)
                            ((TextArtView) findViewById(selectedView)).setTextGrevity(Gravity.CENTER);
                        break;
                    case R.id.ll_alignleft:
                        if (findViewById(selectedView) instanceof TextArtView)
                            ((TextArtView) findViewById(selectedView)).setTextGrevity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        break;
                    case R.id.ll_alignright:
                        if (findViewById(selectedView) instanceof TextArtView)
                            ((TextArtView) findViewById(selectedView)).setTextGrevity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        break;

                    // Opens a color wheel for the selected text. The selection is checked again in
                    // the ok handler because it can change while the dialog is open.
                    case R.id.ll_textcolor:
                        if (!(findViewById(selectedView) instanceof TextArtView))
                            displayToast(getString(R.string.textvalidation));
                        else if (selectedSubView != layout_textcolor) {
                            resetText();
                            iv_textcolor.setColorFilter(ContextCompat.getColor(EditActivity.this.context, R.color.colorTheme));
                            tv_textcolor.setTextColor(ContextCompat.getColor(EditActivity.this.context, R.color.colorTheme));
                            ColorPickerDialogBuilder
                                    .with(context)
                                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                    .setPositiveButton("ok", new ColorPickerClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                            if (findViewById(selectedView) instanceof TextArtView)
                                                ((TextArtView) findViewById(selectedView)).setTextColor(selectedColor);
                                        }
                                    })
                                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .build()
                                    .show();
                        }
                        break;

                    // Same flow as text color, but sets the text background, and the wheel uses
                    // density 12.
                    case R.id.ll_textbgcolor:
                        if (!(findViewById(selectedView) instanceof TextArtView))
                            displayToast("Text Not Selected.");
                        else if (selectedSubView != layout_textbgcolor) {
                            resetText();
                            iv_textbgcolor.setColorFilter(ContextCompat.getColor(EditActivity.this.context, R.color.colorTheme));
                            tv_textbgcolor.setTextColor(ContextCompat.getColor(EditActivity.this.context, R.color.colorTheme));
                            ColorPickerDialogBuilder
                                    .with(context)
                                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                    .density(12)
                                    .setPositiveButton("ok", new ColorPickerClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                            if (findViewById(selectedView) instanceof TextArtView)
                                                ((TextArtView) findViewById(selectedView)).setTextBackground(selectedColor);
                                        }
                                    })
                                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .build()
                                    .show();
                        }
                        break;
                }
            }
        }
    };

    /**
     * Handles the bottom tabs. Each tab toggles: if it is not the selected tab, its panel opens
     * (onBack 1); otherwise the panel closes (onBack 0). Every tab first turns off tap-to-blur and
     * deselects stickers. Clicks within 1000 ms of a handled one are ignored.
     */
    View.OnClickListener onBottomClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isclicked) {
                isclicked = true;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isclicked = false;
                    }
                }, 1000);

                switch (v.getId()) {

                    // blurFactor here uses the screen width over the bitmap width; the oval size
                    // buttons recompute it from the gesture view before any radius is set.
                    case R.id.rl_blur_circle:
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        float screenWidth = metrics.widthPixels;
                        float bitmapWidth = origBitmap.getWidth();
                        blurFactor = screenWidth / bitmapWidth;
                        allowBlurOvalFlag = false;
                        disableAll();
                        seekOpacity.setVisibility(View.INVISIBLE);
                        seekOverlay.setVisibility(View.INVISIBLE);
                        if (rl_selected_view != rl_blur_oval) {
                            setTitle(getString(R.string.blur_oval), false);
                            selectedSubView = null;
                            selectBottomBack(rl_blur_oval, rl_selected_view);
                            animatemenu(layout_blur_oval, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.editor), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;

                    case R.id.rl_frame:
                        allowBlurOvalFlag = false;
                        disableAll();
                        seekOpacity.setVisibility(View.INVISIBLE);
                        seekOverlay.setVisibility(View.INVISIBLE);
                        if (rl_selected_view != rl_frame) {
                            setTitle(getString(R.string.frame), true);
                            selectBottomBack(rl_frame, rl_selected_view);
                            animatemenu(layout_frame, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.editor), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;

                    case R.id.rl_fx:
                        allowBlurOvalFlag = false;
                        disableAll();
                        seekOpacity.setVisibility(View.INVISIBLE);
                        seekOverlay.setVisibility(View.INVISIBLE);
                        if (rl_selected_view != rl_fx) {
                            setTitle(getString(R.string.fx), true);
                            // Updates the width and height fields to the fitted size of
                            // changedimage before the fx panel opens.
                            setGPULayout(changedimage);
                            selectBottomBack(rl_fx, rl_selected_view);
                            animatemenu(layout_fx, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.editor), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;

                    // Renders a Gaussian-blurred original into the background view every time this
                    // tab is pressed, including when it closes the panel.
                    case R.id.rl_instagram:
                        allowBlurOvalFlag = false;
                        disableAll();
                        seekOpacity.setVisibility(View.INVISIBLE);
                        seekOverlay.setVisibility(View.INVISIBLE);
                        // blurred copy of the photo as the square background
                        GPUImage gpuImage = new GPUImage(context);
                        gpuImage.setImage(origBitmap);
                        gpuImage.setFilter(new GPUImageGaussianBlurFilter(5.0f));
                        gpuImage.requestRender();
                        iv_set_background.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
                        if (rl_selected_view != rl_ratio) {
                            setTitle(getString(R.string.instagram), false);
                            selectedSubView = null;
                            selectBottomBack(rl_ratio, rl_selected_view);
                            animatemenu(layout_ratio, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.instagram), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;

                    // Setting onBack to 2 makes the animatemenu call below first fade out any open
                    // sub-panel; animatemenu then sets onBack to 1 or 0. The adapter selection is
                    // restored from overlayPos so the list shows the current pick.
                    case R.id.rl_overlays:
                        allowBlurOvalFlag = false;
                        disableAll();
                        if (overlayAdapter != null)
                            overlayAdapter.setSel(overlayPos);
                        isclicked = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isclicked = false;
                            }
                        }, 1000);
                        onBack = 2;
                        setTitle(getString(R.string.overlays), false);
                        if (rl_selected_view != rl_overlays) {
                            selectBottomBack(rl_overlays, rl_selected_view);
                            animatemenu(layout_overlay, rl_openview, 1);
                        } else {
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        seekOpacity.setVisibility(View.GONE);
                        seekOverlay.setVisibility(View.GONE);
                        break;

                    case R.id.rl_smooth:
                        allowBlurOvalFlag = false;
                        disableAll();
                        seekOpacity.setVisibility(View.INVISIBLE);
                        seekOverlay.setVisibility(View.INVISIBLE);
                        if (rl_selected_view != rl_smooth) {
                            if (layoutVisible != null)
                                layoutVisible.setVisibility(View.GONE);
                            setTitle("Smooth", false);
                            selectBottomBack(rl_smooth, rl_selected_view);
                            animatemenu(layout_smooth, rl_openview, 1);
                        } else {
                            setTitle("Editor", false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;

                    case R.id.rl_stickers:
                        allowBlurOvalFlag = false;
                        disableAll();
                        seekOpacity.setVisibility(View.INVISIBLE);
                        seekOverlay.setVisibility(View.INVISIBLE);
                        if (rl_selected_view != rl_sticker) {
                            selectedView = -1;
                            setTitle(getString(R.string.stickers), false);
                            selectBottomBack(rl_sticker, rl_selected_view);
                            animatemenu(layout_stickers, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.editor), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;

                    // Every press of this tab, even one that closes the panel, either gives the
                    // selected text the first font or adds a new text view in that font, when the
                    // font list has loaded.
                    case R.id.rl_text:
                        allowBlurOvalFlag = false;
                        disableAll();
                        seekOpacity.setVisibility(View.INVISIBLE);
                        seekOverlay.setVisibility(View.INVISIBLE);
                        if (findViewById(selectedView) instanceof TextArtView) {
                            if (fontArray != null)
                                ((TextArtView) findViewById(selectedView)).setFontFromAssets(fontArray[0]);
                        } else if (fontArray != null)
                            AddTextArt(JSONResponse.getDefaultTextArt(fontArray[0]));
                        if (rl_selected_view != rl_text) {
                            setTitle(getString(R.string.text), false);
                            selectedSubView = null;
                            resetText();
                            selectBottomBack(rl_text, rl_selected_view);
                            animatemenu(layout_text, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.editor), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;

                    // Same flow as overlays, for the light texture panel; the adapter selection is
                    // restored from lightPos.
                    case R.id.rl_texture:
                        allowBlurOvalFlag = false;
                        disableAll();
                        if (lightAdapter != null)
                            lightAdapter.setSel(lightPos);
                        isclicked = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isclicked = false;
                            }
                        }, 1000);
                        onBack = 2;
                        setTitle(getString(R.string.texture), false);
                        if (rl_selected_view != rl_texture) {
                            selectBottomBack(rl_texture, rl_selected_view);
                            animatemenu(layout_light, rl_openview, 1);
                        } else {
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        seekOpacity.setVisibility(View.GONE);
                        seekOverlay.setVisibility(View.GONE);
                        break;
                }
            }
        }
    };

    private int indexTexture = 0;
    private int indexOverlay = 0;


    int warmthValue = 50;

    /**
     * Posted to main_layout so sizes are measured. blur=true makes iv_gestureView a square two
     * thirds of the container width (1080 gives 720). square=true makes resize_layout a square of
     * the container width. Otherwise the bitmap is fitted as in setLayoutRatio, and a null bitmap
     * returns early. The bitmap is then shown in iv_gestureView whatever the mode.
     */
    private void setRatio(Bitmap bitmap, boolean square, boolean blur) {
        main_layout.post(new Runnable() {
            @Override
            public void run() {
                selectedRatio = square;
                if (blur) {
                    width = main_layout.getWidth() * 2 / 3;
                    height = (main_layout.getWidth() * 2) / 3;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    iv_gestureView.setLayoutParams(params);

                    iv_gestureView.invalidate();
                } else if (square) {
                    width = main_layout.getWidth();
                    height = main_layout.getWidth();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    resize_layout.setLayoutParams(params);
                    resize_layout.invalidate();
                } else {
                    if (bitmap == null) {
                        return;
                    }
                    if (main_layout.getWidth() * 1.0f / main_layout.getHeight() > bitmap.getWidth() * 1.0f / bitmap.getHeight()) {
                        height = main_layout.getHeight();
                        width = height * bitmap.getWidth() / bitmap.getHeight();
                    } else {
                        width = main_layout.getWidth();
                        height = width * bitmap.getHeight() / bitmap.getWidth();
                    }
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    resize_layout.setLayoutParams(params);
                    resize_layout.invalidate();
                }
                setImage2(bitmap, true);

                // Utils gets the container and resize_layout sizes, and new sticker and text views
                // are built with it.
                utils = Utils.getInstance(context, new int[]{main_layout.getWidth(), main_layout.getHeight()}, new int[]{resize_layout.getWidth(), resize_layout.getHeight()});
            }
        });
    }

    /**
     * Same as setImage, but always targets iv_gestureView, whatever the ratio mode.
     */
    private void setImage2(Bitmap bitmap, boolean orignal) {
        if (bitmap == null) {
            bitmap = origBitmap;
            changedimage = origBitmap;
        }
        if (bitmap != null) {
            if (bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
                iv_gestureView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Builds the rect-mode frame. The original is Gaussian-blurred, center-cropped to a square,
     * stretched to resize_layout's size, and given a transparent inset rectangle with a 2 px white
     * outline. Crop example: 3000x2000 gives xtra = 1500 - 1000 = 500, so the square covers x 500
     * to 2500. The inset is an eighth of iv_set_background's size on each side: 1080 wide gives
     * 135 to 945.
     */
    private Bitmap drawRectRatio(float left, float top) {

        GPUImage gpuImage = new GPUImage(context);

        gpuImage.setImage(origBitmap);
        gpuImage.setFilter(new GPUImageGaussianBlurFilter(5.0f));
        gpuImage.requestRender();

        Bitmap blurred = gpuImage.getBitmapWithFilterApplied();

        // crop the blurred image to a centered square
        int xtra;
        Bitmap square;
        if (blurred.getWidth() >= blurred.getHeight()) {
            xtra = blurred.getWidth() / 2 - blurred.getHeight() / 2;
            square = Bitmap.createBitmap(blurred, xtra, 0, blurred.getHeight(), blurred.getHeight());
        } else {
            xtra = blurred.getHeight() / 2 - blurred.getWidth() / 2;
            square = Bitmap.createBitmap(blurred, 0, xtra, blurred.getWidth(), blurred.getWidth());
        }

        square = Bitmap.createScaledBitmap(square, resize_layout.getWidth(), resize_layout.getHeight(), false);

        Bitmap overlay = Bitmap.createBitmap(resize_layout.getWidth(), resize_layout.getHeight(), Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(overlay);

        Paint paint = new Paint();
        paint.setAlpha(255);

        Paint clearPaint = new Paint();

        clearPaint.setColor(getResources().getColor(android.R.color.transparent));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        canvas.drawBitmap(square, 0, 0, paint);

        // getWidth()/8 is integer division done before the float conversion, so the inset is
        // truncated; 1083 gives 135, not 135.375.
        float rectLeft = iv_set_background.getWidth() / 8;
        float rectTop = iv_set_background.getHeight() / 8;
        float rectRight = iv_set_background.getWidth() - iv_set_background.getWidth() / 8;
        float rectBottom = iv_set_background.getHeight() - iv_set_background.getHeight() / 8;

        canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, clearPaint);

        Paint paint2 = new Paint();
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(2);
        paint2.setColor(Color.WHITE);

        canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, paint2);

        Log.i("touch coordinates", "touch x" + touchX);
        Log.i("touch coordinates", "touch y" + touchY);
        Log.i("gesture coordinates", "max x" + origBitmap.getWidth());
        Log.i("gesture coordinates", "max y" + origBitmap.getHeight());
        Log.i("screen_width", "screen resolution width" + width);
        Log.i("screen_height", "screen resolution height" + height);

        // Places mMoveImg over the cleared rectangle and scales it by orientation: square images
        // are not scaled, landscape by 1.5 and portrait by 2. Landscape aligns to the left edge
        // and portrait to the top edge of the gesture view.
        if (origBitmap.getWidth() == origBitmap.getHeight()) {
            mMoveImg.setX(iv_gestureView.getX() + rectLeft);
            mMoveImg.setY(iv_gestureView.getTop() + rectTop);
            mMoveImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (origBitmap.getWidth() > origBitmap.getHeight()) {
            mMoveImg.setX(iv_gestureView.getX());
            mMoveImg.setY(iv_gestureView.getTop() + rectTop);
            mMoveImg.setScaleY(1.5f);
            mMoveImg.setScaleX(1.5f);
            mMoveImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

        } else if (origBitmap.getWidth() < origBitmap.getHeight()) {
            mMoveImg.setX(iv_gestureView.getX() + rectLeft);
            mMoveImg.setY(iv_gestureView.getY());
            mMoveImg.setScaleX(2f);
            mMoveImg.setScaleY(2f);

            mMoveImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }


        return overlay;
    }

    /**
     * Converts dp to pixels with the display density, rounded to the nearest pixel. Example: at
     * density 2.75, 24 dp gives 66 px and 65 dp gives 178.75, rounded to 179.
     */
    public static int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the base activity field mTypeBanner to 0 each time the screen returns to the
        // foreground.
        mTypeBanner = 0;

    }
}
