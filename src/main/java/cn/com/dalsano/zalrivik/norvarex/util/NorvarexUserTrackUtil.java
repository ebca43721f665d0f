/*
 * Sends fire-and-forget tracking hits for ad tags. sendTrack turns an ACTION into a numeric act
 * code through getAct, builds a GET URL from that code plus the given id and platform, and hands
 * the URL to request. Every hit goes through one static connection, which is also the one that
 * cancel aborts. No handler is passed, so neither results nor failures reach callers.
 */
package cn.com.dalsano.zalrivik.norvarex.util;

import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.http.HttpRequest;
import cn.com.norvarex.common.http.RequestFactory;
import cn.com.norvarex.common.http.base.IRequestConnect;

public class NorvarexUserTrackUtil {

    private final static String TOUTIAO_TRACK = "/track?act=";
    private final static String TRACK_ID = "&id=";
    private final static String TRACK_TYPE = "&type=adstag";
    private final static String TRACK_PLAT = "&plat=";
    private final static String TRACK_DEVICE = "&device=android";

    private final static int APP_DOWNLOAD = 201;
    private final static int APP_START = 202;
    private final static int TAG_SHOW = 0;
    private final static int TAG_LINK = 1;
    /**
     * Created once when the class loads, using the value LiveOsManager.sLivePlatform has at that
     * moment. sendTrack and cancel both use this same object.
     */
    private static IRequestConnect requestConnect = RequestFactory.initConnect(RequestFactory.HttpPlugin.OK_HTTP, LiveOsManager.sLivePlatform);

    public static void sendTrack(ACTION action, String id, String livePlatform) {
        StringBuffer trackUrlTemp = new StringBuffer();
        // The id and platform are appended exactly as given. For example, sendTrack(DOWNLOAD,
        // "42", "p") produces the path /track?act=201&id=42&type=adstag&plat=p&device=android.
        trackUrlTemp.append("http://api.service.example")
                .append(TOUTIAO_TRACK)
                .append(getAct(action))
                .append(TRACK_ID)
                .append(id)
                .append(TRACK_TYPE)
                .append(TRACK_PLAT)
                .append(livePlatform)
                .append(TRACK_DEVICE);
        String trackUrl = trackUrlTemp.toString();
        request(trackUrl);
    }


    private static void request(String url) {
        HttpRequest httpRequest = HttpRequest.get(url);
        // The null handler means the caller never learns whether the hit arrived.
        requestConnect.connect(httpRequest, null);
    }

    private static int getAct(ACTION action) {
        // -1 survives only if no case matches. A null action throws NullPointerException at the
        // switch.
        int i = -1;
        switch (action) {
            case SHOW:
                i = TAG_SHOW;
                break;
            case LINK:
                i = TAG_LINK;
                break;
            case DOWNLOAD:
                i = APP_DOWNLOAD;
                break;
            case INTENT:
                i = APP_START;
                break;
        }
        return i;
    }

    public static void cancel() {
        // Aborts every request still pending on the shared connection, including hits sent from
        // other call sites.
        requestConnect.abortAll();
    }

    public enum ACTION {
        SHOW,
        LINK,
        DOWNLOAD,
        INTENT
    }
}
