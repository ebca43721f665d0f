/*
 * Holds a current audio item, an optional list and a type, plus a request whose device id is
 * copied from HttpService once, when this message is built.
 */
package cn.yc.base.bean.message

import cn.yc.base.bean.EdBean
import cn.yc.base.bean.request.EDVideoListRequest
import cn.yc.base.http.service.HttpService

/**
 * 类:服务器获取设备列表数据
 */
class VideoListDidateEventMessage {

    var currentBean: EdBean.AudioinfosBean.ContentsBean? = null
    var list: ArrayList<EdBean.AudioinfosBean.ContentsBean>? = null
    var type: Int = 0
    var request: EDVideoListRequest = EDVideoListRequest()
            .apply {
                deviceId = HttpService.myAndroidImei
            }
}
