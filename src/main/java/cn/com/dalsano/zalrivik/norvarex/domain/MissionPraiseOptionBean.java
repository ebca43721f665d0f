/*
 * Holds one praise choice: its index, a picture and a doBlame flag.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

/**
 * A praise option of a mission.
 */
public class MissionPraiseOptionBean {
    /**
     * Index is 0 and doBlame is false until their setters run.
     */
    private int index;
    private String pic;
    private boolean doBlame;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public boolean isDoBlame() {
        return doBlame;
    }

    public void setDoBlame(boolean doBlame) {
        this.doBlame = doBlame;
    }
}
