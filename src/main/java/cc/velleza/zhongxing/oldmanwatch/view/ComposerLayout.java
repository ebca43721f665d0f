/*
 * init builds the menu: the item buttons, hidden, then the control button, all anchored at the
 * bottom centre. A click on the control switches between expand and collapse, then runs the
 * callback. expand places each item on a half circle of the given radius above the anchor and
 * animates it out from there. collapse hides the items again. The show flag holds the state and
 * decides which control icon is displayed.
 */
package cc.velleza.zhongxing.oldmanwatch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable button menu: a control button that fans its item buttons out on an arc and back.
 * Each item button has its icon's resource id as view id.
 */
public class ComposerLayout extends RelativeLayout {

    public static final int CENTERBOTTOM = 1;

    public interface ClickEventCallBack {
        void function();
    }

    private RelativeLayout controlButton;
    private ImageView controlIcon;
    /**
     * Item views in icon order; offset spreads them by their index in this list.
     */
    private final List<View> items = new ArrayList<>();
    private int openIcon, closeIcon;
    private int radius, duration;
    private boolean show = false;
    private ClickEventCallBack callback;
    /**
     * Kept so that items created by a later init get a listener that was set before it.
     */
    private OnClickListener buttonsListener;

    public ComposerLayout(Context context) {
        super(context);
        createControlButton();
    }

    public ComposerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        createControlButton();
    }

    /** The control button exists (without icon) before init, so that it can be measured. */
    private void createControlButton() {
        controlButton = new RelativeLayout(getContext());
        controlIcon = new ImageView(getContext());
        controlButton.addView(controlIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        controlButton.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(controlButton, lp);
    }

    public void init(int[] icons, int openIcon, int closeIcon, int align, int radius, int duration) {
        // init may run more than once. It removes every view, including the control button made by
        // the constructor, so it recreates the control after the items; added last, the control
        // draws above them.
        removeAllViews();
        items.clear();
        show = false;
        this.openIcon = openIcon;
        this.closeIcon = closeIcon;
        this.radius = radius;
        this.duration = duration;
        // Items are half the radius wide and high; radius 200 gives 100 by 100 pixels.
        int size = radius / 2;
        for (int icon : icons) {
            ImageView item = new ImageView(getContext());
            // The view id equals the icon resource id, so one shared click listener can tell items
            // apart by v.getId().
            item.setId(icon);
            item.setImageResource(icon);
            item.setVisibility(View.GONE);
            item.setOnClickListener(buttonsListener);
            LayoutParams lp = new LayoutParams(size, size);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.addRule(CENTER_HORIZONTAL);
            addView(item, lp);
            items.add(item);
        }
        createControlButton();
        controlIcon.setImageResource(openIcon);
        controlButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (show) {
                    collapse();
                } else {
                    expand();
                }
                // The callback runs after the toggle, so isShow already returns the new state
                // inside it.
                if (callback != null) {
                    callback.function();
                }
            }
        });
    }

    /** Offset of item i on the upper half circle, x and y. */
    private int[] offset(int i) {
        // The half circle is split into size+1 equal steps, leaving out 0 and PI. With 3 items the
        // angles are 45, 90 and 135 degrees. With radius 200, item 0 goes to (-141, -141), left
        // and up, and item 1 to (0, -200).
        double angle = Math.PI * (i + 1) / (items.size() + 1);
        return new int[]{(int) (-radius * Math.cos(angle)), (int) (-radius * Math.sin(angle))};
    }

    public void expand() {
        for (int i = 0; i < items.size(); i++) {
            View item = items.get(i);
            int[] o = offset(i);
            // The item is first moved to its final place. The animation then runs from minus the
            // offset, which is the anchor, to zero, so the item appears to slide out of the
            // control button.
            item.setTranslationX(o[0]);
            item.setTranslationY(o[1]);
            item.setVisibility(View.VISIBLE);
            Animation a = new TranslateAnimation(-o[0], 0, -o[1], 0);
            a.setDuration(duration);
            item.startAnimation(a);
        }
        controlIcon.setImageResource(closeIcon);
        show = true;
    }

    public void collapse() {
        for (View item : items) {
            // Stops an expand animation still running, so the item vanishes at once.
            item.clearAnimation();
            item.setVisibility(View.GONE);
        }
        if (controlIcon != null) {
            controlIcon.setImageResource(openIcon);
        }
        show = false;
    }

    public boolean isShow() {
        return show;
    }

    /**
     * Applies to the current items, and through buttonsListener to those a later init creates.
     */
    public void setButtonsOnClickListener(OnClickListener listener) {
        buttonsListener = listener;
        for (View item : items) {
            item.setOnClickListener(listener);
        }
    }

    public void setCallback(ClickEventCallBack callback) {
        this.callback = callback;
    }

    /**
     * init replaces the control button, so a reference taken before a later init no longer points
     * at the one on screen.
     */
    public RelativeLayout getControlButton() {
        return controlButton;
    }
}
