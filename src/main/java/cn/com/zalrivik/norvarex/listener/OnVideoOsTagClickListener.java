/*
 * Callback for an overlay click that carries its time node, slot and node types, package name,
 * clicked slot type and link.
 */
package cn.com.zalrivik.norvarex.listener;

import cn.com.zalrivik.norvarex.constuct.TimeNode;

public interface OnVideoOsTagClickListener {

    void OnVideoOsTagClick(TimeNode timeNode, String slotType, String nodeType, String pakageName, String clickSlotType, String url);
}
