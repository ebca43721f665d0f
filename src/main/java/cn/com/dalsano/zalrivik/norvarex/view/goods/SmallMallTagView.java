/*
 * Builds a small floating goods card entirely in code. A bordered vertical column holds a product
 * picture, a description line, a price row and a gradient bottom strip with a buy label, and a
 * close icon and a cart icon are layered over the root FrameLayout. bindData copies ids, type,
 * picture, description and price from a MsgBean, and the click handlers later read those fields
 * for the buy URL and for stat reporting. setLocation reads the stored MsgBean, so bindData must
 * run first; it then moves the card by rewriting the root margins. updateTime drives a
 * CountDownView through a message controller that re-sends its message once per second.
 */
package cn.com.dalsano.zalrivik.norvarex.view.goods;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.BtnBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.TextBean;
import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.helper.XyAndSizeHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMseageListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.interf.OnCloseListener;
import cn.com.norvarex.common.interf.OnItemClickListener;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.List;

public class SmallMallTagView extends FrameLayout implements IBindData<MsgBean> {
    private Context mContext;
    private LinearLayout mGoodLayout;
    private NorvarexImageView mGoodPic;
    private TextView mGoodDes;
    private LinearLayout mPriceLayout;
    private TextView mCurrentPrice;
    private LinearLayout mSalesNumLayout;
    private TextView mSalseNum;
    private TrapezoidProgress mProgress;
    private FrameLayout mBottomLayout;
    private CountDownView mCountDownView;
    private CountDownTimer mTimeCountUtil;

    /**
     * The controller from the most recent updateTime call; it is cleared only when that same
     * controller's countdown drops below zero.
     */
    private HandlerMessageController mMessageController;
    private CountDownView mEndSoonView;
    private String mTagId;
    private String mDgId;
    private List<TextBean> mGoodDesc;
    private List<BtnBean> mBtn;
    private NorvarexImageView mBottomIcon;
    private OnCloseListener mOnCloseCLickListener;
    private OnItemClickListener mItemClickListener;
    /**
     * Set by setLocation and written into the root margins; mLocationX right-aligns the card
     * inside the video and mLocationY is 30% of the video height.
     */
    private int mLocationX;
    private int mLocationY;
    /**
     * The root width in pixels (173dp), set once in initRootView and used by setLocation to
     * right-align the card.
     */
    private int mTagWidth;
    private int mVideoWidth;
    private int mVideoHeight;
    private FrameLayout.LayoutParams mRootParams;
    private AdsOrBallBean mBallBean;
    private MsgBean mMsgBean;
    private String mType;

    public SmallMallTagView(Context context) {
        super(context);
        mContext = context;
        // The order matters. initRootView sets mTagWidth, and initGoodLayout creates mGoodLayout,
        // which the picture, description, price row and bottom strip are added into.
        // initPriceLyaout must precede initPriceDetail, and initBottomLayout must precede
        // loadBuyStatusLayout. The two icons are added after mGoodLayout so the FrameLayout draws
        // them on top of the card.
        initRootView();
        initGoodLayout();
        initGoodPic();
        initDes();
        initPriceLyaout();
        initPriceDetail();
        initBottomLayout();
        initCloseBotton();
        initBottomIcon();
        loadBuyStatusLayout();
    }

