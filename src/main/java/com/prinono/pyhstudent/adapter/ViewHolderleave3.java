/*
 * Caches one row's circular head image, its name and date text, and a plain image view for a
 * picture.
 */
package com.prinono.pyhstudent.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

class ViewHolderleave3 {
    CircleImageView img_head;
    TextView img_name;
    TextView img_date;
    ImageView img_msg;//图片展示
}
