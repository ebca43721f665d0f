package cn.com.dalsano.zalrivik.norvarex.util.parse;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import cn.com.norvarex.common.interf.IParseJson;

/**
 * Reads the picture list of a goods ball; a null array gives an empty list.
 */
public class ParsePicUtil implements IParseJson<List<String>, JSONArray> {

    @Override
    public List<String> parseData(JSONArray jsonArray) {
        List<String> pics = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // optString gives each item as text, so numbers in the array are kept as strings.
                pics.add(jsonArray.optString(i));
            }
        }
        return pics;
    }
}
