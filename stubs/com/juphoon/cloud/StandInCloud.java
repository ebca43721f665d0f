// Part of the stand-in for the Juphoon Cloud JC SDK (com.juphoon.cloud): not an SDK class. It stands for Juphoon's cloud, the
// calling service between the app and the watch: it knows which JCClient is logged in under which user id, and lets the far end
// (the watch, through the backend stand-in) ring one of them, which raises an incoming call item in that client's JCCall.
package com.juphoon.cloud;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInCloud {
    private static final Map<String, JCClient> online = new ConcurrentHashMap<>();

    private StandInCloud() {
    }

    static void loggedIn(String userId, JCClient client) {
        online.put(userId, client);
    }

    static void loggedOut(String userId, JCClient client) {
        online.remove(userId, client);
    }

    /** The caller rings the account calleeId; false when nobody is logged in under it or it is busy. */
    public static boolean ring(String callerId, String calleeId, boolean video) {
        JCClient client = calleeId == null ? null : online.get(calleeId);
        return client != null && client.call != null && client.call.ring(callerId, video);
    }
}
