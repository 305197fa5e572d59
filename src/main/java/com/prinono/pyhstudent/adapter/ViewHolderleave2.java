/*
 * Caches one row's circular head image with its name, date and signature text views.
 */
package com.prinono.pyhstudent.adapter;

import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

class ViewHolderleave2 {
    CircleImageView tt_head2;
    TextView tt_name2;
    TextView tt_date2;
    TextView tt_sign2;
}
