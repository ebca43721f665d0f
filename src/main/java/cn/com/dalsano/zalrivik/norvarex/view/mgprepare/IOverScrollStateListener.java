/*
 * Callback that receives the decor together with its previous and new over-scroll state.
 */
package cn.com.dalsano.zalrivik.norvarex.view.mgprepare;

/**
 * Function: 列表滑动反弹修饰器状态改变监听
 */
public interface IOverScrollStateListener {
    void onOverScrollStateChange(final IOverScrollDecor decor, final int oldState, final int newState);
}
