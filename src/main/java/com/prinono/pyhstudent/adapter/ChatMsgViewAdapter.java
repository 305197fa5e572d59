/*
 * Renders a list of chat messages, each held as a JSON string, as one of three row layouts: plain
 * text, image, or a table of list entries. getItemViewType parses a row, builds a number from the
 * literal 3 plus the row's post_type and from_type values, picks the layout type from it and
 * stores the number in the messageCode field. getView calls getItemViewType first and then reads
 * messageCode to choose between the left and right halves of the inflated layout, so those two
 * steps must stay in that order. Recycled rows get their view holder back from the view tag, with
 * one recycle pool per type.
 */
package com.prinono.pyhstudent.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.JSONUtils;
import com.squareup.picasso.Picasso;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Map;

/**
 * The adapter keeps the caller's list of JSON strings itself rather than a copy, so the list must
 * be non-null before the first getCount.
 */
public class ChatMsgViewAdapter extends BaseAdapter {
    /**
     * One JSON object per row: element i of this list is row i of the view.
     */
    private List<String> coll;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Must equal the number of distinct values getItemViewType can return (0, 1 and 2), because
     * the recycler keeps one pool of views per type.
     */
    final int ITEMCOUNT = 3;

    /**
     * These double as view-type ids, so they must stay within 0 to ITEMCOUNT minus one.
     */
    final int TYPE_1 = 0, TYPE_2 = 1, TYPE_3 = 2;

