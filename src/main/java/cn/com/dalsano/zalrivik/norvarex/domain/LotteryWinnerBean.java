/*
 * Holds a winner's user id and display name as two separate strings; nothing checks one against
 * the other.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

/**
 * A lottery winner.
 */
public class LotteryWinnerBean {
    private String userId;
    private String userName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
