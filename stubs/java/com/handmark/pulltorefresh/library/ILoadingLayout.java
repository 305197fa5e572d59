// Replacement of PullToRefresh (not served), doing the real work: the texts the pull header/footer shows.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    /** 刚拉动时显示 */
    void setPullLabel(CharSequence pullLabel);

    /** 刷新时显示 */
    void setRefreshingLabel(CharSequence refreshingLabel);

    /** 拉过一定距离、松手即刷新时显示 */
    void setReleaseLabel(CharSequence releaseLabel);
}
