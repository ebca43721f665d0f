/*
 * Per-wedge callbacks: onPrepare once the player is prepared, onStart at the first rendered frame.
 */
package cn.com.dalsano.zalrivik.norvarex.view.wedge;

import android.media.MediaPlayer;

public interface WedgePrepareListener {

    void onPrepare(MediaPlayer mp);

    void onStart(MediaPlayer mp);
    
}
