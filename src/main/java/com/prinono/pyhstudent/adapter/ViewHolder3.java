/*
 * Holds three text views for one row of bank card details.
 */
package com.prinono.pyhstudent.adapter;

import android.widget.TextView;

class ViewHolder3 {
    public TextView text_bank;//银行卡开户行
    public TextView text_name;//姓名
    public TextView text_banknum;//卡号
}
