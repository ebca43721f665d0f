/*
 * Submits one vote for a tag or an ad tag, and sums option counts. A caller configures an instance
 * first, either with setData, which copies the tag id, multiple and specifyIdx from the message's
 * ball, or with the individual setters. It then adds setIndex and setAds and calls toVote, which
 * posts those fields. Setters called after setData overwrite what it copied, so call order decides
 * what gets sent. Each toVote opens a new connection and only logs the response.
 */
package cn.com.dalsano.zalrivik.norvarex.util;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.http.HttpRequest;
import cn.com.norvarex.common.http.RequestFactory;
import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.norvarex.common.http.base.IResponse;
import cn.com.norvarex.common.http.base.Request;
import cn.com.norvarex.common.utils.NorvarexLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoteUtils {
    private String tagId;
    private AdsOrBallBean voteData;
    private String index;
    private String multiple;
    private boolean isAds;
    private MsgBean msgBean;
    /**
     * Holds "-1" until setData or setSpecifyIdx replaces it.
     */
    private String specifyIdx = "-1";

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }


    public void setData(MsgBean msgBean) {
        this.msgBean = msgBean;
        // The message must carry a ball; otherwise the getMultiple call on the next lines throws
        // NullPointerException.
        this.voteData = msgBean.getBall();
        this.tagId = msgBean.getId();
        this.multiple = String.valueOf(voteData.getMultiple());
        this.specifyIdx = voteData.getSpecifyIdx();
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }

    public void setAds(boolean ads) {
        isAds = ads;
    }

    public void setSpecifyIdx(String specifyIdx) {
        this.specifyIdx = specifyIdx;
    }

    public void toVote() {
        // Votes with a null token, which goes into the params map unchanged.
        toVote(null);
    }

    public void toVote(String token) {
        String url;

        // isAds chooses the adsTags path over the tags path. tagId is concatenated as given, so an
        // unset id becomes the text "null" in the URL.
        url = isAds ? "http://api.service.example" + "/api/v1/adsTags/" + this.tagId + "/vote" :
                "http://api.service.example" + "/api/v1/tags/" + this.tagId + "/vote";

        Map<String, String> params = new HashMap<>();
        params.put("optionIdx", index);
        params.put("multiple", multiple);
        params.put("token", token);
        if ("-1".equals(specifyIdx)) {
            params.put("specifyIdx", specifyIdx);
        }

        HttpRequest request = HttpRequest.post(url, params);
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        // Each call opens a fresh connection rather than reusing a shared one. The handler only
        // logs the response body.
        RequestFactory.initConnect(RequestFactory.HttpPlugin.OK_HTTP, LiveOsManager.sLivePlatform)
                .connect(request, new IRequestHandler.RequestHandlerAdapter() {
                    @Override
                    public void requestFinish(Request request, IResponse response) {
                        NorvarexLog.e("投票成功返回=" + response.getString());
                    }
                });
    }

    public static int getVoteCount(List<QoptionsBean> qoptions) {
        // An empty list gives 0. The int sum wraps on overflow.
        int total = 0;
        int size = qoptions.size();
        for (int i = 0; i < size; i++) {
            total = total + qoptions.get(i).getCount();
        }
        return total;
    }
}
