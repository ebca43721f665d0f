/*
 * Maps a JSON array of button objects to BtnBean items holding label, pic and url.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.BtnBean;
import cn.com.norvarex.common.interf.IParseJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseBtnBeanUtil implements IParseJson<List<BtnBean>, JSONArray> {
    protected ParseBtnBeanUtil() {
    }

    @Override
    public List<BtnBean> parseData(JSONArray jsonArray) {
        // Null input returns null; otherwise each element becomes one bean, in array order.
        List<BtnBean> btnBeanList = null;
        if (jsonArray != null) {
            int jsonLength = jsonArray.length();
            btnBeanList = new ArrayList<>(jsonLength);
            for (int i = 0; i < jsonLength; i++) {
                BtnBean btnBean = parseBtn(jsonArray.optJSONObject(i));
                btnBeanList.add(btnBean);
            }
        }
        return btnBeanList;
    }

    /**
     * There is no null check here: an element that is not an object arrives as null, and the
     * NullPointerException goes up to the caller, where ParseAnchorResultUtil catches it.
     */
    private BtnBean parseBtn(JSONObject jsonObject) {
        BtnBean btnBean = new BtnBean();
        btnBean.setLabel(jsonObject.optString("label"));
        btnBean.setPic(jsonObject.optString("pic"));
        btnBean.setUrl(jsonObject.optString("url"));
        return btnBean;
    }
}
