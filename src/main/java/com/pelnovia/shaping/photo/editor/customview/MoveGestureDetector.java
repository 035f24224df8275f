package com.pelnovia.shaping.photo.editor.customview;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Detects a drag with any number of fingers: the focus point is the average of the fingers,
 * and its movement since the last event the listener consumed is the focus delta.
 */
public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);

        boolean onMoveBegin(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }

        public boolean onMoveBegin(MoveGestureDetector detector) {
            return true;
        }

        public void onMoveEnd(MoveGestureDetector detector) {
        }
    }

    private final Context mContext;
    private final OnMoveGestureListener mListener;
    private boolean mGestureInProgress;
    private final PointF mPrevFocus = new PointF();
    private final PointF mFocusDelta = new PointF();

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        mContext = context;
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setFocus(mPrevFocus, event, -1);
                mFocusDelta.set(0, 0);
                mGestureInProgress = mListener.onMoveBegin(this);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // a new finger moves the average: start again from there, no jump
                setFocus(mPrevFocus, event, -1);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                setFocus(mPrevFocus, event, event.getActionIndex());
                break;

            case MotionEvent.ACTION_MOVE:
                if (mGestureInProgress) {
                    PointF focus = new PointF();
                    setFocus(focus, event, -1);
                    mFocusDelta.set(focus.x - mPrevFocus.x, focus.y - mPrevFocus.y);
                    if (mListener.onMove(this))
                        mPrevFocus.set(focus);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mGestureInProgress) {
                    mListener.onMoveEnd(this);
                    mGestureInProgress = false;
                }
                break;
        }
        return true;
    }

    /** average of the pointers, leaving out the pointer at index skip (-1: none) */
    private static void setFocus(PointF out, MotionEvent event, int skip) {
        float x = 0, y = 0;
        int n = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip)
                continue;
            x += event.getX(i);
            y += event.getY(i);
            n++;
        }
        if (n > 0)
            out.set(x / n, y / n);
    }

    /**
     * @return the movement of the focus point since the last consumed event
     */
    public PointF getFocusDelta() {
        return mFocusDelta;
    }
}
