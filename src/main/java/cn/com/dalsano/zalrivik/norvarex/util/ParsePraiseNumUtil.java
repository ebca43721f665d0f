/*
 * Turns a JSON array of objects into PraiseNumBean items, reading "praise" and "blame" as ints
 * from each object.
 */
package cn.com.dalsano.zalrivik.norvarex.util;

import cn.com.dalsano.zalrivik.norvarex.domain.PraiseNumBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * des:// 获取问答的热度
 */

public class ParsePraiseNumUtil {
    public List<PraiseNumBean> parseList(JSONArray jsonArray) {
        // A null array makes length() throw inside the try, and the method returns the empty list.
        List<PraiseNumBean> dataList = new ArrayList<>();
        try {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                // optJSONObject gives null for an element that is not an object. parseBean then
                // hits the null inside its own try and returns a bean with nothing set, so each
                // array element still adds one entry.
                dataList.add(parseBean(jsonArray.optJSONObject(i)));
            }
        } catch (Exception e) {
        }
        return dataList;
    }

    private PraiseNumBean parseBean(JSONObject jsonObject) {
        PraiseNumBean praiseNumBean = new PraiseNumBean();
        try {
            // optInt returns 0 when a key is missing or not numeric.
            praiseNumBean.setBlame(jsonObject.optInt("blame"));
            praiseNumBean.setPraise(jsonObject.optInt("praise"));
        } catch (Exception e) {
        }
        return praiseNumBean;
    }
}