    public void setOnCloseCLickListener(OnCloseListener onCloseCLickListener) {
        mOnCloseCLickListener = onCloseCLickListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * 加载结束时间
     */
    private void loadEndSoonStatusLayout() {
        // Clearing the strip first makes this row replace the buy label instead of stacking beside
        // it.
        mBottomLayout.removeAllViews();
        TextView textTip = new TextView(mContext);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 13f);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        textTip.setLayoutParams(layoutParams);
        textTip.setTextColor(0xFF3D4042);
        textTip.setTextSize(12);
        textTip.setText("立即抢购");
        mBottomLayout.addView(textTip);
        mEndSoonView = new CountDownView(mContext);
        LayoutParams endSoonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, NorvarexUIUtil.dip2px(mContext, 14f));
        endSoonParams.gravity = Gravity.CENTER_VERTICAL;
        // A 68dp left margin places the countdown to the right of the 13dp-indented label in the
        // same FrameLayout strip.
        endSoonParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 68f);
        mEndSoonView.setLayoutParams(endSoonParams);
        mEndSoonView.setNeedDrawUnit(new boolean[]{false, true, false});
        mEndSoonView.setShowStatus(0);
        mBottomLayout.addView(mEndSoonView);
    }

    /**
     * 加载立即购买按钮
     */
    private void loadBuyStatusLayout() {
        // Clearing first makes the buy label replace any earlier strip content, such as the
        // end-soon row.
        mBottomLayout.removeAllViews();
        TextView buyText = new TextView(mContext);
        buyText.setTextColor(0xFF3D4042);
        buyText.setTextSize(12);
        buyText.setText("立即购买");
        buyText.setGravity(Gravity.CENTER);
        buyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // mBtn is null before bindData runs. In that case, or when the button list is
                    // empty, this line throws, the catch reports the exception, and the click does
                    // nothing else.
                    String url = mBtn.get(0).getUrl();
                    // An empty URL returns before the listener and before either stat call.
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    if (null != mItemClickListener) {
                        mItemClickListener.onClick(url);
                    }
                    // Both stat calls run once the URL is non-empty, whether or not a listener was
                    // set.
                    LiveOsManager.getStatUtil().cat9(mTagId, mDgId, "", mType);
                    LiveOsManager.getStatUtil().cat47(mTagId,mDgId,"",mType);
                } catch (Exception e) {
                    LiveOsManager.sLivePlatform.getReport().report(e);
                }
            }
        });
        mBottomLayout.addView(buyText);
    }

    private void initCountdownLayout() {
        // Adds a 14dp-tall countdown view, vertically centred, 10dp from the start of the bottom
        // strip.
        mCountDownView = new CountDownView(mContext);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, NorvarexUIUtil.dip2px(mContext, 14f));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 10f);
        mCountDownView.setLayoutParams(layoutParams);
        mBottomLayout.addView(mCountDownView);
    }

    private void initBottomIcon() {
        mBottomIcon = new NorvarexImageView(mContext);
        mBottomIcon.setReport(LiveOsManager.sLivePlatform.getReport());
        // The root is 173dp wide and the card 155dp, so this end-aligned 40dp icon overhangs the
        // card's right side by up to 18dp.
        LayoutParams layoutParams = new LayoutParams(NorvarexUIUtil.dip2px(mContext, 40f), NorvarexUIUtil.dip2px(mContext, 40f));
        layoutParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 135f);
        layoutParams.topMargin = NorvarexUIUtil.dip2px(mContext, 151f);
        // With END and BOTTOM gravity the icon sits in the root's bottom-right corner, over the
        // card's lower edge.
        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        mBottomIcon.setLayoutParams(layoutParams);
        addView(mBottomIcon);
        String iconUrl = "http://sdkcdn.videojj.com/images/android/norvarex_live_goods_car.png";
        NorvarexImageInfo norvarexImageInfo = new NorvarexImageInfo.Builder().setUrl(iconUrl).build();
        mBottomIcon.loadImageWithGif(norvarexImageInfo);
    }

    private void initCloseBotton() {
        NorvarexImageView closeButton = new NorvarexImageView(mContext);
        closeButton.setReport(LiveOsManager.sLivePlatform.getReport());
        LayoutParams layoutParams = new LayoutParams(NorvarexUIUtil.dip2px(mContext, 22f), NorvarexUIUtil.dip2px(mContext, 22f));
        // The card starts 19dp below the root top, so this 22dp icon in the top-right corner
        // overlaps the card's top edge by 3dp. Horizontally it spans 151dp–173dp and so overlaps
        // the 155dp card by 4dp.
        layoutParams.gravity = Gravity.END | Gravity.TOP;
        layoutParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 154f);
        closeButton.setLayoutParams(layoutParams);
        String iconUrl = "http://sdkcdn.videojj.com/images/android/norvarex_live_anchor_close.png";
        NorvarexImageInfo norvarexImageInfo = new NorvarexImageInfo.Builder().setUrl(iconUrl).build();
        closeButton.loadImageWithGif(norvarexImageInfo);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnCloseCLickListener) {
                    mOnCloseCLickListener.onClose();
                }
                // The close stat is sent on every click, even when no close listener is set.
                LiveOsManager.getStatUtil().cat20(mTagId, mDgId, "", mType);

            }
        });
        addView(closeButton);
    }

    private void initBottomLayout() {
        mBottomLayout = new FrameLayout(mContext);
        // LinearLayout.LayoutParams is used because the parent is the vertical mGoodLayout. The
        // strip's height is 30dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, NorvarexUIUtil.dip2px(mContext, 30));
        layoutParams.gravity = Gravity.BOTTOM;
        // These three margins are raw pixels, not converted from dp, unlike the other sizes here.
        layoutParams.leftMargin = 2;
        layoutParams.rightMargin = 2;
        layoutParams.bottomMargin = 2;
        mBottomLayout.setLayoutParams(layoutParams);
        GradientDrawable drawable = setBottomLayoutBackground();
        mBottomLayout.setBackgroundDrawable(drawable);
        mGoodLayout.addView(mBottomLayout);
    }

    private void initSalesProgress() {
        // Adds a 74dp by 7dp progress bar, vertically centred, into mSalesNumLayout, so
        // initSalesNumLayout must run first.
        mProgress = new TrapezoidProgress(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 74f), NorvarexUIUtil.dip2px(mContext, 7f));
        layoutParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 2f);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        mProgress.setLayoutParams(layoutParams);
        mSalesNumLayout.addView(mProgress);
    }

    private void initSalesNum() {
        // Adds a small grey text view into mSalesNumLayout, after any views already there.
        mSalseNum = new TextView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 5);
        mSalseNum.setLayoutParams(layoutParams);
        mSalseNum.setTextColor(Color.parseColor("#FF9B9B9B"));
        mSalseNum.setTextSize(8);
        mSalesNumLayout.addView(mSalseNum);
    }

    private void initSalesNumLayout() {
        mSalesNumLayout = new LinearLayout(mContext);
        mSalesNumLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A 155dp top margin pushes this row well below the previous child inside the vertical
        // card.
        layoutParams.topMargin = NorvarexUIUtil.dip2px(mContext, 155);
        mSalesNumLayout.setLayoutParams(layoutParams);
        mGoodLayout.addView(mSalesNumLayout);
    }

    private void initPriceDetail() {
        // The price row gets three texts in this order: a fixed label, mCurrentPrice and a
        // struck-through text.
        TextView priceTagText = new TextView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 5);
        priceTagText.setLayoutParams(layoutParams);
        priceTagText.setTextColor(Color.parseColor("#FF9B9B9B"));
        priceTagText.setTextSize(8);
        priceTagText.setText("秒杀价");
        mPriceLayout.addView(priceTagText);

        // mCurrentPrice gets its text from the second description entry in bindData.
        mCurrentPrice = new TextView(mContext);
        LinearLayout.LayoutParams currentParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        currentParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 5);
        mCurrentPrice.setLayoutParams(currentParams);
        mCurrentPrice.setTextColor(Color.parseColor("#FFFFA401"));
        mCurrentPrice.setTextSize(12);
        mPriceLayout.addView(mCurrentPrice);

        TextView oldPriceText = new TextView(mContext);
        LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        priceParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 5);
        priceParams.gravity = Gravity.CENTER_VERTICAL;
        oldPriceText.setLayoutParams(priceParams);
        // setFlags replaces the paint's whole flag set with only the strike-through flag.
        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        oldPriceText.setTextColor(Color.parseColor("#FF9B9B9B"));
        oldPriceText.setTextSize(8);
        mPriceLayout.addView(oldPriceText);
    }

    private void initPriceLyaout() {
        mPriceLayout = new LinearLayout(mContext);
        mPriceLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mPriceLayout.setLayoutParams(layoutParams);
        mGoodLayout.addView(mPriceLayout);
    }

    private void initDes() {
        mGoodDes = new TextView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 5);
        mGoodDes.setLayoutParams(layoutParams);
        mGoodDes.setTextColor(Color.parseColor("#FF4A4A4A"));
        mGoodDes.setTextSize(10);
        mGoodLayout.addView(mGoodDes);
    }

    private void initGoodPic() {
        mGoodPic = new NorvarexImageView(mContext);
        mGoodPic.setReport(LiveOsManager.sLivePlatform.getReport());
        // The picture fills the card width at 116dp tall. The padding keeps the image inset from
        // the card's rounded border.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, NorvarexUIUtil.dip2px(mContext, 116));
        mGoodPic.setLayoutParams(layoutParams);
        mGoodPic.setPadding(NorvarexUIUtil.dip2px(mContext, 16f), NorvarexUIUtil.dip2px(mContext, 23f), NorvarexUIUtil.dip2px(mContext, 15f), NorvarexUIUtil.dip2px(mContext, 10f));
        mGoodLayout.addView(mGoodPic);
    }

    private void initGoodLayout() {
        mGoodLayout = new LinearLayout(mContext);
        mGoodLayout.setOrientation(LinearLayout.VERTICAL);
        // The card is a fixed 155dp wide inside the 173dp root. It is start-aligned, which leaves
        // the right-hand 18dp for the overhanging icons.
        LayoutParams layoutParams = new LayoutParams(NorvarexUIUtil.dip2px(mContext, 155f), LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = NorvarexUIUtil.dip2px(mContext, 19);
        layoutParams.bottomMargin = NorvarexUIUtil.dip2px(mContext, 4f);
        layoutParams.gravity = Gravity.START;
        mGoodLayout.setLayoutParams(layoutParams);
        GradientDrawable drawable = setGoodBackground();
        mGoodLayout.setBackgroundDrawable(drawable);
        addView(mGoodLayout);
    }


    private void initRootView() {
        // For example, at a density of 2.0 the root width is 346 pixels.
        mTagWidth = NorvarexUIUtil.dip2px(mContext, 173f);
        mRootParams = new LayoutParams(mTagWidth, LayoutParams.WRAP_CONTENT);
        setLayoutParams(mRootParams);
    }

    @Override
    public void bindData(MsgBean msgBean) {
        // A null message returns and leaves all previously bound state in place.
        if (null == msgBean) {
            return;
        }
        // The message is stored before the ball check. A message without a ball still replaces
        // mMsgBean, which setLocation reads, but leaves the ids and texts from the previous bind.
        mMsgBean = msgBean;
        mBallBean = mMsgBean.getBall();
        if (mBallBean == null) {
            return;
        }
        mTagId = msgBean.getId();
        mDgId = mBallBean.getId();
        mType = msgBean.getType() + "";
        // setGoodPic runs after mTagId and mDgId are assigned because it passes them to the
        // download result callback.
        setGoodPic();
        mBtn = mBallBean.getBtn();
        mGoodDesc = mBallBean.getDesc();
        try {
            // Entry 0 is shown as the description and entry 1 as the price. With a single entry
            // the description updates, then the exception is reported and the price keeps its old
            // text. A null list reports an error and changes neither text.
            mGoodDes.setText(mGoodDesc.get(0).getContent());
            mCurrentPrice.setText(mGoodDesc.get(1).getContent());
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    private void setGoodPic() {
        // Only the first picShop URL is loaded. A null or empty list leaves the previous picture
        // in place.
        if (mBallBean.getPicShop() != null && !mBallBean.getPicShop().isEmpty()) {
            String url = mBallBean.getPicShop().get(0);
            NorvarexImageInfo norvarexImageInfo = new NorvarexImageInfo.Builder().setUrl(url).build();
            mGoodPic.loadImageWithGif(norvarexImageInfo, new LiveImageDownloadResultImpl(mTagId, mDgId));
        }
    }

    private GradientDrawable setGoodBackground() {
        GradientDrawable drawable = new GradientDrawable();
        int radius = NorvarexUIUtil.dip2px(mContext, 6f);
        // There are eight values, an x and y radius for each corner, so every corner is rounded by
        // 6dp.
        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        int colorAndData = 0xFFFCC11C;
        drawable.setStroke(NorvarexUIUtil.dip2px(mContext, 1f), colorAndData);
        drawable.setColor(0xFFFFFFFF);
        return drawable;
    }

    private GradientDrawable setBottomLayoutBackground() {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFFFCC21C, 0xFFFCD71C});
        int radius = NorvarexUIUtil.dip2px(mContext, 6f);
        // The corner order is top-left, top-right, bottom-right, bottom-left. Only the bottom
        // corners are rounded, which matches the card's rounded bottom.
        drawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
        return drawable;
    }

    public void updateTime(final CountDownView view, long countTime) {
        // Each call makes a new controller, and mMessageController points to the latest one.
        final HandlerMessageController controller = new HandlerMessageController();
        mMessageController = controller;
        controller.setHandleMessageListener(new HandleMseageListener() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj holds the remaining milliseconds. Each message shows its value and
                // schedules the value minus 1000 one second later. For example, 2500 shows 2500,
                // then 1500, then 500; the next value, -500, stops the loop.
                long time = (long) msg.obj;
                if (time < 0) {
                    // The field is cleared only if it still holds this controller, so a finishing
                    // older countdown does not drop a newer one.
                    if (mMessageController == controller) {
                        mMessageController = null;
                    }
                    return;
                }
                view.setTimeCountdown(time);
                Message message = Message.obtain();
                message.obj = time - 1000;
                message.what = 1111;
                controller.sendMsgDelayed(message, 1000);
            }
        });
        // The first value is shown at once here, and the immediate message shows the same value
        // again before the one-second steps begin.
        view.setTimeCountdown(countTime);
        Message message = Message.obtain();
        message.obj = countTime;
        message.what = 1111;
        mMessageController.sendMsg(message);
    }

    public void setLocation(int direction, LocationHelper locationHelper) {
        XyAndSizeHelper xyAndSizeHelper = new XyAndSizeHelper(locationHelper);
        // This reads the MsgBean stored by bindData, so calling setLocation before a bind has
        // stored one fails here.
        xyAndSizeHelper.setXyAndSizeBean(mMsgBean.getXyAndSizeBean());
        xyAndSizeHelper.setDirection(direction);
        xyAndSizeHelper.setVerticalFullScreen(true);
        xyAndSizeHelper.computeLocationInWindow(0, 0);
        mVideoHeight = xyAndSizeHelper.getVideoHeight();
        mVideoWidth = xyAndSizeHelper.getVideoWidth();
        // This places the card's right edge 33dp inside the video's right edge. For example, at
        // density 2.0 with a 1080-pixel video width: 1080 − 346 − 66 = 668.
        mLocationX = mVideoWidth - mTagWidth - NorvarexUIUtil.dip2px(mContext, 33f);
        // For example, a video height of 1920 gives a top margin of 576.
        mLocationY = (int) (mVideoHeight * 0.30f);
        // The params the view currently holds are read back, so the new margins are written to the
        // object actually in use.
        mRootParams = (LayoutParams) getLayoutParams();
        mRootParams.leftMargin = mLocationX;
        mRootParams.topMargin = mLocationY;
        setLayoutParams(mRootParams);
    }

}
