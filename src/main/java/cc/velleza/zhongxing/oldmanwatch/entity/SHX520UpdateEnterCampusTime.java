/*
 * Carries a device serial number, an enter time and a result string for an enter-campus time
 * update. toString returns the JSON form from JSONHelper instead of Object's class-and-hash
 * string, so a logged instance shows all three fields.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import cc.velleza.zhongxing.oldmanwatch.utils.JSONHelper;

import java.io.Serializable;
import java.util.Date;

public class SHX520UpdateEnterCampusTime implements Serializable {

	private static final long serialVersionUID = -5118091397927091965L;
	
	private String Serialnumer;
	private Date EnterTime;
	private String SHX520UpdateEnterCampusTimeResult;
	
	public String getSerialnumer() {
		return Serialnumer;
	}
	public void setSerialnumer(String serialnumer) {
		this.Serialnumer = serialnumer;
	}
	public Date getEnterTime() {
		return EnterTime;
	}
	public void setEnterTime(Date enterTime) {
		this.EnterTime = enterTime;
	}
	public String getSHX520UpdateEnterCampusTimeResult() {
		return SHX520UpdateEnterCampusTimeResult;
	}
	public void setSHX520UpdateEnterCampusTimeResult(
			String sHX520UpdateEnterCampusTimeResult) {
		SHX520UpdateEnterCampusTimeResult = sHX520UpdateEnterCampusTimeResult;
	}
	
	@Override
	public String toString() {
		return JSONHelper.toJSON(this);
	}

}
