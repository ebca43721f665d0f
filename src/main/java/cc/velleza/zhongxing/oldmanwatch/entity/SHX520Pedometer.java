/*
 * Holds pedometer data for one device: an int value, a Serialnumber, a UDate, an AdValue and a
 * TimeZoneOffset, along with an _id, as plain bean properties. Unlike the other entities here, it
 * isn't Serializable and has no toString override.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import java.util.Date;

/**
 * 计步数据类
 */

public class SHX520Pedometer {

    private String _id;
    private int value;
    private String Serialnumber;
    private Date UDate;
    private int AdValue;

    private int TimeZoneOffset;//计步数据时差

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getSerialnumber() {
        return Serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        Serialnumber = serialnumber;
    }

    /**
     * Returns the stored Date itself, so changing it through the result changes this record.
     */
    public Date getUDate() {
        return UDate;
    }

    public void setUDate(Date uDate) {
        UDate = uDate;
    }

    public int getAdValue() {
        return AdValue;
    }

    public void setAdValue(int adValue) {
        AdValue = adValue;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public int getTimeZoneOffset() {
        return TimeZoneOffset;
    }

    public void setTimeZoneOffset(int timeZoneOffset) {
        TimeZoneOffset = timeZoneOffset;
    }

}
