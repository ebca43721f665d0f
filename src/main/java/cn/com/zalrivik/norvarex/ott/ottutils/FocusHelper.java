/*
 * Static helpers that walk a view tree depth first to give focus to a focusable child, to drop
 * focus from the focused child, or to check children for focus. The methods share no state and can
 * be called in any order.
 */
package cn.com.zalrivik.norvarex.ott.ottutils;

import android.view.View;
import android.view.ViewGroup;

public class FocusHelper {

    /**
     * Children are checked in order. The loop stops at a child that already has focus, or at the
     * first focusable child, which then gets focus. Otherwise it descends into child groups. A
     * break inside a nested call ends only that level, so the loop then goes on to later siblings.
     */
    public static void forceFocus(ViewGroup viewGroup) {
        int childNum = viewGroup.getChildCount();
        if (childNum == 0) {
            return;
        }
        for (int i = 0; i < childNum; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt.isFocused()) {
                break;
            }
            if (childAt.isFocusable()) {
                childAt.requestFocus();
                break;
            }
            if (childAt instanceof ViewGroup) {
                forceFocus((ViewGroup) childAt);
            }
        }
    }

    public static void clearFocus(ViewGroup viewGroup) {
        int childNum = viewGroup.getChildCount();
        if (childNum == 0) {
            return;
        }
        for (int i = 0; i < childNum; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt.isFocused()) {
                // The child is made unfocusable before its focus is cleared, which keeps the
                // framework from handing focus straight back to it when clearFocus reassigns
                // focus.
                childAt.setFocusable(false);
                childAt.clearFocus();
                break;
            }
            if (childAt instanceof ViewGroup) {
                clearFocus((ViewGroup) childAt);
            }
        }
    }

    public static boolean hasNoChildView(ViewGroup viewGroup) {
        boolean flag = false;
        int childNum = viewGroup.getChildCount();
        if (childNum == 0) flag = true;
        for (int i = 0; i < childNum; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt.getVisibility() == View.VISIBLE) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * The search follows only the first child at each level and returns null when no view on that
     * path has focus.
     */
    public static View findFocusedView(View view) {
        if (view.isFocused()) {
            return view;
        } else {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                if (viewGroup.getChildCount() > 0) {
                    return findFocusedView(viewGroup.getChildAt(0));
                }
            }
        }
        return null;
    }

    /**
     * 当前是否有可以获取焦点的view
     *
     * @param viewGroup
     * @return false 没有焦点的view ， true 有焦点的view
     */
    public static boolean findFocus(ViewGroup viewGroup) {
        // Only direct children are checked, but hasFocusable also counts focusable descendants of
        // each child, so a nested focusable view makes the result true.
        int childNum = viewGroup.getChildCount();
        boolean flag = false;
        for (int i = 0; i < childNum; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt.hasFocusable()) {
                flag = true;
                break;
            }
        }
        return flag;
    }
}
