package cn.com.dalsano.zalrivik.norvarex.util.parse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.com.dalsano.zalrivik.norvarex.url.UrlContent;

/**
 * A list request made with cdn=1 may answer {"cdn": [url, ...]} instead of the data: the data is
 * then fetched from each url.
 */
public class ParseCdnUtil {

    public static boolean isCdn(String json) {
        return cdnArray(json) != null;
    }

    public static List<String> jsonCdn(String json) {
        List<String> urls = new ArrayList<>();
        JSONArray array = cdnArray(json);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                urls.add(array.optString(i));
            }
        }
        return urls;
    }

    private static JSONArray cdnArray(String json) {
        // Only a JSON object can carry the cdn key, so a null or array answer counts as plain
        // data.
        if (json == null || !json.trim().startsWith("{")) {
            return null;
        }
        try {
            // Malformed JSON, or a missing or non-array key, gives null, so the reply counts as
            // data.
            return new JSONObject(json).optJSONArray(UrlContent.JOINT_PLAT_CDN);
        } catch (Exception e) {
            return null;
        }
    }
}
