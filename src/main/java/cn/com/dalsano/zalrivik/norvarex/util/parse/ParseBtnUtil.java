/*
 * Parses button arrays into BtnBean lists reading _id, label, pic and url, and separately offers
 * parseManguoBtn for a content/link Btn. Unlike ParseBtnBeanUtil, missing input never yields null:
 * the list comes back empty, and a bad element becomes an empty bean.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.BtnBean;
import cn.com.dalsano.zalrivik.norvarex.domain.manguo.Btn;
import cn.com.norvarex.common.interf.IParseJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseBtnUtil implements IParseJson<List<BtnBean>, JSONArray> {


    @Override
    public List<BtnBean> parseData(JSONArray jsonArray) {
        List<BtnBean> btnBeanList = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            int jsonLength = jsonArray.length();
            for (int i = 0; i < jsonLength; i++) {
                BtnBean btnBean = parseBtn(jsonArray.optJSONObject(i));
                btnBeanList.add(btnBean);
            }
        }
        return btnBeanList;
    }

    private static BtnBean parseBtn(JSONObject jsonObject) {
        BtnBean btnBean = new BtnBean();
        // A non-object element arrives as null and is added as a bean with no fields set, which
        // keeps list positions aligned with the array.
        if (jsonObject != null) {
            try {
                btnBean.setId(jsonObject.optString("_id"));
                btnBean.setLabel(jsonObject.optString("label"));
                btnBean.setPic(jsonObject.optString("pic"));
                btnBean.setUrl(jsonObject.optString("url"));
            } catch (Exception e) {
            }
        }
        return btnBean;
    }

    /**
     * A null argument throws inside the try and is caught, so an empty Btn comes back.
     */
    protected static Btn parseManguoBtn(JSONObject jsonObject) {
        Btn btnBean = new Btn();
        try {
            btnBean.setContent(jsonObject.optString("content"));
            btnBean.setLink(jsonObject.optString("link"));
        } catch (Exception e) {
        }
        return btnBean;
    }


}
