/*
 * Sends a vote for one option of a flow node as a signed GET and shows the resulting count in the
 * given view. connect(v, flowId, nodeId, optionsId, pos) signs flowId, nodeId, the chosen option
 * and a utctime into a token header, and repeats the same values in the query string. On a
 * non-empty successful response, netSuccess runs on the UI thread. It stores every returned option
 * count in PreferenceUtils under "VideoOsVote" + flowId + option, then writes the chosen option's
 * count into the view. On a request error the view instead shows the locally stored count for the
 * chosen option plus one.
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

public class ThumbUpPresenter extends NetworkPresenter {
    /**
     * Query fragments carry their leading ampersand because they are appended after the utctime
     * parameter.
     */
    private static final String HTTP_PARAM_FLOW = "&flowId=";
    private static final String HTTP_PARAM_NODE = "&nodeId=";
    private static final String HTTP_PARAM_OPTION = "&optionId=";

    public ThumbUpPresenter(Context context, ILocationModel locationModel) {
        super(context, locationModel);
    }

    /**
     * Only the parent setup runs here; a vote is sent through the five-argument connect.
     */
    @Override
    public void connect() {
        super.connect();

    }

    /**
     * pos must be a valid index into optionsId, since optionsId[pos] is read before any request is
     * built; v is the view that displays the count.
     */
    public void connect(final View v, final String flowId, String nodeId, final String[] optionsId, final int pos) {
        // Insertion order fixes the signed string as flowId, nodeId, optionId, utctime.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("flowId", flowId);
        params.put("nodeId", nodeId);
        params.put("optionId", optionsId[pos]);
        String utctime = String.valueOf(UnixUtil.getUnix(mContext));
        params.put("utctime", utctime);
        String token = NorvarexMD5Util.vvcommontokenencryption(mLocationModel.getKey(), NorvarexMapUtil.mapToJson(params),mLocationModel.getPackageName());

        // For flowId f1, nodeId n1 and option o2, the query reads ?utctime=<the signed
        // utctime>&flowId=f1&nodeId=n1&optionId=o2, matching the signed fields.
        String url = UrlConfig.NDK_URL_VOTE
                + "?utctime="
                + utctime
                + HTTP_PARAM_FLOW
                + flowId
                + HTTP_PARAM_NODE
                + nodeId
                + HTTP_PARAM_OPTION
                + optionsId[pos];

        Map<String, String> heads = new HashMap<>();
        heads.put("token", token);
        heads.put("identity", mLocationModel.getIdentity());
        Map<String, String> param = new HashMap<>();
        HttpRequest httpRequest = HttpRequest.get(url, heads, param);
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
                // Headers reach UnixUtil.saveUnix even when the response then proves unsuccessful.
                UnixUtil.saveUnix(mContext, response.getHeaders());
                if (!response.isSuccess()) {
                    return;
                }
                final String body = response.getString();
                // An empty body leaves the view unchanged and stores nothing.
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
                // Falls back to the stored count plus one: a stored 41 is shown as 42, and with
                // nothing stored the default 0 gives 1. The value is only displayed, never saved.
                final long time = PreferenceUtils.getVoteLong(mContext, "VideoOsVote" + flowId + optionsId[pos], 0L) + 1;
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
        // Views that are not a TextView are skipped entirely, so counts are neither stored nor
        // shown.
        if (!(v instanceof TextView)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                return;
            }
            // Every option in the array is refreshed, not just the voted one. Options absent from
            // data get an empty optString and keep their old stored value.
            for (String option : optionsId) {
                String count = data.optString(option);
                if (!TextUtils.isEmpty(count)) {
                    PreferenceUtils.putVote(mContext, "VideoOsVote" + flowId + option, Long.valueOf(count));
                    // Records a true network-state flag under the same key as the count.
                    PreferenceUtils.putVoteNetState(mContext,"VideoOsVote"+ flowId + option,true);
                }
            }
            // If the voted option has no count in data, the view keeps its current text, although
            // the loop above may already have stored other options.
            String curCount = data.optString(optionsId[pos]);
            if (TextUtils.isEmpty(curCount)) {
                return;
            }
            ((TextView) v).setText(curCount);
        } catch (JSONException e) {
            // Unparsable JSON fails in the JSONObject constructor, so nothing is stored and the
            // view is unchanged.
            e.printStackTrace();
        }
    }
}
