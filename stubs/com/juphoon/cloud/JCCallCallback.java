// Stand-in for the Juphoon Cloud JC SDK (com.juphoon.cloud, a vendor SDK with native libraries): not served on Maven Central.
// A plain local stand-in: no server, no media; logins succeed, calls keep their state and flags, callbacks run on the main looper.
// Replaces com.juphoon.cloud.JCCallCallback: call item callbacks of a JCCall.
package com.juphoon.cloud;

public interface JCCallCallback {
    void onCallItemAdd(JCCallItem item);

    void onCallItemRemove(JCCallItem item, int reason);

    void onCallItemUpdate(JCCallItem item);
}
