/*
 * Signs a user in and routes them into the app. The form is filled from the newest saved account
 * and then, if present, from an account carried by an intent; every login, manual or automatic,
 * goes through LoginActivityPermissionsDispatcher, which calls attemptLogin once the permissions
 * are granted. A successful login stores the user in VellezaConfig, in the phone's user list and
 * in the account table, then fetches the bindings and picks the next screen. The server domain and
 * key are static VellezaConfig fields that applySavedServer and chooseServer overwrite before any
 * request is made.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.adapter.ServerlistAdapter;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Bind;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.entity.ServerListEntity;
import cc.velleza.zhongxing.oldmanwatch.entity.VellezaUser;
import cc.velleza.zhongxing.oldmanwatch.utils.DBManager;
import cc.velleza.zhongxing.oldmanwatch.utils.DataBaseHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.HttpCallback;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.JSONHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Login: user name and password (R_loginUser_V2), then the user's watches
 * (R_GetBindDevicesByLoginName_V3); leaves the user, the bindings and the current watch in
 * VellezaConfig and opens MainActivity. Also chooses the server (GetServerList), and opens
 * registration and password recovery.
 * <p>
 * The account is kept in the local account table; with "log in automatically" on, the first login
 * screen after the start logs that account in by itself (not the one shown after a logout).
 */
public class LoginActivity extends BaseActivity {

    /**
     * Request code for RegisterActivity; onActivityResult reads the result only for this code
     * together with RESULT_OK.
     */
    private static final int REQUEST_REGISTER = 1;
    /**
     * Config key of the "log in automatically" box.
     */
    private static final String KEY_AUTO_LOGIN = "isAutoLogin";

    /**
     * Only the first login screen of the process may log in by itself.
     */
    private static boolean isFirstShow = true;

    private EditText et_user, et_password;
    private CheckBox cb_auto_login;
    private TextView tv_server;
    /**
     * The login under way was started by the app, not by the user.
     */
    private boolean isAutoLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No one is logged in here, so the idle re-login must not send this screen to logout.
        cancelCheckLoginTimeOut();
        setContentView(R.layout.activity_login);
        // Runs before initViews so tv_server shows the saved domain rather than the built-in one.
        applySavedServer();
        initViews();
        registerListeners();

