/*
 * Carries an id, a serial number, a Conntext string and a Desc string, and provides a search
 * helper that picks one entry from an array by serial number and Desc together.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import android.text.TextUtils;

import cc.velleza.zhongxing.oldmanwatch.utils.JSONHelper;

import java.io.Serializable;

public class Device_extend implements Serializable {
    private static final long serialVersionUID = 953220991476230173L;
    public String _id;
    public String Serialnumber;
    public String Conntext;
    public String Desc;

    public String getSerialnumber() {
        return Serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        Serialnumber = serialnumber;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getConntext() {
        return Conntext;
    }

    public void setConntext(String conntext) {
        Conntext = conntext;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    @Override
    public String toString() {
        return JSONHelper.toComplexJSON(this);
    }

    /**
     * Returns the first element whose Serialnumber and Desc both equal the arguments. It returns
     * null when the array is null, when either argument is null or empty, or when nothing matches.
     * Example: searching for serial A with desc x in [(A,y),(A,x)] returns the second element.
     */
    public static Device_extend findDevice_extend(Device_extend[] values, String Serialnumber, String desc) {
        if (values != null && !TextUtils.isEmpty(Serialnumber) && !TextUtils.isEmpty(desc)) {
            for (Device_extend d : values) {
                boolean matched = Serialnumber.equals(d.Serialnumber) && desc.equals(d.Desc);
                    if (matched) {
                        return d;
                    }
                }
            }
            return null;
        }
    }
