/*
 * Builds a tag overlay with a main image plus a tip and a close button that are always shown. The
 * tip's focus swaps the drawables of both buttons together. The tip takes focus at once and turns
 * the back key into a delete request. Negative margins place the close button outside the
 * top-right corner and the tip below the parent.
 */
package cn.com.zalrivik.norvarex.ott.ottview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.views.TreeStruct;
import cn.com.zalrivik.norvarex.widgets.RadiisImageView;

public class OTTRPFitTagView extends OTTFitTagBaseView{
	/**
	 * The tip's focus listener uses the close view, so the close image needs to be built before
	 * the tip's focus changes.
	 */
	private RadiisImageView mTipView, mCloseView;
	private FrameLayout.LayoutParams mImageCloseParams, mImageTipParams;

	private int rpTipFocusImgId = 0;
	private int rpTipUnFocusImgId = 0;
	private int rpCloseFocusImgId = 0;
	private int rpCloseUnFocusImgId = 0;

	public OTTRPFitTagView(Context context) {
		super(context);
		initResIds(context);
	}

	private void initResIds(Context context) {
		rpTipFocusImgId = NorvarexResourceUtil.getDrawableOrmipmapId(context, "norvarex_os_rp_focus");
		rpTipUnFocusImgId = NorvarexResourceUtil.getDrawableOrmipmapId(context, "norvarex_os_rp_unfocus");
		
		rpCloseFocusImgId = NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_os_cancel_focus");
		rpCloseUnFocusImgId = NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_os_cancel_unfocus");
	}
	
	@Override
	protected void initIconView(FrameLayout rootLayout, Attribute attribute,
			TreeStruct scaleModel, OnVideoOsTagClickListener listener, String mPsc) {
		String id = attribute.get_id();
		RadiisImageView imageView = LocationTypeUtil.createImageView(mContext,
				attribute);
		imageView.setTag(id);
		rootLayout.addView(imageView);

		if (TextUtils.equals("accessview_image", id)) {// 图片
			LocationTypeUtil.setImage(mContext, imageView, mTimeNode, scaleModel);
			
		} else if (TextUtils.equals("closeImage", id)) {// 关闭按钮
			mCloseView = ((RadiisImageView) (rootLayout
					.findViewWithTag("closeImage")));
			// Starts in the focused drawable because the tip requests focus as soon as it is
			// built.
			mCloseView.getImageView().setImageResource(rpCloseFocusImgId);
			setLayoutParamForClose(Integer.valueOf(attribute.getRealWidth()),
					Integer.valueOf(attribute.getRealHight()));
		} else if (TextUtils.equals("tipImage", id)) {// 提示按钮
			mTipView = ((RadiisImageView) (rootLayout
					.findViewWithTag("tipImage")));
			mTipView.getImageView().setImageResource(rpTipFocusImgId);
			mTipView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						mTipView.getImageView().setImageResource(rpTipFocusImgId);
						mCloseView.getImageView().setImageResource(rpCloseFocusImgId);
					} else {
						mTipView.getImageView().setImageResource(rpTipUnFocusImgId);
						mCloseView.getImageView().setImageResource(rpCloseUnFocusImgId);
					}

				}
			});
			// The mPsc argument is not used here; a fixed position string goes to the inherited
			// method for every tag of this kind.
			setBeyondViewShow(mTipView, "ImageTip");
			setLayoutParamForTip(Integer.valueOf(attribute.getRealWidth()), Integer.valueOf(attribute.getRealHight()));
			mTipView.setFocusable(true);
			// Focus makes the tip the target of remote keys, so a back press reaches the listener
			// set on the next line.
			mTipView.requestFocus();
			mTipView.setOnKeyListener(newOnKeyListener());
		}
		setClick(mContext, imageView, mTimeNode, scaleModel, listener);
		addAnimation(attribute, imageView);
	}

	/**
	 * For w=60 and h=60 both margins are -60, so the button sits entirely outside the parent,
	 * diagonally off its top-right corner.
	 */
	private void setLayoutParamForClose(int w, int h) {
		mImageCloseParams = new FrameLayout.LayoutParams(w, h);
		mImageCloseParams.gravity = Gravity.TOP | Gravity.RIGHT;
		mImageCloseParams.topMargin = -h;
		mImageCloseParams.rightMargin = -w;
		mCloseView.setLayoutParams(mImageCloseParams);
	}

	/**
	 * The extra 10dp keeps a gap. For h=40 the bottom margin is -40 minus 10dp, which places the
	 * tip centred below the parent.
	 */
	private void setLayoutParamForTip(int w, int h) {
		mImageTipParams = new FrameLayout.LayoutParams(w, h);
		mImageTipParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
		mImageTipParams.bottomMargin = -h - NorvarexUIUtil.dip2px(mContext, 10);
		mTipView.setLayoutParams(mImageTipParams);
	}
}
