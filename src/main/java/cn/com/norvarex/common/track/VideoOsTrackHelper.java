package cn.com.norvarex.common.track;

import java.util.HashMap;

import cn.com.norvarex.Platform;
import cn.com.norvarex.common.http.HttpRequest;
import cn.com.norvarex.common.priority.Priority;

/**
 * Sends one OS/OTT tracking event (the fields TrackUtil puts in the map) as a GET to the track
 * server.
 */
public class VideoOsTrackHelper {

    /**
     * Read once when the class loads; the system property norvarex.track.url overrides the
     * default.
     */
    private static final String TRACK_URL = System.getProperty("norvarex.track.url", "http://track.service.example/track");

    private Platform mPlatform;

    public void init(Platform platform) {
        mPlatform = platform;
    }

    /**
     * Dropped when init has not run or params is null. An empty map is still sent. Low priority,
     * no callback.
     */
    public void getAction(HashMap<String, String> params) {
        if (mPlatform == null || params == null) {
            return;
        }
        HttpRequest request = HttpRequest.get(TRACK_URL, params);
        request.setPriority(Priority.LOW);
        mPlatform.getRequestConnect().connect(request, null);
    }
}
