/*
 * Lists members from JSON strings with avatar and name, and marks any row whose member_id equals
 * the one stored in shared preferences. getView reuses rows through a ViewHolderO tag and parses
 * each row's JSON. It loads head into the circular avatar with Picasso and shows or hides
 * other_session. setList swaps in a new list and redraws.
 */
package com.prinono.pyhstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.JSONUtils;
import com.prinono.pyhstudent.utils.SharePrefUtil;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyotherAdapter extends BaseAdapter {
    /**
     * Starts empty, so the adapter can be attached before setList supplies data.
     */
    private List<String> beanList=new ArrayList<>();
    private LayoutInflater inflater;

    private Context context;

    public MyotherAdapter(Context context) {

        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<String> list) {
        this.beanList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list passed to setList counts as empty here.
        return beanList != null ? beanList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderO viewHolder;
        if (convertView == null) {
            // Inflated without a parent view and reused afterwards through the holder tag.
            convertView = inflater.inflate(R.layout.multi_item_layout, null);
            viewHolder = new ViewHolderO();
            viewHolder.head = (CircleImageView) convertView.findViewById(R.id.head);
            viewHolder.other_name = (TextView) convertView.findViewById(R.id.other_name);
            viewHolder.other_session = (TextView) convertView.findViewById(R.id.other_session);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolderO) convertView.getTag();
        }
        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(beanList.get(position));
        String head=map.get("head");
        String  name=map.get("name");
        String   member_id=map.get("member_id");
        // Picasso loads the head URL asynchronously, so a recycled row may briefly show the
        // previous avatar.
        Picasso.with(context).load(head).into(viewHolder.head);
        viewHolder.other_name.setText(name);
        // The stored member_id defaults to an empty string when absent. Visibility is set in both
        // branches so recycled rows are reset, and only rows whose id matches show other_session.
        if (member_id.equals(SharePrefUtil.getString(context,"member_id",""))){
            viewHolder.other_session.setVisibility(View.VISIBLE);
        }else {
            viewHolder.other_session.setVisibility(View.GONE);
        }
        return convertView;
    }
}
