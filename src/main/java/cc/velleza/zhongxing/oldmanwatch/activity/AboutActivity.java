/*
 * Shows the About screen: a title, a hidden function button, and the installed version name read
 * from the package manager. The back button, the Back key and returnBefore all finish the
 * activity. versionUpdate asks Bugly's Beta module to check for an upgrade, unless RequestLock
 * reports the tapped view as locked. The privacy policy component is attached at the end of
 * onCreate.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.utils.RequestLock;

import com.jaeger.library.StatusBarUtil;
import com.tencent.bugly.beta.Beta;

public class AboutActivity extends BaseActivity {
    private TextView textView = null;
    private ImageButton imageButton = null;
    private ImageButton imageButton_return = null;
    private TextView textView_current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        textView = findViewById(R.id.tv_title);
        textView.setText(getResources().getString(R.string.about_function));

        imageButton = findViewById(R.id.ibt_function);
        // Made invisible rather than gone, so the title bar keeps its layout.
        imageButton.setVisibility(View.INVISIBLE);

        imageButton_return = findViewById(2131296881);

        textView_current = findViewById(R.id.curent_vision);
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            // A missing versionName is shown as the literal text "null".
            String versionName = pi.versionName == null ? "null" : pi.versionName;
            int versionCode = pi.versionCode;
            textView_current.setText(getResources().getString(R.string.current_version) + ":" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        imageButton_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnBefore();
            }
        });

        // setup privacy policy component
        PrivacyPolicyActivity.setup(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Returns without checking while RequestLock reports this view as locked, which keeps repeated
     * taps from starting more upgrade checks.
     */
    public void versionUpdate(View view) {
        if (RequestLock.getRequestLock(view).locked()) {
            return;
        }

        Beta.checkUpgrade(true, false);
    }

    @Override
    protected void setStatusBar() {
        // Uses the tab_bg colour with the base class's mAlpha so the status bar matches the tab
        // bar.
        mStatusBarColor = getResources().getColor(R.color.tab_bg);
        StatusBarUtil.setColor(this, mStatusBarColor, mAlpha);
    }

    @Override
    public void onBackPressed(){
        finish();
    }

    protected void returnBefore(){
        finish();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void registerListeners() {

    }
}
