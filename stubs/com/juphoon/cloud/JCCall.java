// Stand-in for the Juphoon Cloud JC SDK (com.juphoon.cloud, a vendor SDK with native libraries): not served on Maven Central.
// A plain local stand-in: no server, no media; logins succeed, calls keep their state and flags, callbacks run on the main looper.
// Replaces com.juphoon.cloud.JCCall: one call at a time. call() rings out (pending: there is no far end to answer); ring() raises
// an incoming pending call when StandInCloud rings this account; answer() takes it to talking; mute() toggles; term() ends a call
// (ok if it was talking, else canceled).
package com.juphoon.cloud;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class JCCall {
    public static final int REASON_NONE = 0;

    private final JCClient client;
    private final JCCallCallback callback;
    private final List<JCCallItem> items = new ArrayList<>();

    private JCCall(JCClient client, JCCallCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    public static JCCall create(JCClient client, JCMediaDevice mediaDevice, JCCallCallback callback) {
        JCCall call = new JCCall(client, callback);
        client.call = call;
        return call;
    }

    public JCCallItem getActiveCallItem() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    public boolean call(String userId, boolean video, String extraParam) {
        if (client.getState() != JCClient.STATE_LOGINED || TextUtils.isEmpty(userId) || !items.isEmpty()) return false;
        // The call stays pending because nothing answers it; in the SDK the far end can accept.
        final JCCallItem item = new JCCallItem(client.context, userId, JCCallItem.DIRECTION_OUT, video);
        item.state = JCCallItem.STATE_PENDING;
        items.add(item);
        client.main.post(new Runnable() {
            @Override
            public void run() {
                callback.onCallItemAdd(item);
            }
        });
        return true;
    }

    /** The far end calls this account: an incoming call item, pending until answered or ended. */
    boolean ring(String callerId, boolean video) {
        if (client.getState() != JCClient.STATE_LOGINED || !items.isEmpty()) return false;
        final JCCallItem item = new JCCallItem(client.context, callerId, JCCallItem.DIRECTION_IN, video);
        item.state = JCCallItem.STATE_PENDING;
        items.add(item);
        client.main.post(new Runnable() {
            @Override
            public void run() {
                callback.onCallItemAdd(item);
            }
        });
        return true;
    }

    public boolean answer(JCCallItem item, boolean video) {
        if (item == null || !items.contains(item) || item.getDirection() != JCCallItem.DIRECTION_IN
                || item.state != JCCallItem.STATE_PENDING) return false;
        item.video = video;
        item.state = JCCallItem.STATE_TALKING;
        item.talkingBeginTime = System.currentTimeMillis() / 1000;
        update(item);
        return true;
    }

    public boolean mute(JCCallItem item) {
        if (item == null || !items.contains(item)) return false;
        item.mute = !item.mute;
        update(item);
        return true;
    }

    public boolean term(final JCCallItem item, final int reason, String description) {
        if (item == null || !items.remove(item)) return false;
        item.state = item.state == JCCallItem.STATE_TALKING ? JCCallItem.STATE_OK : JCCallItem.STATE_CANCELED;
        client.main.post(new Runnable() {
            @Override
            public void run() {
                callback.onCallItemRemove(item, reason);
            }
        });
        return true;
    }

    void termAll() {
        for (JCCallItem item : new ArrayList<>(items)) term(item, REASON_NONE, "");
    }

    private void update(final JCCallItem item) {
        client.main.post(new Runnable() {
            @Override
            public void run() {
                callback.onCallItemUpdate(item);
            }
        });
    }
}
