/*
 * Groups the data for live goods balls: one single item, a list of items, a list of strings and a
 * result object. Each is held in its own field with a plain getter and setter, and no field is
 * derived from another.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import java.util.List;

public class LiveGoodsBall {


    /**
     * Independent of goodsBall; setting one does not change the other.
     */
    private AdsOrBallBean ballBean;

    private List<String> lists;

    private List<AdsOrBallBean> goodsBall;

    private LiveGoodBallResult result;

    public LiveGoodBallResult getResult() {
        return result;
    }

    public void setResult(LiveGoodBallResult result) {
        this.result = result;
    }

    public List<AdsOrBallBean> getGoodsBall() {
        return goodsBall;
    }

    public void setGoodsBall(List<AdsOrBallBean> goodsBall) {
        this.goodsBall = goodsBall;
    }


    public AdsOrBallBean getBallBean() {
        return ballBean;
    }

    public void setBallBean(AdsOrBallBean ballBean) {
        this.ballBean = ballBean;
    }

    public List<String> getLists() {
        return lists;
    }

    public void setLists(List<String> lists) {
        this.lists = lists;
    }

}
