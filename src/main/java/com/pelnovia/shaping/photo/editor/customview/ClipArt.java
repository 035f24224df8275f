/*
 * A movable, resizable, rotatable, flippable and recolourable image overlay that sits inside a
 * parent RelativeLayout and is positioned through its layout margins. Dragging the image moves it,
 * the scale handle resizes it symmetrically about its centre, and the rotate handle turns it about
 * its centre. After each change the handlers write the new LayoutParams, rotation, flip, colour or
 * alpha back into the attached ClipArtEntity, so the entity mirrors what is on screen. The touch
 * handlers and setters dereference clipArtEntity, so setClipArtEntity has to run before the user
 * touches the view and before those setters are called. The bitmap comes from the entity or from a
 * URL, and is fitted to the box half a second after it is set.
 */
package com.pelnovia.shaping.photo.editor.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelnovia.shaping.photo.editor.R;
import com.pelnovia.shaping.photo.editor.utils.JSONResponse;
import com.pelnovia.shaping.photo.editor.utils.Utils;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;

/**
 * The view acts as its own group (layGroup is this), and its LayoutParams margins hold its
 * position inside the parent RelativeLayout.
 */
public class ClipArt extends RelativeLayout implements Serializable {

    /**
     * May be null; the delete and edit handlers check for null before calling it.
     */
    private ClipArtListner clipArtListner;
    private static final long serialVersionUID = 1L;
    public LayoutInflater mInflater;
    public JSONResponse.ClipArtEntity clipArtEntity;
    /**
     * When true, the drag, scale and rotate handlers consume touches without changing anything,
     * and delete is ignored; edit and flip do not check it.
     */
    boolean freeze = false;
    ImageView image;
    Button btndel;
    Button btnrot;
    Button btnscl;
    Button btnedit;
    Button btnflip;
    RelativeLayout layBg;
    DisplayImageOptions options;
    /**
     * basex and basey are shared by three handlers with different meanings: the finger-to-margin
     * offset when dragging, the start touch point when scaling, and the start vector from the
     * pivot when rotating.
     */
    int basey;
    int basex;
    int basew;
    int baseh;
    /**
     * Margins captured when a scale gesture starts; each move recomputes from these rather than
     * from the previous move.
     */
    int margl;
    int margt;
    float startDegree;
    /**
     * Centre of the view in parent coordinates, captured when a rotate gesture starts.
     */
    int pivx;
    int pivy;
    Context context;
    public Bitmap originalBitmap;
    Button imgring;
    RelativeLayout layGroup;
    String imageUri;
    Utils utils;

    @SuppressLint("ClickableViewAccessibility")
    public ClipArt(Context context, Utils utils) {
        super(context);
        this.context = context;
        this.utils = utils;
        this.layGroup = ClipArt.this;
        // Images loaded by URL are cached in memory and on disk, respect EXIF orientation and show
        // the loading drawable meanwhile.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(ContextCompat.getDrawable(context, R.drawable.ic_loading))
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        basex = 0;
        basey = 0;
        pivx = 0;
        pivy = 0;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated straight into this layout, so the handles and image are children of this view.
        mInflater.inflate(R.layout.clipart, this, true);
        image = (ImageView) findViewById(R.id.stikerimage);
        // The tag later holds the last int colour passed to setColor.
        image.setTag(0);
        btndel = (Button) findViewById(R.id.close);
        btnrot = (Button) findViewById(R.id.rotate);
        btnscl = (Button) findViewById(R.id.zoom);
        btnedit = (Button) findViewById(R.id.edit);
        btnflip = (Button) findViewById(R.id.flip);
        imgring = (Button) findViewById(R.id.outring);

        // Dragging the image moves the whole view by changing its left and top margins.
        image.setOnTouchListener(new View.OnTouchListener() {

            final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                public boolean onDoubleTap(MotionEvent e) {
                    return false;
                }

                public boolean onSingleTapUp(MotionEvent e) {
                    return false;
                }

            });

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning freeze, which is true here, consumes the event so nothing below runs.
                if (freeze)
                    return freeze;

                LayoutParams params = (LayoutParams) layGroup.getLayoutParams();
                int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_MOVE:

                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();

                        layBg = (RelativeLayout) ClipArt.this.getParent();
                        // Each axis is updated only while the new margin keeps at least half the
                        // view inside the parent; e.g. width 200 in a 1000-wide parent accepts
                        // left margins strictly between -100 and 900, otherwise the old margin
                        // stays.
                        if (!(x - basex <= -(layGroup.getWidth() * 1 / 2) || x - basex >= layBg.getWidth()
                                - layGroup.getWidth() / 2))
                            params.leftMargin = x - basex;

                        if (!(y - basey <= -(layGroup.getHeight() * 1 / 2) || y - basey >= layBg
                                .getHeight() - layGroup.getHeight() / 2))
                            params.topMargin = y - basey;

                        // Large negative right and bottom margins keep those margins from limiting
                        // the view as it nears the parent's far edges.
                        params.rightMargin = -1000;
                        params.bottomMargin = -1000;

                        layGroup.setLayoutParams(params);
                        // Without this the entity would keep the old position.
                        clipArtEntity.setParams(params);
                        break;

                    case MotionEvent.ACTION_DOWN:

                        // Touching the image counts as a click and shows all handles.
                        layGroup.performClick();
                        enableAll();

                        // Store the finger's offset from the current margins so that later moves
                        // keep the grabbed point under the finger.
                        basex = (int) (event.getRawX() - params.leftMargin);
                        basey = (int) (event.getRawY() - params.topMargin);
                        break;

                }

