package cc.velleza.zhongxing.oldmanwatch.entity;

import java.io.Serializable;

/**
 * The logged-in account as the backend returns it from login, plus the password the user typed
 * (kept for re-login and the MQTT connection; the backend never sends it back).
 */
public class VellezaUser implements Serializable {

    private static final long serialVersionUID = 1L;

    public String LoginName;
    /**
     * Nickname.
     */
    public String Username;
    public String Phone;
    public String Email;
    public String Address;
    public String ContactPerson;
    /**
     * "male", "female" or "".
     */
    public String Sex;
    /**
     * "yyyy-MM-dd".
     */
    public String Birthday;
    /**
     * Set by the app, not by the backend; anything that serializes this object carries the
     * password with it.
     */
    public String PassWord;

    public String getLoginName() {
        return LoginName;
    }

    public String getPassWord() {
        return PassWord;
    }

    public void setPassWord(String passWord) {
        PassWord = passWord;
    }

    public String getPhone() {
        return Phone;
    }

    public String getUsername() {
        return Username;
    }

    public String getContactPerson() {
        return ContactPerson;
    }
}
