/*
 * Callback that receives a load failure, with an error type chosen by the implementer.
 */
package cn.com.zalrivik.norvarex.listener;

public interface LoadErrorListener<T> {

    void loadError(T error);
}
