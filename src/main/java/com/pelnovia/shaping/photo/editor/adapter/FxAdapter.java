/*
 * Shows effect thumbnails from an assets folder as circular images, drawing the selected one
 * larger with an accent border. setpath names the folder and addList supplies the entries; setpath
 * posts no refresh, so it belongs before addList, which does. setSel moves the highlight and
 * rebinds the visible rows.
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

import java.util.ArrayList;
import java.util.List;

public class FxAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    private List<String> items;
    private ImageLoader imageLoader;
    DisplayImageOptions options = Constants.optionsadapter;
    int pos;
    String path;
    int drawableId;


    public FxAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        drawableId= R.drawable.original_icon;
    }

    @Override
    public int getCount() {
        // Reports one row fewer than there are entries, so the last entry of the list is never
        // shown; items is null until addList runs.
        return items.size()-1;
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
            vi = inflater.inflate(R.layout.item_fx_editor, null);
            holder.image = (CircleImageView) vi.findViewById(R.id.iv_back_item);
            vi.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) vi.getTag();

        imageLoader.displayImage("assets://" + this.path + "/"+items.get(position), holder.image, options);
        holder.image.setTag(items.get(position));
        // Size and border are set in both branches because recycled rows carry the previous bind's
        // values. The selected row is 58dp square with the accent border, every other row 45dp
        // with a white border, each converted to pixels by EditActivity.dpToPx.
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
        // The edited params are set back so the view lays itself out again at the new size.
        holder.image.setLayoutParams(params);
        return vi;
    }

    static class ViewHolder {
        public CircleImageView image;
    }

    /**
     * Empties the list in place without posting a refresh; a null list is left untouched.
     */
    public void clear() {
        if(items!=null && items.size()>0)
            items.clear();
    }

    public List<String> getList(){
        return items;
    }

    public void setDrawableId(int drawableId){
        this.drawableId=drawableId;
        notifyDataSetChanged();
    }

    /**
     * A non-empty list is reused and refilled; a null or empty one is replaced by a new ArrayList,
     * so a reference taken earlier from getList stops tracking the adapter. Passing the adapter's
     * own list empties it before the copy.
     */
    public void addList(List<String> items) {
        if(this.items!=null && this.items.size()>0)
            this.items.clear();
        else
            this.items=new ArrayList<>();

        this.items.addAll(items);
        notifyDataSetChanged();
    }
    public String getPath() {
        return path;
    }

    public void setpath(String path) {
        this.path = path;
    }

    public void setSel(int sel) {
        this.pos = sel;
        notifyDataSetChanged();
    }
}
