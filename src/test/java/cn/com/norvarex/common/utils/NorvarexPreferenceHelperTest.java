/*
 * Round-trips values through NorvarexPreferenceHelper's static helpers, each called with a
 * context, a store name and a key. Strings, booleans and ints are put and read back, a key in a
 * store never written yields the supplied default, the untyped put is checked only through
 * contains, and remove and clearData drop entries.
 */
package cn.com.norvarex.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The framework-version and vote state the OS overlays keep between runs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NorvarexPreferenceHelperTest {

    @Test
    public void keepsWhatIsPutUntilRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        NorvarexPreferenceHelper.putString(context, "video++_os_structor", "vote_2", "http://cdn/vote_2.json");
        NorvarexPreferenceHelper.putBoolean(context, "video++_os", "node7opt1", true);
        NorvarexPreferenceHelper.putInt(context, "video++_os", "res9", 3);
        // The plain put is used with a string value here and is checked only for presence.
        NorvarexPreferenceHelper.put(context, "cat12", "tag1", "dg1");

        assertEquals("http://cdn/vote_2.json", NorvarexPreferenceHelper.getString(context, "video++_os_structor", "vote_2", ""));
        // A different store name, never written, so the supplied default "" comes back.
        assertEquals("", NorvarexPreferenceHelper.getString(context, "video++_os_download", "vote", ""));
        assertTrue(NorvarexPreferenceHelper.getBoolean(context, "video++_os", "node7opt1"));
        assertEquals(3, NorvarexPreferenceHelper.getInt(context, "video++_os", "res9"));
        assertTrue(NorvarexPreferenceHelper.contains(context, "cat12", "tag1"));

        NorvarexPreferenceHelper.remove(context, "cat12", "tag1");
        assertFalse(NorvarexPreferenceHelper.contains(context, "cat12", "tag1"));
        // clearData empties the whole "video++_os" store, so the two-argument getBoolean, given no
        // default, is expected to read false afterwards.
        NorvarexPreferenceHelper.clearData(context, "video++_os");
        assertFalse(NorvarexPreferenceHelper.getBoolean(context, "video++_os", "node7opt1"));
    }
}
