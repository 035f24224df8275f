// Small replacement for com.myandroid.views.MultiTouchListener (a multi-touch helper, not served here):
// an OnTouchListener that moves the view it is set on with one finger (translationX/Y follow the
// finger's screen movement) and pinch-scales and rotates it with two fingers (scaleX/Y, rotation).
package com.myandroid.views;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

public class MultiTouchListener implements View.OnTouchListener {

    private static final float MIN_SCALE = 0.2f;
    private static final float MAX_SCALE = 10f;

    // last screen position of the dragging finger; NaN when the next move only sets a new start
    private float lastRawX = Float.NaN, lastRawY = Float.NaN;
    // last on-screen span vector between the first two fingers; NaN when not pinching yet
    private float lastSpanX = Float.NaN, lastSpanY = Float.NaN;

    public MultiTouchListener() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                lastSpanX = lastSpanY = Float.NaN;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // the finger set changed: start afresh from the next move
                lastRawX = lastRawY = Float.NaN;
                lastSpanX = lastSpanY = Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    pinch(view, event);
                } else {
                    drag(view, event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastRawX = lastRawY = Float.NaN;
                lastSpanX = lastSpanY = Float.NaN;
                break;
        }
        return true;
    }

    private void drag(View view, MotionEvent event) {
        float rawX = event.getRawX(), rawY = event.getRawY();
        if (!Float.isNaN(lastRawX)) {
            view.setTranslationX(view.getTranslationX() + rawX - lastRawX);
            view.setTranslationY(view.getTranslationY() + rawY - lastRawY);
        }
        lastRawX = rawX;
        lastRawY = rawY;
    }

    private void pinch(View view, MotionEvent event) {
        // the fingers' span in the view's own coordinates, turned into the parent's (screen) frame
        float[] span = {event.getX(1) - event.getX(0), event.getY(1) - event.getY(0)};
        Matrix matrix = view.getMatrix();
        matrix.mapVectors(span);
        if (!Float.isNaN(lastSpanX)) {
            double lastLength = Math.hypot(lastSpanX, lastSpanY);
            double length = Math.hypot(span[0], span[1]);
            if (lastLength > 0 && length > 0) {
                float scale = (float) (view.getScaleX() * length / lastLength);
                scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
                view.setScaleX(scale);
                view.setScaleY(scale);
                double turn = Math.toDegrees(Math.atan2(span[1], span[0]) - Math.atan2(lastSpanY, lastSpanX));
                if (turn > 180) {
                    turn -= 360;
                } else if (turn < -180) {
                    turn += 360;
                }
                view.setRotation((float) (view.getRotation() + turn));
            }
        }
        lastSpanX = span[0];
        lastSpanY = span[1];
    }
}
