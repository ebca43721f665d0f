/*
 * Checks that the remote photo page asks the watch for a photo and shows what comes back. The test
 * opens the page from the drawer and taps the capture button. It checks that the waiting tip shows
 * and that the backend received the capture command. It then relays the last push into the app, as
 * the push receiver would, and checks the tip is hidden and the image view ends with a Glide
 * bitmap.
 */
package cc.velleza.zhongxing.oldmanwatch.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.MainActivity;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.WatchBackend;

/** The remote photo: the page asks the watch for a photo and shows the one that arrives by push. */
@RunWith(RobolectricTestRunner.class)
public class RemotePhotoTest {
    /**
     * Drawer index passed to SignedIn.main to open this page.
     */
    private static final int REMOTE_PHOTO = 5; // drawer entry

    private WatchBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = SignedIn.start();
    }

    @After
    public void tearDown() {
        SignedIn.stop(backend);
    }

    @Test
    public void photoTakenByTheWatchIsShown() throws Exception {
        ActivityController<MainActivity> main = SignedIn.main(REMOTE_PHOTO);
        ImageView photo = main.get().findViewById(R.id.photo_img);
        main.get().findViewById(R.id.photo_ibt).performClick();
        // The tip shows as soon as the button is tapped, before the command reaches the backend.
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.tip_t).getVisibility());
        // SignedIn.command returns the JSON the backend received under that command name, or null
        // until it arrives.
        assertNotNull(SignedIn.waitFor(() -> SignedIn.command(backend, "SHX4G_RCAPTURE")));

        SignedIn.relayLastPush(backend); // the watch's photo, as the push receiver posts it
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.tip_t).getVisibility());
        // Each poll advances the main looper by 20 ms so Glide's posted callbacks run; a
        // placeholder or empty view fails the instanceof check until the decoded bitmap is set.
        assertTrue(SignedIn.waitFor(() -> { // the photo, loaded from the backend once the page is drawn
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return photo.getDrawable() instanceof GlideBitmapDrawable;
        }));
    }
}
