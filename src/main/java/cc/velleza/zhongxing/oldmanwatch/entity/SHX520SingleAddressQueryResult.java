/*
 * Holds a device's last reported location and its online state as a serializable result object.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import java.io.Serializable;

/**
 * 获取最后位置
 *
 */
public class SHX520SingleAddressQueryResult implements Serializable {

    private static final long serialVersionUID = -2656453831956652089L;
    private LastLocation Location;

    /**
     * Stays -1 until setDeviceOnlineState is called.
     */
    private int DeviceOnlineState = -1;


    public int getDeviceOnlineState() {
        return DeviceOnlineState;
    }

    public void setDeviceOnlineState(int deviceOnlineState) {
        DeviceOnlineState = deviceOnlineState;
    }

    public LastLocation getLocation() {
        return Location;
    }

    public void setLocation(LastLocation location) {
        Location = location;
    }
}
