/*
 * Resolves a selected and an unselected drawable resource id for each tab type.
 * initIconsNamePrefix stores the list, fixes the tab count and fills two arrays whose indices
 * match the list's, and the getters read those arrays by tab index. The ids are computed once, so
 * later edits to the list do not change them.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.factory;

import android.content.Context;

import cn.com.norvarex.common.utils.NorvarexResourceUtil;

import java.util.List;

public class TabItemFactory {

    private List<String> types;
    private final String iconNamesPrefix = "norvarex_live_anchor_v";
    private final String iconNamesUnSelected = "unselected";
    private final String iconNamesSelected = "selected";
    private int[] unSelectedIcons;
    private int[] selectedIcons;
    private Context context;
    private int size;

    public TabItemFactory(Context context) {
        this.context = context;
    }

    public void initIconsNamePrefix(List<String> types) {
        this.types = types;
        this.size = types.size();
        initUnSelectedIcons();
        initSelectedIcons();
    }

    private void initUnSelectedIcons() {
        unSelectedIcons = new int[size];
        for (int i = 0; i < size; i++) {
            // Names join with no separator, so type "1" gives "norvarex_live_anchor_v1unselected".
            String unSelectIconName = iconNamesPrefix + types.get(i) + iconNamesUnSelected;
            unSelectedIcons[i] = NorvarexResourceUtil.getDrawableOrmipmapId(context, unSelectIconName);
        }
    }

    /**
     * The count is fixed at the last initIconsNamePrefix call and is 0 before it.
     */
    public int getTabSize() {
        return size;
    }

    private void initSelectedIcons() {
        selectedIcons = new int[size];
        for (int i = 0; i < size; i++) {
            String selectIconName = iconNamesPrefix + types.get(i) + iconNamesSelected;
            selectedIcons[i] = NorvarexResourceUtil.getDrawableOrmipmapId(context, selectIconName);
        }
    }

    public int getSelectedIcon(int index) {
        // An index outside 0 to getTabSize() - 1 throws ArrayIndexOutOfBoundsException, and
        // calling this before initIconsNamePrefix throws NullPointerException.
        return selectedIcons[index];
    }

    public int getUnSelectedIcon(int index) {
        return unSelectedIcons[index];
    }
}
