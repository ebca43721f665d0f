/*
 * Per-view debounce guard: getRequestLock keeps one instance as a tag on each view. locked()
 * reports busy while the manual flag is set, or when the previous call was at most timeout (250)
 * ms ago.
 */
package cc.velleza.zhongxing.oldmanwatch.utils;

import android.view.View;

import cc.velleza.zhongxing.oldmanwatch.R;

public class RequestLock
{
    private RequestLock()
    {
        locked = false;
        timeout = 250;
    }
    private long lastRequestTime;
    public boolean locked;
    public int timeout;
    public static RequestLock getRequestLock(View view)
    {
        if(view == null)
            return null;
        RequestLock lock = (RequestLock)view.getTag(R.id.tag_request_lock);
        if(lock == null)
        {
            lock = new RequestLock();
            view.setTag(R.id.tag_request_lock, lock);
        }
        return lock;
    }
    public boolean locked()
    {
        long now = System.currentTimeMillis();
        // Every call updates the timestamp, so calls at 0, 200 and 400 ms return false, true and
        // true.
        boolean isLocked = locked || (now - lastRequestTime <= timeout);
        lastRequestTime = now;
        return isLocked;
    }
}
