/*
 * Shows a small winner board made of a gradient back panel, a rounded cover panel, a title image
 * and a close button. Inside the cover, three rows each slide from right to left and show one
 * winner at a time. bindData stores the list and calls startRun, which creates the three rows and
 * starts up to three of them through startItem. Each row owns the list indexes that share its
 * remainder modulo 3. sendLoationMessage fills the row with that entry and posts a message whose
 * handler animates it, and the end of each animation picks the row's next index and repeats.
 * clearAnimation ends the cycle.
 */
package cn.com.dalsano.zalrivik.norvarex.view.lottery;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.domain.LotteryWinnerBean;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMseageListener;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.interf.OnCloseListener;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 幸运观众名单
 */

public class LotteryWinnerList extends FrameLayout implements IBindData<List<LotteryWinnerBean>> {

    /**
     * Winners in display order; replaced by bindData and read by index in sendLoationMessage and
     * the end listeners.
     */
    private List<LotteryWinnerBean> mWinnerList;
    /**
     * Number of rows; startItem never starts more rows than the list has entries.
     */
    private int mTotalItemCount;
    private Random mRandom;
    /**
     * Cover panel size in pixels, set in addListCover; the width is each slide's start offset and
     * the height spaces the rows.
     */
    private  int mCoverWidth;
    private  int mCoverHeight;
    private LotterWinnerItem mFirstItem;
    private LotterWinnerItem mLastItem;
    private LotterWinnerItem mMiddleItem;
    /**
     * Message codes for the first, middle and last row; sendLoationMessage sets one and the
     * handler switches on it.
     */
    private  final static int firstPos = 201;
    private final static int middlePos = 202;
    private final static int lastPos = 203;
    private ObjectAnimator mFirstAnimation;
    private ObjectAnimator mMiddleAnimation;
    private ObjectAnimator mLastAmination;
    /**
     * Nulled by clearAnimation, which stops further messages from being posted.
     */
    private HandlerMessageController mMessageController;
    private OnCloseListener mOnCloseListener;
    private final Context mContext;
    private FrameLayout mWinnerListLayout;

    public LotteryWinnerList(Context context) {
        super(context);
        mWinnerList = new ArrayList<>();
        mTotalItemCount=3;
        mRandom=new Random(System.currentTimeMillis());
        mContext=context;
        setParams();
        addCloseButton();
        addListLayout();
        addListTitle();
        initMessageController();
    }

    public void setOnCloseListener(OnCloseListener mOnCloseListener) {
        this.mOnCloseListener = mOnCloseListener;
    }

    /**
     * 初始化handler
     */
    private void initMessageController() {
        mMessageController=new HandlerMessageController();
        mMessageController.setHandleMessageListener(new HandleMseageListener() {
            @Override
            public void handleMessage(Message message) {
                // Each slide lasts a random 2500 to 3000 ms, because nextInt(501) yields 0 to 500,
                // so the three rows drift out of step.
                int duration = mRandom.nextInt(501)+2500;
                switch (message.what){
                    case firstPos:{
                        // arg1 is the list index this row now shows; it is kept final for use in
                        // the end listener.
                        final int pos = message.arg1;
                        int width = NorvarexUIUtil.getViewWidth(mFirstItem);
                        mFirstItem.setVisibility(VISIBLE);
                        // Slides from the cover's right edge (mCoverWidth) to minus the row's own
                        // width, which is fully past the left edge.
                        mFirstAnimation = ObjectAnimator.ofFloat(mFirstItem,"translationX",mCoverWidth,-width);
                        mFirstAnimation.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                /**
                                 * run完成重新给item赋值
                                 */
                                mFirstItem.setVisibility(INVISIBLE);
                                // The row's next index is three ahead and wraps to 0, its first
                                // index, at the end of the list; with 5 winners the first row
                                // shows 0, 3, 0, 3 and so on.
                                int position = pos+3;
                                if(position >=mWinnerList.size()){
                                    position= 0;
                                }
                                sendLoationMessage(position);
                            }
                        });
                        mFirstAnimation.setDuration(duration);
                        mFirstAnimation.start();}
                    break;
                    case middlePos:{
                        final int pos = message.arg1;
                        int width = NorvarexUIUtil.getViewWidth(mMiddleItem);
                        mMiddleItem.setVisibility(VISIBLE);
                        mMiddleAnimation = ObjectAnimator.ofFloat(mMiddleItem,"translationX",mCoverWidth,-width);
                        mMiddleAnimation.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                /**
                                 * run完成重新给item赋值
                                 */
                                mMiddleItem.setVisibility(INVISIBLE);
                                // The middle row cycles 1, 4, 7 and so on; it starts only when the
                                // list has at least 2 entries, so wrapping to 1 stays in range.
                                int position = pos+3;
                                if(position >=mWinnerList.size()){
                                    position= 1;
                                }
                                sendLoationMessage(position);
                            }
                        });

