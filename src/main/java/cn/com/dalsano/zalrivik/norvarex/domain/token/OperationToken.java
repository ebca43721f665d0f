/*
 * Holds an anchor's operation token together with an id, a user name, platform ids and two flags.
 * Of all its members, only getToken reads a value back.
 */
package cn.com.dalsano.zalrivik.norvarex.domain.token;

/**
 * The operation token of an anchor.
 */
public class OperationToken {
    private String id;
    private String token;
    private String userName;
    private String platformUserId;
    private String platformId;
    private boolean isOperator;
    private boolean isBanned;

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPlatformUserId(String platformUserId) {
        this.platformUserId = platformUserId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    /**
     * The setter names keep the "is" prefix (setIsOperator, setIsBanned), unlike setOperator and
     * setBanned in LiveAnchorMessage, so code that writes by setter name must use these forms.
     */
    public void setIsOperator(boolean isOperator) {
        this.isOperator = isOperator;
    }

    public void setIsBanned(boolean isBanned) {
        this.isBanned = isBanned;
    }
}
