/*
 * Offers an account-removal flow: setup places a tappable text label at the bottom of a
 * BaseActivity's content area, and tapping it opens this dialog. The dialog keeps its confirm
 * button disabled until a password is typed and compares the input with the stored current user's
 * password. Only on a match does it send the logout request through ApiExecutor. The response text
 * then picks one of two modal alerts or a toast, and the success alert's button runs
 * VellezaConfig.Logout. The host must be a BaseActivity, since mActivity is cast to it in every
 * handler.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment

import cc.velleza.zhongxing.oldmanwatch.R
import cc.velleza.zhongxing.oldmanwatch.activity.BaseActivity
import cc.velleza.zhongxing.oldmanwatch.config.Api
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue
import cc.velleza.zhongxing.oldmanwatch.utils.ApiExecutor
import cc.velleza.zhongxing.oldmanwatch.utils.HttpCallback
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper
import cc.velleza.zhongxing.oldmanwatch.utils.ScreenUtils
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil
import cc.velleza.zhongxing.oldmanwatch.utils.JSONHelper

import kotlinx.android.synthetic.main.fragment_user_account_logout_dialog.*

import retrofit2.Call

class UserAccountLogoutDialogFragment : AppCompatDialogFragment() {


    /**
     * Assigned in onAttach, which runs before the view callbacks, so it is initialized whenever
     * the click and response handlers read it.
     */
    lateinit var mActivity: Activity
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Back presses and outside touches cannot close the dialog, so it closes only through the
        // cancel button or a server response.
        isCancelable = false
        return inflater.inflate(R.layout.fragment_user_account_logout_dialog, null)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the fragment is attached to a context that is not an
        // Activity.
        mActivity = context as Activity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val normalTextColor = ((4278224247)).toInt()
        val pressedTextColor = ((2566948215)).toInt()
        val disableTextColor = ((4289709506)).toInt()

        // A ColorStateList uses the first state set that matches, so the empty default set must
        // stay last. The negative state_enabled entry matches while the button is disabled.
        btn_unbind.setTextColor(ColorStateList(
                arrayOf(
                        intArrayOf(android.R.attr.state_pressed),
                        intArrayOf(-android.R.attr.state_enabled),
                        intArrayOf()
                ), intArrayOf(pressedTextColor, disableTextColor, normalTextColor)
        ))
        // Starts disabled because the input is empty at creation; the text watcher below enables
        // it.
        btn_unbind.isEnabled = false

        btn_cancel.setTextColor(ColorStateList(
                arrayOf(
                        intArrayOf(android.R.attr.state_pressed),
                        intArrayOf()
                ), intArrayOf(pressedTextColor, normalTextColor)
        ))

        et_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Enabled exactly when the input holds at least one character. For example, typing
                // "a" enables the button and deleting it disables the button again.
                btn_unbind.isEnabled = !(s == null || s.isEmpty())
            }
        })

        btn_cancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // One executor is created per view creation and shared by every click on the confirm
        // button.
        val mApiExecutor = ApiExecutor.newInstance(context)
        btn_unbind.setOnClickListener {
            val password = et_input.text.toString()
            val curUser = VellezaConfig.getCurUser()
            // The input is a non-null String, so it never equals null. When there is no current
            // user, the error branch runs, which means the else branch always has a non-null
            // curUser.
            if (password != curUser?.passWord) {
                ToastUtil.show(context, R.string.tips_password_error)
                (mActivity as BaseActivity).hideInputMethod(et_input)
            } else {
                // The request is built by the request override below, and its result is handled in
                // response.
                mApiExecutor.executeWithRetrofit(Api.R_loginOut_V2, object : ApiAction<Any>() {
                    override fun response(returnValue: ReturnValue?) {
                        // The dialog closes on every response, before the result is inspected.
                        // Follow-up dialogs and toasts therefore use mActivity rather than this
                        // fragment.
                        dismissAllowingStateLoss()
                        (mActivity as BaseActivity).hideInputMethod(et_input)
                        val result = returnValue?.result
                        if (result is String) {
                            // The result is matched by substring, so any server text containing
                            // this marker counts as success, and the success alert cannot be
                            // dismissed without pressing OK.
                            if (result.contains("操作完成")) {
                                val dialog = AlertDialog.Builder(mActivity as BaseActivity)
                                        .setPositiveButton(R.string.ok) { dialog, _ ->
                                            dialog.dismiss()
                                            VellezaConfig.Logout(mActivity as BaseActivity, null)
                                        }.setMessage(R.string.tips_data_operation_success).create()
                                dialog.setCanceledOnTouchOutside(false)
                                dialog.setCancelable(false)
                                dialog.show()
                            } else if (result.contains("有其他设备存在")) {
                                // When the second marker text appears, an alert shows the
                                // bound-devices failure message and does not log out.
                                val dialog = AlertDialog.Builder(mActivity as BaseActivity)
                                        .setPositiveButton(R.string.ok) { dialog, _ ->
                                            dialog.dismiss()
                                        }.setMessage(R.string.tips_logout_fail_because_bound_devices).create()
                                dialog.setCanceledOnTouchOutside(false)
                                dialog.setCancelable(false)
                                dialog.show()
                            } else {
                                // Any other String result is shown to the user as is.
                                ToastUtil.show(mActivity as BaseActivity, result)
                            }
                        } else {
                            // A null ReturnValue or a non-String result falls back to the generic
                            // failure message.
                            ToastUtil.show(mActivity as BaseActivity, R.string.tips_data_operation_fail)
                        }
                    }

                    override fun request(api: String?, service: Class<*>?, callback: HttpCallback<*>?): Call<*> {
                        // The String class given here corresponds to the String check in response.
                        callback!!.setResultParseSetting(false, String::class.java)
                        // The body is a single-quoted JSON-like literal, and the login name is
                        // passed through JSONHelper.escapeQuoted before being inserted.
                        return NetHelper.getInstance().invoke(Api.getApi(Api.R_loginOut_V2), false, "{'LoginName':'${JSONHelper.escapeQuoted(curUser.LoginName)}'}", service, callback)
                    }
                })
            }
        }
    }

    companion object {
        /**
         * JvmOverloads gives Java callers overloads that omit one or both color arguments.
         */
        @JvmStatic
        @JvmOverloads
        fun setup(activity: BaseActivity, @ColorInt normalTextColor: Int = ((4285705268)).toInt(), @ColorInt pressedTextColor: Int = ((2574429236)).toInt()) {

            // The label is added on top of the activity's existing content view. Each call adds
            // another label.
            val layout = activity.findViewById<FrameLayout>(android.R.id.content)
            val view = TextView(activity)
            view.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // Centered horizontally and pinned to the bottom edge, 16 dp above it.
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                bottomMargin = ScreenUtils.dip2px(view.context, 16)
            }
            val padding = ScreenUtils.dip2px(view.context, 8)
            // The bottom padding is half the others. For example, if the padding comes out at 24
            // px, the bottom padding is 12 px.
            view.setPadding(padding, padding, padding, padding / 2)
            view.setText(R.string.text_user_account_logout)
            view.textSize = 16f
            view.setTextColor(ColorStateList(
                    arrayOf(
                            intArrayOf(android.R.attr.state_pressed),
                            intArrayOf()
                    ), intArrayOf(pressedTextColor, normalTextColor)
            ))
            view.setOnClickListener {
                // Every tap creates and shows a new dialog instance with a null tag.
                UserAccountLogoutDialogFragment().show(activity.supportFragmentManager, null)
            }

            layout.addView(view)
        }
    }
}
