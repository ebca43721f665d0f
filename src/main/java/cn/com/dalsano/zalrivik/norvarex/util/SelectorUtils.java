/*
 * Builds StateListDrawable backgrounds. The first resource is shown when the view is pressed or
 * selected, and the second in every other state.
 */
package cn.com.dalsano.zalrivik.norvarex.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 按下/选中与默认状态的背景选择器,资源id为-1时对应状态不设图
 */
public class SelectorUtils {

    /**
     * The parameter named color is passed to getDrawable, so it must be a drawable or color
     * resource id and not a packed color value.
     */
    public static StateListDrawable newSelector(Context context,
                                                int color, int drawable) {
        StateListDrawable bg = new StateListDrawable();
        // -1 skips the resource lookup, and the state is then registered with a null drawable.
        Drawable pressed = color == -1 ? null : context.getResources()
                .getDrawable(color);
        Drawable normal = drawable == -1 ? null : context.getResources()
                .getDrawable(drawable);
        // StateListDrawable uses the first entry whose states match. The pressed and selected
        // entries must come before the empty state set, because the empty set matches every state
        // and would otherwise always win.
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);// pressed
        bg.addState(new int[]{android.R.attr.state_selected}, pressed);// pressed
        bg.addState(new int[]{}, normal);// default
        return bg;
    }

    /**
     * Registers the same states in the same order as newSelector, so both methods return
     * equivalent selectors for the same arguments.
     */
    public static StateListDrawable newSelectorNotPressed(Context context,
                                                          int color, int drawable) {
        StateListDrawable bg = new StateListDrawable();
        Drawable pressed = color == -1 ? null : context.getResources()
                .getDrawable(color);
        Drawable normal = drawable == -1 ? null : context.getResources()
                .getDrawable(drawable);
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);// pressed
        bg.addState(new int[]{android.R.attr.state_selected}, pressed);// pressed
        bg.addState(new int[]{}, normal);// default
        return bg;
    }
}
