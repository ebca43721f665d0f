/*
 * Turns lottery push JSON into LotteryMsgBean objects, either a whole array through parseData or
 * one object through parseLotteryMsg, which ParseLotteryUtil also calls for its "msg" field. Each
 * message hands its "dg" object and its "winner" array to the two helper parsers held in fields.
 * Two further methods build a LotteryVoteResultBean from vote-result JSON, one reading it under
 * "msg" and one at the top level. Every method swallows its exceptions and returns whatever it
 * filled in up to that point.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryMsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LotteryVoteResultBean;
import cn.com.norvarex.common.interf.IParseJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseLotteryMsgBeanUtil implements IParseJson<List<LotteryMsgBean>,String> {

    private ParseLotteryDgBeanUtil parseDg;
    private ParseLotteryWinnerUtil parseWinner;

    public ParseLotteryMsgBeanUtil() {
        parseDg = new ParseLotteryDgBeanUtil();
        parseWinner = new ParseLotteryWinnerUtil();
    }

    @Override
    public List<LotteryMsgBean> parseData(String content) {
        List<LotteryMsgBean> dgBeans = new ArrayList<>();
        try {
            // Any exception ends the loop but keeps the beans already added; for [{...}, 5, {...}]
            // getJSONObject(1) throws and the result holds one bean.
            JSONArray array = new JSONArray(content);
            if (array.length() > 0) {
                int length = array.length();
                for (int i = 0; i < length; ++i) {
                    JSONObject jsonDg = array.getJSONObject(i);
                    dgBeans.add(parseLotteryMsg(jsonDg));
                }
            }
        } catch (Exception e) {

        }
        return dgBeans;
    }

    /**
     * Protected so ParseLotteryUtil in the same package can parse a single message. A null json
     * throws at the first optString and returns an empty bean; absent keys fall back to "", 0 or
     * false.
     */
    protected LotteryMsgBean parseLotteryMsg(JSONObject json) {
        LotteryMsgBean bean = new LotteryMsgBean();
        try {
            bean.setId(json.optString("_id"));
            bean.setX(json.optString("x"));
            bean.setY(json.optString("y"));
            bean.setWidth(json.optString("width"));
            bean.setHeight(json.optString("height"));
            // If the dg parser throws, the setters below are skipped and those fields keep their
            // bean defaults.
            bean.setDg(parseDg.parseData(json.optJSONObject("dg")));
            bean.setType(json.optString("type"));
            bean.setComplete(json.optBoolean("isComplete"));
            // An absent "winner" array passes null, which ParseLotteryWinnerUtil turns into an
            // empty list.
            bean.setWinners(parseWinner.parseData(json.optJSONArray("winner")));
            bean.setAndroid(json.optBoolean("android"));
            bean.setAction(json.optInt("action"));
            bean.setRelease(json.optLong("release"));
            bean.setScreenType(json.optInt("screenType"));
            bean.setRooms(json.optString("rooms"));
            bean.setLotteryTime(json.optLong("lotteryTime"));

        } catch (Exception e) {

        }
        return bean;
    }

    /**
     * Expects the vote result wrapped under a "msg" object. A missing "msg" throws
     * JSONException, which is caught and leaves the bean empty.
     */
    public LotteryVoteResultBean parseVoteMsgResule(String content) {
        LotteryVoteResultBean voteResultBean = new LotteryVoteResultBean();
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONObject msg = jsonObject.getJSONObject("msg");
            voteResultBean.setid(msg.optString("_id"));
            // Uses optJSONArray, so an absent "qoptions" gives an empty list rather than an
            // exception.
            voteResultBean.setQoptions(new ParseQoptionsUtil().parseData(msg.optJSONArray("qoptions")));
        } catch (JSONException e) {

        }

        return voteResultBean;
    }

    public LotteryVoteResultBean parseVoteResult(String voteResult) {
        LotteryVoteResultBean voteResultBean = new LotteryVoteResultBean();
        try {
            JSONObject msg = new JSONObject(voteResult);
            voteResultBean.setid(msg.optString("_id"));
            // Unlike parseVoteMsgResule, this reads the object at the top level and uses
            // getJSONArray, so an absent "qoptions" throws after the id is set and leaves qoptions
            // unset.
            voteResultBean.setQoptions(new ParseQoptionsUtil().parseData(msg.getJSONArray("qoptions")));
        } catch (JSONException e) {

        }

        return voteResultBean;
    }
}
