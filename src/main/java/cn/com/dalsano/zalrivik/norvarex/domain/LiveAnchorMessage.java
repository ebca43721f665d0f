/*
 * Holds the signed-in anchor user, set field by field. Every member declared here is a setter, so
 * no value can be read back through this class.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

/**
 * The anchor user returned by the sign-in.
 */
public class LiveAnchorMessage {
    private String id;
    private String username;
    private String platformUserId;
    private String platformId;
    private String operator;
    private String modified;
    private String created;
    private boolean isOperator;
    private boolean banned;
    /**
     * Holds whatever string setV is given, without checks.
     */
    private String v;
    private String token;

    public void setId(String id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPlatformUserId(String platformUserId) {
        this.platformUserId = platformUserId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    /**
     * Takes a String and writes the operator field; the boolean overload below writes isOperator
     * instead.
     */
    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public void setV(String v) {
        this.v = v;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Overload of setOperator: the argument's static type picks the field, so setOperator(true)
     * changes isOperator and leaves the operator string untouched.
     */
    public void setOperator(boolean isOperator) {
        this.isOperator = isOperator;
    }
}
