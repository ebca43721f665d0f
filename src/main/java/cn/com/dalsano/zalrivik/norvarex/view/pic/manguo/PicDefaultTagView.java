/*
 * Plain tag variant: the logo is attached straight to the tag and the title sits beside it on the
 * side setLocation chooses. Its only animation is the base title slide-in.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.manguo;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import cn.com.norvarex.common.utils.NorvarexUIUtil;

public class PicDefaultTagView extends PicBaseTagView {

    public PicDefaultTagView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        // The base only creates the logo; adding it after the title draws it over the title's
        // inner end.
        addView(logImgView);
    }

    @Override
    public void loadLeft() {
        resetCloseViewParams();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTitleView.getLayoutParams();
        layoutParams.width = mTitleWidth;
        layoutParams.height = mTitleHeight;
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        // The 20dp margin is half the 40dp logo, so the pill starts under the logo's centre and
        // the logo covers its inner end.
        layoutParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 20);
        mTitleView.setLayoutParams(layoutParams);
        mTitleView.setPadding(NorvarexUIUtil.dip2px(mContext, 10), 0, 0, 0);
        setLoadLeftTitleViewBackground();

        layoutParams = (FrameLayout.LayoutParams) logImgView.getLayoutParams();
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        logImgView.setLayoutParams(layoutParams);
    }

    @Override
    public void loadRight() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTitleView.getLayoutParams();
        layoutParams.width = mTitleWidth;
        layoutParams.height = mTitleHeight;
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        layoutParams.rightMargin = NorvarexUIUtil.dip2px(mContext, 20);
        mTitleView.setLayoutParams(layoutParams);
        mTitleView.setPadding(0, 0, NorvarexUIUtil.dip2px(mContext, 10), 0);
        setLoadRightTitleViewBackground();

        layoutParams = (FrameLayout.LayoutParams) logImgView.getLayoutParams();
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        logImgView.setLayoutParams(layoutParams);
    }

}
