package com.prinono.pyhstudent.adapter;

import android.widget.TextView;

/**
 * Plain holder of twelve text views for one row of readings, with no behaviour.
 */
class ViewHolder1 {
    public TextView xt_jirou;//肌肉
    public TextView xt_tz;//体重
    public TextView xt_xt;//血糖
    public TextView xt_guge;//骨骼
    public TextView xt_neizang;//内脏
    public TextView xt_rzl;//燃脂率
    public TextView xt_xy;//血压
    public TextView xt_zfl;//脂肪率
    public TextView xt_bmi;//bmi
    public TextView xt_rq;//日期
    public TextView xt_water;//水分
    public TextView xt_kaluli;//卡路里
}
