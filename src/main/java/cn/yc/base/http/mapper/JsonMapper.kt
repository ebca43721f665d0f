/*
 * Converts between JSON text and bean objects with Gson. HttpService passes each response body
 * through here as a string, and the reified helpers let a caller turn JSON or a content entry into
 * any class it names.
 */
package cn.yc.base.http.mapper

import android.util.Log

import cn.yc.base.bean.EdBean
import cn.yc.base.bean.MusicTokenBean

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

class JsonMapper {

    /**
     * Public because the inline functions below read it, and public inline functions may only
     * touch public members; mapperMusicToneBean builds its own Gson instead.
     */
    val mGson = Gson()


    fun mapperEdBean(json: String): EdBean {
        val type = object : TypeToken<EdBean>() {
        }.type

        return mGson.fromJson(json, type)
    }

    /**
     * Builds a fresh default Gson on each call rather than reusing mGson; parsing is the same as
     * with a plain Gson.
     */
    fun mapperMusicToneBean(json: String): MusicTokenBean {
        val gsonBuilder = GsonBuilder()
        val m = gsonBuilder.create()
        val bean = m.fromJson<MusicTokenBean>(json, MusicTokenBean::class.java)

        Log.e("JsonMapper", "mapperMusicToneBean")
        return bean
    }

    /**
     * Converts a content entry into T by serializing it and parsing it back, so fields are matched
     * by JSON name; names that T lacks are dropped.
     */
    inline fun <reified T> benaMapperBean(bean: EdBean.AudioinfosBean.ContentsBean): T {
        val json = mGson.toJson(bean)
        Log.e("JsonMapper", "benaMapperBean $json")
        // T is reified, so this TypeToken carries the caller's type to Gson.
        val type = object : TypeToken<T>() {
        }.type

        return mGson.fromJson(json, type)
    }


    /**
     * Serializes any object with mGson and logs the JSON before returning it.
     */
    fun benaMapperJson(cls: Any): String {
        val json = mGson.toJson(cls)
        Log.e("JsonMapper", "benaMapperBean $json")

        return json
    }

    /**
     * Like benaMapperBean: T is reified, so the result is converted to the caller's class.
     */
    inline fun <reified T> jsonMapperBean(json: String): T {
        val type = object : TypeToken<T>() {
        }.type

        return mGson.fromJson(json, type)
    }
}
