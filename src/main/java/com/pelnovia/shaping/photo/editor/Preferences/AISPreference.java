/*
 * Keeps one lazily created shared instance and a static directory named "aisPreferece" under the
 * app's external files area, where each key is stored as a file named key plus ".txt". It also
 * converts bitmaps to PNG bytes and back.
 */
package com.pelnovia.shaping.photo.editor.Preferences;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class AISPreference {
    static AISPreference aisPreference;

    private static Context context;
    static File prefFile;

    public AISPreference(Context context) {
        this.context = context;
        prefFile = new File(this.context.getExternalFilesDir(null), "aisPreferece");
        prefFile.mkdirs();
    }

    /**
     * Each call points the static context and directory at the given context, so the directory
     * follows the latest caller even though the instance is created only once.
     */
    public static AISPreference getInstance(Context context) {
        AISPreference.context = context;
        if (aisPreference == null)
            aisPreference = new AISPreference(context);
        AISPreference.prefFile = new File(AISPreference.context.getExternalFilesDir(null), "aisPreferece");
        AISPreference.prefFile.mkdirs();
        return aisPreference;
    }

    public byte[] serializeBitmap(Bitmap bmp) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value of 100, so deserializeBitmap gets back the
        // same pixels.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return bos.toByteArray();
    }

    /**
     * Returns null for null input, and BitmapFactory also returns null when the bytes cannot be
     * decoded.
     */
    public Bitmap deserializeBitmap(byte[] data) {
        if (data != null)
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        else
            return null;
    }

    public void remove(String... keys) {
        for (String key : keys) {
            File f=new File(prefFile,key+".txt");
            // Missing files are skipped, so removing an unknown key does nothing.
            if(f.exists())
                f.delete();
        }
    }
    public void clear()
    {
        // Deletes each file directly inside the directory but leaves the directory itself in
        // place.
        for (File f:prefFile.listFiles())
            f.delete();
    }

}
