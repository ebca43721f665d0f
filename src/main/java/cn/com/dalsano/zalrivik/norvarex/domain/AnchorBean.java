/*
 * Groups a page of anchor result items by type and offers two views chosen by isAll: all items, or
 * only those whose isInSetting is true. setResult is the entry point. For a non-empty list it
 * builds an ordered type list and a type-to-items map for each view, and each type list starts
 * with the key "_all_". getTypes, getTypeSize and getTypeListMap read whichever view isAll
 * selects, so they need a prior setResult call with data. setToken pushes one token onto every
 * stored item.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnchorBean {


    private List<AnchorResultBean> result;
    private int pageNum;
    private int pageSize;
    private int totalNum;

    private String token;

    private String id;

    /**
     * Stays null until setResult receives a non-empty list. After that, the "_all_" key maps to
     * the result list itself.
     */
    private Map<String, List<AnchorResultBean>> typeListMap = null;

    private Map<String, List<AnchorResultBean>> commonTypeListMap = null;

    private List<String> types;

    private List<AnchorResultBean> commons;

    private List<String> commonTypes;

    private int size;

    /**
     * True by default, so the type accessors read the full view unless setAll(false) is called.
     */
    private boolean isAll = true;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isAll() {
        return isAll;
    }

    public void setAll(boolean all) {
        isAll = all;
    }

    public int getPageNum() {
        return pageNum;
    }


    public String getId() {
        return TextUtils.isEmpty(id) ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }


    public List<AnchorResultBean> getResult() {
        return result;
    }

    public String getToken() {
        return token;
    }

    /**
     * Copies the token onto each item in the current result. result must already be set and
     * non-null, or the loop throws NullPointerException. Items supplied by a later setResult call
     * do not receive this token.
     */
    public void setToken(String videoToken) {
        this.token = videoToken;
        for (AnchorResultBean anchorResultBean : result) {
            anchorResultBean.setToken(videoToken);
        }
    }

    /**
     * For a null or empty list it returns before rebuilding anything, so derived lists and maps
     * from an earlier call are left as they were. setCommonTyps must run before groupByCommontType
     * because it fills the commons list that the grouping reads.
     */
    public void setResult(List<AnchorResultBean> result) {
        this.result = result;
        if (!hasData()) {
            return;
        }
        setTyps();
        groupByType();
        setCommonTyps();
        groupByCommontType();
    }

    /**
     * Maps "_all_" to the commons list itself, then gives each other type a new list in the order
     * items appear. For example, commons with types A, B, A gives {"_all_": [a1, b1, a2], A: [a1,
     * a2], B: [b1]}.
     */
    private void groupByCommontType() {
        commonTypeListMap = new HashMap<>();
        commonTypeListMap.put("_all_", commons);
        int reSize = commons.size();
        for (int i = 0; i < reSize; i++) {
            AnchorResultBean anchorResultBean = commons.get(i);
            String type = anchorResultBean.getType();
            if (commonTypeListMap.containsKey(type)) {
                commonTypeListMap.get(type).add(anchorResultBean);
            } else {
                List<AnchorResultBean> list = new ArrayList<>();
                list.add(anchorResultBean);
                commonTypeListMap.put(type, list);
            }
        }
    }

    /**
     * Keeps only items marked in setting. It builds commonTypes as "_all_" followed by each
     * distinct type in order of first appearance. The contains check scans the list, so each type
     * is added once.
     */
    private void setCommonTyps() {
        int size = result.size();
        commonTypes = new ArrayList<>();
        commonTypes.add("_all_");
        commons = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            AnchorResultBean resultBean = result.get(i);
            if (!resultBean.isInSetting()) {
                continue;
            }
            commons.add(resultBean);
            String type = resultBean.getType();
            if (!commonTypes.contains(type)) {
                commonTypes.add(type);
            }
        }
    }

    /**
     * The count includes the "_all_" entry. For example, items of types A and B give 3.
     */
    public int getTypeSize() {
        if (isAll) {
            return types.size();
        } else {
            return commonTypes.size();
        }
    }

    public Map<String, List<AnchorResultBean>> getTypeListMap() {
        if (isAll) {
            return typeListMap;
        } else {
            return commonTypeListMap;
        }
    }

    /**
     * The "_all_" entry is the result list itself, not a copy, so later changes to that list show
     * through the map. Every other type gets its own new list, in the order items appear in
     * result.
     */
    private void groupByType() {
        typeListMap = new HashMap<>();
        typeListMap.put("_all_", result);
        int reSize = result.size();
        for (int i = 0; i < reSize; i++) {
            AnchorResultBean anchorResultBean = result.get(i);
            String type = anchorResultBean.getType();
            if (typeListMap.containsKey(type)) {
                typeListMap.get(type).add(anchorResultBean);
            } else {
                List<AnchorResultBean> list = new ArrayList<>();
                list.add(anchorResultBean);
                typeListMap.put(type, list);
            }
        }
    }

    private void setTyps() {
        int size = result.size();
        types = new ArrayList<>();
        types.add("_all_");
        for (int i = 0; i < size; i++) {
            AnchorResultBean resultBean = result.get(i);
            String type = resultBean.getType();
            if (!types.contains(type)) {
                types.add(type);
            }
        }
    }

    /**
     * Returns a new list each call, so callers can change it without affecting the stored types or
     * commonTypes.
     */
    public List<String> getTypes() {
        List<String> date = new ArrayList<>();
        if (isAll) {
            date.addAll(types);
        } else {
            date.addAll(commonTypes);
        }
        return date;
    }

    public boolean hasData() {
        if (result == null || result.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Always the negation of hasData: true for a null or empty result.
     */
    public boolean isEmpty() {
        return result == null || result.isEmpty();
    }

    /**
     * Reports only the paging numbers, with totalNum printed under the label totalCount.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("主播打点数据：");
        stringBuilder.append("{ ");
        stringBuilder.append(" pageNum : ");
        stringBuilder.append(pageNum);
        stringBuilder.append(", pageSize : ");
        stringBuilder.append(pageSize);
        stringBuilder.append(", totalCount : ");
        stringBuilder.append(totalNum);
        stringBuilder.append(" } ");
        return stringBuilder.toString();
    }
}
