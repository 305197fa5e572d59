/*
 * Draws a line chart inside a TextView, using each list entry directly as a pixel y position
 * offset by 35. setList stores the list and triggers a redraw, but setMax only stores the two
 * label values, so it should be called before setList or followed by another redraw. Each onDraw
 * pass rebuilds its three paints and then takes one of three branches. A null or empty list shows
 * nothing visible, a single entry shows a dot, and two or more entries show a polyline with dashed
 * guide lines and the max and min labels near the right edge.
 */
package com.prinono.pyhstudent.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.prinono.pyhstudent.R;

import java.util.List;

public class MyZheXianView extends TextView {


    private int width=getWidth();
    private int height=getHeight();

    /**
     * Entries are screen y coordinates, not readings, so larger values draw lower on screen. The x
     * position comes from the index alone.
     */
    private List<Integer> list=null;//集合

    private Paint paint=null;//线条画笔

    private TextPaint textPaint=null;//textview画笔

    private Paint paint2=null;//虚线画笔

    private Paint paint3=null;//写字

    /**
     * max and min are only printed as text and play no part in where anything is drawn.
     */
    private float max=0;//心率最大值

    private float min=0;//心率最小值



    public MyZheXianView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public MyZheXianView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyZheXianView(Context context) {
        this(context, null);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        // Whatever the TextView draws here is then covered by the white fill that follows.
        super.onDraw(canvas);

        //设置一个画布颜色
        canvas.drawColor(Color.WHITE);


        //线条画笔
        paint=new Paint();
        paint.setColor(this.getResources().getColor(R.color.step));
        paint.setStyle(Paint.Style.STROKE);//设置为非填充，空心
        paint.setAntiAlias(true);//抗锯齿
        paint.setStrokeWidth(3);//线条宽度


        //虚线

        paint2=new Paint();
        paint2.setColor(this.getResources().getColor(R.color.date));
        paint2.setStyle(Paint.Style.STROKE);//设置为非填充
        paint2.setAntiAlias(true);//抗锯齿

        paint2.setStrokeWidth(1);//虚线宽度


        paint3=new Paint();
        paint3.setColor(this.getResources().getColor(R.color.date));
        paint3.setStyle(Paint.Style.STROKE);//设置为非填充
        paint3.setAntiAlias(true);//抗锯齿
        paint3.setStrokeWidth(1);
        paint3.setTextSize(20);//字体的大小设置为：20


        // One white point at the origin on the white background leaves the view blank.
        if(list==null || list.size()==0){

            Paint paint_null=new Paint();
            paint_null.setColor(Color.WHITE);
            paint_null.setStyle(Paint.Style.STROKE);
            paint_null.setStrokeWidth(1);
            canvas.drawPoint(0, 0, paint_null);
        }else if (list.size()==1){


            //单点画笔
            Paint paint=new Paint();
            paint.setColor(this.getResources().getColor(R.color.step));
            paint.setStyle(Paint.Style.STROKE);//设置为非填充，空心
            paint.setAntiAlias(true);//抗锯齿
            paint.setStrokeWidth(10);//线条宽度

            canvas.drawPoint(50,list.get(0)+35,paint);

            //画横虚线
            for(int k=0;k<200;k++){
                // 200 dashes, each 5 px long on a 15 px pitch, cover x 0 to 2990; for example, k=2
                // draws from 30 to 35.
                canvas.drawLine(k*15+0,list.get(0)+35,k*15+5,list.get(0)+35,paint2);
            }

            //描画最大值
            canvas.drawText(max+"", getWidth()-65, list.get(0)+35, paint3);



        }else {

            //	绘制折线
            Path path = new Path();
            path.moveTo(50, list.get(0)+35);
            for(int i =1;i<list.size();i++){
                // Points are 30 px apart starting at x 50, so index 3 lands at x 140.
                path.lineTo((i)*30+50, list.get(i)+35);
            }
            canvas.drawPath(path, paint);

            //画横虚线
            for(int k=0;k<200;k++){
                canvas.drawLine(k*15+0,30,k*15+5,30,paint2);
            }
            //求最大值
            int MAX=0;
            // MAX starts at 0, so if every entry is negative the lower guide stays at y 35.
            for(int m=0;m<list.size();m++){
                int heigh =list.get(m);
                if(heigh>MAX){
                    MAX=heigh;
                }
            }


            //在最大值处画横虚线
            for(int k=0;k<200;k++){
                // Since y grows downward, the largest entry is the lowest point on screen, so this
                // guide gets the min label while the fixed guide at y 30 gets the max label, both
                // 65 px from the right edge.
                canvas.drawLine(k*15+0,MAX+35,k*15+5,MAX+35,paint2);
            }

            //绘制最大值
            canvas.drawText(max+"", getWidth()-65, 25, paint3);

            //绘制最小值
            canvas.drawText(min+"", getWidth()-65, MAX+35-5, paint3);
        }

    }

    /**
     * Keeps the caller's list reference, so later changes to that list appear on the next redraw.
     */
    public void setList(List<Integer> list) {
        this.list = list;
        invalidate();
    }

    public void setMax(float max,float min) {
        this.max = max;
        this.min=min;

    }

    public List<Integer> getList() {
        return list;
    }


}
