/*
 * Parses a login response string into a LoginToken and, when built with the one-argument
 * constructor, keeps that result so getToken can return the token. The nested "result" value is
 * read as text and parsed again by the inner ParseResultUtil into the type and token.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.token.LoginToken;
import cn.com.norvarex.common.interf.IParseJson;

import org.json.JSONObject;

public class ParseLoginToken implements IParseJson<LoginToken, String> {

    /**
     * Set only by the String constructor; parseData returns its own new instance and leaves this
     * field alone.
     */
    private LoginToken loginToken;

    public ParseLoginToken() {
    }

    public ParseLoginToken(String jsonString) {
        loginToken = parseData(jsonString);
    }


    public String getToken() {
        // The empty string covers both a no-argument instance and a response whose result was
        // never set.
        if (loginToken == null || loginToken.getResult() == null) {
            return "";
        } else {
            return loginToken.getResult().getToken();
        }
    }


    @Override
    public LoginToken parseData(String jsonString) {
        LoginToken loginToken = new LoginToken();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            loginToken.setMsg(jsonObject.optString("msg"));
            loginToken.setStatus(jsonObject.optString("status"));
            // optString yields the JSON text of a nested object, or "" when the key is missing;
            // that "" then fails to parse inside ParseResultUtil, which still returns a non-null,
            // empty result.
            String mResult = jsonObject.optString("result");
            loginToken.setResult(new ParseResultUtil().parseData(mResult));
        } catch (Exception e) {
        }
        return loginToken;
    }

    private class ParseResultUtil implements IParseJson<LoginToken.LoginTokenResult, String> {


        @Override
        public LoginToken.LoginTokenResult parseData(String jsonString) {
            LoginToken.LoginTokenResult loginTokenResult = new LoginToken.LoginTokenResult();
            try {

                JSONObject jsonObject = new JSONObject(jsonString);

                loginTokenResult.setType(jsonObject.optString("type"));

                loginTokenResult.setToken(jsonObject.optString("token"));
            } catch (Exception e) {
            }
            return loginTokenResult;
        }
    }

}
