/*
 * Starts AboutActivity through Robolectric's full create, start and resume setup, then checks that
 * the version label begins with the current_version string and a colon. Only that prefix is fixed,
 * so any version number after it passes.
 */
package cc.velleza.zhongxing.oldmanwatch.settings;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The about page shows the app's version. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    @Test
    public void showsTheCurrentVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String shown = ((TextView) about.findViewById(R.id.curent_vision)).getText().toString();
        assertTrue(shown, shown.startsWith(about.getString(R.string.current_version) + ":"));
    }
}
