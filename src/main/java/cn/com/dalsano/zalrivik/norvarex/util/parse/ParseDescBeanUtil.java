/*
 * Maps a JSON array of description items to DescBean objects carrying url and content.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.DescBean;
import cn.com.norvarex.common.interf.IParseJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseDescBeanUtil implements IParseJson<List<DescBean>, JSONArray> {
    protected ParseDescBeanUtil() {
    }

    @Override
    public List<DescBean> parseData(JSONArray jsonArray) {
        // Null input returns null rather than an empty list; otherwise there is one bean per
        // element, in order.
        List<DescBean> descBeanList = null;
        if (jsonArray != null) {
            int jsonLength = jsonArray.length();
            descBeanList = new ArrayList<DescBean>(jsonLength);
            for (int i = 0; i < jsonLength; i++) {
                DescBean descBean = parseDesc(jsonArray.optJSONObject(i));
                descBeanList.add(descBean);
            }
        }
        return descBeanList;
    }

    /**
     * An element that is not an object arrives as null, and the resulting NullPointerException
     * propagates to the caller.
     */
    private DescBean parseDesc(JSONObject jsonObject) {
        DescBean descBean = new DescBean();
        descBean.setUrl(jsonObject.optString("url"));
        descBean.setContent(jsonObject.optString("content"));
        return descBean;
    }
}
