/*
 * Converts a JSON array of vote options into QoptionsBean items with count, realCount, id, title
 * and picture. The vote parsers in this package create a new instance for each call.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.norvarex.common.interf.IParseJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseQoptionsUtil implements IParseJson<List<QoptionsBean>,JSONArray> {

    @Override
    public List<QoptionsBean> parseData(JSONArray content) {
        List<QoptionsBean> qoptionsBeen = new ArrayList<>();
        // Null or empty input gives an empty list without entering the loop.
        if(content !=null&&content.length()>0){
            int length = content.length();
            for(int i = 0; i < length ;++i){
                // A non-object element gives null and parseQoption returns an empty bean, so
                // positions in the list stay aligned with the array.
                JSONObject json = content.optJSONObject(i);
                qoptionsBeen.add(parseQoption(json));
            }
        }
        return qoptionsBeen;
    }

    protected QoptionsBean parseQoption(JSONObject json) {
        QoptionsBean qoptionsBean = new QoptionsBean();
        if(json != null) {
            try{
                qoptionsBean.setCount(json.optInt("count"));
                qoptionsBean.setRealCount(json.optInt("realCount"));
                qoptionsBean.setId(json.optString("_id"));
                qoptionsBean.setTitle(json.optString("title"));
                qoptionsBean.setPic(json.optString("pic"));
            }catch (Exception e){

            }
        }
        return qoptionsBean;
    }
}
