package cc.velleza.zhongxing.oldmanwatch.gaode;

import com.amap.api.maps.model.LatLng;

/**
 * The phone's last AMap position and city code, shared by the AMap screens.
 */
public class Constants {

    /**
     * Both fields stay null until first set, so readers must check for null.
     */
    public static LatLng CurrentLatLng;

    public static String CurrentCityCode;
}
