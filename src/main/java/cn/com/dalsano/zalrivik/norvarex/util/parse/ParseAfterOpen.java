/*
 * Builds the after-open page bean, with its picture, link, slogan, background, button label and
 * tracking monitors, from the "afterOpen" object nested in the given JSON.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.AfterOpenBean;
import cn.com.norvarex.common.interf.IParseJson;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseAfterOpen implements IParseJson<AfterOpenBean, JSONObject> {

    @Override
    public AfterOpenBean parseData(JSONObject jsonObject) {
        // The bean is created before the lookup, so on a missing key it is discarded; the argument
        // itself must be non-null, because optJSONObject is called on it without a check.
        AfterOpenBean afterOpenBean = new AfterOpenBean();
        // A missing "afterOpen" gives no bean.
        JSONObject jsonNext = jsonObject.optJSONObject("afterOpen");
        if (jsonNext == null) {
            return null;
        }
        afterOpenBean.setPic(jsonNext.optString("pic"));
        afterOpenBean.setLink(jsonNext.optString("link"));
        afterOpenBean.setSlogan(jsonNext.optString("slogan"));
        afterOpenBean.setBackground(jsonNext.optString("background"));
        afterOpenBean.setBtnLabel(jsonNext.optString("btnLabel"));
        JSONArray monitorArray = jsonNext.optJSONArray("monitorUrl");
        afterOpenBean.setMonitors(ParseMonitorUtil.jsonMonitors(monitorArray));
        return afterOpenBean;

    }
}
