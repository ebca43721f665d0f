/*
 * Reports whether the wrapped view is scrolled fully to its start or end, and exposes that view.
 */
package cn.com.dalsano.zalrivik.norvarex.view.mgprepare;

import android.view.View;

/**
 * Function: 列表滑动反弹修饰器适配
 */
public interface IOverScrollDecoratorAdapter {
    boolean isInAbsoluteStart();
    boolean isInAbsoluteEnd();
    View getView();
}
