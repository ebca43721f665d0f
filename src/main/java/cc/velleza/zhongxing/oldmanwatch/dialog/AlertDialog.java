/*
 * Wraps a platform alert dialog whose window content is replaced by a custom layout, so the title,
 * message and buttons live in views from that layout rather than in the platform builder. The
 * constructor shows the dialog at once, then finds the views and the screen width. The setters
 * fill the text, and each button call adds one button, half the screen wide, into a single row.
 * dismiss closes the wrapped dialog.
 */
package cc.velleza.zhongxing.oldmanwatch.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;

public class AlertDialog {
    TextView titleView;
    TextView messageView;
    Context context;
    android.app.AlertDialog ad;
    LinearLayout buttonLayout;
    private int width;
    public AlertDialog(Context context){
        this.context = context;
        ad = new android.app.AlertDialog.Builder(context).create();
        ad.show();
        //关键在下面的两行,使用window.setContentView,替换整个对话框窗口的布局
        Window window = ad.getWindow();
        // The layout replaces the whole dialog window, so only views found through this window
        // exist.
        window.setContentView(R.layout.popwindow_alarm);
        titleView = (TextView)window.findViewById(R.id.title);
        messageView = (TextView)window.findViewById(R.id.message);
        buttonLayout = (LinearLayout)window.findViewById(R.id.layout_sure_no);
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels, read once here and used by both button methods for their widths;
        // on a 720-pixel screen each button is 360 pixels wide.
        width = wm.getDefaultDisplay().getWidth();
    }

    private WindowManager manager = null;


    public void setTitle(int title) {
        titleView.setText(title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(int message) {
        messageView.setText(message);
    }

    public void setMessage(String message)
    {
        messageView.setText(message);
    }

    /**
     * Always appends at the end of the row with the confirm background, so calling it twice adds
     * two buttons.
     */
    public void setPositiveButton(String message, View.OnClickListener listener)
    {
        Button btnOk = new Button(context);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams((int) (width*0.5),LinearLayout.LayoutParams.WRAP_CONTENT);
        btnOk.setLayoutParams(layoutParam);
        btnOk.setBackgroundResource(R.drawable.kq_btn_ok);
        btnOk.setText(message);
        btnOk.setTextSize(20);
        btnOk.setOnClickListener(listener);
        buttonLayout.addView(btnOk);
    }

    public void setNegativeButton(String message, View.OnClickListener listener)
    {
        Button btnOk = new Button(context);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams((int) (width*0.5),LinearLayout.LayoutParams.WRAP_CONTENT);
        btnOk.setLayoutParams(layoutParam);
        btnOk.setBackgroundResource(R.drawable.kq_btn_no);
        btnOk.setText(message);
        btnOk.setTextSize(20);
        btnOk.setOnClickListener(listener);

        // addView at index 1 needs at least one existing child, which this check guarantees. With
        // an empty row the button is simply appended with no margin, so calling this before
        // setPositiveButton puts it first.
        if (buttonLayout.getChildCount() > 0) {
            layoutParam.setMargins(20, 0, 0, 0);
            btnOk.setLayoutParams(layoutParam);
            buttonLayout.addView(btnOk, 1);  //index:1 new button is on the right
        }
        else {
            btnOk.setLayoutParams(layoutParam);
            buttonLayout.addView(btnOk);
        }
    }

    public void dismiss() {
        ad.dismiss();
    }
}
