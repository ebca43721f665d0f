// Stand-in for the iFlytek MSC speech SDK (Msc.jar + libmsc.so): not served on Maven Central. No speech engine.
// Replaces com.iflytek.cloud.SpeechSynthesizer: keeps parameters and the texts it is given; startSpeaking reports begin and
// completion to the listener at once.
package com.iflytek.cloud;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {
    private final Map<String, String> params = new HashMap<>();
    private final List<String> spoken = new ArrayList<>();

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) listener.onInit(ErrorCode.SUCCESS);
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        spoken.add(text);
        if (listener != null) {
            // Both callbacks run before startSpeaking returns; the SDK reports them later, as the
            // audio plays.
            listener.onSpeakBegin();
            listener.onCompleted(null);
        }
        return ErrorCode.SUCCESS;
    }

    public void stopSpeaking() {
    }

    /** The texts it was given to speak, in order (there is no engine to play them). */
    public List<String> spoken() {
        return new ArrayList<>(spoken);
    }
}
