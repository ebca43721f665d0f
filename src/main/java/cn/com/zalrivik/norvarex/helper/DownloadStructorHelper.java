package cn.com.zalrivik.norvarex.helper;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The framework files in the cache with their versions, as the "nodes" parameter of the version
 * check: [{"nodeName":..., "version":...}].
 */
public class DownloadStructorHelper {

    public static String splitToArray(Context context) {
        JSONArray array = new JSONArray();
        // A null context gives the empty array "[]".
        if (context == null) {
            return array.toString();
        }
        // Map order is unspecified, so the order of nodes in the array can differ from call to
        // call.
        Map<String, ?> all = context.getSharedPreferences("video++_os_download", Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            try {
                JSONObject node = new JSONObject();
                node.put("nodeName", entry.getKey());
                // String.valueOf turns any stored value into text; a null value becomes "null".
                node.put("version", String.valueOf(entry.getValue()));
                array.put(node);
            } catch (JSONException e) {
                // not reached: keys and values are plain strings
            }
        }
        return array.toString();
    }
}
