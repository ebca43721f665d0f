/*
 * Sends the video list, content query and token requests over Retrofit and reports results through
 * HttpCallListener callbacks. Each request method builds a new Retrofit service against
 * Api.ED_API, copies the shared device id into the request, calls refreshRequestStatus, then
 * enqueues the call. A successful body arrives as a JsonObject, is turned back into text, parsed
 * by JsonMapper and sent to onNext wrapped in HttpRespnse with code 0. Transport failures, missing
 * responses and empty bodies go to onError with the netword_0 text. Only the most recently started
 * call is kept, so cancelRequest aborts that one alone.
 */
package cn.yc.base.http.service

import android.content.Context
import android.util.Log

import cn.yc.base.App
import cn.yc.base.R
import cn.yc.base.bean.HttpRespnse
import cn.yc.base.bean.request.EDVideoListRequest
import cn.yc.base.http.BaseHttpService
import cn.yc.base.http.api.InterHttpApi
import cn.yc.base.http.mapper.JsonMapper
import cn.yc.base.listener.HttpCallListener
import cn.yc.base.utils.Api

import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class HttpService(context: Context) : BaseHttpService() {


    /**
     * Receives the results of loadVideoList and query; getToken uses its own listener argument
     * instead. While null, those results are dropped without notice.
     */
    var mCallListener: HttpCallListener? = null
    /**
     * Replaced with a freshly built Retrofit service at the start of every request.
     */
    private var mService: InterHttpApi? = null

    companion object {
        val TAG = "HttpService"
        /**
         * Shared by all instances; each request method copies it into deviceId before
         * refreshRequestStatus runs.
         */
        var myAndroidImei: String = ""
    }

    /**
     * Holds only the latest call, so starting a new request replaces it and an earlier call can no
     * longer be cancelled through cancelRequest.
     */
    private var call: Call<JsonObject>? = null
    private val mMapper = JsonMapper()
    private var mCtx: Context? = context


    fun loadVideoList(request: EDVideoListRequest) {

        Log.e(TAG, "loadVideoList ${App.app} ； ${App.app}")

        mService =
            Retrofit.Builder()
                .baseUrl(Api.ED_API).addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(InterHttpApi::class.java)

        // Set before refreshRequestStatus, so that step sees the current device id.
        request.deviceId = myAndroidImei
        Log.e(TAG, "loadVideoList $request")
        request.refreshRequestStatus()

        // Timestamp, nonce and signature are read with !!, so if refreshRequestStatus leaves any
        // of them null this throws NullPointerException before anything is sent. A null chapter is
        // sent as an empty field.
        call = mService?.loadVideoList(
            request.format,
            request.appId,
            request.deviceId,
            request.timestamp!!,
            request.nonce!!,
            request.signature!!,

            request.offset,
            request.limit,

            request.cat_ids,
            request.chapter ?: "",
            request.verbose
        )


        // Retrofit runs these callbacks asynchronously, on Android's main thread by default.
        call?.enqueue(object : Callback<JsonObject> {


            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                // Every failure, whatever the Throwable, is reported as code 0 with the netword_0
                // text, or with an empty string if mCtx is null.
                val msg = mCtx?.resources?.getString(R.string.netword_0)
                mCallListener?.onError(0, msg ?: "")
            }

            override fun onResponse(
                call: Call<JsonObject>?,
                response: Response<JsonObject>?
            ) {
                // A missing response or body is reported to the listener through onError; HTTP
                // error codes have a null body and land here too.
                val msg = mCtx?.resources?.getString(R.string.netword_0) ?: ""
                if (response == null) {
                    mCallListener?.onError(0, msg)
                    return
                }
                Log.e(TAG, "onResponse ${call?.request()?.url()}")

                val edBean = response.body()
                if (edBean == null) {
                    mCallListener?.onError(response.code(), msg)
                    return
                }
                Log.e(TAG, "onResponse $edBean")

                // JsonObject.toString yields compact JSON text, which mapperEdBean parses into an
                // EdBean.
                val bean = mMapper.mapperEdBean(edBean.toString())
                if (bean == null) return

                Log.e(TAG, "onResponse $bean")
                // The code passed on is always 0, not the HTTP status.
                mCallListener?.onNext(HttpRespnse(0, bean))
            }

        })

    }


    /**
     * Mirrors loadVideoList but calls the query endpoint with content_ids, reporting through the
     * same mCallListener.
     */
    fun query(request: EDVideoListRequest) {

        Log.e(TAG, "loadVideoList ${App.app} ； ${App.app}")

        mService =
            Retrofit.Builder()
                .baseUrl(Api.ED_API).addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(InterHttpApi::class.java)

        request.deviceId = myAndroidImei
        // Unlike loadVideoList, the log below runs after the refresh, so it shows the refreshed
        // values.
        request.refreshRequestStatus()
        Log.e(TAG, "loadVideoList $request")

        // A null content_ids is sent as an empty field; format, offset, limit and verbose are
        // passed unchanged.
        call = mService?.query(
            request.format,
            request.appId,
            request.deviceId,
            request.timestamp!!,
            request.nonce!!,
            request.signature!!,

            request.offset,
            request.limit,

            request.content_ids ?: "",

            request.verbose
        )


        call?.enqueue(object : Callback<JsonObject> {


            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                val msg = mCtx?.resources?.getString(R.string.netword_0)
                mCallListener?.onError(0, msg ?: "")
            }

            override fun onResponse(
                call: Call<JsonObject>?,
                response: Response<JsonObject>?
            ) {
                val msg = mCtx?.resources?.getString(R.string.netword_0) ?: ""
                if (response == null) {
                    mCallListener?.onError(0, msg)
                    return
                }
                Log.e(TAG, "onResponse ${call?.request()?.url()}")

                val edBean = response.body()
                if (edBean == null) {
                    mCallListener?.onError(response.code(), msg)
                    return
                }
                Log.e(TAG, "onResponse $edBean")

                val bean = mMapper.mapperEdBean(edBean.toString())
                if (bean == null) return

                Log.e(TAG, "onResponse $bean")
                mCallListener?.onNext(HttpRespnse(0, bean))
            }

        })

    }

    /**
     * Results go to the callListener argument rather than mCallListener, so this request reports
     * even when no shared listener is set.
     */
    fun getToken(request: EDVideoListRequest, callListener: HttpCallListener) {
        Log.e(TAG, "getToken ${App.app}")

        mService =
            Retrofit.Builder()
                .baseUrl(Api.ED_API).addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(InterHttpApi::class.java)

        request.deviceId = myAndroidImei
        request.refreshRequestStatus()
        Log.e(TAG, "getToken$request")

        // Only five values from the request are used, and they go into the URL query rather than a
        // form body.
        call = mService?.getToken(
            request.appId,
            request.timestamp!!,
            request.nonce!!,
            request.signature!!,
            request.deviceId
        )


        call?.enqueue(object : Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>, t: Throwable?) {
                Log.e(TAG, "onFailure ${t?.message}")
                val msg = mCtx?.resources?.getString(R.string.netword_0)
                callListener.onError(0, msg ?: "")
            }

            override fun onResponse(
                call: Call<JsonObject>?,
                response: Response<JsonObject>?
            ) {
                val msg = mCtx?.resources?.getString(R.string.netword_0) ?: ""
                if (response == null) {
                    callListener.onError(0, msg)
                    return
                }
                Log.e(TAG, "onResponse1 ${call?.request()?.url()}")

                val jsonElement = response.body()
                if (jsonElement == null) {
                    callListener.onError(response.code(), msg)
                    return
                }
                Log.e(TAG, "onResponse2")

                // Parsed as MusicTokenBean rather than EdBean, then handed to onNext with code 0.
                val bean = mMapper.mapperMusicToneBean(jsonElement.toString())
                Log.e(TAG, "onResponse3")
                if (bean == null) return

                Log.e(TAG, "onResponse4")
                callListener.onNext(HttpRespnse(0, bean))
            }
        })
    }


    /**
     * Cancels only the call held in call; Retrofit then reports that call through onFailure, which
     * sends onError to its listener.
     */
    override fun cancelRequest() {
        call?.cancel()
    }
}
