/*
 * Callback that receives a key code together with its Android KeyEvent.
 */
package cn.com.zalrivik.norvarex.ott.ottlistener;

import android.view.KeyEvent;

public interface OttKeyListener {
    void onKey(int keyCode, KeyEvent event);
}
