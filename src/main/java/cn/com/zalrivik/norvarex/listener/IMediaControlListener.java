package cn.com.zalrivik.norvarex.listener;

/**
 * The host's player, as the SDK sees it: its position, and pause/restart around a mid-roll clip.
 */
public interface IMediaControlListener {

    long getCurrentPosition();

    void pause();

    void restart();

    /**
     * A player that also tells whether the video shows in full screen and whether it is playing.
     */
    interface ExpandMediaControlListener extends IMediaControlListener {

        /**
         * Only hosts that pass this sub-interface can answer these two questions.
         */
        boolean isPositive();

        boolean isMediaPlaying();
    }
}
