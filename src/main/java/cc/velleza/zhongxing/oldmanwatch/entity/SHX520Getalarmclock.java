/*
 * Holds alarm entries for one device, identified by _id and Serialnumber, where each entry stores
 * H, S, Index and Mode. These entries match SHX520AlarmClock's but have no label, no isUseable
 * check and no clone. Each entry prints through JSONHelper.toJSON.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import cc.velleza.zhongxing.oldmanwatch.utils.JSONHelper;

import java.io.Serializable;
import java.util.List;

public class SHX520Getalarmclock implements Serializable {

    private static final long serialVersionUID = -3092624301992742408L;
    private String _id;
    private String Serialnumber;
    /**
     * The field has the same name as the nested type. Java resolves the name by context, so the
     * List argument is the class.
     */
    private List<SHX520GetAlarmClockEntity> SHX520GetAlarmClockEntity;

    public String getSerialnumber() {
        return Serialnumber;
    }


    public void setSerialnumber(String serialnumber) {
        Serialnumber = serialnumber;
    }


    public String get_id() {
        return _id;
    }


    public void set_id(String _id) {
        this._id = _id;
    }


    public List<SHX520GetAlarmClockEntity> getSHX520GetAlarmClockEntity() {
        return SHX520GetAlarmClockEntity;
    }


    /**
     * Stores the caller's list itself, so later changes to that list show through this object.
     */
    public void setSHX520GetAlarmClockEntity(
            List<SHX520GetAlarmClockEntity> sHX520Getalarmclock) {
        SHX520GetAlarmClockEntity = sHX520Getalarmclock;
    }

    public static class SHX520GetAlarmClockEntity implements Serializable {

        private static final long serialVersionUID = 6720610648101670498L;
        private int H;
        private int S;
        private int Index;
        private int Mode;

        public int getH() {
            return H;
        }

        public void setH(int h) {
            H = h;
        }

        public int getS() {
            return S;
        }

        public void setS(int s) {
            S = s;
        }

        public int getIndex() {
            return Index;
        }

        public void setIndex(int index) {
            Index = index;
        }

        public int getMode() {
            return Mode;
        }

        public void setMode(int mode) {
            Mode = mode;
        }

        @Override
        public String toString() {
            return JSONHelper.toJSON(this);
        }

    }
}
