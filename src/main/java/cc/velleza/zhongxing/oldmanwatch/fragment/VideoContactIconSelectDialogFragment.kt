/*
 * Declares two top-level constants: a string key and an integer request code.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment

const val Video_Key_ContactIconTypePosition = "VideoContactIconTypePosition"
const val Video_RequestCode = 16733821
