/*
 * Carries the outcome of a Bluetooth switch request for one Serialnumber: a result string and a
 * success flag. Setters set each value on its own, and toString prints through JSONHelper.toJSON.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import cc.velleza.zhongxing.oldmanwatch.utils.JSONHelper;

import java.io.Serializable;

public class SHX520BluetoothControl implements Serializable {

    /**
     * With a fixed id, serialized forms keep matching this class while field changes remain
     * compatible.
     */
    private static final long serialVersionUID = -173579470208329956L;
    private String Serialnumber;
    private String SHX520BluetoothControlResult;//开关结果
    private boolean flag;//是否成功

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getSerialnumber() {
        return Serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        Serialnumber = serialnumber;
    }

    public String getSHX520BluetoothControlResult() {
        return SHX520BluetoothControlResult;
    }

    public void setSHX520BluetoothControlResult(
            String sHX520BluetoothControlResult) {
        SHX520BluetoothControlResult = sHX520BluetoothControlResult;
    }

    @Override
    public String toString() {
        return JSONHelper.toJSON(this);
    }
}
