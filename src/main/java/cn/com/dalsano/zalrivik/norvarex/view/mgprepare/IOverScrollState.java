package cn.com.dalsano.zalrivik.norvarex.view.mgprepare;

/**
 * Function: 列表滑动反弹修饰器状态监听
 */
public interface IOverScrollState {
    /**
     * state when the view is in default state
     */
    int STATE_IDLE = 0;

    /**
     * state where the user is currently dragging the view from the start side
     */
    int STATE_DRAG_START_SIDE = 1;

    /**
     * state where the user is currently dragging the view from the end side
     */
    int STATE_DRAG_END_SIDE = 2;

    /**
     * state where the view is currently animated back to the idle state
     */
    int STATE_BOUNCE_BACK = 3;
}
