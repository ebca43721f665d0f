/*
 * Turns the user-info JSON text into a UserInfoBean, copying _id, current and mobilePlat, then the
 * optional mobileConf object, then the resource list. The private strings helper turns a JSON
 * array into a list of strings; both smallScreen and resource go through it.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.com.dalsano.zalrivik.norvarex.domain.UserInfoBean;
import cn.com.norvarex.common.interf.IParseJson;

/**
 * Parses the getUser reply {_id, current, mobilePlat, mobileConf:{liveOSWebView, smallScreen[]},
 * resource[]}; malformed JSON gives null.
 */
public class ParseUserInfoUtil implements IParseJson<UserInfoBean, String> {

    @Override
    public UserInfoBean parseData(String json) {
        try {
            // Throws for text that is not a JSON object, and for null; the catch below turns
            // either into a null result.
            JSONObject jsonObject = new JSONObject(json);
            UserInfoBean bean = new UserInfoBean();
            // The opt getters never throw on missing keys: an absent _id or mobilePlat becomes "",
            // an absent current 0, an absent liveOSWebView false.
            bean.set_id(jsonObject.optString("_id"));
            bean.setCurrent(jsonObject.optLong("current"));
            bean.setMobilePlat(jsonObject.optString("mobilePlat"));
            JSONObject conf = jsonObject.optJSONObject("mobileConf");
            // Without a mobileConf object the bean's conf is left unset, while the two lists are
            // always set.
            if (conf != null) {
                UserInfoBean.MobileConfBean mobileConf = new UserInfoBean.MobileConfBean();
                mobileConf.setLiveOSWebView(conf.optBoolean("liveOSWebView"));
                mobileConf.setSmallScreen(strings(conf.optJSONArray("smallScreen")));
                bean.setMobileConf(mobileConf);
            }
            bean.setResource(strings(jsonObject.optJSONArray("resource")));
            return bean;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gives an empty list, not null, for a missing array; each element goes through optString, so
     * a number 5 is stored as "5".
     */
    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }
}
