/*
 * Single no-argument callback, OnClickListener, for a wave event.
 */
package cn.com.dalsano.zalrivik.norvarex.listener;

public interface WaveEventListener {
    void OnClickListener();
}
