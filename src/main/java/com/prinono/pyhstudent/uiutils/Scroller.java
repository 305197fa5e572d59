package com.prinono.pyhstudent.uiutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

/**
 * 刻度尺：放在 HorizontalScrollView 里，一格 30 像素。The first tick (the value set by setNum) sits at
 * half the width of the enclosing scroll view, so with the scroll view at offset 0 it lies under a
 * pointer at the scroll view's centre, and scrolling by n * 30 pixels brings tick n there. By
 * default one tick is 0.1 and every tenth tick is labelled with the whole value; with type "1" one
 * tick is 1. The caller sets the width to the ruler length plus the screen width, which leaves half
 * a screen blank at each end.
 */
public class Scroller extends View {
    private static final int TICK = 30;

    private int num;
    private String type = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Scroller(Context context) {
        super(context);
    }

    public Scroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 刻度尺的起始数值
     */
    public void setNum(int num) {
        this.num = num;
        invalidate();
    }

    /**
     * "1"：一格为 1；其他：一格为 0.1
     */
    public void setType(String type) {
        this.type = type;
        invalidate();
    }

    /**
     * 宽度取调用方在 LayoutParams 里设的像素值：HorizontalScrollView 量子 View 时不限宽度，不这样会量成 0
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        int width = lp != null && lp.width > 0 ? lp.width : getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        int height = getHeight();
        float start = startX();
        paint.setColor(Color.parseColor("#cccccc"));
        paint.setStrokeWidth(density);
        canvas.drawLine(0, 0, getWidth(), 0, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
        boolean whole = "1".equals(type);
        for (int i = 0; start + i * TICK <= getWidth() - start; i++) {
            float x = start + i * TICK;
            float length;
            if (i % 10 == 0) {
                length = height * 0.45f;
                paint.setColor(Color.parseColor("#666666"));
                canvas.drawText(String.valueOf(whole ? num + i : num + i / 10), x, length + paint.getTextSize() + 4 * density, paint);
            } else if (i % 5 == 0) {
                length = height * 0.3f;
                paint.setColor(Color.parseColor("#999999"));
            } else {
                length = height * 0.18f;
                paint.setColor(Color.parseColor("#bbbbbb"));
            }
            canvas.drawLine(x, 0, x, length, paint);
        }
    }

    /**
     * 第一格的位置：外层 HorizontalScrollView 宽度的一半（找不到时用屏幕宽度的一半）
     */
    private float startX() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof HorizontalScrollView)) {
            parent = parent.getParent();
        }
        if (parent != null && ((View) parent).getWidth() > 0) {
            return ((View) parent).getWidth() / 2f;
        }
        return getResources().getDisplayMetrics().widthPixels / 2f;
    }
}
