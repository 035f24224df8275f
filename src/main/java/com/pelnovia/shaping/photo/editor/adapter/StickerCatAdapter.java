/*
 * Shows sticker thumbnails from one assets folder, fixed at construction, as circular images with
 * the selected one drawn larger and accent-bordered. The adapter keeps the very list passed to its
 * constructor, so the caller's changes and this adapter's clear act on the same list. After
 * changing that list from outside, the caller must notify the adapter itself. setSel moves the
 * highlight and refreshes.
 */
package com.pelnovia.shaping.photo.editor.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelnovia.shaping.photo.editor.R;
import com.pelnovia.shaping.photo.editor.activity.EditActivity;
import com.pelnovia.shaping.photo.editor.constants.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class StickerCatAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    private List<String> list;
    private ImageLoader imageLoader;
    DisplayImageOptions options = Constants.optionsadapter;
    int selectedTextColor;
    String[] text;
    /**
     * Defaults to 0, so the first sticker is highlighted until setSel is called.
     */
    int pos;
    String selFolderName;


    public StickerCatAdapter(Context context, List<String> list, String selFolderName, int selectedTextColor) {
        this.context = context;
        this.list=list;
        this.selFolderName=selFolderName;
        this.selectedTextColor=selectedTextColor;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        text=context.getResources().getStringArray(R.array.stickerText);
    }

    @Override
    public int getCount() {
        return list.size();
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
        View vi = convertView;

        if (vi == null) {
            final ViewHolder holder = new ViewHolder();
            vi = inflater.inflate(R.layout.item_stickers_editor, null);
            holder.image = (CircleImageView) vi.findViewById(R.id.iv_back_item);
            vi.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) vi.getTag();

        imageLoader.displayImage("assets://" + selFolderName + "/"+ list.get(position), holder.image, options);
        holder.image.setTag(list.get(position));

        // Size and border are reset in both branches because recycled rows keep the last bind's
        // values. The selected row is 58dp with the accent border, the rest 45dp with a white
        // border.
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        if(pos==position){
            params.width=EditActivity.dpToPx(58,context);
            params.height=EditActivity.dpToPx(58,context);
            holder.image.setBorderColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            params.width=EditActivity.dpToPx(45,context);
            params.height=EditActivity.dpToPx(45,context);
            holder.image.setBorderColor(ContextCompat.getColor(context,R.color.white));
        }
        holder.image.setLayoutParams(params);
        return vi;
    }

    static class ViewHolder {
        public CircleImageView image;
    }

    /**
     * Clears the caller's own list, since the adapter holds that same reference, and posts no
     * refresh.
     */
    public void clear() {
        if(list!=null && list.size()>0)
            list.clear();
    }

    public void setSel(int position){
        this.pos=position;
        notifyDataSetChanged();
    }
}
