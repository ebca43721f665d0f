/*
 * Turns a device JSON object into fields, filling in defaults for missing keys and parsing the
 * service end date. The same data is flattened into a Parcel for Android, and the class is also
 * Serializable. writeToParcel and the Parcel constructor must stay in step, field by field.
 * getSupportDeviceType maps the numeric DeviceTypeID onto the app's known device types.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

/**
 * A watch as the backend describes it (GetDeviceDetial, or "Dev" inside a binding): name, type,
 * serial number, service end date, circular fence, last position and settings.
 */
public class Device implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public String SerialNumber;
    public String DeviceName;
    public int DeviceTypeID;
    public int DDType;
    /**
     * End of the watch's service period.
     */
    public Date OutDatetime;
    /**
     * Centre and radius of the circular fence; no fence is drawn while GF_Width is 0.
     */
    public double GF_Offset_Lat;
    public double GF_Offset_Lng;
    public int GF_Width;
    public LastLocation LastLocation;
    public SHX4GConfig SHX4GConfig;
    public SHX520Device_Config SHX520Device_Config;

    /**
     * Missing keys keep the defaults ("" for the strings); LastLocation and the two settings
     * objects are always built, even from a null object.
     */
    public Device(JSONObject data) {
        // Swapping null for an empty object lets every opt call below fall back to its default
        // instead of failing.
        JSONObject json = data == null ? new JSONObject() : data;
        SerialNumber = json.optString("SerialNumber");
        DeviceName = json.optString("DeviceName");
        DeviceTypeID = json.optInt("DeviceTypeID");
        DDType = json.optInt("DDType");
        try {
            // Any failure here is caught and leaves OutDatetime null, whether the key is missing,
            // the date is malformed or the parsed result is not a number. One bad date therefore
            // does not drop the whole device.
            OutDatetime = new Date(Long.parseLong(NetHelper.parseDate(json.optString("OutDatetime"))));
        } catch (Exception e) {
            OutDatetime = null;
        }
        // Missing fence keys give 0, so a missing GF_Width means no fence.
        GF_Offset_Lat = json.optDouble("GF_Offset_Lat", 0);
        GF_Offset_Lng = json.optDouble("GF_Offset_Lng", 0);
        GF_Width = json.optInt("GF_Width");
        LastLocation = new LastLocation(json.optJSONObject("LastLocation"));
        SHX4GConfig = new SHX4GConfig(json.optJSONObject("SHX4GConfig"));
        SHX520Device_Config = new SHX520Device_Config(json.optJSONObject("SHX520Device_Config"));
    }

    protected Device(Parcel in) {
        SerialNumber = in.readString();
        DeviceName = in.readString();
        DeviceTypeID = in.readInt();
        DDType = in.readInt();
        // -1 is the marker writeToParcel uses for a null OutDatetime.
        long out = in.readLong();
        OutDatetime = out == -1 ? null : new Date(out);
        GF_Offset_Lat = in.readDouble();
        GF_Offset_Lng = in.readDouble();
        GF_Width = in.readInt();
        // The nested objects travel as Java-serialized values, so their classes must be
        // Serializable; the casts follow the write order.
        LastLocation = (LastLocation) in.readSerializable();
        SHX4GConfig = (SHX4GConfig) in.readSerializable();
        SHX520Device_Config = (SHX520Device_Config) in.readSerializable();
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(SerialNumber);
        dest.writeString(DeviceName);
        dest.writeInt(DeviceTypeID);
        dest.writeInt(DDType);
        // A Parcel long cannot hold null, so -1 stands for a missing date.
        dest.writeLong(OutDatetime == null ? -1 : OutDatetime.getTime());
        dest.writeDouble(GF_Offset_Lat);
        dest.writeDouble(GF_Offset_Lng);
        dest.writeInt(GF_Width);
        // Written last and in this order, matching the reads in the Parcel constructor.
        dest.writeSerializable(LastLocation);
        dest.writeSerializable(SHX4GConfig);
        dest.writeSerializable(SHX520Device_Config);
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public int getDeviceTypeID() {
        return DeviceTypeID;
    }

    public int getDDType() {
        return DDType;
    }

    /**
     * The supported type with this DeviceTypeID, or null for a type the app does not know.
     */
    public VellezaConfig.SupportDeviceType getSupportDeviceType() {
        // Linear scan of the enum, where the first type whose getType equals DeviceTypeID wins. A
        // device parsed without the key has DeviceTypeID 0, and it gets null unless some type uses
        // 0.
        for (VellezaConfig.SupportDeviceType type : VellezaConfig.SupportDeviceType.values()) {
            if (type.getType() == DeviceTypeID) {
                return type;
            }
        }
        return null;
    }

    public SHX4GConfig getSHX4GConfig() {
        return SHX4GConfig;
    }

    public SHX520Device_Config getSHX520Device_Config() {
        return SHX520Device_Config;
    }

    public double getGF_Offset_Lat() {
        return GF_Offset_Lat;
    }

    public double getGF_Offset_Lng() {
        return GF_Offset_Lng;
    }

    public int getGF_Width() {
        return GF_Width;
    }

    public Date getOutDatetime() {
        return OutDatetime;
    }
}
