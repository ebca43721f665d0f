/*
 * Pairs a socket command name with its string parameters.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A command of the legacy push socket: {CMD:"Login",Parameters:[...]}.
 */
public class UserMsgPackage implements Serializable {

    private static final long serialVersionUID = 1L;

    public String CMD;
    public List<String> Parameters;

    public void setCMD(String CMD) {
        this.CMD = CMD;
    }

    public List<String> getParameters() {
        return Parameters;
    }

    public void setParameters(List<String> parameters) {
        Parameters = parameters;
    }

    @Override
    public String toString() {
        // A readable debug form, not the JSON sent on the socket. Parameters prints through
        // List.toString, or as "null" when unset.
        return "UserMsgPackage{CMD=" + CMD + ", Parameters=" + Parameters + "}";
    }
}
