/*
 * Keeps observer lists by action string, and when sendToTarget is called it notifies every
 * observer of that action synchronously, in the order they registered.
 */
package cn.com.norvarex.common.observer;

import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Observers registered by action; sendToTarget calls those of the action at once, on the caller's
 * thread.
 */
public class NorvarexObservable {

    /**
     * The lists are copy-on-write, so sendToTarget iterates a snapshot; an observer that removes
     * itself or adds another while being notified does not disturb the loop.
     */
    private final Map<String, List<NorvarexObserver>> mObservers = new ConcurrentHashMap<>();

    /**
     * Synchronized so that two callers adding the first observer of an action cannot each create a
     * list and lose one; an observer already in the list (by equals) is not added again.
     */
    public synchronized void addObserver(String action, NorvarexObserver observer) {
        if (action == null || observer == null) {
            return;
        }
        List<NorvarexObserver> list = mObservers.get(action);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            mObservers.put(action, list);
        }
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public void removeObserver(String action, NorvarexObserver observer) {
        List<NorvarexObserver> list = action == null ? null : mObservers.get(action);
        if (list != null) {
            list.remove(observer);
        }
    }

    public void sendToTarget(String action, Bundle data) {
        List<NorvarexObserver> list = action == null ? null : mObservers.get(action);
        if (list == null) {
            return;
        }
        for (NorvarexObserver observer : list) {
            observer.notifyChanged(this, action, data);
        }
    }
}
