/*
 * Holds the query parameters for a video list request. The constructor fills fixed defaults and a
 * first page. setPage stores start and end as the offset and limit strings and passes all four
 * values to the PageBean, so the two stay in step. refreshRequestStatus stamps a new timestamp, a
 * random 32-character nonce and a SHA1 signature.
 */
package cn.yc.base.bean.request

import android.util.Log
import cn.yc.base.bean.PageBean
import cc.velleza.zhongxing.oldmanwatch.config.ExpandProtocol_582 as Utils
import java.nio.charset.Charset
import java.security.MessageDigest

/**
 * 视频列表请求参数
 */
class EDVideoListRequest(
) {
    lateinit var format: String
    lateinit var appId: String
    /**
     * Unlike the other lateinit fields, this is not set in init, so reading it, including through
     * toString, throws until a caller assigns it.
     */
    lateinit var deviceId: String
    var timestamp: String? = null
    var nonce: String? = null
    var signature: String? = null
    lateinit var offset: String
    lateinit var limit: String
    lateinit var cat_ids: String
    lateinit var verbose: String

    var type: Int = 0

    var chapter: String? = null

    var content_ids: String? = null


    lateinit var pageBean: PageBean

    /**
     * The defaults give offset 0 and limit 50, matching the PageBean set with 50, 1, 0, 50.
     */
    init {
        offset = "0"
        limit = "50"
        cat_ids = "[]"
        format = "json"
        appId = "YOUR_APP_ID"
        verbose = "0"
        pageBean = PageBean().apply { setPage(50, 1, 0, 50) }
    }

    /**
     * 设置参数
     */
    fun refreshRequestStatus() {
        timestamp = "" + System.currentTimeMillis()
        // 32 位随机字符串
        val getNonce = {
            val cs = CharArray(32)
            for (i in 0 until 32) {
                // Math.random() stays below 1, so the index is always 0 to 61.
                cs[i] = "0123456789ABCDEFGHIGKLMNOPQRSTUVWXYZabcdefghigklmnopqrstuvwxyz"[(Math.random() * 62).toInt()]
            }
            String(cs)
        }
        // SHA1(appId + 密钥 + 时间戳) 的小写十六进制
        val getSignature = {
            val md = MessageDigest.getInstance("SHA1")
            md.update(("YOUR_APP_ID" + "YOUR_APP_SECRET" + timestamp).toByteArray(Charset.forName("UTF-8")))
            Utils.byteArrayToHexString(md.digest()).toLowerCase()
        }
        // The signature is computed after the timestamp above, so it covers the new value; the
        // nonce is not part of it.
        signature = getSignature()
        nonce = getNonce()
    }


    fun setPage(page: Int, pageIndex: Int, start: Int, end: Int) {
        Log.e("EDVideoListRequest", "setPage $page $pageIndex $start $end")

        // For example, start 50 and end 100 give offset "50" and limit "100".
        this.offset = start.toString()
        this.limit = end.toString()

        this.pageBean.setPage(page, pageIndex, start, end)
    }

    /**
     * The string leaves out verbose, type, content_ids and pageBean.
     */
    override fun toString(): String {
        return "EDVideoListRequest(format='$format', appId='$appId', deviceId='$deviceId', timestamp='$timestamp', nonce='$nonce', signature='$signature', offset='$offset', limit='$limit', cat_ids='$cat_ids',chapter ='$chapter')"
    }


}
