/*
 * Shows a "复制成功" label over a dimmed shadow block and puts text on the clipboard. Callers first
 * register the anchor views and Attribute styles through setCopyView, setShadowView and
 * setShadowAttribute. startCopy then sizes and places the shadow frame and the label at the
 * anchors' on-screen positions, writes the text to the clipboard and plays a short horizontal
 * scale pulse on the label. The latest animator is kept so onDetachedFromWindow can cancel it.
 */
package cn.com.zalrivik.norvarex.widgets;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.norvarex.common.utils.NorvarexAPIUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;

/**
 * 复制提示
 */
public class CopyView extends FrameLayout {

    private Context mContext;
    private ObjectAnimator mObjectAnimator;
    /**
     * Anchor whose screen position places the label; startCopy uses it only together with
     * mCopyAttribute, and setCopyView sets both at once.
     */
    private View mBaseCopyView;
    private Attribute mCopyAttribute;
    private Attribute mShadowAttribute;
    /**
     * Anchor for the shadow frame; startCopy needs both this and mShadowAttribute, which come from
     * separate setters.
     */
    private View mBaseShadowView;
    private TextView mCopyView;
    private FrameLayout mShadowView;

    public CopyView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCopyView = new TextView(mContext);
        FrameLayout frameLayout = new FrameLayout(mContext);
        mShadowView = frameLayout;
        // The shadow frame is added before the label, so the label draws above it in this
        // FrameLayout.
        addView(frameLayout);

        addView(mCopyView);
    }

    public void setCopyView(View baseView, Attribute attribute) {
        this.mBaseCopyView = baseView;
        this.mCopyAttribute = attribute;
    }

    public void setShadowAttribute(Attribute shadowAttribute) {
        this.mShadowAttribute = shadowAttribute;
    }

    public void setShadowView(View baseView) {
        this.mBaseShadowView = baseView;
    }

    public void setShadowParams(View view, Attribute attribute) {
        int width;
        int height;
        float[] radii;
        // Real sizes are strings parsed as floats and truncated, e.g. "99.6" becomes 99; a
        // non-numeric value throws NumberFormatException.
        width = (int) Float.parseFloat(attribute.getRealWidth());
        height = (int) Float.parseFloat(attribute.getRealHight());
        radii = LocationTypeUtil.setRadiis(attribute, width, height);
        // Overwrites the background colour on the caller's Attribute itself, here black with alpha
        // 0x80, before the background is applied.
        attribute.setBackgroundColor("#80000000");
        LocationTypeUtil.setBackground(mContext, mShadowView, radii, attribute, false);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // Screen y is reduced by the status bar height when NorvarexUIUtil.isShowStatus is true,
        // so the top margin counts from below the bar; e.g. screen y 300 with a 60 px bar gives
        // topMargin 240.
        if (NorvarexUIUtil.isShowStatus(mContext)) {
            int statusBarHeight = NorvarexUIUtil.getStatusBarHeight(mContext);
            y = y - statusBarHeight;
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        mShadowView.setLayoutParams(layoutParams);
    }

    public void setCopyParams(View view, Attribute attribute) {
        int width;
        int height;
        float[] radii;
        width = (int) Float.parseFloat(attribute.getRealWidth());
        height = (int) Float.parseFloat(attribute.getRealHight());
        radii = LocationTypeUtil.setRadiis(attribute, width, height);
        // As with the shadow, the Attribute's background colour is replaced in place, and the
        // label's text and text colour are fixed here whatever the Attribute holds.
        attribute.setBackgroundColor("#ff949596");
        LocationTypeUtil.setBackground(mContext, mCopyView, radii, attribute, false);
        LocationTypeUtil.setLabel(mCopyView, attribute, true);
        mCopyView.setTextColor(Color.parseColor("#fff9f2f1"));
        mCopyView.setText("复制成功");
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (NorvarexUIUtil.isShowStatus(mContext)) {
            int statusBarHeight = NorvarexUIUtil.getStatusBarHeight(mContext);
            y = y - statusBarHeight;
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        mCopyView.setLayoutParams(layoutParams);
    }

    /**
     * Placement is recomputed on each call from the anchors' current screen positions, and a part
     * is skipped if its view or attribute was never set. With null or empty text the layout still
     * updates, but nothing is copied and no animation runs.
     */
    public void startCopy(String text) {
        if (mBaseShadowView != null && mShadowAttribute != null) {
            setShadowParams(mBaseShadowView, mShadowAttribute);
        }
        if (mBaseCopyView != null && mCopyAttribute != null) {
            setCopyParams(mBaseCopyView, mCopyAttribute);
        }
        if (!TextUtils.isEmpty(text)) {
            // When NorvarexAPIUtil.isSupport(11) is true the clip goes through ClipData; otherwise
            // the older android.text ClipboardManager's setText is used.
            if (NorvarexAPIUtil.isSupport(11)) {
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("text", text));
            } else {
                android.text.ClipboardManager cmb = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(text);
            }
            // Each call replaces mObjectAnimator with a new 500 ms scaleX pulse from 0.9 to 1.1 to
            // 1.0, so only the latest one is held for cancelling.
            mObjectAnimator = ObjectAnimator.ofFloat(mCopyView, "scaleX", 0.9F, 1.1F, 1.0F).setDuration(500);
            mObjectAnimator.start();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the last animator so it stops driving the label once the view leaves the window.
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
