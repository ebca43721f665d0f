/*
 * Base class for the request controllers. The constructor creates an OkHttp-backed connection
 * through RequestFactory. loadData(request, handler) passes requests to that connection, and
 * subclasses override the no-argument loadData to build their own requests. cancel() aborts
 * everything through that connection, while cancel(Request) does nothing.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.http.RequestFactory;
import cn.com.norvarex.common.http.base.IRequestConnect;
import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.norvarex.common.http.base.Request;
import cn.com.norvarex.common.interf.ILoadData;

public class BaseLoadController implements ILoadData {
    protected static final String reportTag = BaseLoadController.class.getSimpleName();
    private IRequestConnect mIRequestConnect;

    public BaseLoadController() {
        // Reads LiveOsManager.sLivePlatform at construction, so it must be set before any
        // controller is created.
        mIRequestConnect = RequestFactory.initConnect(RequestFactory.HttpPlugin.OK_HTTP, LiveOsManager.sLivePlatform);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void loadData(Request request, IRequestHandler handler) {
        mIRequestConnect.connect(request, handler);
    }

    @Override
    public void cancel(Request request) {
    }

    @Override
    public void cancel() {
        // Reaches only requests sent through mIRequestConnect.
        mIRequestConnect.abortAll();
    }
}
