/*
 * Lists font file names as rows that each show the same sample string drawn in that font, loaded
 * from the app's assets. Each bind reads the font folder from a string resource, builds a Typeface
 * from folder plus "/" plus the row's file name, and keeps the file name as the text view's tag so
 * it can be read back from the view.
 */
package com.pelnovia.shaping.photo.editor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnovia.shaping.photo.editor.R;

public class FontAdapter extends BaseAdapter {
    Activity context;
    private String[] items;
    private LayoutInflater inflater;
    int pos;

    public FontAdapter(Activity context, String[] items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.length;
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

        // A row is inflated only when no recycled view is offered; its holder goes into the view's
        // tag so later binds skip the findViewById lookup.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.custom_font_view, null);
            final ViewHolder holder = new ViewHolder();

            holder.txt = (TextView) vi.findViewById(R.id.itemfont);

            vi.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) vi.getTag();
        try {
            // The text is set before the typeface is loaded, so it still shows if the asset can't
            // be opened; the exception is printed and the row keeps whatever typeface it already
            // had.
            holder.txt.setText(context.getResources().getString(R.string.font));
            holder.txt.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.fontfilepath) + "" + "/"+items[position]));
            holder.txt.setTag(items[position]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vi;
    }

    static class ViewHolder {
        TextView txt;
    }

    public void setSel(int sel) {
        this.pos = sel;
    }
}
