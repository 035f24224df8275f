package com.pelnovia.shaping.photo.editor.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelnovia.shaping.photo.editor.constants.Constants;
import com.pelnovia.shaping.photo.editor.libs.AISCommon;

public class BaseActivity extends AppCompatActivity {

    private static Bitmap finalCropedImage;
    private static Bitmap finalBitmapImage;

    public Activity context;
    public ImageLoader imageLoader;
    public DisplayImageOptions options;
    public AISCommon aisCommon;
    public int mTypeBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        imageLoader = ImageLoader.getInstance();
        options = Constants.options;
        aisCommon = new AISCommon(this);
    }

    // Ads consent step: the ad service is a stand-in here, so it only records the banner type asked for.
    public void checkForConsent(Activity activity, int typeBanner, View adContainer) {
        mTypeBanner = typeBanner;
    }

    public static void setFinalCropedImage(Bitmap bitmap) {
        finalCropedImage = bitmap;
    }

    public static Bitmap getFinalCropedImage() {
        return finalCropedImage;
    }

    // The caller recycles its bitmap after the hand-over, so a copy is kept.
    public void setFinalBitmapImage(Bitmap bitmap) {
        finalBitmapImage = bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
