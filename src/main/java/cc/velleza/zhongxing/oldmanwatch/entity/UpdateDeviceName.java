/*
 * Carries a device serial number, a new device name and the result string for renaming a device.
 * toString returns the JSON form from JSONHelper, so all three fields appear when the object is
 * logged.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import cc.velleza.zhongxing.oldmanwatch.utils.JSONHelper;

import java.io.Serializable;

public class UpdateDeviceName implements Serializable {

	private static final long serialVersionUID = 8895376296219484350L;
	
	private String Serialnumber;
	private String DeviceName;
	private String UpdateDeviceNameResult;
	
	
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
	public String getUpdateDeviceNameResult() {
		return UpdateDeviceNameResult;
	}
	public void setUpdateDeviceNameResult(String updateDeviceNameResult) {
		UpdateDeviceNameResult = updateDeviceNameResult;
	}
	
	@Override
	public String toString() {
		return JSONHelper.toJSON(this);
	}
}
