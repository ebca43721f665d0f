/*
 * Holds a user id, an anchor flag and an optional token, with no setters to change them after
 * construction. toString prints all three fields.
 */
package cn.com.dalsano.zalrivik.norvarex.entry.bean;

/**
 * 主播身份Bean类
 */
public class NorvarexAnchorUser {
    private String userId;
    private boolean isAnchor;
    private String token;

    public NorvarexAnchorUser(String userId, boolean isAnchor, String token) {
        this.userId = userId;
        this.isAnchor = isAnchor;
        this.token = token;
    }

    public NorvarexAnchorUser(String userId, boolean isAnchor) {
        // The token stays null for users built with this constructor, and toString prints it as
        // "null".
        this(userId, isAnchor, null);
    }

    public String getUserId() {
        return userId;
    }

    public boolean isAnchor() {
        return isAnchor;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(" NorvarexAnchorUser Info:{");
        builder.append(" userId : ").append(userId);
        builder.append(", isAnchor : ").append(isAnchor);
        builder.append(", token : ").append(token);
        builder.append(" } ");
        return builder.toString();
    }
}
