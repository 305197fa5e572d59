/*
 * Supplies one cell per bitmap in the list passed to setlist. Each cell is the gradegift layout,
 * inflated once and then reused unchanged when recycled; getView does not put the bitmap into it.
 */
package com.prinono.pyhstudent.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prinono.pyhstudent.R;

import java.util.ArrayList;
import java.util.List;

public class GradeGiftAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount returns 0 before setlist is called. Passing null to setlist would
     * make getCount throw.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();

    public GradeGiftAdapter(Context context) {
        this.context = context;
    }

    public void setlist(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            // Inflated without a parent, so the layout parameters on the root of gradegift are not
            // applied.
            view = View.inflate(context, R.layout.gradegift, null);
        }
        return view;
    }
}
