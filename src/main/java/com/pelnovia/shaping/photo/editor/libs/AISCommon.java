/*
 * Groups Activity-bound helpers for capturing or picking photos, rendering views to bitmaps and
 * saving images to the public gallery. Camera capture writes into a FileProvider Uri in the app's
 * files directory and keeps that Uri in a static field, which getContentUriForCamera hands back
 * once the capture activity returns. Saving writes a PNG under DCIM, asks the media scanner to
 * index it and then opens SaveActivity with the file path. Several helpers need a real Activity
 * (result-returning starts, runOnUiThread, the window manager), which is why the constructor casts
 * its argument.
 */
package com.pelnovia.shaping.photo.editor.libs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.View;

import com.pelnovia.shaping.photo.editor.activity.SaveActivity;
import com.pelnovia.shaping.photo.editor.app.Ads;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AISCommon {
    private static Uri contentUri;
    public static String message;
    Activity context;


    /**
     * Passing a Context that is not an Activity throws ClassCastException here.
     */
    public AISCommon(Context context) {
        this.context = (Activity) context;
    }

    /**
     * Returns the Bitmap wrapped in a Drawable.
     */
    public Drawable getDrawableFromBitmap(Bitmap bitmap) {
        return new BitmapDrawable(this.context.getResources(), bitmap);
    }


    public Bitmap getBitmapFromView(View v) {
        // Renders the view at its current measured size; a view with zero width or height makes
        // createBitmap throw IllegalArgumentException.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }


    public void getImageFromCamera(int REQUEST_IMAGE_FROM_CAMERA) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The name is "photo", the current epoch milliseconds and ".png", so each capture gets a
        // new file.
        String fileName = "photo" + Calendar.getInstance().getTimeInMillis() + ".png";
        // Stored statically so the Uri survives until the activity result arrives, even if it is
        // read through a different AISCommon instance.
        contentUri = this.getContentUri(fileName);
        List<ResolveInfo> resInfoList = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Every activity that can handle the capture intent gets read and write access, since the
        // camera app has to write into this app's private file.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        // When no camera activity resolves, nothing starts, but contentUri has already been
        // replaced by the new Uri.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivityForResult(intent, REQUEST_IMAGE_FROM_CAMERA);

        }
    }


    public void getImageFromGallery(int REQUEST_IMAGE_FROM_STORAGE) {
        Intent getIntent = new Intent(Intent.ACTION_PICK);
        getIntent.setType("image/*");
        // setAction replaces ACTION_PICK with ACTION_GET_CONTENT, so the intent sent is
        // GET_CONTENT limited to image types.
        getIntent.setAction(Intent.ACTION_GET_CONTENT);
        context.startActivityForResult(getIntent, REQUEST_IMAGE_FROM_STORAGE);
    }

    /**
     * Any file of the same name is deleted first; the FileProvider authority used is the package
     * name, so a provider has to be registered under exactly that authority or getUriForFile
     * throws.
     */
    public Uri getContentUri(String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (file.exists()) {
            file.delete();
        }
        Uri imgUri = FileProvider.getUriForFile(context, context.getPackageName(), file);
        return imgUri;
    }

    public Uri getContentUriForCamera() {
        return contentUri;
    }


    /**
     * Returns one package name per matching activity, so a package with several matching
     * activities appears more than once and an empty list means no handler.
     */
    public ArrayList<String> getAppsThatSupportsAction(String actionFilter) {
        PackageManager pm = context.getPackageManager();
        Intent actionIntent = new Intent(actionFilter);
        List<ResolveInfo> appThatSupports = pm.queryIntentActivities(
                actionIntent, 0);
        ArrayList<String> appPackages = new ArrayList<String>();
        for (ResolveInfo info : appThatSupports) {
            String packageName = info.activityInfo.packageName;
            appPackages.add(packageName);
        }
        return appPackages;
    }

    /**
     * Store the provided bitmap to the phonegalary
     */
    public File saveBitmapToGallery(final Bitmap bitmap, Ads ads) {
        // Images go into a folder named after the app label inside the public DCIM directory.
        File imageDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), getAppName());
        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }
        // The file name is the app label, an underscore, the epoch milliseconds and ".png".
        String fileName = getAppName() + "_" + Calendar.getInstance().getTimeInMillis() + ".png";
        final File imageFile = new File(imageDirectory, fileName);
        if (imageFile.exists()) {
            imageFile.delete();
        }

        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            try {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws.
                fos.close();
            }
            // for making available image to be shown in gallery, android.
            // MediaScannerConnection
            context.runOnUiThread(new Runnable() {
                public void run() {
                    MediaScannerConnection.scanFile(context, new String[]{imageFile.getAbsolutePath()}, null, null);
                }
            });

            final Intent saveIntent = new Intent(context, SaveActivity.class);
            saveIntent.putExtra("picture_path", imageFile.getAbsolutePath());
            context.runOnUiThread(new Runnable() {
                public void run() {
                    context.startActivity(saveIntent);

                }
            });

            return imageFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public String getAppName() {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException ignored) {
        }
        // Falls back to "(unknown)" when the package lookup fails, which then also names the DCIM
        // folder.
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
    }

    /**
     * Returns {width, height} in pixels of the default display, as reported by its DisplayMetrics.
     */
    public int[] getScreenSizeInPixels() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return new int[]{displaymetrics.widthPixels, displaymetrics.heightPixels};
    }

}
