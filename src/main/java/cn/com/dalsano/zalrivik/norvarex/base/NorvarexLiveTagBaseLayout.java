/*
 * A base view group for hot-spot tag views that keeps a message bean, an on/off flag and an
 * animation listener for subclasses. Almost all of its open, close, size, text and animation
 * methods have empty bodies, so they do nothing unless a subclass overrides them. Construction
 * only makes the view clickable and sets the switch on.
 */
package cn.com.dalsano.zalrivik.norvarex.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;

import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;

public class NorvarexLiveTagBaseLayout extends NorvarexLiveBaseViewGroup {

    //热点数据
    protected MsgBean mLiveHotDataMsg;
    //开关
    protected boolean mSwitch = false;

    protected AnimationLiveTagListener mAnimationLiveTagListener;

    public NorvarexLiveTagBaseLayout(Context context) {
        super(context);
        initView(mContext);
    }

    public NorvarexLiveTagBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(mContext);
    }

    public NorvarexLiveTagBaseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(mContext);
    }

    /**
     * 初始化() view
     *
     * @param context
     */
    public void initView(Context context) {
        // If a subclass overrides initView without calling this version, the view stays
        // unclickable and the switch stays false.
        setClickable(true);
        setSwitch(true);
    }

    public void openLayout() {

    }

    public void closeLayout() {

    }

    /**
     * 设置Icon
     *
     * @param iconUrl
     */
    public void setIcon(String iconUrl) {
    }

    /**
     * 设置Title
     *
     * @param title
     */
    public void setTitle(String title) {

    }

    /**
     * 设置左右两侧箭头
     */
    public void setDirectionLeft() {

    }

    public void setDirectionRight() {

    }

    /**
     * 左右动画
     */
    public void startLeftAnim() {

    }

    public void startRightAnim() {

    }

    public void setImageSize(int rootLayoutWidth, int rootLayoutHeight) {

    }

    public void setTextSize(int titleSize, int fontColor) {

    }

    public void setLeftTextSize(int titlePadding, int leftTitleSize) {

    }

    public void setRightTextSize(int titlePadding, int rightTitleSize) {

    }

    public void setLeftRootLayoutSize(int rootLayoutWidth, int rootLayoutHeight) {

    }

    public void setRightRootLayoutSize(int rootLayoutWidth, int rootLayoutHeight) {

    }

    public void setLeftImageSize(int leftImageWidth, int leftImageHeight) {

    }

    public void setRightImageSize(int rightImageWidth, int rightImageHeight) {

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
        return mLiveHotDataMsg;
    }

    /**
     * The isUp argument is ignored, so this overload stores the bean just as the one-argument form
     * does.
     */
    public void setUpData(MsgBean content, boolean isUp) {
        this.mLiveHotDataMsg = content;
    }

    /**
     * The base never calls this listener; it only keeps it for subclasses.
     */
    public void setAnimationLiveTagListener(AnimationLiveTagListener animationLiveTagListener) {
        this.mAnimationLiveTagListener = animationLiveTagListener;
    }

    /**
     * @return 获取开关状态
     */
    public boolean isSwitch() {
        return mSwitch;
    }

    /**
     * Only stores the flag; no open or close happens here.
     */
    public void setSwitch(boolean aSwitch) {
        this.mSwitch = aSwitch;
    }

    /**
     * A start and end callback pair for view animations, which subclasses may fire.
     */
    public interface AnimationLiveTagListener {

        void onAnimationLiveTagStart(Animation animation);

        void onAnimationLiveTagEnd(Animation animation);
    }

}