    /**
     * The inflater is created once from the context and reused for every row.
     */
    public ChatMsgViewAdapter(Context context, List<String> coll) {
        this.coll = coll;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the backing list and asks the attached list view to redraw from it.
     */
    public void setList(List<String> coll) {
        this.coll = coll;
        notifyDataSetChanged();
    }

    public int getCount() {
        return coll.size();
    }

    public Object getItem(int position) {
        return coll.get(position);
    }

    /**
     * Row ids are positions, so they shift whenever rows are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Kept across calls. A code that matches no case is shown as text, on the left.
     */
    private int viewType = 999;

    /**
     * Written by getItemViewType and read by getView straight after it. The field is shared by all
     * rows, so it holds only the code of the row most recently typed.
     */
    private int messageCode = 0;

    @Override
    public int getItemViewType(int position) {
        // Each call parses the row's JSON, and getView parses the same string once more
        // afterwards.
        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(coll.get(position));
        // message code is "3" followed by post_type and from_type
        String posTag = "3";
        String postType = map.get("post_type");
        String fromTYPE = map.get("from_type");

        // This is string concatenation, not addition. post_type "0" with from_type "2" gives
        // "302", and post_type "2" with from_type "1" gives "321". A missing key adds the text
        // "null", which makes the parse below throw NumberFormatException.
        String codeHelp = posTag + postType + fromTYPE;
        // Any non-digit text in either field also makes parseInt throw, so both values must be
        // digit strings.
        messageCode = Integer.parseInt(codeHelp);
        // 301 to 303 map to text, 321 to 323 to image, and 311 and 332 to the list layout. A
        // multi-digit post_type such as "10" with from_type "1" gives 3101, which falls through to
        // the default.
        switch (messageCode) {
            case 303:
            case 302:
            case 301:
                viewType = TYPE_1;
                break;
            case 323:
            case 322:
            case 321:
                viewType = TYPE_2;
                break;
            case 311:
            case 332:
                viewType = TYPE_3;
                break;
            default:
                viewType = TYPE_1;
                break;
        }
        return viewType;
    }

    /**
     * Tells the recycler how many separate view pools to keep, so a recycled convertView was
     * always built for the same type as the row it now serves.
     */
    @Override
    public int getViewTypeCount() {
        return ITEMCOUNT;
    }

    /**
     * Builds or reuses the row view for its type, then fills in the time, avatar and content, and
     * shows one half of the layout based on messageCode. Each layout holds both a left and a right
     * variant. Visibility is set on every bind, so a recycled view does not keep the half it
     * showed for its previous row.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Runs before this row's type lookup below, so it logs the code left by the previous
        // getItemViewType call.
        Log.i("posi", messageCode + "");
        ViewHoldertext holder_text = null;
        ViewHolderImg holder_img = null;
        ViewHolderCDlist holder_cdlist = null;
        // Must come before any read of messageCode in this method, because this call is what sets
        // it for this position.
        int type = getItemViewType(position);
        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(coll.get(position));
        // A fresh view is inflated, and all its child views are looked up once and stored in a
        // holder that is set as the view's tag.
        if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    holder_text = new ViewHoldertext();
                    // Inflated against the parent for its layout parameters, but with attachToRoot
                    // false, because the list view attaches rows itself.
                    convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, parent, false);
                    holder_text.textleft = (PercentRelativeLayout) convertView
                            .findViewById(R.id.textleft);
                    holder_text.textright = (PercentRelativeLayout) convertView
                            .findViewById(R.id.textright);
                    holder_text.right_userhead = (CircleImageView) convertView
                            .findViewById(R.id.right_userhead);
                    holder_text.textSendTimeright = (TextView) convertView
                            .findViewById(R.id.text_sendtimeright);
                    holder_text.text_chatcontentright = (TextView) convertView
                            .findViewById(R.id.text_chatcontentright);
                    holder_text.left_userhead = (CircleImageView) convertView
                            .findViewById(R.id.left_userhead);
                    holder_text.text_chatcontentleft = (TextView) convertView
                            .findViewById(R.id.text_chatcontentleft);
                    convertView.setTag(holder_text);
                    break;
                case TYPE_2:
                    holder_img = new ViewHolderImg();
                    convertView = mInflater.inflate(R.layout.chatting_item_img_right, parent, false);
                    holder_img.imgleft = (PercentRelativeLayout) convertView
                            .findViewById(R.id.imgleft);
                    holder_img.imgright = (PercentRelativeLayout) convertView
                            .findViewById(R.id.imgright);
                    holder_img.imgr_userhead = (CircleImageView) convertView
                            .findViewById(R.id.imgr_userhead);
                    holder_img.img_chatcontentright = (ImageView) convertView
                            .findViewById(R.id.img_chatcontentright);
                    holder_img.img_sendtimeright = (TextView) convertView
                            .findViewById(R.id.img_sendtimeright);
                    holder_img.imgl_userhead = (CircleImageView) convertView
                            .findViewById(R.id.imgl_userhead);
                    holder_img.img_chatcontentleft = (ImageView) convertView
                            .findViewById(R.id.img_chatcontentleft);
                    convertView.setTag(holder_img);
                    break;
                case TYPE_3:
                    holder_cdlist = new ViewHolderCDlist();
                    convertView = mInflater.inflate(R.layout.chatting_item_msg_list_right, parent, false);
                    holder_cdlist.list_left = (PercentRelativeLayout) convertView
                            .findViewById(R.id.list_left);
                    holder_cdlist.list_right = (PercentRelativeLayout) convertView
                            .findViewById(R.id.list_right);
                    holder_cdlist.cd_userhead = (CircleImageView) convertView
                            .findViewById(R.id.cd_userhead);
                    holder_cdlist.cdSendTime = (TextView) convertView
                            .findViewById(R.id.cd_sendtime);
                    holder_cdlist.content_list1 = (TextView) convertView
                            .findViewById(R.id.content_list1);
                    holder_cdlist.content_list2 = (TextView) convertView
                            .findViewById(R.id.content_list2);
                    holder_cdlist.content_list3 = (TextView) convertView
                            .findViewById(R.id.content_list3);
                    holder_cdlist.content_list4 = (TextView) convertView
                            .findViewById(R.id.content_list4);
                    holder_cdlist.content_list5 = (TextView) convertView
                            .findViewById(R.id.content_list5);
                    holder_cdlist.content_list6 = (TextView) convertView
                            .findViewById(R.id.content_list6);
                    holder_cdlist.content_list7 = (TextView) convertView
                            .findViewById(R.id.content_list7);
                    holder_cdlist.content_list8 = (TextView) convertView
                            .findViewById(R.id.content_list8);
                    holder_cdlist.content_list9 = (TextView) convertView
                            .findViewById(R.id.content_list9);
                    holder_cdlist.content_list10 = (TextView) convertView
                            .findViewById(R.id.content_list10);
                    holder_cdlist.xt_userhead = (CircleImageView) convertView
                            .findViewById(R.id.xt_userhead);
                    holder_cdlist.rqq = (TextView) convertView
                            .findViewById(R.id.rqq);
                    holder_cdlist.rqh = (TextView) convertView
                            .findViewById(R.id.rqh);
                    holder_cdlist.tzq = (TextView) convertView
                            .findViewById(R.id.tzq);
                    holder_cdlist.tzh = (TextView) convertView
                            .findViewById(R.id.tzh);
                    holder_cdlist.rzlq = (TextView) convertView
                            .findViewById(R.id.rzlq);
                    holder_cdlist.rzlh = (TextView) convertView
                            .findViewById(R.id.rzlh);
                    holder_cdlist.zflq = (TextView) convertView
                            .findViewById(R.id.zflq);
                    holder_cdlist.zflh = (TextView) convertView
                            .findViewById(R.id.zflh);
                    holder_cdlist.bmiq = (TextView) convertView
                            .findViewById(R.id.bmiq);
                    holder_cdlist.bmih = (TextView) convertView
                            .findViewById(R.id.bmih);
                    holder_cdlist.sfq = (TextView) convertView
                            .findViewById(R.id.sfq);
                    holder_cdlist.sfh = (TextView) convertView
                            .findViewById(R.id.sfh);
                    holder_cdlist.ggq = (TextView) convertView
                            .findViewById(R.id.ggq);
                    holder_cdlist.ggh = (TextView) convertView
                            .findViewById(R.id.ggh);
                    holder_cdlist.kllq = (TextView) convertView
                            .findViewById(R.id.kllq);
                    holder_cdlist.kllh = (TextView) convertView
                            .findViewById(R.id.kllh);
                    holder_cdlist.jrq = (TextView) convertView
                            .findViewById(R.id.jrq);
                    holder_cdlist.jrh = (TextView) convertView
                            .findViewById(R.id.jrh);
                    holder_cdlist.nzzfq = (TextView) convertView
                            .findViewById(R.id.nzzfq);
                    holder_cdlist.nzzfh = (TextView) convertView
                            .findViewById(R.id.nzzfh);
                    holder_cdlist.xtq = (TextView) convertView
                            .findViewById(R.id.xtq);
                    holder_cdlist.xth = (TextView) convertView
                            .findViewById(R.id.xth);
                    holder_cdlist.xyq = (TextView) convertView
                            .findViewById(R.id.xyq);
                    holder_cdlist.xyh = (TextView) convertView
                            .findViewById(R.id.xyh);

                    holder_cdlist.dbtz = (TextView) convertView
                            .findViewById(R.id.dbtz);
                    holder_cdlist.dbrzl = (TextView) convertView
                            .findViewById(R.id.dbrzl);
                    holder_cdlist.dbzfl = (TextView) convertView
                            .findViewById(R.id.dbzfl);
                    holder_cdlist.dbbmi = (TextView) convertView
                            .findViewById(R.id.dbbmi);
                    holder_cdlist.dbsf = (TextView) convertView
                            .findViewById(R.id.dbsf);
                    holder_cdlist.dbgg = (TextView) convertView
                            .findViewById(R.id.dbgg);
                    holder_cdlist.dbkll = (TextView) convertView
                            .findViewById(R.id.dbkll);
                    holder_cdlist.dbjr = (TextView) convertView
                            .findViewById(R.id.dbjr);
                    // The holder field dbnzzf is bound to the view whose id is dbnz.
                    holder_cdlist.dbnzzf = (TextView) convertView
                            .findViewById(R.id.dbnz);
                    holder_cdlist.dbxt = (TextView) convertView
                            .findViewById(R.id.dbxt);
                    holder_cdlist.dbxy = (TextView) convertView
                            .findViewById(R.id.dbxy);

                    // The tag lets the recycled path below skip every findViewById.
                    convertView.setTag(holder_cdlist);
                    break;
            }
        } else {
            // The cast matches only because the recycler hands back a view from the same type
            // pool, which depends on getViewTypeCount agreeing with the types returned above.
            switch (type) {
                case TYPE_1:
                    holder_text = (ViewHoldertext) convertView.getTag();
                    break;
                case TYPE_2:
                    holder_img = (ViewHolderImg) convertView.getTag();
                    break;
                case TYPE_3:
                    holder_cdlist = (ViewHolderCDlist) convertView.getTag();
                    break;
            }
        }

        // Binding runs on every call, for new and recycled views alike, so each field written here
        // is overwritten with this row's values.
        switch (type) {
            case TYPE_1:
                // last_time goes into the single time view that both halves share.
                holder_text.textSendTimeright.setText(map.get("last_time"));
                // 302 and 303 show the right half, and 301 and any unknown code the left.
                if (messageCode==302||messageCode==303){
                    // Hiding the other half is needed on each bind, since a recycled view may have
                    // shown the opposite side.
                    holder_text.textleft.setVisibility(View.GONE);
                    holder_text.textright.setVisibility(View.VISIBLE);
                    // Picasso loads the head URL into the avatar view in the background.
                    Picasso.with(context).load(map.get("head")).into(holder_text.right_userhead);
                    holder_text.text_chatcontentright.setText(map.get("message"));
                }else {
                    holder_text.textleft.setVisibility(View.VISIBLE);
                    holder_text.textright.setVisibility(View.GONE);
                    Picasso.with(context).load(map.get("head")).into(holder_text.left_userhead);
                    holder_text.text_chatcontentleft.setText(map.get("message"));
                }
                break;


            case TYPE_2:
                holder_img.img_sendtimeright.setText(map.get("last_time"));
                // 322 and 323 show the right half with the avatar and the picture from img_path.
                // 321 shows the left half.
                if (messageCode==322||messageCode==323){
                    holder_img.imgleft.setVisibility(View.GONE);
                    holder_img.imgright.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(map.get("head")).into(holder_img.imgr_userhead);
                    Picasso.with(context).load(map.get("img_path")).into(holder_img.img_chatcontentright);
                }else if (messageCode==321){
                    holder_img.imgleft.setVisibility(View.VISIBLE);
                    holder_img.imgright.setVisibility(View.GONE);
                    Picasso.with(context).load(map.get("head")).into(holder_img.imgl_userhead);
                    Picasso.with(context).load(map.get("img_path")).into(holder_img.img_chatcontentleft);
                }
                break;

            case TYPE_3:
                holder_cdlist.cdSendTime.setText(map.get("last_time"));
                // Type 3 is chosen only for 311 and 332, so exactly one branch below runs. 311
                // fills the right-hand list of ten entries, and 332 fills the left-hand table.
                if (messageCode == 311) {
                    holder_cdlist.list_left.setVisibility(View.GONE);
                    holder_cdlist.list_right.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(map.get("head")).into(holder_cdlist.cd_userhead);
                    // The nested menu_content array is read from the raw JSON string, not from the
                    // flat map parsed above.
                    List<String> list_candan = JSONUtils.getStringList(coll.get(position), "menu_content", null);
                    // Entries are written only when there are exactly ten. With a missing array or
                    // any other length, the ten text views keep their earlier text, which on a
                    // recycled view belongs to another row.
                    if (list_candan != null && list_candan.size() == 10) {
                        holder_cdlist.content_list1.setText(list_candan.get(0));
                        holder_cdlist.content_list2.setText(list_candan.get(1));
                        holder_cdlist.content_list3.setText(list_candan.get(2));
                        holder_cdlist.content_list4.setText(list_candan.get(3));
                        holder_cdlist.content_list5.setText(list_candan.get(4));
                        holder_cdlist.content_list6.setText(list_candan.get(5));
                        holder_cdlist.content_list7.setText(list_candan.get(6));
                        holder_cdlist.content_list8.setText(list_candan.get(7));
                        holder_cdlist.content_list9.setText(list_candan.get(8));
                        holder_cdlist.content_list10.setText(list_candan.get(9));
                    }
                } else if (messageCode == 332) {
                    holder_cdlist.list_left.setVisibility(View.VISIBLE);
                    holder_cdlist.list_right.setVisibility(View.GONE);
                    Picasso.with(context).load(map.get("head")).into(holder_cdlist.xt_userhead);

                    // Three nested arrays of twelve values each fill the table. xianti_today goes
                    // to the views ending in h, xianti_yesterday to those ending in q, and
                    // xianti_duibi to the views starting with db.
                    List<String> list_today = JSONUtils.getStringList(coll.get(position), "xianti_today", null);
                    List<String> list_yes = JSONUtils.getStringList(coll.get(position), "xianti_yesterday", null);
                    List<String> list_db = JSONUtils.getStringList(coll.get(position), "xianti_duibi", null);

                    // Indexes 0 to 11 map in order to rq, tz, rzl, zfl, bmi, sf, gg, kll, jr,
                    // nzzf, xt and xy. A list of any other length leaves these views unchanged.
                    if (list_today != null && list_today.size() == 12) {
                        holder_cdlist.rqh.setText(list_today.get(0));
                        holder_cdlist.tzh.setText(list_today.get(1));
                        holder_cdlist.rzlh.setText(list_today.get(2));
                        holder_cdlist.zflh.setText(list_today.get(3));
                        holder_cdlist.bmih.setText(list_today.get(4));
                        holder_cdlist.sfh.setText(list_today.get(5));
                        holder_cdlist.ggh.setText(list_today.get(6));
                        holder_cdlist.kllh.setText(list_today.get(7));
                        holder_cdlist.jrh.setText(list_today.get(8));
                        holder_cdlist.nzzfh.setText(list_today.get(9));
                        holder_cdlist.xth.setText(list_today.get(10));
                        holder_cdlist.xyh.setText(list_today.get(11));
                    }
                    if (list_yes != null && list_yes.size() == 12) {
                        holder_cdlist.rqq.setText(list_yes.get(0));
                        holder_cdlist.tzq.setText(list_yes.get(1));
                        holder_cdlist.rzlq.setText(list_yes.get(2));
                        holder_cdlist.zflq.setText(list_yes.get(3));
                        holder_cdlist.bmiq.setText(list_yes.get(4));
                        holder_cdlist.sfq.setText(list_yes.get(5));
                        holder_cdlist.ggq.setText(list_yes.get(6));
                        holder_cdlist.kllq.setText(list_yes.get(7));
                        holder_cdlist.jrq.setText(list_yes.get(8));
                        holder_cdlist.nzzfq.setText(list_yes.get(9));
                        holder_cdlist.xtq.setText(list_yes.get(10));
                        holder_cdlist.xyq.setText(list_yes.get(11));
                    }

                    // Index 0 of this list is not shown. Indexes 1 to 11 go to the eleven db
                    // views, starting with dbtz.
                    if (list_db != null && list_db.size() == 12) {
                        holder_cdlist.dbtz.setText(list_db.get(1));
                        holder_cdlist.dbrzl.setText(list_db.get(2));
                        holder_cdlist.dbzfl.setText(list_db.get(3));
                        holder_cdlist.dbbmi.setText(list_db.get(4));
                        holder_cdlist.dbsf.setText(list_db.get(5));
                        holder_cdlist.dbgg.setText(list_db.get(6));
                        holder_cdlist.dbkll.setText(list_db.get(7));
                        holder_cdlist.dbjr.setText(list_db.get(8));
                        holder_cdlist.dbnzzf.setText(list_db.get(9));
                        holder_cdlist.dbxt.setText(list_db.get(10));
                        holder_cdlist.dbxy.setText(list_db.get(11));
                    }

                }
                break;
        }
        // Returns the view that carries the holder tag, so the next recycle of this view finds
        // that holder.
        return convertView;
    }

    /**
     * Holder for the text layout: both halves, their avatars and message views, plus the one
     * send-time view.
     */
    static class ViewHoldertext {
        public PercentRelativeLayout textleft, textright;
        public CircleImageView right_userhead, left_userhead;
        public TextView textSendTimeright,
                text_chatcontentright, text_chatcontentleft;
    }

    /**
     * Holder for the image layout. The image view fields are private, but the enclosing adapter
     * can still reach them, as Java allows for nested classes.
     */
    static class ViewHolderImg {
        public PercentRelativeLayout imgleft, imgright;
        public CircleImageView imgr_userhead, imgl_userhead;
        private ImageView img_chatcontentright, img_chatcontentleft;
        public TextView img_sendtimeright;
    }

    /**
     * Holder for the list layout: ten entry views for the right half, q and h view pairs for
     * twelve table rows on the left, and eleven db views filled from the third array.
     */
    static class ViewHolderCDlist {
        public PercentRelativeLayout list_left, list_right;
        public CircleImageView cd_userhead, xt_userhead;
        public TextView cdSendTime, content_list1, content_list2, content_list3, content_list4, content_list5, content_list6, content_list7, content_list8, content_list9, content_list10,
                rqq, rqh, tzq, tzh, rzlq, rzlh, zflq, zflh, bmiq, bmih, sfq, sfh, ggq, ggh, kllq, kllh, jrq, jrh, nzzfq, nzzfh, xtq, xth, xyq, xyh;
        public TextView dbtz, dbrzl, dbzfl, dbbmi, dbsf, dbgg, dbkll, dbjr, dbnzzf, dbxt, dbxy;

    }
}
