/*
 * Receives either a typed HTTP response or an error code with its message.
 */
package cc.velleza.zhongxing.oldmanwatch.listener

import cn.yc.base.bean.HttpRespnse

interface HttpCallListener {

    fun <T> onNext(data: HttpRespnse<T>)

    fun onError(code: Int, msg: String)
}
