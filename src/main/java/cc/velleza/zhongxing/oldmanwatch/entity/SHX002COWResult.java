package cc.velleza.zhongxing.oldmanwatch.entity;

import cc.velleza.zhongxing.oldmanwatch.utils.DateUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attendance ("[SHX520_0084_Cow]") messages of a watch.
 */
public class SHX002COWResult {

    public static class SHX002COW {

        /**
         * The state a message's ContextData carries, as {title, context, isWarn, type (1 in,
         * 2 out)}. Keys missing from ContextData (or all of them, when it is not a JSON object)
         * get "", the message time, false and 0.
         */
        public static JSONObject getLocalStateData(String contextData, Date createTime) {
            // Null or non-JSON ContextData makes an empty object, so all four keys get their
            // defaults.
            JSONObject data;
            try {
                data = new JSONObject(contextData);
            } catch (Exception e) {
                data = new JSONObject();
            }
            // Writing each value back normalises its type: a stored "2" for type becomes the int 2
            // and "true" for isWarn becomes true.
            try {
                data.put("title", data.optString("title", ""));
                // With no context the message time is shown instead, formatted by DateUtil.
                data.put("context", data.optString("context", DateUtil.format(createTime)));
                data.put("isWarn", data.optBoolean("isWarn", false));
                data.put("type", data.optInt("type", 0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return data;
        }
    }
}
