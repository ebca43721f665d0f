/*
 * Hosts a card view inside a full-size transparent drawer layer and slides the card up or down to
 * open or close it. initView builds the hierarchy once: this layout holds mDrawerLayout, and
 * mDrawerLayout holds mCardView, whose content addSecondView replaces. openVerticalLayout and
 * closeVerticalLayout set mSwitch first and then call slideVerticalView. Its animation listener
 * reads mSwitch to report onOpen when an opening slide starts, or onShutDown when a closing slide
 * ends, passing the ids stored by setWindowStatId. Each touch on the drawer layer calls onDrawer.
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
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class NorvarexLiveVoteVerticalCloudWindowLayout extends RelativeLayout {
    protected Context mContext;
    protected FrameLayout mCardView;
    protected RelativeLayout mDrawerLayout;

    protected OnItemClickListener mItemClickListener;
    protected OnShutDownListener mShutDownListener;
    protected OnDrawerListener mDrawerListener;
    protected RelativeLayout.LayoutParams mCardParams;
    protected int mWindowWidth;
    protected int mWindowHight;
    /**
     * True means the window is open or opening. The animation listener reads it at start and at
     * end, so it must be set before slideVerticalView is called.
     */
    protected boolean mSwitch = true;

    protected boolean isAds;
    protected String mTagId;
    protected String mDgId;
    protected String mLinkId;
    protected String mType;
    protected MsgBean mLiveHotDataMsg;


    public NorvarexLiveVoteVerticalCloudWindowLayout(Context context) {
        super(context);
        initView(context);
    }

    public void setAds(boolean ads) {
        isAds = ads;
    }

    public NorvarexLiveVoteVerticalCloudWindowLayout(Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public NorvarexLiveVoteVerticalCloudWindowLayout(Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Called by every constructor, so each instance builds its own drawer and card.
     */
    public void initView(Context context) {
        this.mContext = context;
        mDrawerLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams drawerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Alpha is zero, so the drawer layer covers the window without hiding what lies below it.
        mDrawerLayout.setBackgroundColor(Color.parseColor("#00000000"));
        // Stays invisible until openVerticalLayout makes it visible.
        mDrawerLayout.setVisibility(View.INVISIBLE);
        mDrawerLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onDrawer();
                // Returning false leaves the touch unconsumed, so normal touch handling goes on
                // after onDrawer runs.
                return false;
            }
        });
        mCardView = new FrameLayout(mContext);
        mDrawerLayout.addView(mCardView);
        addView(mDrawerLayout, drawerParams);
    }

    public void setWindowStatId(String mTagId, String mDgId, String mLinkId, String mType) {
        this.mTagId = mTagId;
        this.mDgId = mDgId;
        this.mLinkId = mLinkId;
        this.mType = mType;
    }

    public boolean isSwitch() {
        return mSwitch;
    }

    public void addSecondView(View view, RelativeLayout.LayoutParams cardParams) {
        // Clearing first keeps at most one content view in the card; each call replaces the
        // previous one.
        mCardView.removeAllViews();
        if (mCardView != null) {
            mCardView.addView(view, cardParams);
        }
    }

    /**
     * 这里是用来获得窗口对象宽高的
     *
     * @param mWindowWidth 窗口宽
     * @param mWindowHight 窗口高
     */
    public void setWindowSize(int mWindowWidth, int mWindowHight) {
        this.mWindowWidth = mWindowWidth;
        this.mWindowHight = mWindowHight;
    }

    /**
     * 这里是用来更新卡片的数据的
     *
     * @param liveHotDataMsg 卡片数据
     */
    public void setUpData(MsgBean liveHotDataMsg) {
        this.mLiveHotDataMsg = liveHotDataMsg;
    }

    /**
     * 这里对外提供一个方法可以获取到卡片数据
     *
     * @return 卡片数据
     */
    public MsgBean getUpData() {
        return mLiveHotDataMsg;
    }

    /**
     * 关闭竖屏窗口
     *
     * @param speed 动画时长
     */
    public void closeVerticalLayout(int speed) {
        // Only acts in portrait. In landscape nothing happens, and mSwitch keeps its old value.
        if (NorvarexUIUtil.isScreenOriatationPortrait(mContext)) {
            mSwitch = false;
            // Moves the card from its resting place down by its own height.
            slideVerticalView(0, getLayoutHight(), speed);
        }
    }

    /**
     * 开启竖屏窗口
     *
     * @param speed 动画时长
     */
    public void openVerticalLayout(int speed) {
        mSwitch = true;
        // Made visible before the slide starts, so the animation can be seen.
        mDrawerLayout.setVisibility(View.VISIBLE);
        slideVerticalView(getLayoutHight(), 0, speed);
    }

    /**
     * Before the card has been laid out this returns 0, and both slides then animate from 0 to 0.
     */
    public int getLayoutHight() {
        return mCardView.getHeight();
    }

    /**
     * The first two arguments are the start and end translationY in pixels, and speed is the
     * duration in milliseconds. For example, with a 300 px card, opening animates 300 to 0 and
     * closing animates 0 to 300.
     */
    public void slideVerticalView(int hight, int layoutHight, int speed) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mCardView, "translationY", hight, layoutHight);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mShutDownListener != null) {
                    // mSwitch is read when the slide starts, so only an opening slide reports
                    // onOpen.
                    if (mSwitch) {
                        mShutDownListener.onOpen(mTagId, mDgId, mLinkId, mType);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (mShutDownListener != null) {
                    // Read when the slide ends. If openVerticalLayout runs while a close is still
                    // animating, mSwitch is true by then and onShutDown is not reported.
                    if (!mSwitch) {
                        mShutDownListener.onShutDown(mTagId, mDgId, mLinkId, mType);
                    }
                }
            }
        });
        objectAnimator.setDuration(speed);
        AnimatorSet set = new AnimatorSet();
        set.play(objectAnimator);
        set.start();
    }

    public void setOnItemListener(OnItemClickListener clickListener) {
        this.mItemClickListener = clickListener;
    }

    public void setOnShutDownListener(OnShutDownListener clickListener) {
        this.mShutDownListener = clickListener;
    }

    public void setOnDrawerListener(OnDrawerListener drawerListener) {
        this.mDrawerListener = drawerListener;
    }


    /**
     * Hook run on every touch of the drawer layer. It is empty here; override it to react.
     */
    public void onDrawer() {
    }

}
