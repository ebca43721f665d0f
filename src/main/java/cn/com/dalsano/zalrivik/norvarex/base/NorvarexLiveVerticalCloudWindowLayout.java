/*
 * A full-screen transparent overlay holds one content view in an inner frame and slides it
 * vertically. Opening sets the switch true and animates translationY from the card's height to 0.
 * Closing sets it false and animates from 0 to the height, each over ANIM_TIME ms. The start of a
 * slide reports an opening to the shut-down listener, and the end of a closing slide reports to
 * the close listener and then to the shut-down listener. Only a Context constructor exists, so the
 * view can't be inflated from XML.
 */
package cn.com.dalsano.zalrivik.norvarex.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.com.dalsano.zalrivik.norvarex.listener.OnShutDownListener;
import cn.com.dalsano.zalrivik.norvarex.util.FastClickUtil;
import cn.com.norvarex.common.interf.OnCloseListener;
import cn.com.norvarex.common.interf.OnItemClickListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class NorvarexLiveVerticalCloudWindowLayout extends RelativeLayout {

    /**
     * Duration of every slide in milliseconds, also used as the fast-click window for taps on the
     * overlay.
     */
    private static final int ANIM_TIME = 500;
    protected Context mContext;
    /**
     * True from an open request until a close request. The tap handler and the animation callbacks
     * both read it.
     */
    protected boolean mSwitch = false;
    protected FrameLayout mCardView;
    protected RelativeLayout.LayoutParams mCardParams;
    protected OnItemClickListener mItemClickListener;
    protected OnShutDownListener mShutDownListener;
    protected String mTagId;
    protected String mDgId;
    protected String mLinkId;
    protected String mType;
    protected int mWindowWidth;
    protected int mWindowHight;
    private OnCloseListener closeListener;

    public NorvarexLiveVerticalCloudWindowLayout(Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
        this.mContext = context;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The params are set on the view itself, so a parent adding it without its own params
        // fills in both directions.
        this.setLayoutParams(layoutParams);
        setBackgroundColor(Color.parseColor("#00000000"));
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an open card closes on tap, and the helper gets a window as long as one
                // slide.
                if (!FastClickUtil.isFastClick(ANIM_TIME) && mSwitch == true) {
                    closeVerticalLayout();
                }
            }
        });
        mCardView = new FrameLayout(mContext);
        addView(mCardView);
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

    /**
     * Replaces the card's content, so the card holds at most one child.
     */
    public void addSecondView(View view, RelativeLayout.LayoutParams layoutParams) {
        if (mCardView != null) {
            mCardView.removeAllViews();
            mCardView.addView(view, layoutParams);
        }
    }

    public void setWindowSize(int mWindowWidth, int mWindowHight) {
        this.mWindowWidth = mWindowWidth;
        this.mWindowHight = mWindowHight;
    }

    /**
     * For example, a 400 px tall card ends at translationY 400, one card height below its laid-out
     * spot. Before layout the height is 0 and nothing visibly moves.
     */
    public void closeVerticalLayout() {
        mSwitch = false;
        slideVerticalView(0, getLayoutHight());
    }

    /**
     * Slides up from one card height below to 0. Close must not be requested before this slide's
     * callbacks fire, or they report a close.
     */
    public void openVerticalLayout() {
        mSwitch = true;
        slideVerticalView(getLayoutHight(), 0);
    }

    private int getLayoutHight() {
        return mCardView.getHeight();
    }

    /**
     * Builds a fresh animator on each call. The callbacks read mSwitch when they fire, not when
     * the slide began.
     */
    public void slideVerticalView(int start, int end) {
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
                // Here the close listener is told first and the shut-down listener second, the
                // reverse of the landscape window's order.
                if (closeListener != null && mSwitch == false) {
                    closeListener.onClose();
                }
                if (mShutDownListener != null && mSwitch == false) {
                    mShutDownListener.onShutDown(mTagId, mDgId, mLinkId, mType);
                }
            }
        });
        cardTransX.setDuration(ANIM_TIME);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(cardTransX);
        animatorSet.start();
    }

    /**
     * 动作反馈监听:埋点回调:及关闭监听
     *
     * @param onShutDownListener mShutDownListener
     */
    public void setOnShutDownListener(OnShutDownListener onShutDownListener) {
        this.mShutDownListener = onShutDownListener;
    }

    /**
     * 动作反馈监听
     *
     * @param onItemListener onItemListener
     */
    public void setOnItemListener(OnItemClickListener onItemListener) {
        this.mItemClickListener = onItemListener;
    }

    public void setOnCloseListener(final OnCloseListener listener) {
        this.closeListener = listener;
    }

}
