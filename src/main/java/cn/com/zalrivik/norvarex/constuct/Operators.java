/*
 * Holds a field name, a payload string and an isObj flag. The flag is read through isObj() and
 * written through setObj(), and it is false until set.
 */
package cn.com.zalrivik.norvarex.constuct;

public class Operators {
    private boolean isObj;
    private String field;
    private String payload;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public boolean isObj() {
        return isObj;
    }

    public void setObj(boolean obj) {
        isObj = obj;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
