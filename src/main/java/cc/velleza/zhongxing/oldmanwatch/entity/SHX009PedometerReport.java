/*
 * Serializable summary row for pedometer data keyed by a Date Dt: an int value, an int Count and
 * three text fields, all public with matching getters and setters.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import cc.velleza.zhongxing.oldmanwatch.utils.JSONHelper;

import java.io.Serializable;
import java.util.Date;

/**
 * 计步汇总-运动
 */

public class SHX009PedometerReport implements Serializable {
    private static final long serialVersionUID = 1L;
    public Date Dt;

    public Date getDt() {
        return Dt;
    }

    public void setDt(Date dt) {
        Dt = dt;
    }

    public int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Count is stored separately from value, and nothing here relates the two.
     */
    public int Count;

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public String Mi;

    public String getMi() {
        return Mi;
    }

    public void setMi(String mi) {
        Mi = mi;
    }

    public String K;

    public String getK() {
        return K;
    }

    public void setK(String k) {
        K = k;
    }

    public String StrLength;

    public String getStrLength() {
        return StrLength;
    }

    public void setStrLength(String strLength) {
        StrLength = strLength;
    }
    @Override
    public  String toString(){
        // The text form is produced by JSONHelper.toJSON on this object instead of by joining
        // fields, so the output format follows that helper.
        return JSONHelper.toJSON(this);
    }


}
