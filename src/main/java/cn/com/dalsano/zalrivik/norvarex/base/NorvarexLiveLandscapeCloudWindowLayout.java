/*
 * A full-screen transparent overlay holds one content view in an inner frame and slides that frame
 * sideways to show or hide it. The open and close methods set the switch flag first, then animate
 * translationX between the frame's current width and zero over 500 ms. The animation callbacks
 * read that flag to choose what to report, so it must be set before the slide starts. While the
 * card is open, a tap on the overlay closes it. Statistic ids set beforehand go to the shut-down
 * listener when the card opens and when it closes.
 */
package cn.com.dalsano.zalrivik.norvarex.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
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

public class NorvarexLiveLandscapeCloudWindowLayout extends RelativeLayout {

    protected Context mContext;
    /**
     * True from the moment an opening slide is requested until a closing one is. The click handler
     * and the animation callbacks both read it to tell an opening slide from a closing one.
     */
    protected boolean mSwitch;
    protected FrameLayout mCardView;
    protected RelativeLayout.LayoutParams mCardParams;
    protected OnItemClickListener mItemClickListener;
    protected OnShutDownListener mShutDownListener;
    /**
     * These four ids are passed unchanged to every shut-down listener callback, and they stay null
     * until setWindowStatId is called.
     */
    protected String mTagId;//埋点
    protected String mDgId;
    protected String mLinkId;
    protected String mType;
    protected int mWindowWidth;
    protected int mWindowHight;
    private OnCloseListener closeListener;

    public NorvarexLiveLandscapeCloudWindowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public NorvarexLiveLandscapeCloudWindowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NorvarexLiveLandscapeCloudWindowLayout(Context context) {
        super(context);
        initView(context);
    }


    /**
     * Every constructor calls this. It makes the root transparent and clickable and adds one empty
     * frame as the card container. The match-parent params are set on this view itself, so a
     * parent that adds it without its own params fills in both directions.
     */
    public void initView(Context context) {
        this.mContext = context;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setBackgroundColor(Color.parseColor("#00000000"));
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap closes the card only while it is open. The fast-click helper gets the same
                // 500 ms as the slide.
                if (!FastClickUtil.isFastClick(500) && mSwitch == true) {
                    closeLandscapeLayout();
                }
            }
        });

        mCardView = new FrameLayout(mContext);
        addView(mCardView);
        setLayoutParams(layoutParams);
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
     * Replaces whatever the card held, so the card never holds more than one child.
     */
    public void addSecondView(View view, RelativeLayout.LayoutParams layoutParams) {
        mCardView.removeAllViews();
        if (mCardView != null) {
            mCardView.addView(view, layoutParams);
        }
    }

    /**
     * Slides the card from 0 to its own width, so it ends one card width to the right. For
     * example, a 300 px card ends at translationX 300. Before the first layout pass the width is
     * 0, so the slide runs from 0 to 0 and only the callbacks fire.
     */
    public void closeLandscapeLayout() {
        mSwitch = false;
        slideLandscapeView(0, getLayoutWidth());
    }

    /**
     * Runs the reverse of the close slide: a 300 px card starts at translationX 300 and ends at 0,
     * its laid-out spot.
     */
    public void openLandscapeLayout() {
        mSwitch = true;
        slideLandscapeView(getLayoutWidth(), 0);
    }

    private int getLayoutWidth() {
        return mCardView.getWidth();
    }

    /**
     * Each call builds a new animator. The callbacks read mSwitch when they fire, not when the
     * slide began, so a later open or close changes what an earlier slide reports.
     */
    public void slideLandscapeView(int start, int end) {
        ObjectAnimator cardTransX = ObjectAnimator.ofFloat(mCardView, "translationX", start, end);
        cardTransX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mShutDownListener != null && mSwitch == true) {
                    mShutDownListener.onOpen(mTagId, mDgId, mLinkId, mType);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end of a closing slide, the shut-down listener is told first and the
                // close listener second.
                if (mShutDownListener != null && mSwitch == false) {
                    mShutDownListener.onShutDown(mTagId, mDgId, mLinkId, mType);
                }
                if (closeListener != null && mSwitch == false) {
                    closeListener.onClose();
                }
            }
        });
        cardTransX.setDuration(500);
        cardTransX.setDuration(500);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(cardTransX);
        animatorSet.start();
    }

    public void setWindowSize(int mWindowWidth, int mWindowHight) {
        this.mWindowWidth = mWindowWidth;
        this.mWindowHight = mWindowHight;
    }

    /**
     * Same horizontal slide by card width as the landscape pair. Its end callback notifies only
     * the shut-down listener, never the close listener.
     */
    public void closeVerticalLayout() {
        mSwitch = false;
        slideVerticalView(0, getCardLayoutWidth());
    }

    public void openVerticalLayout() {
        mSwitch = true;
        slideVerticalView(getCardLayoutWidth(), 0);
    }

    private int getCardLayoutWidth() {
        return mCardView.getWidth();
    }

    /**
     * Like slideLandscapeView, but without the close-listener call at the end.
     */
    public void slideVerticalView(int start, int end) {
        ObjectAnimator cardTransX = ObjectAnimator.ofFloat(mCardView, "translationX", start, end);
        cardTransX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mShutDownListener != null && mSwitch == true) {
                    mShutDownListener.onOpen(mTagId, mDgId, mLinkId, mType);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mShutDownListener != null && mSwitch == false) {
                    mShutDownListener.onShutDown(mTagId, mDgId, mLinkId, mType);
                }
            }
        });
        cardTransX.setDuration(500);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(cardTransX);
        animatorSet.start();
    }

    /**
     * 动作反馈监听
     *
     * @param onItemListener
     */
    public void setOnItemListener(OnItemClickListener onItemListener) {
        this.mItemClickListener = onItemListener;
    }

    /**
     * 动作反馈监听:埋点回调:及关闭监听
     *
     * @param onShutDownListener onShutDownListener
     */
    public void setOnShutDownListener(OnShutDownListener onShutDownListener) {
        this.mShutDownListener = onShutDownListener;
    }

    public void setOnCloseListener(final OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

}
