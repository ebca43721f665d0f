package cc.velleza.zhongxing.oldmanwatch.bean;

/**
 * EventBus event: the Juphoon client's login state changed (2 = logging in, 3 = logged in).
 */
public class JuphoonLoginStateBean {
    /**
     * Set once in the constructor; subscribers can only read it.
     */
    private final int loginState;

    public JuphoonLoginStateBean(int loginState) {
        this.loginState = loginState;
    }

    public int getLoginState() {
        return loginState;
    }
}
