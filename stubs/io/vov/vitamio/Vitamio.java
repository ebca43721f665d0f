// Stand-in for Vitamio (io.vov.vitamio, an FFmpeg-based player with native libraries): not served on Maven Central.
// Replaces io.vov.vitamio.Vitamio: there are no native libraries to unpack, so the player counts as initialised.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    /**
     * Vitamio itself returns false until its native libraries are unpacked.
     */
    public static boolean isInitialized(Context context) {
        return true;
    }
}
