/*
 * Holds a mission's praise and blame counts as two ints, both 0 until set, with no check against
 * negative values.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

/**
 * Praise and blame counts of a mission.
 */
public class PraiseNumBean {
    private int praise;
    private int blame;

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getBlame() {
        return blame;
    }

    public void setBlame(int blame) {
        this.blame = blame;
    }
}
