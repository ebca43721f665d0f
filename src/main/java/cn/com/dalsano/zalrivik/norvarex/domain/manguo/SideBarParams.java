/*
 * Groups a MsgBean, a ManguoBean and three string ids into one object that only stores and returns
 * them through get/set pairs, plus a toString that shows part of that state.
 */
package cn.com.dalsano.zalrivik.norvarex.domain.manguo;

import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;

public class SideBarParams {

    private MsgBean msgBean;
    private ManguoBean manguoBean;
    private String tagId;
    private String dgId;
    private String statType;

    public String getStatType() {
        return statType;
    }

    public void setStatType(String statType) {
        this.statType = statType;
    }

    public void setMsgBean(MsgBean msgBean) {
        this.msgBean = msgBean;
    }

    public MsgBean getMsgBean() {
        return msgBean;
    }

    public ManguoBean getManguoBean() {
        return manguoBean;
    }

    public void setManguoBean(ManguoBean manguoBean) {
        this.manguoBean = manguoBean;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getDgId() {
        return dgId;
    }

    public void setDgId(String dgId) {
        this.dgId = dgId;
    }

    @Override
    public String toString() {
        // Prints manguoBean through its own toString, then tagId and dgId. msgBean and statType
        // are not included, and null values appear as the text null.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");

        stringBuilder.append(" manguoBean : ");
        stringBuilder.append(manguoBean);
        stringBuilder.append(",");

        stringBuilder.append(" tagId : ");
        stringBuilder.append(tagId);
        stringBuilder.append(",");

        stringBuilder.append(" dgId : ");
        stringBuilder.append(dgId);

        stringBuilder.append(" ");
        stringBuilder.append("} ");
        return stringBuilder.toString();
    }
}
