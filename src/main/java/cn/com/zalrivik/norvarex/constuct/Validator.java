/*
 * A plain bean pairing a field name with a list of Operators; the list is stored and returned by
 * reference and is null until set.
 */
package cn.com.zalrivik.norvarex.constuct;

import java.util.List;

public class Validator {

    private String field;
    private List<Operators> operators;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public List<Operators> getOperators() {
        return operators;
    }

    public void setOperators(List<Operators> operators) {
        this.operators = operators;
    }

}
