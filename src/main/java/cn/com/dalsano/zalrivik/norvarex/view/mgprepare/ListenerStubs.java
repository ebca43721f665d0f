package cn.com.dalsano.zalrivik.norvarex.view.mgprepare;

/**
 * Function: Stub classes for listeners. If you are not interested in all detailed
 * callbacks of these listeners, you may prefer to subclass one of the stub
 * classes instead of directly implementing the interface yourself.
 */

public interface ListenerStubs {
    /**
     * This stub does nothing, so subclasses override only the callbacks they need.
     */
    class OverScrollUpdateListenerStub implements IOverScrollUpdateListener {
        @Override
        public void onOverScrollUpdate(final IOverScrollDecor decor, final int state,
                final float offset) {
// do nothing
        }
    }

    /**
     * This stub does nothing, so a subclass can react to state changes alone.
     */
    class OverScrollStateListenerStub implements IOverScrollStateListener {
        @Override
        public void onOverScrollStateChange(final IOverScrollDecor decor, final int oldState,
                final int newState) {
// do nothing
        }
    }
}
