/*
 * Shows a content view inside a card with a pointer arrow, placed next to an anchor view in a
 * full-screen, transparent popup window. The nested Builder collects drawables, content view and
 * size, gravities, arrow bias and dismiss options, and build() hands that same Builder object to a
 * new popup. Each show() inflates the arrow template, moves the content view into it, sets the
 * arrow's constraints and rotation, turns the anchor's screen position into margins for the card
 * and opens the window. The arrow and location setters, onDismissListener() and dismiss() act on
 * what the latest show() created, so they belong after it.
 */
package cc.velleza.zhongxing.oldmanwatch.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.velleza.zhongxing.oldmanwatch.R;

/**
 * Holds the views and window from the latest show(); all settings live in the shared Builder,
 * which show() and setArrowGravity() also write to.
 */
public class SmartPopupWindow {
    /**
     * The three view fields stay null until the first show() and are replaced by each later call.
     */
    private ConstraintLayout popup_window_layout;
    private LinearLayout popup_window_content;
    private ImageView popup_window_arrow;
    /**
     * A new window is created on each show(), so a dismiss listener set on the previous one does
     * not carry over.
     */
    PopupWindow popupWindow;
    /**
     * Same object as the Builder that built this popup, so builder changes made after build()
     * reach the next show().
     */
    Builder mBuilder;
    /**
     * Runs once per show(), on the card's first pre-draw, when arrow and content have been
     * measured; a fitting place to call setArrowLocation().
     */
    private Runnable onShowingListener;

    private SmartPopupWindow() {
    }

    public void setOnShowingListener(Runnable onShowingListener) {
        this.onShowingListener = onShowingListener;
    }

