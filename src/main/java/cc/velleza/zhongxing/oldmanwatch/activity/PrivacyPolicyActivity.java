/*
 * Holds the privacy policy screen, which only loads its layout, sets its title and tints the
 * status bar. It also holds a static helper that other activities call to get a link to this
 * screen. The helper and the screen share no state.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.utils.ScreenUtils;

import com.jaeger.library.StatusBarUtil;

/**
 * Shows the privacy policy. setup(Activity) adds the link that opens it to another screen.
 */
public class PrivacyPolicyActivity extends BaseActivity {

    /**
     * Adds a "privacy policy" link at the bottom of the activity's content that opens this screen.
     */
    public static void setup(final Activity activity) {
        // The link is added as a child of the activity's android.R.id.content frame, on top of its
        // existing layout. So the call belongs after setContentView, and each call adds another
        // link.
        FrameLayout layout = activity.findViewById(android.R.id.content);
        TextView view = new TextView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Sizes are given in dp and turned into pixels with ScreenUtils.dip2px; the bottom padding
        // is half the other sides.
        params.bottomMargin = ScreenUtils.dip2px(activity, 16);
        view.setLayoutParams(params);
        int padding = ScreenUtils.dip2px(activity, 8);
        view.setPadding(padding, padding, padding, padding / 2);
        view.setText(R.string.privacy_policy);
        view.setTextSize(16f);
        // The first colour applies while pressed; the empty state set matches every other state.
        view.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{0x99719a34, 0xff719a34}));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
            }
        });
        layout.addView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        initViews();
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.privacy_policy);
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    protected void setStatusBar() {
        mStatusBarColor = getResources().getColor(R.color.tab_bg);
        StatusBarUtil.setColor(this, mStatusBarColor, mAlpha);
    }
}
