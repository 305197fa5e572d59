// Replacement of PullToRefresh (not served), doing the real work: pull to refresh around a real ListView.
// As in the library, the pull header is the ListView's first (unselectable) header row, so item positions
// in the click listeners start at 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected void addLabels(View start, View end) {
        // 标签放进FrameLayout:隐藏时行高为0
        FrameLayout header = new FrameLayout(getContext());
        header.addView(start, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mRefreshableView.addHeaderView(header, null, false);
        FrameLayout footer = new FrameLayout(getContext());
        footer.addView(end, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mRefreshableView.addFooterView(footer, null, false);
    }

    /** 隐藏的头部和底部行高为0,滚到头时不会排出来: 第一个(最后一个)数据行贴着顶部(底部)就算到头 */
    @Override
    protected boolean isReadyForPullStart() {
        View first = mRefreshableView.getChildAt(0);
        return first == null || mRefreshableView.getFirstVisiblePosition() <= 1 && first.getTop() >= mRefreshableView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
        return last == null || mRefreshableView.getLastVisiblePosition() >= mRefreshableView.getCount() - 2
                && last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mRefreshableView.setOnItemLongClickListener(listener);
    }
}
