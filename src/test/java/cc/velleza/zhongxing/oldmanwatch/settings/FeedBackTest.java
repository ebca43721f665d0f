/*
 * Submits feedback from FeedBackActivity and checks that the backend's reply appears in an
 * androidx AlertDialog. Submitting with no text must show the feedback_isnull toast instead. The
 * backend is signed in before each test and stopped after it.
 */
package cc.velleza.zhongxing.oldmanwatch.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.FeedBackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.WatchBackend;

/** Feedback goes to the backend, whose answer is shown; empty text is refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {
    private WatchBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = Watch.signIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void feedbackIsSentAndTheReplyShown() throws Exception {
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.feedback_content_edit)).setText("The strap is loose");
        screen.findViewById(R.id.submit_button).performClick();

        // The instanceof check on the androidx AlertDialog makes the wait ignore any other kind of
        // dialog that happens to be the latest. The reply text sits in the platform message view.
        assertTrue(Watch.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        Dialog reply = ShadowDialog.getLatestDialog();
        assertEquals("Thank you for your feedback",
                ((TextView) reply.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void emptyFeedbackIsRefused() {
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Nothing is typed, so the click is expected to stop at a toast, which the test asserts at
        // once.
        screen.findViewById(R.id.submit_button).performClick();
        assertEquals(screen.getString(R.string.feedback_isnull), ShadowToast.getTextOfLatestToast());
    }
}
