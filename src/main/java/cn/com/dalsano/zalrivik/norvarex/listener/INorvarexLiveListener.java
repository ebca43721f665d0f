/*
 * Contract for a host that manages the views of a live overlay across several containers: a keyed
 * general store, a landscape area, a vertical area and video views. Implementations add, look up
 * and remove views by key, by instance or by both. They also report whether a key exists and
 * whether each area is visible, and expose the current direction, isBoth and vertical
 * non-full-screen state. recycle releases the host.
 */
package cn.com.dalsano.zalrivik.norvarex.listener;

import android.view.View;

public interface INorvarexLiveListener {
    public void addVideoView(String key, View view);

    public void removeVideoView(String key);

    public void removeVideoView(View view);

    public void addLandscapeView(View view);

    public void removeLandscapeView(String key);

    public void removeLandscapeView(View view);

    public void removeLandscapeView(String key, View view);

    public void addView(String key, View view);

    public View getView(String key);

    public void removeView(String key);

    public void addLandscapeView(String key, View view);

    public View getLandscapeView(String key);

    public boolean isLandscalViewExitsByKey(String key);

    public boolean isLandscapeLayoutVisiable();

    public void addVerticalView(String key, View view);

    public void addVerticalView(View view);

    public View getVerticalView(String key);

    public boolean isVerticalViewExitsByKey(String key);

    public void removeVerticalView(View view);

    public void removeVerticalView(String key);

    public void removeVerticalView(String key, View view);

    public boolean isVerticalLayoutVisiable();

    public void recycle();

    public boolean isVerticalNonFullScreen();

    public int getDirection();

    public boolean isBoth();


}
