/*
 * Backs a list of message entries, each held as a JSON string. setList swaps in a new list and
 * redraws. getView inflates or reuses a row and caches its four child views in a ViewHolderinfo
 * tag. It then parses the row's JSON and fills title, time and description, picking title colour
 * and icon from the isread value.
 */
package com.prinono.pyhstudent.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InformationAdapter extends BaseAdapter {
    /**
     * Starts as an empty list, so getCount returns 0 before setList is first called.
     */
    private List<String> listBeen = new ArrayList<>();
    private Context context;

    public InformationAdapter(Context context) {
        this.context = context;
    }


    public void setList(List<String> listBeen) {
        this.listBeen = listBeen;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return listBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * TargetApi covers the View.setBackground calls below, which need API level 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderinfo holder = null;
        // A null convertView means no recycled row is available, so one is inflated and its views
        // are looked up once; reused rows read them back from the tag.
        if (convertView == null) {
            holder = new ViewHolderinfo();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_information_layout, null);
            holder.new_icon = (ImageView) convertView.findViewById(R.id.new_icon);
            holder.tv_titale = (TextView) convertView.findViewById(R.id.tv_titale);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderinfo) convertView.getTag();
        }
        // The row's JSON string is parsed again on every bind; the keys read are time, isread,
        // title and description.
        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(listBeen.get(position));
        String dataString = map.get("time");
        // isread "0" gives the settextcolor title and lable2 icon, "1" gives shadow_bg and labaed;
        // any other value leaves a recycled row's previous styling.
        if (map.get("isread").equals("0")) {
            holder.tv_titale.setTextColor(context.getResources().getColor(R.color.settextcolor));
            holder.new_icon.setBackground(context.getResources().getDrawable(R.drawable.lable2));
        } else if (map.get("isread").equals("1")) {
            holder.tv_titale.setTextColor(context.getResources().getColor(R.color.shadow_bg));
            holder.new_icon.setBackground(context.getResources().getDrawable(R.drawable.labaed));
        }

        holder.tv_titale.setText(map.get("title"));
        holder.tv_time.setText(dataString);
        holder.tv_content.setText(map.get("description"));

        return convertView;
    }


    public class ViewHolderinfo {
        ImageView new_icon;
        TextView tv_titale;
        TextView tv_content;
        TextView tv_time;

    }

}
