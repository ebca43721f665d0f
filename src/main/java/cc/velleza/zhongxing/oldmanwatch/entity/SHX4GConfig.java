/*
 * Holds a device's configuration parsed from a JSONObject. The constructor reads each instance
 * field with org.json opt calls, so missing keys fall back to 0, false or an empty string instead
 * of throwing. The nested PowerOff object goes to SHX4GPowerOFF_Config for the same treatment.
 * After construction the object is a plain bean whose setters change values one at a time. Both
 * classes are Serializable, and toString turns them into text through JSONHelper.toJSON.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import cc.velleza.zhongxing.oldmanwatch.utils.JSONHelper;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 设备的配置
 */
public class SHX4GConfig implements Serializable {

    /**
     * With a fixed id, serialized configs keep matching this class only while field changes stay
     * compatible, since the id no longer follows the field list.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Null when the object was built from null data or after setPowerOff(null); callers reading
     * nested fields must check for that.
     */
    private SHX4GPowerOFF_Config PowerOff;//关机开机
    private int UPLOAD;//工作模式定时上传间隔时间
    private String CENTER;//设备所属区域中心号码
    private String SLAVE; //设备所属监护人，
    private String PW;
    private String CALL;//一键通号码
    private String MONITOR;//监听模式号码
    private String Sos1;//SOS 联系电话
    private String Sos2;//SOS 联系电话
    private String Sos3;//SOS 联系电话
    private String HEART;//心律上传间隔
    private String TEMP;//体温上传间隔
    private String BP_SS;//收缩压上传间隔
    private String BP_SZ;//舒张压上传间隔
    private String ODI_PI;
    private String ODI_PCT;
    private boolean REJECT;
    private boolean Alarm_SOSSMS_isopen;//SOS报警发送短信到中心
    private boolean Alarm_LOWBAT_isopen;//低电报警
    private boolean Alarm_REMOVE_isopen;//拆脱报警
    private boolean BlueState;
    private boolean PED0_State;
    private int Profile_value;//0经典模式   1 计步模式 2劳保模式
    private int HRTSTART_value;//心律开始时间
    private int WDSTART_value;//体温开始时间
    /**
     * Each range is stored as one whole string; this class neither splits nor checks it.
     */
    private String HeartRange;//心率范围
    private String Blood_SS_Range;//收缩压范围
    private String Blood_SZ_Range;//舒张压范围
    private String PEDO;//计步提醒时间
    private int FALLDOWN;//摔倒灵敏度

    /**
     * With null data nothing is read, so every String field stays null, ints stay 0, booleans stay
     * false and PowerOff stays null. With non-null data, missing string keys become "" instead, so
     * an emptiness check has to handle both null and "".
     */
    public SHX4GConfig(JSONObject data) {
        if (data != null) {
            // optJSONObject gives null when PowerOff is absent or not an object, and the nested
            // constructor then keeps its defaults. So PowerOff is non-null whenever data was
            // non-null.
            this.PowerOff = new SHX4GPowerOFF_Config(data.optJSONObject("PowerOff"));
            // optInt falls back to 0 when the key is missing or its value can't be read as a
            // number; for example, an UPLOAD of "abc" yields 0.
            this.UPLOAD = data.optInt("UPLOAD", 0);
            this.CENTER = data.optString("CENTER", "");
            this.SLAVE = data.optString("SLAVE", "");
            this.PW = data.optString("PW", "");
            this.CALL = data.optString("CALL", "");
            this.MONITOR = data.optString("MONITOR", "");
            this.Sos1 = data.optString("Sos1", "");
            this.Sos2 = data.optString("Sos2", "");
            this.Sos3 = data.optString("Sos3", "");
            // The heart, temperature and blood pressure intervals are kept as strings, unlike the
            // int UPLOAD. Anything that parses them has to cope with the "" given for missing
            // keys.
            this.HEART = data.optString("HEART", "");
            this.TEMP = data.optString("TEMP", "");
            this.BP_SS = data.optString("BP_SS", "");
            this.BP_SZ = data.optString("BP_SZ", "");
            this.ODI_PI = data.optString("ODI_PI", "");
            this.ODI_PCT = data.optString("ODI_PCT", "");
            // optBoolean without a fallback gives false for a missing key, so each alarm and state
            // flag reads as off unless data says true.
            this.REJECT = data.optBoolean("REJECT");
            this.Alarm_SOSSMS_isopen = data.optBoolean("Alarm_SOSSMS_isopen");
            this.Alarm_LOWBAT_isopen = data.optBoolean("Alarm_LOWBAT_isopen");
            this.Alarm_REMOVE_isopen = data.optBoolean("Alarm_REMOVE_isopen");
            this.BlueState = data.optBoolean("BlueState");
            this.PED0_State = data.optBoolean("PED0_State");
            // A missing Profile_value reads as 0, the first mode listed in the field comment.
            this.Profile_value = data.optInt("Profile_value", 0);
            this.HRTSTART_value = data.optInt("HRTSTART_value", 0);
            this.WDSTART_value = data.optInt("WDSTART_value", 0);
            this.HeartRange = data.optString("HeartRange", "");
            this.Blood_SS_Range = data.optString("Blood_SS_Range", "");
            this.Blood_SZ_Range = data.optString("Blood_SZ_Range", "");
            this.PEDO = data.optString("PEDO", "");
            this.FALLDOWN = data.optInt("FALLDOWN", 0);
        }
    }

