package cn.com.dalsano.zalrivik.norvarex.util.parse;

import org.json.JSONArray;

import cn.com.norvarex.common.interf.IParseJson;

/**
 * Reads a JSON array of strings; a null array gives null.
 */
public class ParseStrs implements IParseJson<String[], JSONArray> {

    @Override
    public String[] parseData(JSONArray jsonArray) {
        // Unlike ParsePicUtil, null stays null here; an empty array gives an empty array.
        if (jsonArray == null) {
            return null;
        }
        String[] strs = new String[jsonArray.length()];
        for (int i = 0; i < strs.length; i++) {
            strs[i] = jsonArray.optString(i);
        }
        return strs;
    }
}
