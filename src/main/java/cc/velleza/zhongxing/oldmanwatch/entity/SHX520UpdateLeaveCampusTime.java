/*
 * Carries a device serial number, a leave time and a result string for a leave-campus time update.
 * It keeps Object's default toString, so printing an instance does not show its fields.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import java.io.Serializable;
import java.util.Date;

public class SHX520UpdateLeaveCampusTime implements Serializable {

	private static final long serialVersionUID = 8155484210210896414L;
	private String Serialnumer;
	private Date LeaveTime;
	private String SHX520UpdateLeaveCampusTimeResult;
	
	public String getSerialnumer() {
		return Serialnumer;
	}
	public void setSerialnumer(String serialnumer) {
		this.Serialnumer = serialnumer;
	}
	public Date getLeaveTime() {
		return LeaveTime;
	}
	public void setLeaveTime(Date leaveTime) {
		LeaveTime = leaveTime;
	}
	public String getSHX520UpdateLeaveCampusTimeResult() {
		return SHX520UpdateLeaveCampusTimeResult;
	}
	public void setSHX520UpdateLeaveCampusTimeResult(
			String sHX520UpdateLeaveCampusTimeResult) {
		SHX520UpdateLeaveCampusTimeResult = sHX520UpdateLeaveCampusTimeResult;
	}
	
}
