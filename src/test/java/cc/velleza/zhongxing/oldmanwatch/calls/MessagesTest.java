/*
 * Drives stored push messages through the screens that show them. Each test starts a signed-in
 * session against WatchBackend in setUp and stops it in tearDown. It has the backend produce a
 * push for the watch and passes the pushed messages to SignedIn.storePushed before any screen
 * opens. The first test follows the drawer badge into the message center, then opens the thread
 * and goes back, and checks that the unread count clears in both places. The second test opens a
 * picture thread directly and follows the tap into the image viewer. SignedIn.waitFor polls for
 * anything that arrives asynchronously.
 */
package cc.velleza.zhongxing.oldmanwatch.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.ImageShowerActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.LoginActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.MainActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.PopMessageActivity;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;
import cc.velleza.zhongxing.oldmanwatch.view.ZoomImageView;

import java.io.File;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.WatchBackend;

/** Stored pushes: the message center, a thread and the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Used as a child index into the drawer's ListView, so it only works once at least four rows
     * are laid out; the test polls for getChildCount() > MESSAGE_CENTER before reading it.
     */
    private static final int MESSAGE_CENTER = 3; // drawer entry

    private WatchBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = SignedIn.start();
    }

    @After
    public void tearDown() {
        SignedIn.stop(backend);
    }

    /** Row 0 of the message center, bound as the list binds it. */
    private static View firstRow(RecyclerView list) {
        // Builds a fresh holder of view type 0 and binds position 0 into it, rather than reading a
        // laid-out child, so the texts reflect the adapter's current data even if the RecyclerView
        // has not laid out; each call makes a new view, which is why polling with it sees later
        // changes.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        return holder.itemView;
    }

    @Test
    @Config(qualifiers = "h640dp") // a phone on which the drawer shows the message center's row
    public void pushedAlarmIsListedOpensItsThreadAndIsThenRead() throws Exception {
        // One unread SOS for the watch serial; the trailing arguments are passed as the backend
        // expects for an alarm.
        backend.pushFromWatch(WatchBackend.WATCH_SERIAL, "SOS", "SOS alarm", "", 1, 1);
        SignedIn.storePushed(backend);

        // the drawer counts it on the message center's row, which opens the message center
        ActivityController<MainActivity> main = SignedIn.main(-1);
        ListView entries = main.get().findViewById(R.id.listView_son);
        // Returns null until the drawer has more rows than MESSAGE_CENTER, and waitFor keeps
        // polling until it gets the badge TextView of that row.
        TextView badge = SignedIn.waitFor(() -> entries.getChildCount() > MESSAGE_CENTER
                ? entries.getChildAt(MESSAGE_CENTER).findViewById(R.id.tips) : null);
        assertTrue(SignedIn.waitFor(() -> badge.getVisibility() == View.VISIBLE));
        // A single unread alarm makes the badge read "1".
        assertEquals("1", badge.getText().toString());
        // Position and id are both the drawer index, as a real tap on that row would report them.
        entries.performItemClick(entries.getChildAt(MESSAGE_CENTER), MESSAGE_CENTER, MESSAGE_CENTER);
        // Runs the work the click posted, so the message center's list exists before it is looked
        // up.
        ShadowLooper.idleMainLooper();
        RecyclerView list = main.get().findViewById(R.id.template_messagecenter_listview);
        assertTrue(SignedIn.waitFor(() -> list.getAdapter().getItemCount() == 1));
        View row = firstRow(list);
        assertEquals("SOS alarm", ((TextView) row.findViewById(R.id.messagecenter_item_lastMessage)).getText().toString());
        // The row's warn text carries the same unread count as the drawer badge.
        assertEquals("1", ((TextView) row.findViewById(R.id.messagecenter_item_warn)).getText().toString());

        row.findViewById(R.id.item_parent).performClick();
        // SignedIn.started gives the intent main asked to start for that activity, or null when
        // there is none.
        Intent open = SignedIn.started(main.get(), PopMessageActivity.class);
        // Pausing main before the thread opens mirrors the lifecycle of a covered activity; the
        // later resume is what lets main refresh its list.
        main.pause();
        PopMessageActivity thread = SignedIn.open(PopMessageActivity.class, open);
        ListView rows = thread.findViewById(R.id.template_popmessage_listview);
        assertEquals(1, rows.getAdapter().getCount());
        thread.findViewById(R.id.template_header_goback).performClick(); // back to the running main screen
        assertTrue(thread.isFinishing());
        // Going back must not lead to the login screen, so the session stays valid across the
        // thread.
        assertNull(SignedIn.started(thread, LoginActivity.class));

        // back in the message center, the alarm counts as read, and the drawer no more counts it
        main.resume();
        // firstRow rebinds on every poll, so this waits until the adapter's data shows the alarm
        // as read and the warn count is hidden.
        assertTrue(SignedIn.waitFor(() -> firstRow(list).findViewById(R.id.messagecenter_item_warn).getVisibility() == View.GONE));
        // Opening the drawer and drawing frames makes its rows rebind, after which the badge view
        // captured earlier is polled until hidden.
        main.get().findViewById(R.id.button_home_slidingmap).performClick();
        SignedIn.drawFrames(main.get());
        assertTrue(SignedIn.waitFor(() -> badge.getVisibility() == View.GONE));
    }

    @Test
    public void pictureInItsThreadOpensInTheImageViewer() throws Exception {
        // Requesting a capture through the app's own network helper makes the backend produce the
        // picture push that storePushed then stores.
        NetHelper.getInstance().invoke(Api.SHX4G_RCAPTURE, Collections.singletonMap("Serialnumber", WatchBackend.WATCH_SERIAL),
                String.class, RuntimeEnvironment.getApplication()); // the watch takes a photo
        SignedIn.storePushed(backend);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), PopMessageActivity.class) // as the message center opens it
                .putExtra("isLocalMessage", true).putExtra("fromSerialnumber", WatchBackend.WATCH_SERIAL)
                .putExtra("type", "[SHX520_434D_Picture]");
        // The extras match what the message center puts in, so the thread loads the stored picture
        // messages of that watch.
        PopMessageActivity thread = SignedIn.open(PopMessageActivity.class, open);
        ListView rows = thread.findViewById(R.id.template_popmessage_listview);
        // getView with a null convertView inflates row 0 fresh; the picture is the first child of
        // its message bubble.
        ViewGroup bubble = rows.getAdapter().getView(0, null, rows).findViewById(R.id.popmessage_listview_item_message);
        ImageView picture = (ImageView) bubble.getChildAt(0);
        assertTrue(SignedIn.waitFor(picture::isEnabled)); // loaded from the backend

        picture.performClick();
        // imgPath must name an existing local file, so the picture was saved to disk before the
        // viewer was started.
        Intent show = SignedIn.started(thread, ImageShowerActivity.class);
        assertTrue(new File(show.getStringExtra("imgPath")).isFile());
        ImageShowerActivity viewer = SignedIn.open(ImageShowerActivity.class, show);
        // Lets the viewer finish loading its image on the main looper before the drawable is read.
        ShadowLooper.idleMainLooper();
        ZoomImageView zoom = viewer.findViewById(R.id.image_show_zoomImage);
        // Needs a drawable in the zoom view; a null drawable would fail with an exception rather
        // than an assertion.
        assertEquals(1, zoom.getDrawable().getIntrinsicWidth());
    }
}
