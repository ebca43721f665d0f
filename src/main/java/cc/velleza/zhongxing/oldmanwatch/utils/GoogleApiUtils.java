/*
 * Turns a latitude/longitude pair into a formatted address through the Google Geocoding web
 * service. doReverseGeocoding tries a shared LRU cache, then a static quota flag, and only then
 * builds the query and passes it to doHttpRequest. doHttpRequest does a blocking GET and returns
 * the raw JSON or null. One OVER_QUERY_LIMIT reply pauses network lookups for every caller until
 * the day of the month changes.
 */
package cc.velleza.zhongxing.oldmanwatch.utils;

import android.util.Log;

import androidx.collection.LruCache;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleApiUtils {
    private static final String  BaseGoogleApiUrl="https://maps.googleapis.com/maps/api/";
    private static final String  Api_GeoCode="geocode";
    private static boolean  IS_OVER_QUERY_LIMIT=false;

    private static long lastTime=0;
    /**
     * sizeOf counts two bytes per character of the address, so the cache holds roughly 40 KB of
     * text, about 20480 characters, before it evicts the least recently used entries.
     */
    private static final LruCache<String, String> resultCache= new LruCache<String, String>(40*1024){
        @Override
        protected int sizeOf(String key, String value) {

            return value.length()*2;
        }

    };

    /**
     * 反转地址
     */
    public static String doReverseGeocoding(double la,double lo,String localeLang,String countryLang){

        // Coordinates and both language codes form the key, e.g. geocode_22.5,114.1_CN-zh, so the
        // same point asked in another language is a separate entry, and coordinates must match
        // exactly to hit.
        String cacheKey=Api_GeoCode+"_"+la+","+lo+"_"+countryLang+"-"+localeLang;
        String result=resultCache.get(cacheKey);
        if(result!=null){
            return  result;
        }

        // Clears the flag once today's day of month differs from that of the last rejection:
        // limited on the 14th, a call on the 15th retries.
        if(IS_OVER_QUERY_LIMIT && lastTime!=0){
            Calendar cal = Calendar.getInstance();
            int d1=cal.get(Calendar.DAY_OF_MONTH);
            cal.setTimeInMillis(lastTime);
            int d3=cal.get(Calendar.DAY_OF_MONTH);

            if(d3!=d1){
                IS_OVER_QUERY_LIMIT=false;
            }
        }

        if(!IS_OVER_QUERY_LIMIT){
            String queryStr=String.format("latlng=%s&language=%s&region=%s&key=%s"
                    ,la+","+lo,localeLang,countryLang,"YOUR_GOOGLE_MAPS_API_KEY");

            String josnStr=  doHttpRequest(Api_GeoCode,"json",queryStr);

            if(josnStr!=null){
                try {
                    JSONObject json=new JSONObject(josnStr);
                    String status=json.getString("status");
                    if("OK".equals(status)){
                        JSONArray jsonArray=  json.getJSONArray("results");
                        // Only the first result's formatted_address is kept; an OK reply with no
                        // results returns null and caches nothing.
                        if(jsonArray!=null && jsonArray.length()>0){
                            result= jsonArray.getJSONObject(0).getString("formatted_address");
                            resultCache.put(cacheKey, result);
                            return  result;
                        }

                    }else if("ZERO_RESULTS".equals(status)){
                        result="";
                        resultCache.put(cacheKey, result);
                    }else if("OVER_QUERY_LIMIT".equals(status)){
                        //api 查询配额超额
                        IS_OVER_QUERY_LIMIT=true;
                        lastTime=System.currentTimeMillis();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // Null means no address for now (network error, quota, parse failure); an empty string,
        // also served from the cache, means the service reported none for this point.
        return  result;
    }


    /**
     * Joins base URL, action, mode and query into a GET URL and returns the body with its lines
     * concatenated without separators, or null on a non-200 code or any exception. It blocks, so
     * on Android it must run off the main thread.
     */
    private static String doHttpRequest(String api_action,String mode,String query_strings){

        String request_url=BaseGoogleApiUrl+api_action+"/"+mode+"?"+query_strings;
        // the query string carries the api key, so it is kept out of the logs
        String logged_url=BaseGoogleApiUrl+api_action+"/"+mode;
        Log.w("doHttpRequest", "Do Request:"+logged_url);

        try {
            URL url = new URL(request_url);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            // No request body is written, so output stays disabled.
            connection.setDoOutput(false);
            connection.setUseCaches(false);
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);
            connection.setRequestProperty("Connection", "keep-alive");
            connection.setRequestProperty("Accept-Charset", "UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            connection.connect();
            int resultCode = connection.getResponseCode();
            Log.w("doHttpRequest", "HttpResponseCode : " + resultCode);
            if (resultCode == 200) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String line = null;
                line=reader.readLine();
                while (line!=null){
                    builder.append(line);
                    line=reader.readLine();
                }
                String result=builder.toString();
                Log.w("doHttpRequest", "result:"+result);

                return result;

            }
        } catch (Exception e) {
            Log.e("doHttpRequest", "Call Google Api Error:"+logged_url+"  "+e.getMessage());
        }

        return null;
    }
}
