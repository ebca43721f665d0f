/*
 * Orders vote options by count, highest first.
 */
package cn.com.dalsano.zalrivik.norvarex.util;

import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;

import java.util.Comparator;

public class VoteItemCountComparator implements Comparator<QoptionsBean> {
    @Override
    public int compare(QoptionsBean o1, QoptionsBean o2) {
        Integer i1 = o1.getCount();
        Integer i = Integer.valueOf(o2.getCount());
        // Comparing o2 to o1 reverses the natural order. For counts 3 and 5 this returns
        // 5.compareTo(3) > 0, so the option with 5 sorts first.
        return i.compareTo(i1);
    }
}
