/*
 * Turns a JSON array of display windows into CustomsizeDisplayDate items, each with start and end
 * as longs and the "num" count, in array order.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.CustomsizeDisplayDate;
import cn.com.norvarex.common.interf.IParseJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseCustomizeDisplayDateUtil implements IParseJson<List<CustomsizeDisplayDate>, JSONArray> {

    @Override
    public List<CustomsizeDisplayDate> parseData(JSONArray jsonArray) {
        List<CustomsizeDisplayDate> customsizeDisplayDates = new ArrayList<>();
        // Null or empty input gives an empty list, never null.
        if (jsonArray != null && jsonArray.length() > 0) {
            int size = jsonArray.length();

            for (int i = 0; i < size; i++) {
                // There is no null check on the element: a non-object entry makes the optLong call
                // throw, and the exception leaves this method.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                CustomsizeDisplayDate customsizeDisplayDate = new CustomsizeDisplayDate();
                customsizeDisplayDate.setStart(jsonObject.optLong("start"));
                customsizeDisplayDate.setEnd(jsonObject.optLong("end"));
                customsizeDisplayDate.setNumber(jsonObject.optInt("num"));
                customsizeDisplayDates.add(customsizeDisplayDate);
            }
        }
        return customsizeDisplayDates;
    }
}
