/*
 * Draws a ring: a full circle in one paint and, over it, an arc in a second paint that starts at
 * 12 o'clock and sweeps clockwise by the number of degrees last passed to updata. Both paints are
 * built once in the constructor and reused on every draw.
 */
package com.prinono.pyhstudent.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.prinono.pyhstudent.R;

public class Myyuan  extends View {
    private Paint paint,paint1;
    private RectF rectF;
    private TextPaint textPaint;
    private float message;
    public Myyuan(Context context) {
        this(context, null);
    }

    public Myyuan(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint=new Paint();
        paint.setColor(getResources().getColor(R.color.lvquan));
        paint.setStrokeWidth(10);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);//空心
         paint1=new Paint();
        paint1.setStrokeWidth(10);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setColor(getResources().getColor(R.color.quan));
        paint1.setAntiAlias(true);
        rectF=new RectF();


    }


    public Myyuan(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is ignored; this constructor builds the same paints as the two-argument
        // one.
        this(context,attrs);
    }
    /**
     * postInvalidate lets this be called off the UI thread. A value of 90 draws a quarter ring and
     * 360 a full one.
     */
    public void updata(float message){
        this.message=message;
        postInvalidate();//刷新数值
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The 10 px inset keeps the 10 px stroke inside the view. The circle's radius follows the
        // width only, so the arc and circle coincide when the view is square.
        rectF.set(10,10,getWidth()-10,getHeight()-10);

        canvas.drawCircle(getWidth()/2, getHeight()/2, getWidth()/2-10, paint1);
        canvas.drawArc(rectF,-90,message,false,paint);
    }
}
