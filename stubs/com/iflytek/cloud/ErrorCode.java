// Stand-in for the iFlytek MSC speech SDK (Msc.jar + libmsc.so): not served on Maven Central. No speech engine.
// Replaces com.iflytek.cloud.ErrorCode (only SUCCESS is used).
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
