/*
 * Turns a full-size RelativeLayout into one photo cell that shows a plus icon until an image
 * arrives, then shows a gesture image view in its place. An image comes either from a Uri, loaded
 * asynchronously through Universal Image Loader and then written into the cell's image bean, or
 * from a bitmap already held by an image bean passed to setImageBeanEntity. A tap on the icon and
 * a double tap on the image are both forwarded to the ZoomLayoutListner, so that listener has to
 * be set before the user can touch the cell. Both children are attached only after a short delay,
 * once the layout has a width.
 */
package com.pelnovia.shaping.photo.editor.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelnovia.shaping.photo.editor.R;
import com.pelnovia.shaping.photo.editor.utils.ChildViewData;
import com.pelnovia.shaping.photo.editor.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;

public class ZoomLayout extends RelativeLayout implements Serializable {


    private static final long serialVersionUID = 1;
    Bitmap bitmap;
    RelativeLayout layGroup;
    ChildViewData.IMAGEBean imageBean;
    Utils utils;
    Context context;
    public GestureImageview zoomimageVew;
    public ImageView ivPick;
    private ZoomLayoutListner zoomLayoutListner;


    /**
     * The same params object sets both this layout and the image view to MATCH_PARENT;
     * setImageBeanEntity later replaces this layout's params with a fixed size and position.
     */
    public ZoomLayout(final Context context) {
        super(context);
        layGroup = this;
        this.context = context;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        zoomimageVew = new GestureImageview(context);
        zoomimageVew.setScaleType(ImageView.ScaleType.MATRIX);
        // Kept hidden until an image is shown, so only the pick icon is visible in an empty cell.
        zoomimageVew.setVisibility(GONE);
        zoomimageVew.setLayoutParams(params);
        zoomimageVew.onDoubleTapListner(new GestureImageview.onDoubleTap() {

            @Override
            public void gettouchEvent() {

            }

            @Override
            public void getDoubleTapEvent() {
                // Reports this layout's view id so the listener can tell which cell was
                // double-tapped; zoomLayoutListner is used without a null check.
                zoomLayoutListner.onDoubleTapped(getId());
            }
        });
        ivPick = new ImageView(context);
        ivPick.setImageResource(R.drawable.ic_plus);
        ivPick.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // layGroup is this layout, so the listener gets the cell that should receive the
                // picked image.
                zoomLayoutListner.onImagePick(layGroup);

            }
        });
        // Children are added once the layout has been measured, so the pick icon can be sized from its width
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The icon is a square one eighth of the layout's width, so an 800 px wide cell
                // gets a 100 by 100 icon.
                ivPick.setLayoutParams(new LayoutParams(getWidth() / 8, getWidth() / 8));
                addView(zoomimageVew);
                addView(ivPick);
            }
        }, 100);
        setGravity(Gravity.CENTER);
    }



    /**
     * Places the cell absolutely inside its parent RelativeLayout: the WRAP_CONTENT values are
     * overwritten at once by the exact size, and the margins act as the x and y offsets.
     */
    private void setLayoutWH(int width, int height, int x, int y) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = width;
        params.height = height;
        params.leftMargin = x;
        params.topMargin = y;

        setLayoutParams(params);

        invalidate();
    }

    public Bitmap getImage() {
        return bitmap;
    }

    /**
     * Failed and cancelled loads do nothing, so the pick icon stays visible and the cached bitmap
     * is left unchanged.
     */
    public void setImage(Uri imageUri) {
        ImageLoader.getInstance().loadImage(imageUri.toString(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                bitmap = loadedImage;
                // Posting to the view queues the widget changes on the UI thread, whichever thread
                // delivered the completed load.
                zoomimageVew.post(new Runnable() {
                    public void run() {
                        ivPick.setVisibility(View.GONE);
                        zoomimageVew.setVisibility(View.VISIBLE);
                        zoomimageVew.setImageBitmap(bitmap, true);
                        // imageBean is used without a null check, so setImageBeanEntity has to run
                        // before any load completes.
                        imageBean.setBitmap(context, bitmap);
                    }
                });
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Restores a cell from its bean; when the bean holds no bitmap nothing changes and the pick
     * icon stays.
     */
    @SuppressWarnings("deprecation")
    private void setImage() {
        final Bitmap localBitmap = imageBean.getBitmap(context);
        if (localBitmap != null) {
            zoomimageVew.setScaleType(ImageView.ScaleType.MATRIX);
            // The swap from icon to image happens 500 ms later rather than immediately.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    ivPick.setVisibility(View.GONE);
                    zoomimageVew.setVisibility(View.VISIBLE);
                    zoomimageVew.setImageBitmap(localBitmap, true);
                }
            }, 500);
        }
    }

    public ChildViewData.IMAGEBean getImageBeanEntity() {
        return imageBean;
    }

    /**
     * Order matters: the bean is stored first because setImage() reads it, and the cell is sized
     * and positioned before its bitmap is shown.
     */
    public void setImageBeanEntity(ChildViewData.IMAGEBean imageBean) {
        this.imageBean = imageBean;
        Log.d("AddChildImageView", "From height width");
        setLayoutWH(imageBean.getWIDTH(), imageBean.getHEIGHT(), imageBean.getX(), imageBean.getY());

        setImage();
    }

    public void setOnZoomLayoutListner(ZoomLayoutListner zoomLayoutListner) {
        this.zoomLayoutListner = zoomLayoutListner;
    }

    public interface ZoomLayoutListner {

        public void onDoubleTapped(int id);

        public void onImagePick(View layout);

    }

}
