/*
 * Dialog that collects a Wi-Fi name and password and passes them to a callback. Builder.create
 * sets the layout, binds views in findView and then wires the buttons in initView. Setting
 * requires both trimmed fields to be non-empty. If one is empty, a toast for the first empty field
 * shows and the dialog stays open. Otherwise the callback runs and the dialog is dismissed. show
 * sets the window width and centres it.
 */
package cc.velleza.zhongxing.oldmanwatch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.utils.ScreenUtils;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;

public class WatchWifiSettingDialog extends Dialog {

    private WatchWifiSettingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        super.show();
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams p = window.getAttributes();
            // The width is the screen width minus 80dp. If dp2px(80) returns 240, a 1080-pixel
            // screen gives an 840-pixel dialog. The height follows the content.
            p.width = ScreenUtils.getScreenWidth(this.getContext()) - ScreenUtils.dp2px(80); //设置对话框宽
            p.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度自适应
            p.gravity = Gravity.CENTER;
            p.x = ScreenUtils.dp2px(0); // 新位置X坐标
            p.y = ScreenUtils.dp2px(0); // 新位置Y坐标
            window.setAttributes(p);
        }
    }

    public interface Callback {
        void onClickSetting(String name, String password);
    }

    public static class Builder {
        private Context context;
        private LinearLayout dialogLl;
        private TextView cancelT;
        private TextView settingT;
        private EditText nameEt;
        private EditText passwordEt;
        private Callback callback;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Read when setting is clicked, so it may be set before or after create. Returns this for
         * chaining.
         */
        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }


        public WatchWifiSettingDialog create() {
            WatchWifiSettingDialog dialog = new WatchWifiSettingDialog(context, R.style.ActionSheetDialogStyle);
            dialog.setContentView(R.layout.watch_wifi_setting_dialog_layout);
            // Touching outside does not cancel the dialog.
            dialog.setCanceledOnTouchOutside(false);

            findView(dialog);
            initView(dialog);

            return dialog;
        }


        private void findView(WatchWifiSettingDialog dialog) {
            dialogLl = (LinearLayout) dialog.findViewById(R.id.dialog_ll);
            cancelT = (TextView) dialog.findViewById(R.id.cancel_t);
            settingT = (TextView) dialog.findViewById(R.id.setting_t);
            nameEt = (EditText) dialog.findViewById(R.id.name_et);
            passwordEt = (EditText) dialog.findViewById(R.id.password_et);
        }

        private void initView(final WatchWifiSettingDialog dialog) {
            // A listener is attached only when the layout has that view; if the view is missing,
            // the button gets no handler.
            if (cancelT != null) {
                cancelT.setOnClickListener((View v) -> {
                    dialog.dismiss();
                });
            }

            if (settingT != null) {
                settingT.setOnClickListener((View v) -> {
                    // Both values are trimmed, so whitespace-only input counts as empty, and the
                    // callback never receives leading or trailing spaces.
                    String name = nameEt.getText().toString().trim();
                    String password = passwordEt.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        ToastUtil.show(context, context.getResources().getString(R.string.please_input_wifi_name));
                        return;
                    }

                    if (TextUtils.isEmpty(password)) {
                        ToastUtil.show(context, context.getResources().getString(R.string.please_input_wifi_password));
                        return;
                    }

                    // The callback runs before dismiss. Without a callback, a valid click just
                    // closes the dialog.
                    if (callback != null) {
                        callback.onClickSetting(name, password);
                    }

                    dialog.dismiss();

                });
            }

        }

    }
}
