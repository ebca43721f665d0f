/*
 * Callback run when something closes; it carries no data.
 */
package cn.com.norvarex.common.interf;

public interface OnCloseListener {

    void onClose();
}
