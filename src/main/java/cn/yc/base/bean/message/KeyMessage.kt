/*
 * Declares a message class with no state or behaviour of its own.
 */
package cn.yc.base.bean.message

class KeyMessage
