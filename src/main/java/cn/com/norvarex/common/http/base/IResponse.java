package cn.com.norvarex.common.http.base;

import java.util.List;
import java.util.Map;

/**
 * A server reply. The body is read once, so getString() and getData() can be called any number of
 * times.
 */
public interface IResponse {

    /**
     * True for a 2xx status.
     */
    boolean isSuccess();

    String getString();

    /**
     * The body as an okhttp3.ResponseBody.
     */
    Object getData();

    /**
     * Counts the bytes of the body, not the characters of getString(), so the two differ for
     * multi-byte text.
     */
    long getContentLength();

    /**
     * Reply headers; names are matched without regard to case.
     */
    Map<String, List<String>> getHeaders();
}
