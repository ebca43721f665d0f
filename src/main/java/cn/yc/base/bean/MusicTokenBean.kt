/*
 * Holds a device-token response: a return code plus a DataBean with token, device id and creation
 * and expiry times kept as raw strings. Both classes render themselves through toString.
 */
package cn.yc.base.bean

class MusicTokenBean{

    var data: DataBean? = null
    var retcode: Int = 0

    override fun toString(): String {
        return "MusicTokenBean{" +
                "data=" + data +
                ", retcode=" + retcode +
                '}'.toString()
    }

    class DataBean {

        var device_token: String? = null
        var device_id: String? = null
        var created_at: String? = null
        var expires_at: String? = null

        override fun toString(): String {
            // Each value is wrapped in single quotes, so a null field prints as 'null'. Char
            // literals are turned into strings with toString before concatenation.
            return "DataBean{" +
                    "device_token='" + device_token + '\''.toString() +
                    ", device_id='" + device_id + '\''.toString() +
                    ", created_at='" + created_at + '\''.toString() +
                    ", expires_at='" + expires_at + '\''.toString() +
                    '}'.toString()
        }
    }
}
