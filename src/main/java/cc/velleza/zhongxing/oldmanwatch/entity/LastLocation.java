package cc.velleza.zhongxing.oldmanwatch.entity;

import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

/**
 * The last position a watch reported, as the backend sends it inside a device ("LastLocation").
 */
public class LastLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    public double OffsetLat;
    public double OffsetLng;
    /**
     * Battery level in percent.
     */
    public int Electricity;
    public Date GpsTime;
    public boolean IsOnline;
    public int LocationType;

    public LastLocation() {
    }

    /**
     * Missing keys keep the defaults; GpsTime is read from an ASMX date "/Date(ms)/".
     */
    public LastLocation(JSONObject data) {
        // A null object leaves 0 coordinates, 0 battery, offline and a null GpsTime.
        if (data != null) {
            OffsetLat = data.optDouble("OffsetLat", 0);
            OffsetLng = data.optDouble("OffsetLng", 0);
            Electricity = data.optInt("Electricity");
            IsOnline = data.optBoolean("IsOnline");
            LocationType = data.optInt("LocationType");
            // A missing or unreadable GpsTime becomes null without losing the fields read above.
            try {
                GpsTime = new Date(Long.parseLong(NetHelper.parseDate(data.optString("GpsTime"))));
            } catch (Exception e) {
                GpsTime = null;
            }
        }
    }

    public Date getGpsTime() {
        return GpsTime;
    }

    public int getElectricity() {
        return Electricity;
    }

    public int getLocationType() {
        return LocationType;
    }
}