    /**
     * Inflates a fresh layout on every call, so calling show() twice without dismiss() opens a
     * second window; the content view is then moved out of the first one into it.
     */
    public void show(View anchor, int xOffset, int yOffset) {
        // The casts below rely on the card's parent being a FrameLayout and the arrow's parent a
        // ConstraintLayout.
        View rootView = View.inflate(mBuilder.context, R.layout.template_popupwindow_with_arrow, null);
        popup_window_layout = rootView.findViewById(R.id.popup_window_layout);
        popup_window_arrow = rootView.findViewById(R.id.popup_window_arrow);
        popup_window_content = rootView.findViewById(R.id.popup_window_content);
        if (mBuilder.contentView != null) {
            // A view can have only one parent, so the content is detached first; this lets the
            // same content view be shown again.
            if (mBuilder.contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mBuilder.contentView.getParent()).removeView(mBuilder.contentView);
            }
            mBuilder.contentView.setLayoutParams(new LinearLayout.LayoutParams(mBuilder.contentWidth,
                    mBuilder.contentHeight));
            popup_window_content.addView(mBuilder.contentView);
        }
        if (mBuilder.arrowDrawable != null) {
            popup_window_arrow.setImageDrawable(mBuilder.arrowDrawable);
        }
        if (mBuilder.contentBackgroundDrawable != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                popup_window_content.setBackground(mBuilder.contentBackgroundDrawable);
            } else {
                popup_window_content.setBackgroundDrawable(mBuilder.contentBackgroundDrawable);
            }
        }
        final ConstraintLayout.LayoutParams arrowLayoutParams = (ConstraintLayout.LayoutParams)
                popup_window_arrow.getLayoutParams();
        // Applies the side's constraints and rotation before the window opens; arrowLayoutParams
        // above is the same object, later resized in the pre-draw callback.
        setArrowGravity(mBuilder.arrowGravity);

        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) popup_window_layout.getLayoutParams();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The card's width becomes the content's unconstrained measured width plus 8 pixels; with
        // no content view the template's own width stays.
        if (mBuilder.contentView != null) {
            mBuilder.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int pedding = 8;
            layoutParams.width = mBuilder.contentView.getMeasuredWidth() + pedding;
        }
        // Measured before the window opens so the card's width and height can be used to centre it
        // and to place it above the anchor.
        popup_window_layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        layoutParams.gravity = mBuilder.windowGravity;
        // For side arrows the card's top matches the anchor's top; xOffset and yOffset are only
        // applied in the top/bottom branch.
        if (mBuilder.arrowGravity == Gravity.LEFT || mBuilder.arrowGravity == Gravity.RIGHT) {
            int arrowXOffset = 0;
            Drawable arrowDrawable = popup_window_arrow.getDrawable();
            if (arrowDrawable != null) {
                // The arrow is turned 90 degrees, so the card is shifted by intrinsic height minus
                // width: a drawable 20 wide and 10 high gives 10 - 20 = -10.
                arrowXOffset = arrowDrawable.getIntrinsicHeight() - arrowDrawable.getIntrinsicWidth();
            }
            // An arrow on the left starts the card at the anchor's right edge (anchor x plus
            // width); on the right it starts at the anchor's x.
            layoutParams.leftMargin = location[0] + (mBuilder.arrowGravity == Gravity.LEFT ? anchor.getMeasuredWidth() : 0) + arrowXOffset;
            layoutParams.topMargin = location[1];
        } else {
            // Centres the card on the anchor: anchor at x = 100 and 60 wide, card 200 wide, gives
            // 100 + 30 - 100 = 30, plus xOffset.
            layoutParams.leftMargin = location[0] + anchor.getMeasuredWidth() / 2 - popup_window_layout.getMeasuredWidth() / 2 + xOffset;
            // With the arrow on top the card sits one anchor height below the anchor's top;
            // otherwise one card height above it, so the card's bottom meets the anchor's top.
            layoutParams.topMargin = location[1] + (mBuilder.arrowGravity == Gravity.TOP ? anchor.getMeasuredHeight() : -popup_window_layout.getMeasuredHeight()) + yOffset;
        }
        // On API 17+ the start margin is set to the leftMargin computed above, since it replaces
        // it when the layout resolves margins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.setMarginStart(layoutParams.leftMargin);
        }

        // The isFirst flag and the removal keep the body to one run; isAlive() is checked because
        // removing a listener from a dead observer throws.
        popup_window_layout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            boolean isFirst;
            @Override
            public boolean onPreDraw() {
                if (!isFirst && popup_window_layout.getViewTreeObserver().isAlive()) {
                    isFirst = true;
                    if (mBuilder.arrowGravity == Gravity.LEFT || mBuilder.arrowGravity == Gravity.RIGHT) {
                        int arrowViewWidth = popup_window_arrow.getMeasuredWidth();
                        int arrowViewHeight = popup_window_arrow.getMeasuredHeight();
                        // A ±90 degree rotation leaves the view's layout box unturned, so width
                        // and height are swapped to fit the drawn arrow.
                        arrowLayoutParams.width = arrowViewHeight;
                        arrowLayoutParams.height = arrowViewWidth;
                    }
                    if (onShowingListener != null) {
                        onShowingListener.run();
                    }
                    popup_window_layout.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });


        ((FrameLayout.LayoutParams) popup_window_layout.getLayoutParams()).gravity = mBuilder.windowGravity;
        // The window fills the screen and the card is placed only by its margins inside it, hence
        // CENTER with zero offsets.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {};
        // The default is written back into the Builder, so later show() calls reuse it.
        if (mBuilder.windowBackground == null) {
            mBuilder.windowBackground = new ColorDrawable(Color.TRANSPARENT);
        }
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setBackgroundDrawable(mBuilder.windowBackground);
        // Taps that no child view consumes reach the full-screen root and dismiss, both around the
        // card and on its non-clickable parts.
        if (mBuilder.canDismissInOutTouchMode) {
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
        // The root must be focusable in touch mode to get key events; BACK and MENU dismiss on
        // key-down and are consumed, other keys pass on.
        if (mBuilder.canDismissOnBackKeyUp) {
            popupWindow.setFocusable(true);
            rootView.setFocusable(true);
            rootView.setFocusableInTouchMode(true);
            rootView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
                            popupWindow.dismiss();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Does nothing before show(), and must be called again after each new show().
     */
    public void onDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        if (popupWindow != null) {
            popupWindow.setOnDismissListener(onDismissListener);
        }
    }

    /**
     * Replaces the margins show() computed, in pixels within the full-screen root; only the params
     * object is changed, no layout is requested here.
     */
    public void setPopupWindowLocation(int x, int y) {
        if (popup_window_layout != null) {
            FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) popup_window_layout.getLayoutParams());
            layoutParams.topMargin = y;
            layoutParams.leftMargin = x;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.setMarginStart(x);
            }
        }
    }

    /**
     * Needs show() to have run, as the arrow view is looked up only there; also stores the side in
     * the Builder for the next show().
     */
    public void setArrowGravity(int gravity) {
        mBuilder.arrowGravity = gravity;
        final ConstraintLayout.LayoutParams arrowLayoutParams = (ConstraintLayout.LayoutParams)
                popup_window_arrow.getLayoutParams();
        switch (mBuilder.arrowGravity) {
            // Top and bottom arrows span the parent's edges and slide by horizontalBias, 0 at left
            // and 1 at right; this one sits above the content.
            case Gravity.TOP:
                arrowLayoutParams.horizontalBias = mBuilder.arrowBias;
                arrowLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                arrowLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                arrowLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                arrowLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                arrowLayoutParams.bottomToTop = R.id.popup_window_content;
                break;
            case Gravity.BOTTOM:
                arrowLayoutParams.horizontalBias = mBuilder.arrowBias;
                arrowLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                arrowLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                arrowLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                arrowLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                arrowLayoutParams.topToBottom = R.id.popup_window_content;
                popup_window_arrow.setRotation(180);
                break;
            // Side arrows slide by verticalBias along the content's height; here the arrow starts
            // at the content's right and is turned -90 degrees.
            case Gravity.RIGHT:
                arrowLayoutParams.verticalBias = mBuilder.arrowBias;
                arrowLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                arrowLayoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
                arrowLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                arrowLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                arrowLayoutParams.leftToRight = R.id.popup_window_content;
                arrowLayoutParams.startToEnd = R.id.popup_window_content;
                popup_window_arrow.setRotation(-90);
                break;
            case Gravity.LEFT:
                arrowLayoutParams.verticalBias = mBuilder.arrowBias;
                arrowLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                arrowLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                arrowLayoutParams.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                arrowLayoutParams.endToStart = ConstraintLayout.LayoutParams.UNSET;
                arrowLayoutParams.rightToLeft = R.id.popup_window_content;
                arrowLayoutParams.endToStart = R.id.popup_window_content;
                popup_window_arrow.setRotation(90);
                break;
            // Any other gravity leaves the arrow's constraints and rotation unchanged.
            default:
                break;
        }

    }

    /**
     * Turns a pixel offset along the content into a bias, clamped to 0..max, where max is the
     * content size minus half the arrow. With content 200 wide and arrow 20, max is 190: offset 95
     * gives 0.5, -5 gives 0 and 300 gives 1. It reads measured sizes, so call it after layout,
     * such as from the showing listener; before show() it does nothing.
     */
    public void setArrowLocation(int locationOffset) {
        if (popup_window_arrow != null) {
            final ConstraintLayout.LayoutParams arrowLayoutParams = (ConstraintLayout.LayoutParams)
                    popup_window_arrow.getLayoutParams();
            // Gravity.isVertical() is true for TOP and BOTTOM, whose arrows move along the width;
            // LEFT and RIGHT take the branch below.
            if (Gravity.isVertical(mBuilder.arrowGravity)) {
                int contentMaxOffset = popup_window_content.getMeasuredWidth() - popup_window_arrow.getMeasuredWidth() / 2;
                locationOffset = locationOffset < 0 ? 0 : locationOffset;
                locationOffset = locationOffset > contentMaxOffset ? contentMaxOffset : locationOffset;
                arrowLayoutParams.horizontalBias = ((float) locationOffset) / contentMaxOffset;
            }
            else if (Gravity.isHorizontal(mBuilder.arrowGravity)) {
                int contentMaxOffset = popup_window_content.getMeasuredHeight() - popup_window_arrow.getMeasuredHeight() / 2;
                locationOffset = locationOffset < 0 ? 0 : locationOffset;
                locationOffset = locationOffset > contentMaxOffset ? contentMaxOffset : locationOffset;
                arrowLayoutParams.verticalBias = ((float) locationOffset) / contentMaxOffset;
            }
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Fields are package-private and read directly by SmartPopupWindow; zero sizes and false flags
     * apply when a setter is not called.
     */
    public static class Builder {
        Context context;
        Drawable arrowDrawable;
        Drawable windowBackground;
        Drawable contentBackgroundDrawable;
        View contentView;
        int contentWidth;
        int contentHeight;
        int windowGravity = Gravity.CENTER;
        int arrowGravity = Gravity.TOP;
        boolean canDismissInOutTouchMode;
        boolean canDismissOnBackKeyUp;
        float arrowBias = 0.5f;

        private Builder() {
        }

        public static Builder newBuilder(Context context) {
            Builder builder = new Builder();
            builder.context = context;
            return builder;
        }

        public Builder setCanDismissInOutTouchMode(boolean canDismissInOutTouchMode) {
            this.canDismissInOutTouchMode = canDismissInOutTouchMode;
            return this;
        }

        public Builder setCanDismissOnBackKeyUp(boolean canDismissOnBackKeyUp) {
            this.canDismissOnBackKeyUp = canDismissOnBackKeyUp;
            return this;
        }

        public Builder setArrowDrawable(Drawable arrowDrawable) {
            this.arrowDrawable = arrowDrawable;
            return this;
        }

        public Builder setWindowBackground(Drawable windowBackground) {
            this.windowBackground = windowBackground;
            return this;
        }

        public Builder setContentBackgroundDrawable(Drawable contentBackgroundDrawable) {
            this.contentBackgroundDrawable = contentBackgroundDrawable;
            return this;
        }

        public Builder setContentView(View contentView, int contentWidth, int contentHeight) {
            this.contentView = contentView;
            this.contentWidth = contentWidth;
            this.contentHeight = contentHeight;
            return this;
        }

        public Builder setWindowGravity(int gravity) {
            this.windowGravity = gravity;
            return this;
        }

        public Builder setArrowGravity(int gravity) {
            this.arrowGravity = gravity;
            return this;
        }

        /**
         * 0~1
         */
        public Builder setArrowBias(float arrowBias) {
            // Out-of-range values and NaN are ignored and the previous bias kept, so 1.5 leaves
            // the default 0.5.
            if (arrowBias >= 0 && arrowBias <= 1) {
                this.arrowBias = arrowBias;
            }
            return this;
        }

        /**
         * The popup keeps this Builder itself, not a copy, so popups built from one Builder share
         * every setting.
         */
        public SmartPopupWindow build() {
            SmartPopupWindow newPopupWindow = new SmartPopupWindow();
            newPopupWindow.mBuilder = this;
            return newPopupWindow;
        }
    }

}
