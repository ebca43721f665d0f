/*
 * Bundles the search criteria for a pedometer report: a serial number, a start time, an end time
 * and an hour count. They are exposed both as public fields and through getters and setters, and
 * toString gives the JSON form via JSONHelper.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import cc.velleza.zhongxing.oldmanwatch.utils.JSONHelper;

import java.io.Serializable;
import java.util.Date;

public class SearchBox_SHX009PedometerReport implements Serializable {

    private static final long serialVersionUID = 1L;


    public String Serialnumber;


    public Date StartTime;


    public Date EndTime;


    /**
     * Primitive int, so it reads 0 until it is set.
     */
    public int HourCount;

    public String getSerialnumber() {
        return Serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        Serialnumber = serialnumber;
    }

    public Date getStartTime() {
        return StartTime;
    }

    public void setStartTime(Date startTime) {
        StartTime = startTime;
    }

    public Date getEndTime() {
        return EndTime;
    }

    public void setEndTime(Date endTime) {
        EndTime = endTime;
    }

    public int getHourCount() {
        return HourCount;
    }

    public void setHourCount(int hourCount) {
        HourCount = hourCount;
    }

    @Override
    public String toString() {
        return JSONHelper.toJSON(this);
    }

    /**
     * Static accessor that returns the constant serialVersionUID, 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
