/*
 * Holds a device configuration as a serializable bean of private fields, each with one getter and
 * one setter. The fields cover a temperature value and flags, two campus times, several number
 * strings, an IP, a time zone, an interval and a work mode. The class has no logic: every accessor
 * only reads or writes its own field.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import java.io.Serializable;
import java.util.Date;

public class GetSHX520_Config implements Serializable {
    /**
     * Pinned so that serialized copies stay readable as long as the fields are unchanged.
     */
    private static final long serialVersionUID = 1030102395190276722L;
    private int Temperature;
    private boolean IsTemperatureTest;
    private Date EnterCampusTime;
    private Date LeaveCampusTime;
    /**
     * Unlike the two campus times, this value is kept as a String rather than a Date, and this
     * class never parses it.
     */
    private String LastSendVoiceDt;
    private String Fanghuoqiang;
    private boolean IsFang;
    private boolean IsBattery;

    private boolean GPSState;
    private String Ip;
    private String ButtonNo1;
    private String ButtonNo2;
    private String ButtonNo3;
    private String SOSNo;
    private String ListenNo;
    private String TimeZone;
    /**
     * Held as text rather than a number; this class never validates or converts it.
     */
    private String Interval;
    private String SendSMSTelNo;
    private int WorkMode;

    /**
     * Boolean fields that already start with Is get accessors named isIs..., so JavaBeans
     * introspection reports the property as isTemperatureTest. The same holds for IsFang and
     * IsBattery, which matters to any tool that maps by property name.
     */
    public boolean isIsTemperatureTest() {
        return IsTemperatureTest;
    }

    public void setIsTemperatureTest(boolean isTemperatureTest) {
        IsTemperatureTest = isTemperatureTest;
    }

    public int getTemperature() {
        return Temperature;
    }

    public void setTemperature(int temperature) {
        Temperature = temperature;
    }

    public boolean isIsFang() {
        return IsFang;
    }

    public void setIsFang(boolean isFang) {
        IsFang = isFang;
    }

    public boolean isIsBattery() {
        return IsBattery;
    }

    public void setIsBattery(boolean isBattery) {
        IsBattery = isBattery;
    }

    /**
     * GPSState has no Is prefix, so its getter is the plain isGPSState.
     */
    public boolean isGPSState() {
        return GPSState;
    }

    /**
     * The parameter shares the field's name, hence this. to reach the field.
     */
    public void setGPSState(boolean GPSState) {
        this.GPSState = GPSState;
    }

    public String getIp() {
        return Ip;
    }

    public void setIp(String ip) {
        Ip = ip;
    }

    public Date getEnterCampusTime() {
        return EnterCampusTime;
    }

    public void setEnterCampusTime(Date enterCampusTime) {
        EnterCampusTime = enterCampusTime;
    }

    public Date getLeaveCampusTime() {
        return LeaveCampusTime;
    }

    public void setLeaveCampusTime(Date leaveCampusTime) {
        LeaveCampusTime = leaveCampusTime;
    }

    public String getButtonNo1() {
        return ButtonNo1;
    }

    public void setButtonNo1(String buttonNo1) {
        ButtonNo1 = buttonNo1;
    }

    public String getButtonNo2() {
        return ButtonNo2;
    }

    public void setButtonNo2(String buttonNo2) {
        ButtonNo2 = buttonNo2;
    }

    public String getButtonNo3() {
        return ButtonNo3;
    }

    public void setButtonNo3(String buttonNo3) {
        ButtonNo3 = buttonNo3;
    }

    public String getSOSNo() {
        return SOSNo;
    }

    public void setSOSNo(String SOSNo) {
        this.SOSNo = SOSNo;
    }

    public String getListenNo() {
        return ListenNo;
    }

    public void setListenNo(String listenNo) {
        ListenNo = listenNo;
    }

    public String getTimeZone() {
        return TimeZone;
    }

    public void setTimeZone(String timeZone) {
        TimeZone = timeZone;
    }

    public String getInterval() {
        return Interval;
    }

    public void setInterval(String interval) {
        Interval = interval;
    }

    public String getSendSMSTelNo() {
        return SendSMSTelNo;
    }

    public void setSendSMSTelNo(String sendSMSTelNo) {
        SendSMSTelNo = sendSMSTelNo;
    }

    public String getLastSendVoiceDt() {
        return LastSendVoiceDt;
    }

    public void setLastSendVoiceDt(String lastSendVoiceDt) {
        LastSendVoiceDt = lastSendVoiceDt;
    }

    public int getWorkMode() {
        return WorkMode;
    }

    public void setWorkMode(int workMode) {
        WorkMode = workMode;
    }

    public String getFanghuoqiang() {
        return Fanghuoqiang;
    }

    public void setFanghuoqiang(String fanghuoqiang) {
        Fanghuoqiang = fanghuoqiang;
    }
}
