/*
 * Restarts an animation loaded from a resource id on a view, using the construction-time context;
 * a null view is only logged.
 */
package com.pelnovia.shaping.photo.editor.libs;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

public class AISAnimation {

    Context context;


    public AISAnimation(Context context) {
        this.context = context;
    }

    public void appyAnimation(View view, int animation) {
        if (view != null) {
            // Clearing first stops any animation still running, so the new one starts from its
            // beginning.
            view.clearAnimation();
            view.startAnimation(AnimationUtils.loadAnimation(context, animation));
        } else {
            Log.e("Error:", "View can not be null.");
        }

    }

}
