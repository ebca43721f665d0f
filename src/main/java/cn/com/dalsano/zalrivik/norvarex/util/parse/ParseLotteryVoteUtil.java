/*
 * Maps one vote JSON object onto a LotteryVoteBean, using ParseMonitorUtil for the two monitor
 * arrays and a new ParseQoptionsUtil for the options list.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryVoteBean;
import cn.com.norvarex.common.interf.IParseJson;

import org.json.JSONObject;

public class ParseLotteryVoteUtil implements IParseJson<LotteryVoteBean, JSONObject> {

    @Override
    public LotteryVoteBean parseData(JSONObject content) {
        LotteryVoteBean lotteryVoteBean = new LotteryVoteBean();
        // A null content throws at the first call and yields an empty bean; absent scalar keys
        // give "", 0 or false.
        try {
            lotteryVoteBean.setId(content.optString("_id"));
            // The type comes from the "__t" key, not from "type".
            lotteryVoteBean.setType(content.optString("__t"));
            lotteryVoteBean.setDistributionMode(content.optString("distributionMode"));
            // jsonMonitors accepts null, so absent monitor arrays become empty lists.
            lotteryVoteBean.setMonitorUrl(ParseMonitorUtil.jsonMonitors(content.optJSONArray("monitorUrl")));
            lotteryVoteBean.setVotePicMonitorUrl(ParseMonitorUtil.jsonMonitors(content.optJSONArray("votePicMonitorUrl")));
            lotteryVoteBean.setMultiple(content.optInt("multiple"));
            lotteryVoteBean.setQoptions(new ParseQoptionsUtil().parseData(content.optJSONArray("qoptions")));
            lotteryVoteBean.setQoptionsType(content.optInt("qoptionsType"));
            lotteryVoteBean.setSpecifyIdx(content.optInt("specifyIdx"));
            lotteryVoteBean.setStyle(content.optInt("style"));
            lotteryVoteBean.setTitle(content.optString("title"));
            lotteryVoteBean.setTitlePic(content.optString("titlePic"));
            lotteryVoteBean.setUpPlace(content.optInt("upPlace"));
            lotteryVoteBean.setUrl(content.optString("url"));
            lotteryVoteBean.setVotePic(content.optString("votePic"));
            lotteryVoteBean.setVoteRepeat(content.optBoolean("voteRepeat"));
        } catch (Exception e) {

        }
        return lotteryVoteBean;
    }
}
