/*
 * Rows are built in fillList whenever mDataChanged is set, by setAdapter or the adapter's
 * observer. onMeasure measures the rows, and onLayout lines them up left to right and derives
 * mMaxX, the scroll limit. Scrolling moves the view's own scrollX, clamped to 0..mMaxX by
 * scrollToX. A fling runs on mScroller, stepped once per frame by mFlingRunnable.
 * dispatchTouchEvent feeds the gesture detector first and stops passing events to the rows once a
 * drag has begun.
 */
package com.pelnovia.shaping.photo.editor.customlibs;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A horizontally scrolling list: the adapter's rows side by side, scrolled by drag and fling,
 * a tap on a row goes to the OnItemClickListener with that row's position.
 * Every row of the (small) adapters is added once per data change; no recycling.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Tells the next measure or layout to rebuild the rows; fillList clears it.
     */
    private boolean mDataChanged = false;
    /**
     * True from the first onScroll of a gesture until the next ACTION_DOWN. While true, rows
     * receive no touch events.
     */
    private boolean mDragging = false;
    /**
     * Largest allowed scrollX: content width plus padding minus view width, and 0 when everything
     * fits. For example, three 100 px rows in a 250 px list with no padding give 50.
     */
    private int mMaxX = 0;
    private final Scroller mScroller;
    private final GestureDetector mGesture;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    /**
     * Each frame advances the scroller and moves to its x, then posts itself again until the fling
     * ends. If computeScrollOffset returns false, the fling already ended and the loop stops.
     */
    private final Runnable mFlingRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollToX(mScroller.getCurrX());
                if (!mScroller.isFinished())
                    ViewCompat.postOnAnimation(HorizontalListView.this, this);
            }
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                // Any touch stops a fling that is still running.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // On the first scroll of a drag, the parent is asked not to intercept, so it
                // cannot take over the rest of the gesture.
                if (!mDragging) {
                    mDragging = true;
                    ViewParent parent = getParent();
                    if (parent != null)
                        parent.requestDisallowInterceptTouchEvent(true);
                }
                // distanceX is the old finger x minus the new one. A finger moving left gives a
                // positive value, raises scrollX and brings later rows into view.
                scrollToX(getScrollX() + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward flick has negative velocity while scrollX
                // must grow. The bounds 0..mMaxX stop the fling at either end.
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
                ViewCompat.postOnAnimation(HorizontalListView.this, mFlingRunnable);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adding scrollX turns the tap from view coordinates into the content coordinates
                // that child left and right use.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        int position = getFirstVisiblePosition() + i;
                        performItemClick(child, position, mAdapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
        // With long press on, a finger held still before it moves would get no further onScroll;
        // turning it off keeps slow drags scrolling.
        mGesture.setIsLongpressEnabled(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mDataObserver);
        mAdapter = adapter;
        if (mAdapter != null)
            mAdapter.registerDataSetObserver(mDataObserver);
        // rows of another adapter are no convertViews for this one
        removeAllViewsInLayout();
        // A new adapter starts at the left edge with no fling left running.
        mScroller.forceFinished(true);
        scrollTo(0, 0);
        mDataChanged = true;
        invalidate();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void fillList() {
        // The old rows are offered back as convertView by position, so row i may get old row i
        // again.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++)
            old[i] = getChildAt(i);
        removeAllViewsInLayout();
        mDataChanged = false;
        if (mAdapter == null)
            return;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null)
                params = generateDefaultLayoutParams();
            // addViewInLayout does not trigger another requestLayout, which matters because this
            // runs inside measure or layout.
            addViewInLayout(child, -1, params, true);
        }
    }

    private void measureRow(View child, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // A fixed width is kept exactly. WRAP_CONTENT and MATCH_PARENT are negative, so they fall
        // through to UNSPECIFIED and the row takes its natural width, which the list's width does
        // not limit because the list scrolls.
        int widthSpec = params.width >= 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // The height follows the list's own height spec, less the vertical padding.
        int heightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), params.height);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged)
            fillList();
        int totalWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureRow(child, heightMeasureSpec);
            totalWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // resolveSize caps the content width at the parent's limit. For example, AT_MOST 300 with
        // 500 px of rows gives 300, and onLayout then makes mMaxX 200.
        int width = resolveSize(Math.max(totalWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec);
        int height = resolveSize(Math.max(maxHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);

        // rows that match the list's height get its final height
        int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT)
                measureRow(child, exactHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout can arrive without a measure after a data change. Rows built here are measured
        // straight against the final height.
        if (mDataChanged) {
            fillList();
            int exactHeight = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++)
                measureRow(getChildAt(i), exactHeight);
        }
        int x = getPaddingLeft();
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Each row is centred vertically. A row taller than the space starts at the top
            // padding and overflows below it.
            int y = getPaddingTop() + Math.max(0, (available - h) / 2);
            child.layout(x, y, x + w, y + h);
            x += w;
        }
        // For example, with no padding, rows ending at x 500 and a width of 300 give mMaxX 200.
        mMaxX = Math.max(0, x + getPaddingRight() - getWidth());
        // After the data shrinks, the scroll position is pulled back so no blank space shows past
        // the last row.
        if (getScrollX() > mMaxX)
            scrollTo(mMaxX, 0);
    }

    private void scrollToX(int x) {
        scrollTo(Math.max(0, Math.min(x, mMaxX)), 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            mDragging = false;
        // Read before the detector runs, so the event that starts a drag still sends one
        // ACTION_CANCEL to the rows.
        boolean wasDragging = mDragging;
        boolean handled = mGesture.onTouchEvent(ev);
        // Once a drag is underway, the rows get nothing more until the next ACTION_DOWN.
        if (!wasDragging) {
            if (mDragging) {
                // the rows stop seeing a drag that became a scroll
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            } else {
                handled |= super.dispatchTouchEvent(ev);
            }
        }
        return handled;
    }

    @Override
    protected int computeHorizontalScrollRange() {
        // The range is the whole content width, so the scrollbar's extent, the view width, is in
        // proportion to it.
        return mMaxX + getWidth();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a fling from stepping after the view has left the window.
        removeCallbacks(mFlingRunnable);
        super.onDetachedFromWindow();
    }
}
