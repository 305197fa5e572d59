/*
 * Builds a fresh DatePicker, plus a 24-hour TimePicker when specificTime is set, each time show
 * runs, limited to the start and end calendars parsed in the constructor, and puts them in a
 * ScrollView inside an AlertDialog. Only the positive button reads the pickers, formats them and
 * calls the handler; cancelling calls nothing. showSpecificTime only affects later show calls.
 */
package com.prinono.pyhstudent.utils.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期选择对话框：在起止时间之间选一个日期（可选再选时和分），点"确定"后把结果以
 * "yyyy-MM-dd HH:mm" 交给 ResultHandler。Without the specific time the time part is "00:00".
 * The bounds are "yyyy-MM-dd HH:mm"; month and day may also be written without a leading zero.
 */
public class CustomDatePicker {
    private final Context context;
    private final ResultHandler handler;
    /**
     * Both bounds are fixed at construction; a bound that does not parse throws
     * IllegalArgumentException from the constructor.
     */
    private final Calendar startCalendar = Calendar.getInstance();
    private final Calendar endCalendar = Calendar.getInstance();
    private boolean specificTime;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        startCalendar.setTime(parse(startDate, "yyyy-MM-dd HH:mm"));
        endCalendar.setTime(parse(endDate, "yyyy-MM-dd HH:mm"));
    }

    /**
     * 是否显示时和分
     */
    public void showSpecificTime(boolean show) {
        specificTime = show;
    }

    /**
     * 是否循环滚动。The date picker stops at the start and end dates and never wraps round, which
     * is the behaviour of setIsLoop(false).
     */
    public void setIsLoop(boolean isLoop) {
    }

    /**
     * 打开对话框，初始选中 time（"yyyy-MM-dd"，也可带 " HH:mm"），超出范围时落在最近的边界上
     */
    public void show(String time) {
        Calendar selected = Calendar.getInstance();
        // More than 10 characters after trimming means a time is present: "2018-05-01" is exactly
        // 10 and reads as midnight, "2018-5-1 8:30" reads date and time.
        selected.setTime(parse(time, time.trim().length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd"));

        final DatePicker datePicker = new DatePicker(context);
        datePicker.setMinDate(startCalendar.getTimeInMillis());
        datePicker.setMaxDate(endCalendar.getTimeInMillis());
        if (selected.before(startCalendar)) {
            // Clamping copies the bound's whole instant, so the time picker then starts at the
            // bound's hour and minute.
            selected.setTimeInMillis(startCalendar.getTimeInMillis());
        } else if (selected.after(endCalendar)) {
            selected.setTimeInMillis(endCalendar.getTimeInMillis());
        }
        datePicker.updateDate(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH),
                selected.get(Calendar.DAY_OF_MONTH));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        // Final so the click listener can read it; null stands for no time part and yields 00:00.
        final TimePicker timePicker;
        if (specificTime) {
            timePicker = new TimePicker(context);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(selected.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(selected.get(Calendar.MINUTE));
            layout.addView(timePicker);
        } else {
            timePicker = null;
        }
        // The ScrollView lets the stacked pickers scroll when they are taller than the dialog.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);

        new AlertDialog.Builder(context)
                .setView(scrollView)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int hour = timePicker == null ? 0 : timePicker.getCurrentHour();
                        int minute = timePicker == null ? 0 : timePicker.getCurrentMinute();
                        // DatePicker months are 0-based, hence + 1; Locale.US keeps ASCII digits,
                        // so 2018, month 4, day 1, 9:05 gives "2018-05-01 09:05".
                        handler.handle(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d",
                                datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
                                hour, minute));
                    }
                })
                .show();
    }

    private static Date parse(String text, String pattern) {
        try {
            // A new formatter each call; trimming lets surrounding spaces pass, and text that does
            // not match raises ParseException.
            return new SimpleDateFormat(pattern, Locale.US).parse(text.trim());
        } catch (ParseException e) {
            // Rethrown unchecked, naming the expected pattern and the rejected text.
            throw new IllegalArgumentException("日期格式应为 " + pattern + "：" + text, e);
        }
    }

    /**
     * 选好时间后的回调，time 为 "yyyy-MM-dd HH:mm"
     */
    public interface ResultHandler {
        void handle(String time);
    }
}
