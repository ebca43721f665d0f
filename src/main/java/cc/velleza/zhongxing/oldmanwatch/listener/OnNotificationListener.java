/*
 * Contract for passing integer-coded messages with a map payload between an activity and its
 * fragments, registering a fragment's callback for a target, and reporting when a fragment
 * detaches.
 */
package cc.velleza.zhongxing.oldmanwatch.listener;

import cc.velleza.zhongxing.oldmanwatch.fragment.BaseFragment;

import java.util.Map;

public interface OnNotificationListener {
    boolean notifyToActivity(int messageWhat, Map<String, Object> data);
    void notifyToFragment(int messageWhat,Map<String, Object> data);

    void configNotification(int targetWho, BaseFragment sourceFragment , BaseFragment.ActionCallBack actionCallBack);
    void onFragmentDetach(BaseFragment baseFragment);
}
