/*
 * Caches one row's name and signature text views plus its circular head image.
 */
package com.prinono.pyhstudent.adapter;

import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

class ViewHolderO {
    public TextView other_name;//名字
    public CircleImageView head;//头像
    public TextView other_session;//签名
}
