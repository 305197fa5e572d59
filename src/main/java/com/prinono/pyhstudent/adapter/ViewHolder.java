package com.prinono.pyhstudent.adapter;

import android.widget.TextView;

/**
 * Field holder for one row's eight text views, with no behaviour.
 */
class ViewHolder {
    public TextView leader;//角色
    public TextView leaderName;//课程名称
    public TextView xtItem;//工作项目
    public TextView start_tt;//开始时间请假
    public TextView stop_ttt;//开始结束的时间
    public TextView xt_start;//开始打卡
    public TextView xt_stop;//结束的打卡
    public TextView xt_ing;//进行中的打卡
}
