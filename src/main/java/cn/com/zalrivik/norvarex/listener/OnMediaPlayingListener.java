/*
 * Lets the overlay ask the host whether media is playing right now.
 */
package cn.com.zalrivik.norvarex.listener;

public interface OnMediaPlayingListener {

    boolean getMediaPlaying();
}
