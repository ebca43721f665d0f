/*
 * Callback that receives the result of a successful load.
 */
package cn.com.norvarex.common.interf;

public interface LoadSuccessListener<T> {

    void loadSuccess(T result);
}
