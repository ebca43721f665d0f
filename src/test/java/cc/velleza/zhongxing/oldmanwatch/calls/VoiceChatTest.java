/*
 * Covers VoiceActivity in both directions. Each test starts a signed-in session and opens the
 * screen with the same extra the map uses. The first test holds the record button long enough to
 * record, then checks the command the backend receives. The second test has the watch send a voice
 * message. It then taps the message's bubble until ShadowMediaPlayer reports a source, and checks
 * the file that was downloaded and played.
 */
package cc.velleza.zhongxing.oldmanwatch.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.VoiceActivity;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.WatchBackend;

/** Voice chat with the watch, opened as the map opens it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceChatTest {
    private WatchBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = SignedIn.start();
    }

    @After
    public void tearDown() {
        SignedIn.stop(backend);
    }

    private static VoiceActivity open() {
        // isLocalMessage true makes the screen list the stored messages, which the second test
        // relies on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceActivity.class).putExtra("isLocalMessage", true);
        return SignedIn.open(VoiceActivity.class, intent);
    }

    @Test
    public void heldRecordingIsSentToTheWatch() throws Exception {
        VoiceActivity screen = open();
        View record = screen.findViewById(R.id.voice_record_btn);
        // Recording runs on wall-clock time, so a real 1.5 s sleep separates the down and up
        // events; their event times of 0 and 1500 ms match it.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(1500); // longer than the shortest recording (1 s)
        record.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 10, 10, 0));

        JsonObject sent = SignedIn.waitFor(() -> SignedIn.command(backend, "SHX4G_TK"));
        assertNotNull(sent);
        JsonObject body = sent.getAsJsonObject("body");
        assertEquals(WatchBackend.WATCH_SERIAL, body.get("Serialnumber").getAsString());
        // The name must be "SHX4G_", then 17 digits, then "_" and the watch serial.
        assertTrue(body.get("Filename").getAsString().matches("SHX4G_\\d{17}_" + WatchBackend.WATCH_SERIAL));
        assertEquals(".amr", body.get("Filetype").getAsString());
    }

    @Test
    public void voiceFromTheWatchIsDownloadedAndPlayed() throws Exception {
        String name = backend.voiceFromWatch(WatchBackend.WATCH_SERIAL);
        SignedIn.storePushed(backend);
        List<DataSource> played = new ArrayList<>();
        // Every data source the player prepares is recorded; MediaInfo(1000, 0) gives a 1000 ms
        // duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });

        VoiceActivity screen = open();
        ListView rows = screen.findViewById(R.id.voice_listview);
        assertEquals(1, rows.getAdapter().getCount());
        ViewGroup bubble = rows.getAdapter().getView(0, null, rows).findViewById(R.id.voice);
        // The downloaded voice file is expected in RECORED_DIR under the pushed name plus ".amr".
        File file = new File(VellezaConfig.RECORED_DIR + name + ".amr");
        // a tap plays it once it is downloaded
        assertTrue(SignedIn.waitFor(() -> {
            bubble.getChildAt(0).performClick();
            return !played.isEmpty();
        }));
        assertEquals(DataSource.toDataSource(file.getPath()), played.get(0));
        // The exact length fails a partly written file.
        assertEquals(1606, file.length());
    }
}
