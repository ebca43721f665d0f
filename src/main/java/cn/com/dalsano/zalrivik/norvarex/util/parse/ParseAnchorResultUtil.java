/*
 * Converts a JSON array of anchor result entries into a list of AnchorResultBean, one bean per
 * array position. Each entry's flat fields are copied with opt getters, and its nested arrays go
 * to ParseTextListUtil, ParseStrs, ParseQoptionsUtil, ParseBtnBeanUtil and ParseDescBeanUtil. The
 * constructor is protected, so instances are created from within this package, as ParseAnchorUtil
 * does.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorResultBean;
import cn.com.norvarex.common.interf.IParseJson;
import cn.com.norvarex.common.utils.NorvarexLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseAnchorResultUtil implements IParseJson<List<AnchorResultBean>, JSONArray> {
    protected ParseAnchorResultUtil() {
    }

    @Override
    public List<AnchorResultBean> parseData(JSONArray jsonArray) {
        // A null array returns null, not an empty list; otherwise the list is sized up front and
        // holds exactly as many elements as the array.
        List<AnchorResultBean> resultBeanList = null;
        if (jsonArray != null) {
            int jsonLength = jsonArray.length();
            resultBeanList = new ArrayList<AnchorResultBean>(jsonLength);
            for (int i = 0; i < jsonLength; i++) {
                // optJSONObject gives null for an element that is not an object; parseResult then
                // fails on its first read and returns an empty bean, so that position is still
                // kept.
                AnchorResultBean resultBean = parseResult(jsonArray.optJSONObject(i));
                resultBeanList.add(resultBean);
            }
        }
        return resultBeanList;
    }

    private AnchorResultBean parseResult(JSONObject jsonObject) {
        AnchorResultBean resultBean = new AnchorResultBean();
        // Any exception stops filling at that point, including one thrown by ParseBtnBeanUtil or
        // ParseDescBeanUtil on a non-object element. The stack trace is printed, an error is
        // logged and the partial bean is returned.
        try {
            resultBean.setId(jsonObject.optString("_id"));
            resultBean.setTitle(jsonObject.optString("title"));
            resultBean.setUserId(jsonObject.optString("user"));
            resultBean.setPlatformId(jsonObject.optString("platformId"));
            resultBean.setType(jsonObject.optString("__t"));
            resultBean.setStyle(jsonObject.optInt("style"));
            JSONArray textListJSONArray = jsonObject.optJSONArray("textList");
            resultBean.setTextList(ParseTextListUtil.parseTextLists(textListJSONArray));
            resultBean.setInSetting(jsonObject.optBoolean("inSetting"));
            resultBean.setPic(jsonObject.optString("pic"));
            resultBean.setUrl(jsonObject.optString("url"));
            // optJSONArray returns null when "pic" holds a plain string, so only one of the two
            // reads of "pic" yields real content.
            JSONArray jsonArray = jsonObject.optJSONArray("pic");
            resultBean.setPics(new ParseStrs().parseData(jsonArray));
            resultBean.setTitlePic(jsonObject.optString("titlePic"));
            resultBean.setVoteType(jsonObject.optInt("qoptionsType"));
            JSONArray voteJsonArray = jsonObject.optJSONArray("qoptions");
            resultBean.setVoteList(new ParseQoptionsUtil().parseData(voteJsonArray));
            resultBean.setVoteRepeat(jsonObject.optBoolean("voteRepeat"));
            resultBean.setMultiple(jsonObject.optInt("multiple"));
            resultBean.setStyle(jsonObject.optInt("style"));
            JSONArray btnArray = jsonObject.optJSONArray("btn");
            resultBean.setBtnBeanList(new ParseBtnBeanUtil().parseData(btnArray));
            JSONArray descArray = jsonObject.optJSONArray("desc");
            resultBean.setDescList(new ParseDescBeanUtil().parseData(descArray));

            resultBean.setDisplayType(jsonObject.optInt("display"));

        } catch (Exception e) {
            e.printStackTrace();
            NorvarexLog.e("主播打点数据解析出错");
        }
        return resultBean;
    }
}
