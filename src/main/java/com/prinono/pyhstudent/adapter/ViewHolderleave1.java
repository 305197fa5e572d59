/*
 * Caches one row's views: a circular head image, name, date, signature and ten numbered content
 * text views.
 */
package com.prinono.pyhstudent.adapter;

import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

class ViewHolderleave1 {
    CircleImageView tt_head;
    TextView tt_name;
    TextView tt_date,edit_content_list1,edit_content_list2,edit_content_list3,
            edit_content_list4,edit_content_list5,edit_content_list6,
            edit_content_list7,edit_content_list8,edit_content_list9,
            edit_content_list10,tt_sign;
}
