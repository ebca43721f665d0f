/*
 * Orders JSON objects by their "count" value, largest first, and a missing count reads as zero.
 */
package cn.com.zalrivik.norvarex.ott.ottutils;

import java.util.Comparator;

import org.json.JSONObject;

public class VoteCountComparaotr implements Comparator<JSONObject> {

    @Override
    public int compare(JSONObject obj1, JSONObject obj2) {
        return new Long(obj2.optLong("count")).compareTo(new Long(obj1.optLong("count")));
    }
}
