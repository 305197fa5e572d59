/*
 * Binds teacher contact rows for a list grouped under initial letters. getView shows a letter
 * header only on the row that getPositionFroAscii reports as the first to carry that row's letter.
 * It also fills in the name, signature, head image, an approval badge and a confirmation label.
 * updateListView replaces the backing list. Outside code also calls getPositionFroAscii to jump to
 * a letter; it returns -1 when no row matches.
 */
package com.prinono.pyhstudent.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinono.pyhstudent.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;
import com.prinono.pyhstudent.utils.UrlConfig;

/**
 * 联系人适配器
 */
public class MyContactAdapter extends BaseAdapter {

    private Context mContext;
    private List<MyCantactModel> list = null;

    public MyContactAdapter(List<MyCantactModel> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<MyCantactModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        final MyCantactModel mContent = list.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.cantact_item, null);
            viewHolder.tvTitle = (TextView) view
                    .findViewById(R.id.title);
            viewHolder.add_tea = (TextView) view.findViewById(R.id.add_tea);
            viewHolder.tvLetter = (TextView) view
                    .findViewById(R.id.catalog);
            viewHolder.sign= (TextView) view
                    .findViewById(R.id.teacher_sign);
            viewHolder.head = (CircleImageView) view
                    .findViewById(R.id.teacher_head);
            viewHolder.tea_comfirm= (ImageView) view.findViewById(R.id.tea_comfirm);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // 根据position获取分类的首字母的char ascii值
        int section = getAsciiForPosition(position);

        // 如果当前位置等于该分类首字母的char的位置 ，则认为是第一次出现

        if (position == getPositionFroAscii(section)) {

            // Example: with letters A, A, B the lookup returns 0 for A and 2 for B. Rows 0 and 2
            // get a header, and row 1 hides it with GONE so it takes no space.
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.tvTitle.setText(this.list.get(position).getName());
        if(list.get(position).getSign()!=null){
            viewHolder.sign.setText(list.get(position).getSign());
        }else {
            // A blank string clears text left behind by a recycled row.
            viewHolder.sign.setText("");
        }
        if(list.get(position).getHead()!=null){
            // The stored head value is appended to UrlConfig.YUMING to form the load address.
            String img = UrlConfig.YUMING + list.get(position).getHead();
            Picasso.with(mContext).load(img).into(viewHolder.head);
        }else {
            // The layout's default head, which also drops a load still pending for the recycled row.
            Picasso.with(mContext).load(R.drawable.head_man_icon).into(viewHolder.head);
        }
        // The badge shows when either approval field equals "1". A null field counts as not
        // approved.
        if ((list.get(position).getApprove_jianshen()!=null&&list.get(position).getApprove_jianshen().equals("1"))||(list.get(position).getApprove_xianti()!=null&&list.get(position).getApprove_xianti().equals("1"))) {
            viewHolder.tea_comfirm.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the badge's space in the row layout.
            viewHolder.tea_comfirm.setVisibility(View.INVISIBLE);
        }
        // The confirmation label shows only for is_queren "1" and is removed from layout
        // otherwise.
        if (list.get(position).getIs_queren().equals("1")){
            viewHolder.add_tea.setVisibility(View.VISIBLE);
        }else {
            viewHolder.add_tea.setVisibility(View.GONE);
        }
        return view;

    }

    /**
     * 根据ListView的当前位置获取分类的首字母的char ascii值
     */
    public int getAsciiForPosition(int position) {
        // Returns the code of the first char of sortLetters, so sortLetters must be non-empty.
        int ascii = list.get(position).getSortLetters().charAt(0);
        return ascii;
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionFroAscii(int ascii) {
        for (int i = 0; i < list.size(); i++) {
            String sortLetters=list.get(i).getSortLetters();
            // Only the row side is upper-cased, so the passed code must be an upper-case letter to
            // match. For example, 'B' (66) matches rows whose letters start with 'b' or 'B'.
            char firstChar = sortLetters.toUpperCase()
                    .charAt(0);
            if (firstChar == ascii) {
                return i;
            }
        }
        // -1 means no row carries that letter, and callers check for it before scrolling.
        return -1;
    }


     /**
      * Per-row view cache, stored as the row view's tag.
      */
     final static class ViewHolder {
        TextView tvLetter,add_tea,sign;
        TextView tvTitle;
        CircleImageView head;
        ImageView tea_comfirm;
    }

}
