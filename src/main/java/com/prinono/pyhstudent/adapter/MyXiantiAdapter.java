/*
 * Lists programmes from ParseXTPL.DataBean objects; each row shows a name, a tip, optional start
 * and end dates and a type label. getView reuses rows through a ViewHolder tag. It hides any date
 * field whose value is "0", formats the others with Date_U and keeps their first ten characters.
 * It colours the row by whether getCurrent returns 1, and changeData swaps in a new list and
 * redraws.
 */
package com.prinono.pyhstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinono.pyhstudent.Parsepakage.ParseXTPL;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.Date_U;

import java.util.List;

public class MyXiantiAdapter extends BaseAdapter {

    private Context context;
    private List<ParseXTPL.DataBean> beanList;
    private LayoutInflater inflater;


    public MyXiantiAdapter(Context context, List<ParseXTPL.DataBean> beanList) {
        this.context = context;
        this.beanList = beanList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list by reference and asks the list view to rebind every visible row.
     */
    public void changeData(List<ParseXTPL.DataBean> beanList) {
        this.beanList = beanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beanList.size();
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


        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.xianti_project_item, null);
            viewHolder = new ViewHolder();
            viewHolder.leaderName = (TextView) convertView.findViewById(R.id.leaderName);
            viewHolder.xt_start = (TextView) convertView.findViewById(R.id.xt_start);
            viewHolder.xt_stop = (TextView) convertView.findViewById(R.id.xt_stop);
            viewHolder.xt_ing = (TextView) convertView.findViewById(R.id.xt_ing);
            viewHolder.start_tt = (TextView) convertView.findViewById(R.id.start_tt);
            viewHolder.stop_ttt = (TextView) convertView.findViewById(R.id.stop_ttt);
            viewHolder.leader = (TextView) convertView.findViewById(R.id.leader);
            viewHolder.xtItem = (TextView) convertView.findViewById(R.id.xt_item);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Date_U date_u = new Date_U();
        String start = null;
        // Start and end dates arrive as strings; the value "0" makes that date and its caption
        // invisible.
        String starttime = beanList.get(position).getStart_date();
        String endtime = beanList.get(position).getEnd_date();

        // INVISIBLE rather than GONE keeps the space, so the row layout does not shift; both
        // branches set visibility because a recycled row may carry the other state.
        if (starttime.equals("0")) {
            viewHolder.xt_start.setVisibility(View.INVISIBLE);
            viewHolder.start_tt.setVisibility(View.INVISIBLE);
        } else {
            // timesOne formats the stored value and substring(0, 10) keeps its first ten
            // characters, so the formatted text must be at least ten long.
            start = date_u.timesOne(starttime);
            viewHolder.xt_start.setText(start.substring(0, 10));
            viewHolder.xt_start.setVisibility(View.VISIBLE);

            viewHolder.start_tt.setVisibility(View.VISIBLE);
        }
        if (endtime.equals("0")) {
            viewHolder.xt_stop.setVisibility(View.INVISIBLE);
            viewHolder.stop_ttt.setVisibility(View.INVISIBLE);
        } else {
            String end = date_u.timesOne(endtime);
            viewHolder.xt_stop.setText(end.substring(0, 10));
            viewHolder.xt_stop.setVisibility(View.VISIBLE);
            viewHolder.stop_ttt.setVisibility(View.VISIBLE);
        }
        viewHolder.leaderName.setText(beanList.get(position).getName());
        viewHolder.xt_ing.setText(beanList.get(position).getTip());
        // getCurrent() == 1 draws the name, tip, caption and type label in settextcolor with the
        // textview_border background. Any other value greys them with slightgray and
        // textview_bordergay, and also greys the date views and their captions.
        if (beanList.get(position).getCurrent() == 1) {
            viewHolder.leaderName.setTextColor(context.getResources().getColor(R.color.settextcolor));
            viewHolder.xt_ing.setTextColor(context.getResources().getColor(R.color.settextcolor));
            viewHolder.leader.setTextColor(context.getResources().getColor(R.color.settextcolor));
            viewHolder.xtItem.setTextColor(context.getResources().getColor(R.color.settextcolor));
            viewHolder.xtItem.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.textview_border));

        } else {
            viewHolder.leaderName.setTextColor(context.getResources().getColor(R.color.slightgray));
            viewHolder.xt_ing.setTextColor(context.getResources().getColor(R.color.slightgray));
            viewHolder.leader.setTextColor(context.getResources().getColor(R.color.slightgray));
            viewHolder.xtItem.setTextColor(context.getResources().getColor(R.color.slightgray));
            viewHolder.xtItem.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.textview_bordergay));
            viewHolder.xt_start.setTextColor(context.getResources().getColor(R.color.slightgray));
            viewHolder.xt_stop.setTextColor(context.getResources().getColor(R.color.slightgray));
            viewHolder.start_tt.setTextColor(context.getResources().getColor(R.color.slightgray));
            viewHolder.stop_ttt.setTextColor(context.getResources().getColor(R.color.slightgray));
        }
        if (beanList.get(position).getStatus().equals("0")) {

        }
        // project_type "1" gives the first label; every other value gives the second.
        if (beanList.get(position).getProject_type().equals("1")) {
            viewHolder.xtItem.setText("纤体");
        } else {
            viewHolder.xtItem.setText("健身");
        }


        return convertView;
    }

}
