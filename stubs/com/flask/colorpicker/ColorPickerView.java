// Small replacement for com.flask.colorpicker.ColorPickerView (flask ColorPicker library, not served here):
// a colour wheel of dots (hue round the circle, saturation outwards; `density` rings) above a
// brightness strip. Touching a dot picks its hue and saturation, touching the strip picks the brightness.
// WHEEL_TYPE.CIRCLE draws equal dots, WHEEL_TYPE.FLOWER dots that grow towards the rim.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    private int density = 10;

    // the chosen colour as hue, saturation, value
    private final float[] hsv = {0f, 0f, 1f};

    // dots of the wheel: centre, radius, hue and saturation
    private float[] dotX, dotY, dotRadius, dotHue, dotSat;
    private int dotCount;

    private float wheelCx, wheelCy, wheelRadius;
    private float stripTop, stripBottom, stripLeft, stripRight;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        super(context);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dp(2));
        int pad = (int) dp(12);
        setPadding(pad, pad, pad, pad);
    }

    public void setWheelType(WHEEL_TYPE wheelType) {
        this.wheelType = wheelType == null ? WHEEL_TYPE.FLOWER : wheelType;
        dotCount = 0;
        invalidate();
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        dotCount = 0;
        invalidate();
    }

    public int getSelectedColor() {
        return Color.HSVToColor(hsv);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int stripSpace = (int) dp(48);
        int width = resolveSize((int) dp(280), widthMeasureSpec);
        int height = resolveSize(width + stripSpace, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        dotCount = 0;
    }

    /** Lays out the wheel dots and the strip for the current size. */
    private void layoutWheel() {
        float left = getPaddingLeft(), top = getPaddingTop();
        float right = getWidth() - getPaddingRight(), bottom = getHeight() - getPaddingBottom();
        float stripHeight = dp(28);
        stripBottom = bottom;
        stripTop = Math.max(top, bottom - stripHeight);
        stripLeft = left;
        stripRight = right;

        float wheelSize = Math.max(0f, Math.min(right - left, stripTop - dp(12) - top));
        wheelRadius = wheelSize / 2f;
        wheelCx = (left + right) / 2f;
        wheelCy = top + wheelRadius;

        float ringGap = wheelRadius / density;
        int capacity = 1;
        for (int ring = 1; ring < density; ring++) {
            capacity += dotsOnRing(ring, ringGap);
        }
        dotX = new float[capacity];
        dotY = new float[capacity];
        dotRadius = new float[capacity];
        dotHue = new float[capacity];
        dotSat = new float[capacity];
        dotCount = 0;
        for (int ring = 0; ring < density; ring++) {
            float ringRadius = ring * ringGap + (ring == 0 ? 0f : ringGap / 2f);
            float sat = ring / (float) (density - 1);
            float size = ringGap * 0.42f;
            if (wheelType == WHEEL_TYPE.FLOWER) {
                size = ringGap * (0.25f + 0.35f * sat);
            }
            int count = ring == 0 ? 1 : dotsOnRing(ring, ringGap);
            for (int i = 0; i < count; i++) {
                double angle = 2 * Math.PI * i / count;
                dotX[dotCount] = wheelCx + (float) (ringRadius * Math.cos(angle));
                dotY[dotCount] = wheelCy + (float) (ringRadius * Math.sin(angle));
                dotRadius[dotCount] = Math.max(1f, size);
                dotHue[dotCount] = (float) Math.toDegrees(angle);
                dotSat[dotCount] = sat;
                dotCount++;
            }
        }
    }

    private static int dotsOnRing(int ring, float ringGap) {
        float ringRadius = ring * ringGap + ringGap / 2f;
        return Math.max(6, Math.round((float) (2 * Math.PI * ringRadius / ringGap)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dotCount == 0) {
            layoutWheel();
        }
        float[] dotHsv = {0f, 0f, hsv[2]};
        int selected = nearestDot(hsv[0], hsv[1]);
        for (int i = 0; i < dotCount; i++) {
            dotHsv[0] = dotHue[i];
            dotHsv[1] = dotSat[i];
            fillPaint.setShader(null);
            fillPaint.setColor(Color.HSVToColor(dotHsv));
            canvas.drawCircle(dotX[i], dotY[i], dotRadius[i], fillPaint);
        }
        if (selected >= 0) {
            strokePaint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
            canvas.drawCircle(dotX[selected], dotY[selected], dotRadius[selected] + dp(2), strokePaint);
        }

        // brightness strip: from the chosen hue and saturation at full brightness to black
        int bright = Color.HSVToColor(new float[]{hsv[0], hsv[1], 1f});
        // This stub draws the brightness strip inside the wheel view and sets the value from
        // touches on it, unlike the library, where brightness comes from a separate
        // LightnessSlider view that the dialog builder adds below the wheel.
        fillPaint.setShader(new LinearGradient(stripLeft, 0, stripRight, 0, bright, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(stripLeft, stripTop, stripRight, stripBottom, fillPaint);
        fillPaint.setShader(null);
        float markerX = stripLeft + (1f - hsv[2]) * (stripRight - stripLeft);
        strokePaint.setColor(Color.GRAY);
        canvas.drawRect(markerX - dp(3), stripTop, markerX + dp(3), stripBottom, strokePaint);
    }

    /** The dot closest in colour to the given hue and saturation. */
    private int nearestDot(float hue, float sat) {
        int best = -1;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < dotCount; i++) {
            double a = Math.toRadians(hue), b = Math.toRadians(dotHue[i]);
            double dx = sat * Math.cos(a) - dotSat[i] * Math.cos(b);
            double dy = sat * Math.sin(a) - dotSat[i] * Math.sin(b);
            double d = dx * dx + dy * dy;
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        if (dotCount == 0) {
            layoutWheel();
        }
        float x = event.getX(), y = event.getY();
        if (y >= stripTop - dp(6)) {
            float fraction = (x - stripLeft) / Math.max(1f, stripRight - stripLeft);
            hsv[2] = 1f - Math.min(1f, Math.max(0f, fraction));
        } else {
            int nearest = -1;
            float bestDistance = Float.MAX_VALUE;
            for (int i = 0; i < dotCount; i++) {
                float dx = x - dotX[i], dy = y - dotY[i];
                float d = dx * dx + dy * dy;
                if (d < bestDistance) {
                    bestDistance = d;
                    nearest = i;
                }
            }
            if (nearest >= 0) {
                hsv[0] = dotHue[nearest];
                hsv[1] = dotSat[nearest];
            }
        }
        invalidate();
        return true;
    }
}
