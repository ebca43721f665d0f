/*
 * Lets the signed-in user change their password. The current user is read once in onCreate, and a
 * confirm click validates the three fields; a request is sent on a new thread through mApiExecutor
 * only when the old password matches the stored one. On a successful reply, the new password is
 * written into the matching entry of the cached user list, that entry is stored as the current
 * user, the local database row is updated, and the screen closes. One click listener serves both
 * the back button and the confirm button.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.VellezaUser;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.utils.DBManager;
import cc.velleza.zhongxing.oldmanwatch.utils.DataBaseHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;

import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity {
    // 设置
    private ImageButton imageButton_setting;
    // 返回
    private ImageButton imageButton_return;
    // 标题栏
    private TextView textView_title;

    /**
     * 原密码EditText
     */
    private EditText id_edOldPwd;
    /**
     * 新密码EditText
     */
    private EditText id_edNewPwd;
    /**
     * 再次输入新密码EditText
     */
    private EditText id_edNewPwdAgain;
    /**
     * 确认按钮
     */
    private TextView id_tvConfirm;
    /**
     * 当前用户
     */
    private VellezaUser curUser;
    /**
     * 数据库工具类（用于更改数据库中的密码）
     */
    private DBManager dbHelper;

    @Override
    protected void registerListeners() {
    }

    @Override
    protected void initViews() {
        // These lookups need the layout inflated by setContentView, which onCreate calls before
        // initViews; without it, findViewById would return null.
        imageButton_setting = (ImageButton) findViewById(R.id.id_picbtn_setting_asma);
        imageButton_return = (ImageButton) findViewById(R.id.id_picbtn_return_asma);

        textView_title = (TextView) findViewById(R.id.id_tvTxt_titleText);
        textView_title.setText(R.string.change_password);
        // 隐藏设置按钮
        imageButton_setting.setVisibility(View.GONE);
        // 返回按钮
        imageButton_return.setOnClickListener(listener);

        // Hidden with INVISIBLE, so unlike the setting button it still takes up space in the
        // layout.
        TextView textView_upload = (TextView) findViewById(R.id.id_tvOpt_upload);
        textView_upload.setVisibility(View.INVISIBLE);

        id_edOldPwd = (EditText) findViewById(R.id.id_edOldPwd);
        id_edNewPwd = (EditText) findViewById(R.id.id_edNewPwd);
        id_edNewPwdAgain = (EditText) findViewById(R.id.id_edNewPwdAgain);
        id_tvConfirm = (TextView) findViewById(R.id.id_tvConfirm);
        id_tvConfirm.setOnClickListener(listener);
    }

    /**
     * Shared by the back and confirm buttons and dispatched on the clicked view's id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_picbtn_return_asma:
                    // 点击返回按钮
                    finish();
                    break;
                case R.id.id_tvConfirm:
                    // 点击确认按钮
                    String old_password = id_edOldPwd.getText().toString().trim();
                    String new_password = id_edNewPwd.getText().toString().trim();
                    String newpasswordagain = id_edNewPwdAgain.getText().toString().trim();
                    // This is null only when curUser is null. In that case the checks below end at
                    // the password_iswrong toast, so chagePwd never receives a null name.
                    String LoginName = curUser != null ? curUser.LoginName : null;
                    // The checks stop at the first failure: empty old password, empty new
                    // password, new and repeat differing (an empty repeat with a non-empty new one
                    // lands here), then a local comparison with the stored password. For example,
                    // if old is "abc" and the stored password is "abc", with new "x1" and repeat
                    // "x1", the request is sent.
                    if (TextUtils.isEmpty(old_password)) {
                        ToastUtil.showToastCenter(context, R.string.oldpassword_isnull);
                    } else if (TextUtils.isEmpty(new_password)) {
                        ToastUtil.showToastCenter(context, R.string.newpassword_isnull);
                    } else if (!new_password.equals(newpasswordagain)) {
                        ToastUtil.showToastCenter(context, R.string.password_isnot_match);
                    } else if (curUser != null && old_password.equals(curUser.getPassWord())) {
                        // 更改密码
                        chagePwd(LoginName, old_password, new_password);
                    } else {
                        ToastUtil.showToastCenter(context, R.string.password_iswrong);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void setStatusBar() {
        mStatusBarColor = getResources().getColor(R.color.tab_bg);
        StatusBarUtil.setColor(this, mStatusBarColor, mAlpha);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here. If it is null, every confirm that passes the field checks ends with the
        // wrong-password toast.
        curUser = VellezaConfig.getCurUser();
        // Must come before initViews, whose findViewById calls need this layout.
        setContentView(R.layout.activity_change_password);
        initViews();
    }

    /**
     * 更改密码
     */
    private void chagePwd(final String LoginName, final String old_password, final String password) {
        // Carries the request fields under the keys LoginName, old_pwd and new_pwd. The map is
        // final so the anonymous ApiAction can read it in request.
        final Map<String, String> map = new HashMap<>();
        map.put("LoginName", LoginName);
        map.put("old_pwd", old_password);
        map.put("new_pwd", password);

        mApiExecutor.executeOnNewThread(Api.UpdatePassword, new ApiAction<String>() {
            @Override
            public boolean isSuccessed(String backValue) {
                return super.isSuccessed(backValue);
            }

            @Override
            public String request(int timeout) {
                // Sends the map with the timeout supplied by the executor and asks NetHelper for a
                // String result.
                return NetHelper.getInstance().invoke(timeout, map, String.class, context);
            }

            @Override
            public void response(ReturnValue value) {
                // On failure nothing happens: no toast is shown and the screen stays open.
                if (value.isSuccess) {
                    // 连接本地数据库
                    dbHelper = new DBManager(context, DataBaseHelper.dataBaseName, null, DataBaseHelper.VERSION, 3);

                    // The cached list is loaded, one matching entry is changed in place, and the
                    // whole list is written back after the loop.
                    List<VellezaUser> tempList = VellezaConfig.getList(VellezaConfig.Config.SimpleUserInfoList, VellezaUser.class);
                    for (VellezaUser user : tempList) {
                        // Only the first entry whose LoginName matches is updated; the break
                        // leaves any later duplicates with the old password.
                        if (LoginName.equals(user.LoginName)) {
                            // 更新当前用户的密码
                            user.setPassWord(password);
                            VellezaConfig.put(VellezaConfig.Config.CurUser, user);
                            // 更改数据库中的密码
                            dbHelper.insertOrUpdate(LoginName, password, 1);
                            break;
                        }
                    }
                    // Written back even when no entry matched. In that case the list is unchanged
                    // and CurUser is not replaced, but the success toast still shows.
                    VellezaConfig.put(VellezaConfig.Config.SimpleUserInfoList, tempList);
                    ToastUtil.show(context, R.string.update_success);
                    finish();
                }
            }
        }, null);
    }
}
