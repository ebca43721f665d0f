/*
 * Shows a full-width dialog at the bottom of the screen with a single wheel of choices. Builder
 * collects a Params object, and create() does the rest: it inflates the picker layout, fills the
 * title, unit and wheel data, and wires the finish view to dismiss and report the wheel's current
 * position. It then stores the wheel in Params before handing Params to the dialog. setSelection
 * on the dialog reads that Params, so it works only on dialogs made by create().
 */
package cc.velleza.zhongxing.oldmanwatch.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择Dialog
 */
public class DataPickerDialog extends Dialog {

    /**
     * Set only by Builder.create(); dialogs built straight from a constructor leave it null.
     */
    private Params params;

    public DataPickerDialog(Context context) {
        super(context);
    }

    public DataPickerDialog(Context context, int theme) {
        super(context, theme);
    }

    protected DataPickerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void setParams(Params params) {
        this.params = params;
    }

    /**
     * Matches the string with indexOf (equals); a value not in the list leaves the selection
     * unchanged.
     */
    public void setSelection(String str) {
        if (params.dataList.size() > 0) {
            int index = params.dataList.indexOf(str);
            if (index >= 0) {
                params.initSelection = index;
                params.loopData.setSelectedItemPosition(params.initSelection);
            }
        }
    }

    public static final class Params {
        /**
         * The Builder copies the caller's list into this one, so later edits to the caller's list
         * are not seen.
         */
        private final List dataList = new ArrayList();
        private OnDataSelectedListener callback;
        private String title;
        private String unit;
        /**
         * Position selected when the dialog opens; it is passed to the wheel without a range
         * check.
         */
        private int initSelection;
        public boolean shadow = true;
        public boolean canCancel = true;
        /**
         * A value below 0 leaves the unit label's layout margin unchanged.
         */
        public int unitMargin = -1;
        /**
         * Set at the end of create() and read when finish is tapped and by setSelection.
         */
        public WheelPicker loopData;
    }


    public static class Builder {
        public Params params;
        private final Context context;

        public Builder(Context context) {
            this.context = context;
            params = new Params();
        }

        public Builder setData(List list) {
            params.dataList.clear();
            params.dataList.addAll(list);
            return this;
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setUnit(String unit) {
            params.unit = unit;
            return this;
        }

        public Builder setSelection(int index) {
            params.initSelection = index;
            return this;
        }

        public Builder setOnDataSelectedListener(OnDataSelectedListener listener) {
            params.callback = listener;
            return this;
        }

        public DataPickerDialog create() {
            // The shadow flag chooses between the two dialog themes.
            final DataPickerDialog dialog = new DataPickerDialog(context, params.shadow ? R.style.Theme_Light_NoTitle_Dialog : R.style.Theme_Light_NoTitle_NoShadow_Dialog);
            View content = LayoutInflater.from(context).inflate(R.layout.layout_picker_data, null);
            if (!TextUtils.isEmpty(params.title)) {
                TextView txDataName = (TextView) content.findViewById(R.id.tx_title);
                txDataName.setText(params.title);
            }

            if (!TextUtils.isEmpty(params.unit)) {
                TextView txUnit = (TextView) content.findViewById(R.id.tx_unit);
                txUnit.setText(params.unit);
                // The margin is applied only when a unit text is also set.
                if (params.unitMargin >= 0) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) txUnit.getLayoutParams();
                    layoutParams.leftMargin = params.unitMargin;
                }
            }

            WheelPicker loopData = (WheelPicker) content.findViewById(R.id.loop_data);
            loopData.setData(params.dataList);

            // The initial position is applied only when there is data.
            if (params.dataList.size() > 0) {
                loopData.setSelectedItemPosition(params.initSelection);
            }

            View finish = content.findViewById(R.id.tx_finish);

            finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Dismisses first, then reports the wheel's current position; a listener must
                    // have been set before finish is tapped.
                    params.callback.onDataSelected(params.loopData.getCurrentItemPosition());
                }
            });

            Window window = dialog.getWindow();
            // Clears the decor view's padding so the full-width layout reaches the screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.Animation_Bottom_Rising);

            dialog.setContentView(content);
            // canCancel controls both tapping outside and the back key.
            dialog.setCanceledOnTouchOutside(params.canCancel);
            dialog.setCancelable(params.canCancel);

            // Stored after the click handler is wired; the handler reads params.loopData only when
            // finish is tapped.
            params.loopData = loopData;
            dialog.setParams(params);

            return dialog;
        }
    }

    public interface OnDataSelectedListener {
        public void onDataSelected(int index);
    }
}
