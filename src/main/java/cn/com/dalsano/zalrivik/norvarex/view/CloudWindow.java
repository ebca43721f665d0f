/*
 * Runs a right-hand panel that slides in over a full-size transparent overlay, and slides back out
 * when the overlay is tapped. openLayout waits for the next layout pass to measure the panel, then
 * slides translationX from the panel's width to 0 and shows the overlay. closeLayout slides the
 * panel back, and the end of that animation hides the overlay and calls closeListener. The
 * singleClick flag is cleared by an overlay tap and set again when a close ends, and while it is
 * false it blocks openRightLayout and further overlay taps.
 */
package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import cn.com.dalsano.zalrivik.norvarex.entry.listeners.OnSideBarViewLinkListener;
import cn.com.norvarex.common.interf.OnCloseListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

public class CloudWindow extends RelativeLayout {
	/**
	 * Full-size overlay that starts invisible; a tap on it that misses the panel closes the panel.
	 */
	private RelativeLayout drawerLayout;
	/**
	 * The panel itself, wrap-content wide and pinned to the right; its content comes from
	 * addSecondView.
	 */
	private RelativeLayout right_layout;

	protected Context mContext;
	private ObjectAnimator mSlideViewAnimator;
	/**
	 * Panel width measured on each open and used as the target of the closing slide, so it stays 0
	 * until the first open.
	 */
	private int mSideWidth;
	private boolean isOpen = false;
	protected OnCloseListener closeListener;
	private boolean singleClick = true;
	protected OnOpenIvaListener mOpenIvaListener;
	protected OnDelIvaListener mCloseIvaListener;
	protected OnSideBarViewLinkListener onViewClickListener;
	protected OnVoteClickListener mVoteClickListener;

	public CloudWindow(Context context) {
		super(context);
		initView(context);
	}

	public CloudWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void setOnClickListener(
			OnSideBarViewLinkListener onViewClickListener) {
		this.onViewClickListener = onViewClickListener;
	}

	public void initView(Context context) {
		this.mContext = context;
		drawerLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		drawerLayout.setBackgroundColor(Color.parseColor("#00000000"));
		drawerLayout.setVisibility(INVISIBLE);
		drawerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (singleClick) {
					singleClick = false;
					closeLayout();
				}
			}
		});
		right_layout = new RelativeLayout(mContext);
		right_layout.setBackgroundColor(Color.parseColor("#00000000"));
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(ALIGN_PARENT_RIGHT);
		// This empty listener takes taps inside the panel, so they do not reach the overlay and
		// close it.
		right_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	
		drawerLayout.addView(right_layout, layoutParams);
		addView(drawerLayout, viewLayoutParams);
		
		

	}
	public void addSecondView(View view, android.widget.RelativeLayout.LayoutParams rightLayoutParams)
	{
		// Earlier content is removed first, so passing null just empties the panel.
		right_layout.removeAllViews();
		if(null != view )
		{
		  right_layout.addView(view, rightLayoutParams);
		}
	}
	
	public void openRightLayout()
	{
		if (singleClick) {
			openLayout();
		}
	}

	public void openLayout() {
		if (mOpenIvaListener != null) {
			mOpenIvaListener.onOpenIva();
		}
		// The slide starts only when the next global layout pass fires, not within this call.
		getLayoutWidth();
	}
	public boolean isType()
	{
		// True from the layout pass that starts the opening slide, so it already reads true while
		// the panel is still sliding in; false from the start of closeLayout.
		return isOpen;
	}
	public void closeLayout() {
		if (mCloseIvaListener != null) {
			mCloseIvaListener.onDelIva();
		}
		isOpen = false;
		// For a panel 300 px wide, this animates translationX from 0 to 300 over 500 ms, moving
		// the panel fully past the right edge.
		slideview(0, mSideWidth);
	}

	public void slideview(int startXPoint, int endXPoint) {
		 mSlideViewAnimator = ObjectAnimator
				.ofFloat(
						right_layout,
						"translationX",
						new float[] { startXPoint, endXPoint });
		 mSlideViewAnimator.setDuration(500);
		 mSlideViewAnimator.start();
		 mSlideViewAnimator.addListener(new AnimatorListenerAdapter() {
			 	@Override
			 	public void onAnimationEnd(Animator animation) {
				 // Only a close re-enables taps and hides the overlay, whether or not a
				 // closeListener is set.
				 if (!isOpen) {
					if (closeListener != null) {
						closeListener.onClose();
					}
					singleClick = true;
					drawerLayout.setVisibility(INVISIBLE);
				 }
			 	}
		 });

	}

	public void setCloseListener(OnCloseListener closeListener) {
		this.closeListener = closeListener;
	}
	
	private void getLayoutWidth(){
		right_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// Removed at once, so the measurement and slide happen only once per open.
				right_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				mSideWidth = right_layout.getMeasuredWidth();
				slideview(mSideWidth, 0);
				drawerLayout.setVisibility(VISIBLE);
				isOpen = true;
				
			}
		});
	}
	public void  setOnOpenIvaListener(OnOpenIvaListener listener)
	{
		mOpenIvaListener = listener;
	}
	public void setOnDelIvaListener(OnDelIvaListener listener)
	{
		mCloseIvaListener = listener;
	}
	
	public interface OnOpenIvaListener{
		void onOpenIva();
	}
	public interface OnDelIvaListener{
		void onDelIva();
	}
	public void setOnVoteClickListener(OnVoteClickListener listener){
		mVoteClickListener = listener;
	}
	public interface OnVoteClickListener{
		void onVoteClick(String result);
	}
	/**
	 * These five methods do nothing in this class.
	 */
	public void onVoteSuccess(){return;}
	public void setIcon(String icon){return;}
	public void setTagId(String tagId){return;}
	public void setTagId(String tagId,String lottery_id){return;}
	public void setWindowData(float min,float max){return;}

}
