/*
 * Passes each scroll of a horizontal scroll view on to one optional listener, which another view
 * can use to follow the scroll position.
 */
package com.prinono.pyhstudent.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可以监听滚动的 HorizontalScrollView：每次滚动位置变化都把新旧位置交给 OnScrollChanged。
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
    private OnScrollChanged onScrollChanged;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChanged(OnScrollChanged onScrollChanged) {
        this.onScrollChanged = onScrollChanged;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The parent's handling runs first so the view has already moved when the listener is
        // told.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChanged != null) {
            // l and oldl are the new and previous horizontal scroll offsets in pixels; the
            // listener can be set or replaced at any time and null silences it.
            onScrollChanged.onScroll(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChanged {
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
