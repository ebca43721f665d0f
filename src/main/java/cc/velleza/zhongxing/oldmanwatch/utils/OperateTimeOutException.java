/*
 * Unchecked exception signalling that an operation took too long; it carries nothing beyond an
 * optional message.
 */
package cc.velleza.zhongxing.oldmanwatch.utils;

//操作超时异常
public class OperateTimeOutException extends RuntimeException{


    private static final long serialVersionUID = 7248092113670203769L;

    public OperateTimeOutException() {
        super();
    }

    public OperateTimeOutException(String s) {
        super(s);
    }
}
