/*
 * Pairs a fragment with its title so the two travel together, either through the two-argument
 * constructor or by setting the public fields after using the empty one.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import cc.velleza.zhongxing.oldmanwatch.fragment.BaseFragment;

public class FragmentEntity {
    public BaseFragment fragment;
    public String title;

    @Override
    public String toString() {
        return "FragmentEntity{" +
                "fragment=" + fragment +
                ", title='" + title + '\'' +
                '}';
    }

    public FragmentEntity() {
    }

    public FragmentEntity(BaseFragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }
}
