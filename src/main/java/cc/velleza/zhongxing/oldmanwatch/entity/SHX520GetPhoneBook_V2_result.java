/*
 * Holds an _id with three string lists, PL, Name and Icon, as plain bean properties. Getters hand
 * back the stored ArrayList itself, so edits through them change this object. With no toString
 * override, it prints as Object does.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SHX520GetPhoneBook_V2_result implements Serializable {

    private String _id;
    private ArrayList<String> PL;
    private ArrayList<String> Name;
    private ArrayList<String> Icon;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public ArrayList<String> getPL() {
        return PL;
    }

    public void setPL(ArrayList<String> pL) {
        PL = pL;
    }

    public ArrayList<String> getName() {
        return Name;
    }

    public void setName(ArrayList<String> name) {
        Name = name;
    }

    public ArrayList<String> getIcon() {
        return Icon;
    }

    public void setIcon(ArrayList<String> icon) {
        Icon = icon;
    }

}
