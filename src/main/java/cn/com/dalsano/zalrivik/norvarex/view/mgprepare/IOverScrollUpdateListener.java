/*
 * Callback that receives the decor, its current state and the over-scroll offset.
 */
package cn.com.dalsano.zalrivik.norvarex.view.mgprepare;

/**
 * Function: 列表滑动反弹修饰器过渡监听
 */
public interface IOverScrollUpdateListener {
    void onOverScrollUpdate(IOverScrollDecor decor, final int state, final float offset);
}
