/*
 * Builds Wedge objects from JSON, one per array slot, copying id, dsp values, source, link and
 * duration and taking monitors from ParseMonitorUtil. When the owning AdsOrBallBean is
 * picture-in-picture, each wedge also takes its position and size.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Wedge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseWedgeUtil {

    /**
     * abs must be non-null whenever jsonObject is. Otherwise the isPiP call throws inside the try
     * and the wedge keeps only the fields set before that call.
     */
    protected static Wedge parseWedge(JSONObject jsonObject, AdsOrBallBean abs) {
        Wedge wedge = new Wedge();
        if (jsonObject != null) {
            try {
                wedge.setWedgeId(jsonObject.optString("_id"));
                wedge.setDsp(jsonObject.optBoolean("isDsp"));
                wedge.setDsp(jsonObject.optString("dsp"));
                wedge.setSource(jsonObject.optString("source"));
                wedge.setLink(jsonObject.optString("link"));
                // The duration comes from the "ex" key, as in the message parsers.
                wedge.setDuration(jsonObject.optInt("ex"));
                if (abs.isPiP()) {
                    wedge.setPiP(true);
                    wedge.setX(abs.getX());
                    wedge.setY(abs.getY());
                    wedge.setWidth(abs.getWidth());
                    wedge.setHeight(abs.getHeight());
                }
                wedge.setWedgeMonitors(ParseMonitorUtil.parseMonitors(jsonObject));
            } catch (Exception e) {
            }
        }
        return wedge;
    }

    /**
     * A null or empty array gives an empty list, and every wedge is built against the same abs.
     */
    protected static List<Wedge> parseWedges(JSONArray array, AdsOrBallBean abs) {
        List<Wedge> wedges = new ArrayList<Wedge>();
        if (array != null && array.length() > 0) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                wedges.add(parseWedge(array.optJSONObject(i), abs));
            }
        }
        return wedges;
    }
}
