/*
 * Event with an integer kind and optional text; the one-argument constructor leaves msg null,
 * which toString prints as null.
 */
package cn.yc.base.bean.message

/**
 * 类:发给主界面的事件; type 区分事件, msg 为附带的文字
 */
class MainMessage {

    val type: Int

    val msg: String?

    constructor(type: Int) : this(type, null)

    constructor(type: Int, msg: String?) {
        this.type = type
        this.msg = msg
    }

    override fun toString(): String {
        return "MainMessage(type=$type, msg=$msg)"
    }
}
