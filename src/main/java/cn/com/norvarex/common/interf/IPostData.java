package cn.com.norvarex.common.interf;

/**
 * Sends one data object to the server.
 */
public interface IPostData<T> {

    void postData(T data);
}
