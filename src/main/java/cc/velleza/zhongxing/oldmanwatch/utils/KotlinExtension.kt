/*
 * Small extensions: a substring cut by delimiter characters, a background setter that checks the
 * API level, and a nullable ViewGroup parent.
 */
package cc.velleza.zhongxing.oldmanwatch.utils

import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.view.ViewGroup

/**
 * '\n' in either char argument means that side has no bound; with both left as '\n' the range
 * arguments are ignored and the receiver comes back unchanged. Example: "a(b)c" with '(' and ')'
 * gives indexes 1 and 3, so "(b".
 */
fun String.subStringByChar(startChar: Char = '\n', firstStartCharIndexFrom: Int = 0, lastEndCharIndexTo: Int = this.length, endChar: Char = '\n'): String {

    if (startChar == '\n' && endChar == '\n') return this

    var str: String = this

    if (firstStartCharIndexFrom != 0 || lastEndCharIndexTo != this.length)
        str = str.substring(firstStartCharIndexFrom, lastEndCharIndexTo)

    val index1 = if (startChar == '\n') 0 else str.indexOf(startChar)

    val index2 = if (endChar == '\n') str.length else str.lastIndexOf(endChar)

    return str.substring(index1, index2)
}

fun View.setBackgroundDrawableCompat(background: Drawable?) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        this.background = background
    else
        setBackgroundDrawable(background);
}

val View.vewGroupParent : ViewGroup?
    get() = parent as? ViewGroup