    public SHX4GPowerOFF_Config getPowerOff() {
        return PowerOff;
    }

    public void setPowerOff(SHX4GPowerOFF_Config powerOff) {
        PowerOff = powerOff;
    }

    public int getUPLOAD() {
        return UPLOAD;
    }

    /**
     * Setters store values as given, with no range or null checks; setUPLOAD(-5), for example, is
     * kept as -5.
     */
    public void setUPLOAD(int uPLOAD) {
        UPLOAD = uPLOAD;
    }

    public String getCENTER() {
        return CENTER;
    }

    public void setCENTER(String cENTER) {
        CENTER = cENTER;
    }

    public String getSLAVE() {
        return SLAVE;
    }

    public void setSLAVE(String sLAVE) {
        SLAVE = sLAVE;
    }

    public String getPW() {
        return PW;
    }

    public void setPW(String pW) {
        PW = pW;
    }

    public String getCALL() {
        return CALL;
    }

    public void setCALL(String cALL) {
        CALL = cALL;
    }

    public String getMONITOR() {
        return MONITOR;
    }

    public void setMONITOR(String mONITOR) {
        MONITOR = mONITOR;
    }

    public String getSos1() {
        return Sos1;
    }

    public void setSos1(String sos1) {
        Sos1 = sos1;
    }

    public String getSos2() {
        return Sos2;
    }

    public void setSos2(String sos2) {
        Sos2 = sos2;
    }

    public String getSos3() {
        return Sos3;
    }

    public void setSos3(String sos3) {
        Sos3 = sos3;
    }

    public String getHEART() {
        return HEART;
    }

    public void setHEART(String hEART) {
        HEART = hEART;
    }

    public String getTEMP() {
        return TEMP;
    }

    public void setTEMP(String tEMP) {
        TEMP = tEMP;
    }

    public String getBP_SS() {
        return BP_SS;
    }

    public void setBP_SS(String bP_SS) {
        BP_SS = bP_SS;
    }

    public String getBP_SZ() {
        return BP_SZ;
    }

    public void setBP_SZ(String bP_SZ) {
        BP_SZ = bP_SZ;
    }

    public String getODI_PI() {
        return ODI_PI;
    }

    public void setODI_PI(String oDI_PI) {
        ODI_PI = oDI_PI;
    }

    public String getODI_PCT() {
        return ODI_PCT;
    }

    public void setODI_PCT(String oDI_PCT) {
        ODI_PCT = oDI_PCT;
    }

    public boolean isREJECT() {
        return REJECT;
    }

    public void setREJECT(boolean rEJECT) {
        REJECT = rEJECT;
    }

    public boolean isAlarm_SOSSMS_isopen() {
        return Alarm_SOSSMS_isopen;
    }

    public void setAlarm_SOSSMS_isopen(boolean alarm_SOSSMS_isopen) {
        Alarm_SOSSMS_isopen = alarm_SOSSMS_isopen;
    }

    public boolean isAlarm_LOWBAT_isopen() {
        return Alarm_LOWBAT_isopen;
    }

    public void setAlarm_LOWBAT_isopen(boolean alarm_LOWBAT_isopen) {
        Alarm_LOWBAT_isopen = alarm_LOWBAT_isopen;
    }

    public boolean isAlarm_REMOVE_isopen() {
        return Alarm_REMOVE_isopen;
    }

    public void setAlarm_REMOVE_isopen(boolean alarm_REMOVE_isopen) {
        Alarm_REMOVE_isopen = alarm_REMOVE_isopen;
    }

    public boolean isBlueState() {
        return BlueState;
    }

    public void setBlueState(boolean blueState) {
        BlueState = blueState;
    }

    public boolean isPED0_State() {
        return PED0_State;
    }

    public void setPED0_State(boolean pED0_State) {
        PED0_State = pED0_State;
    }

    public int getProfile_value() {
        return Profile_value;
    }

    public void setProfile_value(int profile_value) {
        Profile_value = profile_value;
    }

    public int getHRTSTART_value() {
        return HRTSTART_value;
    }

    public void setHRTSTART_value(int hRTSTART_value) {
        HRTSTART_value = hRTSTART_value;
    }

    public int getWDSTART_value() {
        return WDSTART_value;
    }

    public void setWDSTART_value(int wDSTART_value) {
        WDSTART_value = wDSTART_value;
    }

    public String getHeartRange() {
        return HeartRange;
    }

    public void setHeartRange(String heartRange) {
        HeartRange = heartRange;
    }

    public String getBlood_SS_Range() {
        return Blood_SS_Range;
    }

    public void setBlood_SS_Range(String blood_SS_Range) {
        Blood_SS_Range = blood_SS_Range;
    }

    public String getBlood_SZ_Range() {
        return Blood_SZ_Range;
    }

    public void setBlood_SZ_Range(String blood_SZ_Range) {
        Blood_SZ_Range = blood_SZ_Range;
    }

    public String getPEDO() {
        return PEDO;
    }

    public void setPEDO(String pEDO) {
        PEDO = pEDO;
    }

    public int getFALLDOWN() {
        return FALLDOWN;
    }

    public void setFALLDOWN(int fALLDOWN) {
        FALLDOWN = fALLDOWN;
    }

    /**
     * The text depends entirely on JSONHelper.toJSON, not on any field list kept here.
     */
    @Override
    public String toString() {
        return JSONHelper.toJSON(this);
    }
}
