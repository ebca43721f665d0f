/*
 * Exposes a decorated view and lets callers register listeners for over-scroll offset updates and
 * state changes.
 */
package cn.com.dalsano.zalrivik.norvarex.view.mgprepare;

import android.view.View;

public interface IOverScrollDecor {
    void setOverScrollUpdateListener(IOverScrollUpdateListener listener);

    void setOverScrollStateListener(IOverScrollStateListener listener);

    View getView();
}