                layGroup.invalidate();
                // Both gesture callbacks return false and the result is ignored; this handler
                // always returns true.
                gestureDetector.onTouchEvent(event);

                return true;

            }

        });

        // Dragging the scale handle grows or shrinks the view around its fixed centre, along the
        // view's own rotated axes.
        btnscl.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (freeze)
                    return freeze;

                int x = (int) event.getRawX();
                int y = (int) event.getRawY();

                LayoutParams params = (LayoutParams) layGroup.getLayoutParams();
                int action = event.getAction();
                switch (action) {

                    case MotionEvent.ACTION_DOWN:

                        // Start point, size and margins are captured once per gesture; every move
                        // is measured from them.
                        basex = x;
                        basey = y;

                        basew = layGroup.getWidth();
                        baseh = layGroup.getHeight();

                        int w[] = new int[2];
                        layGroup.getLocationOnScreen(w);

                        margl = params.leftMargin;
                        margt = params.topMargin;

                        layGroup.invalidate();
                        break;

                    case MotionEvent.ACTION_MOVE:

                        // Direction of the drag from the start point, normalised to 0 to 360
                        // degrees.
                        float rot = (float) Math.toDegrees(Math.atan2(y - basey, x - basex));
                        if (rot < 0) {
                            rot = rot + 360;
                        }

                        int diffx = x - basex;
                        int diffy = y - basey;
                        double distance = Math.sqrt((diffx * diffx) + (diffy * diffy));
                        // Subtracting the view's rotation projects the drag onto the view's own
                        // width and height axes. Example at rotation 0: a drag of 30 right and 20
                        // down gives new_x 30 and new_y 20, so the size grows by 60 by 40 and both
                        // margins drop by 30 and 20, leaving the centre in place.
                        double ang = Math.toRadians(rot - layGroup.getRotation());
                        int new_x = (int) (distance * Math.cos(ang));
                        int new_y = (int) (distance * Math.sin(ang));
                        int newWidth = basew + (2 * new_x);
                        int newHeight = baseh + (2 * new_y);
                        // Only the width is bounded, and height changes only together with it.
                        // With layout width 700 the new size is accepted only when width is
                        // strictly between 100 and 875; otherwise the old params are written back
                        // unchanged.
                        if (!(newWidth <= (utils.getLayoutWidth() / 7)
                                || newWidth >= (utils.getLayoutWidth() + (utils.getLayoutWidth() / 4)))) {
                            params.width = newWidth;
                            params.height = newHeight;
                            params.leftMargin = margl - new_x;
                            params.topMargin = margt - new_y;
                        }

                        layGroup.setLayoutParams(params);
                        clipArtEntity.setParams(params);

                        layGroup.invalidate();
                        break;

                    // Ending the gesture fires a long click on the view, and the sizes are logged.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_POINTER_UP:
                        layGroup.performLongClick();
                        Log.e("Move", "Width:+" + params.width + " Height:" + params.height);
                        Log.d("Move",
                                "Width:+" + clipArtEntity.getParams().width + " Height:" + clipArtEntity.getParams().height);
                        layGroup.invalidate();
                        break;

                    default:
                        layGroup.invalidate();
                        break;

                }
                return true;
            }
        });


        // Dragging the rotate handle turns the view about its centre by the angle the finger
        // sweeps around that centre.
        btnrot.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (freeze)
                    return freeze;

                LayoutParams params = (LayoutParams) layGroup.getLayoutParams();
                layBg = (RelativeLayout) ClipArt.this.getParent();

                int p[] = new int[2];
                layBg.getLocationOnScreen(p);

                // Touch position relative to the parent's top-left, matching the margin-based
                // pivot.
                int phoneX = (int) event.getRawX() - p[0];
                int phoneY = (int) event.getRawY() - p[1];
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        startDegree = layGroup.getRotation();
                        // Pivot is the view's centre in parent coordinates: margin plus half the
                        // size.
                        pivx = (params.leftMargin)
                                + (ClipArt.this.getWidth() / 2);
                        pivy = (params.topMargin)
                                + (ClipArt.this.getHeight() / 2);

                        basex = phoneX - pivx;
                        // The y difference is taken pivot minus finger so that up is positive, as
                        // in ordinary maths angles.
                        basey = pivy - phoneY;
                        break;

                    case MotionEvent.ACTION_MOVE:

                        // Start angle minus current angle gives clockwise-positive degrees,
                        // matching View rotation. Example: finger starts right of the pivot (0°)
                        // and moves straight below it (-90°), giving 90, a quarter turn clockwise.
                        double radians = Math.atan2(basey, basex);
                        double degre = Math.toDegrees(radians);

                        int y = pivy - phoneY;
                        int x = phoneX - pivx;
                        radians = Math.atan2(y, x);
                        double degre1 = Math.toDegrees(radians);

                        int finalDegree = (int) (degre - degre1);
                        // Negative sweeps are wrapped by adding 360, and the sum with the start
                        // rotation is then taken modulo 360.
                        if (finalDegree < 0) {
                            finalDegree = finalDegree + 360;
                        }
                        layGroup.setLayerType(View.LAYER_TYPE_HARDWARE, null);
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

        // Delete only notifies the listener; removing the view is left to it.
        btndel.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if (freeze)
                    return;
                if (clipArtListner != null) {
                    clipArtListner.onClosed(layGroup);
                }
            }
        });

        // Notifies the listener with a null type, then opens a colour wheel. The chosen int is
        // converted by utils.getColor and parsed back in setColor(String).
        btnedit.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if (clipArtListner != null)
                    clipArtListner.onEditClicked(null, layGroup);
                ColorPickerDialogBuilder.with(context).wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                setColor(utils.getColor(selectedColor));
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .build()
                        .show();
            }
        });


        btnflip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                flip();
            }
        });

        // Handles start hidden and appear on the first touch of the image.
        disableAll();

    }

    /**
     * Resizes the box to the bitmap's aspect ratio, keeping it centred, then shows the bitmap. The
     * work is posted 500 ms later on the creating thread's looper and reads the view's size at
     * that moment.
     */
    private void adjustSize(final Bitmap b) {
        new Handler().postDelayed(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                LayoutParams params = (LayoutParams) layGroup.getLayoutParams();
                Log.d("bitmap", "Width:" + b.getWidth() + " Height:" + b.getHeight());

                int newWidth=0,newHeight=0;
                int addWidth=0,addHeight=0;
                // A landscape box keeps its height, and a portrait box keeps its width. A square
                // box keeps the side that suits the bitmap's orientation, and a square bitmap in a
                // square box leaves both unchanged. Example: box 300x200 with a 100x100 bitmap
                // gives 200x200 and addWidth 100.
                if (layGroup.getWidth() > layGroup.getHeight()) {
                    newHeight = layGroup.getHeight();
                    newWidth = (newHeight * b.getWidth()) / b.getHeight();
                    addWidth=layGroup.getWidth()-newWidth;
                } else if (layGroup.getWidth() < layGroup.getHeight()) {
                    newWidth = layGroup.getWidth();
                    newHeight = (newWidth * b.getHeight()) / b.getWidth();
                    addHeight=layGroup.getHeight()-newHeight;
                } else if (b.getWidth() < b.getHeight()) {
                    newHeight = layGroup.getHeight();
                    newWidth = (newHeight * b.getWidth()) / b.getHeight();
                    addWidth=layGroup.getWidth()-newWidth;
                } else if (b.getWidth() > b.getHeight()) {
                    newWidth = layGroup.getWidth();
                    newHeight = (newWidth * b.getHeight()) / b.getWidth();
                    addHeight=layGroup.getHeight()-newHeight;
                }else{
                    newWidth = layGroup.getWidth();
                    newHeight = layGroup.getHeight();
                }
                Log.d("layout", "Width:" + newWidth + " Height:" + newHeight);
                if (newWidth != layGroup.getWidth())
                    params.width = newWidth;
                if (newHeight != layGroup.getHeight())
                    params.height = newHeight;
                // Half of the size change goes on each side so the centre stays put. In the
                // example the left margin grows by 50; when the new size is larger, add is
                // negative and the margins shrink.
                if(addHeight != 0) {
                    params.topMargin=params.topMargin+(addHeight/2);
                    params.bottomMargin=params.bottomMargin+(addHeight/2);
                }
                if(addWidth != 0) {
                    params.leftMargin=params.leftMargin+(addWidth/2);
                    params.rightMargin=params.rightMargin+(addWidth/2);
                }
                clipArtEntity.setParams(params);
                layGroup.invalidate();
                // Setting the bitmap after the params lets the FIT_XY image fill the new box.
                image.setImageBitmap(b);
            }
        }, 500);
    }

    /**
     * Uses the entity's bitmap if it has one; otherwise it loads the URL through ImageLoader. When
     * there is no bitmap at all, the loading drawable is shown and the entity is marked editable.
     */
    private void setImage() {
        Bitmap bitmap = clipArtEntity.getBitmap(context);
        if (bitmap != null) {
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            adjustSize(bitmap);
        } else {
            ImageLoader.getInstance().loadImage(clipArtEntity.getUrl(), options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // A failed download falls back to whatever bitmap the entity can provide.
                    Bitmap bitmap = clipArtEntity.getBitmap(context);
                    if (bitmap != null)
                        adjustSize(bitmap);
                    else {
                        clipArtEntity.setEditable(true);
                        image.setImageResource(R.drawable.ic_loading);
                        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        adjustSize(bitmap);
                        image.setScaleType(ImageView.ScaleType.FIT_XY);
                        // A downloaded bitmap is stored in the entity and its effect id is reset
                        // to -1.
                        clipArtEntity.setBitmap(context, bitmap);
                        clipArtEntity.setEffectId(-1);
                    } else {
                        clipArtEntity.setEditable(true);
                        image.setImageResource(R.drawable.ic_loading);
                        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        }
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        image.setScaleType(scaleType);
    }

    public JSONResponse.ClipArtEntity getClipArtEntity() {
        return clipArtEntity;
    }

    /**
     * Entry point that binds the view to an entity and lays it out. Stored params are reused;
     * otherwise the entity's position and size are converted through utils and padded by 12dp on
     * every side for the handles.
     */
    public void setClipArtEntity(JSONResponse.ClipArtEntity clipArtEntity) {
        this.clipArtEntity = clipArtEntity;
        if (this.clipArtEntity.getParams() != null) {
            setParams(this.clipArtEntity.getParams());
        } else {
            Log.d("AddClipArt", "From height width");
            // 12dp in pixels depends on density, e.g. 24 px at density 2.0. The box is moved left
            // and up by one padding and grown by two, so the image area keeps the entity's
            // position and size.
            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            float x = clipArtEntity.getX_position();
            float y = clipArtEntity.getY_position();
            float w = clipArtEntity.getWidth();
            float h = clipArtEntity.getHeight();
            int x_position = (int) (utils.getPercentageRelativeToLayoutWidth(x) - padding);
            int y_position = (int) (utils.getPercentageRelativeToLayoutHeight(y) - padding);
            int width = (int) (utils.getPercentageRelativeToLayoutWidth(w) + (padding * 2));
            int height = (int) (utils.getPercentageRelativeToLayoutHeight(h) + (padding * 2));
            setLayoutWH(width, height, x_position, y_position, padding);
        }
        setImage();
        rotate(this.clipArtEntity.getRotation());
        // The entity's flip flag is toggled back first because flip() toggles it again, so it ends
        // true while the image is mirrored.
        if (this.clipArtEntity.getFlip()) {
            this.clipArtEntity.flip();
            flip();
        }
    }

    /**
     * Mirrors only the image, not the handles, by toggling its Y rotation between 0 and 180; each
     * call also toggles the entity's flag.
     */
    public void flip() {
        if (image.getRotationY() == 180.0f)
            image.setRotationY(0.0f);
        else
            image.setRotationY(180.0f);
        clipArtEntity.flip();
    }

    public void disableAll() {
        btndel.setVisibility(View.INVISIBLE);
        btnrot.setVisibility(View.INVISIBLE);
        btnscl.setVisibility(View.INVISIBLE);
        btnedit.setVisibility(View.INVISIBLE);
        btnflip.setVisibility(View.INVISIBLE);
        imgring.setVisibility(View.INVISIBLE);
    }

    public void enableAll() {
        btndel.setVisibility(View.VISIBLE);
        btnrot.setVisibility(View.VISIBLE);
        btnscl.setVisibility(View.VISIBLE);
        btnedit.setVisibility(View.VISIBLE);
        btnflip.setVisibility(View.VISIBLE);
        imgring.setVisibility(View.VISIBLE);
    }

    public void setColor(String color) {
        setColor(Color.parseColor(color));
    }

    /**
     * The drawable must already be set. Each output channel becomes 0.33 times the sum of R, G and
     * B plus the chosen colour's component, with alpha unchanged. Example: grey (100,100,100)
     * tinted with red (255,0,0) gives 99+255, clamped to 255, then 99 and 99.
     */
    public void setColor(int color) {
        // Any previous filter is cleared before the new one is applied.
        image.getDrawable().setColorFilter(null);
        image.getDrawable().setColorFilter(new ColorMatrixColorFilter(new float[]{
                0.33f, 0.33f, 0.33f, 0, Color.red(color),
                0.33f, 0.33f, 0.33f, 0, Color.green(color),
                0.33f, 0.33f, 0.33f, 0, Color.blue(color),
                0f, 0f, 0f, 1f, 0}));


        image.setTag(color);
        // A long click signals the change, and the entity stores the colour as converted by utils.
        layGroup.performLongClick();
        clipArtEntity.setColor(utils.getColor(color));
    }

    /**
     * Stores the bitmap in the entity and shows it after the delayed resize.
     */
    public void setImage(Bitmap bitmap) {
        clipArtEntity.setBitmap(context, bitmap);
        adjustSize(bitmap);
        layGroup.performLongClick();
    }

    public void setFreeze(boolean freeze) {
        this.freeze = freeze;
    }

    /**
     * Maps 0 to 255 onto 0.0 to 1.0; e.g. 128 gives about 0.502.
     */
    public void adjustOpacity(int alpha) {
        adjustOpacity((alpha / 255.0F));
    }

    @SuppressLint("NewApi")
    public void adjustOpacity(float alpha) {
        // Values outside 0 to 1 are ignored, leaving both view and entity unchanged.
        if (alpha < 0.0f || alpha > 1.0f)
            return;
        image.setAlpha(alpha);
        // The entity keeps alpha as an int from 0 to 255, rounded.
        clipArtEntity.setAlpha(Math.round(alpha * 255.0F));
    }

    /**
     * Only fires a long click; the image itself is not changed.
     */
    public void resetImage() {
        layGroup.performLongClick();
    }

    @SuppressLint("NewApi")
    public float getOpacity() {
        return image.getAlpha();
    }

    public int getImageOpacity() {
        return Math.round(image.getAlpha() * 255.0F);
    }

    /**
     * Rotates the whole view, handles included, about its centre and records the angle in the
     * entity.
     */
    public void rotate(float rotation) {
        layGroup.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        layGroup.setRotation(rotation);
        layGroup.invalidate();
        clipArtEntity.setRotation(rotation);
    }

    /**
     * Builds fresh params from pixel sizes. The right and bottom margins are set to minus the
     * padding, and the params are stored in the entity.
     */
    private void setLayoutWH(int width, int height, int margineLeft, int margineTop, float padding) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = width;
        params.height = height;
        params.leftMargin = margineLeft;
        params.topMargin = margineTop;
        params.bottomMargin = params.rightMargin = (int) -padding;
        layGroup.setLayoutParams(params);
        layGroup.invalidate();
        clipArtEntity.setParams(params);
    }

    /**
     * Applies already-computed params, such as ones stored in the entity, to the view and the
     * entity.
     */
    private void setParams(LayoutParams params) {
        layGroup.setLayoutParams(params);
        layGroup.invalidate();
        clipArtEntity.setParams(params);
    }

    public void setOnClipArtListner(ClipArtListner clipArtListner) {
        this.clipArtListner = clipArtListner;
    }

    /**
     * Callbacks for the host; delete and edit pass this view as the argument.
     */
    public interface ClipArtListner {
        public void onDoubleTapped(View view);

        public void onEditClicked(String type, View view);

        public void onSingleTaped(View view);

        public void onClosed(View view);
    }


}
