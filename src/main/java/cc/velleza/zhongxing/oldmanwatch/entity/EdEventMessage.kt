/*
 * Holds an integer event type, which is zero unless set at construction.
 */
package cc.velleza.zhongxing.oldmanwatch.entity

class EdEventMessage {
    var mType: Int = 0

    constructor(type: Int) {
        mType = type
    }

    constructor()
}
