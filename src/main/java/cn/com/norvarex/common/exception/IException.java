package cn.com.norvarex.common.exception;

/**
 * Error raised by the SDK itself, e.g. a reply that is not what was asked for.
 */
public class IException extends Exception {

    /**
     * Message only; no cause is kept.
     */
    public IException(String message) {
        super(message);
    }
}
