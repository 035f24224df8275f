/*
 * An image view that places its picture with a matrix built from a scale factor, a rotation angle
 * and a focus point, which is the view position of the image centre. Each touch event goes to
 * scale, rotate and move detectors, whose listeners update those shared fields. onTouch then
 * rebuilds the matrix from them, applies it, and passes the event to a tap detector that reports
 * touches and double taps to an optional listener. The fit and inside placements reset this state
 * and post the new placement to run later on the view's queue, reading the view size then. The
 * move listener keeps the focus within a margin around the view that grows with the scaled image
 * size and shrinks as the validation ratio rises.
 */
package com.pelnovia.shaping.photo.editor.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class GestureImageview extends AppCompatImageView implements View.OnTouchListener {
	/**
	 * Callbacks raised by the tap detector: getDoubleTapEvent on a double tap, gettouchEvent on
	 * every finger down.
	 */
	public interface onDoubleTap{
		void getDoubleTapEvent();
		void gettouchEvent();
	}
	/**
	 * Stays null until registered; both callbacks are skipped while it is null.
	 */
	onDoubleTap doubleTapListner;
	public void onDoubleTapListner(onDoubleTap listner){
		this.doubleTapListner = listner;
	}

	private ScaleGestureDetector mScaleDetector;
	private RotateGestureDetector mRotateDetector;
	private MoveGestureDetector mMoveDetector;
	/**
	 * Uniform scale of the bitmap; only onScale clamps it to the zoom bounds.
	 */
	private float mScaleFactor;
	/**
	 * The matrix translates by focus minus half the scaled image size, so these are the view
	 * coordinates of the image centre.
	 */
	private float mFocusX;
	private float mFocusY;
	/**
	 * Read from the bitmap inside the posted placements; zero before one runs, so the scaled size
	 * and the margins are zero too.
	 */
	private float mImageWidth;
	private float mImageHeight;
	private android.graphics.Matrix mMatrix;
	/**
	 * Applied only in onTouch, about the scaled image centre; the posted placements build the
	 * matrix without rotation.
	 */
	private float mRotationDegrees;
	Bitmap lastBitmap;
	Bitmap originalBitmap;

	private Context context;
	public GestureImageview(Context context) {
		super(context);
		init(context);
	}

	public GestureImageview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GestureImageview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * maxZoom can be raised by a fit placement so the fitted scale stays within the bounds.
	 */
	float	maxZoom	= 2.5f;
	float	minZoom	=  0.2f;
	private void init(Context context) {
		this.context   = context;
		mFocusX        = 0.f;
		mFocusY        = 0.f;
		mMatrix        = new android.graphics.Matrix();
		mRotationDegrees = 0.f;
		mScaleFactor = 0.49f;
		// The view handles its own touches, so every event reaches onTouch.
		this.setOnTouchListener(this);
		mScaleDetector  = new ScaleGestureDetector(context, new ScaleListener());
		mRotateDetector = new RotateGestureDetector(context, new RotateListener());
		mMoveDetector   = new MoveGestureDetector(context, new MoveListener());
	}

	@Override
	public Bitmap getDrawingCache() {
		return super.getDrawingCache();
	}

	public Bitmap getLastBitmap() {
		return lastBitmap;
	}

	public void setLastBitmap(Bitmap new_bitmap) {
		this.lastBitmap = new_bitmap;
	}

	/**
	 * With fitToView the bitmap is also kept as originalBitmap and a fitted placement is posted;
	 * it runs after the plain setImageBitmap call below.
	 */
	public void setImageBitmap(Bitmap bitmap, boolean fitToView) {
		this.lastBitmap = bitmap;
		if(fitToView) invalidate(bitmap);
		setImageBitmap(bitmap);
	}


	/**
	 * Set the validation ratio
	 *
	 * @param ratio
	 */
	public void setValidationRatio(float ratio) {
		// Allowed range is greater than 0 up to 0.5. The margin works out to scaled size times
		// (0.5 - ratio): at 0.5 the focus stays inside the view, and nearer 0 the image centre may
		// go almost half the image past an edge.
		if (ratio <= 0 || ratio > 0.5f) {
			throw new IllegalArgumentException("Invalid validation ratio provided. It must be between 0 to 0.5");
		}
		this.validationRatio = ratio;
	}

	/**
	 * Validation ratio, should be any value between 0 to 0.5
	 */
	float validationRatio = 0.5f;


	/**
	 * Needs lastBitmap to be set; the bitmap is captured now and read when the runnable runs.
	 */
	public void setInside() {
		Bitmap bitmap=lastBitmap;
		post(new Runnable() {
			public void run() {
				reset();
				mFocusX = getWidth() / 2.0f;
				mFocusY = getHeight() / 2.0f;
				// Restarts the move listener's running position from the centre.
				testX=mFocusX;
				testY=mFocusY;

				mImageHeight=bitmap.getHeight();
				mImageWidth=bitmap.getWidth();
				mScaleFactor = 0.5f;
				// Example: width 1000, scale 0.5, ratio 0.25 gives |125 - 250| = 125 pixels of
				// margin.
				tempX = mImageWidth * mScaleFactor * validationRatio;
				tempX = Math.abs(tempX - (mImageWidth * mScaleFactor) / 2);
				tempY = mImageHeight * mScaleFactor * validationRatio;
				tempY = Math.abs(tempY - (mImageHeight * mScaleFactor) / 2);

				Log.e("","mFocusX:"+mFocusX+" mFocusY:"+mFocusY);
				Log.e("","tempX:"+tempX+" tempY:"+tempY);
				Log.e("","mImageWidth:"+mImageWidth+" mImageHeight:"+mImageHeight);
				Log.e("","-----------------------"+tempX+"-----------------------");

				float scaleW = (mImageWidth * mScaleFactor) / 2;
				float scaleH = (mImageHeight * mScaleFactor) / 2;

				mMatrix.reset();
				mMatrix.postScale(mScaleFactor, mScaleFactor);

				// Example: a 1080x1920 view and a 1000x800 image at 0.5 give a 500x400 image
				// translated by (290, 760).
				mMatrix.postTranslate(mFocusX - scaleW, mFocusY - scaleH);
				setImageMatrix(mMatrix);
			}
		});
	}

	/**
	 * Set the image to fill view
	 */

	public void setFill() {
		Bitmap bitmap=lastBitmap;
		post(new Runnable() {
			public void run() {
				reset();
				mFocusX = getWidth() / 2.0f;
				mFocusY = getHeight() / 2.0f;
				testX=mFocusX;
				testY=mFocusY;

				mImageHeight=bitmap.getHeight();
				mImageWidth=bitmap.getWidth();
				float fittedWidth;

				// Compares aspect ratios. Example: view 1080x1920 (0.5625) and image 2000x1000 (2)
				// take the else branch, so the image fills the width at scale 0.54; a view wider
				// than the image fits by height instead.
				if((float)getWidth()/getHeight()>mImageWidth/mImageHeight){
					fittedWidth = mImageWidth*getHeight()/mImageHeight;
				}else{
					fittedWidth = getWidth();
				}
				float fitScale=fittedWidth/mImageWidth;
				// Raising maxZoom keeps the next pinch clamp from pulling the scale below the
				// fitted one.
				if(fitScale >maxZoom){
					maxZoom=fitScale;
				}
				mScaleFactor=fitScale;
				tempX = mImageWidth * mScaleFactor * validationRatio;
				tempX = Math.abs(tempX - (mImageWidth * mScaleFactor) / 2);
				tempY = mImageHeight * mScaleFactor * validationRatio;
				tempY = Math.abs(tempY - (mImageHeight * mScaleFactor) / 2);

				Log.e("","mFocusX:"+mFocusX+" mFocusY:"+mFocusY);
				Log.e("","tempX:"+tempX+" tempY:"+tempY);
				Log.e("","mImageWidth:"+mImageWidth+" mImageHeight:"+mImageHeight);
				Log.e("","-----------------------"+tempX+"-----------------------");

				float scaleW = (mImageWidth * mScaleFactor) / 2;
				float scaleH = (mImageHeight * mScaleFactor) / 2;

				mMatrix.reset();
				mMatrix.postScale(mScaleFactor, mScaleFactor);

				mMatrix.postTranslate(mFocusX - scaleW, mFocusY - scaleH);
				setImageMatrix(mMatrix);
			}
		});
	}

	float testX;
	float testY;
	float lastX;
	float lastY;
	float tempX;
	float tempY;
	/**
	 * A private overload, separate from View.invalidate(). It records the bitmap as both last and
	 * original before posting the fitted placement.
	 */
	private void invalidate(final Bitmap bitmap) {
		lastBitmap=bitmap;
		originalBitmap=bitmap;
		post(new Runnable() {
			public void run() {
				reset();
				mFocusX = getWidth() / 2.0f;
				mFocusY = getHeight() / 2.0f;
				testX=mFocusX;
				testY=mFocusY;

				mImageHeight=bitmap.getHeight();
				mImageWidth=bitmap.getWidth();
				float fittedWidth;
				if((float)getWidth()/getHeight()>mImageWidth/mImageHeight){
					fittedWidth = mImageWidth*getHeight()/mImageHeight;
				}else{
					fittedWidth = getWidth();
				}
				float fitScale=fittedWidth/mImageWidth;
				if(fitScale >maxZoom){
					maxZoom=fitScale;
				}
				mScaleFactor=fitScale;
				tempX = mImageWidth * mScaleFactor * validationRatio;
				tempX = Math.abs(tempX - (mImageWidth * mScaleFactor) / 2);
				tempY = mImageHeight * mScaleFactor * validationRatio;
				tempY = Math.abs(tempY - (mImageHeight * mScaleFactor) / 2);

				Log.e("","mFocusX:"+mFocusX+" mFocusY:"+mFocusY);
				Log.e("","tempX:"+tempX+" tempY:"+tempY);
				Log.e("","mImageWidth:"+mImageWidth+" mImageHeight:"+mImageHeight);
				Log.e("","-----------------------"+tempX+"-----------------------");

				float scaleW = (mImageWidth * mScaleFactor) / 2;
				float scaleH = (mImageHeight * mScaleFactor) / 2;

				mMatrix.reset();
				mMatrix.postScale(mScaleFactor, mScaleFactor);

				mMatrix.postTranslate(mFocusX - scaleW, mFocusY - scaleH);
				setImageMatrix(mMatrix);
			}
		});
	}

	/**
	 * Returns the backing bitmap of a BitmapDrawable. Any other drawable is drawn into a new ARGB
	 * bitmap at its intrinsic size, or into a 1x1 bitmap when that size is unknown.
	 */
	private android.graphics.Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) drawable;
			if (bd.getBitmap() != null) {
				return bd.getBitmap();
			}
		}

		android.graphics.Bitmap bitmap;
		if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			bitmap = android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888);
		} else {
			bitmap = android.graphics.Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		}

		android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);

		return bitmap;
	}
	/**
	 * Leaves the focus untouched; the callers set it right after.
	 */
	private void reset() {
		mRotationDegrees = 0.f;
		mScaleFactor = 0.5f;
		mMatrix.reset();
	}

	/**
	 * Define the image minimum zoom limit
	 *
	 * @param limit
	 *            minimum zoom
	 */
	public void setMinZoom(float limit) {
		// A limit at or above maxZoom is ignored, as setMaxZoom ignores one at or below minZoom,
		// so minZoom stays below maxZoom. The current scale is only re-clamped on the next pinch.
		if (limit < maxZoom) {
			minZoom = limit;
		}
	}

	/**
	 * Define the image maximum zoom limit
	 *
	 * @param limit
	 *            maximum zoom
	 */
	public void setMaxZoom(float limit) {
		if (limit > minZoom) {
			maxZoom = limit;
		}
	}
	/**
	 * Scale listener
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector scaleGiture) {
			// Example: 0.5 times a step of 1.2 gives 0.6. The margins are recomputed because they
			// depend on the scaled size.
			mScaleFactor *= scaleGiture.getScaleFactor();
			mScaleFactor = Math.max(minZoom, Math.min(mScaleFactor, maxZoom));

			tempX = mImageWidth * mScaleFactor * validationRatio;
			tempX = Math.abs(tempX - (mImageWidth * mScaleFactor) / 2);
			tempY = mImageHeight * mScaleFactor * validationRatio;
			tempY = Math.abs(tempY - (mImageHeight * mScaleFactor) / 2);
			return true;
		}
	}

	/**
	 * Rotate image listener
	 */
	private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
		@Override
		public boolean onRotate(RotateGestureDetector rotationGiture) {
			// The detector's delta is subtracted, so the stored angle runs opposite to it.
			mRotationDegrees -= rotationGiture.getRotationDegreesDelta();
			return true;
		}
	}

	/**
	 * Move image listener
	 */
	private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {

		@Override
		public boolean onMove(MoveGestureDetector moveGiture) {
			// testX is the unclamped drag position. When it leaves the margin range, the focus is
			// pinned to the crossed bound and testX is pulled back to it, so dragging the other
			// way moves the image at once. Example: width 1080, margin 125 and testX 1150 + 100 =
			// 1250 pin the focus to 1205.
			PointF point = moveGiture.getFocusDelta();
			testX += point.x;
			if (testX <= - tempX || testX >= getWidth() + tempX) {
				if (testX < - tempX) {
					mFocusX = - tempX;
					lastX = mFocusX;
				}
				if (testX > getWidth() + tempX) {
					mFocusX = getWidth() + tempX;
					lastX = mFocusX;
				}
				testX = lastX;

			} else  {
				mFocusX = testX;
				lastX = testX;
			}


			testY += point.y;

			if (testY <= - tempY  || testY >= getHeight() + tempY) {
				if (testY < - tempY) {
					mFocusY = - tempY;
					lastY = mFocusY;
				}
				if (testY > getHeight() + tempY) {
					mFocusY = getHeight() + tempY;
					lastY = mFocusY;
				}
				testY = lastY;
			}
			else {
				mFocusY = testY;
				lastY = testY;
			}

			return true;
		}
	}

	/**
	 * Set image transformation event
	 */

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {


		// All three detectors see every event; their listeners only change fields, and the matrix
		// is rebuilt from them below.
		mScaleDetector.onTouchEvent(event);
		mRotateDetector.onTouchEvent(event);
		mMoveDetector.onTouchEvent(event);

		float scaleW = (mImageWidth * mScaleFactor) / 2;
		float scaleH = (mImageHeight * mScaleFactor) / 2;

		// Order matters: scale first, then rotate about the scaled centre (scaleW, scaleH), then
		// translate that centre onto the focus point.
		mMatrix.reset();
		mMatrix.postScale(mScaleFactor, mScaleFactor);
		mMatrix.postRotate(mRotationDegrees, scaleW, scaleH);
		mMatrix.postTranslate(mFocusX - scaleW, mFocusY - scaleH);
		((ImageView) view).setImageMatrix(mMatrix);
		// Always returning true consumes the whole gesture, so later move and up events keep
		// arriving.
		gestureDetector.onTouchEvent(event);
		return true;
	}
	/**
	 * Field initialisers run after the superclass constructor, so getContext() already returns the
	 * view's context here.
	 */
	GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (doubleTapListner != null) {
				doubleTapListner.getDoubleTapEvent();
			}
			return false;       }

		@Override
		public boolean onDown(MotionEvent e) {

			// onDown fires at the start of every touch, including each tap of a double tap.
			if (doubleTapListner != null) {
				doubleTapListner.gettouchEvent();
			}
			return false;   }
	});
}
