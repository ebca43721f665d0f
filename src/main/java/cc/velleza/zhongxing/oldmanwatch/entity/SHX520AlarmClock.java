/*
 * Holds a list of alarm entries under an _id, where each nested entry carries H, S, Index, Mode
 * and a Remork label. An entry counts as usable only when its label is non-empty, and clone builds
 * an independent copy field by field. Only the entries print through JSONHelper; the container
 * keeps Object's default toString.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import android.text.TextUtils;

import cc.velleza.zhongxing.oldmanwatch.utils.JSONHelper;

import java.io.Serializable;
import java.util.List;

public class SHX520AlarmClock implements Serializable {
    private String _id;
    /**
     * The field shares its name with the nested type. Java tells them apart by context, so the
     * List type argument still means the class.
     */
    private List<SHX520AlarmClockEntity> SHX520AlarmClockEntity;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public List<SHX520AlarmClockEntity> getSHX520AlarmClockEntity() {
        return SHX520AlarmClockEntity;
    }

    public void setSHX520AlarmClockEntity(List<SHX520AlarmClockEntity> sHX520AlarmClockEntity) {
        SHX520AlarmClockEntity = sHX520AlarmClockEntity;
    }

    public static class SHX520AlarmClockEntity implements Serializable {//闹钟列表

        private int H;
        private int S;
        private int Index;// 闹钟ID
        private int Mode;//星期信息

        private String Remork = "";//标签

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

        public String getRemork() {
            return Remork;
        }

        public void setRemork(String remork) {
            Remork = remork;
        }

        /**
         * TextUtils.isEmpty treats both null and "" as empty. A fresh entry (Remork "") or one
         * after setRemork(null) reports false, while a label like "a" gives true.
         */
        public boolean isUseable() {
            return !TextUtils.isEmpty(Remork);
        }

        /**
         * Returns a field-by-field copy, since this class is not Cloneable and Object.clone
         * would throw.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            SHX520AlarmClockEntity copy = new SHX520AlarmClockEntity();
            copy.H = H;
            copy.S = S;
            copy.Index = Index;
            copy.Mode = Mode;
            // Sharing the String reference is enough, because strings are immutable.
            copy.Remork = Remork;
            return copy;
        }

        @Override
        public String toString() {
            return JSONHelper.toJSON(this);
        }
    }
}
