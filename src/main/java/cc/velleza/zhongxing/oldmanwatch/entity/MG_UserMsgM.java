package cc.velleza.zhongxing.oldmanwatch.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * A message between the user and a watch: pushed by the backend (alarms, positions, voice,
 * photos...) or sent from the app. DBManager keeps it in table MG_UserMsgM, each field in column
 * "S520WATCH_" + name, _id as "_id"; Local is not stored (OffsetLatlng and Local_desc are its
 * stored form).
 */
public class MG_UserMsgM implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Row key of the table, stored in column "_id"; every other stored field maps to "S520WATCH_"
     * + its name, so renaming a field moves it to another column.
     */
    public String _id;
    /**
     * Device serial number or login name of the sender.
     */
    public String From;
    public String To;
    public String Title;
    public String Context;
    public String ContextData;
    /**
     * Category tag, e.g. "[SHX520_434B_Voice]".
     */
    public String Desc;
    /**
     * 1 and 2 are alarms; -2 marks tagged rows locally.
     */
    public int MsgType;
    /**
     * 1 SOS, 52 Bluetooth lost, 53 fall, 85/86 fence.
     */
    public int AlarmType;
    public Date CreateTime;
    public String Url;
    /**
     * Not stored itself; OffsetLatlng and Local_desc must be filled from it before the message is
     * saved, or the position is lost.
     */
    public LocalInfo Local;
    public String IsTODevice;
    public String From_U_Image;

    // Local state only.
    public int IsRead;
    /**
     * Login name of the account that received or sent the message.
     */
    public String UserId;
    /**
     * Local only, like the fields after it; the backend does not send it.
     */
    public int SendState;
    public boolean IIsSender;
    /**
     * "lat,lng" of Local.
     */
    public String OffsetLatlng;
    /**
     * The http(s) link at the end of Local.A_Desc.
     */
    public String Local_desc;

    /**
     * Where the watch was when it sent the message.
     */
    public static class LocalInfo implements Serializable {
        /**
         * Needed because the enclosing message is Serializable and holds a LocalInfo.
         */
        private static final long serialVersionUID = 1L;
        public double OffsetLat;
        public double OffsetLng;
        public String A_Desc;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getFrom() {
        return From;
    }

    public void setFrom(String from) {
        From = from;
    }

    public String getTo() {
        return To;
    }

    public void setTo(String to) {
        To = to;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContext() {
        return Context;
    }

    public void setContext(String context) {
        Context = context;
    }

    public String getContextData() {
        return ContextData;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public int getMsgType() {
        return MsgType;
    }

    public void setMsgType(int msgType) {
        MsgType = msgType;
    }

    public Date getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Date createTime) {
        CreateTime = createTime;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public LocalInfo getLocal() {
        return Local;
    }

    public String getIsTODevice() {
        return IsTODevice;
    }

    public void setIsTODevice(String isTODevice) {
        IsTODevice = isTODevice;
    }

    public String getFrom_U_Image() {
        return From_U_Image;
    }

    public int getIsRead() {
        return IsRead;
    }

    public void setIsRead(int isRead) {
        IsRead = isRead;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public int getSendState() {
        return SendState;
    }

    public void setSendState(int sendState) {
        SendState = sendState;
    }

    /**
     * Accessor name follows the field name as it stands.
     */
    public boolean getIIsSender() {
        return IIsSender;
    }

    public void setIIsSender(boolean IIsSender) {
        this.IIsSender = IIsSender;
    }

    public void setOffsetLatlng(String offsetLatlng) {
        OffsetLatlng = offsetLatlng;
    }

    public void setLocal_desc(String local_desc) {
        Local_desc = local_desc;
    }

    /**
     * Lists only the backend fields; ContextData, Local and the local-state fields are left out.
     */
    @Override
    public String toString() {
        return "MG_UserMsgM{_id=" + _id + ", From=" + From + ", To=" + To + ", Title=" + Title
                + ", Context=" + Context + ", Desc=" + Desc + ", MsgType=" + MsgType + ", AlarmType=" + AlarmType
                + ", CreateTime=" + CreateTime + ", Url=" + Url + "}";
    }
}
