/*
 * Turns a JSON array of interval-completion steps into MissionIntervalCompleteBean items, each
 * with a completion count, an ads-tag binding flag and the tag.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.MissionIntervalCompleteBean;
import cn.com.norvarex.common.interf.IParseJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseIntervalCompleteUtil implements IParseJson<List<MissionIntervalCompleteBean>, JSONArray> {
    protected ParseIntervalCompleteUtil() {
    }

    @Override
    public List<MissionIntervalCompleteBean> parseData(JSONArray jsArray) {
        // The array must be non-null, because length() is called without a check. The result has
        // one bean per element, so an array of three objects gives a list of three.
        List<MissionIntervalCompleteBean> missionIntervalCompleteBeans = new ArrayList<>();
        int size = jsArray.length();
        for (int i = 0; i < size; i++) {
            MissionIntervalCompleteBean missionIntervalCompleteBean = parseInterval(jsArray.optJSONObject(i));
            missionIntervalCompleteBeans.add(missionIntervalCompleteBean);
        }
        return missionIntervalCompleteBeans;
    }

    private MissionIntervalCompleteBean parseInterval(JSONObject jsonOb) {
        MissionIntervalCompleteBean missionIntervalCompleteBean = new MissionIntervalCompleteBean();
        // A non-object element reaches here as null; the first read throws and is caught, and an
        // empty bean is added in its place.
        try {
            missionIntervalCompleteBean.setCompleteNum(jsonOb.optInt("completeNum"));
            missionIntervalCompleteBean.setBindAdsTag(jsonOb.optBoolean("isBindAdsTag"));
            missionIntervalCompleteBean.setAdsTag(jsonOb.optString("adsTag"));
        } catch (Exception e) {
        }
        return missionIntervalCompleteBean;
    }

}
