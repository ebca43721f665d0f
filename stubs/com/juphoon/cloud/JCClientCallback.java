// Stand-in for the Juphoon Cloud JC SDK (com.juphoon.cloud, a vendor SDK with native libraries): not served on Maven Central.
// A plain local stand-in: no server, no media; logins succeed, calls keep their state and flags, callbacks run on the main looper.
// Replaces com.juphoon.cloud.JCClientCallback: login state callbacks of a JCClient.
package com.juphoon.cloud;

public interface JCClientCallback {
    void onLogin(boolean result, int reason);

    void onLogout(int reason);

    void onClientStateChange(int state, int oldState);
}
