/*
 * Holds the sign-in reply: msg and status strings that can only be written, plus a nested result
 * that carries the token. Reading the token needs getResult().getToken().
 */
package cn.com.dalsano.zalrivik.norvarex.domain.token;

/**
 * The reply of the anchor sign-in.
 */
public class LoginToken {
    private String msg;
    private String status;
    private LoginTokenResult result;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Null until setResult runs, so callers chaining to getToken must check for null first.
     */
    public LoginTokenResult getResult() {
        return result;
    }

    public void setResult(LoginTokenResult result) {
        this.result = result;
    }

    /**
     * A static nested class, so it can be created without a LoginToken instance; its type field
     * can only be written.
     */
    public static class LoginTokenResult {
        private String type;
        private String token;

        public void setType(String type) {
            this.type = type;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
