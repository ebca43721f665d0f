package cn.com.norvarex.common.observer;

import android.os.Bundle;

/**
 * One observer may serve several actions; the action argument tells them apart.
 */
public interface NorvarexObserver {

    /**
     * Called on the sender's thread.
     */
    void notifyChanged(NorvarexObservable observable, String action, Bundle data);
}
