package cn.com.norvarex.common.http.base;

/**
 * Runs requests, each on a background thread, and reports to the request's handler.
 */
public interface IRequestConnect {

    /**
     * handler may be null.
     */
    void connect(Request request, IRequestHandler handler);

    /**
     * Stops the request; its handler hears nothing more.
     */
    void abort(Request request);

    /**
     * Stops every request of this connection.
     */
    void abortAll();

    /**
     * A handler that also hears every request of this connection finish (e.g. to read reply
     * headers); null removes it.
     */
    void setExtraResponsePlugin(IRequestHandler plugin);
}
