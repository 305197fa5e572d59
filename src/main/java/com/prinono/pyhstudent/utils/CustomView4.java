/*
 * Draws an analogue clock face whose hands move by counting ticks on a background thread, not by
 * reading the clock again. The constructor reads the current hour, minute and second once and
 * reads the styled colours and border width. After a 1100 ms delay it starts a thread that, once a
 * second, adds 6 degrees to the second angle, carries the overflow into minutes and hours, and
 * calls postInvalidate. onDraw turns ss, mm and hh into line end points around a centre at half
 * the view's width, then draws the twelve numerals in bordColor. Setting detached in
 * onDetachedFromWindow is what ends that thread.
 */
package com.prinono.pyhstudent.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.prinono.pyhstudent.R;

import java.util.Calendar;

public class CustomView4 extends View {
    private int bordColor = Color.parseColor("#FF0000");
    private int pointColor ;
    private int timeColor;
    private int bordWidth ;
    private Paint mPaint;
    Calendar mCalendar;
    int mHour ;
    int mMinuts ;
    int mSecond;

    RectF rectF;
    int r ;
    Context context;



    /**
     * Numeral inset from the rim in pixels: the numerals sit on a circle of radius r minus this
     * value.
     */
    int timeLineB_H = 80;
    /**
     * Subtracted from every hand's radius, so each hand stops this many pixels short of its own r.
     */
    int timeLineS_H = 40;


    /**
     * Horizontal offset used only to place the "12" numeral.
     */
    int timeLineB_W = 16;
    /**
     * Base for the three stroke widths: 2 px for seconds, 5 for minutes and 8 for hours.
     */
    int timeLineS_W = 10;
    /**
     * Second-hand angle in degrees, 6 per second, which the tick thread keeps between 0 and 360.
     */
    int ss;
    int mm;
    /**
     * Hour from Calendar.HOUR, so 0 to 11, wrapped at 12 by the tick loop.
     */
    int hh;
    boolean first = true;
    /**
     * The UI thread writes this in onDetachedFromWindow and the tick thread reads it, and volatile
     * makes the write visible to the loop.
     */
    volatile boolean detached;
    int width;
    int height;
    /**
     * Used for both x and y of the centre, so the face is centred vertically only when height
     * equals width.
     */
    int circleX;


    public   CustomView4(Context context){
        this(context, null);
    }
    public   CustomView4 (Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }
    public   CustomView4 (final Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomView4, defStyleAttr, 0);
        mCalendar = Calendar.getInstance();
         // The time is read only here; after this the hands change only through the tick loop.
         mHour = mCalendar.get(Calendar.HOUR);
         mMinuts = mCalendar.get(Calendar.MINUTE);
         mSecond = mCalendar.get(Calendar.SECOND);
        // Example: 45 seconds gives ss = 270, which points to 9 o'clock.
        ss = mSecond * 6;
        mm = mMinuts;
        hh = mHour;


