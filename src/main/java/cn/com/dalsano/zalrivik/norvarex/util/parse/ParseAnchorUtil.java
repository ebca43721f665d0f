/*
 * Parses a paged anchor response string into an AnchorBean, taking page number "pn", page size
 * "ps" and total "count", and handing the "result" array to ParseAnchorResultUtil.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorBean;
import cn.com.norvarex.common.interf.IParseJson;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseAnchorUtil implements IParseJson<AnchorBean, String> {

    @Override
    public AnchorBean parseData(String json) {
        AnchorBean anchorBean = new AnchorBean();
        try {
            // A null or malformed string throws here and the exception is dropped, leaving an
            // AnchorBean with default fields.
            JSONObject jsonObject = new JSONObject(json);
            anchorBean.setId(jsonObject.optString("_id"));
            anchorBean.setPageNum(jsonObject.optInt("pn"));
            anchorBean.setPageSize(jsonObject.optInt("ps"));
            anchorBean.setTotalNum(jsonObject.optInt("count"));
            JSONArray jsonArray = jsonObject.optJSONArray("result");
            anchorBean.setResult(new ParseAnchorResultUtil().parseData(jsonArray));
        } catch (Exception e) {
        }
        return anchorBean;
    }
}
