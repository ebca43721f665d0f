/*
 * Serializable bean describing a role: an int id, a name, a remark, a sort number, a system flag
 * and an int array of right ids, each behind a plain getter and setter.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import java.io.Serializable;

public class Role implements Serializable  {
    /**
     * Null until set; the setter keeps the caller's array reference rather than a copy.
     */
    private int[] RightId;

    public int[] getRightId() {
        return RightId;
    }

    public void setRightId(int[] rightId) {
        RightId = rightId;
    }

    /**
     * Reads 0 until set_id is called.
     */
    private int _id;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    private String RoleName;

    public String getRoleName() {
        return RoleName;
    }

    public void setRoleName(String roleName) {
        RoleName = roleName;
    }

    private String Remark;

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    private int SortId;

    public int getSortId() {
        return SortId;
    }

    public void setSortId(int sortId) {
        SortId = sortId;
    }

    private boolean IsSys;

    public boolean isIsSys() {
        return IsSys;
    }

    public void setIsSys(boolean isSys) {
        IsSys = isSys;
    }
}
