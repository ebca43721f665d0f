/*
 * Shows a password-recovery screen and sends one of two recovery requests, chosen by
 * VellezaConfig.isChineseServer(). When that check is true, the user name and phone number fields
 * are shown and the send button posts an SMS recovery request. Otherwise only the email field is
 * shown and the button posts a lookup by login name. Both requests go through mApiExecutor with an
 * ApiAction: its request builds a single-quoted JSON-like body, and its response turns the server
 * reply into a message passed to showResultDialog.
 */
package cc.velleza.zhongxing.oldmanwatch.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cc.velleza.zhongxing.oldmanwatch.R
import cc.velleza.zhongxing.oldmanwatch.config.Api
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue
import cc.velleza.zhongxing.oldmanwatch.utils.HttpCallback
import cc.velleza.zhongxing.oldmanwatch.utils.JSONHelper
import cc.velleza.zhongxing.oldmanwatch.view.EditTextClearable
import cc.velleza.zhongxing.oldmanwatch.view.StatedButton
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call

class ForgetPasswordActivity : BaseActivity() {

    /**
     * Every outcome in both request flows ends here. A null title leaves the dialog untitled, and
     * the OK button only dismisses it.
     */
    val showResultDialog: (String?, CharSequence) -> Unit = { title, message ->
        val builder = AlertDialog.Builder(this@ForgetPasswordActivity)
        if (title != null) {
            builder.setTitle(title)
        }
        builder.setMessage(message)
                .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }.create().show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cancelCheckLoginTimeOut()//不检查登录
        setContentView(R.layout.activity_forget_password)

        findViewById<TextView>(R.id.tv_title)?.setText(R.string.forget_password)
        findViewById<View>(R.id.iv_back)?.visibility = View.INVISIBLE

        if (VellezaConfig.isChineseServer()) {
            findViewById<TextView>(R.id.tv_tips).text = String.format(getString(R.string.tips_forget_password),
                                                                      "v1.0.0")
        } else {
            findViewById<TextView>(R.id.tv_tips).text = String.format(getString(R.string.tips_forget_password),
                                                                      "v1.0.0")
        }

