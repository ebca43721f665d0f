/*
 * Sends a DELETE request for one tag, whose id and token are fixed at construction, and only logs
 * the result. delete and pause differ only in the action value placed in the t query parameter.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import cn.com.norvarex.common.http.HttpRequest;
import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.norvarex.common.http.base.IResponse;
import cn.com.norvarex.common.http.base.Request;
import cn.com.norvarex.common.utils.NorvarexLog;

/**
 * 主播打点移除接口
 */
public class DotRemoveController extends BaseLoadController {
    public static final String DELETE_ACTION = "delete";
    public static final String PAUSE_ACTION = "pause";
    private String url;
    /**
     * Empty until delete or pause runs. Each of them sets it just before sending, so the most
     * recent call decides the action.
     */
    private String action="";
    private String tagId;
    private String token;

    public DotRemoveController(String tagId, String token) {
        url = "https://liveapi.example/api/v1/tags/";
        this.tagId = tagId;
        this.token = token;
    }

    public void delete() {
        action = DotRemoveController.DELETE_ACTION;
        doAction();
    }

    public void pause() {
        NorvarexLog.i("--主播打点暂停--");
        action = DotRemoveController.PAUSE_ACTION;
        doAction();
    }

    private void doAction() {
        // No body is sent. For example, tagId 7, token abc and pause give
        // tags/7?t=pause&token=abc.
        HttpRequest request = HttpRequest.delete(url + tagId + "?t=" + action + "&token=" + token, null);
        loadData(request, new IRequestHandler.RequestHandlerAdapter() {
            @Override
            public void requestFinish(Request request, IResponse response) {
                NorvarexLog.i("--删除主播打点成功--" + response.getString());
            }

            @Override
            public void requestError(Request request, Exception e) {
                // The tagId is logged so a failed removal can be matched to its tag.
                NorvarexLog.i("--删除主播打点失败--" + e.getMessage() + "  tagId=" + tagId);
            }
        });
    }
}
