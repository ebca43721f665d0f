/*
 * Pairs an id with a list of PraiseNumBean options. The list is stored and returned by reference
 * and stays null until set.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import java.util.List;

public class PraiseMissionUpdateMsgBean {

    private String id;
    private List<PraiseNumBean> praiseOption;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<PraiseNumBean> getPraiseOption() {
        return praiseOption;
    }

    public void setPraiseOption(List<PraiseNumBean> praiseOption) {
        this.praiseOption = praiseOption;
    }
}
