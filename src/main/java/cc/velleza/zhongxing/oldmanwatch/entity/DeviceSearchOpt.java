/*
 * Holds the criteria for a paged device search: a login name, a boolean flag, page index and size,
 * serial number, device name and device type. It is a plain serializable bean whose toString
 * renders it as JSON through JSONHelper.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import cc.velleza.zhongxing.oldmanwatch.utils.JSONHelper;

import java.io.Serializable;

public class DeviceSearchOpt implements Serializable {
    /**
     * Pinned so that serialized instances stay readable as long as the field set is unchanged.
     */
    private static final long serialVersionUID = 3246756100754245416L;
    public String LoginName;
    public boolean IncludLow;
    public int PageIndex;
    public int PageSize;
    public String Serialnumber;
    public String DeviceName;
    /**
     * Unlike every other field this one is private, so code that reads the fields directly can
     * reach it only through its accessors.
     */
    private int DeviceType;

    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String loginName) {
        LoginName = loginName;
    }

    /**
     * The boolean getter uses the get prefix rather than is, which JavaBeans introspection also
     * accepts for booleans.
     */
    public boolean getIncludLow() {
        return IncludLow;
    }

    public void setIncludLow(boolean includLow) {
        IncludLow = includLow;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public String getSerialnumber() {
        return Serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        Serialnumber = serialnumber;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(int deviceType) {
        DeviceType = deviceType;
    }

    @Override
    public String toString(){
        return JSONHelper.toJSON(this);
    }
}
