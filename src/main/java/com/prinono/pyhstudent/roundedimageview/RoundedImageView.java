/*
 * Clips the canvas to a rounded rectangle over the view's whole bounds before ImageView draws, so
 * everything ImageView draws is clipped.
 */
package com.prinono.pyhstudent.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：图片的四个角裁成圆角，半径为短边的十分之一。
 */
public class RoundedImageView extends ImageView {
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a 300 x 200 view gives a radius of 20.
        float radius = Math.min(getWidth(), getHeight()) / 10f;
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Save and restore limit the clip to this draw call.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
