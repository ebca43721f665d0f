/*
 * Robolectric tests that drive the contact screens against a WatchBackend started by SignedIn
 * before each test and stopped after it. Each test fills in and confirms a screen, waits for the
 * screen to finish, and then checks what SignedIn.command returns for a backend command name, or
 * reads the backend back through NetHelper. The third test points VellezaConfig at an address
 * nothing answers on while the screen loads, and restores it before saving. That covers a save
 * made after a failed phone-book read. The video test also opens MainActivity on the video call
 * page to delete a contact.
 */
package cc.velleza.zhongxing.oldmanwatch.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.AddVideoContactActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.ContactActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.MainActivity;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.ContactsEntity;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.WatchBackend;

/** The watch's phone book and its video contacts, kept by the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /**
     * This drawer position is passed to SignedIn.main to open the video call page.
     */
    private static final int VIDEO_CALL = 1; // drawer entry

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
        // pos -1 asks for a new entry, and no Contacts list is passed, so the screen reads the
        // phone book itself.
        Activity screen = SignedIn.open(ContactActivity.class, intent);
        // The dialog closing marks the end of that read, so the save below works on the loaded
        // list.
        assertTrue(SignedIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing())); // the phone book is read
        ((EditText) screen.findViewById(R.id.id_edNumber)).setText("13700000002");
        SignedIn.tap(screen.findViewById(R.id.btn_sure));

        assertTrue(SignedIn.waitFor(screen::isFinishing));
        // The test expects result code 2 from a finished save.
        assertEquals(2, Shadows.shadowOf(screen).getResultCode());
        JsonObject sent = SignedIn.command(backend, "SHX4G_PHL").getAsJsonObject("body").getAsJsonObject("data");
        assertEquals(WatchBackend.WATCH_SERIAL, sent.get("_id").getAsString());
        // The new entry is expected first in the Data array that was sent.
        JsonObject entry = sent.getAsJsonArray("Data").get(0).getAsJsonObject();
        assertEquals("Grandson", entry.get("Name").getAsString());
        assertEquals("13700000002", entry.get("Tel").getAsString());
    }

    @Test
    public void videoContactsAddedAreKeptForTheWatchAndTheCheckedOneIsDeleted() throws Exception {
        // Each number is added through a fresh screen with pos -1 and the mom relation, and is
        // checked before the next one is added.
        for (String phone : new String[]{"13700000003", "13700000004"}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddVideoContactActivity.class)
                    .putExtra("pos", -1).putExtra("name", RuntimeEnvironment.getApplication().getString(R.string.mom));
            Activity screen = SignedIn.open(AddVideoContactActivity.class, intent);
            ((EditText) screen.findViewById(R.id.add_video_contact_phone_et)).setText(phone);
            SignedIn.tap(screen.findViewById(R.id.add_video_contact_sure_btn));

            assertTrue(SignedIn.waitFor(screen::isFinishing));
            JsonObject sent = SignedIn.command(backend, "SHX4G_Add_VideoUser").getAsJsonObject("body");
            assertNotNull(sent);
            assertEquals(WatchBackend.WATCH_SERIAL, sent.get("Serialnumber").getAsString());
            assertEquals(phone, sent.get("TelePhone").getAsString());
            // The mom relation is expected to be sent as HeadId 2.
            assertEquals(2, sent.get("HeadId").getAsInt()); // mom
        }

        // the video call page lists them after the seeded one (then "add"); the first added is checked and binned
        ActivityController<MainActivity> main = SignedIn.main(VIDEO_CALL);
        RecyclerView list = main.get().findViewById(R.id.contacts_list_v);
        // Four rows: the seeded contact, the two added contacts and the add entry. Row 1 is
        // therefore the first contact added.
        assertTrue(SignedIn.waitFor(() -> list.getChildCount() == 4));
        View check = list.getChildAt(1).findViewById(R.id.check_img);
        // The check box must be visible before it is clicked, so a hidden box fails here rather
        // than at the delete step.
        assertTrue(check.isShown());
        check.performClick();
        main.get().findViewById(R.id.toolbar_right_btn).performClick();

        // The test waits until a delete request has reached the backend before reading the list
        // back.
        assertTrue(SignedIn.waitFor(() -> SignedIn.command(backend, "SHX4G_Del_VideoUser") != null));
        JSONArray kept = NetHelper.getInstance().invoke(Api.SHX4G_Get_VideoUser,
                Collections.singletonMap("Serialnumber", WatchBackend.WATCH_SERIAL), JSONArray.class,
                RuntimeEnvironment.getApplication());
        // Two remain, the seeded contact and the second one added, so only the checked contact was
        // deleted.
        assertEquals(2, kept.length());
        assertEquals("13700000004", kept.getJSONObject(1).getString("TelePhone"));
    }

    @Test
    public void contactAddedWhenThePhoneBookCouldNotBeReadKeepsTheOthers() throws Exception {
        // The watch's phone book is seeded with one entry through the same API the app uses,
        // before the screen opens.
        NetHelper.getInstance().invoke(Api.SHX4G_PHL, "{\"data\":{\"_id\":\"" + WatchBackend.WATCH_SERIAL
                + "\",\"Data\":[{\"Name\":\"Daughter\",\"Tel\":\"13700000001\"}]}}", String.class, RuntimeEnvironment.getApplication());
        // as PhoneBookFragment starts it with its list still empty, while the backend cannot be reached
        VellezaConfig.S520WATCH_DOMAIN = "http://127.0.0.1:1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactActivity.class)
                .putExtra("pos", -1).putExtra("name", "Grandson")
                .putParcelableArrayListExtra("Contacts", new ArrayList<ContactsEntity>());
        Activity screen = SignedIn.open(ContactActivity.class, intent);
        // The toast shows that the failed read was reported, and only after it does the test
        // restore the backend address.
        assertTrue(SignedIn.waitFor(() -> ShadowToast.getLatestToast() != null));
        VellezaConfig.S520WATCH_DOMAIN = backend.getBaseUrl();
        ((EditText) screen.findViewById(R.id.id_edNumber)).setText("13700000002");
        // After the failed read, the first tap on sure reads the phone book again instead of
        // saving. The second tap saves.
        SignedIn.tap(screen.findViewById(R.id.btn_sure));
        assertTrue(SignedIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing())); // the phone book is read again
        SignedIn.tap(screen.findViewById(R.id.btn_sure));

        assertTrue(SignedIn.waitFor(screen::isFinishing));
        JSONArray book = NetHelper.getInstance().invoke(Api.SHX4G_PhoneBook,
                Collections.singletonMap("Serialnumber", WatchBackend.WATCH_SERIAL), JSONObject.class,
                RuntimeEnvironment.getApplication()).getJSONArray("Data");
        // Two entries, with the seeded one still at index 0, show that the save added to the book
        // rather than replacing it with the empty list.
        assertEquals(2, book.length());
        assertEquals("Daughter", book.getJSONObject(0).getString("Name"));
    }
}
