/*
 * Wraps DateTimePicker in a full-width dialog anchored to the bottom, with a title and a finish
 * button. Every constructor runs init(), which inflates the layout, seeds the picker with the
 * current time and sets up the window. The picker's create() is deferred to onCreate, so callers
 * can adjust the limits on mDateTimePicker between construction and showing. Callers tell a
 * finish-button close from other dismissals by reading isClickFinished.
 */
package cc.velleza.zhongxing.oldmanwatch.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import cc.velleza.zhongxing.oldmanwatch.R;

import java.util.Date;

public class DateTimePickerDialog extends AppCompatDialog {
    public DateTimePicker mDateTimePicker;
    private ViewGroup contentView;
    private TextView titleView;


    public DateTimePickerDialog(Context context) {
        super(context);
        init();
    }

    public DateTimePickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDateTimePicker.create();
        // Starts false whenever onCreate runs, and only the finish button sets it.
        isClickFinished = false;
    }

    protected DateTimePickerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public boolean isClickFinished;

    private void init() {
        // Inflated with no parent; the picker then finds its own layout inside this root.
        contentView = (ViewGroup) View.inflate(getContext(), R.layout.layout_picker_date_time, null);

        mDateTimePicker = DateTimePicker.init(contentView);
        // Seeds curDate, so the wheel listeners have a Date to work from even before create().
        mDateTimePicker.setDate(new Date());
        titleView = contentView.findViewById(R.id.tx_title);
        contentView.findViewById(R.id.tx_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isClickFinished = true;
                dismiss();
            }
        });

        mDateTimePicker.date.setSelectedItemTextColor(-11112308);
        mDateTimePicker.date.setItemTextColor(-4605472);
        mDateTimePicker.date.setCyclic(true);
        mDateTimePicker.date.setVisibleItemCount(7);

        Window win = this.getWindow();
        // Zero decor padding plus MATCH_PARENT width lets the content span the screen edge to
        // edge, and the gravity pins it to the bottom.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.Animation_Bottom_Rising);
        setContentView(contentView);
    }


    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        titleView.setText(titleId);
    }


}
