/*
 * Retrofit callback base whose hooks for a custom OkHttpClient, a local fallback response and
 * building a response all return null unless a subclass overrides them. isLoadDataFromNetFailed
 * judges a network reply first by HTTP status and then by a retcode marker in its body.
 */
package cc.velleza.zhongxing.oldmanwatch.utils;

import android.util.Log;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Callback;

public abstract class HttpCallback<T> implements Callback<T> {
    public boolean isLoadDataFromNetwork ;
    protected boolean ResultIsArray;
    protected Class resultType;
    public void setResultParseSetting(boolean ResultIsArray,Class resultType){
        this.ResultIsArray=ResultIsArray;
        this.resultType=resultType;
    }

    public OkHttpClient customHttpClient(){
        return null;
    }

    public Response loadDataFromLocal(Request request,Interceptor.Chain chain, boolean failed){
        return  null;
    }

    /**
     * string() consumes the body, so it cannot be read again from this Response afterward. Bodies
     * of 20 chars or fewer fail; longer ones pass only if their first or last 20 chars contain
     * "retcode": 0 with exactly one space, e.g. {"retcode": 0, "data":[]} passes.
     */
    public  boolean isLoadDataFromNetFailed(Response response){
        boolean failure=false;
        if(response==null
                  ||!response.isSuccessful()
                 || response.code()!=200
                 ){
            failure=true;
        }
        if(response!=null &&!failure){
            try {
                String str=response.body().string();
                Log.i("isLoadDataFromNetFailed",str);
                if(str!=null && str.length()>20){
                    if(str.substring(str.length()-20).contains("\"retcode\": 0") || str.substring(0,20).contains("\"retcode\": 0") ){
                        failure=false;
                    }else{
                        failure=true;
                    }
                }else{
                    failure=true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                failure=true;
            }
        }
        return  failure;
    }

    public retrofit2.Response createResponse(Object objResult){
            return  null;
    }

    public retrofit2.Response createResponse(Object objResult, Request request){
        return  null;
    }

}
