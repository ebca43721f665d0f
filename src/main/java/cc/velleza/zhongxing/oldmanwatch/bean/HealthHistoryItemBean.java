/*
 * Holds one health record read from a server JSON object: heart rate, the two blood pressure
 * values, ODI_PI and ODI_PCT, TEMP, step count, a From value and a creation timestamp. Missing
 * numeric keys default to 0 and the serial number defaults to an empty string. The CreateDate text
 * is reduced to its digits and parsed as a long, so a malformed date fails in the constructor.
 */
package cc.velleza.zhongxing.oldmanwatch.bean;

import java.io.Serializable;

import org.json.JSONObject;

/** 　　* 健康 历史 实体
  */
public class HealthHistoryItemBean implements Serializable {

    /**
     * 序列号
     */
    private String serialNumber;
    /**
     * Read from the "From" key, and 0 when that key is absent.
     */
    private int from;
    /**
     * 心跳值
     */
    private int heartRate;
    /**
     * 高压
     */
    private int higherPressure;
      /**
     * 低压
     */
    private int lowerPressure;
    private int ODI_PI;
    private double ODI_PCT;
    private double TEMP;
      /**
     * PEDO 步数
     */
    private int PEDO;
     /**
     * CreateDate  时间戳
     */
    private long createDate;


    public HealthHistoryItemBean() {}

    /**
     * A null item leaves every field at its Java default: a null serial number and zeros
     * elsewhere.
     */
    public HealthHistoryItemBean(JSONObject item) {
        if (item != null) {
            serialNumber = item.optString("Serialnumber", "");
            from = item.optInt("From", 0);
            heartRate = item.optInt("Heart", 0);
            higherPressure = item.optInt("BP_SS", 0);
            lowerPressure = item.optInt("BP_SZ", 0);
            ODI_PI = item.optInt("ODI_PI", 0);
            ODI_PCT = item.optDouble("ODI_PCT", (double) 0);
            TEMP = item.optDouble("TEMP", (double) 0);
            PEDO = item.optInt("PEDO", 0);
            // With the wrapper removed, a value such as "/Date(1500000000000)/" parses to
            // 1500000000000. A missing or non-numeric CreateDate makes Long.parseLong throw
            // NumberFormatException out of the constructor.
            String time = item.optString("CreateDate");
            // strip the "/Date(...)/" wrapper around the timestamp
            createDate = Long.parseLong(time.replace("/","").
                    replace("Date","").replace("(","").
                    replace(")",""));

        }
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getHigherPressure() {
        return higherPressure;
    }

    public void setHigherPressure(int higherPressure) {
        this.higherPressure = higherPressure;
    }

    public int getLowerPressure() {
        return lowerPressure;
    }

    public void setLowerPressure(int lowerPressure) {
        this.lowerPressure = lowerPressure;
    }


    public int getODI_PI() {
        return ODI_PI;
    }

    public void setODI_PI(int ODI_PI) {
        this.ODI_PI = ODI_PI;
    }

    public double getODI_PCT() {
        return ODI_PCT;
    }

    public void setODI_PCT(double ODI_PCT) {
        this.ODI_PCT = ODI_PCT;
    }

    public double getTEMP() {
        return TEMP;
    }

    public void setTEMP(double TEMP) {
        this.TEMP = TEMP;
    }


    public int getPEDO() {
        return PEDO;
    }

    public void setPEDO(int PEDO) {
        this.PEDO = PEDO;
    }

    public Long getCreateDate() {
        return createDate;
    }

    /**
     * The argument is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }
}
