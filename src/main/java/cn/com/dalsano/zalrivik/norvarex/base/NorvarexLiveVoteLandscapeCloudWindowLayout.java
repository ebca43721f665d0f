/*
 * A transparent drawer layer holds a card frame and starts out invisible. Opening makes the drawer
 * visible and slides the card along Y from a distance equal to the card's width down to 0, over a
 * time the caller passes in. There is no close method, and the end callback only reports to the
 * shut-down listener when the switch is already false. Touching the drawer calls onDrawer, an
 * empty hook here, and the touch is not consumed. The layout also stores a hot-spot message, an
 * ads flag and statistic ids.
 */
package cn.com.dalsano.zalrivik.norvarex.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.listener.OnDrawerListener;
import cn.com.dalsano.zalrivik.norvarex.listener.OnShutDownListener;
import cn.com.norvarex.common.interf.OnItemClickListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class NorvarexLiveVoteLandscapeCloudWindowLayout extends RelativeLayout {

    protected Context mContext;
    protected MsgBean mLiveHotDataMsg;
    /**
     * Starts true, unlike the other windows, even though the drawer starts hidden. Both getSwitch
     * and isSwitch return it.
     */
    protected boolean mSwitch = true;
    protected FrameLayout mCardView;
    protected RelativeLayout.LayoutParams mCardParams;
    protected OnItemClickListener mItemClickListener;
    protected RelativeLayout mDrawerLayout;
    protected OnShutDownListener mShutDownListener;
    protected OnDrawerListener mDrawerListener;//抽屉效果
    protected String mTagId;//埋点
    protected String mDgId;
    protected String mLinkId;
    protected String mType;
    protected int mWindowWidth;
    protected int mWindowHight;
    protected boolean isAds;

    public NorvarexLiveVoteLandscapeCloudWindowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public NorvarexLiveVoteLandscapeCloudWindowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NorvarexLiveVoteLandscapeCloudWindowLayout(Context context) {
        super(context);
        initView(context);
    }

    public void setAds(boolean ads) {
        isAds = ads;
    }

    /**
     * 初始化() view
     *
     * @param context
     */
    public void initView(Context context) {
        this.mContext = context;
        mDrawerLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams drawLayoutParams = new RelativeLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mDrawerLayout.setBackgroundColor(Color.parseColor("#00000000"));
        // Hidden until openLandscapeLayout makes it visible. This class has no method that hides
        // it again.
        mDrawerLayout.setVisibility(View.INVISIBLE);
        mDrawerLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Fires on every touch event the drawer receives, whether down, move or up.
                onDrawer();
                // Returning false leaves the event unconsumed, so the drawer's normal touch
                // handling still runs.
                return false;
            }
        });
        mCardView = new FrameLayout(mContext);
        mDrawerLayout.addView(mCardView);
        addView(mDrawerLayout, drawLayoutParams);
    }


    /**
     * 获取或设置热点数据:直接传入
     *
     * @param msgBean
     */
    public void setUpData(MsgBean msgBean) {
        this.mLiveHotDataMsg = msgBean;
    }

    public MsgBean getUpData() {
        return this.mLiveHotDataMsg;
    }

    public void setWindowStatId(String mTagId, String mDgId, String mLinkId, String windowType) {
        this.mTagId = mTagId;
        this.mDgId = mDgId;
        this.mLinkId = mLinkId;
        this.mType = windowType;
    }

    public boolean getSwitch() {
        return mSwitch;
    }

    public boolean isSwitch() {
        return mSwitch;
    }

    /**
     * The time is in milliseconds. The drawer is made visible before the slide so the movement can
     * be seen. For example, a 300 px wide card starts at translationY 300 and ends at 0.
     */
    public void openLandscapeLayout(int time) {
        mSwitch = true;
        mDrawerLayout.setVisibility(View.VISIBLE);
        slideLandscapeView(getLayoutHight(), 0, time);
    }

    /**
     * Replaces the card's content, so the card holds at most one child.
     */
    public void addSecondView(View view, RelativeLayout.LayoutParams layoutParams) {
        mCardView.removeAllViews();
        if (mCardView != null) {
            mCardView.addView(view, layoutParams);
        }
    }

    public void setWindowSize(int mWindowWidth, int mWindowHight) {
        this.mWindowWidth = mWindowWidth;
        this.mWindowHight = mWindowHight;
    }

    /**
     * Returns the card's width, which openLandscapeLayout uses as the vertical start offset. It is
     * 0 before the first layout pass.
     */
    public int getLayoutHight() {
        return mCardView.getWidth();
    }

    /**
     * Start and end are translationY values in pixels. Each call builds a new animator, and the
     * callbacks read mSwitch when they fire.
     */
    public void slideLandscapeView(int start, int end, int time) {
        ObjectAnimator cardTransX = ObjectAnimator.ofFloat(mCardView, "translationY", start, end);
        cardTransX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mShutDownListener != null && mSwitch == true) {
                    mShutDownListener.onOpen(mTagId, mDgId, mLinkId, mType);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only fires if mSwitch was set false elsewhere before the slide ended, because
                // openLandscapeLayout sets it true.
                if (mShutDownListener != null && mSwitch == false) {
                    mShutDownListener.onShutDown(mTagId, mDgId, mLinkId, mType);
                }
            }
        });
        cardTransX.setDuration(time);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(cardTransX);
        animatorSet.start();
    }

    /**
     * An empty hook called on every drawer touch, which a subclass can override to react.
     */
    public void onDrawer() {
    }


    //   动作反馈监听
    public void setOnItemListener(OnItemClickListener onItemListener) {
        this.mItemClickListener = onItemListener;
    }


    //     动作反馈监听:埋点回调
    public void setOnShutDownListener(OnShutDownListener onShutDownListener) {
        this.mShutDownListener = onShutDownListener;
    }

    //   抽屉效果
    public void setOnDrawerListener(OnDrawerListener onDrawerListener) {
        // Only stored here; nothing in this class calls it.
        this.mDrawerListener = onDrawerListener;
    }


}