        // Only attributes actually given are visited, so a missing one keeps its field's initial
        // value: red for the border colour, as in its getter, and 0 for the others.
        final int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int  attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.CustomView4_bordColor:
                    bordColor = a.getColor(attr, Color.parseColor("#FF0000"));
                    break;
                case R.styleable.CustomView4_pointColor:
                    pointColor = a.getColor(attr, Color.parseColor("#FF4081"));
                    break;
                case R.styleable.CustomView4_bordWidth:
                    bordWidth= a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.CustomView4_timeColor:
                    timeColor=a.getColor(attr, Color.parseColor("#FF0000"));
                    break;
                default:break;
            }
        }
        a.recycle();

        mPaint = new Paint();
        // A Handler built with no arguments uses the looper of the constructing thread, so the
        // delayed runnable runs there and only starts the worker thread.
        Handler handler = new Handler();
        //空出时差
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The loop ends once the view is detached, within one tick.
                        while (!detached) {
                            // The wrap is checked before drawing, so ss equals 360 only between
                            // the increment below and the next pass. The carry works like this:
                            // 360 degrees adds a minute, 60 minutes add an hour, and hour 12
                            // becomes 0.
                            if (ss==360){
                                mm++;
                                if (mm==60){
                                    hh++;
                                    if (hh==12){
                                        hh=0;
                                    }
                                    mm=0;
                                }
                                ss=0;
                            }

                                // postInvalidate can be called off the UI thread; it schedules
                                // onDraw on the UI thread.
                                postInvalidate();

                            // An interrupt is only logged and the loop goes on, so the detached
                            // flag is the only thing that ends the loop.
                            try {
                                Thread.sleep(1000);
                            }catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                                // The angle advances after the sleep, so the first frame shows the
                                // start-up second and each later frame shows one second more.
                                ss+=6;
                        }
                    }
                }).start();
            }
        }, 1100);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The tick loop ends after its current sleep. If this runs before the 1100 ms delay has
        // passed, the delayed runnable still starts the thread, which sees the flag and exits at
        // once.
        detached = true;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        circleX = getWidth() / 2;
        // r here is the rim radius inside the border; each hand below recomputes it with its own
        // inset.
        r = circleX - bordWidth;
        mPaint.setStrokeWidth(2);
        mPaint.setStyle(Paint.Style.FILL);    //实心
        // The centre dot uses whatever colour the paint holds: the default black on the first
        // frame, and bordColor left by the numerals on later frames.
        canvas.drawCircle(circleX, circleX, 10, mPaint);
        //秒线
        mPaint.setStrokeWidth(timeLineS_W-8);
        mPaint.setColor(Color.RED);
        // The second hand has length L = circleX - bordWidth - 15 - timeLineS_H. Each 30-degree
        // branch pairs complementary cosines, so all branches work out to x = cx + L·sin(ss) and y
        // = cx - L·cos(ss), measured clockwise from 12.
        r = r - 15;
        if (ss<=30){
            canvas.drawLine(circleX,circleX, (float) (circleX+(r-timeLineS_H)* Math.cos(Math.toRadians(90-ss*1.0))),(float) (circleX-(r-timeLineS_H)* Math.cos(Math.toRadians(ss*1.0))),mPaint);
        }else if (ss<=60){
            canvas.drawLine(circleX,circleX, (float) (circleX+(r-timeLineS_H)* Math.cos(Math.toRadians(60-(ss-30)*1.0))),(float) (circleX-(r-timeLineS_H)* Math.cos(Math.toRadians((ss-30)*1.0+30))),mPaint);
        }else if (ss<=90){
            // Example: ss = 90 takes this branch, giving x = cx + L·cos(0) = cx + L and y = cx -
            // L·cos(90°) = cx, so the hand points to 3.
            canvas.drawLine(circleX,circleX, (float) (circleX+(r-timeLineS_H)* Math.cos(Math.toRadians(30-(ss-60)*1.0))),(float) (circleX-(r-timeLineS_H)* Math.cos(Math.toRadians((ss-60)*1.0+60))),mPaint);
        }else if (ss<=120){
            canvas.drawLine(circleX,circleX, (float) (circleX+(r-timeLineS_H)* Math.cos(Math.toRadians((ss-90)*1.0))),(float) (circleX+(r-timeLineS_H)* Math.cos(Math.toRadians(90-(ss-90)*1.0))),mPaint);
        }else if (ss<=150){
            canvas.drawLine(circleX,circleX, (float) (circleX+(r-timeLineS_H)* Math.cos(Math.toRadians((ss-120)*1.0+30))),(float) (circleX+(r-timeLineS_H)* Math.cos(Math.toRadians(60-(ss-120)*1.0))),mPaint);
        }else if (ss<=180){
            canvas.drawLine(circleX,circleX, (float) (circleX+(r-timeLineS_H)* Math.cos(Math.toRadians((ss-150)*1.0+60))),(float) (circleX+(r-timeLineS_H)* Math.cos(Math.toRadians(30-(ss-150)*1.0))),mPaint);

//              左半圆
        }else if (ss<=210){
            // From 180 degrees on, the sign in front of the x term flips, which moves the hand
            // into the left half.
            canvas.drawLine(circleX,circleX, (float) (circleX-(r-timeLineS_H)* Math.cos(Math.toRadians(90-(ss-180)*1.0))),(float) (circleX+(r-timeLineS_H)* Math.cos(Math.toRadians((ss-180)*1.0))),mPaint);
        }else if (ss<=240){
            canvas.drawLine(circleX,circleX,(float) (circleX-(r-timeLineS_H)* Math.cos((Math.toRadians(60-(ss-210)*1.0)))),(float) (circleX+(r-timeLineS_H)* Math.cos(Math.toRadians((ss-210)*1.0+30))),mPaint);
        }else if (ss<=270){
            canvas.drawLine(circleX,circleX, (float) (circleX-(r-timeLineS_H)* Math.cos(Math.toRadians(30-(ss-240)*1.0))),(float) (circleX+(r-timeLineS_H)* Math.cos(Math.toRadians((ss-240)*1.0+60))),mPaint);
        }else if (ss<=300){
            canvas.drawLine(circleX,circleX, (float) (circleX-(r-timeLineS_H)* Math.cos(Math.toRadians((ss-270)*1.0))),(float) (circleX-(r-timeLineS_H)* Math.cos(Math.toRadians(90-(ss-270)*1.0))),mPaint);
        }else if (ss<=330){
            canvas.drawLine(circleX,circleX, (float) (circleX-(r-timeLineS_H)* Math.cos(Math.toRadians((ss-300)*1.0+30))),(float) (circleX-(r-timeLineS_H)* Math.cos(Math.toRadians(60-(ss-300)*1.0))),mPaint);
        }else if (ss<=360){
            // ss = 360 lands here and gives x = cx and y = cx - L, the same upward line as ss = 0.
            canvas.drawLine(circleX,circleX, (float) (circleX-(r-timeLineS_H)* Math.cos(Math.toRadians((ss-330)*1.0+60))),(float) (circleX-(r-timeLineS_H)* Math.cos(Math.toRadians(30-(ss-330)*1.0))),mPaint);
        }

        //分针
        mPaint.setStrokeWidth(timeLineS_W-5);
        mPaint.setColor(Color.BLACK);
        // The minute hand has length L = circleX - bordWidth - 20 - timeLineS_H. Its angle is mm*6
        // in whole degrees, so it jumps once per minute instead of sweeping.
        r = circleX - bordWidth;
        r = r - 20;
        if (mm <= 5) {
            canvas.drawLine(circleX, circleX, (float) (circleX + (r - timeLineS_H) * Math.cos(Math.toRadians(90 - mm * 6))), (float) (circleX - (r - timeLineS_H) * Math.cos(Math.toRadians(mm * 6))), mPaint);
        } else if (mm <= 10) {
            canvas.drawLine(circleX, circleX, (float) (circleX + (r - timeLineS_H) * Math.cos(Math.toRadians(60 - (mm - 5) * 6))), (float) (circleX - (r - timeLineS_H) * Math.cos(Math.toRadians((mm - 5) * 6+30))), mPaint);
        } else if (mm<=15){
            // Example: mm = 15 gives x = cx + L·cos(0) = cx + L and y = cx - L·cos(90°) = cx,
            // which is 3 o'clock.
            canvas.drawLine(circleX,circleX, (float) (circleX+(r-timeLineS_H)* Math.cos(Math.toRadians(30-(mm-10)*6))),(float) (circleX-(r-timeLineS_H)* Math.cos(Math.toRadians((mm-10)*6+60))),mPaint);
        } else if (mm<=20){
            canvas.drawLine(circleX,circleX, (float) (circleX+(r-timeLineS_H)* Math.cos(Math.toRadians((mm-15)*6))),(float) (circleX+(r-timeLineS_H)* Math.cos(Math.toRadians(90-(mm-15)*6))),mPaint);
        }else if (mm<=25){
            canvas.drawLine(circleX,circleX, (float) (circleX+(r-timeLineS_H)* Math.cos(Math.toRadians((mm-20)*6+30))),(float) (circleX+(r-timeLineS_H)* Math.cos(Math.toRadians(60-(mm-20)*6))),mPaint);
        } else if (mm<=30){
            canvas.drawLine(circleX,circleX, (float) (circleX+(r-timeLineS_H)* Math.cos(Math.toRadians((mm-25)*6+60))),(float) (circleX+(r-timeLineS_H)* Math.cos(Math.toRadians(30-(mm-25)*6))),mPaint);

//              左半圆
        }else if (mm<=35){
            canvas.drawLine(circleX,circleX, (float) (circleX-(r-timeLineS_H)* Math.cos(Math.toRadians(90-(mm-30)*6))),(float) (circleX+(r-timeLineS_H)* Math.cos(Math.toRadians((mm-30)*6))),mPaint);
        }else if (mm<=40){
            canvas.drawLine(circleX,circleX,(float) (circleX-(r-timeLineS_H)* Math.cos((Math.toRadians(60-(mm-35)*6)))),(float) (circleX+(r-timeLineS_H)* Math.cos(Math.toRadians((mm-35)*6+30))),mPaint);
        }else if (mm<=45){
            canvas.drawLine(circleX,circleX, (float) (circleX-(r-timeLineS_H)* Math.cos(Math.toRadians(30-(mm-40)*6))),(float) (circleX+(r-timeLineS_H)* Math.cos(Math.toRadians((mm-40)*6+60))),mPaint);
        }else if (mm<=50){
            canvas.drawLine(circleX,circleX, (float) (circleX-(r-timeLineS_H)* Math.cos(Math.toRadians((mm-45)*6))),(float) (circleX-(r-timeLineS_H)* Math.cos(Math.toRadians(90-(mm-45)*6))),mPaint);
        }else if (mm<=55){
            canvas.drawLine(circleX,circleX, (float) (circleX-(r-timeLineS_H)* Math.cos(Math.toRadians((mm-50)*6+30))),(float) (circleX-(r-timeLineS_H)* Math.cos(Math.toRadians(60-(mm-50)*6))),mPaint);
        }else if (mm<=60){
            // mm equals 60 only between mm++ and its reset in the tick loop. This branch then
            // draws the hand straight up.
            canvas.drawLine(circleX,circleX, (float) (circleX-(r-timeLineS_H)* Math.cos(Math.toRadians((mm-55)*6+60))),(float) (circleX-(r-timeLineS_H)* Math.cos(Math.toRadians(30-(mm-55)*6))),mPaint);
        }

        //时针
        mPaint.setStrokeWidth(timeLineS_W-2);
        mPaint.setColor(Color.BLACK);
        // The hour hand angle is (hh + mm/60f)*30, so the hand moves a fraction of its 30-degree
        // step each minute. Its length is circleX - bordWidth - 60 - timeLineS_H.
        r = circleX - bordWidth;
        r = r - 60;
        if (hh <= 3) {
            canvas.drawLine(circleX, circleX, (float) (circleX + (r - timeLineS_H) * Math.cos(Math.toRadians(90 - (hh + mm /60f)* 30))), (float) (circleX - (r - timeLineS_H) * Math.cos(Math.toRadians((hh + mm / 60f) * 30))), mPaint);
        } else if (hh<=6){
            // Example: hh = 4 and mm = 30 give an angle of (4.5 - 3)*30 = 45, so both terms add
            // L·cos45° and the hand points down-right, toward 4:30.
            canvas.drawLine(circleX,circleX, (float) (circleX+(r-timeLineS_H)* Math.cos(Math.toRadians((hh +mm/60f-3)*30))),(float) (circleX+(r-timeLineS_H)* Math.cos(Math.toRadians(90-(hh+mm/60f-3)*30))),mPaint);
        }else if (hh<=9){
            canvas.drawLine(circleX,circleX, (float) (circleX-(r-timeLineS_H)* Math.cos(Math.toRadians(90-(hh+mm/60f -6)*30))),(float) (circleX+(r-timeLineS_H)* Math.cos(Math.toRadians((hh+mm/60f-6)*30))),mPaint);
        } else if (hh<=12){
            // hh equals 12 only between hh++ and its reset; this branch then gives (12 - 9)*30 =
            // 90 and draws the hand straight up.
            canvas.drawLine(circleX,circleX, (float) (circleX-(r-timeLineS_H)* Math.cos(Math.toRadians((hh+mm/60f-9)*30))),(float) (circleX-(r-timeLineS_H)* Math.cos(Math.toRadians(90-(hh+mm/60f-9)*30))),mPaint);
        }

        // Numerals sit on radius R = circleX - bordWidth - timeLineB_H. Cosines of 30 and 60
        // degrees place 1, 2, 4, 5, 7, 8, 10 and 11, and the fixed pixel offsets shift each
        // label's left baseline point so the glyph sits near its spot.
        r = circleX - bordWidth;
        mPaint.setTextSize(26);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(bordColor);
        canvas.drawText("12", circleX-timeLineB_W,bordWidth+timeLineB_H+30, mPaint);
        canvas.drawText("1", (float) (circleX+(r-timeLineB_H)* Math.cos(Math.toRadians(60F)))-20F, (float) (circleX-(r-timeLineB_H)* Math.cos(Math.toRadians(30F)))+20F, mPaint);
        canvas.drawText("2", (float) (circleX+(r-timeLineB_H)* Math.cos(Math.toRadians(30F)))-20F, (float) (circleX-(r-timeLineB_H)* Math.cos(Math.toRadians(60F)))+20F, mPaint);
        // 3, 6, 9 and 12 use direct offsets instead of trigonometry. "3" and "6" measure from
        // getWidth(), which matches the other numerals only because the centre is half the width.
        canvas.drawText("3", getWidth()-bordWidth-timeLineB_H-20, circleX+10, mPaint);
        canvas.drawText("4", (float) (circleX+(r-timeLineB_H)* Math.cos(Math.toRadians(30F)))-20F, (float) (circleX+(r-timeLineB_H)* Math.cos(Math.toRadians(60F))), mPaint);
        canvas.drawText("5", (float) (circleX+(r-timeLineB_H)* Math.cos(Math.toRadians(60F))-15F), (float) (circleX+(r-timeLineB_H)* Math.cos(Math.toRadians(30F))-5F), mPaint);
        canvas.drawText("6", circleX-10, getWidth()-bordWidth-timeLineB_H-10, mPaint);
        canvas.drawText("7",(float) (circleX-(r-timeLineB_H)* Math.cos(Math.toRadians(60F))), (float) (circleX+(r-timeLineB_H)* Math.cos(Math.toRadians(30F))-10F), mPaint);
        canvas.drawText("8", (float) (circleX-(r-timeLineB_H)* Math.cos(Math.toRadians(30F))+10F), (float) (circleX+(r-timeLineB_H)* Math.cos(Math.toRadians(60F))) +5F, mPaint);
        canvas.drawText("9", bordWidth+timeLineB_H+10, circleX+10, mPaint);
        canvas.drawText("10",(float) (circleX-(r-timeLineB_H)* Math.cos(Math.toRadians(30F))+10F), (float) (circleX-(r-timeLineB_H)* Math.cos(Math.toRadians(60F))+20F), mPaint);
        canvas.drawText("11",(float) (circleX-(r-timeLineB_H)* Math.cos(Math.toRadians(60F))), (float) (circleX-(r-timeLineB_H)* Math.cos(Math.toRadians(30F)))+25F, mPaint);
        
        
    }

}
