/*
 * setPercent clamps the value and stores it in a volatile field, so onDraw on the UI thread sees
 * the latest value. The ring size, the stroke width and the text size all scale from the shorter
 * side of the view.
 */
package com.prinono.pyhstudent.uiutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 百分比圆环：灰色底环上从顶部顺时针画出 percent% 的彩色弧，中间写 "percent%"。
 * setPercent may be called from any thread; it redraws through postInvalidate.
 */
public class ShowCircleView extends View {
    private volatile int percent;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ShowCircleView(Context context) {
        super(context);
    }

    public ShowCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercent(int percent) {
        // For example, 130 becomes 100 and -5 becomes 0, so the arc never goes past a full circle.
        this.percent = Math.max(0, Math.min(100, percent));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The radius leaves room for half the stroke; for example, size 240 gives a stroke of 20
        // and a radius of 110, so the outer edge of the ring touches the shorter side.
        float r = size / 2 - stroke / 2;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#e6e6e6"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#40c8a0"));
        // Angle 0 is at 3 o'clock and angles grow clockwise, so -90 starts at 12 o'clock; 25
        // percent sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * percent / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#40c8a0"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 5);
        canvas.drawText(percent + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
