/*
 * Shows a history of body measurement records, each a JSON string parsed into a key/value map per
 * row. getView inflates or reuses an item1 row whose twelve text views are cached in a ViewHolder1
 * tag. It then copies across weight, fat, water, bone, calorie, muscle, visceral fat, blood sugar
 * and blood pressure values, and formats insert_time through Date_U. setList swaps in a new list
 * and redraws.
 */
package com.prinono.pyhstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.Date_U;
import com.prinono.pyhstudent.utils.JSONUtils;

import java.util.List;
import java.util.Map;

public class MyTableAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    private LayoutInflater inflater;

    public MyTableAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<String> mlist) {
        this.list = mlist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so setList(null) clears the table instead of failing here.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 viewHolder;
        // Views are looked up only when a row is first inflated; recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item1, null);
            viewHolder = new ViewHolder1();
            viewHolder.xt_tz = (TextView) convertView.findViewById(R.id.xt_tz);
            viewHolder.xt_rzl = (TextView) convertView.findViewById(R.id.xt_rzl);
            viewHolder.xt_zfl = (TextView) convertView.findViewById(R.id.xt_zfl);
            viewHolder.xt_rq = (TextView) convertView.findViewById(R.id.xt_rq);
            viewHolder.xt_bmi = (TextView) convertView.findViewById(R.id.xt_bmi);
            viewHolder.xt_water = (TextView) convertView.findViewById(R.id.xt_water);
            viewHolder.xt_guge = (TextView) convertView.findViewById(R.id.xt_guge);
            viewHolder.xt_kaluli = (TextView) convertView.findViewById(R.id.xt_kaluli);
            viewHolder.xt_jirou = (TextView) convertView.findViewById(R.id.xt_jirou);
            viewHolder.xt_neizang = (TextView) convertView.findViewById(R.id.xt_neizang);

            viewHolder.xt_xt = (TextView) convertView.findViewById(R.id.xt_xt);
            viewHolder.xt_xy = (TextView) convertView.findViewById(R.id.xt_xy);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder1) convertView.getTag();

        }
        // The JSON string is parsed again on every bind, and each value below is read by its key
        // name.
        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(list.get(position));

        viewHolder.xt_tz.setText(map.get("weight"));
        viewHolder.xt_rzl.setText(map.get("fbn"));
        viewHolder.xt_zfl.setText(map.get("bfp"));
        viewHolder.xt_bmi.setText(map.get("bmi"));
        viewHolder.xt_water.setText(map.get("water"));
        viewHolder.xt_guge.setText(map.get("bones"));
        viewHolder.xt_kaluli.setText(map.get("calorie"));
        viewHolder.xt_jirou.setText(map.get("muscle"));
        viewHolder.xt_neizang.setText(map.get("visceral_fat"));
        viewHolder.xt_xt.setText(map.get("blood_sugar"));
        // Blood pressure is shown as low over high; for example, blood_pressure_low 80 and
        // blood_pressure_high 120 give 80/120.
        viewHolder.xt_xy.setText(map.get("blood_pressure_low") + "/" + map.get("blood_pressure_high"));
        Date_U date_u = new Date_U();
        // A new Date_U is made for every row to turn the stored insert_time into display text.
        viewHolder.xt_rq.setText(date_u.getDateToString(map.get("insert_time")));
        return convertView;
    }
}
