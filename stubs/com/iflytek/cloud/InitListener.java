// Stand-in for the iFlytek MSC speech SDK (Msc.jar + libmsc.so): not served on Maven Central. No speech engine.
// Replaces com.iflytek.cloud.InitListener, the synthesizer's init callback.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
