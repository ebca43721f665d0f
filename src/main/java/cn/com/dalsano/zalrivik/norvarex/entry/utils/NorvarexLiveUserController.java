/*
 * Records sign-in state through PreferenceUserUtil for the context given at construction. Login
 * saves the token as login status and the user id as the user name, and logout saves the token as
 * logout status.
 */
package cn.com.dalsano.zalrivik.norvarex.entry.utils;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUserUtil;

public class NorvarexLiveUserController {

    private Context context;

    public NorvarexLiveUserController(Context context) {
        this.context = context;
    }

    public void login(String userToken, String userId) {
        PreferenceUserUtil.saveLoginStatus(context, userToken);
        PreferenceUserUtil.saveUserName(context, userId);
    }

    public void logout(String userToken) {
        PreferenceUserUtil.saveLogoutStatus(context, userToken);
    }
}
