/*
 * Builds a lottery dialog bean from one JSON object: title, "description", amount, the "prize"
 * string array via ParseStrs and the nested "voteAds" object via ParseLotteryVoteUtil.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryDgBean;
import cn.com.norvarex.common.interf.IParseJson;

import org.json.JSONObject;

public class ParseLotteryDgBeanUtil implements IParseJson<LotteryDgBean, JSONObject> {
    @Override
    public LotteryDgBean parseData(JSONObject jsonObject) {
        LotteryDgBean lotteryDgBean = new LotteryDgBean();
        // A null object throws on the first read and is caught, giving a bean with default fields.
        try {

            lotteryDgBean.setTitle(jsonObject.optString("title"));

            lotteryDgBean.setDesc(jsonObject.optString("description"));

            lotteryDgBean.setAmount(jsonObject.optInt("amount"));

            lotteryDgBean.setPrizes(new ParseStrs().parseData(jsonObject.optJSONArray("prize")));

            lotteryDgBean.setVoteBean(new ParseLotteryVoteUtil().parseData(jsonObject.optJSONObject("voteAds")));

        } catch (Exception e) {
        }
        return lotteryDgBean;
    }
}
