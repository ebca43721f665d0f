/*
 * Declares the Retrofit endpoints, resolved against whatever base URL the Retrofit instance is
 * built with. Each method returns an unstarted Call of a raw Gson JsonObject that the caller
 * enqueues and maps itself.
 */
package cn.yc.base.http.api

import com.google.gson.JsonObject

import java.util.HashMap

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface InterHttpApi {

    @FormUrlEncoded
    @POST("query")
    fun query(
        @Field("format")
        format: String,
        @Field("app_id")
        app_id: String,
        @Field("device_id")
        device_id: String,
        @Field("timestamp")
        timestamp: String,
        @Field("nonce")
        nonce: String,
        @Field("signature")
        signature: String,
        @Field("offset")
        offset: String,
        @Field("limit")
        limit: String,
        @Field("content_ids")
        content_ids: String,
        @Field("verbose")
        verbose: String
    ): Call<JsonObject>


    /**
     * Same form fields as query, except cat_ids and chapter take the place of content_ids.
     */
    @FormUrlEncoded
    @POST("list")
    fun loadVideoList(
        @Field("format")
        format: String,


        @Field("app_id")
        app_id: String,
        @Field("device_id")
        device_id: String,
        @Field("timestamp")
        timestamp: String,
        @Field("nonce")
        nonce: String,
        @Field("signature")
        signature: String,
        @Field("offset")
        offset: String,
        @Field("limit")
        limit: String,
        @Field("cat_ids")
        cat_ids: String,
        @Field("chapter")
        chapter: String,
        @Field("verbose")
        verbose: String
    ): Call<JsonObject>


    /**
     * This overload puts the map entries into the URL query string instead of a form body, so its
     * keys must match the field names used above.
     */
    @POST("list")
    fun loadVideoList(@QueryMap map: HashMap<String, String>): Call<JsonObject>


    /**
     * POSTs with no body; all five values travel in the URL query string.
     */
    @POST("refresh_device_token")
    fun getToken(
        @Query("app_id")
        app_id: String,
        @Query("timestamp")
        timestamp: String,
        @Query("nonce")
        nonce: String,
        @Query("signature")
        signature: String,
        @Query("device_id")
        device_id: String
    ): Call<JsonObject>

}
