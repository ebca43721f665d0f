/*
 * Declares a package-internal request code and a string key for the fragment package.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment

internal const val RequestCode = 0x00FF234D
internal const val Key_ContactIconTypePosition = "ContactIconTypePosition"
