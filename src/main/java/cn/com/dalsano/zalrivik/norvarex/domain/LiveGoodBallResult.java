/*
 * Holds an inventory's id and its goods as a list of strings, while user and v can only be
 * written.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import java.util.List;

/**
 * The goods list of an inventory.
 */
public class LiveGoodBallResult {
    private String id;
    private String user;
    private int v;
    /**
     * getList returns this list itself, so changes made through it alter this object; null until
     * set.
     */
    private List<String> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setV(int v) {
        this.v = v;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
