/*
 * Parses a lottery envelope string into a LotteryBean that holds its "type" and the "msg" object
 * decoded by ParseLotteryMsgBeanUtil.parseLotteryMsg.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryBean;
import cn.com.norvarex.common.interf.IParseJson;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseLotteryUtil implements IParseJson<LotteryBean,String> {

    private ParseLotteryMsgBeanUtil parseMsgBean;

    public ParseLotteryUtil(){
        parseMsgBean = new ParseLotteryMsgBeanUtil();
    }
    @Override
    public LotteryBean parseData(String content) {
        LotteryBean lotteryBean = new LotteryBean();
        try {
            JSONObject jsonObject = new JSONObject(content);
            lotteryBean.setType(jsonObject.optString("type"));
            // An absent "msg" passes null, and parseLotteryMsg then returns an empty bean instead
            // of throwing, so msgBean is still set.
            lotteryBean.setMsgBean(parseMsgBean.parseLotteryMsg(jsonObject.optJSONObject("msg")));
        } catch (JSONException e) {

        }

        return lotteryBean;
    }
}
