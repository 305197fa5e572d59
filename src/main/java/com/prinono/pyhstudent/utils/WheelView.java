/*
 * A ScrollView around one vertical LinearLayout of fixed-height TextViews. Each scroll change
 * recolours the row nearest the middle and, outside a touch, reposts scrollerTask. The task
 * samples scrollY every 50 ms until it stops changing, snaps to a multiple of itemHeight, then
 * selects. Because offset blank rows lead the list, scrollY / itemHeight is the item index
 * directly. onMeasure fixes the height to offset * 2 + 1 rows, and draw paints the two selection
 * lines over the content.
 */
package com.prinono.pyhstudent.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直滚动的一列文字，停下时对齐到最近的一项，中间两条线之间的那一项就是选中项。
 * offset blank rows sit above and below the items, so the wheel shows offset * 2 + 1 rows and the
 * first and last items can reach the middle. When scrolling stops the listener gets the index in
 * the list given to setItems and the item text.
 */
public class WheelView extends ScrollView {
    private LinearLayout views;
    private List<String> items = new ArrayList<>();
    /**
     * setItems reads offset to add padding rows and onMeasure reads it for the height, so set it
     * before setItems.
     */
    private int offset = 1;
    /**
     * Row height in pixels (40dp at init); the rows, the snap positions and the line width all
     * derive from it.
     */
    private int itemHeight;
    private int selectedIndex;
    private OnWheelViewListener onWheelViewListener;
    /**
     * True during a gesture; scroll changes then do not schedule snapping.
     */
    private boolean touching;
    private final Paint linePaint = new Paint();

    /**
     * 滚动停止后检查：位置不再变化时对齐到最近的一项
     */
    private final Runnable scrollerTask = new Runnable() {
        // -1 means no earlier sample; it is reset after settling so the next scroll starts fresh.
        private int lastY = -1;

        @Override
        public void run() {
            int y = getScrollY();
            // Still moving: remember y and check again in 50 ms, until two samples 50 ms apart
            // match.
            if (y != lastY) {
                lastY = y;
                postDelayed(this, 50);
                return;
            }
            lastY = -1;
            // Nearest row: with itemHeight 120, y 250 gives 2.08, rounded to index 2 at 240.
            int index = Math.round((float) y / itemHeight);
            if (y != index * itemHeight) {
                // The snap scroll fires onScrollChanged, which reposts this task; a later run
                // finds y on the row and selects.
                smoothScrollTo(0, index * itemHeight);
                return;
            }
            // select ignores out-of-range indexes, so an empty list reports nothing.
            select(index);
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                context.getResources().getDisplayMetrics());
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
        linePaint.setColor(Color.parseColor("#83cde6"));
        // Line width is 1/20 of the row height, e.g. 6 px for 120 px rows.
        linePaint.setStrokeWidth(itemHeight / 20f);
    }

    /**
     * 选中项上下各留几行
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items = new ArrayList<>(list);
        views.removeAllViews();
        for (int i = 0; i < offset; i++) {
            views.addView(createView(""));
        }
        for (String item : items) {
            views.addView(createView(item));
        }
        for (int i = 0; i < offset; i++) {
            views.addView(createView(""));
        }
        // Highlights the remembered selection on the new rows; the scroll position is left
        // unchanged.
        refreshItemView(selectedIndex);
        requestLayout();
    }

    /**
     * 设置默认选中项（列表中的序号）
     */
    public void setSeletion(final int position) {
        selectedIndex = position;
        refreshItemView(position);
        // The scroll is posted to the message queue; the listener is reached later through
        // onScrollChanged and scrollerTask, not from here.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, position * itemHeight);
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setGravity(Gravity.CENTER);
        tv.setText(item);
        return tv;
    }

    private void refreshItemView(int index) {
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView tv = (TextView) views.getChildAt(i);
            // Child i holds item i - offset, so with offset 1 item 0 is child 1.
            tv.setTextColor(i == index + offset ? Color.parseColor("#0288ce") : Color.parseColor("#bbbbbb"));
        }
    }

    private void select(int index) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        selectedIndex = index;
        refreshItemView(index);
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected(index, items.get(index));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With the padding rows, t / itemHeight rounded is the index of the item in the middle.
        refreshItemView(Math.round((float) t / itemHeight));
        if (!touching) {
            // Removing before posting keeps at most one scrollerTask pending.
            removeCallbacks(scrollerTask);
            post(scrollerTask);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // DOWN and MOVE leave touching true; UP or CANCEL clear it.
        touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        boolean handled = super.onTouchEvent(ev);
        if (!touching) {
            // 手指抬起后等滚动停下再对齐
            removeCallbacks(scrollerTask);
            post(scrollerTask);
        }
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to whole rows, e.g. offset 1 gives three rows of 40dp; width follows
        // the parent's spec.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // 选中区域上下两条线，随滚动位置画在可见区域的中间一行
        float top = getScrollY() + itemHeight * offset;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }
}
