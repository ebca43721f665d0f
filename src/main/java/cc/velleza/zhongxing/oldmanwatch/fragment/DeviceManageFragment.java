/*
 * Builds its whole screen in code, without a layout file: a scrolling column with one row per
 * PAGE_TITLES entry, then one row per bound watch from VellezaConfig's stored DeviceBinds list. A
 * page row builds that page in newPage and puts it in the activity's list-item container through
 * openPage. A watch row has three actions: its label makes that watch current and recreates the
 * activity, its switch sends the enabled flag to the server, and its delete button unbinds the
 * watch after a confirmation dialog. Both server calls run through mApiExecutor with the same
 * login-name and serial-number parameters, and both count only a "0" result as success. After an
 * unbind, a broadcast to MainActivity carries the follow-up.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.MainActivity;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Bind;
import cc.velleza.zhongxing.oldmanwatch.entity.SHX520Device_Config;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;
import cc.velleza.zhongxing.oldmanwatch.view.SwitchView;

import cn.yc.base.App;
import cn.yc.base.view.fragment.EarlyeducationFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * First drawer entry, "manage watch": the watch's own pages (step counter, fall alarm, watch
 * Wi-Fi), then the user's bound watches, each with its "enabled" switch and unbinding.
 */
public class DeviceManageFragment extends BaseFragment {

    /**
     * Position matters here: newPage and openPage switch on the index into this array, so entry 4
     * (task_reward) is the page that hides this fragment instead of removing it.
     */
    private static final int[] PAGE_TITLES = {R.string.function_pedometer, R.string.function_tumble_alarm, R.string.function_device_wifi, R.string.step, R.string.task_reward, R.string.function_early_education};

    /**
     * Filled once in onCreateView, one row per title.
     */
    private LinearLayout pagesLayout;
    /**
     * Cleared and rebuilt by each showBinds call.
     */
    private LinearLayout bindsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initPreviousPage();
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundResource(R.color.white);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        pagesLayout = new LinearLayout(context);
        pagesLayout.setOrientation(LinearLayout.VERTICAL);
        bindsLayout = new LinearLayout(context);
        bindsLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(pagesLayout);
        root.addView(bindsLayout);
        scrollView.addView(root);

