package cc.velleza.zhongxing.oldmanwatch.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.AddVideoContactActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.ContactActivity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.WatchBackend;

/** The watch's phone book (jobs 48, 49) and its video contacts (job 50), kept by the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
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
    public void contactAddedGoesToTheWatchPhoneBook() throws Exception {
        // as PhoneBookFragment starts it after the relation was picked: a new entry
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactActivity.class)
                .putExtra("pos", -1).putExtra("name", "Grandson");
        Activity screen = SignedIn.open(ContactActivity.class, intent);
        ((EditText) screen.findViewById(R.id.id_edNumber)).setText("13700000002");
        SignedIn.tap(screen.findViewById(R.id.btn_sure));

        assertTrue(SignedIn.waitFor(screen::isFinishing));
        assertEquals(2, Shadows.shadowOf(screen).getResultCode());
        JsonObject sent = SignedIn.command(backend, "SHX4G_PHL").getAsJsonObject("body").getAsJsonObject("data");
        assertEquals(WatchBackend.WATCH_SERIAL, sent.get("_id").getAsString());
        JsonObject entry = sent.getAsJsonArray("Data").get(0).getAsJsonObject();
        assertEquals("Grandson", entry.get("Name").getAsString());
        assertEquals("13700000002", entry.get("Tel").getAsString());
    }

    @Test
    public void videoContactAddedIsKeptForTheWatch() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddVideoContactActivity.class)
                .putExtra("pos", -1).putExtra("name", RuntimeEnvironment.getApplication().getString(R.string.mom));
        Activity screen = SignedIn.open(AddVideoContactActivity.class, intent);
        ((EditText) screen.findViewById(R.id.add_video_contact_phone_et)).setText("13700000003");
        SignedIn.tap(screen.findViewById(R.id.add_video_contact_sure_btn));

        assertTrue(SignedIn.waitFor(screen::isFinishing));
        JsonObject sent = SignedIn.command(backend, "SHX4G_Add_VideoUser").getAsJsonObject("body");
        assertNotNull(sent);
        assertEquals(WatchBackend.WATCH_SERIAL, sent.get("Serialnumber").getAsString());
        assertEquals("13700000003", sent.get("TelePhone").getAsString());
        assertEquals(2, sent.get("HeadId").getAsInt()); // mom
    }
}
