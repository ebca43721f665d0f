/*
 * Screen contract: inflaterView supplies the layout, initView sets up views, and both onKey
 * defaults return false, leaving keys unhandled.
 */
package cn.yc.base.listener

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View

interface BaseListener {

    fun initView()

    fun <T>inflaterView(inflater: LayoutInflater?):T

    fun onKey(keyCode: Int, event: KeyEvent):Boolean {
        return false
    }

    fun onKey(v: View, keyCode: Int, event: KeyEvent):Boolean {
        return false
    }
}
