/*
 * Declares a Retrofit endpoint that posts a JSON body to a named method under
 * /server/RobotService.asmx and returns the reply as a Gson JsonObject.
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
public interface RobotService {
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"})
    @POST("/server/RobotService.asmx/{api}")
    retrofit2.Call<JsonObject> invoke(@Path("api") String api, @Body RequestBody jsonParam);
}
