/*
 * Holds app-wide constants: integer codes for the two map service types, the map type the app
 * shows, and the Google server API key string.
 */
package cc.velleza.zhongxing.oldmanwatch;

public class Constant {
    /**
     * 地图服务类型:高德地图
     */
    public static final int MapServiceType_Gaode = 1;
    /**
     * 地图服务类型:谷歌地图
     */
    public static final int MapServiceType_Google = 2;
    /**
     * app显示的地图类型
     */
    public static final int AppDefaultMapType = 3;

    /**
     * Google地图之 GoogleApiKey(谷歌地图API密钥,Server key)
     */
    public static final String GOOGLE_SERVER_API_KEY = "YOUR_GOOGLE_SERVER_API_KEY";
}