        // A non-null savedInstanceState means the screen is being recreated, which must not log in
        // again; isFirstShow is static and is cleared at once, so a later login screen in the same
        // process never logs in by itself.
        boolean autoLogin = isFirstShow && savedInstanceState == null;
        isFirstShow = false;
        Boolean autoLoginSetting = VellezaConfig.getFromConfig(this, KEY_AUTO_LOGIN, Boolean.class);
        // A setting that was never saved leaves the box unchecked.
        cb_auto_login.setChecked(autoLoginSetting != null && autoLoginSetting);
        // The saved account is filled first, so an account passed in the intent overwrites it in
        // the form.
        boolean hasAccount = fillSavedAccount();
        // All four conditions must hold: no account in the intent, first show, a saved account,
        // and the box checked. For example, right after registration the intent carries LoginName,
        // so fillFromIntent returns true and the user has to press login.
        if (!fillFromIntent(getIntent()) && autoLogin && hasAccount && cb_auto_login.isChecked()) {
            isAutoLogin = true;
            // No view is passed because this login did not come from a click.
            LoginActivityPermissionsDispatcher.attemptLoginWithPermissionCheck(this, null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps the new intent for later getIntent calls; a screen that is already open
        // only refills the form and never logs in by itself.
        setIntent(intent);
        fillFromIntent(intent);
    }

    @Override
    protected void initViews() {
        et_user = (EditText) findViewById(R.id.et_user);
        et_password = (EditText) findViewById(R.id.et_password);
        cb_auto_login = (CheckBox) findViewById(R.id.cb_auto_login);
        tv_server = (TextView) findViewById(R.id.tv_server);
        // label_server is a format string that takes the current domain.
        tv_server.setText(getString(R.string.label_server, VellezaConfig.getVariableDOMAIN()));
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset so that a manual login after an automatic one is stored with the manual
                // flag.
                isAutoLogin = false;
                LoginActivityPermissionsDispatcher.attemptLoginWithPermissionCheck(LoginActivity.this, v);
            }
        });
        findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result so the new account comes back through onActivityResult.
                startActivityForResult(new Intent(context, RegisterActivity.class), REQUEST_REGISTER);
            }
        });
        findViewById(R.id.tv_forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ForgetPasswordActivity.class));
            }
        });
        tv_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadServerList();
            }
        });
    }

    /**
     * The server saved in the config file (main_host / main_key), as RunLoadingActivity applies it.
     */
    private void applySavedServer() {
        String main_host = VellezaConfig.getFromConfig(this, "main_host", String.class);
        String main_key = VellezaConfig.getFromConfig(this, "main_key", String.class);
        // A stored literal "null", in any case, counts as no value, so the built-in domain is
        // kept.
        if (!TextUtils.isEmpty(main_host) && !"null".equalsIgnoreCase(main_host)) {
            VellezaConfig.S520WATCH_DOMAIN = main_host;
        }
        if (!TextUtils.isEmpty(main_key) && !"null".equalsIgnoreCase(main_key)) {
            VellezaConfig.KEY = main_key;
        }
    }

    /**
     * Fills the form with the account registered just now (extras LoginName, PassWord); false when
     * the intent has none.
     */
    private boolean fillFromIntent(Intent intent) {
        // Serves both the start intent and the registration result; only LoginName decides, and
        // PassWord is not checked.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("LoginName"))) {
            return false;
        }
        et_user.setText(intent.getStringExtra("LoginName"));
        et_password.setText(intent.getStringExtra("PassWord"));
        return true;
    }

    /**
     * Fills the form with the account that logged in last on this phone; false when there is none.
     */
    private boolean fillSavedAccount() {
        DBManager dbManager = new DBManager(context, DataBaseHelper.dataBaseName, null, DataBaseHelper.VERSION, 3);
        // State 1 is what onLoggedIn writes; ordering by rowid descending picks the row with the
        // highest rowid.
        Cursor cursor = dbManager.getSQLiteDatabase().rawQuery(
                "SELECT _id, S520WATCH_PassWord FROM UserAccount WHERE S520WATCH_State = ? ORDER BY rowid DESC LIMIT 1",
                new String[]{"1"});
        try {
            if (cursor.moveToFirst()) {
                // Column 0, _id, holds the login name.
                et_user.setText(cursor.getString(0));
                et_password.setText(cursor.getString(1));
                return true;
            }
            return false;
        } finally {
            // The finally block closes the cursor on both return paths.
            cursor.close();
        }
    }

    /**
     * Called by LoginActivityPermissionsDispatcher once the permissions are granted.
     */
    void attemptLogin(View v) {
        // The name is trimmed but the password is not, so spaces in a password are kept.
        final String loginName = et_user.getText().toString().trim();
        final String password = et_password.getText().toString();
        if (TextUtils.isEmpty(loginName)) {
            // tips_not_be_null is a format string with one placeholder for the field's name.
            ToastUtil.showToastCenter(context, String.format(getString(R.string.tips_not_be_null), getString(R.string.user_name)));
            et_user.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToastCenter(context, String.format(getString(R.string.tips_not_be_null), getString(R.string.password)));
            et_password.requestFocus();
            return;
        }
        hideInputMethod(v);
        showProgressDialog(R.string.tips_logging_in);
        // Copied into a final local because a button press can change isAutoLogin before the
        // response arrives.
        final boolean autoLogin = isAutoLogin;
        mApiExecutor.executeWithRetrofit(Api.R_loginUser_V2, new ApiAction(context) {
            @Override
            public Call request(String api, Class service, HttpCallback callback) {
                JSONObject json = new JSONObject();
                try {
                    json.put("LoginName", loginName);
                    json.put("PassWord", password);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // False makes the result parse as a single VellezaUser; the device call below
                // passes true and gets a List.
                callback.setResultParseSetting(false, VellezaUser.class);
                return mNetHelper.invoke(api, false, json.toString(), service, callback);
            }

            @Override
            public void response(ReturnValue value) {
                // A success whose result is any other type is treated as a failed login.
                if (value.isSuccess && value.result instanceof VellezaUser) {
                    onLoggedIn((VellezaUser) value.result, password, autoLogin);
                } else {
                    stopProgressDialog();
                    ToastUtil.showToastCenter(context, R.string.tips_login_failed, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                stopProgressDialog();
                ToastUtil.showToastCenter(context, R.string.tips_network_error, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Keeps the user (with the password typed, for re-login and push) and the account, then loads
     * the user's watches.
     */
    private void onLoggedIn(final VellezaUser user, String password, boolean autoLogin) {
        // The typed password replaces whatever the server's user object holds.
        user.setPassWord(password);
        VellezaConfig.put(VellezaConfig.Config.CurUser, user);
        VellezaConfig.put(VellezaConfig.Config.IsAutoLogin, autoLogin);
        List<VellezaUser> users = VellezaConfig.getList(VellezaConfig.Config.SimpleUserInfoList, VellezaUser.class);
        // The loop runs backwards so removals keep the indices valid. Every entry with the same
        // LoginName is removed and the user is then put first, so each name appears once, newest
        // first: [b, a, c] with a login as a gives [a, b, c].
        for (int i = users.size() - 1; i >= 0; i--) {
            if (user.LoginName.equals(users.get(i).LoginName)) {
                users.remove(i);
            }
        }
        users.add(0, user);
        VellezaConfig.put(VellezaConfig.Config.SimpleUserInfoList, users);
        // State 1 is the value fillSavedAccount queries.
        new DBManager(context, DataBaseHelper.dataBaseName, null, DataBaseHelper.VERSION, 3)
                .insertOrUpdate(user.LoginName, password, 1);
        // The checkbox is saved only here, after a successful login, so toggling it before a
        // failed login leaves the old setting.
        VellezaConfig.putInConfig(context, KEY_AUTO_LOGIN, cb_auto_login.isChecked());

        mApiExecutor.executeWithRetrofit(Api.R_GetBindDevicesByLoginName_V3, new ApiAction(context) {
            @Override
            public Call request(String api, Class resultClass, HttpCallback callback) {
                callback.setResultParseSetting(true, Device_Bind.class);
                // The JSON text is built by hand with single quotes; escapeQuoted keeps a ' or \
                // in the name inside its quoted value. The device type list is inserted unquoted,
                // just as getAllSupportDeviceTypeStr returns it.
                return mNetHelper.invoke(api, false, String.format("{'LoginName':'%s','deviceTypeids':[%s]}", JSONHelper.escapeQuoted(user.LoginName),
                        VellezaConfig.SupportDeviceType.getAllSupportDeviceTypeStr()), resultClass, callback);
            }

            @Override
            public void response(ReturnValue value) {
                stopProgressDialog();
                // A null result is stored as an empty list, so the isEmpty checks below never see
                // null.
                List<Device_Bind> binds = value.result == null ? new ArrayList<Device_Bind>() : (List<Device_Bind>) value.result;
                VellezaConfig.put(VellezaConfig.Config.DeviceBinds, binds);
                Device_Bind bind = VellezaConfig.canAllowUserControlDevice(context, binds);
                VellezaConfig.put(VellezaConfig.Config.CurDeviceBind, bind);
                // A null choice with a non-empty list sends the user to
                // UnauthorizedDevicesActivity; the login screen does not finish on this path.
                if (bind == null && !binds.isEmpty()) {
                    // Every watch of this account is managed by someone else: show who.
                    startActivity(new Intent(context, UnauthorizedDevicesActivity.class));
                    return;
                }
                // MainActivity is started first so that GuideActivity, started after it, sits on
                // top, and going back from the guide lands on MainActivity.
                startActivity(new Intent(context, MainActivity.class));
                // A flag that was never saved counts as the first run.
                Boolean hasRun = VellezaConfig.getFromConfig(context, "isFirstRunApplication", Boolean.class);
                if (binds.isEmpty() && (hasRun == null || !hasRun)) {
                    // First run without a watch: the intro, which goes on to adding one.
                    startActivity(new Intent(context, GuideActivity.class));
                }
                finish();
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                stopProgressDialog();
                // The user and the account are already stored at this point; pressing login again
                // repeats both requests.
                ToastUtil.showToastCenter(context, R.string.tips_devices_load_failed, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Asks the current server for the list of servers and lets the user choose one.
     */
    private void loadServerList() {
        // The request goes to the current S520WATCH_DOMAIN.
        showProgressDialog(R.string.loading);
        mApiExecutor.executeWithRetrofit(Api.GetServerList, new ApiAction(context) {
            @Override
            public Call request(String api, Class service, HttpCallback callback) {
                callback.setResultParseSetting(true, ServerListEntity.class);
                // The request has an empty body.
                return mNetHelper.invoke(api, false, "", service, callback);
            }

            @Override
            public void response(ReturnValue value) {
                stopProgressDialog();
                // The unchecked cast matches setResultParseSetting(true, ...) above.
                final List<ServerListEntity> list = (List<ServerListEntity>) value.result;
                if (list == null || list.isEmpty()) {
                    ToastUtil.showToastCenter(context, R.string.tips_data_load_fail);
                    return;
                }
                new AlertDialog.Builder(context)
                        .setTitle(R.string.choose_server)
                        .setAdapter(new ServerlistAdapter(list, context), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the index into list, the same list the adapter was
                                // built from.
                                chooseServer(list.get(which));
                            }
                        })
                        .show();
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                stopProgressDialog();
                ToastUtil.showToastCenter(context, R.string.tips_data_load_fail);
            }
        });
    }

    /**
     * Uses the server from now on, and keeps it for the next start (config main_host / main_key).
     */
    private void chooseServer(ServerListEntity server) {
        // An entry without a domain is ignored and nothing changes.
        if (TextUtils.isEmpty(server.getDomain())) {
            return;
        }
        VellezaConfig.S520WATCH_DOMAIN = server.getDomain();
        // A null key is stored as an empty one.
        VellezaConfig.KEY = server.getKey() == null ? "" : server.getKey();
        VellezaConfig.putInConfig(context, "main_host", VellezaConfig.S520WATCH_DOMAIN);
        VellezaConfig.putInConfig(context, "main_key", VellezaConfig.KEY);
        // The label shows server.toString() here, while initViews shows only the domain.
        tv_server.setText(getString(R.string.label_server, server.toString()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled registration leaves the form as it is.
        if (requestCode == REQUEST_REGISTER && resultCode == Activity.RESULT_OK) {
            fillFromIntent(data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the dispatcher can call attemptLogin once the user grants the permissions.
        LoginActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
