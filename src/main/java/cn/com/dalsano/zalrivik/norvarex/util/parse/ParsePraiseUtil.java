/*
 * Fetches and updates a praise count for one tag over HTTP and parses the JSON reply into a
 * Praise. getPraiseNum sends a GET and reports through the GetPrasieListener; postPraiseNum sends
 * a POST and reports through the RefreshParise callback. Both go through the inherited loadData,
 * parse the response with parseData and hand the callback to NorvarexUIUtil.runOnUIThread. Each
 * listener must be set with its setter before the matching request is made.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import android.text.TextUtils;

import cn.com.dalsano.zalrivik.norvarex.controller.BaseLoadController;
import cn.com.dalsano.zalrivik.norvarex.domain.manguo.Praise;
import cn.com.norvarex.common.http.HttpRequest;
import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.norvarex.common.http.base.IResponse;
import cn.com.norvarex.common.http.base.Request;
import cn.com.norvarex.common.interf.IParseJson;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ParsePraiseUtil extends BaseLoadController implements IParseJson<Praise, String> {

    /**
     * Forms the tag segment of both request paths.
     */
    private String tagId;
    private GetPrasieListener praiseListener;
    private RefreshParise refreshParise;


    public void setRefreshParse(RefreshParise refreshParise) {
        this.refreshParise = refreshParise;
    }

    public void setPraiseListener(GetPrasieListener praiseListener) {
        this.praiseListener = praiseListener;
    }

    public ParsePraiseUtil(String tagId) {
        this.tagId = tagId;
    }

    public interface GetPrasieListener {
        void loadSuccess(Praise praise);

    }

    public interface RefreshParise {
        void newParse(Praise praise);
    }

    @Override
    public Praise parseData(String content) {
        Praise praise = new Praise();

        // A null or empty body returns an untouched Praise instead of reaching the JSON parser.
        if(TextUtils.isEmpty(content)){
            return praise;
        }

        try {
            JSONObject jsonObject = new JSONObject(content);
            // An absent "praiseNum" reads as 0; malformed JSON leaves the Praise as it was
            // created.
            praise.setPraiseNum(jsonObject.optInt("praiseNum"));
        } catch (JSONException e) {

        }
        return praise;
    }

    public void postPraiseNum() {
        this.loadData(HttpRequest.post("http://liveapi.service.example/api/v1/adsTags/" + tagId + "/praise", null), new IRequestHandler.RequestHandlerAdapter() {
            @Override
            public void requestFinish(Request request, IResponse response) {
                // With no RefreshParise set, the response is neither parsed nor reported.
                if (refreshParise != null) {
                    final Praise praise = parseData(response.getString());
                    NorvarexUIUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshParise.newParse(praise);
                        }
                    });
                }
            }
        });
    }


    /**
     * praiseListener is called without a check, so setPraiseListener must be called before this.
     */
    public void getPraiseNum() {
        this.loadData(HttpRequest.get("http://liveapi.service.example/api/v1/adsTags/" + tagId + "/praise"), new IRequestHandler.RequestHandlerAdapter() {

            @Override
            public void requestFinish(Request request, IResponse response) {
                // praise is final so that the Runnable can capture it.
                final Praise praise = parseData(response.getString());
                NorvarexUIUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        praiseListener.loadSuccess(praise);
                    }
                });
            }
        });
    }
}
