/*
 * At least two fingers must be down. The ids of the first two are recorded, and on each move the
 * angle of the line between them is measured and reported to the listener. mPrevAngle only moves
 * forward when onRotate returns true, so turns the listener does not consume add up in the next
 * delta. The gesture ends when a tracked finger lifts or goes missing from a move, or on ACTION_UP
 * or ACTION_CANCEL.
 */
package com.pelnovia.shaping.photo.editor.customview;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Detects a two-finger rotation: the angle of the line between the first two fingers,
 * and how much it turned since the last event the listener consumed.
 */
public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);

        boolean onRotateBegin(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }

        public boolean onRotateBegin(RotateGestureDetector detector) {
            return true;
        }

        public void onRotateEnd(RotateGestureDetector detector) {
        }
    }

    private final Context mContext;
    private final OnRotateGestureListener mListener;
    private boolean mGestureInProgress;
    /**
     * Pointer ids rather than indices, because indices shift as other fingers go down and up.
     */
    private int mFirstId;
    private int mSecondId;
    /**
     * mPrevAngle is the angle at the last consumed event and mCurrAngle the latest. Both are in
     * degrees, -180..180, from atan2.
     */
    private float mPrevAngle;
    private float mCurrAngle;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        mContext = context;
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A start can also happen on a move. If onRotateBegin returned false, the next
                // two-finger event asks again.
                if (!mGestureInProgress) {
                    if (event.getPointerCount() >= 2) {
                        // Only the fingers at indices 0 and 1 at the start are followed; any later
                        // fingers are ignored.
                        mFirstId = event.getPointerId(0);
                        mSecondId = event.getPointerId(1);
                        mPrevAngle = mCurrAngle = angle(event);
                        mGestureInProgress = mListener.onRotateBegin(this);
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // Guards against measuring with index -1 once a tracked finger is no longer in
                    // the event.
                    if (event.findPointerIndex(mFirstId) < 0 || event.findPointerIndex(mSecondId) < 0) {
                        end();
                    } else {
                        mCurrAngle = angle(event);
                        if (mListener.onRotate(this))
                            mPrevAngle = mCurrAngle;
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                if (mGestureInProgress) {
                    int upId = event.getPointerId(event.getActionIndex());
                    // A third finger lifting does not end the gesture.
                    if (upId == mFirstId || upId == mSecondId)
                        end();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mGestureInProgress)
                    end();
                break;
        }
        return true;
    }

    private void end() {
        mListener.onRotateEnd(this);
        mGestureInProgress = false;
    }

    private float angle(MotionEvent event) {
        int first = event.findPointerIndex(mFirstId);
        int second = event.findPointerIndex(mSecondId);
        // Screen y grows downward, so this angle grows clockwise on screen.
        return (float) Math.toDegrees(Math.atan2(event.getY(second) - event.getY(first),
                event.getX(second) - event.getX(first)));
    }

    /**
     * @return the turn of the two fingers since the last consumed event, in degrees
     * (previous angle minus current angle, in -180..180)
     */
    public float getRotationDegreesDelta() {
        // Wraps the difference into -180..180. For example, prev 170 and curr -170 give 340, which
        // becomes -20. A positive delta means the angle fell, which is a counterclockwise turn on
        // screen.
        float delta = mPrevAngle - mCurrAngle;
        if (delta > 180)
            delta -= 360;
        else if (delta < -180)
            delta += 360;
        return delta;
    }
}