        // The index is copied into a final local so each click listener keeps its own page number.
        for (int i = 0; i < PAGE_TITLES.length; i++) {
            final int page = i;
            TextView row = newRow(getString(PAGE_TITLES[i]));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPage(page);
                }
            });
            pagesLayout.addView(row);
        }
        // The watch rows come from the locally stored bind list, not from a new server request.
        showBinds();
        return scrollView;
    }

    @Override
    public void initNavBar(View v) {
        super.initNavBar(v);
        // The super call runs first; with no nav bar view there is nothing to retitle or hide.
        if (v == null) {
            return;
        }
        TextView barTitle = (TextView) v.findViewById(R.id.tv_title);
        if (barTitle != null) {
            // The title is the first entry of R.array.picName, which matches this page's place as
            // the first drawer entry.
            barTitle.setText(context.getResources().getStringArray(R.array.picName)[0]);
        }
        View rlAlert = v.findViewById(R.id.rl_layout);
        if (rlAlert != null) {
            // INVISIBLE rather than GONE hides the alert area but keeps the bar's layout the same.
            rlAlert.setVisibility(View.INVISIBLE);
        }
    }

    private TextView newRow(String text) {
        TextView row = new TextView(context);
        // 14 dp is converted to pixels for the screen density; at density 2.0, for example, each
        // side gets 28 px of padding. setTextSize(16) is read as sp.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        row.setTextSize(16);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setText(text);
        return row;
    }

    private Fragment newPage(int page) {
        switch (page) {
            // Index 5 is the early-education catalogue from cn.yc.base; its arguments carry this
            // phone's IMEI under the key that library defines.
            case 5:
                // cn.yc.base's category grid; the catalogue knows this phone by its device id
                Bundle edArgs = new Bundle();
                edArgs.putString(App.Companion.getKey_My_Android_Device_Id(), VellezaConfig.getMyAndroidDeviceIMEI(context));
                EarlyeducationFragment ed = new EarlyeducationFragment();
                ed.setArguments(edArgs);
                return ed;
            case 0:
                return new PedometerFragment();
            case 1:
                return new TumbleAlarmFragment();
            case 2:
                return new WifiConnectFragment();
            case 3:
                return new StepCountFragment();
            // Every index other than 0 to 3 and 5 lands here, which in PAGE_TITLES means only 4.
            // The task page receives the current watch's SHX520 config and its target step count,
            // or null and 0 when no watch is current. This fragment is set as its target with
            // request code 0 so the task page can report back.
            default:
                // the step task reports back to this page when it closes, so this page is hidden, not removed
                SHX520Device_Config config = VellezaConfig.getCurDevice() == null ? null : VellezaConfig.getCurDevice().getSHX520Device_Config();
                Bundle args = new Bundle();
                args.putSerializable("config", config);
                args.putInt("steps", config == null ? 0 : config.getTargetStepCount());
                PedometterTaskProgressFragment task = new PedometterTaskProgressFragment();
                task.setArguments(args);
                task.setTargetFragment(this, 0);
                return task;
        }
    }

    /** Shows one of the watch's pages in place of this one; back returns here. */
    private void openPage(int page) {
        Fragment fragment = newPage(page);
        // a cn.yc.base page does not attach itself to the activity: name it the current page (keys go to it)
        if (fragment instanceof BaseFragment) ((BaseFragment) fragment).setPreviousPage(DeviceManageFragment.class); else context.setmFragment(fragment);
        FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
        // Only the task page keeps this fragment in the manager, hidden under it; this matches the
        // target fragment set in newPage, which must still exist when the task reports back. For
        // every other page this fragment is removed.
        if (page == 4) transaction.hide(this); else transaction.remove(this);
        showFragment(fragment, transaction, R.id.layout_fragment_listitem, false);
        context.addFragment(fragment);
    }

    /** One row per bound watch: name and IMEI (tap: make it the current watch), enabled, unbind. */
    private void showBinds() {
        // Old rows are removed first, so calling this again does not duplicate them.
        bindsLayout.removeAllViews();
        List<Device_Bind> binds = VellezaConfig.getList(VellezaConfig.Config.DeviceBinds, Device_Bind.class);
        for (final Device_Bind bind : binds) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // The device's own name is used when present; otherwise the bind's Name is shown.
            String name = bind.Dev != null && bind.Dev.DeviceName != null ? bind.Dev.DeviceName : bind.Name;
            TextView label = newRow(getString(R.string.device_name1) + name + "\n" + getString(R.string.device_imei) + ": " + bind.Serialnumber);
            // The row of the current watch gets a translucent tint. A bind with no serial number
            // is never treated as current.
            if (bind.Serialnumber != null && bind.Serialnumber.equals(VellezaConfig.getCurDeviceSerialnumber())) {
                label.setBackgroundColor(0x4cc5d3fa);
            }
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching the device and then recreating the activity rebuilds every screen
                    // for the new watch, this list included.
                    VellezaConfig.switchDevice(context, bind);
                    context.recreate();
                }
            });
            // Zero width with weight 1 lets the label take all the width the switch and the delete
            // button leave free.
            row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            // This is one dp in pixels; the switch is then sized 52 × 30 dp.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
            // The switch is final so its listener can pass it to setEnable, which flips it back if
            // the server refuses.
            final SwitchView enable = new SwitchView(context);
            enable.setSwitchStatus(bind.IsEnable);
            enable.setContentDescription(getString(R.string.label_enabled));
            enable.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
                @Override
                public void onSwitchChanged(View view, boolean status) {
                    // By the time this runs the switch already shows the new state; setEnable
                    // either records it on the bind or reverts the switch.
                    setEnable(bind, status, enable);
                }
            });
            row.addView(enable, new LinearLayout.LayoutParams(52 * px, 30 * px));

            TextView unbind = newRow(getString(R.string.label_delete));
            unbind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog shows the serial number; cancel does nothing, and only OK calls
                    // unbind.
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.label_delete)
                            .setMessage(bind.Serialnumber)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    unbind(bind);
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                }
            });
            row.addView(unbind);
            bindsLayout.addView(row);
        }
    }

    /**
     * Both server calls identify the binding by the current user's login name and the watch's
     * serial number, so VellezaConfig.getCurUser() must be non-null here.
     */
    private Map<String, Object> bindParams(Device_Bind bind) {
        Map<String, Object> map = new HashMap<>();
        map.put("LoginName", VellezaConfig.getCurUser().LoginName);
        map.put("Serialnumber", bind.Serialnumber);
        return map;
    }

    /**
     * The switch moves first, and bind.IsEnable changes only when the server accepts. On any
     * failure the switch is set back to !enable so the view matches the unchanged bind; for
     * example, if the user turns it on and the result is "1", the switch goes back to off.
     */
    private void setEnable(final Device_Bind bind, final boolean enable, final SwitchView switchView) {
        final Map<String, Object> map = bindParams(bind);
        map.put("IsEnable", enable);
        mApiExecutor.executeOnNewThread(Api.R_UpdateBindDeviceEnable_V1, new ApiAction<String>() {
            @Override
            public String request(int token) {
                return mNetHelper.invoke(token, map, String.class, context);
            }

            @Override
            public void response(ReturnValue value) {
                // Success needs both a successful call and a result whose string form is "0"; a
                // null result becomes "null" and counts as a failure.
                if (value.isSuccess && "0".equals(String.valueOf(value.result))) {
                    bind.IsEnable = enable;
                    ToastUtil.show(context, getString(R.string.tips_data_operation_success));
                } else {
                    switchView.setSwitchStatus(!enable);
                    ToastUtil.show(context, getString(R.string.tips_data_operation_fail));
                }
            }
        }, map);
    }

    /** Unbinds the watch, then has MainActivity reload the bindings (it picks another watch if needed). */
    private void unbind(final Device_Bind bind) {
        final Map<String, Object> map = bindParams(bind);
        mApiExecutor.executeOnNewThread(Api.R_UnBindDevice_V1, new ApiAction<String>() {
            @Override
            public String request(int token) {
                return mNetHelper.invoke(token, map, String.class, context);
            }

            @Override
            public void response(ReturnValue value) {
                if (value.isSuccess && "0".equals(String.valueOf(value.result))) {
                    ToastUtil.show(context, getString(R.string.tips_data_operation_success));
                    // setPackage keeps the broadcast inside this app, so only this app's receivers
                    // get it.
                    Intent intent = new Intent(MainActivity.ACTION_ADD_DEVICE);
                    intent.setPackage(context.getPackageName());
                    String cur = VellezaConfig.getCurDeviceSerialnumber();
                    // The extra is never null: it is the current watch's serial number, or "" when
                    // no watch is current.
                    intent.putExtra("WillToAddDevice", cur == null ? "" : cur);
                    context.sendBroadcast(intent);
                } else {
                    ToastUtil.show(context, getString(R.string.tips_data_operation_fail));
                }
            }
        }, map);
    }
}
