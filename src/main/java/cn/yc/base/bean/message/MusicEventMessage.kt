/*
 * Bundles a current audio item, an optional list of items, an integer type and a token with a
 * request that holds its default paging.
 */
package cn.yc.base.bean.message

import cn.yc.base.bean.EdBean
import cn.yc.base.bean.request.EDVideoListRequest

/**
 * 类:MusicEventMessage 音乐类
 */
class MusicEventMessage {

    var currentBean: EdBean.AudioinfosBean.ContentsBean? = null
    var list: ArrayList<EdBean.AudioinfosBean.ContentsBean>? = null
    var type: Int = 0
    var token: String = ""
    var request: EDVideoListRequest = EDVideoListRequest()
}
