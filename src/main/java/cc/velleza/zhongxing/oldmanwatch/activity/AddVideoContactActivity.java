/*
 * Adds a video contact for the current watch from the relation passed in and a typed phone number.
 * onCreate reads the relation before initViews, which needs it for the label and icon;
 * registerListeners wires the back and confirm buttons. Confirm checks the number, shows a
 * progress dialog and calls addVideoContact. The request runs on a worker thread, and the screen
 * closes only when the server answers with the text OK.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.utils.ContactsUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.MobileTextWatcher;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;

import com.jaeger.library.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a video contact of the current watch: the relation chosen in
 * VideoContactIconSelectDialogFragment (extra "name") and a phone number, sent with
 * SHX4G_Add_VideoUser. VideoCallFragment reloads its list when it resumes.
 */
public class AddVideoContactActivity extends BaseActivity {

    private TextView textView_title;
    private ImageView iconImg;
    private TextView relationT;
    private EditText phoneEt;

    /**
     * From the "name" extra; used for the label, the icon, the Relation field and the HeadId
     * lookup.
     */
    private String relation;

    @Override
    protected void setStatusBar() {
        mStatusBarColor = getResources().getColor(R.color.tab_bg);
        StatusBarUtil.setColor(this, mStatusBarColor, mAlpha);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_video_contact);
        // Read before initViews, which uses relation.
        relation = getIntent().getStringExtra("name");
        initViews();
        registerListeners();
    }

    @Override
    protected void initViews() {
        textView_title = (TextView) findViewById(R.id.textView_title);
        iconImg = (ImageView) findViewById(R.id.add_video_contact_icon_img);
        relationT = (TextView) findViewById(R.id.add_video_contact_relation_t);
        phoneEt = (EditText) findViewById(R.id.add_video_contact_phone_et);

        textView_title.setText(R.string.add_video_contact);
        relationT.setText(relation);
        iconImg.setImageResource(ContactsUtil.getDrawableByName(context, relation));
        // The watcher reformats input with the format_phone pattern. The confirm handler passes
        // the text through MobileTextWatcher.getOriginalMobileTextWatcher before it is checked and
        // sent.
        phoneEt.addTextChangedListener(new MobileTextWatcher(phoneEt, getString(R.string.format_phone)));
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.imageButton_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.add_video_contact_sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = MobileTextWatcher.getOriginalMobileTextWatcher(phoneEt.getText().toString());
                // An empty number stops here with a toast; no dialog is shown and no request is
                // made.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(context, R.string.text_not_null_phone);
                    return;
                }
                // The dialog opened here is dismissed first thing in response, on both outcomes.
                context.showProgressDialog(R.string.loading);
                addVideoContact(phone);
            }
        });
    }

    private void addVideoContact(final String phone) {
        mApiExecutor.executeOnNewThread(Api.SHX4G_Add_VideoUser, new ApiAction<String>() {
            @Override
            public String request(int requestCode) {
                JSONObject jo = new JSONObject();
                try {
                    // Serialnumber selects the current watch; CanVideo is always true for contacts
                    // added here.
                    jo.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                    jo.put("TelePhone", phone);
                    jo.put("Relation", relation);
                    jo.put("HeadId", ContactsUtil.getHeadId(context, relation));
                    jo.put("CanVideo", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent as a bare JSON object, not wrapped in {"data": ...} like the settings
                // lists.
                return mNetHelper.invoke(requestCode, jo.toString(), String.class, context);
            }

            @Override
            public void response(ReturnValue returnValue) {
                context.dismissProgressDialog();
                // Success needs a successful call and a result whose text is exactly OK. A null
                // result or any other text is treated as failure, and the form stays open for a
                // retry.
                if (returnValue.isSuccess && returnValue.result != null && TextUtils.equals(returnValue.result.toString(), "OK")) {
                    ToastUtil.show(context, context.getResources().getString(R.string.tips_data_operation_success));
                    finish();
                } else {
                    ToastUtil.show(context, context.getResources().getString(R.string.tips_data_operation_fail));
                }
            }
        }, null);
    }
}
