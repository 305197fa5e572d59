/*
 * Every touch goes to the ScaleGestureDetector first; the view then handles one-finger panning
 * itself. Both paths change the shared matrix and end in fixTranslation, which clamps the position
 * and applies the matrix. enable() must be called first; until then touches go to ImageView. The
 * scale type doubles as the zoom state: MATRIX means zoomed.
 */
package com.prinono.pyhstudent.library;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：enable() 之后双指缩放（最多放大 4 倍），放大后单指拖动。The first pinch switches to
 * the image matrix starting from the scale type in use; zooming back to the start size returns to
 * FIT_CENTER, so a ViewPager can page again. While zoomed the parent may not take the touches.
 */
public class PhotoView extends ImageView {
    private static final float MAX_ZOOM = 4f;

    private boolean zoomEnabled;
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final RectF rect = new RectF();
    /**
     * The matrix scale at the start of the first pinch, which is the fitted size; the zoom is kept
     * between this value and four times it.
     */
    private float baseScale;
    private float lastX, lastY;
    private ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 启用缩放
     */
    public void enable() {
        zoomEnabled = true;
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getDrawable() == null) {
                    return false;
                }
                if (getScaleType() != ScaleType.MATRIX) {
                    // Copying the displayed matrix starts the zoom from what the scale type
                    // showed, so the image does not jump. After a return to FIT_CENTER, the next
                    // pinch reloads it here.
                    matrix.set(getImageMatrix());
                    baseScale = currentScale();
                    setScaleType(ScaleType.MATRIX);
                }
                float scale = currentScale();
                // For example, with baseScale 0.5 and scale 1.8, a factor of 1.3 gives 2.34, which
                // is cut to 2.0; at scale 0.6 a factor of 0.5 gives 0.3, which is raised to 0.5.
                float target = Math.max(baseScale, Math.min(baseScale * MAX_ZOOM, scale * detector.getScaleFactor()));
                // Scaling by target / scale around the focus point keeps the spot under the
                // fingers in place.
                matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // The 1% slack lets a float scale that ends near the base size count as unzoomed.
                if (currentScale() <= baseScale * 1.01f) {
                    setScaleType(ScaleType.FIT_CENTER);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        boolean zoomed = getScaleType() == ScaleType.MATRIX;
        // Stops the parent from intercepting while zoomed or while two fingers are down, so a
        // pinch at base size is not taken by the parent.
        getParent().requestDisallowInterceptTouchEvent(zoomed || event.getPointerCount() > 1);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger and no pinch in progress, so a pinch's moves are not
                // also applied as a drag.
                if (zoomed && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    fixTranslation();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 剩下的手指接着拖，不要跳
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
        }
        return true;
    }

    private float currentScale() {
        matrix.getValues(values);
        // Only the X scale is read; postScale here always gets equal X and Y factors, so it stands
        // for both.
        return values[Matrix.MSCALE_X];
    }

    /**
     * 图片比控件小时居中，比控件大时不留空边
     */
    private void fixTranslation() {
        rect.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = 0, dy = 0;
        if (rect.width() <= getWidth()) {
            // For example, a view 1080 wide and an image mapped to 800 wide at left 50 give dx =
            // (1080 - 800) / 2 - 50 = 90.
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            // When the image is wider than the view, an edge is pulled back so no gap shows at the
            // left here, or at the right in the next branch.
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
