package cn.com.norvarex.common.interf;

import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.norvarex.common.http.base.Request;

/**
 * A loader that runs requests and can cancel them.
 */
public interface ILoadData {

    /**
     * Runs the loader's own request, with no request or handler passed in.
     */
    void loadData();

    void loadData(Request request, IRequestHandler handler);

    void cancel(Request request);

    /**
     * Cancels every request of this loader, unlike cancel(Request).
     */
    void cancel();
}
