/*
 * Runs the account registration screen: register validates the typed fields, then asks the server
 * to send a verification code, by SMS when VellezaConfig reports a Chinese server and by email
 * otherwise. Each path uses its own nested dialog fragment, which sends the code request and, only
 * on success, opens the code-entry dialog under a phone or email request code. Results for those
 * request codes arrive in onActivityResult with the entered code and the original field array, and
 * that method posts the register request. When the server's status is "0", the activity returns
 * the login name and password to its caller and finishes.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.ApiService;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.fragment.BindRelationInvalidDialogFragment;
import cc.velleza.zhongxing.oldmanwatch.utils.ApiExecutor;
import cc.velleza.zhongxing.oldmanwatch.utils.HttpCallback;
import cc.velleza.zhongxing.oldmanwatch.utils.MobileTextWatcher;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.RequestLock;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class RegisterActivity extends BaseActivity {

/**
 * Form inputs read by register, except et_address, which only provides the keyboard submit action;
 * the address sent to the server is a fixed value in the request body.
 */
private EditText et_user, et_email, et_password, et_nickname, et_phone, et_address,et_confirm_password;
/**
 * Passed as the view to register from the keyboard action, so the request lock and the enable or
 * disable handling in the dialogs act on this button.
 */
private Button registerBt;

  @Override
  protected void initViews() {
    et_user=(EditText) findViewById(R.id.et_user);
    et_email=(EditText) findViewById(R.id.et_email);
    et_password=(EditText) findViewById(R.id.et_password);
    et_nickname=(EditText) findViewById(R.id.et_nickname);
    et_phone=(EditText) findViewById(R.id.et_phone);
    et_address=(EditText) findViewById(R.id.et_address);
    et_confirm_password=(EditText) findViewById(R.id.et_confirm_password);
    registerBt=(Button) findViewById(R.id.btn_register);
    // The watcher formats the phone number as it is typed; register strips that formatting with
    // getOriginalMobileTextWatcher before validating.
    et_phone.addTextChangedListener(new MobileTextWatcher(et_phone, getString(R.string.format_phone)));
    et_address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Matching actions submit the form and return true to consume the event; any other action
        // returns false and is left to the default handling.
        if (actionId == R.integer.register || actionId == EditorInfo.IME_NULL) {
          register(registerBt);

          return true;
        } else {
          return false;
        }

      }
    });


  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  
    cancelCheckLoginTimeOut();  // 忽略登出！！！

    setContentView(R.layout.activity_register);
    // initViews must run after setContentView, because findViewById only finds views in the layout
    // that is already set.
    initViews();
  }

  /**
   * Intentionally empty; the only listeners are attached in initViews.
   */
  @Override
  protected void registerListeners() {

  }


  @Override
  protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The phone branch needs all three: the phone request code, RESULT_OK and a non-null Intent;
    // any other result is ignored without a message.
    if (requestCode == BindRelationInvalidDialogFragment.getReqCode_Invalid_Phone() && resultCode == Activity.RESULT_OK&& data != null) {
      //手机注册验证
      String key_InvalidCode = BindRelationInvalidDialogFragment.getKey_InvalidCode();
      String _code_2 = data.getStringExtra(key_InvalidCode);
      final String _code2 = _code_2;
      final Intent intent = data;
      String key_extra = BindRelationInvalidDialogFragment.getKey_ExtraData();
      // The bundle under the extra-data key is the one register attached as fragment arguments;
      // the code assumes the bundle and its "RegisterData" array are present.
      Bundle bundle4 = intent.getBundleExtra(key_extra);
      String[] data3 = bundle4.getStringArray("RegisterData");
      // The indices follow the order register builds: user, password, nickname, phone, email;
      // changing one side means changing every reader.
      final String user = data3[0];
      final String password = data3[1];
      final String nickname = data3[2];
      final String Phone = data3[3];
      final String Email = data3[4];
      boolean chinese = VellezaConfig.getVariableDOMAIN().contains("http://watch.example");
      mApiExecutor.executeWithRetrofit(Api.R_registerUser_V1, new ApiAction() {
        @Override
        public Call request(String url, Class classType, HttpCallback callback) {

          // The body wraps the fields in a "P" object and sends the SMS code as Tel_Code; the
          // email branch sends Email and Email_Code instead.
          JSONObject json = new JSONObject();
          try {
            JSONObject p = new JSONObject();
            p.put("_id", user);
            p.put("TelMo", Phone);
            p.put("Address", "深圳");
            p.put("Pwd", password);
            p.put("NickName", nickname);
            p.put("Tel_Code", _code2);
            json.put("P", p);
          } catch (JSONException e) {
            e.printStackTrace();
          }
          String result ="";
          result = json.toString();
          // With parsing off, rv.result holds the plain reply text, which response below casts to
          // String.
          callback.setResultParseSetting(false, String.class);//暂不解析原始数据
          return mNetHelper.invoke(url, false, result, classType, callback);
        }

        @Override
        public void onError(Throwable t) {
          super.onError(t);

        }

        @Override
        public void response(ReturnValue rv) {
          if (rv.isSuccess) {
            String rr = (String) rv.result;

            Log.w("R_registerUser_V1", rv.result);
            // The reply is comma separated with the status first; for example "0,…" is success and
            // "2,…" maps to the user-name-exists message.
            String[] result = rr.split(",");

            if (result[0].equals("0")) {
              // The login name and password are handed back through setResult before finish, so
              // whoever started this activity for a result can read them.
              Intent data2 = new Intent(context, LoginActivity.class);
              data2.putExtra("LoginName", user);
              data2.putExtra("PassWord", password);
              setResult(Activity.RESULT_OK, data2);
              ToastUtil.showToastCenter(context, R.string.register_successed);
              finish();
            } else {
              String reason = "";
              // Codes "6" and "8" share one message; "19" has a literal message only in this phone
              // branch, so the email branch shows the generic failure for it.
              switch (result[0]) {
                case "1":
                  reason = getString(R.string.tips_invalid_username);
                  break;
                case "2":
                  reason = getString(R.string.tips_username_existed);
                  break;
                case "3":
                  reason = getString(R.string.tips_invalid_phone);
                  break;
                case "4":
                  reason = getString(R.string.tips_invalid_address);
                  break;
                case "5":
                  reason = getString(R.string.tips_invalid_password);
                  break;
                case "6":
                  reason = getString(R.string.tips_invalid_email_verification_code);
                  break;
                case "7":
                  reason = getString(R.string.tips_invalid_email_address);
                  break;
                case "8":
                  reason = getString(R.string.tips_invalid_email_verification_code);
                  break;
                case "9":
                  reason = getString(R.string.tips_register_email_code_timeout);
                  break;
                case "19":
                  reason = "验证码超时，请稍后再试！";
                  break;
              }
              // Any status without a case, for example "12", leaves reason empty and falls back to
              // the generic failure text.
              if (TextUtils.isEmpty(reason)) {
                reason = getString(R.string.tips_register_failed);
              }
              ToastUtil.showToastCenter(context, reason, Toast.LENGTH_LONG);
            }
          }
        }
      });
    } else if (requestCode == BindRelationInvalidDialogFragment.getReqCode_Invalid_Email() && resultCode == Activity.RESULT_OK&& data != null) {
      //邮件注册验证
      String key_InvalidCode = BindRelationInvalidDialogFragment.getKey_InvalidCode();
      // The email branch reads the same extras as the phone branch, but under the email request
      // code.
      String _code_ = data.getStringExtra(key_InvalidCode);
      final String _code_2 = _code_;
      final Intent intent = data;
      String key_extra = BindRelationInvalidDialogFragment.getKey_ExtraData();
      Bundle bundle = intent.getBundleExtra(key_extra);
      // Same index order as the phone branch; Email at index 4 is the address the code was sent
      // to.
      String[] data3 = bundle.getStringArray("RegisterData");
      final String user = data3[0];
      final String password = data3[1];
      final String nickname = data3[2];
      final String Phone = data3[3];
      final String Email = data3[4];


      mApiExecutor.executeWithRetrofit(Api.R_registerUser_V1, new ApiAction() {
        @Override
        public Call request(String url, Class classType, HttpCallback callback) {

          JSONObject json = new JSONObject();
          try {
            JSONObject p = new JSONObject();
            p.put("_id", user);
            p.put("TelMo", Phone);
            p.put("Address", "深圳");
            p.put("Pwd", password);
            p.put("NickName", nickname);
            // Email registration sends the address and its code under Email and Email_Code in
            // place of Tel_Code.
            p.put("Email", Email);
            p.put("Email_Code", _code_2);
            json.put("P", p);
          } catch (JSONException e) {
            e.printStackTrace();
          }
          String result = "";
          result = json.toString();
          callback.setResultParseSetting(false, String.class);//暂不解析原始数据
          return mNetHelper.invoke(url, false, result, classType, callback);
        }

        @Override
        public void onError(Throwable t) {
          super.onError(t);
        }

        @Override
        public void response(ReturnValue rv) {
          if (rv.isSuccess) {
            final String rr = (String) rv.result;

            Log.w("R_registerUser_V1", rv.result);
            // The status is taken from the first comma field; when rv.isSuccess is false, this
            // branch shows no message at all.
            String[] result = rr.split(",");

            if (result[0].equals("0")) {
              Intent data2 = new Intent(context, LoginActivity.class);
              data2.putExtra("LoginName", user);
              data2.putExtra("PassWord", password);
              setResult(Activity.RESULT_OK, data2);
              ToastUtil.showToastCenter(context, R.string.register_successed);
              finish();
            } else {
              String reason = "";
              // Unlike the phone branch, there is no "19" case here, so that status gets the
              // generic failure text.
              switch (result[0]) {
                case "1":
                  reason = getString(R.string.tips_invalid_username);
                  break;
                case "2":
                  reason = getString(R.string.tips_username_existed);
                  break;
                case "3":
                  reason = getString(R.string.tips_invalid_phone);
                  break;
                case "4":
                  reason = getString(R.string.tips_invalid_address);
                  break;
                case "5":
                  reason = getString(R.string.tips_invalid_password);
                  break;
                case "6":
                  reason = getString(R.string.tips_invalid_email_verification_code);
                  break;
                case "7":
                  reason = getString(R.string.tips_invalid_email_address);
                  break;
                case "8":
                  reason = getString(R.string.tips_invalid_email_verification_code);
                  break;
                case "9":
                  reason = getString(R.string.tips_register_email_code_timeout);
                  break;
              }
              if (TextUtils.isEmpty(reason)) {
                reason = getString(R.string.tips_register_failed);
              }
              ToastUtil.showToastCenter(context, reason, Toast.LENGTH_LONG);
            }
          }
        }
      });
    }


  }

  /**
   * Validates the form in a fixed order and stops at the first failure, showing one toast. The
   * order is: user name, email present, email format, password present, password length of 6 to 20
   * after trimming, confirmation match, nickname, phone present, and phone of six or more digits.
   * The view is the register button when this is called from the keyboard action.
   */
  public void register(final View view) {
    final String user = et_user.getText().toString().trim();
    final String password = et_password.getText().toString().trim();
    final String nickname = et_nickname.getText().toString().trim();
    // The phone number is unformatted before the empty and digit checks, so separators added by
    // the watcher do not fail the digit rule.
    final String Phone = MobileTextWatcher.getOriginalMobileTextWatcher(et_phone.getText().toString().trim());
    final String Email = et_email.getText().toString().trim();
    String confirm_password = et_confirm_password.getText().toString().trim();

    if (TextUtils.isEmpty(user)) {
      ToastUtil.showToastCenter(context, String.format(getString(R.string.tips_not_be_null), getString(R.string.user_name)));
      return;
    }
    if (TextUtils.isEmpty(Email)) {
      ToastUtil.showToastCenter(context, String.format(getString(R.string.tips_not_be_null), getString(R.string.email)));
      return;
    }
    if (!Email.matches("^\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")) {
      ToastUtil.showToastCenter(context,getString(R.string.tips_invalid_email));
      return;
    }
    if (TextUtils.isEmpty(password)) {
      ToastUtil.showToastCenter(context, String.format(getString(R.string.tips_not_be_null), getString(R.string.password)));
      return;
    }
    // The limit is checked on the trimmed text and is inclusive: 6 and 20 characters pass, 5 and
    // 21 fail.
    if (password.length() < 6 || password.length() > 20) {
      ToastUtil.showToastCenter(context, R.string.tips_input_password_limit);
      return;
    }
    // Both values are trimmed, so a confirmation that differs only by leading or trailing spaces
    // still matches.
    if (!password.equals(confirm_password)) {
      ToastUtil.showToastCenter(context, R.string.tips_two_password_not_match);
      return;
    }
    if (TextUtils.isEmpty(nickname)) {
      ToastUtil.showToastCenter(context, String.format(getString(R.string.tips_not_be_null), getString(R.string.nickname)));
      return;
    }

    if (TextUtils.isEmpty(Phone)) {
      ToastUtil.showToastCenter(context, String.format(getString(R.string.tips_not_be_null), getString(R.string.phone_num)));
      return;

    }

    // Only digits, at least six: "123456" passes, while "12345" or "12a456" fails.
    if (!Phone.matches("[0-9]{6,}")) {
      ToastUtil.showToastCenter(context, R.string.tips_invalid_phone_format);
      return;
    }

    {
      // If the view carries a lock that reports locked, the tap is dropped without a message; a
      // view with no lock goes ahead.
      RequestLock lock = RequestLock.getRequestLock(view);
      if (lock != null && lock.locked()) {
        return;
      }
    }
    // The server choice decides both the fragment subclass and the request code, and that request
    // code later selects the matching branch in onActivityResult.
    boolean chinese = VellezaConfig.isChineseServer();
    if (chinese) {

      final MyBindRelationInvalidMessageDialogFragment dialogFragment = new MyBindRelationInvalidMessageDialogFragment();
      Bundle bundle = new Bundle();
      // This array is the only carrier of the form values into the fragments and back to
      // onActivityResult, so its order is a contract.
      bundle.putStringArray("RegisterData", new String[]{user, password, nickname, Phone, Email});
      dialogFragment.setArguments(bundle);

      // onGetInvalidCode sends the SMS request first; the entry dialog with the phone request code
      // opens only if that send succeeds.
      dialogFragment.onGetInvalidCode(view, new Function0<Unit>() {
        @Override
        public Unit invoke() {
          BindRelationInvalidDialogFragment.showInvalidDialog(context, BindRelationInvalidDialogFragment.getReqCode_Invalid_Phone(), null, getString(R.string.verification_code), String.format(getString(R.string.tips_send_verification_code_to_phone), Phone), getString(R.string.get), getString(R.string.register), dialogFragment);
          return null;
        }
      });


    } else {
      final MyBindRelationInvalidDialogFragment dialogFragment = new MyBindRelationInvalidDialogFragment();
      Bundle bundle = new Bundle();
      bundle.putStringArray("RegisterData", new String[]{user, password, nickname, Phone, Email});
      dialogFragment.setArguments(bundle);

      // The email counterpart opens its dialog under the email request code, so the result goes to
      // the email branch.
      dialogFragment.onGetInvalidCode(view, new Function0<Unit>() {
        @Override
        public Unit invoke() {
          BindRelationInvalidDialogFragment.showInvalidDialog(context, BindRelationInvalidDialogFragment.getReqCode_Invalid_Email(), null, getString(R.string.verification_code), String.format(getString(R.string.tips_send_verification_code_to_email), Email), getString(R.string.get), getString(R.string.register), dialogFragment);
          return null;
        }
      });

    }
  }

  /**
   * Requests an email verification code for the address at index 4 of its arguments; the
   * code-entry dialog is opened through the supplied action.
   */
  public static class MyBindRelationInvalidDialogFragment extends BindRelationInvalidDialogFragment {
    /**
     * Set in onGetInvalidCode rather than onCreate; the request callbacks rely on that call having
     * run first.
     */
    NetHelper mNetHelper;
    ApiExecutor mApiExecutor;
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

    }

    /**
     * Id 1 is treated as margin layout params and gets a one-pixel bottom margin; objects for
     * other ids are returned unchanged.
     */
    @Override
    public <T> T oemTarget(int id, T obj) {
      if (id == 1) {
        // 底部加一像素
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) obj;
        layoutParams.bottomMargin = 1;
      }
      return obj;
    }

    @Override
    public void onGetInvalidCode(final View view, final Function0<Unit> successAction) {
      // The executor is created on first use and reused by later calls on the same fragment
      // instance.
      if (mApiExecutor == null) {
        mApiExecutor = ApiExecutor.newInstance(view.getContext());
      }
      mNetHelper = NetHelper.getInstance();
      context = view.getContext();
      Bundle bundle = getArguments();
      // getArguments must already hold the "RegisterData" array; register sets it before calling
      // this method.
      String[] data3 = bundle.getStringArray("RegisterData");
      String Email = data3[4];
      // => 下行执行发送验证码动作！
      mApiExecutor.executeWithRetrofit(Api.R_VailEmail_V2, new ApiAction() {
        @Override
        public Call request(String url, @ApiService Class classType, HttpCallback callback) {
          // The reply stays a raw string, which isSuccessed and the failure message handling below
          // read as text.
          callback.setResultParseSetting(false, String.class);
          JSONObject allJson = new JSONObject();
          try {
            allJson.put("Email", Email);
            allJson.put("ext", "");
          } catch (JSONException e) {
            e.printStackTrace();
          }
          String allJsonStr = allJson.toString();
          return mNetHelper.invoke(url, false, allJsonStr, classType, callback);
        }

        @Override
        public boolean isSuccessed(Object res) {
          String str = res.toString();
          if (TextUtils.isEmpty(str)) {
            return false;
          }
          return str.charAt(0) == '0';
        }

        @Override
        public void onError(Throwable t) {
          // A transport error re-enables the view so the user can ask for a code again.
          view.setEnabled(true);
          ToastUtil.showToastCenter(context, R.string.tips_send_failed);
        }

        @Override
        public void response(ReturnValue rv) {
          // On success, the action runs first, opening the code-entry dialog, and then the sent
          // toast is shown.
          if (rv.isSuccess) {
            if (successAction != null) {
              successAction.invoke();
            }
            ToastUtil.showToastCenter(context, R.string.send_success);
          } else {
            view.setEnabled(true);
            Object res = rv.result;
            String msg = res == null ? "" : res.toString();
            // On failure, the first two characters of the reply, the status digit and the
            // separator, are dropped before display. For example, "1,bad mail" shows "bad mail". A
            // reply with nothing after them shows the generic failure message.
            if (msg.length() > 2) {
              ToastUtil.showToastCenter(context, msg.substring(2));
            } else {
              ToastUtil.showToastCenter(context, R.string.tips_send_failed);
            }
          }
        }
      });
    }
  }

  /**
   * Requests an SMS verification code for the phone number at index 3 of its arguments, using the
   * same call sequence as the email fragment.
   */
  public static class MyBindRelationInvalidMessageDialogFragment extends BindRelationInvalidDialogFragment {
    NetHelper mNetHelper;
    ApiExecutor mApiExecutor;
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

    }

    @Override
    public <T> T oemTarget(int id, T obj) {
      if (id == 1) {
        // 底部加一像素
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) obj;
        layoutParams.bottomMargin = 1;
      }
      return obj;
    }

    @Override
    public void onGetInvalidCode(final View view, final Function0<Unit> successAction) {
      // As in the email fragment, one executor per fragment instance is reused across calls.
      if (mApiExecutor == null) {
        mApiExecutor = ApiExecutor.newInstance(view.getContext());
      }
      mNetHelper = NetHelper.getInstance();
      context = view.getContext();
      Bundle bundle = getArguments();
      String[] data3 = bundle.getStringArray("RegisterData");
      final String tel = data3[3];
      // 先获取验证码短信，然后注册用户！！！
      // => 下行执行发送验证码动作！
      mApiExecutor.executeWithRetrofit(Api.R_VailTel_V2, new ApiAction() {
        @Override
        public Call request(String url, @ApiService Class classType, HttpCallback callback) {
          callback.setResultParseSetting(false, String.class);
          JSONObject jsonObject = new JSONObject();
          try {
            // Each key is new to this object, so accumulate stores a plain value here, just as put
            // would.
            jsonObject.accumulate("CountryCode", "86");
            jsonObject.accumulate("Tel", tel);
            jsonObject.accumulate("SignName", "城市漫步");
            jsonObject.accumulate("TemplateCode", "SMS_152212092");
          } catch (JSONException e) {
            e.printStackTrace();
          }
          return mNetHelper.invoke(url, false, jsonObject.toString(), classType, callback);
        }

        @Override
        public boolean isSuccessed(Object res) {
          String str = res.toString();
          if (TextUtils.isEmpty(str)) {
            return false;
          }
          JSONObject jsonObject;
          try {
            jsonObject = new JSONObject(str);
            return TextUtils.equals(jsonObject.optString("Code", ""), "OK");
          } catch (JSONException e) {
            e.printStackTrace();
          }
          return false;

        }

        @Override
        public void onError(Throwable t) {
          // A transport error re-enables the view and shows the generic send failure.
          view.setEnabled(true);
          ToastUtil.showToastCenter(context, R.string.tips_send_failed);
        }

        @Override
        public void response(ReturnValue rv) {
          if (rv.isSuccess) {
            if (successAction != null) {
              successAction.invoke();
            }
            ToastUtil.showToastCenter(context, R.string.send_success);
          } else {
            // Unlike the email fragment, a rejected SMS request always shows the generic failure
            // and never the server's text.
            view.setEnabled(true);
            ToastUtil.showToastCenter(context, R.string.tips_send_failed);
          }
        }
      });
    }
  }


}
