/*
 * Loads a photo named by the "imageuri" extra, fits it inside the main layout at its own aspect
 * ratio, and lets the user crop it with a free ratio or one of four fixed ratios. onCreate binds
 * the views through initCrop, wires the listeners, and loads the bitmap synchronously. It then
 * posts setCropLayout so the sizing runs after layout has measured the screen. selectBottomBack
 * keeps rl_selected_view on the highlighted ratio button. Save hands the cropped bitmap to
 * BaseActivity, passes an EditActivity intent to the interstitial helper, and finishes.
 */
package com.pelnovia.shaping.photo.editor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.pelnovia.shaping.photo.editor.R;
import com.pelnovia.shaping.photo.editor.app.Ads;
import com.pelnovia.shaping.photo.editor.constants.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class CropActivityV2 extends AppCompatActivity {

    private ImageLoader imageLoader;
    CropImageView iv_cropimage;
    RelativeLayout main_layout, rl_cropresize;
    public DisplayImageOptions options = Constants.options;
    /**
     * Holds the full loaded image, or null when loading failed, which save treats as nothing to
     * crop.
     */
    Bitmap origBitmap;
    RelativeLayout btnSave;
    ImageView btnClose;

    RelativeLayout ration_free;
    RelativeLayout ration_1_1;
    RelativeLayout ration_3_2;
    RelativeLayout ration_16_9;
    RelativeLayout ration_9_16;
    RelativeLayout rl_cropper_layout;
    /**
     * Holds the highlighted ratio button, and stays null until onCreate's first selectBottomBack
     * call.
     */
    View rl_selected_view;
    OnClickListener cropListener;
    TextView tv_title;
    private Ads ads;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_v2);
        initCrop();

        ads = new Ads(getApplicationContext());

        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
        // Relies on initCrop having already fetched the ImageLoader singleton.
        imageLoader.init(config);
        // Highlights the Free button first, and since rl_selected_view is still null nothing is
        // un-highlighted.
        selectBottomBack(findViewById(R.id.rl_ratio_free), rl_selected_view);
        cropListener = new OnClickListener() {
            public void onClick(View view) {
                // Fixed ratio is turned on for every choice, and only the Free case turns it off
                // again.
                iv_cropimage.setFixedAspectRatio(true);
                switch (view.getId()) {
                    case R.id.rl_ration_1_1:
                        // The identity check skips the highlight update when the tapped button is
                        // already selected.
                        if (rl_selected_view != findViewById(R.id.rl_ration_1_1))
                            selectBottomBack(findViewById(R.id.rl_ration_1_1), rl_selected_view);
                        tv_title.setText("1:1");
                        iv_cropimage.setFixedAspectRatio(true);
                        iv_cropimage.setAspectRatio(1, 1);
                        return;
                    case R.id.rl_ration_16_9:
                        if (rl_selected_view != findViewById(R.id.rl_ration_16_9))
                            selectBottomBack(findViewById(R.id.rl_ration_16_9), rl_selected_view);
                        tv_title.setText("16:9");
                        iv_cropimage.setAspectRatio(16, 9);
                        return;
                    case R.id.rl_ration_9_16:
                        if (rl_selected_view != findViewById(R.id.rl_ration_9_16))
                            selectBottomBack(findViewById(R.id.rl_ration_9_16), rl_selected_view);
                        tv_title.setText("9:16");
                        iv_cropimage.setAspectRatio(9, 16);
                        return;
                    case R.id.rl_ration_3_2:
                        if (rl_selected_view != findViewById(R.id.rl_ration_3_2))
                            selectBottomBack(findViewById(R.id.rl_ration_3_2), rl_selected_view);
                        tv_title.setText("3:2");
                        iv_cropimage.setAspectRatio(3, 2);
                        return;
                    case R.id.rl_ratio_free:
                        if (rl_selected_view != findViewById(R.id.rl_ratio_free))
                            selectBottomBack(findViewById(R.id.rl_ratio_free), rl_selected_view);
                        tv_title.setText("Free");
                        iv_cropimage.setFixedAspectRatio(false);
                        return;
                }
            }
        };
        btnSave.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // with no photo loaded the cropper throws instead of yielding null
                if (origBitmap == null || CropActivityV2.this.iv_cropimage.getCroppedImage() == null) {
                    finish();
                    return;
                }
                try {
                    // A crop that throws IllegalArgumentException closes the screen instead of
                    // opening the editor.
                    BaseActivity.setFinalCropedImage(iv_cropimage.getCroppedImage());
                } catch (IllegalArgumentException e) {
                    finish();
                    return;
                }
                Intent i = new Intent(CropActivityV2.this, EditActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The intent is handed to Ads rather than started here.
                CropActivityV2.this.ads.showInterstitial(i);
                finish();
            }
        });

        btnClose.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        ration_free.setOnClickListener(cropListener);
        ration_1_1.setOnClickListener(cropListener);
        ration_3_2.setOnClickListener(cropListener);
        ration_16_9.setOnClickListener(cropListener);
        ration_9_16.setOnClickListener(cropListener);
        String imageUri;
        imageUri = getIntent().getStringExtra("imageuri");
        if (imageUri.contains("content")) {
            origBitmap = imageLoader.loadImageSync(imageUri, options);

        } else {

            origBitmap = imageLoader.loadImageSync("file://" + imageUri, options);

        }
        // For a null bitmap setCropLayout posts nothing, so the cropper is never made visible.
        setCropLayout(origBitmap);


        // After loading, the source path is deleted from disk. A content URI string does not name
        // a real file, so that delete fails and only a log line records it.
        File file1 = new File(imageUri);
        if (file1.exists()) {
            if (file1.delete()) {
                Log.i("filedeletion", "file deleted");
            } else
                Log.i("filedeletion", "file not deleted");
        } else {
            if (file1.delete())
                Log.i("filedeletion", "file deleted");
            else
                Log.i("filedeletion", "file not deleted");
        }
    }

    /**
     * Runs inside post so that main_layout has its measured size. The bitmap is scaled to the
     * largest size that fits the layout at the bitmap's own aspect ratio.
     */
    private void setCropLayout(final Bitmap bmp) {
        if (bmp != null)
            main_layout.post(new Runnable() {
                @Override
                public void run() {
                    int newWidth, newHeight;
                    // Compares aspect ratios as floats. For example, a 1080x1500 layout (0.72) and
                    // a 4000x3000 photo (1.33) take the else branch, giving width 1080 and height
                    // 1080*3000/4000 = 810.
                    if (1.0f * main_layout.getWidth() / main_layout.getHeight() > 1.0f
                            * bmp.getWidth()
                            / bmp.getHeight()) {
                        newHeight = main_layout.getHeight();
                        // Zero checks stop a division by zero and close the screen when the layout
                        // was not measured.
                        if (newHeight == 0 || bmp.getHeight() == 0
                                || bmp.getWidth() == 0) {
                            finish();
                            return;
                        }
                        newWidth = newHeight * bmp.getWidth()
                                / bmp.getHeight();
                    } else {
                        newWidth = main_layout.getWidth();
                        if (newWidth == 0 || bmp.getHeight() == 0
                                || bmp.getWidth() == 0) {
                            finish();
                            return;
                        }
                        newHeight = newWidth * bmp.getHeight()
                                / bmp.getWidth();
                    }
                    // Integer division can round to 0 for extreme shapes. For example, a 5000x1
                    // photo in a 1080-wide layout gives height 1080*1/5000 = 0, which
                    // createScaledBitmap would reject.
                    if (newWidth == 0 || newHeight == 0) {
                        finish();
                        return;
                    }
                    // Passing false scales without bilinear filtering.
                    Bitmap bm = Bitmap.createScaledBitmap(bmp, newWidth,
                            newHeight, false);
                    RelativeLayout.LayoutParams cropLayoutParams = new RelativeLayout.LayoutParams(
                            newWidth, newHeight);
                    cropLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    // rl_cropresize gets exactly the scaled size, so the crop view matches the
                    // image bounds and stays centred.
                    rl_cropresize.setLayoutParams(cropLayoutParams);
                    iv_cropimage.setImageBitmap(bm);
                    rl_cropper_layout.setVisibility(View.VISIBLE);
                    rl_cropper_layout.bringToFront();
                }
            });
    }

    public void initCrop() {
        imageLoader = ImageLoader.getInstance();
        iv_cropimage = (CropImageView) findViewById(R.id.iv_cropview);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        rl_cropper_layout = (RelativeLayout) findViewById(R.id.rl_cropper_layout);
        btnClose = (ImageView) findViewById(R.id.closeBtn);
        btnSave = (RelativeLayout) findViewById(R.id.saveBtn);
        ration_free = (RelativeLayout) findViewById(R.id.rl_ratio_free);
        ration_1_1 = (RelativeLayout) findViewById(R.id.rl_ration_1_1);
        ration_3_2 = (RelativeLayout) findViewById(R.id.rl_ration_3_2);
        ration_16_9 = (RelativeLayout) findViewById(R.id.rl_ration_16_9);
        ration_9_16 = (RelativeLayout) findViewById(R.id.rl_ration_9_16);
        rl_cropresize = (RelativeLayout) findViewById(R.id.rl_cropresize);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    /**
     * Gives the previous button the idle look (black_02 card with a black_87 icon) and the new one
     * the selected look (black_87 card with a white icon). It expects each button's first child to
     * be a CardView whose first child is a group with the icon ImageView first.
     */
    private void selectBottomBack(View newSelectedView, View mCurrentvisibleView) {

        if (mCurrentvisibleView != null) {
            ViewGroup vgAspect = (ViewGroup) mCurrentvisibleView;
            ((CardView) vgAspect.getChildAt(0)).setCardBackgroundColor(ContextCompat.getColor(this, R.color.black_02));
            ViewGroup mImgAspectGp = (ViewGroup) vgAspect.getChildAt(0);
            ViewGroup mImgAspectGp2 = (ViewGroup) mImgAspectGp.getChildAt(0);
            ImageView imgAspect = (ImageView) mImgAspectGp2.getChildAt(0);
            imgAspect.setColorFilter(ContextCompat.getColor(this, R.color.black_87));
            ViewGroup.LayoutParams ps = imgAspect.getLayoutParams();
            // Both states set the same 24dp icon and 65dp button width, so switching keeps every
            // button the same size.
            ps.width = EditActivity.dpToPx(24, this);
            ps.height = EditActivity.dpToPx(24, this);
            imgAspect.setLayoutParams(ps);
            ViewGroup.LayoutParams params = mCurrentvisibleView.getLayoutParams();
            params.width = EditActivity.dpToPx(65, this);
            mCurrentvisibleView.setLayoutParams(params);

        }
        // rl_selected_view changes before the new highlight is drawn, so the listener's next
        // identity check compares against the new button.
        rl_selected_view = newSelectedView;
        mCurrentvisibleView = newSelectedView;
        if (mCurrentvisibleView != null) {
            rl_selected_view = mCurrentvisibleView;
            ViewGroup vgAspect = (ViewGroup) mCurrentvisibleView;
            ((CardView) vgAspect.getChildAt(0)).setCardBackgroundColor(ContextCompat.getColor(this, R.color.black_87));
            ViewGroup mImgAspectGp = (ViewGroup) vgAspect.getChildAt(0);
            ViewGroup mImgAspectGp2 = (ViewGroup) mImgAspectGp.getChildAt(0);
            ImageView imgAspect = (ImageView) mImgAspectGp2.getChildAt(0);
            imgAspect.setColorFilter(ContextCompat.getColor(this, R.color.white));
            ViewGroup.LayoutParams ps = imgAspect.getLayoutParams();
            ps.width = EditActivity.dpToPx(24, this);
            ps.height = EditActivity.dpToPx(24, this);
            imgAspect.setLayoutParams(ps);
            ViewGroup.LayoutParams params = mCurrentvisibleView.getLayoutParams();
            params.width = EditActivity.dpToPx(65, this);
            mCurrentvisibleView.setLayoutParams(params);
        }
    }

    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
}
