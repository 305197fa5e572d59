/*
 * Lists alarm clocks, with each row showing the clock's formatted hour and minute and an on/off
 * switch. Flipping the switch stores the new state through AlarmClockOperate and posts an
 * AlarmClockUpdateEvent on the OttoAppConfig bus. Switching off also cancels the clock's scheduled
 * alarms and its notification. The listener is attached before the switch is set from isOnOff, and
 * its guards compare against isOnOff, so binding a row writes nothing back.
 */
package com.prinono.pyhstudent.adapter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.activity.clockwakeset.AlarmClock;
import com.prinono.pyhstudent.activity.clockwakeset.AlarmClockOperate;
import com.prinono.pyhstudent.activity.clockwakeset.AlarmClockUpdateEvent;
import com.prinono.pyhstudent.activity.clockwakeset.MyUtil;
import com.prinono.pyhstudent.activity.clockwakeset.OttoAppConfig;

import java.util.List;

public class ClockAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * The caller's list itself is kept, not a copy; SetClock swaps in a new list and redraws.
	 */
	private List<AlarmClock> mList;
	public ClockAdapter(Context context, List<AlarmClock> mList) {
		this.mList=mList;
		inflater=LayoutInflater.from(context);
		this.context=context;
	}

	public void SetClock(List<AlarmClock> mList) {
		this.mList = mList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AlarmClock alarmClock= mList.get(position);
		ViewHolderclock holder = null;
		if (convertView == null) {
			// Inflated with no parent, so the layout parameters on the root of clock_item are not
			// applied.
			convertView = inflater.inflate(R.layout.clock_item, null);
			holder = new ViewHolderclock();

			holder.my_wake= (TextView) convertView.findViewById(R.id.my_wake);
			holder.my_setbtn= (SwitchButton)convertView.findViewById(R.id.my_setbtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderclock) convertView.getTag();
		}
		//显示时间
		String time = MyUtil.formatTime(alarmClock.getHour(), alarmClock.getMinute());
		holder.my_wake.setText(time);
        // A final copy so that the listener can reach this row's switch.
        final ViewHolderclock holderclock=holder;
		// Setting a listener replaces the one a recycled row had, so the callback always acts on
		// the alarm at this position.
		holder.my_setbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    holderclock.my_setbtn.setBackColor(ColorStateList.valueOf(context.getResources().getColor(R.color.switchbuttoncolor)));
                    // Acts only when the stored state differs, so a callback caused by setChecked
                    // below with the clock's own state writes nothing.
                    if (!alarmClock.isOnOff()) {
                        updateTab(true);
                    }
                }else {
                    holderclock.my_setbtn.setBackColor(ColorStateList.valueOf(context.getResources().getColor(R.color.shadow_bg)));
                    if (alarmClock.isOnOff()){
                        updateTab(false);
                        MyUtil.cancelAlarmClock(context, alarmClock.getId());
                        // Both scheduled entries are cancelled, the one under the id and the one
                        // under its negative.
                        MyUtil.cancelAlarmClock(context, -alarmClock.getId());
                        // 移掉该通知
                        NotificationManager nm = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        // The notification is cancelled using the clock id as its notification id.
                        nm.cancel(alarmClock.getId());
                    }
                }
            }

            // Stores the on/off state for this clock id, then posts an event so that bus
            // subscribers can refresh.
            private void updateTab(boolean boolState) {
				AlarmClockOperate.getInstance().updateAlarmClock(boolState, alarmClock.getId());
				OttoAppConfig.getInstance().post(new AlarmClockUpdateEvent());
			}
		});
		

        // The colour is also set directly here, because the listener may not run when setChecked
        // leaves the state unchanged.
        boolean identy= alarmClock.isOnOff();
        if (true == identy) {
            holder.my_setbtn.setChecked(true);
            holder.my_setbtn.setBackColor(ColorStateList.valueOf(context.getResources().getColor(R.color.switchbuttoncolor)));
        }else if (false == identy) {
            holder.my_setbtn.setChecked(false);
            holder.my_setbtn.setBackColor(ColorStateList.valueOf(context.getResources().getColor(R.color.shadow_bg)));
        }
        return convertView;
	}
}
