/*
 * Reports a request outcome: the wrapped response, or an error code and message.
 */
package cn.yc.base.listener

import cn.yc.base.bean.HttpRespnse

interface HttpCallListener {
    public fun <T>onNext(data:HttpRespnse<T>)
    public fun onError(code:Int,msg:String?)
}
