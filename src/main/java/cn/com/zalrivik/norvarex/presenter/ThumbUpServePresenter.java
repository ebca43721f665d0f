/*
 * Sends a vote for one option of a flow node as a signed POST and shows the returned count in the
 * given view. One LinkedHashMap of flowId, nodeId, optionId and utctime is both signed into the
 * token header and sent as the request parameters, so the signed values and the sent values cannot
 * differ. A non-empty successful response is parsed on the UI thread, where only the chosen
 * option's count is stored under "VideoOsVote" + flowId + option and displayed. A request error
 * shows the stored count plus one instead.
 */
package cn.com.zalrivik.norvarex.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.norvarex.common.http.HttpRequest;
import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.norvarex.common.http.base.IResponse;
import cn.com.norvarex.common.http.base.Request;
import cn.com.norvarex.common.utils.NorvarexMD5Util;
import cn.com.norvarex.common.utils.NorvarexMapUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.zalrivik.norvarex.model.ILocationModel;
import cn.com.zalrivik.norvarex.url.UrlConfig;
import cn.com.zalrivik.norvarex.utils.PreferenceUtils;
import cn.com.zalrivik.norvarex.utils.UnixUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThumbUpServePresenter extends NetworkPresenter {

    public ThumbUpServePresenter(Context context, ILocationModel locationModel) {
        super(context, locationModel);
    }

    /**
     * Only the parent setup runs; votes go through the five-argument connect.
     */
    @Override
    public void connect() {
        super.connect();

    }

    /**
     * optionsId[pos] is read at once, so pos must be a valid index into optionsId.
     */
    public void connect(final View v, final String flowId, String nodeId, final String[] optionsId, final int pos) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("flowId", flowId);
        params.put("nodeId", nodeId);
        params.put("optionId", optionsId[pos]);
        params.put("utctime", String.valueOf(UnixUtil.getUnix(mContext)));

        String token = NorvarexMD5Util.vvcommontokenencryption(mLocationModel.getKey(), NorvarexMapUtil.mapToJson(params),mLocationModel.getPackageName());

        // The URL carries no query; all values travel in the POST parameters.
        String url = UrlConfig.NDK_URL_VOTE;



        Map<String, String> heads = new HashMap<>();
        heads.put("token", token);
        heads.put("identity", mLocationModel.getIdentity());
        // params doubles as the request body, so any field added to it before this point is also
        // signed.
        HttpRequest httpRequest = HttpRequest.post(url, heads, params);
        httpRequest.setRetryCount(2);
        if (LocationPresenter.mPlatFrom != null) {
            httpRequest.needReport(LocationPresenter.mPlatFrom.getReport());
        }
        this.mHttpRequest = httpRequest;
        mRequestConnect.connect(httpRequest, new IRequestHandler() {
            @Override
            public void startRequest(Request request) {

            }

            @Override
            public void requestProgress(Request request, int progress) {

            }

            @Override
            public void requestFinish(Request request, IResponse response) {
                // Headers are saved before the success check, so failed responses also reach
                // UnixUtil.saveUnix.
                UnixUtil.saveUnix(mContext, response.getHeaders());
                if (!response.isSuccess()) {
                    return;
                }
                final String body = response.getString();
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                NorvarexUIUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        netSuccess(v, flowId, optionsId, body, pos);
                    }
                });

            }

            @Override
            public void requestError(Request request, Exception e) {
                if (v == null) {
                    return;
                }
                // With a stored count of 7 the view shows 8; an unstored key starts from 0 and
                // shows 1. Nothing is written back.
                final long time = PreferenceUtils.getVoteLong(mContext,"VideoOsVote"+ flowId + optionsId[pos], 0L) + 1;
                NorvarexUIUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView) v).setText(String.valueOf(time));
                    }
                });
            }
        });
    }

    private void netSuccess(View v, String flowId, String[] optionsId, String json, int pos) {
        // Views that are not a TextView skip both storing and display.
        if (!(v instanceof TextView)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                return;
            }
            // Only the voted option is read; counts for other options in data are ignored, and no
            // network-state flag is written.
            String curCount = data.optString(optionsId[pos]);
            if (TextUtils.isEmpty(curCount)) {
                return;
            }
            PreferenceUtils.putVote(mContext,"VideoOsVote"+ flowId + optionsId[pos], Long.valueOf(curCount));
            ((TextView) v).setText(curCount);
        } catch (JSONException e) {
            // A JSON parse failure is printed and leaves both storage and the view untouched.
            e.printStackTrace();
        }
    }
}
