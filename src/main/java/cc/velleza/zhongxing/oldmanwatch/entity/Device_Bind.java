/*
 * Represents the binding of a device serial number to a login name, together with two flags, a
 * display name, a master value and the nested Device. It moves this data between JSON, Android
 * Parcels and Java serialization. The JSON constructor and the Parcel constructor both fill fields
 * from outside data, and writeToParcel must write fields in exactly the order the Parcel
 * constructor reads them. Two bindings are equal when their serial number and login name match,
 * whatever the other fields hold.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class Device_Bind implements Parcelable,Serializable {

    public String Serialnumber;
    public String LoginName;
    public Date BindTime;
    public boolean IsEnable;
    public boolean IsMain;
    public String Name;
    public Device Dev;
    public String DeviceMaster;

    /**
     * Missing string keys become empty strings and missing booleans become false, through
     * optString and optBoolean. BindTime is never read here and stays null. A null jsonObject
     * leaves every field at its default, and Dev is built even when the Dev key is absent, in
     * which case the Device constructor receives null.
     */
    public Device_Bind(JSONObject jsonObject) {
        if (jsonObject != null) {
            Serialnumber = jsonObject.optString("Serialnumber");
            LoginName = jsonObject.optString("LoginName");
            IsEnable = jsonObject.optBoolean("IsEnable");
            IsMain = jsonObject.optBoolean("IsMain");
            Name = jsonObject.optString("Name");
            DeviceMaster=jsonObject.optString("DeviceMaster");
            Dev = new Device(jsonObject.optJSONObject("Dev"));
        }
    }

    /**
     * Reads in the same order that writeToParcel writes: serial, login, enable byte, main byte,
     * name, Dev, master. BindTime is not part of the parcel and comes back null.
     */
    protected Device_Bind(Parcel in) {
        Serialnumber = in.readString();
        LoginName = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false.
        IsEnable = in.readByte() != 0;
        IsMain = in.readByte() != 0;
        Name = in.readString();
        Dev =in.readParcelable(Device.class.getClassLoader());
        DeviceMaster = in.readString();
    }

    /**
     * Android uses this to rebuild single instances and arrays of them from a Parcel.
     */
    public static final Creator<Device_Bind> CREATOR = new Creator<Device_Bind>() {
        @Override
        public Device_Bind createFromParcel(Parcel in) {
            return new Device_Bind(in);
        }

        @Override
        public Device_Bind[] newArray(int size) {
            return new Device_Bind[size];
        }
    };

    public String getDeviceMaster() {
        return DeviceMaster;
    }

    public void setDeviceMaster(String deviceMaster) {
        DeviceMaster = deviceMaster;
    }

    public Device getDev() {
        return Dev;
    }

    public void setDev(Device dev) {
        Dev = dev;
    }


    public String getSerialnumber() {
        return Serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        Serialnumber = serialnumber;
    }

    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String loginName) {
        LoginName = loginName;
    }

    public Date getBindTime() {
        return BindTime;
    }

    public void setBindTime(Date bindTime) {
        BindTime = bindTime;
    }

    public boolean getIsEnable() {
        return IsEnable;
    }

    public void setIsEnable(boolean isEnable) {
        IsEnable = isEnable;
    }

    public boolean getIsMain() {
        return IsMain;
    }

    public void setIsMain(boolean isMain) {
        IsMain = isMain;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Device_Bind)) return false;
        Device_Bind device = (Device_Bind) o;
        if (!Serialnumber.equals(device.Serialnumber)){
            return false;
        }
        return LoginName.equals(device.LoginName);
    }
    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal bindings share a hash; for
        // example, string hashes 10 and 3 give 10*31+3 = 313.
        return Serialnumber.hashCode() * 31 + LoginName.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change to this order must be mirrored in the Parcel constructor, or values are read into
     * the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Serialnumber);
        dest.writeString(LoginName);
        dest.writeByte((byte) (IsEnable ? 1 : 0));
        dest.writeByte((byte) (IsMain ? 1 : 0));
        dest.writeString(Name);
        dest.writeParcelable(Dev,flags);
        dest.writeString(DeviceMaster);
    }
}
