/*
 * Reads the item from the intent, shows its name, picks a URL and prepares a MediaPlayer
 * asynchronously. Playback starts on its own once the player is prepared, and from then on the
 * play button toggles between pause and resume.
 */
package cn.yc.base.view.activity

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import cn.yc.base.BaseActivity
import cn.yc.base.R
import cn.yc.base.bean.EdBean

/**
 * Plays one item on the phone (extra EduResource): its play_url, or the chosen chapter's (extra
 * EduChapter, the first by default) when it has none, with the platform MediaPlayer. Leaving the
 * screen stops playback.
 */
class MusicActivity : BaseActivity() {

    private var mPlayer: MediaPlayer? = null

    override fun <T> inflaterView(inflater: LayoutInflater?): T {
        return R.layout.activity_music as T
    }

    override fun initView() {
        val bean = intent.getParcelableExtra<EdBean.AudioinfosBean.ContentsBean>("EduResource")
        findViewById<TextView?>(R.id.music_title)?.text = bean?.name ?: ""
        findViewById<View?>(R.id.music_back)?.setOnClickListener { finish() }
        // The item's own play_url wins; otherwise the URL comes from the chapter at EduChapter. An
        // index past the end gives null, for example index 3 with two chapters, and the screen
        // then stops after a toast without making a player.
        val url = bean?.play_url ?: bean?.chapters?.getOrNull(intent.getIntExtra("EduChapter", 0))?.play_url
        Log.e(TAG, "initView $url")
        if (url.isNullOrEmpty()) {
            Toast.makeText(this, R.string.tips_network_error, Toast.LENGTH_SHORT).show()
            return
        }
        val player = MediaPlayer()
        mPlayer = player
        player.setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
        // Set only by the prepared listener, so a tap before preparation finishes does nothing
        // instead of calling start on an unprepared player.
        var prepared = false
        player.setOnPreparedListener { prepared = true; it.start() }
        // Returning true marks the error as handled, so MediaPlayer does not go on to the
        // completion listener.
        player.setOnErrorListener { _, what, extra ->
            Log.e(TAG, "onError $what $extra")
            Toast.makeText(this, R.string.netword_0, Toast.LENGTH_SHORT).show()
            true
        }
        try {
            player.setDataSource(url)
            player.prepareAsync()
        } catch (e: Exception) {
            Log.e(TAG, "play $url", e)
            Toast.makeText(this, R.string.netword_0, Toast.LENGTH_SHORT).show()
        }
        findViewById<Button?>(R.id.music_play)?.setOnClickListener { button ->
            if (player.isPlaying) {
                player.pause()
                (button as Button).setText(R.string.music_play)
            } else if (prepared) {
                player.start()
                (button as Button).setText(R.string.music_pause)
            }
        }
    }

    override fun onDestroy() {
        // mPlayer stays null when no URL was found, so this release is skipped in that case.
        mPlayer?.release()
        mPlayer = null
        super.onDestroy()
    }
}
