/*
 * Describes one ad window on the video timeline, in milliseconds, plus the frame rate and target
 * tick used to time position checks inside it, and passes it between components as a Parcelable.
 * writeToParcel and the Parcel constructor handle adId, startPosition, endPosition and fps in the
 * same order; targetTackTime is not written, so a copy read back holds 40.
 */
package cn.com.zalrivik.norvarex;

import android.os.Parcel;
import android.os.Parcelable;

public class TackAdInfo implements Parcelable {
    public String adId;
    public long startPosition;// ms
    public long endPosition;// ms
    public int fps = 25;
    public int targetTackTime = 40;// ms


    public TackAdInfo() {

    }

    protected TackAdInfo(Parcel in) {
        adId = in.readString();
        startPosition = in.readLong();
        endPosition = in.readLong();
        fps = in.readInt();
    }

    public static final Creator<TackAdInfo> CREATOR = new Creator<TackAdInfo>() {
        @Override
        public TackAdInfo createFromParcel(Parcel in) {
            return new TackAdInfo(in);
        }

        @Override
        public TackAdInfo[] newArray(int size) {
            return new TackAdInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adId);
        dest.writeLong(startPosition);
        dest.writeLong(endPosition);
        dest.writeInt(fps);
    }
}
