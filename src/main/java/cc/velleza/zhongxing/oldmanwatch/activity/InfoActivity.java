/*
 * Shows the logged-in user's profile from VellezaConfig: login name, nickname, phone, sex and
 * birthday. It lets the user edit that profile and save it. initViews fills the views from the
 * stored user, and one shared click listener handles back, the edit toggle, the birthday picker,
 * the sex row and confirm. On confirm it checks the phone, then sends the values to the
 * UpdateUserInfo API on a background thread. When the reply is non-empty, it copies them into the
 * stored user and closes. Until then, edits live only in the views, so leaving the screen or a
 * failed save discards them.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.VellezaUser;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.fragment.UserAccountLogoutDialogFragment;
import cc.velleza.zhongxing.oldmanwatch.utils.DateUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.MobileTextWatcher;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.JSONHelper;
import cc.velleza.zhongxing.oldmanwatch.view.DateTimePickerDialog;

import com.jaeger.library.StatusBarUtil;

import java.util.Calendar;
import java.util.Date;

public class InfoActivity extends BaseActivity {

    /**
     * The user read from VellezaConfig. It supplies the shown values, and after a successful save
     * it is the object that gets updated and written back under Config.CurUser.
     */
    private VellezaUser curUser;

    private TextView id_tvConfirm;
    private EditText et_nickname;
    private Spinner spinner_sex;
    private TextView tv_birthday, textView_title;
    private EditText et_phone;
    private TextView tv_user_name;
    private ImageButton imageButton_setting, imageButton_return;

    /**
     * Flipped by each tap on the edit button. It starts false, so birthday-row taps do nothing
     * until the first tap.
     */
    private boolean isEditable;
    /**
     * Values taken from the views when confirm is tapped. Both the request and the success
     * callback read these fields, so what is saved into curUser is exactly what was sent.
     */
    private String nickname, phone, sex, birthday;


    @Override
    protected void initViews() {
        imageButton_setting = findViewById(R.id.ibSave);
        imageButton_return = findViewById(R.id.ibBack);
        textView_title = findViewById(R.id.tvTitle);
        textView_title.setText(R.string.user_info);
        // The toolbar save button is hidden, and saving goes through id_tvConfirm, which the edit
        // toggle shows.
        imageButton_setting.setVisibility(View.GONE);
        imageButton_return.setOnClickListener(listener);
        TextView id_tvEdit = findViewById(R.id.id_tvEdit);
        id_tvEdit.setVisibility(View.VISIBLE);
        id_tvEdit.setText(R.string.edit);
        id_tvEdit.setTextColor(Color.WHITE);
        // getDimension returns pixels, hence the COMPLEX_UNIT_PX unit here.
        id_tvEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.toolbar_right_btn_textsize));
        id_tvEdit.setOnClickListener(listener);

        id_tvConfirm = findViewById(R.id.id_tvConfirm);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_birthday = findViewById(R.id.tv_birthday);
        et_nickname = findViewById(R.id.et_nickname);
        spinner_sex = findViewById(R.id.spinner_sex);
        et_phone = findViewById(R.id.et_phone);

        // Everything below reads from this user, so initViews assumes VellezaConfig already holds a
        // logged-in user.
        curUser = VellezaConfig.getCurUser();
        ((ViewGroup) tv_birthday.getParent()).setOnClickListener(listener);
        ((ViewGroup) spinner_sex.getParent()).setOnClickListener(listener);
        ((ViewGroup) spinner_sex.getParent()).setEnabled(false);
        et_nickname.setOnClickListener(listener);
        et_phone.setOnClickListener(listener);
        // The watcher formats the phone text with format_phone. Confirm strips that formatting
        // again with getOriginalMobileTextWatcher before validating.
        et_phone.addTextChangedListener(new MobileTextWatcher(et_phone, getString(R.string.format_phone)));

        id_tvConfirm.setOnClickListener(listener);

        tv_user_name.setText(curUser.LoginName);
        et_nickname.setText(curUser.getUsername());
        et_phone.setText(curUser.Phone);
        // A birthday that does not parse as yyyy-MM-dd is cleared in memory. Later code that
        // parses a non-empty birthday then only sees valid text, and the field shows empty.
        if (DateUtil.parse("yyyy-MM-dd", curUser.Birthday) == null)
            curUser.Birthday = null;
        tv_birthday.setText(curUser.Birthday);

        spinner_sex.setEnabled(false);
        spinner_sex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Recolors the spinner's shown item on every selection; a selection reported before
                // the spinner's first layout (as Robolectric does) finds no item view yet.
                TextView tv = (TextView) parent.getChildAt(0);
                if (tv != null) tv.setTextColor(0xFF466157);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Spinner positions stand for 0 = none, 1 = male, 2 = female, the same mapping confirm
        // uses in reverse. Any other stored value leaves the spinner at its first position.
        if (!TextUtils.isEmpty(curUser.Sex)) {
            if ("male".equals(curUser.Sex))
                spinner_sex.setSelection(1);
            else if ("female".equals(curUser.Sex)) {
                spinner_sex.setSelection(2);
            }
        }
        UserAccountLogoutDialogFragment.setup(this);

    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ibBack:
                    finish();
                    break;
                case R.id.id_tvConfirm:
                    // When no birthday was set, setText(null) left the view empty, so an empty
                    // string is sent.
                    birthday = tv_birthday.getText().toString();
                    // Reverse of the position mapping used in initViews.
                    switch (spinner_sex.getSelectedItemPosition()) {
                        case 1:
                            sex = "male";
                            break;
                        case 2:
                            sex = "female";
                            break;
                        case 0:
                            sex = "";
                    }
                    phone = MobileTextWatcher.getOriginalMobileTextWatcher(et_phone.getText().toString().trim());
                    nickname = et_nickname.getText().toString().trim();
                    // An empty phone is accepted. Otherwise the unformatted value must be six or
                    // more digits, so "12345" or "12a456" stops here with a toast and nothing is
                    // sent.
                    if (!TextUtils.isEmpty(phone) && !phone.matches("[0-9]{6,}")) {
                        ToastUtil.show(context, R.string.tips_invalid_phone_format);
                        return;
                    }
                    mApiExecutor.executeOnNewThread(Api.UpdateUserInfo, new ApiAction<String>() {
                        @Override
                        public String request(int lastTask) {
                            // Values are escaped before being put into the JSON text, so a quote
                            // inside the nickname or phone stays part of its value.
                            String param = String.format("{'LoginName':'%s','Username':'%s','Address':'%s','Phone':'%s','ContactPerson':'%s','Sex':'%s','Birthday':'%s'}", JSONHelper.escapeQuoted(curUser.LoginName), JSONHelper.escapeQuoted(nickname), "RU", JSONHelper.escapeQuoted(phone), JSONHelper.escapeQuoted(curUser.getContactPerson() == null ? "" : curUser.getContactPerson()), JSONHelper.escapeQuoted(sex), JSONHelper.escapeQuoted(birthday));
                            // Address goes out as a fixed literal, and the contact person is
                            // resent unchanged (empty when missing). So this screen changes only
                            // nickname, phone, sex and birthday.
                            return mNetHelper.invoke(lastTask, param, String.class, context);
                        }

                        @Override
                        public boolean isSuccessed(String s) {
                            // Any non-empty reply counts as success; its content is not inspected.
                            return !TextUtils.isEmpty(s);
                        }

                        @Override
                        public void response(ReturnValue result) {
                            // Only a successful result copies the edits into curUser. Otherwise
                            // this callback leaves the screen open with the edits still in the
                            // views.
                            if (result.isSuccess) {
                                curUser.Username = nickname;
                                curUser.Phone = phone;
                                curUser.Sex = sex;
                                curUser.Birthday = birthday;
                                // Persists the updated user under Config.CurUser before closing.
                                VellezaConfig.put(VellezaConfig.Config.CurUser, curUser);
                                InfoActivity.this.finish();
                            }
                        }
                    }, null);
                    break;
                case R.id.id_tvEdit:
                    // Each tap flips edit mode and enables or disables the birthday row, sex row,
                    // spinner, nickname and phone to match. The confirm button is visible only
                    // while editing.
                    if (isEditable) isEditable = false;
                    else isEditable = true;
                    id_tvConfirm.setVisibility(isEditable ? View.VISIBLE : View.GONE);
                    ((ViewGroup) tv_birthday.getParent()).setEnabled(isEditable);
                    ((ViewGroup) spinner_sex.getParent()).setEnabled(isEditable);
                    spinner_sex.setEnabled(isEditable);
                    et_nickname.setEnabled(isEditable);
                    et_phone.setEnabled(isEditable);
                    break;
                case R.id.item_birthday:
                    // Outside edit mode a birthday-row tap is ignored.
                    if (!isEditable) return;
                    final Calendar calendar = Calendar.getInstance();
                    final int year = calendar.get(Calendar.YEAR);
                    // Calendar.MONTH counts from 0, so in March it gives 2 and month becomes 3.
                    // The +1 makes it 1-based for setMaxMonth.
                    final int month = calendar.get(Calendar.MONTH) + 1;
                    final int day = calendar.get(Calendar.DAY_OF_MONTH);
                    final DateTimePickerDialog dialog = new DateTimePickerDialog(context, R.style.Theme_Light_NoTitle_Dialog);
                    // Opens on the current birthday, or today when there is none. The cleanup in
                    // initViews means a non-empty birthday here parses.
                    dialog.mDateTimePicker.setShowTime(false)
                            .setDate(TextUtils.isEmpty(curUser.Birthday) ? new Date() : DateUtil.parse("yyyy-MM-dd", curUser.Birthday));
                    dialog.mDateTimePicker.date.setYearEnd(year);
                    // Today is the upper limit, so a future birthday cannot be picked.
                    dialog.mDateTimePicker.setMaxDay(day).setMaxMonth(month).setMaxYear(year);
                    dialog.setTitle(R.string.setting_birthday);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface p1) {
                            // isClickFinished separates a confirmed pick from a cancel or an
                            // outside touch, which leave the shown birthday unchanged. The picked
                            // date reaches the server only on confirm.
                            if (dialog.isClickFinished)
                                tv_birthday.setText(DateUtil.format("yyyy-MM-dd", dialog.mDateTimePicker.getCurDate()));
                        }
                    });
                    dialog.show();
                    break;
                case R.id.item_sex:
                    // A tap on the sex row opens the spinner's dropdown as if the spinner itself
                    // were tapped.
                    spinner_sex.performClick();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run after setContentView because it looks up views in this layout.
        setContentView(R.layout.activity_info);
        initViews();
    }

    /**
     * Listeners are attached in initViews, so nothing is registered here.
     */
    @Override
    protected void registerListeners() {

    }

    @Override
    protected void setStatusBar() {
        // Tints the status bar with the tab background color, using mAlpha from the base class.
        mStatusBarColor = getResources().getColor(R.color.tab_bg);
        StatusBarUtil.setColor(this, mStatusBarColor, mAlpha);
    }
}
