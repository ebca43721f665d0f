/*
 * Shows a full-screen, four-page guide in a ViewPager whose last page holds a start button that
 * opens AddWatchActivity. onCreate writes the first-run flag, caches the screen size, then calls
 * initViews and registerListeners in that order. initViews inflates each page from guide_page,
 * sizes its image and hands the pages to an adapter. The button's tag records whether page four
 * has been built; adjustView lays the button out once, the first time index 3 is selected.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    private ViewPager mViewPager;

    private TextView btn_guide_start_experience;

    /**
     * Pages in pager order. The adapter indexes this list by position, so getCount is its size of
     * 4.
     */
    private List<View> viewList = new ArrayList<View>();

    /**
     * One-shot guard so the button layout is computed only on the first selection of the last
     * page.
     */
    private boolean hasAdjustView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        // Writes true every time this screen is created.
        VellezaConfig.putInConfig(context, "isFirstRunApplication", true);

        // Must be set before initViews, because adjustImage reads screenWidth while building each
        // page.
        screenWidth = getScreenPxWidth();
        screenHeight = getScreenPxHeight();
        // initViews assigns mViewPager and btn_guide_start_experience, which registerListeners
        // then uses, so the order matters.
        initViews();
        registerListeners();
    }

    void adjustView() {
        if (hasAdjustView) {
            return;
        }

        // The tag becomes true in instantiateItem once page four's view is built. hasAdjustView is
        // set below even when the tag is false, so a later call does not retry.
        if ((Boolean) btn_guide_start_experience.getTag()) {
            /************************** button **************************/
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) btn_guide_start_experience.getLayoutParams();
            // Example: on a 1080 px wide screen, if dip2px returns 480, the width is 600 and
            // leftMargin is (1080 - 600) / 2 = 240, which centres the button. On a 1920 px tall
            // screen, topMargin is 1440, three quarters down.
            params.width = getScreenPxWidth() - ScreenUtils.dip2px(context, 160);
            params.leftMargin = (getScreenPxWidth() - params.width) / 2;
            params.topMargin = (int) (getScreenPxHeight() * 0.75);
            btn_guide_start_experience.setLayoutParams(params);
        }

        hasAdjustView = true;

    }

    /**
     * Filled in onCreate before initViews runs. adjustImage uses only screenWidth.
     */
    private int screenWidth;
    private int screenHeight;

    private void adjustImage(FrameLayout guideFragment, int guide_img_resource_id) {
        View imageView = guideFragment.findViewById(R.id.guide_img);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();

        // Passes the 480×800 reference size and the screen width. The two-element result becomes
        // the image's width and height.
        int is[] = ScreenUtils.adjustEqualityConstrain(480,
                800, screenWidth, 0);
        params.width = is[0];
        params.height = is[1];
        imageView.setLayoutParams(params);
        // The picture is set as the view's background, so it stretches to the width and height set
        // above.
        imageView.setBackgroundResource(guide_img_resource_id);
    }

    @Override
    protected void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        FrameLayout frameLayout1 = null;
        FrameLayout frameLayout2 = null;
        FrameLayout frameLayout3 = null;
        FrameLayout frameLayout4 = null;
        /**
         * 引导页1
         */
        frameLayout1 = (FrameLayout) inflater.inflate(R.layout.guide_page, null);
        frameLayout1.setBackgroundColor(0xfff66965);
        adjustImage(frameLayout1, R.drawable.transition_1);
        viewList.add(frameLayout1);

        /**
         * 引导页2
         */
        frameLayout2 = (FrameLayout) inflater.inflate(R.layout.guide_page, null);
        adjustImage(frameLayout2, R.drawable.transition_2);
        frameLayout2.setBackgroundColor(0xff4bb4dc);
        viewList.add(frameLayout2);

        /**
         * 引导页3
         */
        frameLayout3 = (FrameLayout) inflater.inflate(R.layout.guide_page, null);
        adjustImage(frameLayout3, R.drawable.transition_3);
        frameLayout3.setBackgroundColor(0xff4dc6c7);
        viewList.add(frameLayout3);

        /**
         * 引导页4
         */
        frameLayout4 = (FrameLayout) inflater.inflate(R.layout.guide_page, null);
        adjustImage(frameLayout4, R.drawable.transition_4);
        frameLayout4.setBackgroundColor(0xfff79452);
        viewList.add(frameLayout4);
        btn_guide_start_experience = (TextView) frameLayout4.findViewById(R.id.guide_experience_start);
        // The button tag starts false so adjustView skips layout until page four exists. The page
        // tag true marks the one page that carries the button.
        btn_guide_start_experience.setTag(false);
        frameLayout4.setTag(true);

        mViewPager = (ViewPager) findViewById(R.id.guide_activity_guide_page);
        // Views are kept in viewList and reused rather than recreated. instantiateItem returns the
        // view itself as the page key, which isViewFromObject matches by identity.
        mViewPager.setAdapter(new PagerAdapter() {

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(viewList.get(position));
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view here is needed because the same instance is added again when
                // the page is instantiated later.
                container.removeView(viewList.get(position));
                super.destroyItem(container, position, object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = viewList.get(position);
                Boolean addBtnTag = (Boolean) view.getTag();
                // The other three pages have no tag, hence the null check before unboxing.
                if (null != addBtnTag && addBtnTag) {
                    // ViewPager may build page four while page three is current, so the button can
                    // be flagged and made visible before it is selected.
                    btn_guide_start_experience.setTag(true);
                    btn_guide_start_experience.setVisibility(View.VISIBLE);
                }
                container.addView(view, 0);
                return view;
            }

            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        });

        // Starts on the first page.
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void registerListeners() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Index 3 is the fourth and last page, the one carrying the start button.
                if (arg0 == 3) {
                    adjustView();
                }
            }
        });

        btn_guide_start_experience.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens AddWatchActivity through BaseActivity's transition helper, then finishes
                // so Back does not return to the guide.
                Intent intent = new Intent(context, AddWatchActivity.class);
                context.startNewActivityPageToggle(intent);
                GuideActivity.this.finish();
            }
        });
    }

}
