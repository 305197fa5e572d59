/*
 * Draws a smooth curve through a list of pixel points, with a two-tone dot on each point and an
 * optional label above it. The three setters only store their array and call invalidate; onDraw
 * reads all three fields on every pass, so they can be set in any order and a missing or short
 * text or type array only drops labels or falls back to the default colour. onMeasure takes the
 * width from the caller's LayoutParams so the view can be wider than a scrolling parent.
 */
package com.prinono.pyhstudent.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 贝塞尔曲线：一条平滑曲线穿过给定的点，每个点画一个圆点，点的上方写它的数值。
 * setList takes x,y pairs in pixels (x0, y0, x1, y1, ...); setText gives one label per point;
 * setType gives one type per coordinate (type[2 * i] belongs to point i) and picks the point's colour.
 */
public class BezierView extends View {
    /**
     * Point colours picked by colorOf; index 0 is also the line colour and the fallback for any
     * missing or unreadable type.
     */
    private static final int[] TYPE_COLORS = {0xff40c8a0, 0xffff8a3d, 0xff3d9cff, 0xffe85a5a};

    private List<Float> list;
    private String[] text;
    private String[] type;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public BezierView(Context context) {
        this(context, null);
    }

    public BezierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(TYPE_COLORS[0]);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 点的坐标，x 和 y 交替排列
     */
    public void setList(List<Float> list) {
        this.list = list;
        invalidate();
    }

    /**
     * 每个点上方显示的文字
     */
    public void setText(String[] text) {
        this.text = text;
        invalidate();
    }

    /**
     * 每个坐标的类型，决定点的颜色
     */
    public void setType(String[] type) {
        this.type = type;
        invalidate();
    }

    /**
     * 宽度取调用方在 LayoutParams 里设的像素值：HorizontalScrollView 量子 View 时不限宽度，不这样会量成 0
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Only a positive pixel width in LayoutParams is used; MATCH_PARENT and WRAP_CONTENT are
        // negative, so they fall through to the normal default-size rule. Height always follows
        // the parent's spec.
        int width = lp != null && lp.width > 0 ? lp.width : getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fewer than two values is not even one point, so nothing is drawn.
        if (list == null || list.size() < 2) {
            return;
        }
        // An odd trailing value is ignored: five values give two points.
        int count = list.size() / 2;
        path.reset();
        path.moveTo(list.get(0), list.get(1));
        for (int i = 1; i < count; i++) {
            float x0 = list.get(2 * i - 2), y0 = list.get(2 * i - 1);
            float x1 = list.get(2 * i), y1 = list.get(2 * i + 1);
            // Both control points sit at the horizontal midpoint, the first at the start height
            // and the second at the end height, so each segment leaves and arrives level. From
            // (0,100) to (40,20) the controls are (20,100) and (20,20).
            float cx = (x0 + x1) / 2;
            path.cubicTo(cx, y0, cx, y1, x1, y1);
        }
        canvas.drawPath(path, linePaint);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < count; i++) {
            float x = list.get(2 * i), y = list.get(2 * i + 1);
            // Outer dot of radius 4dp in the point's type colour, then a white 2dp dot on top,
            // which leaves a coloured ring.
            pointPaint.setColor(colorOf(i));
            canvas.drawCircle(x, y, 4 * density, pointPaint);
            pointPaint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, 2 * density, pointPaint);
            if (text != null && i < text.length && text[i] != null) {
                // 点太靠上时把文字写在点的下方
                float ty = y - 8 * density;
                // ascent is negative, so ty + ascent is the top of the text; when that is above
                // the view's top, the baseline moves below the point so the text's top sits 8dp
                // under it.
                if (ty + textPaint.ascent() < 0) {
                    ty = y + 8 * density - textPaint.ascent();
                }
                canvas.drawText(text[i], x, ty, textPaint);
            }
        }
    }

    private int colorOf(int point) {
        // Types are read at even indexes only, one per point; point 2 uses type[4].
        if (type == null || 2 * point >= type.length || type[2 * point] == null) {
            return TYPE_COLORS[0];
        }
        try {
            // The absolute value wraps round the four colours: "7" gives index 3 and "-2" gives
            // index 2.
            return TYPE_COLORS[Math.abs(Integer.parseInt(type[2 * point].trim())) % TYPE_COLORS.length];
        } catch (NumberFormatException e) {
            return TYPE_COLORS[0];
        }
    }
}
