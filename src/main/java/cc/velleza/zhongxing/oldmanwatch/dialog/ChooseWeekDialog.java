/*
 * Builds a dialog that lists the seven week days for selection and reports the choice through a
 * callback. create sets the layout, then findView binds the views, and initView attaches the
 * adapter, loads seven day entries and wires both buttons. findView must run first because
 * initView uses the fields it sets. On confirm the dialog closes and the callback gets three
 * things: the adapter's checked items, a repeat string that WeekUtils builds from the full list,
 * and the adapter's result string. show resizes the window after it appears.
 */
package cc.velleza.zhongxing.oldmanwatch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.adapter.ChooseWeekDayListAdapter;
import cc.velleza.zhongxing.oldmanwatch.bean.WeekDayBean;
import cc.velleza.zhongxing.oldmanwatch.utils.DrawableStyleUtils;
import cc.velleza.zhongxing.oldmanwatch.utils.ScreenUtils;
import cc.velleza.zhongxing.oldmanwatch.utils.WeekUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseWeekDialog extends Dialog {

    /**
     * Private, so instances come only from Builder.create, which applies the layout and listeners.
     */
    private ChooseWeekDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        // The attributes are changed after super.show, once the window exists. The width is the
        // screen width minus 30 pixels, so a 1080-pixel screen gives 1050. The height follows the
        // content and the dialog is centred.
        super.show();
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = ScreenUtils.getScreenWidth(this.getContext()) - 30; //设置对话框宽
            p.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度自适应
            p.x = ScreenUtils.dp2px(0); // 新位置X坐标
            p.y = ScreenUtils.dp2px(0); // 新位置Y坐标
            p.gravity = Gravity.CENTER;
            window.setAttributes(p);
        }
    }

    public interface Callback {
        void onChoose(List<WeekDayBean> checkData, String repeatWeekStr, String showWeekStr);
    }

    /**
     * Holds the bound views, the day list and the adapter for the click handlers to read after
     * create returns.
     */
    public static class Builder {
        private Context context;
        private LinearLayout layout;
        private RecyclerView listV;
        private TextView cancelT;
        private TextView confirmT;
        private Callback callback;
        private List<WeekDayBean> weekDayBeanList = new ArrayList<>();
        private ChooseWeekDayListAdapter listAdapter;

        public Builder(Context context) {
            this.context = context;
        }

        private void findView(ChooseWeekDialog dialog) {
            layout = (LinearLayout) dialog.findViewById(R.id.dialog_ll);
            listV = (RecyclerView) dialog.findViewById(R.id.list_v);
            cancelT = (TextView) dialog.findViewById(R.id.cancel_t);
            confirmT = (TextView) dialog.findViewById(R.id.confirm_t);
        }

        private void initView(final ChooseWeekDialog dialog) {
            // The adapter is created and attached only while listAdapter is null. It starts with
            // an empty list, and initData fills it right after.
            if (listAdapter == null) {
                listAdapter = new ChooseWeekDayListAdapter(new ArrayList<>(), context);
                listV.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                listV.setAdapter(listAdapter);
            }

            initData();
            layout.setBackground(DrawableStyleUtils.crean().angleBorderStyle(new DrawableStyleUtils.Bundle().setAngle(20).setFillStringColor("#F7F7F7").setStoreWidth(1).setStoreIntColor(R.color.transparent)));

            cancelT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            confirmT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog closes first, but the adapter still holds the selection, so the
                    // callback reads it afterwards. When no callback was set, nothing is reported.
                    dialog.dismiss();

                    if (listAdapter != null) {
                        List<WeekDayBean> checkData = listAdapter.getCheckData();
                        if (callback != null) {
                            callback.onChoose(checkData, WeekUtils.getRepeatWeek(listAdapter.getList(), context), listAdapter.getResultStr());
                        }
                    }
                }
            });
        }

        /**
         * Clears the list and rebuilds it with exactly seven entries, day indices 0 to 6, each
         * with state 0. It then passes the list to the adapter if one exists, so repeated calls
         * never add duplicates.
         */
        private void initData() {

            weekDayBeanList.clear();

            for (int i = 0; i < 7; i++) {
                WeekDayBean bean = new WeekDayBean();
                bean.setState(0);
                bean.setDayIndex(i);
                weekDayBeanList.add(bean);
            }

            if (listAdapter != null) {
                listAdapter.update(weekDayBeanList);
            }
        }

        /**
         * The callback is read when confirm is clicked, not during create, so it can be set before
         * or after create. Returns this for chaining.
         */
        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public ChooseWeekDialog create() {
            ChooseWeekDialog dialog = new ChooseWeekDialog(context, R.style.ActionSheetDialogStyle);
            dialog.setContentView(R.layout.choose_week_dialog);
            // Touching outside does not cancel this dialog; the cancel and confirm handlers below
            // dismiss it.
            dialog.setCanceledOnTouchOutside(false);

            findView(dialog);
            initView(dialog);

            return dialog;
        }

    }
}
