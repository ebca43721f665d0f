/*
 * Converts a JSON array of praise options into MissionPraiseOptionBean items, each carrying its
 * picture, its doBlame flag and its position in the array.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.MissionPraiseOptionBean;
import cn.com.norvarex.common.interf.IParseJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParsePraiseOptionUtil implements IParseJson<List<MissionPraiseOptionBean>, JSONArray> {


    /**
     * Protected, so only this package or subclasses build it; ParseMissonPraiseUtil holds one.
     */
    protected ParsePraiseOptionUtil() {

    }

    private MissionPraiseOptionBean parseOption(JSONObject jsonOption) {
        MissionPraiseOptionBean bean = new MissionPraiseOptionBean();
        try {
            bean.setPic(jsonOption.optString("pic"));
            bean.setDoBlame(jsonOption.optBoolean("doBlame"));
        } catch (Exception e) {

        }

        return bean;
    }

    @Override
    public List<MissionPraiseOptionBean> parseData(JSONArray content) {
        List<MissionPraiseOptionBean> beans = new ArrayList<>();
        // A null array throws at length() and returns an empty list.
        try {
            int length = content.length();
            for (int i = 0; i < length; i++) {
                // A non-object element gives null and parseOption swallows the resulting
                // exception, but the empty bean still gets its index; for three entries with a
                // string in the middle, the result has indexes 0, 1 and 2, with index 1 empty.
                JSONObject jsonOption = content.optJSONObject(i);
                MissionPraiseOptionBean option = parseOption(jsonOption);
                option.setIndex(i);
                beans.add(option);
            }
        } catch (Exception e) {

        }

        return beans;
    }
}
