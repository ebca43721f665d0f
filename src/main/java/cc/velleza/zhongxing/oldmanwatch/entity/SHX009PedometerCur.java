/*
 * Serializable bean for a device's current pedometer record: a record id, the device serial
 * number, an int counter value, update and start dates, an open flag and three text fields
 * (StrLength, K, Mi). Every field is public and also has a getter and setter, so it can be read or
 * written either way with the same effect. Nothing here computes or checks one field from another.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 里程-运动
 */

public class SHX009PedometerCur implements Serializable {

    private static final long serialVersionUID = 1L;
    public String _id;
    public  String StrLength;

    public String getStrLength() {
        return StrLength;
    }

    public void setStrLength(String strLength) {
        StrLength = strLength;
    }

    public String K;

    public String getK() {
        return K;
    }

    public void setK(String k) {
        K = k;
    }

    public String Mi;

    public String getMi() {
        return Mi;
    }

    public void setMi(String mi) {
        Mi = mi;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String Serialnumber;               //设备流水号

    public String getSerialnumber() {
        return Serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        Serialnumber = serialnumber;
    }

    /**
     * An int, so it reads 0 when unset and cannot tell an unset counter from a zero reading.
     */
    public int value;                  //计步器数值

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * UDate and StartTime hold the caller's Date instances, not copies.
     */
    public Date UDate;                               //更新日期

    public Date getUDate() {
        return UDate;
    }

    public void setUDate(Date UDate) {
        this.UDate = UDate;
    }

    public Date StartTime;

    public Date getStartTime() {
        return StartTime;
    }

    public void setStartTime(Date startTime) {
        StartTime = startTime;
    }

    public boolean IsOpen;

    public boolean isIsOpen() {
        return IsOpen;
    }

    public void setIsOpen(boolean isOpen) {
        IsOpen = isOpen;
    }


}
