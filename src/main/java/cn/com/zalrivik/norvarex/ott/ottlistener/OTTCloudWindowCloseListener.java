/*
 * Callback through which a cloud window view reports that it should close.
 */
package cn.com.zalrivik.norvarex.ott.ottlistener;

public interface OTTCloudWindowCloseListener {
    public void OTTCloudWindowClose();
}
