/*
 * Base for HTTP services; subclasses must implement cancelRequest to abort requests.
 */
package cn.yc.base.http

abstract class BaseHttpService {


    protected var cancel = true

    open fun isCancel(): Boolean {
        return false
    }

    abstract fun cancelRequest()

}
