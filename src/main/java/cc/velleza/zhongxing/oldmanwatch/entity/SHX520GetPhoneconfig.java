/*
 * Serializable type with no fields, only a fixed serialVersionUID.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import java.io.Serializable;

public class SHX520GetPhoneconfig implements Serializable {

    private static final long serialVersionUID = -7400102620173883519L;

}
