/*
 * A popup that asks for a phone number and passes it to a callback on confirm. The constructor
 * inflates the content and wires both buttons, so the inflater must be non-null or the popup has
 * no content. show only displays the popup, centred, when its context and the parent's window are
 * still usable.
 */
package cc.velleza.zhongxing.oldmanwatch.popwindow;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowId;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;

public class InputEmergencyPhoneNumberPopWindow extends PopupWindow {

    private LayoutInflater layoutInflater;
    private Context context;
    private Button cancelBt;
    private Button confirmBt;
    private EditText inputNumberEt;//输入的紧急监听

    private Callback callback;

    private EditText phoneNumberEt;

    public InputEmergencyPhoneNumberPopWindow(Context context, LayoutInflater layoutInflater) {
        super(context);
        this.context = context;
        this.layoutInflater = layoutInflater;
        initView();
    }

    private void initView() {
        if (layoutInflater != null) {
            // A null root means the layout's own root attributes are not applied against a parent.
            // The inflated view becomes the popup's content.
            View popupWindowView = layoutInflater.inflate(R.layout.layout_input_emergncy_monitoring, null);
            this.setContentView(popupWindowView);
            cancelBt = popupWindowView.findViewById(R.id.cancel_bt);
            confirmBt = popupWindowView.findViewById(R.id.confirm_bt);
            phoneNumberEt =  popupWindowView.findViewById(R.id.phone_number_et);

            // Taps outside the popup do not dismiss it, so it closes only through one of its two
            // buttons.
            this.setOutsideTouchable(false);
            cancelBt.setOnClickListener(v -> dismiss());
            // The input is trimmed before the check, so a number of only spaces counts as empty.
            // In that case a toast is shown and the popup stays open. Otherwise the callback, if
            // one is set, receives the trimmed number and the popup closes.
            confirmBt.setOnClickListener(v -> {
                String inputNumber = phoneNumberEt.getText().toString().trim();
                if(TextUtils.isEmpty(inputNumber)) {
                    ToastUtil.show(context, "请输入您要监听的手机号码");
                }else {
                    if(callback!=null){
                        callback.onConfirm(inputNumber);
                    }
                    dismiss();
                }
            });
        }
    }

    public interface Callback {
        void onConfirm(String inputNumber);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Each early return skips showing silently. This happens when there is no context, when the
     * activity is finishing, or when the parent is not attached to a window and so has no
     * WindowId.
     */
    public void show(View parent) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        WindowId windowId = parent.getWindowId();
        if (windowId == null) {
            return;
        }
        this.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }


}
