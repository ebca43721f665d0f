/*
 * Holds a side bar's praise count as an int and also offers it as text.
 */
package cn.com.dalsano.zalrivik.norvarex.domain.manguo;

/**
 * The praise count of a side bar.
 */
public class Praise {
    private int praiseNum;

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    /**
     * String.valueOf gives the decimal text: an unset count gives "0", and 128 gives "128".
     */
    public String getPraiseNumStr() {
        return String.valueOf(praiseNum);
    }
}
