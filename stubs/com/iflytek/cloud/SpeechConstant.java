// Stand-in for the iFlytek MSC speech SDK (Msc.jar + libmsc.so): not served on Maven Central. No speech engine.
// Replaces com.iflytek.cloud.SpeechConstant (the synthesis parameter keys the code sets).
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String VOICE_NAME = "voice_name";
    public static final String SPEED = "speed";
    public static final String VOLUME = "volume";
    public static final String PITCH = "pitch";
}
