/*
 * Callback that receives a shown tag's view, ad type, video name and normal-tag flag.
 */
package cn.com.zalrivik.norvarex.ott.ottlistener;

import android.view.View;

public interface OttTagDisplayListener {
    void onTagDisplay(View view, int adType, String videoName, boolean isNormalTag);
}
