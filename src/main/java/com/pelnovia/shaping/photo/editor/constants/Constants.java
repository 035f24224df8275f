package com.pelnovia.shaping.photo.editor.constants;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class Constants {

    /**
     * The whole photo (CropActivityV2, BaseActivity): read fresh from its source
     * every time (the camera writes to the same uri), turned as its EXIF says.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    /**
     * The adapters' thumbnails from the assets: kept in memory while the lists
     * scroll, the recycled view cleared before its next image.
     */
    public static DisplayImageOptions optionsadapter = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .resetViewBeforeLoading(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();
}
