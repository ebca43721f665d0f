/*
 * Translucent dialog of a size chosen by the caller, holding two hour-and-minute wheels for a
 * start and an end time. The caller sets the initial times with setTime and registers an accept
 * listener. After accept, the caller reads the chosen values through the getters. Accept copies
 * the wheels into the four fields and rejects a start later than the end with a toast; otherwise
 * it calls the listener and dismisses. show fades the content in and slides the panel up, and
 * dismiss plays the reverse and closes the window when that animation ends.
 */
package cc.velleza.zhongxing.oldmanwatch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;
import cc.velleza.zhongxing.oldmanwatch.view.DateTimePicker;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class SettingCurriculumTimeDialog extends Dialog {
    private Context mContext;
    private int height;
    private int width;
    private View contentView;
    private String dialogName;
    private View dialog;
    /**
     * The panel's height and the distance it slides, set in onCreate to three-fifths of height. A
     * height of 1000 gives 600.
     */
    private int dialogTranslationY;
    private TextView dialog_name;
    private Button btn_accept;
    private Button btn_cancel;
    private View.OnClickListener mOnAcceptButtonClickListener;
    private int startH;
    private int startM;
    private int endH;
    private int endM;

    /**
     * onCreate reads these values to position the wheels, and it runs only once, on the first
     * show. Calls after that change only what the getters return, until accept overwrites them.
     */
    public void setTime(int startH, int startM, int endH, int endM) {
        this.startH = startH;
        this.startM = startM;
        this.endH = endH;
        this.endM = endM;
    }

    /**
     * Accept updates the four fields before it calls the listener, so the listener can read the
     * chosen times through these getters.
     */
    public int getStartH() {
        return startH;
    }

    public int getStartM() {
        return startM;
    }

    public int getEndH() {
        return endH;
    }

    public int getEndM() {
        return endM;
    }

    public void setOnAcceptButtonClickListener(View.OnClickListener onPicClick) {
        this.mOnAcceptButtonClickListener = onPicClick;
    }

    public SettingCurriculumTimeDialog(Context context, int width, int height, String dialogName) {
        super(context, android.R.style.Theme_Translucent);
        this.mContext = context;
        this.width = width;
        this.height = height;
        this.dialogName = dialogName;
    }

    /**
     * The byte casts hold values up to 127, which covers hours and minutes. Hour and minute also
     * serve as wheel item positions when the picker already exists.
     */
    private void setWheelView(DateTimePicker dtpker, int hour, int minu) {
        dtpker.setHour((byte) hour).setMin((byte) minu);
        if (!dtpker.isCreated()) {
            dtpker.create();
        } else {
            dtpker.hour.setSelectedItemPosition(hour);
            dtpker.min.setSelectedItemPosition(minu);
        }
    }

    private void initDateTimePicker(DateTimePicker dtpker) {
        dtpker.setShowDate(false);//不显示日期
        dtpker.hour.setSelectedItemTextColor(0xFF56708C);// 设置选择器选中项的颜色
        dtpker.hour.setItemTextColor(0xFFB9B9E0);// 设置选择器的非选中项的颜色
        dtpker.hour.setCyclic(true);//此属性为true可实现滚轮循环，false为不循环
        dtpker.hour.setVisibleItemCount(7);//默认显示7行
        dtpker.min.setSelectedItemTextColor(0xFF56708C);// 设置选择器选中项的颜色
        dtpker.min.setItemTextColor(0xFFB9B9E0);// 设置选择器的非选中项的颜色
        dtpker.min.setCyclic(true);//此属性为true可实现滚轮循环，false为不循环
        dtpker.min.setVisibleItemCount(7);//默认显示7行
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is set, so this must
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        contentView = View.inflate(mContext, R.layout.dialog_setting_curriculum_time, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        setContentView(contentView, params);
        setCanceledOnTouchOutside(true);
        dialog = (View) findViewById(R.id.dialog);
        dialog_name = (TextView) contentView.findViewById(R.id.dialog_name);
        dialog_name.setText(dialogName);
        LinearLayout.LayoutParams l_params = (LinearLayout.LayoutParams) dialog.getLayoutParams();
        // With height 1000, the panel is 600 high with a top margin of 1000, so it starts just
        // below the content area. show then moves it up by 600, so it fills the bottom 600 pixels.
        l_params.height = dialogTranslationY = height * 3 / 5;
        l_params.topMargin = height;

        final ViewGroup viewgroup_start_time = (ViewGroup) findViewById(R.id.start_time);
        viewgroup_start_time.setId(R.id.layout_date_time_picker);
        final DateTimePicker start_time = DateTimePicker.init(viewgroup_start_time);

        final ViewGroup viewgroup_end_time = (ViewGroup) findViewById(R.id.end_time);
        viewgroup_end_time.setId(R.id.layout_date_time_picker);
        final DateTimePicker end_time = DateTimePicker.init(viewgroup_end_time);

        initDateTimePicker(start_time);
        initDateTimePicker(end_time);
        // On first use, the picker is created with the hour and minute passed here; once it
        // exists, they move its selection.
        setWheelView(start_time, startH, startM);
        setWheelView(end_time, endH, endM);

        btn_accept = (Button) findViewById(R.id.btn_accept);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startH = start_time.getCurHour();
                startM = start_time.getCurMin();
                endH = end_time.getCurHour();
                endM = end_time.getCurMin();
                // The check compares minutes since midnight. For a start of 9:30 and an end of
                // 9:15, 570 > 555, so the toast shows and the dialog stays open with the four
                // fields already overwritten. Equal times pass.
                if (startH * 60 + startM > endH * 60 + endM) {
                    ToastUtil.show(mContext, R.string.tips_invalid_duration);
                    return;
                }

                if (mOnAcceptButtonClickListener != null) {
                    mOnAcceptButtonClickListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        AnimatorSet animator = new AnimatorSet();
        // The animations run one after the other: a 100 ms fade-in, then a 200 ms slide. With a
        // single target value, the slide starts from the panel's current translation.
        animator.playSequentially(
                ObjectAnimator.ofFloat(contentView, "alpha", 0.0f, 1.0f).setDuration(100),
                ObjectAnimator.ofFloat(dialog, "translationY", -dialogTranslationY).setDuration(200)
        );
        animator.start();
    }

    /**
     * Calls Dialog.dismiss directly, skipping the animated override below. It is reached from the
     * animation's end callback, so the window closes only after the hide finishes.
     */
    private void dismiss1() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // The fade-out (100 ms) and the slide back down (200 ms) run together. The set ends after
        // 200 ms, which triggers dismiss1.
        AnimatorSet animator = new AnimatorSet();
        ObjectAnimator hide = ObjectAnimator.ofFloat(contentView, "alpha", 1.0f, 0.0f).setDuration(100);
        animator.playTogether(
                ObjectAnimator.ofFloat(dialog, "translationY", dialogTranslationY).setDuration(200),
                hide
        );
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                dismiss1();
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });
        animator.start();
    }
}
