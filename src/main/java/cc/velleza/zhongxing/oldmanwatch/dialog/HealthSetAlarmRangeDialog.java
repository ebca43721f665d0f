/*
 * Dialog for editing three low-to-high ranges: heart rate and the two ranges the config names
 * Blood_SS_Range and Blood_SZ_Range. The six fields are pre-filled from the config's "low-high"
 * strings. On setting, each pair is checked in turn, and the six trimmed strings go to the
 * callback. Builder.create sets the layout, then findView binds the views before initView fills
 * them and wires the buttons. show gives the window a fixed size.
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
import cc.velleza.zhongxing.oldmanwatch.entity.SHX4GConfig;
import cc.velleza.zhongxing.oldmanwatch.utils.DrawableStyleUtils;
import cc.velleza.zhongxing.oldmanwatch.utils.ScreenUtils;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;

public class HealthSetAlarmRangeDialog extends Dialog {

    private HealthSetAlarmRangeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        super.show();
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams p = window.getAttributes();
            // The width is the screen width minus 100 pixels, so a 1080-pixel screen gives 980.
            // The height is fixed at 300dp converted by dp2px, and the dialog is centred.
            p.width = ScreenUtils.getScreenWidth(this.getContext()) - 100; //设置对话框宽
            p.height = ScreenUtils.dp2px(300); //设置对话框高
            p.x = ScreenUtils.dp2px(0); // 新位置X坐标
            p.y = ScreenUtils.dp2px(0); // 新位置Y坐标
            p.gravity = Gravity.CENTER;
            window.setAttributes(p);
        }
    }

    public interface Callback {
        void onSetting(String rmax, String rmin, String kmax, String kmin, String tmax, String tmin);
    }

    public static class Builder {
        private Context context;
        private LinearLayout layout;
        private TextView cancelT;
        private TextView settingT;
        private Callback callback;
        private EditText heartRateLEt;
        private EditText heartRateHEt;
        private EditText ssyLEt;
        private EditText ssyHEt;
        private EditText szyLEt;
        private EditText szyHEt;
        /**
         * May be null, in which case every field starts empty.
         */
        private SHX4GConfig config;

        public Builder(Context context, SHX4GConfig config) {
            this.context = context;
            this.config = config;
        }

        private void findView(HealthSetAlarmRangeDialog dialog) {
            layout = (LinearLayout) dialog.findViewById(R.id.dialog_ll);
            cancelT = (TextView) dialog.findViewById(R.id.cancel_t);
            settingT = (TextView) dialog.findViewById(R.id.setting_t);
            heartRateLEt = (EditText) dialog.findViewById(R.id.heart_rate_l_et);
            heartRateHEt = (EditText) dialog.findViewById(R.id.heart_rate_h_et);
            ssyLEt = (EditText) dialog.findViewById(R.id.ssy_l_et);
            ssyHEt = (EditText) dialog.findViewById(R.id.ssy_h_et);
            szyLEt = (EditText) dialog.findViewById(R.id.szy_l_et);
            szyHEt = (EditText) dialog.findViewById(R.id.szy_h_et);
        }

        private void initView(final HealthSetAlarmRangeDialog dialog) {
            layout.setBackground(DrawableStyleUtils.crean().angleBorderStyle(new DrawableStyleUtils.Bundle().setAngle(20).setFillStringColor("#F7F7F7").setStoreWidth(1).setStoreIntColor(R.color.transparent)));

            if(config!=null) {
                String heartRange = config.getHeartRange();
                String bloodSSRange = config.getBlood_SS_Range();
                String bloodSZRange = config.getBlood_SZ_Range();

                if (!TextUtils.isEmpty(heartRange)) {
                    // A value of "60-100" splits into "60" for the low field and "100" for the
                    // high field. A value without a hyphen, or with extra hyphens, gives a length
                    // other than 2 and leaves both fields untouched. String.split drops trailing
                    // empty pieces, so "60-" gives length 1 and is skipped too.
                    String[] split = heartRange.split("-");
                    if (split.length == 2) {
                        heartRateLEt.setText(split[0]);
                        heartRateHEt.setText(split[1]);
                    }
                }

                if (!TextUtils.isEmpty(bloodSSRange)) {
                    String[] split = bloodSSRange.split("-");
                    if (split.length == 2) {
                        ssyLEt.setText(split[0]);
                        ssyHEt.setText(split[1]);
                    }
                }

                if (!TextUtils.isEmpty(bloodSZRange)) {
                    String[] split = bloodSZRange.split("-");
                    if (split.length == 2) {
                        szyLEt.setText(split[0]);
                        szyHEt.setText(split[1]);
                    }
                }

            }


            cancelT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            settingT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed here, before any of the checks below run, whatever
                    // their outcome.
                    dialog.dismiss();

                    // The names ending in max hold the low-end fields and those ending in min hold
                    // the high-end fields. The callback receives them in that order, low then
                    // high, for heart rate, Blood_SS and Blood_SZ.
                    String rmaxStr = heartRateLEt.getText().toString().trim();
                    String rminStr = heartRateHEt.getText().toString().trim();
                    String kmaxStr = ssyLEt.getText().toString().trim();
                    String kminStr = ssyHEt.getText().toString().trim();
                    String tmaxStr = szyLEt.getText().toString().trim();
                    String tminStr = szyHEt.getText().toString().trim();

                    // An empty field or a low end above the high end gives the range's message.
                    if (TextUtils.isEmpty(rmaxStr) || TextUtils.isEmpty(rminStr) || Integer.parseInt(rmaxStr) > Integer.parseInt(rminStr)) {
                        ToastUtil.show(context, context.getResources().getString(R.string.please_input_right_heart_rate_range));
                        return;
                    }

                    // With a low of "140" and a high of "90", 140 > 90, so this range's toast is
                    // shown. Equal ends pass, because only a strictly greater low end fails.
                    if (TextUtils.isEmpty(kmaxStr) || TextUtils.isEmpty(kminStr) || Integer.parseInt(kmaxStr) > Integer.parseInt(kminStr)) {
                        ToastUtil.show(context, context.getResources().getString(R.string.please_input_right_ssy_range));
                        return;
                    }

                    // The ranges are checked in order, and each failure returns at once, so at
                    // most one toast appears per click.
                    if (TextUtils.isEmpty(tmaxStr) || TextUtils.isEmpty(tminStr) || Integer.parseInt(tmaxStr) > Integer.parseInt(tminStr)) {
                        ToastUtil.show(context, context.getResources().getString(R.string.please_input_right_szy_range));
                        return;
                    }

                    // The values are passed on as the trimmed strings the user typed, not as
                    // parsed integers. Without a callback the click only dismisses.
                    if (callback != null) {
                        callback.onSetting(rmaxStr, rminStr, kmaxStr, kminStr, tmaxStr, tminStr);
                    }

                }
            });


        }

        /**
         * Read when setting is clicked, so it may be set before or after create. Returns this for
         * chaining.
         */
        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public HealthSetAlarmRangeDialog create() {
            HealthSetAlarmRangeDialog dialog = new HealthSetAlarmRangeDialog(context, R.style.ActionSheetDialogStyle);
            dialog.setContentView(R.layout.health_set_alarm_range_dialog);
            // Touching outside does not cancel the dialog; only the two buttons dismiss it.
            dialog.setCanceledOnTouchOutside(false);

            findView(dialog);
            initView(dialog);

            return dialog;
        }

    }
}
