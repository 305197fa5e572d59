/*
 * Draws a count badge sized to the view: a red circle on the shorter side with the count centred
 * in white; setText stores the count and invalidates so onDraw repaints.
 */
package com.prinono.pyhstudent.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 红点提示：一个红色小圆，中间是白色数字。0 draws nothing; above 99 shows "99+".
 */
public class TipView extends View {
    private int num;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TipView(Context context) {
        super(context);
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置提示的数字
     */
    public void setText(int num) {
        this.num = num;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (num <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // r is half the shorter side, so a 40×30 px view gets a circle of radius 15 centred at
        // (20, 15).
        float r = Math.min(cx, cy);
        paint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, r, paint);
        String text = num > 99 ? "99+" : String.valueOf(num);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // "99+" is the only text longer than two characters and gets 0.8r so it fits inside the
        // circle; one or two digits use 1.2r.
        paint.setTextSize(text.length() > 2 ? r * 0.8f : r * 1.2f);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the text's vertical middle sits on cy.
        canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
