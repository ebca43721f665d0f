/*
 * Parses an operation token JSON string into an OperationToken with its id, token, user and
 * platform fields and its operator and banned flags.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.token.OperationToken;
import cn.com.norvarex.common.interf.IParseJson;

import org.json.JSONObject;

public class ParseOperationTokenUtil implements IParseJson<OperationToken,String> {

    @Override
    public OperationToken parseData(String content) {
        OperationToken operationToken = new OperationToken();
        // Invalid JSON is caught and returns an empty token; absent flags read as false.
        try{
        JSONObject json = new JSONObject(content);
            operationToken.setId(json.optString("_id"));
            operationToken.setToken(json.optString("token"));
            // The JSON key is the lowercase "username".
            operationToken.setUserName(json.optString("username"));
            operationToken.setPlatformUserId(json.optString("platformUserId"));
            operationToken.setPlatformId(json.optString("platformId"));
            operationToken.setIsOperator(json.optBoolean("isOperator"));
            operationToken.setIsBanned(json.optBoolean("isBanned"));
        }catch (Exception e){

        }
        return operationToken;
    }
}
