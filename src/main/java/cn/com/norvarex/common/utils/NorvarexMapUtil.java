/*
 * Builds the JSON text by hand instead of through JSONObject, so entries keep the order in which
 * the map iterates them.
 */
package cn.com.norvarex.common.utils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Writes a map as a JSON object, keys in the map's own order (the signed token depends on it).
 */
public class NorvarexMapUtil {

    public static String mapToJson(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder("{");
        if (map != null) {
            boolean first = true;
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                sb.append(JSONObject.quote(entry.getKey())).append(':');
                Object value = entry.getValue();
                // Null becomes JSON null, numbers and booleans are written bare, and anything else
                // becomes quoted text: {"n":1,"ok":true,"s":"a"}.
                if (value == null) {
                    sb.append("null");
                } else if (value instanceof Number || value instanceof Boolean) {
                    sb.append(value);
                } else {
                    sb.append(JSONObject.quote(value.toString()));
                }
            }
        }
        // A null or empty map gives "{}".
        return sb.append('}').toString();
    }
}
