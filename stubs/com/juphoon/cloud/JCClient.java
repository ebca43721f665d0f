// Stand-in for the Juphoon Cloud JC SDK (com.juphoon.cloud, a vendor SDK with native libraries): not served on Maven Central.
// A plain local stand-in: no server, no media; logins succeed, calls keep their state and flags, callbacks run on the main looper.
// Replaces com.juphoon.cloud.JCClient: the account session. login() succeeds for any non-empty user id; logout() ends it.
// While logged in, the client can be rung through StandInCloud (the calling service).
package com.juphoon.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class JCClient {
    public static final int STATE_NOT_INIT = 0;
    public static final int STATE_IDLE = 1;
    public static final int STATE_LOGINING = 2;
    public static final int STATE_LOGINED = 3;
    public static final int STATE_LOGOUTING = 4;
    public static final int REASON_NONE = 0;

    final Context context;
    final Handler main = new Handler(Looper.getMainLooper());
    private final JCClientCallback callback;
    private int state = STATE_IDLE;
    private String userId;
    JCCall call;

    private JCClient(Context context, JCClientCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * appKey is ignored; the SDK checks it.
     */
    public static JCClient create(Context context, String appKey, JCClientCallback callback) {
        return new JCClient(context.getApplicationContext() != null ? context.getApplicationContext() : context, callback);
    }

    public int getState() {
        return state;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The password is ignored; the SDK authenticates with the server.
     */
    public boolean login(String userId, String password) {
        if (state != STATE_IDLE || TextUtils.isEmpty(userId)) return false;
        this.userId = userId;
        setState(STATE_LOGINING);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_LOGINING) return;
                setState(STATE_LOGINED);
                StandInCloud.loggedIn(JCClient.this.userId, JCClient.this);
                callback.onLogin(true, REASON_NONE);
            }
        });
        return true;
    }

    public boolean logout() {
        if (state == STATE_IDLE || state == STATE_LOGOUTING) return false;
        if (call != null) call.termAll();
        StandInCloud.loggedOut(userId, this);
        setState(STATE_LOGOUTING);
        // ends at once: a completion posted to the main looper could be dropped with its queue, leaving the
        // client logging out for good
        setState(STATE_IDLE);
        userId = null;
        callback.onLogout(REASON_NONE);
        return true;
    }

    private void setState(int newState) {
        int old = state;
        state = newState;
        callback.onClientStateChange(newState, old);
    }
}
