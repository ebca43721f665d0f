/*
 * Carries one reading as an int value with a description and an IsNormal flag, all set through
 * setters and printed via JSONHelper.toJSON.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import cc.velleza.zhongxing.oldmanwatch.utils.JSONHelper;

import java.io.Serializable;

public class SHX520GetTemperature implements Serializable {

    private static final long serialVersionUID = -2695043199689500353L;

    private int value;
    private String Desc;//判定说明
    private boolean IsNormal;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    /**
     * Named isIsNormal because the boolean getter pattern is applied to the field IsNormal.
     */
    public boolean isIsNormal() {
        return IsNormal;
    }

    public void setIsNormal(boolean isNormal) {
        IsNormal = isNormal;
    }


    @Override
    public String toString() {
        return JSONHelper.toJSON(this);
    }
}
