/*
 * Callback that passes the chosen bubble options to the listener as a JSON array.
 */
package cn.com.zalrivik.norvarex.listener;

import org.json.JSONArray;

public interface OnBubbleOptionClickListener {

    void onBubbleOptionClick(JSONArray options);
}
