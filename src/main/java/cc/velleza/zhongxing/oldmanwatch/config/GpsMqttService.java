/*
 * Retrofit interface that posts a JSON body to a named web method under GetMQTTData.asmx and
 * returns the reply as a Gson JsonObject.
 */
package cc.velleza.zhongxing.oldmanwatch.config;

import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

@ApiService
public interface GpsMqttService {

    /**
     * The {api} path segment selects the web method, e.g. "/Server/GetMQTTData.asmx/SomeMethod".
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("/Server/GetMQTTData.asmx/{api}")
    Call<JsonObject> invoke(@Path(value = "api") String path, @Body RequestBody requestBody);


}
