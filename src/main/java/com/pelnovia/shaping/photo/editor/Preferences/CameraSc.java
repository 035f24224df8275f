/*
 * Compares the running app's package name with an expected value built from Base64 pieces. The
 * lowercased name must have an expected length and contain all three decoded fragments, and if any
 * test fails the given context is finished as an Activity.
 */
package com.pelnovia.shaping.photo.editor.Preferences;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import java.util.Locale;

public class CameraSc {
    public static void cameraAllowed(Context context) {
        // Expected package name, Base64 encoded in parts
        byte[] decodedPart1 = Base64.decode("Y29tLmV5ZWJyb3c=", Base64.DEFAULT);
        byte[] decodedPart2 = Base64.decode("b3cuc2hhcGluZy5w", Base64.DEFAULT);
        byte[] decodedPart3 = Base64.decode("aG90by5lZGl0b3I=", Base64.DEFAULT);

        // Actual package Name of the Application
        String packageName = context.getPackageName().toLowerCase(Locale.getDefault());

        // Get the length of package Name
        byte[] decodeLen = Base64.decode("MzI=", Base64.DEFAULT);
        // The expected length is also stored Base64 encoded and is parsed as a decimal integer.
        int length = Integer.valueOf(new String(decodeLen));

        // The length test comes first, so the fragment tests run only when the length matches. The
        // cast to Activity runs only when a test fails, so a non-Activity context raises
        // ClassCastException only in that case.
        if (packageName.length() != length ||
                !(packageName.contains(new String(decodedPart3).toLowerCase(Locale.getDefault())))
                ||
                !(packageName.contains(new String(decodedPart1).toLowerCase(Locale.getDefault())) && packageName.contains(new String(decodedPart2).toLowerCase(Locale.getDefault())))) {
            ((Activity)context).finish();
        }
    }

}
