/*
 * Holds one contact's name, number and avatar string. It is built either from a phone-book JSON
 * entry or read back from a Parcel, so it can pass between Android components. The Parcel form
 * carries all three fields, while the JSON form sets only name and number.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One entry of a watch's phone book ({"Name": ..., "Tel": ...} in SHX4G_PhoneBook), with the
 * avatar picked in the app as a Base64 string.
 */
public class ContactsEntity implements Parcelable {

    private String ContactName;
    private String ContactNumber;
    private String IconStr;

    public ContactsEntity() {
    }

    public ContactsEntity(JSONObject data) {
        // A null object leaves all three fields null. Otherwise missing keys give empty strings,
        // and IconStr stays null.
        if (data != null) {
            ContactName = data.optString("Name", "");
            ContactNumber = data.optString("Tel", "");
        }
    }

    protected ContactsEntity(Parcel in) {
        // Reads in the exact order writeToParcel writes: name, number, icon. Changing one side
        // without the other mixes up the fields.
        ContactName = in.readString();
        ContactNumber = in.readString();
        IconStr = in.readString();
    }

    public static final Creator<ContactsEntity> CREATOR = new Creator<ContactsEntity>() {
        @Override
        public ContactsEntity createFromParcel(Parcel in) {
            return new ContactsEntity(in);
        }

        @Override
        public ContactsEntity[] newArray(int size) {
            return new ContactsEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ContactName);
        dest.writeString(ContactNumber);
        dest.writeString(IconStr);
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getContactNumber() {
        return ContactNumber;
    }

    public void setContactNumber(String contactNumber) {
        ContactNumber = contactNumber;
    }

    public String getIconStr() {
        return IconStr;
    }

    public void setIconStr(String iconStr) {
        IconStr = iconStr;
    }
}
