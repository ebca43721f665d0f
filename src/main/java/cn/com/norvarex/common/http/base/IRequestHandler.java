package cn.com.norvarex.common.http.base;

/**
 * Callbacks of one request, made on a background thread.
 */
public interface IRequestHandler {

    void startRequest(Request request);

    /**
     * progress: percent of the reply body read so far.
     */
    void requestProgress(Request request, int progress);

    /**
     * The server replied (any status; see IResponse.isSuccess()).
     */
    void requestFinish(Request request, IResponse response);

    /**
     * No reply after all retries.
     */
    void requestError(Request request, Exception e);

    /**
     * Does nothing on every callback; override the ones needed.
     */
    abstract class RequestHandlerAdapter implements IRequestHandler {

        /**
         * The class is abstract, so even a handler that overrides nothing needs a subclass, often
         * an anonymous one.
         */
        @Override
        public void startRequest(Request request) {
        }

        @Override
        public void requestProgress(Request request, int progress) {
        }

        @Override
        public void requestFinish(Request request, IResponse response) {
        }

        @Override
        public void requestError(Request request, Exception e) {
        }
    }
}
