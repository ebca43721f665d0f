/*
 * Adapts the request handler so that failures, whether an unsuccessful response or a thrown error,
 * reach the log.
 */
package cn.com.zalrivik.norvarex.httpconnect;

import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.norvarex.common.http.base.IResponse;
import cn.com.norvarex.common.http.base.Request;
import cn.com.norvarex.common.utils.NorvarexLog;

/**
 * Sees every response of the overlay's requests: logs the failed ones.
 */
public class VideoOsIResponse extends IRequestHandler.RequestHandlerAdapter {

    @Override
    public void requestFinish(Request request, IResponse response) {
        // A null response and a successful one are both skipped; the request goes into the message
        // through string concatenation.
        if (response != null && !response.isSuccess()) {
            NorvarexLog.i("videoos request failed: " + request);
        }
    }

    @Override
    public void requestError(Request request, Exception e) {
        // The class name serves as the tag, and the exception is passed whole.
        NorvarexLog.e(VideoOsIResponse.class.getName(), e);
    }
}
