/*
 * Serializable data holder pairing a device's status with its last reported position: identity
 * (serial number, phone number, name, type, icon), online and extended state, power and signal
 * values, warning type and text, address, time strings, and latitude, longitude, speed and
 * heading. Every field is private and reached only through a plain getter and setter pair with no
 * validation, conversion or cross-field logic, so each value is exactly what the last caller set.
 * Primitive fields read 0 until set, while the String, Double and Date fields read null.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import java.io.Serializable;
import java.util.Date;

public class MobileDeviceAndLocation implements Serializable {
    /**
     * Fixed version id; serialized instances stay readable by this class only while this value is
     * left unchanged.
     */
    private static final long serialVersionUID = -3835606627561688979L;

    /**
     * 流水号
     */
    private String Serialnumber;

    public String getSerialnumber() {
        return Serialnumber;
    }
    /**
     * Kept as a String, so the number's characters, including any leading zeros, are stored
     * exactly as given.
     */
    private String TelPhoneNum;

    public String getTelPhoneNum() {
        return TelPhoneNum;
    }

    public void setTelPhoneNum(String value) {
        this.TelPhoneNum = value;
    }


    /**
     * 设备名称
     */
    private String DeviecName;
    public String getDeviecName() {
    	return DeviecName;
    }
    public void setDeviecName(String value) {
    	this.DeviecName = value;
    }

    /**
     * 设备在线状态
     */
    private int DeviceOnLineState;
    /**
     * Returns 0 if never set; the meaning of each state value is not defined in this class.
     */
    public int getDeviceOnLineState() {
        return DeviceOnLineState;
    }
    public void setDeviceOnLineState(int value) {
        this.DeviceOnLineState = value;
    }
    /**
     * Setter for the Serialnumber field, paired with the getter near the top of the class.
     */
    public void setSerialnumber(String value) {
        this.Serialnumber = value;
    }

    /**
     * 行政区域码
     */
    private int Lty;
    public int getLty() {
        return Lty;
    }
    public void setLty(int value) {
        this.Lty = value;
    }


    /**
     * A short, so values must fit in -32768 to 32767; setElectricity takes a short, so a caller
     * holding an int must cast it.
     */
    private short Electricity;

    /**
     * 信号强度
     */
    private short Signal;
    /**
     * 设备类型
     */
    private int DeviceTypeID;

    public short getElectricity() {
        return Electricity;
    }

    public void setElectricity(short electricity) {
        Electricity = electricity;
    }

    public short getSignal() {
        return Signal;
    }

    public void setSignal(short signal) {
        Signal = signal;
    }

    /**
     * 设备拓展状态
     */
    private int DeviceState;


    public int getDeviceState() {
        return DeviceState;
    }

    public void setDeviceState(int value) {
        this.DeviceState = value;
    }


    /**
     * 预警类型
     */
    private int DDType;

    public int getDDType() {
        return DDType;
    }

    public void setDDType(int value) {
        this.DDType = value;
    }

    /**
     * 设备图标
     */
    private String DeviceIcon;

    public String getDeviceIcon() {
        return DeviceIcon;
    }

    public void setDeviceIcon(String value) {
        this.DeviceIcon = value;
    }

    /**
     * 地址
     */
    private String Address;
    public String getAddress() {
        return Address;
    }
    public void setAddress(String value) {
        this.Address = value;
    }

    /**
     * GPS定位时间
     */
    private String GpsTime;
    /**
     * GpsTime, LastAcitivtyTime and OutTime are plain Strings with no format enforced here, so
     * comparing or sorting them needs parsing by the caller.
     */
    public String getGpsTime() {
        return GpsTime;
    }
    public void setGpsTime(String value) {
        this.GpsTime = value;
    }
    /**
     * 最后活动时间
     */
    private String LastAcitivtyTime;
    public String getLastAcitivtyTime() {
        return LastAcitivtyTime;
    }
    public void setLastAcitivtyTime(String value) {
        this.LastAcitivtyTime = value;
    }
    /**
     * 纬度
     */
    private Double OffsetLat;


    private String OutTime;
    public String getOutTime() {
        return OutTime;
    }
    public void setOutTime(String value) {
        this.OutTime = value;
    }
    /**
     * Boxed Double: null means no value was set, which is distinct from 0.0, and unboxing a null
     * result into a double throws NullPointerException; the same holds for OffsetLng, Speed and
     * Course.
     */
    public Double getOffsetLat() {
        return OffsetLat;
    }
    public void setOffsetLat(Double value) {
        this.OffsetLat = value;
    }
    /**
     * 经度
     */
    private Double OffsetLng;
    public Double getOffsetLng() {
        return OffsetLng;
    }
    public void setOffsetLng(Double value) {
        this.OffsetLng = value;
    }
    /**
     * 时速速度
     */
    private Double Speed;
    public Double getSpeed() {
        return Speed;
    }
    public void setSpeed(Double value) {
        this.Speed = value;
    }
    /**
     * 方向角度
     */
    private Double Course;
    public Double getCourse() {
        return Course;
    }
    public void setCourse(Double value) {
        this.Course = value;
    }
    /**
     * 预警信息
     */
    private String AlarmStr;
    public String getAlarmStr() {
        return AlarmStr;
    }
    public void setAlarmStr(String value) {
        this.AlarmStr = value;
    }

    /**
     * DeviceTypeID
     */
    public int getDeviceTypeID() {
        // The DeviceTypeID field is declared next to Signal, and it reads 0 until setDeviceTypeID
        // is called.
        return DeviceTypeID;
    }
    public void setDeviceTypeID(int value) {
        this.DeviceTypeID = value;
    }


    /**
     * sh520蓝牙连接状态
     */
    private String SHX520_bluetoothState;
    public String getSHX520_bluetoothState() {
        return SHX520_bluetoothState;
    }
    public void setSHX520_bluetoothState(String value) {
        this.SHX520_bluetoothState = value;
    }

    /**
     * 蓝牙信号强度
     */

    private int SHX520_BluetoothSignal;

    public int getSHX520_BluetoothSignal() {
        return SHX520_BluetoothSignal;
    }
    public void setSHX520_BluetoothSignal(int value) {
        this.SHX520_BluetoothSignal = value;
    }

    /**
     *蓝牙断开时间
     */
    private Date SHX520_BluetoothSignalTime;
    /**
     * Returns the stored Date reference itself, so a caller that mutates it also changes this
     * object's value; setSHX520_BluetoothSignalTime likewise keeps the caller's instance.
     */
    public Date getSHX520_BluetoothSignalTime() {
        return SHX520_BluetoothSignalTime;
    }
    public void setSHX520_BluetoothSignalTime(Date value) {
        this.SHX520_BluetoothSignalTime = value;
    }
}
