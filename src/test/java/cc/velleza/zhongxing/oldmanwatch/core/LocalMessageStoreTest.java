/*
 * Saves three chat messages into the app's local database with DBManager, then reads them back
 * through ApiExecutor.excuteOnCurrentThread, which answers from that database and does not go to
 * the network. The test asks for the whole conversation, then for the unread messages, and then
 * marks those read and asks for the unread messages again. The three rows differ in direction,
 * read flag and UserId, so each query has to pick out a known subset of them.
 */
package cc.velleza.zhongxing.oldmanwatch.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.entity.MG_UserMsgM;
import cc.velleza.zhongxing.oldmanwatch.utils.ApiExecutor;
import cc.velleza.zhongxing.oldmanwatch.utils.DBManager;
import cc.velleza.zhongxing.oldmanwatch.utils.DataBaseHelper;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Messages saved with DBManager, read back by ApiAction's local queries (through ApiExecutor). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalMessageStoreTest {
    static final String WATCH = "862222000000001";
    /**
     * The assertions below pass only if rows stored under this account are matched, apostrophe
     * included.
     */
    static final String USER = "o'neil"; // goes into queryAllMessage's SQL as a quoted literal

    @Test
    @SuppressWarnings("unchecked")
    public void storedMessagesAreReadBackAndMarkedRead() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each time is added to a fixed base, so "b" (1000) is the oldest, then "a" (2000), then
        // "c" (3000); only "b" is marked read.
        MG_UserMsgM fromWatch = message("a", WATCH, USER, USER, 2000, 0);
        MG_UserMsgM toWatch = message("b", USER, WATCH, USER, 1000, 1);
        // Same direction and read flag as "a", but filed under another UserId, so every query
        // below has to leave it out.
        MG_UserMsgM otherAccount = message("c", WATCH, USER, "someone", 3000, 0);
        // Uses the helper's database name and version, so the queries below read the same database
        // that this call writes to.
        new DBManager(context, DataBaseHelper.dataBaseName, null, DataBaseHelper.VERSION, 1)
                .add(Arrays.asList(fromWatch, toWatch, otherAccount));

        // "from" is the user and "to" is the watch, yet both "a" and "b" come back, so this query
        // takes messages in either direction between the two and keeps only this UserId.
        Map<String, Object> both = new HashMap<>();
        both.put("from", USER);
        both.put("to", WATCH);
        both.put("UserId", USER);
        List<MG_UserMsgM> all = (List<MG_UserMsgM>) local(context, Api.queryAllMessage, both);
        assertEquals(2, all.size());
        // "b" has the earlier time (base + 1000 against base + 2000), so it comes first.
        assertEquals("b", all.get(0).get_id()); // oldest first
        // Comparing the dates also shows that createTime survives being stored and read back.
        assertEquals(fromWatch.getCreateTime(), all.get(1).getCreateTime());

        Map<String, Object> unread = new HashMap<>();
        unread.put("from", WATCH);
        unread.put("to", USER);
        unread.put("UserId", USER);
        // "a" and "c" are both unread and sent from the watch to the user, and the UserId filter
        // drops "c", which leaves one row.
        List<MG_UserMsgM> fresh = (List<MG_UserMsgM>) local(context, Api.getUnReadMessage, unread);
        assertEquals(1, fresh.size());
        assertEquals("a", fresh.get(0).get_id());

        // Hands back the list the unread query returned; the repeated query comes back empty,
        // which shows the read flag was written to the database.
        local(context, Api.markMessageHasRead, new HashMap<String, Object>(Map.of("markHasRead", fresh)));
        assertTrue(((List<?>) local(context, Api.getUnReadMessage, unread)).isEmpty());
    }

    private static MG_UserMsgM message(String id, String from, String to, String userId, long time, int isRead) {
        MG_UserMsgM m = new MG_UserMsgM();
        m.set_id(id);
        m.setFrom(from);
        m.setTo(to);
        m.setUserId(userId);
        m.setCreateTime(new Date(1700000000000L + time));
        m.setIsRead(isRead);
        m.setDesc("[SHX520_434B_Voice]");
        return m;
    }

    /** ApiExecutor.excuteOnCurrentThread(api, null, params), which runs ApiAction's local query. */
    private static Object local(Context context, int api, Map<String, Object> params) {
        return ApiExecutor.newInstance(context).excuteOnCurrentThread(api, null, params);
    }
}
