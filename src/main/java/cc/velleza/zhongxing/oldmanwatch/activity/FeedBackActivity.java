/*
 * Collects free-text feedback and sends it to the server with app and device details attached.
 * onCreate reads the current user and wires the submit and return buttons. The submit handler
 * rejects blank text, then feedBack builds a JSON-style string, shows a progress dialog and runs
 * the request on a new thread through mApiExecutor under Api.SaveFeedBack. The response callback
 * closes the dialog and then either shows the server's reply and clears the input, or shows a
 * network-error toast.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.VellezaUser;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.utils.DateUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.JSONHelper;

import com.jaeger.library.StatusBarUtil;

import java.util.Date;
import java.util.UUID;

/**
 * 反馈
 */
public class FeedBackActivity extends BaseActivity {
    /**
     * Set once in onCreate from VellezaConfig; feedBack reads its LoginName, so it must be
     * non-null before submit can be pressed.
     */
    VellezaUser user;
    private TextView textView = null;
    private ImageButton imageButton = null;
    private ImageButton imageButton_return = null;
    private Button button = null;
    private EditText editText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);

        user = VellezaConfig.getCurUser();
        textView = (TextView) this.findViewById(R.id.m_title);
        textView.setText(getResources().getString(R.string.feedback));

        imageButton = (ImageButton) this.findViewById(R.id.custom_middle_ib);
        // INVISIBLE hides the middle title button but keeps its space in the title bar layout.
        imageButton.setVisibility(View.INVISIBLE);

        imageButton_return = (ImageButton) this.findViewById(R.id.title_left_top);

        button = (Button) this.findViewById(R.id.submit_button);
        editText = (EditText) this.findViewById(R.id.feedback_content_edit);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The text is trimmed first, so input of only spaces or newlines counts as empty,
                // shows the feedback_isnull toast and sends nothing.
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    Toast.makeText(FeedBackActivity.this, getResources().getString(R.string.feedback_isnull), Toast.LENGTH_SHORT).show();
                    return;
                }

                feedBack();
            }
        });

        imageButton_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                returnBefore();

            }
        });
    }

    /**
     * Back finishes this screen directly, the same as the title-bar return button through
     * returnBefore.
     */
    @Override
    public void onBackPressed() {
        this.finish();
    }

    protected void returnBefore() {
        finish();
    }


    /**
     * Returns true without adding any items, so the options menu has no entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void registerListeners() {

    }


    /**
     * 状态栏
     */
    @Override
    protected void setStatusBar() {
        // Status bar uses the tab_bg colour with the mAlpha value held by BaseActivity.
        mStatusBarColor = getResources().getColor(R.color.tab_bg);
        StatusBarUtil.setColor(this, mStatusBarColor, mAlpha);
    }


    private void feedBack() {
        // Both branches of the response callback below stop this dialog.
        context.showProgressDialog(R.string.loading);


        // Contact is sent as the fixed value given here and is never filled from the UI.
        final String contact = "";
        String content = editText.getText().toString().trim();

        // Looks up this app's own package; versionCode and versionName below come from the
        // returned info.
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The template replaces the text read above, and the user's trimmed text is appended after
        // the closing ]]> on the next steps. For example, versionCode 7 on SDK level 30 yields a
        // header with "versionCode:7" and "androidSdk:30" inside the CDATA block.
        content = "<![CDATA[\n" + "[OS:Android;packageName:%s;versionCode:%s;versionName:%s;androidSdk:%s]\n" + "]]>";
        content = String.format(content, getPackageName(), info.versionCode, info.versionName, Build.VERSION.SDK_INT);
        content = content + editText.getText().toString().trim();

        // A fresh random id for each submission becomes the feedback Id. It is inserted unescaped
        // because UUID.toString yields only hex digits and hyphens.
        String uuid = UUID.randomUUID().toString();
        String loginName = user.LoginName;


        // Values are escaped before going into the JSON text, so a single quote in the
        // feedback or login name stays inside its quoted field.
        final String jsonStr = String.format("{'FeedBack':{'Contact':'%s','Content':'%s','Id':'%s','LoginName':'%s','FeedBackDate':'%s'}}"
                , JSONHelper.escapeQuoted(contact)
                , JSONHelper.escapeQuoted(content)
                , uuid
                , JSONHelper.escapeQuoted(loginName)
                , DateUtil.format("yyyy-MM-dd HH:mm:ss", new Date(System.currentTimeMillis())));

        // request runs on the worker thread and passes jsonStr to mNetHelper.invoke, expecting a
        // String. That string reaches response as returnValue.result.
        mApiExecutor.executeOnNewThread(Api.SaveFeedBack, new ApiAction<Object>() {
            @Override
            public Object request(int id) {
                String result = (String) mNetHelper.invoke(id, jsonStr, String.class, context);
                return result;
            }

            @Override
            public void response(ReturnValue returnValue) {
                // Only a null result counts as failure. Any returned string is shown as the dialog
                // message as it stands.
                String result = (String) returnValue.result;
                context.stopProgressDialog();
                if (result != null) {
                    // The input is cleared before the dialog opens, so cancelling the dialog
                    // leaves the screen open with an empty field.
                    editText.setText("");
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.text_tips)
                            .setMessage(result)
                            .setCancelable(true)
                            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    // Confirming dismisses the dialog and then closes the feedback
                                    // screen.
                                    FeedBackActivity.this.finish();
                                }
                            }).create().show();
                } else {
                    // The progress dialog is already stopped above, so only the toast is shown
                    // here.
                    ToastUtil.show(context, R.string.tips_network_error);
                }
            }
        }, null);


    }


}
