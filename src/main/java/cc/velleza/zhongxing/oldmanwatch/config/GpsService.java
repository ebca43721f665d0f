/*
 * Retrofit interface for the main mobile web service. It covers JSON calls to named methods,
 * multipart file uploads and streamed downloads from a full URL.
 */
package cc.velleza.zhongxing.oldmanwatch.config;

import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

@ApiService
public interface GpsService {

    /**
     * {api} names the method under mobileservice.asmx; the request and the reply are both JSON.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("/server/mobileservice.asmx/{api}")
    Call<JsonObject> invoke(@Path(value = "api") String path, @Body RequestBody requestBody);


    /**
     * Each map entry becomes one multipart part named by its key; the path sits under /Server/
     * rather than under the asmx file.
     */
    @Multipart
    @POST("/Server/{api}")
    Call<JsonObject> uploadFile(@Path(value = "api") String path, @PartMap Map<String,RequestBody> map);

    @Streaming
    @GET
    Call<ResponseBody> downLoadFile(@Url String fileUrl);
}
