package cn.yc.base

/**
 * The text before the first [separator]; the whole string when there is none.
 * Example: "Primary@58_1".search("@") gives "Primary".
 */
fun String.search(separator: String): String {
    val index = indexOf(separator)
    // An empty separator is found at index 0, so the result is then empty.
    return if (index < 0) this else substring(0, index)
}
