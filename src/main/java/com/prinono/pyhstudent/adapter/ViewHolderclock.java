/*
 * Caches one row's time label and its on/off switch button.
 */
package com.prinono.pyhstudent.adapter;

import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;

class ViewHolderclock {
    public TextView my_wake;//时间
    public SwitchButton my_setbtn;//开启关闭
}
