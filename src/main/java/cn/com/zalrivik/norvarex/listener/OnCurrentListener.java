/*
 * Lets the overlay ask the host for the player's current position.
 */
package cn.com.zalrivik.norvarex.listener;

public interface OnCurrentListener {

    long getCurrentPosition();
}
