/*
 * Lists saved bank cards from ParseMybank.ListBean objects, showing the card name, the bank
 * category name and a masked card number. getView reuses rows through a ViewHolder3 tag, and
 * setList swaps in a new list and redraws.
 */
package com.prinono.pyhstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinono.pyhstudent.Parsepakage.ParseMybank;
import com.prinono.pyhstudent.R;

import java.util.List;

public class MyBankAdapter extends BaseAdapter {
    private List<ParseMybank.ListBean> beanList;
    private LayoutInflater inflater;

    private Context context;

    public MyBankAdapter(Context context, List<ParseMybank.ListBean> beanList) {
        this.beanList = beanList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list by reference, then asks the list view to rebind its rows.
     */
    public void setList(List<ParseMybank.ListBean> list) {
        this.beanList = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives.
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
        ViewHolder3 viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bank_item, null);
            viewHolder = new ViewHolder3();
            viewHolder.text_name = (TextView) convertView.findViewById(R.id.text_name);
            viewHolder.text_bank = (TextView) convertView.findViewById(R.id.text_bank);
            viewHolder.text_banknum = (TextView) convertView.findViewById(R.id.text_banknum);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder3) convertView.getTag();
        }

        viewHolder.text_name.setText(beanList.get(position).getCard_name());
        String bankcardnum = beanList.get(position).getCard_number();
        // Only the last three characters of the card number are kept; for example, a number ending
        // in 5678 becomes 678 and shows as **** **** **** **** 678.
        String subnum = bankcardnum.substring(bankcardnum.length() - 3, bankcardnum.length());
        viewHolder.text_bank.setText(beanList.get(position).getBank_cat_name());
        viewHolder.text_banknum.setText("**** **** **** **** " + subnum);
        return convertView;
    }
}
