/*
 * The box is placed in its RelativeLayout parent by leftMargin and topMargin and sized by the
 * width and height in its params. A padding of 12 dp around the text holds the corner controls, so
 * the entity's percentages are turned into pixels and widened by that padding. The text drag, the
 * scale handle and the rotate handle all edit the same params and write them back to the entity on
 * every move. They also share basex and basey as scratch values. setTextArtEntity must be called
 * before any touch or setter, because all of them write to textArtEntity.
 */
package com.pelnovia.shaping.photo.editor.customview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnovia.shaping.photo.editor.R;
import com.pelnovia.shaping.photo.editor.utils.JSONResponse;
import com.pelnovia.shaping.photo.editor.utils.Utils;

import java.io.Serializable;

/**
 * The text counterpart of {@link ClipArt}: a text box placed and sized from its
 * {@link JSONResponse.TextArtEntity}, moved by drag, rotated and scaled by its controls,
 * edited by a double tap. Every change is written back to the entity.
 * Built in code: child 0 the text, 1 the selection ring, 2 close, 3 rotate, 4 scale.
 */
public class TextArtView extends RelativeLayout implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Shown and stored whenever the entity has no text.
     */
    private static final String DEFAULT_TEXT = "Click twice to edit";
    public JSONResponse.TextArtEntity textArtEntity;
    TextView text;
    ImageView btndel;
    ImageView btnrot;
    ImageView btnscl;
    View imgring;
    View layBg;
    /**
     * Reused by each handler: the finger-to-margin offset when dragging, the start point when
     * scaling, and the start vector from the pivot when rotating.
     */
    int basey;
    int basex;
    int basew;
    int baseh;
    int margl;
    int margt;
    float startDegree;
    /**
     * The box centre in parent coordinates, taken when a rotate drag starts.
     */
    int pivx;
    int pivy;
    float padding;
    Context context;
    RelativeLayout layGroup;
    Utils utils;

    @SuppressLint("ClickableViewAccessibility")
    public TextArtView(final Context context, Utils utils) {
        super(context);
        this.context = context;
        this.utils = utils;
        // layGroup is this view itself, so every handler changes its own layout params.
        this.layGroup = TextArtView.this;
        basex = 0;
        basey = 0;
        pivx = 0;
        pivy = 0;
        // For example, at density 2 this gives 24 px, and the corner controls are 48 px.
        padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        int pad = (int) padding;

        text = new AppCompatTextView(context);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The text and ring are inset by padding, so the controls in the corners sit over that
        // margin.
        textParams.setMargins(pad, pad, pad, pad);
        text.setLayoutParams(textParams);
        text.setText(DEFAULT_TEXT);
        text.setTextColor(Color.BLACK);
        text.setGravity(Gravity.CENTER);
        text.setPadding(pad / 3, 0, pad / 3, 0);
        // The text size scales uniformly to fit the box as it is resized.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(text, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        addView(text);

        imgring = new View(context);
        LayoutParams ringParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ringParams.setMargins(pad, pad, pad, pad);
        imgring.setLayoutParams(ringParams);
        GradientDrawable ring = new GradientDrawable();
        ring.setColor(Color.TRANSPARENT);
        // Dashes of pad/2 with gaps of pad/4; the stroke is at least 1 px.
        ring.setStroke(Math.max(1, pad / 6), Color.WHITE, pad / 2f, pad / 4f);
        imgring.setBackground(ring);
        addView(imgring);

        btndel = addControl(android.R.drawable.ic_menu_close_clear_cancel, ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP);
        btnrot = addControl(android.R.drawable.ic_menu_rotate, ALIGN_PARENT_RIGHT, ALIGN_PARENT_TOP);
        btnscl = addControl(android.R.drawable.ic_menu_zoom, ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM);

        text.setOnTouchListener(new View.OnTouchListener() {

            final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                public boolean onDoubleTap(MotionEvent e) {
                    editText();
                    return true;
                }

                public boolean onSingleTapUp(MotionEvent e) {
                    return false;
                }

            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The cast needs the parent to be a RelativeLayout.
                LayoutParams params = (LayoutParams) layGroup.getLayoutParams();
                int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_MOVE:

                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();

                        layBg = (View) TextArtView.this.getParent();
                        // A new margin is taken only if it keeps the box centre inside the parent;
                        // otherwise the old value stays. For example, a 200 px box in a 1000 px
                        // parent accepts left margins from -99 to 899.
                        if (!(x - basex <= -(layGroup.getWidth() / 2) || x - basex >= layBg.getWidth()
                                - layGroup.getWidth() / 2))
                            params.leftMargin = x - basex;

                        if (!(y - basey <= -(layGroup.getHeight() / 2) || y - basey >= layBg
                                .getHeight() - layGroup.getHeight() / 2))
                            params.topMargin = y - basey;

                        // Large negative right and bottom margins let the box reach past the
                        // parent's right and bottom edges.
                        params.rightMargin = -1000;
                        params.bottomMargin = -1000;

                        layGroup.setLayoutParams(params);
                        textArtEntity.setParams(params);
                        break;

                    case MotionEvent.ACTION_DOWN:

                        layGroup.performClick();
                        enableAll();

                        // The offset between the finger and the margin, so the box moves with its
                        // grip point instead of jumping its corner under the finger.
                        basex = (int) (event.getRawX() - params.leftMargin);
                        basey = (int) (event.getRawY() - params.topMargin);
                        break;

                }

                layGroup.invalidate();
                // Every event also goes to the detector, so a double tap opens the editor while
                // drags still move the box.
                gestureDetector.onTouchEvent(event);

                return true;
            }
        });

        btnscl.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                int x = (int) event.getRawX();
                int y = (int) event.getRawY();

                LayoutParams params = (LayoutParams) layGroup.getLayoutParams();
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        // The scale gesture measures from these start values, not from the
                        // previous move.
                        basex = x;
                        basey = y;
                        basew = layGroup.getWidth();
                        baseh = layGroup.getHeight();
                        margl = params.leftMargin;
                        margt = params.topMargin;
                        break;

                    case MotionEvent.ACTION_MOVE:

                        float rot = (float) Math.toDegrees(Math.atan2(y - basey, x - basex));
                        if (rot < 0) {
                            rot = rot + 360;
                        }

                        int diffx = x - basex;
                        int diffy = y - basey;
                        double distance = Math.sqrt((diffx * diffx) + (diffy * diffy));
                        // The drag vector is turned back by the box's rotation, so new_x and new_y
                        // lie along the box's own axes. For example, with the box at 90°, a
                        // straight downward drag (rot 90) gives ang 0 and only the width grows.
                        double ang = Math.toRadians(rot - layGroup.getRotation());
                        int new_x = (int) (distance * Math.cos(ang));
                        int new_y = (int) (distance * Math.sin(ang));
                        // Doubled because the margins also move back by new_x and new_y, so the
                        // box grows on both sides around its centre. For example, 30 px right on
                        // an unrotated box adds 60 to the width and takes 30 off leftMargin.
                        int newWidth = basew + (2 * new_x);
                        int newHeight = baseh + (2 * new_y);
                        // The width must stay strictly between a seventh of the layout width and
                        // 1.25 times it, and the height above 3 × padding. Otherwise size and
                        // margins stay as they were. For example, a 700 px layout allows widths of
                        // 101 to 874.
                        if (!(newWidth <= (utils.getLayoutWidth() / 7)
                                || newWidth >= (utils.getLayoutWidth() + (utils.getLayoutWidth() / 4)))
                                && newHeight > 3 * padding) {
                            params.width = newWidth;
                            params.height = newHeight;
                            params.leftMargin = margl - new_x;
                            params.topMargin = margt - new_y;
                        }

                        // The params are written even when the size was refused, so the entity
                        // stays in step.
                        layGroup.setLayoutParams(params);
                        textArtEntity.setParams(params);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        Log.d("Move", "Width:" + params.width + " Height:" + params.height);
                        break;

                    default:
                        break;
                }
                layGroup.invalidate();
                return true;
            }
        });

        btnrot.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                LayoutParams params = (LayoutParams) layGroup.getLayoutParams();
                layBg = (View) TextArtView.this.getParent();

                int p[] = new int[2];
                // Rotation works in parent coordinates, so the raw screen position is shifted by
                // the parent's screen origin.
                layBg.getLocationOnScreen(p);

                int phoneX = (int) event.getRawX() - p[0];
                int phoneY = (int) event.getRawY() - p[1];
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        startDegree = layGroup.getRotation();
                        pivx = params.leftMargin + (TextArtView.this.getWidth() / 2);
                        pivy = params.topMargin + (TextArtView.this.getHeight() / 2);

                        basex = phoneX - pivx;
                        // y is flipped, pivot minus finger, so atan2 gives a math-style
                        // counterclockwise angle.
                        basey = pivy - phoneY;
                        break;

                    case MotionEvent.ACTION_MOVE:

                        double degre = Math.toDegrees(Math.atan2(basey, basex));
                        double degre1 = Math.toDegrees(Math.atan2(pivy - phoneY, phoneX - pivx));

                        // Start angle minus current angle: a clockwise finger turn on screen gives
                        // a positive value, matching setRotation's direction. The result is
                        // truncated to whole degrees and moved into 0..359. For example, from 0°
                        // to -30° gives 30.
                        int finalDegree = (int) (degre - degre1);
                        if (finalDegree < 0) {
                            finalDegree = finalDegree + 360;
                        }
                        // The sum with the starting rotation is kept below 360.
                        rotate((startDegree + finalDegree) % 360);
                        break;

                    case MotionEvent.ACTION_UP:
                    default:
                        break;
                }
                layGroup.invalidate();
                return true;
            }
        });

        btndel.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Only the view is removed; the entity is not touched here.
                ViewGroup parent = (ViewGroup) layGroup.getParent();
                if (parent != null)
                    parent.removeView(layGroup);
            }
        });

        disableAll();
    }

    private ImageView addControl(int icon, int horizontalRule, int verticalRule) {
        // A square of twice the padding, e.g. 48 px at 24 px padding.
        int size = (int) (padding * 2);
        ImageView control = new ImageView(context);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(horizontalRule);
        params.addRule(verticalRule);
        control.setLayoutParams(params);
        control.setImageResource(icon);
        control.setScaleType(ImageView.ScaleType.FIT_CENTER);
        GradientDrawable back = new GradientDrawable();
        back.setShape(GradientDrawable.OVAL);
        // Black with alpha 0x99, so the image shows through the control.
        back.setColor(0x99000000);
        control.setBackground(back);
        addView(control);
        return control;
    }

    /** double tap: a dialog to type the text; OK shows it and stores it in the entity */
    private void editText() {
        final EditText input = new EditText(context);
        input.setText(text.getText());
        input.setSelectAllOnFocus(true);
        new AlertDialog.Builder(context)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String value = input.getText().toString();
                        // Blank input is ignored and the current text stays.
                        if (value.trim().length() > 0) {
                            text.setText(value);
                            textArtEntity.setText(value);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void setTextArtEntity(JSONResponse.TextArtEntity textArtEntity) {
        this.textArtEntity = textArtEntity;
        // Saved params win; the percentages are used only when the entity has never been placed.
        if (this.textArtEntity.getParams() != null) {
            setParams(this.textArtEntity.getParams());
        } else {
            float x = textArtEntity.getX_position();
            float y = textArtEntity.getY_position();
            float w = textArtEntity.getWidth();
            float h = textArtEntity.getHeight();
            // The percentages describe the text area; the box starts a padding earlier and is two
            // paddings larger. For example, x mapping to 100 px with 24 px padding gives
            // leftMargin 76, and the width grows by 48.
            int x_position = (int) (utils.getPercentageRelativeToLayoutWidth(x) - padding);
            int y_position = (int) (utils.getPercentageRelativeToLayoutHeight(y) - padding);
            int width = (int) (utils.getPercentageRelativeToLayoutWidth(w) + (padding * 2));
            int height = (int) (utils.getPercentageRelativeToLayoutHeight(h) + (padding * 2));
            setLayoutWH(width, height, x_position, y_position);
        }
        String value = textArtEntity.getText();
        // An empty text is replaced by the default and written back to the entity.
        if (value == null || value.length() == 0) {
            value = DEFAULT_TEXT;
            textArtEntity.setText(value);
        }
        text.setText(value);
        if (textArtEntity.getFont() != null && textArtEntity.getFont().length() > 0)
            setFontFromAssets(textArtEntity.getFont());
        if (textArtEntity.getColor() != null && textArtEntity.getColor().length() > 0)
            setTextColor(Color.parseColor(textArtEntity.getColor()));
        // Gravity 0 counts as unset and becomes centred.
        setTextGrevity(textArtEntity.getGravity() != 0 ? textArtEntity.getGravity() : Gravity.CENTER);
        String start = textArtEntity.getGradient_start_color();
        if (start != null && start.length() > 0) {
            String end = textArtEntity.getGradient_end_color();
            // With no end colour, the gradient is one solid fill.
            if (end == null || end.length() == 0)
                end = start;
            text.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{Color.parseColor(start), Color.parseColor(end)}));
        }
        // Alpha is stored as 0..255; 0 counts as unset and leaves the text fully opaque.
        if (textArtEntity.getAlpha() > 0)
            setTextAlpha(textArtEntity.getAlpha() / 255.0F);
        // Rotation is applied last and written back to the entity as well.
        rotate(textArtEntity.getRotation());
    }

    public void setTextAlpha(float alpha) {
        // Values outside 0..1 are ignored, with no change to the view or the entity.
        if (alpha < 0.0f || alpha > 1.0f)
            return;
        text.setAlpha(alpha);
        textArtEntity.setAlpha(Math.round(alpha * 255.0F));
    }

    /**
     * @param font a file name in the assets folder named by R.string.fontfilepath
     */
    public void setFontFromAssets(String font) {
        try {
            // If loading fails, the exception is printed and the typeface and stored font stay
            // unchanged.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.fontfilepath) + "/" + font);
            text.setTypeface(typeface);
            textArtEntity.setFont(font);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTextGrevity(int gravity) {
        text.setGravity(gravity);
        textArtEntity.setGravity(gravity);
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
        textArtEntity.setColor(utils.getColor(color));
    }

    public void setTextBackground(int color) {
        text.setBackgroundColor(color);
        // the entity keeps the box fill as a one-color gradient
        textArtEntity.setGradient_start_color(utils.getColor(color));
        textArtEntity.setGradient_end_color(utils.getColor(color));
    }

    public void disableAll() {
        btndel.setVisibility(View.INVISIBLE);
        btnrot.setVisibility(View.INVISIBLE);
        btnscl.setVisibility(View.INVISIBLE);
        imgring.setVisibility(View.INVISIBLE);
    }

    private void enableAll() {
        btndel.setVisibility(View.VISIBLE);
        btnrot.setVisibility(View.VISIBLE);
        btnscl.setVisibility(View.VISIBLE);
        imgring.setVisibility(View.VISIBLE);
    }

    private void rotate(float rotation) {
        // Draws the rotated box through a hardware layer.
        layGroup.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        layGroup.setRotation(rotation);
        layGroup.invalidate();
        textArtEntity.setRotation(rotation);
    }

    private void setLayoutWH(int width, int height, int margineLeft, int margineTop) {
        LayoutParams params = new LayoutParams(width, height);
        params.leftMargin = margineLeft;
        params.topMargin = margineTop;
        // Negative right and bottom margins of one padding, matching the padding taken off the
        // left and top.
        params.bottomMargin = params.rightMargin = (int) -padding;
        setParams(params);
    }

    /**
     * The single path that writes params to both the view and the entity.
     */
    private void setParams(LayoutParams params) {
        layGroup.setLayoutParams(params);
        layGroup.invalidate();
        textArtEntity.setParams(params);
    }
}
