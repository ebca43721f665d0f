/*
 * Start, finish and empty callbacks; onEmpty fires when a parsed ads batch has no usable VideoAds.
 */
package cn.com.dalsano.zalrivik.norvarex.entry.listeners;

public interface WedgeListener {
     void onStart();
     void onFinish();
    void onEmpty();
}
