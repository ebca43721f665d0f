/*
 * Converts a JSON array of participant objects into LotteryWinnerBean items and copies each one's
 * participant id and name.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryWinnerBean;
import cn.com.norvarex.common.interf.IParseJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseLotteryWinnerUtil implements IParseJson<List<LotteryWinnerBean>, JSONArray> {


    private LotteryWinnerBean parseWinner(JSONObject jsonWinner) {
        LotteryWinnerBean bean = new LotteryWinnerBean();
        try {
            // The keys "participantId" and "participantName" fill the bean's user id and user
            // name.
            bean.setUserId(jsonWinner.optString("participantId"));
            bean.setUserName(jsonWinner.optString("participantName"));
        } catch (Exception e) {

        }
        return bean;
    }

    @Override
    public List<LotteryWinnerBean> parseData(JSONArray content) {
        List<LotteryWinnerBean> lotteryWinnerBeen = new ArrayList<>();
        // A null array or a non-object element throws inside the try; the list returned then holds
        // only the winners read before that point, so a null array gives an empty list.
        try {
            int length = content.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonWinner = content.getJSONObject(i);
                lotteryWinnerBeen.add(parseWinner(jsonWinner));
            }
        } catch (Exception e) {

        }
        return lotteryWinnerBeen;
    }
}
