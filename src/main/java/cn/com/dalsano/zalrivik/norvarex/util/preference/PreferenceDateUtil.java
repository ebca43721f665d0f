/*
 * Reads the first value of a response header map's "Date" entry, parses it as an HTTP date and
 * stores its epoch milliseconds in the "NorvarexLiveDateDiff++" file. getDiffTime reads that value
 * back, so it reflects the last successful save.
 */
package cn.com.dalsano.zalrivik.norvarex.util.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.internal.http.HttpDate;

public class PreferenceDateUtil {

    public static void saveDiffTime(Context context, Map<String, List<String>> map) {
       if(map==null){
           return;
       }
        List<String> datas = map.get("Date");
        if(datas == null || datas.size()<=0)
            return;
        String date = datas.get(0);
        // HttpDate.parse returns null for text it cannot parse, so a malformed header leaves the
        // stored value untouched.
        Date now = HttpDate.parse(date);
        if(now==null){
            return;
        }
        long dateLong = now.getTime();
        SharedPreferences.Editor instance = context.getSharedPreferences("NorvarexLiveDateDiff++", Context.MODE_PRIVATE).edit();
        instance.putLong("norvarexDiffTime", dateLong);
        instance.apply();
    }

    public static long getDiffTime(Context context) {

        // Returns 0 until saveDiffTime has stored a value.
        return context.getSharedPreferences("NorvarexLiveDateDiff++", Context.MODE_PRIVATE).getLong("norvarexDiffTime", 0);
    }
}
