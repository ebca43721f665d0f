/*
 * Serializable result wrapper with public fields: a success flag, an untyped result payload, an
 * api name and an ApiAction value.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;

import java.io.Serializable;

/**
 * 返回值
 */

public class ReturnValue implements Serializable {
    public boolean isSuccess;
    public Object result;
    public String api;
    public ApiAction acton;
    @Override
    public String toString() {
        // Null fields print as "null", and result is rendered through its own toString.
        return "ReturnValue{" +
                "isSuccess=" + isSuccess +
                ", result=" + result +
                ", api='" + api + '\'' +
                ", acton=" + acton +
                '}';
    }
    private static final long serialVersionUID = -567557373778520816L;
}
