package com.pelnovia.shaping.photo.editor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelnovia.shaping.photo.editor.R;
import com.pelnovia.shaping.photo.editor.constants.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class stickerItemsAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    DisplayImageOptions options = Constants.optionsadapter;
    Context context;
    private List<String> items;
    int pos;
    String path;
    public stickerItemsAdapter(Context context){

        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // Before the first addList the list is still null, so the adapter reports zero rows and
        // getView is never asked for one.
        if (items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated only when there is no recycled view, and the holder kept in its tag
        // spares later rows the findViewById lookup.
        if (convertView == null) {
            final ViewHolder holder = new ViewHolder();
            View view = inflater.inflate(R.layout.sticker_item, null);
            holder.image = (ImageView) view.findViewById(R.id.ivSticker);
            view.setTag(holder);
            convertView = view;
        }
        Log.e("Shape Path","assets://"+path+"/"+items.get(position));
        final ViewHolder holder = (ViewHolder)convertView.getTag();
        imageLoader.displayImage("assets://"+path+"/"+items.get(position), holder.image, options,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
        // The file name is stored on the image view's tag, so code holding the view can tell which
        // item it shows.
        holder.image.setTag(items.get(position));
        return convertView;
    }

    static class ViewHolder
    {
        public ImageView image;
    }

    public void clear()
    {
        // The list is emptied in place and stays non-null, but no redraw is requested here.
        if(items!=null && items.size()>0)
            items.clear();
    }
    public List<String> getList(){
        // This is the adapter's own list, not a copy, so the caller's changes show up in the rows.
        return items;
    }

    public void addList(List<String> items)
    {
        // A non-empty list is cleared and reused; a null or empty one is replaced by a new
        // ArrayList, which detaches any list earlier handed out by getList. A null argument makes
        // addAll throw.
        if(this.items!=null && this.items.size()>0)
            this.items.clear();
        else
       this.items = new ArrayList<>();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public String getPath() {
        return path;
    }

    public void setpath(String path) {
        // The folder applies only to rows built after this call; rows already on screen keep their
        // old URI until redrawn.
        this.path = path;
    }

    public void setSel(int pos)
    {
        this.pos = pos;
    }
}
