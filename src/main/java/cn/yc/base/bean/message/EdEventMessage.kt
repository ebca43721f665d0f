/*
 * Carries an integer event type, which stays zero when the no-argument constructor is used.
 */
package cn.yc.base.bean.message

/**
 * 类:发送事件
 */
class EdEventMessage {

    /**
     * 类型
     */
    var mType:Int=0

    constructor()

    constructor(type: Int) {
        mType = type
    }
}
