/*
 * Callback that receives the new and previous scroll offsets of an ObservableScrollView.
 */
package cn.com.dalsano.zalrivik.norvarex.listener;

import cn.com.dalsano.zalrivik.norvarex.view.ObservableScrollView;

public interface ScrollViewListener {
    //接口_监听接口视图的滚动与更改
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
