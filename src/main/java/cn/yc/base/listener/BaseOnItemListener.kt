/*
 * Callback for a clicked item; the item passed may be null.
 */
package cn.yc.base.listener

interface BaseOnItemListener<in T> {
    fun itemClick(t:T?)
}
