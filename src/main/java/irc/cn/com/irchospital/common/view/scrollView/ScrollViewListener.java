/*
 * Callback that receives a MyScrollView along with its new and old x and y scroll offsets.
 */
package irc.cn.com.irchospital.common.view.scrollView;

/**
 * description：监听滑动变化的接口
 */
public interface ScrollViewListener {
    void onScrollChanged(MyScrollView scrollView,
                         int x, int y, int oldx, int oldy);

}
