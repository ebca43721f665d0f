/*
 * Casts one vote on a tag. Call the setters first to supply the context, vote id, option index,
 * count and listener, then call postData. postData checks a local preference record and fails at
 * once with code 1 if this vote id was already used. Otherwise it posts to the tag vote endpoint
 * through BaseLoadController.loadData. When the request finishes, it records the vote locally and
 * reports success on the UI thread.
 */
package cn.com.dalsano.zalrivik.norvarex.util;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.controller.BaseLoadController;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.VoteListener;
import cn.com.dalsano.zalrivik.norvarex.url.UrlContent;
import cn.com.dalsano.zalrivik.norvarex.util.mangguo.PreferenceMgVoteUtil;
import cn.com.norvarex.common.http.HttpRequest;
import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.norvarex.common.http.base.IResponse;
import cn.com.norvarex.common.http.base.Request;
import cn.com.norvarex.common.interf.IPostData;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.HashMap;

public class PandaVoteUtil extends BaseLoadController implements IPostData<Void> {

    private Context context;
    private VoteListener voteListener;
    private String voteId;
    /**
     * Option index sent as optionIdx; 0, the first option, if setIndex is never called. count
     * likewise defaults to 0.
     */
    private int index = 0;
    private int count;

    public void setContext(Context context) {
        this.context = context;
    }

    //案例投票
    public void setVoteListener(VoteListener voteListener) {


        this.voteListener = voteListener;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void postData(Void v) {
        String url;
        HashMap<String, String> body;

        if (PreferenceMgVoteUtil.isPandaVoted(context, voteId)) {

            if (voteListener != null) {
                voteListener.voteFailed(voteId, 1, "抱歉，您已经投过票");
            }
            return;
        }

        // For voteId "abc" this gives LIVE_HOST + "tags/abc/vote". A null voteId would be appended
        // as the text "null".
        url = UrlContent.LIVE_VOTE_OPTION + voteId + "/vote";

        body = new HashMap<>();

        // Body values are strings, so the ints are concatenated onto "": index 2 is sent as "2".
        // "multiple" is always "1".
        body.put(UrlContent.BODY_VOTE_OPTION_INDEX, "" + index);
        body.put(UrlContent.BODY_VOTE_MULTIPLE, "1");

        body.put("count", "" + count);

        HttpRequest request = HttpRequest.post(url, body);
        HashMap<String, String> head = new HashMap<>();
        head.put("Accept", "application/json");
        // The response contents are not read; reaching requestFinish counts as success.
        loadData(request, new IRequestHandler.RequestHandlerAdapter() {
            @Override
            public void requestFinish(Request request, IResponse response) {
                // Posting to the UI thread lets the listener update views, and it runs the
                // preference write and the callback in that order. The local record therefore
                // exists before voteSuccess fires.
                NorvarexUIUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        //更新
                        PreferenceMgVoteUtil.pandaVoted(context, voteId);
                        if (voteListener != null) {
                            voteListener.voteSuccess(voteId);
                        }
                    }
                });
            }
        });
    }
}
