package cc.velleza.zhongxing.oldmanwatch.entity;

import org.json.JSONObject;

/**
 * A device's S520 settings as the backend sends them (inside a device as "SHX520Device_Config",
 * or alone from GetSHX520_Config): the GetSHX520_Config fields plus the Bluetooth state and the
 * step task.
 */
public class SHX520Device_Config extends GetSHX520_Config {

    /**
     * Instances travel by Java serialization (inside Device parcels and as the "config" fragment
     * argument), so fields must stay serializable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * "true" while the watch's Bluetooth is on.
     */
    private String BluetoothState;
    private int TargetStepCount;
    private int FinishStepCount;
    private String Reward;

    public SHX520Device_Config() {
    }

    /**
     * Missing keys keep the defaults (null strings, 0).
     */
    public SHX520Device_Config(JSONObject data) {
        // Unlike Device, a null object leaves the strings null, not "", and the counts 0.
        if (data != null) {
            setWorkMode(data.optInt("WorkMode"));
            // Null fallbacks keep absent keys distinguishable from empty ones, so readers of these
            // values must check for null.
            setButtonNo1(data.optString("ButtonNo1", null));
            setButtonNo2(data.optString("ButtonNo2", null));
            setButtonNo3(data.optString("ButtonNo3", null));
            setSOSNo(data.optString("SOSNo", null));
            setListenNo(data.optString("ListenNo", null));
            setFanghuoqiang(data.optString("Fanghuoqiang", null));
            BluetoothState = data.optString("BluetoothState", null);
            TargetStepCount = data.optInt("TargetStepCount");
            FinishStepCount = data.optInt("FinishStepCount");
            Reward = data.optString("Reward", null);
        }
    }

    public String getBluetoothState() {
        return BluetoothState;
    }

    public int getTargetStepCount() {
        return TargetStepCount;
    }

    public int getFinishStepCount() {
        return FinishStepCount;
    }

    public CharSequence getReward() {
        return Reward;
    }
}
