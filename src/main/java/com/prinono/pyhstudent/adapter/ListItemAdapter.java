/*
 * Shows a feed of posts, each a JSON string, with one of three row layouts chosen by the post_type
 * field. getItemViewType maps post_type to a view type. getViewTypeCount tells the list there are
 * three kinds, so recycled rows come back with the matching layout. getView inflates or reuses a
 * row, caches its views in the holder for that kind, then binds name, date and images loaded with
 * Picasso. Type 1 rows also show a ten-item menu_content list, type 2 rows a message and type 3
 * rows a picture from img_path.
 */
package com.prinono.pyhstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.JSONUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Map;

public class ListItemAdapter extends BaseAdapter{

    List<String> listBeen;
	Context mContext;
    /**
     * VIEW_TYPE is the number of layouts; the TYPE_ constants are the view-type ids 0 to 2 that
     * the list uses as recycle-pool indexes.
     */
    final int VIEW_TYPE = 3;
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    final int TYPE_3 = 2;
    /**
     * Created in getView the first time a row has to be inflated.
     */
    LayoutInflater inflater;

	/**
	 * Keeps the given list by reference; getCount reads its size directly.
	 */
	public ListItemAdapter(Context context, List<String> list){
        this.listBeen = list;
		mContext=context;
	}

	public void setList(List<String> list) {
		this.listBeen=list;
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

    @Override
    public int getItemViewType(int position) {
        // post_type "1" maps to TYPE_1 (0), "0" to TYPE_2 (1) and "2" to TYPE_3 (2); for example,
        // a post with post_type "0" is drawn with item_leave2.
        int viewType=9999;
        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(listBeen.get(position));
        if (map.get("post_type").equals("1")){
            viewType=TYPE_1;
        }else if (map.get("post_type").equals("0")){
            viewType= TYPE_2;
        }else if (map.get("post_type").equals("2")){
            viewType= TYPE_3;
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderleave1 holder1=null;
		ViewHolderleave2 holder2=null;
        ViewHolderleave3 holder3=null;


        // The type is worked out before inflation, so a new row gets the right layout and a reused
        // row's tag is cast to the matching holder; the JSON is parsed again here for binding.
        int type = getItemViewType(position);
        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(listBeen.get(position));

		// Inflating with parent and false applies the parent's layout parameters without attaching
		// the row, since the list attaches it itself.
		if(convertView==null){
			inflater= LayoutInflater.from(mContext);
			switch (type) {
            case TYPE_1:

				convertView = inflater.inflate(R.layout.item_leave, parent, false);
				holder1 = new ViewHolderleave1();
				holder1.tt_head = (CircleImageView) convertView.findViewById(R.id.tt_head);
				holder1.tt_name = (TextView) convertView.findViewById(R.id.tt_name);
				holder1.tt_date = (TextView) convertView.findViewById(R.id.tt_date);
				holder1.tt_sign = (TextView) convertView.findViewById(R.id.tt_sign);
				holder1.edit_content_list1 = (TextView) convertView.findViewById(R.id.edit_content_list1);
				holder1.edit_content_list2 = (TextView) convertView.findViewById(R.id.edit_content_list2);
				holder1.edit_content_list3 = (TextView) convertView.findViewById(R.id.edit_content_list3);
				holder1.edit_content_list4 = (TextView) convertView.findViewById(R.id.edit_content_list4);
				holder1.edit_content_list5 = (TextView) convertView.findViewById(R.id.edit_content_list5);
				holder1.edit_content_list6 = (TextView) convertView.findViewById(R.id.edit_content_list6);
				holder1.edit_content_list7 = (TextView) convertView.findViewById(R.id.edit_content_list7);
				holder1.edit_content_list8 = (TextView) convertView.findViewById(R.id.edit_content_list8);
				holder1.edit_content_list9 = (TextView) convertView.findViewById(R.id.edit_content_list9);
				holder1.edit_content_list10 = (TextView) convertView.findViewById(R.id.edit_content_list10);
				convertView.setTag(holder1);
                break;
            case TYPE_2:
                convertView = inflater.inflate(R.layout.item_leave2, parent,false);
                holder2 = new ViewHolderleave2();
                holder2.tt_head2 = (CircleImageView) convertView.findViewById(R.id.tt_head2);
                holder2.tt_name2 = (TextView) convertView.findViewById(R.id.tt_name2);
                holder2.tt_date2 = (TextView) convertView.findViewById(R.id.tt_date2);
                holder2.tt_sign2 = (TextView) convertView.findViewById(R.id.tt_sign2);
                convertView.setTag(holder2);
                break;

            case TYPE_3:
                convertView = inflater.inflate(R.layout.item_leave3_layout, parent,false);
                holder3 = new ViewHolderleave3();
                holder3.img_head = (CircleImageView) convertView.findViewById(R.id.img_head);
                holder3.img_name = (TextView) convertView.findViewById(R.id.img_name);
                holder3.img_date = (TextView) convertView.findViewById(R.id.img_date);
                holder3.img_msg = (ImageView) convertView.findViewById(R.id.img_msg);
                convertView.setTag(holder3);
                break;
        }
    }else{
	        // The list only hands back a convertView of the same view type, so the tag holds the
	        // holder class for this type.
	        switch (type) {
            case TYPE_1:
                holder1 = (ViewHolderleave1) convertView.getTag();
                break;
            case TYPE_2:
                holder2 = (ViewHolderleave2) convertView.getTag();
                break;
            case TYPE_3:
                holder3 = (ViewHolderleave3) convertView.getTag();
                break;
		}

		}
        // Binding runs for new and reused rows alike, overwriting what a recycled row showed
        // before.
        switch (type) {
            case TYPE_1:

				// Picasso loads the from_head URL asynchronously into the circular avatar.
				Picasso.with(mContext).load(map.get("from_head")).into(holder1.tt_head);
				holder1.tt_name.setText(map.get("name"));
				holder1.tt_date.setText(map.get("date"));
				// The sign text is cleared for this layout rather than taken from the map.
				holder1.tt_sign.setText("");

				 // menu_content is read as a string list from the raw JSON. The ten text views are
				 // filled in order only when exactly ten entries come back; otherwise they are
				 // left as they were.
				 List<String> stringlist =JSONUtils.getStringList(listBeen.get(position),"menu_content",null);
				 if (stringlist!=null && stringlist.size()==10){
				 holder1.edit_content_list1.setText(stringlist.get(0));
				 holder1.edit_content_list2.setText(stringlist.get(1));
				 holder1.edit_content_list3.setText(stringlist.get(2));
				 holder1.edit_content_list4.setText(stringlist.get(3));
				 holder1.edit_content_list5.setText(stringlist.get(4));
				 holder1.edit_content_list6.setText(stringlist.get(5));
				 holder1.edit_content_list7.setText(stringlist.get(6));
				 holder1.edit_content_list8.setText(stringlist.get(7));
				 holder1.edit_content_list9.setText(stringlist.get(8));
				 holder1.edit_content_list10.setText(stringlist.get(9));
				 }

                break;
            case TYPE_2:
                Picasso.with(mContext).load(map.get("from_head")).into(holder2.tt_head2);
                holder2.tt_name2.setText(map.get("name"));
                holder2.tt_date2.setText(map.get("date"));
                holder2.tt_sign2.setText(map.get("message"));
                break;
            case TYPE_3:
                Picasso.with(mContext).load(map.get("from_head")).into(holder3.img_head);
                holder3.img_name.setText(map.get("name"));
                holder3.img_date.setText(map.get("date"));
                // A second Picasso request loads the post's picture from img_path into img_msg.
                Picasso.with(mContext).load(map.get("img_path")).into(holder3.img_msg);
                break;
        }
		
		return convertView;
	}
	
}
