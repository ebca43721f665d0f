package cn.yc.base.bean;

/**
 * A reply handed to HttpCallListener.onNext: a code and the parsed payload.
 */
public class HttpRespnse<T> {

    public final int code;

    /**
     * The constructor accepts null, and getData returns it unchanged.
     */
    private final T data;

    public HttpRespnse(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
