/*
 * A boolean flag supplied by the host, which the overlay reads on demand through getPositive.
 */
package cn.com.zalrivik.norvarex.listener;

public interface OnPositiveListener {

    boolean getPositive();
}
