/*
 * Declares a Retrofit call that posts form fields to one endpoint path and reads the reply into
 * Ret.
 */
package cc.velleza.zhongxing.oldmanwatch.config

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

@ApiService
interface TulingService {
    companion object {
        val BaseUrl = "http://iot-ai.tuling123.com/app-author/"
        val Api_Bind_Status = "bind_status"
        val Api_Bind = "bind"

        class Ret {
            var desc: String? = null
            var payload = 0
            var code = -1
        }
    }


    /**
     * The api argument, such as Api_Bind, replaces {api} in the fixed URL.
     */
    @FormUrlEncoded
    @POST("http://iot-ai.tuling123.com/app-author/{api}")
    operator fun invoke(@Path("api") api: String, @FieldMap parameters: Map<String, String>): Call<Ret>


}
