/*
 * Shows the current device's health readings and opens detail screens or an alarm-range dialog.
 * Each resume asks the server to set two upload frequencies to 2 and loads the device detail. Its
 * response keeps SHX4GConfig in one field, posts temperature and steps back, and redraws every
 * panel from that field. Range checks parse "min-max" strings from the config, replace 0 bounds
 * with constants and store the result in range fields that the later normal checks read, so the
 * range must load first. Dialog ranges are uploaded in the same form and the detail is reloaded;
 * onDestroy sets both frequencies to 3600.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.BloodOxygenActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.BloodPressureActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.BodyHeatActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.HealthHistoryActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.HeartRateActivity;
import cc.velleza.zhongxing.oldmanwatch.bean.RangeBean;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.dialog.HealthSetAlarmRangeDialog;
import cc.velleza.zhongxing.oldmanwatch.entity.Device;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.entity.SHX4GConfig;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class HealthMonitoringFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Default bounds used when a parsed range bound is 0; e.g. an empty Blood_SS_Range gives
     * 90~140 and an empty HeartRange gives 60~80.
     */
    private static final int HIGHER_BLOOD_PRESSURE_MAX = 140;
    private static final int HIGHER_BLOOD_PRESSURE_MIN = 90;
    private static final int LOWER_BLOOD_PRESSURE_MAX  = 90;
    private static final int LOWER_BLOOD_PRESSURE_MIN  = 60;
    private static final int HEART_RATE_MAX            = 80;
    private static final int HEART_RATE_MIN            = 60;

    private RelativeLayout   bloodPressureInfoRl;
    private RelativeLayout   heartRateInfoRl;
    private RelativeLayout   bloodOxygenInfoRl;
    private RelativeLayout   bodyHeatInfoRl;
    private RelativeLayout   tendencyRl;
    private RelativeLayout   measuringRl;

    private LinearLayout     bloodPressureLl;
    private LinearLayout     heartRateLl;
    private LinearLayout     bloodOxygenLl;
    private LinearLayout     bodyHeatLl;
    private LinearLayout     nameLl;

    private TextView         userNameAndDeviceIMeiT;
    private TextView         higherBloodPressureValueT;
    private TextView         lowerBloodPressureValueT;
    private TextView         bloodPressureDiverT;
    private TextView         bloodPressureStateT;
    private TextView         heartRateValueT;
    private TextView         heartRateStateT;
    private TextView         bloodOxygenValueT;
    private TextView         bloodOxygenStateT;
    private TextView         bloodGlucoseValueT;
    private TextView         bloodGlucoseStateT;
    private TextView         bodyHeatValueT;
    private TextView         bodyHeatStateT;
    private TextView         countStepValueT;

    private TextView         bloodPressureTipOpenT;
    private TextView         heartRateTipOpenT;
    private TextView         bloodOxygenTipOpenT;
    private TextView         bodyHeatTipOpenT;

    private TextView         bloodPressureNormalValueT;
    private TextView         heartRateNormalValueT;

    private ImageView        enterImg;

    /**
     * Latest config from the device detail load; it is null until the first response arrives or
     * when the response carried no Device, and every update method then leaves its views blank.
     */
    private SHX4GConfig      shx4GConfig;

    /**
     * Label prefixes for the range text, loaded in onCreateView; getHigherRangeText and
     * getLowerRangeText read them, so they must be set before any response calls updateData.
     */
    private String           bpHigherText;
    private String           bpLowerText;

    /**
     * Active normal ranges; they start as fresh RangeBean objects and are replaced by getRange on
     * each redraw, so the normal checks read whatever the last range text call stored.
     */
    private RangeBean        higherRangeBean       = new RangeBean();
    private RangeBean        lowerRangeBean        = new RangeBean();
    private RangeBean        heartRange            = new RangeBean();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initPreviousPage();
        // The inflated view is kept across calls, so a recreated view reuses the same tree;
        // findView and setOnClickListener still run each time to rebind fields and listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_health_monitoring, null);
        }
        bpHigherText = context.getResources().getString(R.string.systolic_pressure);
        bpLowerText = context.getResources().getString(R.string.diastolic_blood_pressure);
        findView();
        setOnClickListener();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen resends both frequency requests and
        // reloads the device detail.
        initState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets both upload frequencies back to 3600 after the 2 sent on resume; these requests are
        // started after super.onDestroy and still use context.
        setHealthUploadFreq(3600);
        setBodyHeatUploadFreq(3600);
    }

    // 查找相关控件
    private void findView() {
        if (rootView != null) {

            nameLl = (LinearLayout)rootView.findViewById(R.id.name_ll);
            userNameAndDeviceIMeiT = (TextView)rootView.findViewById(R.id.user_name_and_device_imei_t);

            bloodPressureLl = (LinearLayout)rootView.findViewById(R.id.blood_pressure_ll);
            higherBloodPressureValueT = (TextView)rootView
                    .findViewById(R.id.higher_blood_pressure_value_t);
            bloodPressureDiverT = (TextView)rootView.findViewById(R.id.blood_pressure_diver_t);
            lowerBloodPressureValueT = (TextView)rootView
                    .findViewById(R.id.lower_blood_pressure_value_t);
            bloodPressureStateT = (TextView)rootView.findViewById(R.id.blood_pressure_state_t);
            bloodPressureNormalValueT = (TextView)rootView
                    .findViewById(R.id.blood_pressure_normal_value_t);
            bloodPressureInfoRl = (RelativeLayout)rootView.findViewById(R.id.blood_pressure_info_rl);
            bloodPressureTipOpenT = (TextView)rootView.findViewById(R.id.blood_pressure_tip_open_t);

            heartRateLl = (LinearLayout)rootView.findViewById(R.id.heart_rate_ll);
            heartRateInfoRl = (RelativeLayout)rootView.findViewById(R.id.heart_rate_info_rl);
            heartRateTipOpenT = (TextView)rootView.findViewById(R.id.heart_rate_tip_open_t);
            heartRateValueT = (TextView)rootView.findViewById(R.id.heart_rate_value_t);
            heartRateStateT = (TextView)rootView.findViewById(R.id.heart_rate_state_t);
            heartRateNormalValueT = (TextView)rootView.findViewById(R.id.heart_rate_normal_value_t);

            bloodOxygenLl = (LinearLayout)rootView.findViewById(R.id.blood_oxygen_ll);
            bloodOxygenInfoRl = (RelativeLayout)rootView.findViewById(R.id.blood_oxygen_info_rl);
            bloodOxygenTipOpenT = (TextView)rootView.findViewById(R.id.blood_oxygen_tip_open_t);
            bloodOxygenValueT = (TextView)rootView.findViewById(R.id.blood_oxygen_value_t);
            bloodOxygenStateT = (TextView)rootView.findViewById(R.id.blood_oxygen_state_t);

            bodyHeatLl = (LinearLayout)rootView.findViewById(R.id.body_heat_ll);
            bodyHeatInfoRl = (RelativeLayout)rootView.findViewById(R.id.body_heat_info_rl);
            bodyHeatTipOpenT = (TextView)rootView.findViewById(R.id.body_heat_tip_open_t);
            bodyHeatValueT = (TextView)rootView.findViewById(R.id.body_heat_value_t);
            bodyHeatStateT = (TextView)rootView.findViewById(R.id.body_heat_state_t);

            tendencyRl = (RelativeLayout)rootView.findViewById(R.id.tendency_rl);
            measuringRl = (RelativeLayout)rootView.findViewById(R.id.measuring_rl);

            bloodGlucoseValueT = (TextView)rootView.findViewById(R.id.blood_glucose_value_t);
            bloodGlucoseStateT = (TextView)rootView.findViewById(R.id.blood_glucose_state_t);

            countStepValueT = (TextView)rootView.findViewById(R.id.count_step_value_t);

            enterImg = (ImageView)rootView.findViewById(R.id.health_enter_img);
        }

    }

    // 设置按钮点击事件
    private void setOnClickListener() {
        nameLl.setOnClickListener(this);
        bloodPressureLl.setOnClickListener(this);
        heartRateLl.setOnClickListener(this);
        bloodOxygenLl.setOnClickListener(this);
        bodyHeatLl.setOnClickListener(this);
        tendencyRl.setOnClickListener(this);
        measuringRl.setOnClickListener(this);
        enterImg.setOnClickListener(this);
    }

    private void initState() {
        adjustLayout();
        initInfo();
    }

    private void adjustLayout() {
        // Passes true for all four panels, which shows each info block and hides its tip text.
        setLayout(true, bloodPressureInfoRl, bloodPressureTipOpenT);
        setLayout(true, heartRateInfoRl, heartRateTipOpenT);
        setLayout(true, bloodOxygenInfoRl, bloodOxygenTipOpenT);
        setLayout(true, bodyHeatInfoRl, bodyHeatTipOpenT);
    }

    private void setLayout(boolean isOpen, RelativeLayout infoLayout, TextView textView) {
        if (isOpen) {
            infoLayout.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        } else {
            infoLayout.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        }
    }

    private void initInfo() {
        // The two frequency requests and the detail load are each started through mApiExecutor;
        // nothing here waits for the first two before the third.
        setHealthUploadFreq(2);
        setBodyHeatUploadFreq(2);
        loadDeviceDetail();
    }

    private void setHealthUploadFreq(final int freq) {
        // Sends the frequency as parameter x with the current serial number to SHX4G_hrtstart; the
        // response only logs the result.
        mApiExecutor.executeOnNewThread(Api.SHX4G_hrtstart, new ApiAction<String>() {
            @Override
            public String request(int requestId) {
                logger.e("setHealthUploadFreq", "freq = " + freq);
                Map<String, String> params = new HashMap<String, String>();
                params.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                params.put("x", freq + "");
                return mNetHelper.invoke(requestId, params, String.class, context);
            }

            @Override
            public boolean isSuccessed(String json) {
                return super.isSuccessed(json);
            }

            @Override
            public void response(ReturnValue returnValue) {
                logger.e("saveHeatAndStep", "result = " + returnValue.result);
            }
        }, null);
    }

    private void setBodyHeatUploadFreq(final int freq) {
        // Same request shape as setHealthUploadFreq, sent to SHX4G_wdstart; the response only
        // logs.
        mApiExecutor.executeOnNewThread(Api.SHX4G_wdstart, new ApiAction<String>() {
            @Override
            public String request(int requestId) {
                logger.e("setBodyHeatUploadFreq", "freq = " + freq);
                Map<String, String> params = new HashMap<String, String>();
                params.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                params.put("x", freq + "");
                return mNetHelper.invoke(requestId, params, String.class, context);
            }

            @Override
            public boolean isSuccessed(String json) {
                return super.isSuccessed(json);
            }

            @Override
            public void response(ReturnValue returnValue) {
                logger.e("saveHeatAndStep", "result = " + returnValue.result);
            }
        }, null);
    }

    private void loadDeviceDetail() {
        // The request sends the serial number under the key SerialNumber and NetHelper parses the
        // reply into a Device.
        mApiExecutor.executeOnNewThread(Api.GetDeviceDetial, new ApiAction<Device>() {
            @Override
            public Device request(int requestId) {
                logger.i("LoadDeviceDetailTask", "LoadDeviceDetailTask开始获取设备信息...");
                Map<String, String> params = new HashMap<String, String>();
                params.put("SerialNumber", VellezaConfig.getCurDeviceSerialnumber());
                return NetHelper.getInstance().invoke(requestId, params, Device.class, context);
            }

            @Override
            public void response(ReturnValue returnValue) {
                // Reads SHX4GConfig straight from the result without checking isSuccess. The value
                // is guarded by the null checks on the result and on shx4GConfig.
                Device device = (Device)returnValue.result;
                Log.e("loadDeviceDetail()", "获取完毕！result: " + returnValue.isSuccess);
                // A null result clears shx4GConfig, so updateData then empties every panel instead
                // of keeping the values from an earlier load.
                shx4GConfig = (null != device) ? device.SHX4GConfig : null;
                if (null != shx4GConfig) {
                    // Only a loaded config triggers the save, echoing its TEMP and PEDO back to
                    // the server.
                    saveHeatAndStep(shx4GConfig.getTEMP(), shx4GConfig.getPEDO());
                }
                updateData();
            }
        }, null);
    }

    private void saveHeatAndStep(String temp, String pedo) {
        // Empty temperature or step strings are sent as "0", e.g. a null PEDO becomes PEDO=0; the
        // final copies let the anonymous request read the adjusted values.
        if (TextUtils.isEmpty(temp)) {
            temp = "0";
        }
        if (TextUtils.isEmpty(pedo)) {
            pedo = "0";
        }
        final String finalTemp = temp;
        final String finalPedo = pedo;
        mApiExecutor.executeOnNewThread(Api.SHX4G_SaveHealthData, new ApiAction<String>() {
            @Override
            public String request(int requestId) {
                logger.e("saveHeatAndStep", "保存体温和计步到服务器");
                Map<String, String> params = new HashMap<String, String>();
                params.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                params.put("From", "1");
                params.put("TEMP", finalTemp);
                params.put("PEDO", finalPedo);
                return NetHelper.getInstance().invoke(requestId, params, String.class, context);
            }

            @Override
            public void response(ReturnValue returnValue) {
                String result = (String)returnValue.result;
                logger.e("saveHeatAndStep", "result = " + result);
            }
        }, null);
    }

    private void updateData() {
        // Each call clears its own views and reads only shx4GConfig; the blood pressure and heart
        // rate calls also refresh their range fields before checking.
        updateBloodPressure();
        updateHeartRate();
        updateBloodOxygen();
        updateBloodGlucose();
        updateBodyHeat();
        updateCountStep();
    }

    private void updateBloodPressure() {
        // Values are cleared and the state label hidden first, so a null config leaves the panel
        // empty.
        higherBloodPressureValueT.setText("");
        lowerBloodPressureValueT.setText("");
        bloodPressureNormalValueT.setText("");
        bloodPressureStateT.setVisibility(View.GONE);
        if (null != shx4GConfig) {
            // Must run before the next three calls: its range text methods store lowerRangeBean
            // and higherRangeBean, which isHigherBPNormal and isLowerBPNormal compare against.
            setBloodPressureNormalText();
            setHigherBPText();
            setLowerBPText();
            setBPState();
        }
    }

    private void setBPState() {
        bloodPressureStateT.setVisibility(View.VISIBLE);
        // Both readings must lie inside their ranges for the green normal label; an empty reading
        // counts as abnormal.
        if (isHigherBPNormal() && isLowerBPNormal()) {
            bloodPressureStateT.setText(context.getResources().getString(R.string.normal));
            bloodPressureStateT.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            bloodPressureStateT.setText(context.getResources().getString(R.string.not_normal));
            bloodPressureStateT.setTextColor(context.getResources().getColor(R.color.red));
        }
    }

    private void setBloodPressureNormalText() {
        // The diastolic range text comes before the systolic one; e.g. with empty ranges it is the
        // tip, then the diastolic label with 60~90mmHg, then the systolic label with 90~140mmHg.
        String bloodPressureNormalText = context.getResources().getString(R.string.normal_value_tip)
                + getLowerRangeText() + getHigherRangeText();
        bloodPressureNormalValueT.setText(bloodPressureNormalText);
    }

    private void setHigherBPText() {
        // The raw BP_SS string gets mmHg appended even when it is empty, so an empty reading shows
        // just the unit in red.
        String bloodHigherStr = shx4GConfig.getBP_SS() + "mmHg";
        higherBloodPressureValueT.setText(bloodHigherStr);
        if (isHigherBPNormal()) {
            higherBloodPressureValueT.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            higherBloodPressureValueT.setTextColor(context.getResources().getColor(R.color.red));
        }
    }

    private void setLowerBPText() {
        String bloodLowerStr = shx4GConfig.getBP_SZ() + "mmHg";
        lowerBloodPressureValueT.setText(bloodLowerStr);
        if (isLowerBPNormal()) {
            lowerBloodPressureValueT.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            lowerBloodPressureValueT.setTextColor(context.getResources().getColor(R.color.red));
        }
    }

    private boolean isHigherBPNormal() {
        // An empty reading returns false before parsing; a non-numeric one makes Integer.parseInt
        // throw. Bounds are inclusive, e.g. 140 with the default range 90~140 is normal and 141 is
        // not.
        if (TextUtils.isEmpty(shx4GConfig.getBP_SS())) {
            return false;
        }
        return (Integer.parseInt(shx4GConfig.getBP_SS()) <= higherRangeBean.getMax() && Integer
                .parseInt(shx4GConfig.getBP_SS()) >= higherRangeBean.getMin()) ? true : false;
    }

    private boolean isLowerBPNormal() {
        // Same inclusive test against lowerRangeBean; e.g. 60 and 90 both pass the default 60~90,
        // while 59 does not.
        if (TextUtils.isEmpty(shx4GConfig.getBP_SZ())) {
            return false;
        }
        return (Integer.parseInt(shx4GConfig.getBP_SZ()) <= lowerRangeBean.getMax() && Integer
                .parseInt(shx4GConfig.getBP_SZ()) >= lowerRangeBean.getMin()) ? true : false;
    }

    private void updateHeartRate() {
        heartRateValueT.setText("");
        heartRateStateT.setText("");
        heartRateNormalValueT.setText("");
        if (null != shx4GConfig) {
            // HEART is shown as is with the per-minute unit; the state label is set from the range
            // check below.
            String heartValueStr = shx4GConfig.getHEART()
                    + context.getResources().getString(R.string.time_per_minute);
            heartRateValueT.setText(heartValueStr);
            if (isHeartRateNormal()) {
                heartRateStateT.setText(context.getResources().getString(R.string.normal));
                heartRateStateT.setTextColor(context.getResources().getColor(R.color.green));
            } else {
                heartRateStateT.setText(context.getResources().getString(R.string.not_normal));
                heartRateStateT.setTextColor(context.getResources().getColor(R.color.red));
            }
            // After isHeartRateNormal, which loads the range and fills in the defaults.
            heartRateNormalValueT.setText(getHeartRateRangeText());
        }
    }

    private String getHeartRateRangeText() {
        // Reads heartRange as left by isHeartRateNormal, so e.g. HeartRange "55-100" gives 55~100
        // and an empty one gives 60~80.
        String rangeText = heartRange.getMin()
                + "~"
                + heartRange.getMax()
                + context.getResources().getString(R.string.time_per_minute);
        String heartRangeText = context.getResources().getString(R.string.normal_reference_value1)
                + rangeText;
        return heartRangeText;
    }

    private boolean isHeartRateNormal() {
        // An empty HEART counts as 0, which falls below the minimum whenever that minimum is
        // positive, as the default 60 is, so it reads as abnormal.
        int heart = 0;
        if (!TextUtils.isEmpty(shx4GConfig.getHEART())) {
            heart = Integer.parseInt(shx4GConfig.getHEART());
        }
        // A bound of 0 (or an empty range) is replaced by the default, as for blood pressure.
        heartRange = getRange(shx4GConfig.getHeartRange());
        if (heartRange.getMin() == 0) {
            heartRange.setMin(HEART_RATE_MIN);
        }
        if (heartRange.getMax() == 0) {
            heartRange.setMax(HEART_RATE_MAX);
        }
        return (heart >= heartRange.getMin() && heart <= heartRange.getMax()) ? true : false;
    }

    private void updateBloodOxygen() {
        bloodOxygenValueT.setText("");
        if (null != shx4GConfig) {
            // Blood oxygen shows the ODI_PI text as is, with no unit and no state label set here.
            bloodOxygenValueT.setText(shx4GConfig.getODI_PI());
        }
    }

    private void updateBloodGlucose() {
        bloodGlucoseValueT.setText("");
        if (null != shx4GConfig) {
            // The glucose field shows ODI_PCT as is; its state view is not touched.
            bloodGlucoseValueT.setText(shx4GConfig.getODI_PCT());
        }
    }

    private void updateBodyHeat() {
        bodyHeatValueT.setText("");
        if (null != shx4GConfig) {
            // The degree sign is appended to whatever TEMP holds, including an empty string.
            bodyHeatValueT.setText(shx4GConfig.getTEMP() + "℃");
        }
    }

    private void updateCountStep() {
        countStepValueT.setText("");
        if (null != shx4GConfig) {
            countStepValueT.setText(shx4GConfig.getPEDO());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {// 此时是显示（看的到）
            logger.e("Health Fragment", "======show");
        } else {
            logger.e("Health Fragment", "======hidden");
        }
    }

    private String getHigherRangeText() {
        // A config range such as "100 - 130" becomes 100~130; a bound parsed as 0 takes the
        // constant, e.g. "0-130" gives 90~130. The result stays in higherRangeBean for
        // isHigherBPNormal.
        higherRangeBean = getRange(shx4GConfig.getBlood_SS_Range());
        if (higherRangeBean.getMin() == 0) {
            higherRangeBean.setMin(HIGHER_BLOOD_PRESSURE_MIN);
        }
        if (higherRangeBean.getMax() == 0) {
            higherRangeBean.setMax(HIGHER_BLOOD_PRESSURE_MAX);
        }
        return bpHigherText + higherRangeBean.getMin() + "~" + higherRangeBean.getMax() + "mmHg";
    }

    private String getLowerRangeText() {
        // Same as the systolic range: e.g. "0-85" gives 60~85, stored in lowerRangeBean for
        // isLowerBPNormal.
        lowerRangeBean = getRange(shx4GConfig.getBlood_SZ_Range());
        if (lowerRangeBean.getMin() == 0) {
            lowerRangeBean.setMin(LOWER_BLOOD_PRESSURE_MIN);
        }
        if (lowerRangeBean.getMax() == 0) {
            lowerRangeBean.setMax(LOWER_BLOOD_PRESSURE_MAX);
        }
        return bpLowerText + lowerRangeBean.getMin() + "~" + lowerRangeBean.getMax() + "mmHg";
    }

    private RangeBean getRange(String range) {
        RangeBean rangeBean = new RangeBean();
        if (!TextUtils.isEmpty(range)) {
            // Spaces are removed before splitting on the hyphen, so "60 - 100" and "60-100" both
            // give min 60 and max 100; a string without a second part makes temp[1] out of bounds
            // and non-numeric parts make parseInt throw. An empty range returns an unfilled
            // RangeBean, and callers replace any bound equal to 0 with their constants.
            String tempStr = range.replace(" ", "");
            String[] temp = tempStr.split("-");
            rangeBean.setMin(Integer.parseInt(temp[0]));
            rangeBean.setMax(Integer.parseInt(temp[1]));
        }
        return rangeBean;
    }

    @Override
    public void onClick(View v) {
        // name_ll is given this listener but has no case here, so clicks on it do nothing.
        switch (v.getId()) {
            case R.id.blood_pressure_ll: {
                dealWithOnClickBloodPressure();
                break;
            }
            case R.id.heart_rate_ll: {
                dealWithOnClickHeartRate();
                break;
            }
            case R.id.blood_oxygen_ll: {
                dealWithOnClickBloodOxygen();
                break;
            }
            case R.id.body_heat_ll: {
                dealWithOnClickBodyHeat();
                break;
            }
            case R.id.tendency_rl: {
                dealWithOnClickTendency();
                break;
            }
            case R.id.measuring_rl: {
                dealWithOnClickMeasuring();
                break;
            }
            case R.id.health_enter_img: {
                dealWithOnClickHistory();
                break;
            }
        }
    }

    private void dealWithOnClickHistory() {
        // Each handler starts its screen with an intent carrying no extras.
        Intent intent = new Intent(context, HealthHistoryActivity.class);
        startActivity(intent);
    }

    private void dealWithOnClickBloodPressure() {
        startActivity(new Intent(context, BloodPressureActivity.class));
    }

    private void dealWithOnClickHeartRate() {
        startActivity(new Intent(context, HeartRateActivity.class));
    }

    private void dealWithOnClickBloodOxygen() {
        startActivity(new Intent(context, BloodOxygenActivity.class));
    }

    private void dealWithOnClickBodyHeat() {
        startActivity(new Intent(context, BodyHeatActivity.class));
    }

    private void dealWithOnClickTendency() {
        // TODO 请帮忙实现点击变化趋势事件
    }

    private void dealWithOnClickMeasuring() {
        // TODO 请帮忙实现点击测量事件
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void initNavBar(View view) {
        super.initNavBar(view);
        ((TextView)view.findViewById(R.id.tv_title)).setText(R.string.function_health_monitoring);

        view.findViewById(R.id.rl_layout).setVisibility(View.VISIBLE);
        // 设置
        ImageButton ibtn_right = (ImageButton)view.findViewById(R.id.ibtn_right);
        ibtn_right.setVisibility(View.VISIBLE);
        // The setting icon is set only while attached to an activity; the button is made visible
        // either way.
        if (null != getActivity()) {
            ibtn_right.setImageDrawable(getActivity().getResources().getDrawable(
                    R.drawable.kq_setting));
        }
        view.findViewById(R.id.ibtn_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the current shx4GConfig, which is null until a device detail load has
                // returned a Device.
                HealthSetAlarmRangeDialog.Builder builder = new HealthSetAlarmRangeDialog.Builder(
                        getActivity(), shx4GConfig);
                builder.setCallback(new HealthSetAlarmRangeDialog.Callback() {

                    @Override
                    public void onSetting(String intentHeartRangLow, String intentHeartRangeHigh,
                            String intentBloodPressureHigherLow,
                            String intentBloodPressureHigherHigh,
                            String intentBloodPressureLowerLow, String intentBloodPressureLowerHigh) {
                        // The dialog returns six bound strings, which upLoadRange joins into three
                        // low-high pairs.
                        upLoadRange(intentHeartRangLow, intentHeartRangeHigh,
                                intentBloodPressureHigherLow, intentBloodPressureHigherHigh,
                                intentBloodPressureLowerLow, intentBloodPressureLowerHigh);
                    }
                });
                builder.create().show();
            }
        });
    }
    
    private void upLoadRange(final String intentHeartRangLow,final String intentHeartRangeHigh,
            final String intentBloodPressureHigherLow,final String intentBloodPressureHigherHigh,
            final String intentBloodPressureLowerLow, final String intentBloodPressureLowerHigh) {
        mApiExecutor.executeOnNewThread(Api.SHX4G_HeartBloodRange, new ApiAction<String>() {
            @Override
            public String request(int requestId) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                // Each pair is joined with a hyphen, the same form getRange splits, e.g. 60 and
                // 100 become "60-100".
                params.put("HeartRange", intentHeartRangLow + "-" + intentHeartRangeHigh);
                params.put("Blood_SS_Range", intentBloodPressureHigherLow + "-"
                        + intentBloodPressureHigherHigh);
                params.put("Blood_SZ_Range", intentBloodPressureLowerLow + "-"
                        + intentBloodPressureLowerHigh);
                return mNetHelper.invoke(requestId, params, String.class, context);
            }

            @Override
            public boolean isSuccessed(String json) {
                return super.isSuccessed(json);
            }

            @Override
            public void response(ReturnValue returnValue) {
                context.stopProgressDialog();
                // On success the device detail is reloaded so the new ranges are parsed and the
                // panels recolored; on failure only a toast is shown and the displayed data stays
                // as it was.
                if (returnValue.isSuccess) {
                    ToastUtil.show(context, context.getResources().getString(
                            R.string.tips_data_operation_success));
                    loadDeviceDetail();
                } else {
                    ToastUtil.show(context, context.getResources().getString(
                            R.string.tips_data_operation_fail));
                }
            }
        }, null);
    }
}
