/*
 * Callbacks for the clicks that open or close a drawer.
 */
package cn.com.dalsano.zalrivik.norvarex.listener;

public interface OnDrawerListener {
    /**
     * 抽屉关闭的点击事件
     */
    public void shutDownDrawer();


    /**
     * 抽屉打开的点击事件
     */
    public void openDrawer();

}
