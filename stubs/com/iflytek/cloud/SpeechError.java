// Stand-in for the iFlytek MSC speech SDK (Msc.jar + libmsc.so): not served on Maven Central. No speech engine.
// Replaces com.iflytek.cloud.SpeechError (passed to onCompleted; no members are used).
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
