/*
 * Shows live-effect thumbnails from an assets folder, each with a text label and a selection
 * overlay. The first entry is labelled as the original and the rest by their index; the selected
 * row gets the overlay, accent text and, unless it is the first row, an extra icon. setpath names
 * the folder and must precede addList, which refreshes; setSel moves the selection and refreshes.
 */
package com.pelnovia.shaping.photo.editor.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnovia.shaping.photo.editor.R;
import com.pelnovia.shaping.photo.editor.constants.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FxLiveAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    private List<String> items;
    private ImageLoader imageLoader;
    DisplayImageOptions options = Constants.optionsadapter;
    int pos;
    String path;
    int drawableId;


    public FxLiveAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        drawableId= R.drawable.original_icon;
    }

    @Override
    public int getCount() {
        // items is null until addList runs, so the adapter must not be bound before then.
        return items.size();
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
            vi = inflater.inflate(R.layout.item_fx_live, null);
            holder.image = (ImageView) vi.findViewById(R.id.iv_back_item);
            holder.select=(ImageView) vi.findViewById(R.id.iv_back_select);
            holder.icon=(ImageView) vi.findViewById(R.id.iv_back_icon);
            holder.text=(TextView) vi.findViewById(R.id.iv_back_text);
            vi.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) vi.getTag();

        imageLoader.displayImage("assets://" + this.path + "/"+items.get(position), holder.image, options);
        holder.image.setTag(items.get(position));

        // Labels come from the position, not the entry name: position 0 reads "Original" and
        // position 3 reads "F3".
        if(position==0)
            holder.text.setText("Original");
        else
            holder.text.setText("F"+position);


        // Each branch sets overlay, icon visibility and text colour, since recycled rows keep what
        // the last bind set. The first row never shows the icon, even when selected; pos starts at
        // 0, so that row is selected until setSel is called.
        if(pos==position){
            if(position==0)
                holder.icon.setVisibility(View.GONE);
            else
                holder.icon.setVisibility(View.VISIBLE);
            holder.text.setTextColor(ContextCompat.getColor(context,R.color.colorAccent));
            holder.select.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.bg_fx_live));
        } else {
            holder.select.setImageDrawable(null);
            holder.icon.setVisibility(View.GONE);
            holder.text.setTextColor(ContextCompat.getColor(context,R.color.white));
        }

        return vi;
    }

    static class ViewHolder {
        public ImageView image,select,icon;
        public TextView text;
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
