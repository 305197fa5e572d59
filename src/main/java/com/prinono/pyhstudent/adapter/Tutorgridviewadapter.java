/*
 * Feeds a grid of rounded thumbnails. Each element of photos is a JSON string that getView parses
 * into a key/value map, and the map's img_s entry is loaded into the row's RoundedImageView with
 * Picasso. setlist swaps the whole list and triggers a redraw.
 */
package com.prinono.pyhstudent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.roundedimageview.RoundedImageView;
import com.prinono.pyhstudent.utils.JSONUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tutorgridviewadapter extends BaseAdapter {


    /**
     * item数据源
     */
    private List<String> photos = new ArrayList<>();
    private Context context;

    public Tutorgridviewadapter(Context context, List<String> photos) {
        // The caller's list is kept by reference and replaces the empty default list.
        this.photos = photos;
        this.context = context;
    }

    /**
     * 设置他的数据源
     *
     * @param datas
     */
    public void setlist(List<String> datas) {
        this.photos = datas;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * 显示item的效果
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //First:找到视图
        RoundedImageView mi;
        if (convertView == null) {
            //如果为空，转换视图然后同时绑定界面控件
            convertView = View.inflate(context, R.layout.tutor_details_itembitmap, null);
            mi = (RoundedImageView) convertView.findViewById(R.id.tutor_details_itemgridview_id);
            // The image view itself is the tag, so a recycled row skips findViewById.
            convertView.setTag(mi);
        } else {
            //如果不为空，取控件就可以了
            mi = (RoundedImageView) convertView.getTag();
        }
        // Each element is parsed again on every bind. When a string has no img_s entry, no image
        // is loaded for that row.
        Map<String, String> thumbMap = JSONUtils.parseKeyAndValueToMap(photos.get(position));
        //Second:插入数据
        if (thumbMap.get("img_s") != null) {
            Picasso.with(context).load(thumbMap.get("img_s")).into(mi);
        }
        return convertView;
    }


}