        // All three fields get clear behaviour before their visibility is set, so the hidden
        // fields are set up as well.
        findViewById<EditText>(R.id.et_email).also { EditTextClearable.addClearable(it) }
        findViewById<EditText>(R.id.et_user_name).also { EditTextClearable.addClearable(it) }
        findViewById<EditText>(R.id.et_phone_number).also { EditTextClearable.addClearable(it) }
        // The visible fields must match the click branch below: the phone path reads et_user_name
        // and et_phone_number, and the email path reads only et_email.
        if (VellezaConfig.isChineseServer()) {
            findViewById<EditText>(R.id.et_email).visibility = View.GONE
            findViewById<EditText>(R.id.et_user_name).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et_phone_number).visibility = View.VISIBLE
        } else {
            findViewById<EditText>(R.id.et_email).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et_user_name).visibility = View.GONE
            findViewById<EditText>(R.id.et_phone_number).visibility = View.GONE
        }
        // The server check runs again on each click rather than being cached from onCreate.
        findViewById<StatedButton>(R.id.btn_send).setOnClickListener {
            if (VellezaConfig.isChineseServer()) {
                findPasswordByPhone()
            } else {
                findPasswordByEmail()
            }
        }
    }

    /**
     * The input is trimmed, so an address made only of spaces counts as empty and gets a prompt
     * instead of a request.
     */
    private fun findPasswordByEmail() {
        findViewById<EditText>(R.id.et_email).let { editText ->
            val email = editText.text.toString().trim()
            if (email.isEmpty()) {
                showResultDialog(getString(R.string.tips), getString(R.string.tips_input_register_name))
            } else {
                mApiExecutor.executeWithRetrofit(Api.R_FindPwdByLoginName_V2, object : ApiAction<Any>(context) {
                    override fun request(api: String?, service: Class<*>?, callback: HttpCallback<*>?): Call<*> {
                        // The cast to String in response depends on the result arriving as a
                        // String under this setting.
                        callback?.setResultParseSetting(false, String::class.java)//为了兼容某些返回result直接是string而不是json
                        return mNetHelper.invoke(api, false, "{'_d':'${JSONHelper.escapeQuoted(email)}'}", service, callback)
                    }

                    override fun response(returnValue: ReturnValue) {
                        if (returnValue.isSuccess) {
                            val result = returnValue.result as String
                            // Only the first character of the reply picks the message. For
                            // example, "3" shows the email-sent message, "2" means no email is on
                            // record, "1" means the user name does not exist, and any other
                            // leading character shows the generic error.
                            when (result[0]) {
                                '3' -> {
                                    // The format argument is an empty string, so the placeholder
                                    // in tips_send_password_to_email is filled with nothing.
                                    showResultDialog(getString(R.string.tips),
                                                     String.format(getString(R.string.tips_send_password_to_email),
                                                                   ""))
                                }
                                '2' -> {
                                    showResultDialog(getString(R.string.tips), getString(R.string.tips_recver_password_no_existed_email))
                                }
                                '1' -> {
                                    showResultDialog(getString(R.string.tips), getString(R.string.tips_username_not_existed))
                                }
                                else -> {
                                    showResultDialog(getString(R.string.tips), getString(R.string.tips_error))
                                }
                            }
                        } else {
                            // A failed call shows the same generic error as an unknown reply code.
                            showResultDialog(getString(R.string.tips), getString(R.string.tips_error))
                        }
                    }
                })
            }
        }
    }

    /**
     * The user name is checked before the phone number, and the first blank one stops the whole
     * method, so one click shows at most one prompt.
     */
    private fun findPasswordByPhone() {
        findViewById<EditText>(R.id.et_user_name).let { editText ->
            val userName = editText.text.toString().trim()
            if (userName.isEmpty()) {
                showResultDialog(getString(R.string.tips), getString(R.string.tips_input_register_user_name))
                // let is inline, so this return leaves findPasswordByPhone itself, not just the
                // lambda.
                return
            }
            // This lambda's editText shadows the outer one, so from here on the name refers to the
            // phone field.
            findViewById<EditText>(R.id.et_phone_number).let { editText ->
                val phoneNumber = editText.text.toString().trim()
                if (phoneNumber.isEmpty()) {
                    showResultDialog(getString(R.string.tips), getString(R.string.tips_input_register_phone_number))
                    return
                }

                mApiExecutor.executeWithRetrofit(Api.R_SMS_FindPassword, object : ApiAction<Any>(context) {
                    override fun request(api: String?, service: Class<*>?, callback: HttpCallback<*>?): Call<*> {
                        callback?.setResultParseSetting(false,
                                                        String::class.java)//为了兼容某些返回result直接是string而不是json
                        // The country code is fixed at 86. The user name and phone number go into
                        // the body as typed, after trimming, with quotes and backslashes escaped.
                        return mNetHelper.invoke(api, false, "{'LoginName':'${JSONHelper.escapeQuoted(userName)}','CountryCode':'86', 'Tel':'${JSONHelper.escapeQuoted(phoneNumber)}', 'SignName':'儿童手表', 'TemplateCode':'SMS_208635486'}", service, callback)
                    }

                    override fun response(returnValue: ReturnValue) {
                        if (returnValue.isSuccess) {
                            // The result is typed Any, so it is turned into a string both for this
                            // empty check and for JSON parsing below.
                            if (TextUtils.isEmpty(returnValue.result.toString())) {
                                showResultDialog(getString(R.string.tips),
                                                 getString(R.string.tips_error))
                            } else {
                                try {
                                    val jo = JSONObject(returnValue.result.toString())
                                    val code = jo.optString("Code", "")
                                    // Only a Code of "OK" shows the success dialog; any other
                                    // Code is shown as an error.
                                    if (TextUtils.equals(code, "OK")) {
                                        // The trimmed phone number the user typed fills the
                                        // success message.
                                        showResultDialog(getString(R.string.tips), String.format(getString(R.string.tips_send_password_to_phone),phoneNumber))
                                    } else {
                                        showResultDialog(getString(R.string.tips), getString(R.string.tips_error))
                                    }
                                } catch (ex: JSONException) {
                                    ex.printStackTrace()
                                    showResultDialog(getString(R.string.tips),
                                                     returnValue.result.toString())
                                }
                            }
                        } else {
                            showResultDialog(getString(R.string.tips), getString(R.string.tips_error))
                        }
                    }
                })
            }
        }
    }

    /**
     * Left empty because onCreate does all view setup and listener wiring.
     */
    override fun initViews() {

    }

    override fun registerListeners() {

    }
}
