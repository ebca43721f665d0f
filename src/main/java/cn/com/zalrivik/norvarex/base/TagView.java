/*
 * Base FrameLayout for tag views. It holds the parent size, the black-border size, a vote-option
 * listener and three maps of animated views that subclasses fill. Detaching from the window clears
 * every animation on the views kept as keys in those maps. initView, setDurationTime,
 * startCountDown and setHttpParams do nothing here, and each subclass must implement FinishView.
 */
package cn.com.zalrivik.norvarex.base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.IVideoOslistener;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.listener.OnVideoOsVoteOptionItemClickListener;
import cn.com.zalrivik.norvarex.model.ILocationModel;

import java.util.HashMap;
import java.util.Map;

public abstract class TagView extends FrameLayout {

    public Context mContext;
    protected int parent_width;//当前屏幕宽高
    protected int parent_height;
    protected int mWidthBlack;//屏幕黑色部分的宽高
    protected int mHeightBlack;
    /**
     * The keys are the views whose animations cleanAnim clears; the Attribute values are not read
     * in this class.
     */
    protected Map<View, Attribute> animationStartMap = new HashMap<>();//入场动画map
    protected Map<View, Attribute> animationEndMap = new HashMap<>();//退场动画map
    protected Map<View, Attribute> effectMap = new HashMap<>();
    protected OnVideoOsVoteOptionItemClickListener mVoteOptionItemClickListener;
    protected int mCriticalWidth, mCriticalHeight;//宽高的临界值（0.6倍）

    public TagView(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Besides storing the sizes, this derives the critical values as 0.6 of each dimension cut to
     * an int. For example, 1080 by 607 gives 648 and 364.
     */
    public void setParentSize(int width, int height, int widthBlack, int heightBlack) {
        parent_width = width;
        parent_height = height;
        mWidthBlack = widthBlack;
        mHeightBlack = heightBlack;
        mCriticalWidth = (int) (width * 0.6);
        mCriticalHeight = (int) (height * 0.6);
    }

    public void setVideoOsVoteOptionListener(OnVideoOsVoteOptionItemClickListener voteOptionItemClickListener) {
        mVoteOptionItemClickListener = voteOptionItemClickListener;
    }

    public void initView(TimeNode timeNode, OnVideoOsTagClickListener listener) {

    }

    public void setDurationTime(long durationTime) {

    }

    public void startCountDown() {
    }

    public void setHttpParams(ILocationModel model) {

    }

    /**
     * 结束时间关闭标签
     */
    public abstract void FinishView(IVideoOslistener listener, View closeView);


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cleanAnim();
    }

    /**
     * Only the map keys are used and null keys are skipped. Entries are not removed, so the maps
     * still hold their views afterwards.
     */
    private void cleanAnim() {
        if (animationStartMap != null) {
            for (View animView : animationStartMap.keySet()) {
                if (animView != null) {
                    animView.clearAnimation();
                }
            }
        }
        if (animationEndMap != null) {
            for (View animView : animationEndMap.keySet()) {
                if (animView != null) {
                    animView.clearAnimation();
                }
            }
        }
        if (effectMap != null) {
            for (View animView : effectMap.keySet()) {
                if (animView != null) {
                    animView.clearAnimation();
                }
            }
        }
    }
}