                        mMiddleAnimation.setDuration(duration);
                        mMiddleAnimation.start();}
                    break;
                    case lastPos:{
                        final int pos = message.arg1;
                        mLastItem.setVisibility(VISIBLE);
                        int width = NorvarexUIUtil.getViewWidth(mLastItem);
                        mLastAmination = ObjectAnimator.ofFloat(mLastItem,"translationX",mCoverWidth,-width);
                        mLastAmination.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                /**
                                 * run完成重新给item赋值
                                 */
                                mLastItem.setVisibility(INVISIBLE);
                                // The last row cycles 2, 5, 8 and so on; with 5 winners, 2 + 3 = 5
                                // reaches the size and wraps back to 2.
                                int position = pos+3;
                                if(position >=mWinnerList.size()){
                                    position= 2;
                                }
                                sendLoationMessage(position);

                            }
                        });
                        mLastAmination.setDuration(duration);
                        mLastAmination.start();}
                    break;
                }
            }
        });
    }

    public void startItem(){
            // Starts min(size, 3) rows, so an empty list starts none and a list of 2 leaves the
            // last row idle.
            int count = mWinnerList.size() < mTotalItemCount ? mWinnerList.size() : mTotalItemCount;
            for (int i = 0;i<count;i++){
            sendLoationMessage(i);
        }
    }




    private void addListLayout() {
        // The lower gradient panel is added first so the cover panel is drawn over it.
        addListLower();
        addListCover();
    }

    private void addListCover() {
        mWinnerListLayout =new FrameLayout(mContext);
        // The cover is 145x135 dip against the lower panel's 151x141; with 3 dip left and bottom
        // margins, this leaves a 3 dip gradient border on every side.
        mCoverWidth = NorvarexUIUtil.dip2px(mContext, 145);
        mCoverHeight = NorvarexUIUtil.dip2px(mContext, 135);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                mCoverWidth, mCoverHeight, Gravity.BOTTOM);
        layoutParams.bottomMargin=NorvarexUIUtil.dip2px(mContext, 3);
        layoutParams.leftMargin=NorvarexUIUtil.dip2px(mContext, 3);
        this.addView(mWinnerListLayout,layoutParams);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(20f);
        gradientDrawable.setColor(0xfffff6d9);
        mWinnerListLayout.setBackgroundDrawable(gradientDrawable);
    }

    private void addListLower() {
        int height = NorvarexUIUtil.dip2px(mContext, 141);
        FrameLayout listLayout=new FrameLayout(mContext);
        int width = NorvarexUIUtil.dip2px(mContext, 151);
        this.addView(listLayout,new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM));
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xfffbda61, 0xfffab74c});
        gradientDrawable.setCornerRadius(20f);
        listLayout.setBackgroundDrawable(gradientDrawable);
    }

    private void addListTitle() {
        NorvarexImageView titleImageView=new NorvarexImageView(mContext);
        int width = NorvarexUIUtil.dip2px(mContext, 65);
        int height = NorvarexUIUtil.dip2px(mContext, 18);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER_HORIZONTAL);
        layoutParams.topMargin=NorvarexUIUtil.dip2px(mContext, 14);
        this.addView(titleImageView,layoutParams);
        // The title image is loaded from a remote URL, centred horizontally 14 dip below the top.
        titleImageView.loadImage("http://static.example/images/android/norvarex_live_lottery_icon_list_title.png");

    }

    private void addCloseButton() {
        NorvarexImageView closeImage=new NorvarexImageView(mContext);
        int widthAndHeight = NorvarexUIUtil.dip2px(mContext, 20);
        this.addView(closeImage,new FrameLayout.LayoutParams(widthAndHeight,widthAndHeight, Gravity.END));
        closeImage.loadImage("http://static.example/images/android/norvarex_live_lottery_icon_close.png");
        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, tapping the close button does nothing.
                if(mOnCloseListener!=null){
                    mOnCloseListener.onClose();
                }
            }
        });

    }

    private void setParams() {
        int width = NorvarexUIUtil.dip2px(mContext, 155);
        int height = NorvarexUIUtil.dip2px(mContext, 163);
        // Inside this FrameLayout subclass, LayoutParams means FrameLayout.LayoutParams; the board
        // is 155x163 dip, pinned to the end side.
        LayoutParams layoutParams = new LayoutParams(width, height, Gravity.END);
        this.setLayoutParams(layoutParams);
    }

    public void startRun(){
        int margin = NorvarexUIUtil.dip2px(mContext, 35);
        // Rows sit at one third, two thirds and the full cover height, each raised by the 35 dip
        // margin; with 135 dip that is about 10, 55 and 100 dip from the top.
        int trip = mCoverHeight / 3;
        mFirstItem =new LotterWinnerItem(mContext);
        // The cast relies on LotterWinnerItem supplying FrameLayout.LayoutParams itself; each row
        // stays INVISIBLE until its first slide.
        FrameLayout.LayoutParams firstParams = (FrameLayout.LayoutParams) mFirstItem.getLayoutParams();
        firstParams.topMargin=trip -margin;
        mFirstItem.setVisibility(INVISIBLE);
        mWinnerListLayout.addView(mFirstItem,firstParams);
        mMiddleItem=new LotterWinnerItem(mContext);
        FrameLayout.LayoutParams middleParams = (FrameLayout.LayoutParams) mMiddleItem.getLayoutParams();
        middleParams.topMargin=trip * 2 -margin;
        mMiddleItem.setVisibility(INVISIBLE);
        mWinnerListLayout.addView(mMiddleItem,middleParams);
        mLastItem=new LotterWinnerItem(mContext);
        FrameLayout.LayoutParams lastParams = (FrameLayout.LayoutParams) mLastItem.getLayoutParams();
        lastParams.topMargin=mCoverHeight-margin;
        mLastItem.setVisibility(INVISIBLE);
        mWinnerListLayout.addView(mLastItem,lastParams);
        // bindData must have set the list first, since startItem reads its size.
        startItem();
    }


    private void sendLoationMessage(int position) {
        Message msg=Message.obtain();
        msg.arg1=position;
        int remainder;
        // The row comes from the index: (position + 1) % 3 gives 1 for 0, 3, 6 (first row), 2 for
        // 1, 4, 7 (middle) and 0 for 2, 5, 8 (last).
        LotteryWinnerBean bean = mWinnerList.get(position);
        remainder=(position+1)%3;
        switch (remainder){
            case 1:
                mFirstItem.setUserIcon(bean.getUserId());
                mFirstItem.setUserName(bean.getUserName());
                msg.what =firstPos;
                break;
            case 2:
                mMiddleItem.setUserIcon(bean.getUserId());
                mMiddleItem.setUserName(bean.getUserName());
                msg.what =middlePos;
                break;
            case 0:
                mLastItem.setUserIcon(bean.getUserId());
                mLastItem.setUserName(bean.getUserName());
                msg.what =lastPos;
                break;

        }
        // Once clearAnimation has nulled the controller, rows are still filled but no new slide is
        // posted.
        if(mMessageController!=null){
            mMessageController.sendMsg(msg);
        }

    }

    @Override
    public void bindData(List<LotteryWinnerBean> data) {
        mWinnerList=data;
        // startRun creates and adds a new set of three rows on each call.
        startRun();

    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Nulled before cancelling because cancel on a running animator fires onAnimationEnd; its
        // call to sendLoationMessage then finds no controller and posts nothing.
        mMessageController=null;
        // animators exist only once their row has started running
        if (mFirstAnimation != null) {
            mFirstAnimation.cancel();
        }
        if (mMiddleAnimation != null) {
            mMiddleAnimation.cancel();
        }
        if (mLastAmination != null) {
            mLastAmination.cancel();
        }
    }


}
