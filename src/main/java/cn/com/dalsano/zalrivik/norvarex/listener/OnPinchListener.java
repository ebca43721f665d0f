/*
 * Single no-argument callback for a pinch event.
 */
package cn.com.dalsano.zalrivik.norvarex.listener;

public interface OnPinchListener {

    public void onPinch();
}
