/*
 * Wraps a content view in an inflated swipe-menu layout and records the builder on the result.
 * Call setContentView, optionally setSwipeMenu, then build, which inflates the layout, finds its
 * EasySwipeMenuLayout, places the content view in the container and tags the root. The visibility
 * and click helpers work only after build, and getSwipeMenuBuilder and isWrapBySwipeMenu read the
 * tags back from a root view.
 */
package cc.velleza.zhongxing.oldmanwatch.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cc.velleza.zhongxing.oldmanwatch.R;

import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;

public class SwipeMenuBuilder {
    private Context context;
    private ViewGroup swipeMenuLayout;
    private View contentView;
    /**
     * Defaults used when setSwipeMenu is not called.
     */
    private int contentContainerResId = R.id.content;
    private int swipeMenuLayoutId = R.layout.layout_swipe_menu;
    private EasySwipeMenuLayout mEasySwipeMenuLayout;

    /**
     * Must be called before build, which inflates the layout with this view's context.
     */
    public SwipeMenuBuilder setContentView(View contentView) {
        this.contentView = contentView;
        this.context = contentView.getContext();
        return this;
    }

    public SwipeMenuBuilder setSwipeMenu(int swipeMenuLayoutId, int contentContainerResId) {
        this.swipeMenuLayoutId = swipeMenuLayoutId;
        this.contentContainerResId = contentContainerResId;
        return this;
    }

    public ViewGroup getSwipeMenuLayout() {
        return swipeMenuLayout;
    }

    public EasySwipeMenuLayout getEasySwipeMenuLayout() {
        return mEasySwipeMenuLayout;
    }

    public static SwipeMenuBuilder getSwipeMenuBuilder(View swipeMenuLayout) {
        return (SwipeMenuBuilder) swipeMenuLayout.getTag(R.id.swipe_menu_builder);
    }

    public static boolean isWrapBySwipeMenu(View swipeMenuLayout) {
        Boolean isWrapBySwipeMenu = (Boolean) swipeMenuLayout.getTag(R.id.swipe_menu_wraped_flag);
        return isWrapBySwipeMenu != null && isWrapBySwipeMenu;
    }

    /**
     * Depth-first search for an EasySwipeMenuLayout among the descendants; the return stops only
     * the current level, so the outer levels keep scanning.
     */
    private void findEasySwipeMenuLayout(ViewGroup viewGroup) {
        int size = viewGroup.getChildCount();
        for (int i = 0; i < size; ++i) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                if (child instanceof EasySwipeMenuLayout) {
                    mEasySwipeMenuLayout = (EasySwipeMenuLayout) child;
                    return;
                } else {
                    findEasySwipeMenuLayout((ViewGroup) child);
                }
            }
        }
    }

    public SwipeMenuBuilder build() {
        // The root must be a ViewGroup; when the root itself is the EasySwipeMenuLayout, no search
        // is needed.
        swipeMenuLayout = (ViewGroup) View.inflate(context, swipeMenuLayoutId, null);
        if (EasySwipeMenuLayout.class.isInstance(swipeMenuLayout)) {
            mEasySwipeMenuLayout = (EasySwipeMenuLayout) swipeMenuLayout;
        } else {
            findEasySwipeMenuLayout(swipeMenuLayout);
        }
        // The container must be a ViewGroup, and the content view must not have a parent yet, or
        // addView throws. Its layout params are replaced so it fills the container.
        ViewGroup content = (ViewGroup) swipeMenuLayout.findViewById(contentContainerResId);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        content.addView(contentView);
        // These tags let isWrapBySwipeMenu and getSwipeMenuBuilder recognise the root later.
        swipeMenuLayout.setTag(R.id.swipe_menu_wraped_flag, true);
        swipeMenuLayout.setTag(R.id.swipe_menu_builder, this);
        return this;
    }

    public void setVisibility(int resId, boolean visibility) {
        // A false value hides the view with GONE, so it takes no space.
        swipeMenuLayout.findViewById(resId).setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setOnClickListener(int resId, View.OnClickListener clickListener) {
        swipeMenuLayout.findViewById(resId).setOnClickListener(clickListener);
    }
}
