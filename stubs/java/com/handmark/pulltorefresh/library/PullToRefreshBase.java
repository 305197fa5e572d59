// Replacement of PullToRefresh (not served), doing the real work: a vertical LinearLayout holding the
// refreshable view. A drag down at its top (or up at its bottom, in BOTH / PULL_FROM_END) past a
// threshold calls the OnRefreshListener2; a label shows the pull, release and refreshing texts.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * A pull here only shows a text label above or below the refreshable view. The library's header or
 * footer slides into view with the finger and then scrolls back. Here the label just becomes
 * visible and, on onRefreshComplete, is hidden again at once.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** 只能下拉刷新(默认) */
        PULL_FROM_START,
        /** 只能上拉 */
        PULL_FROM_END,
        /** 上下都可以 */
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T mRefreshableView;
    private final Label mStartLabel;
    private final Label mEndLabel;
    private final int mTouchSlop;
    private final int mThreshold;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private float mDownY;
    private Label mPulling;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mRefreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        mStartLabel = new Label(context, "下拉刷新");
        mEndLabel = new Label(context, "上拉加载");
        addLabels(mStartLabel.view, mEndLabel.view);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 默认把两个标签放在可刷新控件的上面和下面 */
    protected void addLabels(View start, View end) {
        super.addView(start, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        super.addView(end, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /** 刷新完成,收起标签 */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mPulling = null;
        mStartLabel.hide();
        mEndLabel.hide();
    }

    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final List<Label> labels = includeStart && includeEnd ? Arrays.asList(mStartLabel, mEndLabel)
                : includeStart ? Arrays.asList(mStartLabel)
                : includeEnd ? Arrays.asList(mEndLabel) : Arrays.<Label>asList();
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                for (Label label : labels) {
                    label.pull = pullLabel;
                }
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                for (Label label : labels) {
                    label.refreshing = refreshingLabel;
                }
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                for (Label label : labels) {
                    label.release = releaseLabel;
                }
            }
        };
    }

    /** 可刷新控件已在顶部 */
    protected boolean isReadyForPullStart() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    /** 可刷新控件已在底部 */
    protected boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }

    /** 拉动了dy:在顶部往下拉或在底部往上拉(模式允许时)就开始 */
    private boolean startPull(float dy) {
        if (mRefreshing) {
            return false;
        }
        if (dy > mTouchSlop && mMode != Mode.PULL_FROM_END && isReadyForPullStart()) {
            mPulling = mStartLabel;
        } else if (dy < -mTouchSlop && mMode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
            mPulling = mEndLabel;
        } else {
            return false;
        }
        mPulling.show(mPulling.pull);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = null;
                return false;
            case MotionEvent.ACTION_MOVE:
                return mPulling != null || startPull(ev.getY() - mDownY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = null;
                return !mRefreshing;
            case MotionEvent.ACTION_MOVE:
                if (mPulling != null || startPull(ev.getY() - mDownY)) {
                    boolean far = Math.abs(ev.getY() - mDownY) >= mThreshold;
                    mPulling.show(far ? mPulling.release : mPulling.pull);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mPulling != null && Math.abs(ev.getY() - mDownY) >= mThreshold) {
                    mRefreshing = true;
                    mPulling.show(mPulling.refreshing);
                    if (mListener != null) {
                        if (mPulling == mStartLabel) {
                            mListener.onPullDownToRefresh(this);
                        } else {
                            mListener.onPullUpToRefresh(this);
                        }
                    }
                } else if (mPulling != null) {
                    mPulling.hide();
                    mPulling = null;
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mPulling != null && !mRefreshing) {
                    mPulling.hide();
                    mPulling = null;
                }
                return true;
            default:
                return true;
        }
    }

    /** 头部或底部的提示文字 */
    private static class Label {
        final TextView view;
        CharSequence pull;
        CharSequence release = "放开以刷新";
        CharSequence refreshing = "正在加载中...";

        Label(Context context, CharSequence pull) {
            this.pull = pull;
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(0, padding, 0, padding);
            view.setVisibility(GONE);
        }

        void show(CharSequence text) {
            view.setText(text);
            view.setVisibility(VISIBLE);
        }

        void hide() {
            view.setVisibility(GONE);
        }
    }
}
