// Replacement of PullToRefresh (not served), doing the real work: pull to refresh around a real ScrollView.
// Children declared inside it in a layout go into the ScrollView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context, attrs);
        scrollView.setId(View.NO_ID);
        return scrollView;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        mRefreshableView.addView(child, index, params);
    }
}
