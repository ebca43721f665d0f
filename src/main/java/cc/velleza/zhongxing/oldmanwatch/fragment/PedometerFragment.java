/*
 * Shows the selected device's step count, elapsed time and two further readings, polling the
 * server every 20 seconds while the fragment is resumed and a device is selected. onResume starts
 * a Timer whose task calls Api.GetSHX009PedometerCur synchronously on the timer thread, stores the
 * reply in resultDataRows and posts the text updates to the UI thread; onPause and onStop cancel
 * it through ClearTimer. The toggle button sends Api.SHX520StartStep with 1 or 0, the refresh
 * image sends Api.SHX009Resetdometer, and the result image opens PedometerTwoFragment on the back
 * stack. All three requests carry the current device serial number.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.entity.SHX009PedometerCur;
import cc.velleza.zhongxing.oldmanwatch.utils.StringUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PedometerFragment extends BaseFragment {
    private TextView tv_passometer_count;
    private ImageView img_refresh;
    private ImageView pedometer_result;
    private FragmentManager mFragmentManager;
    /**
     * Latest reading; written on the timer thread and read inside the Runnable posted to the UI
     * thread.
     */
    private SHX009PedometerCur resultDataRows;
    private TextView tv_reliang_value;
    private TextView tv_time_value;
    private TextView tv_mil_value;
    private ImageView title_imgview;
    private ImageView left_image;
    private TextView title_name;
    /**
     * Created by startTimer, then cancelled and set back to null by ClearTimer.
     */
    private Timer timer;
    private TimerTask timerTask;
    public ProgressDialog pd;
    private double base_cal=0.05;
    private ToggleButton btn_start;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated and wired only once; later calls return the cached rootView with
        // its listeners and last shown values.
        if (rootView==null) {
            rootView = inflater.inflate(R.layout.fragment_pedometer,null);
            tv_passometer_count= (TextView) rootView.findViewById(R.id.tv_passometer_count);


            img_refresh= (ImageView) rootView.findViewById(R.id.img_refresh);
            pedometer_result= (ImageView) rootView.findViewById(R.id.pedometer_result);

            img_refresh.setOnClickListener(mOnClickListener);
            pedometer_result.setOnClickListener(mOnClickListener);

            tv_reliang_value= (TextView) rootView.findViewById(R.id.tv_reliang_value);
            tv_time_value= (TextView) rootView.findViewById(R.id.tv_time_value);
            tv_mil_value= (TextView) rootView.findViewById(R.id.tv_mil_value);


            btn_start = (ToggleButton) rootView.findViewById(R.id.btn_start);
            //中文环境下按地区选择开关背景
            Locale locale = context.getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            String country = locale.getCountry();
            // For a Chinese locale the country decides the background: CN gets the cn selector and
            // any other country, e.g. zh with TW, gets the hk selector. Non-Chinese locales keep
            // the background set in the layout.
            if ("zh".equals(language)) {
                if ("CN".equals(country)) {
                    btn_start.setBackgroundResource(R.drawable.p_toggle_btn_selector_cn);//默认中文
                } else {
                    btn_start.setBackgroundResource(R.drawable.p_toggle_btn_selector_hk);//繁体
                }

            }

            // Each state change is sent to the watch, with checked sending value 1 and unchecked
            // sending 0. When no device is selected nothing is sent, but the button still flips.
            btn_start.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                    if (VellezaConfig.getCurDevice()!=null){
                        mApiExecutor.executeOnNewThread(Api.SHX520StartStep,new ApiAction<String>(){
                            @Override
                            public String request(int pageIndex) {
                                Map<String,Object> params=new HashMap<String,Object>();
                                params.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                                params.put("value",isChecked?1:0);
                                return mNetHelper.invoke(pageIndex,params,String.class,context);
                            }

                            @Override
                            public void response(ReturnValue returnValue) {
                                // Only a successful reply shows a toast, and it uses the server's
                                // result text; a failed reply shows nothing here.
                                if (returnValue.isSuccess){
                                    ToastUtil.show(context,returnValue.result.toString());
                                }
                            }
                        },null);
                    }


                }
            });

        }
        return rootView;
    }



    private void startTimer() {

        timer = new Timer();
        timerTask =new TimerTask(){
            @Override
            public void run() {
                // Runs synchronously on the Timer's background thread, so the network wait never
                // blocks the UI. java.util.Timer runs its tasks one at a time, so the next poll
                // waits until this one returns.
                resultDataRows = mApiExecutor.excuteOnCurrentThread(Api.GetSHX009PedometerCur,new ApiAction<SHX009PedometerCur>(){
                    @Override
                    public SHX009PedometerCur request(int pageIndex) {
                        Map<String,Object> params=new HashMap<>();
                        params.put("Serialnumber",VellezaConfig.getCurDeviceSerialnumber());
                        return mNetHelper.invoke(pageIndex,params,SHX009PedometerCur.class,context);
                    }
                },null);
                // A null result leaves the previous numbers on screen.
                if (resultDataRows!=null){
                    // Views may only be changed on the main thread, so the update is passed
                    // through runOnUiThread.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_passometer_count.setText(String.valueOf(resultDataRows.getValue()));
                            tv_time_value.setText(resultDataRows.getStrLength());
                            tv_reliang_value.setText(StringUtil.subStr(resultDataRows.getK(),5));
                            tv_mil_value.setText(StringUtil.subStr(resultDataRows.getMi(),5));
                        }
                    });

                }
            }
        };
        // The first poll runs immediately (delay 0), then one runs every 20000 ms, i.e. every 20
        // seconds.
        timer.schedule(timerTask, 0, 20000);
    }


    //清理线程
    void ClearTimer(){
        // Timer.cancel stops further runs but does not interrupt a poll already in progress.
        // Nulling both fields makes the second call, from onStop after onPause, do nothing.
        try {
            if (timer!=null) {
                timer.cancel();
                timer=null;
            }
            if (timerTask!=null) {
                timerTask.cancel();
                timerTask=null;
            }
        } catch (Exception e) {
            logger.e("ClearTimer()",e);
        }
    }

    @Override
    public void onPause() {
        ClearTimer();
        super.onPause();
    }

    @Override
    public void onStop() {
        ClearTimer();
        super.onStop();
    }

    @Override
    public void onResume() {
        // With no device selected no timer starts, and the screen keeps whatever it last showed.
        if(VellezaConfig.getCurDevice()!=null){
            startTimer();
        }
        super.onResume();
    }

    private  View.OnClickListener mOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_refresh:
                    doReset(v);
                    break;
                case R.id.pedometer_result:
                    doReClick(v);
                    break;
            }

        }
    };

    /**
     * Hides this fragment instead of replacing it, so its views and values survive. addToBackStack
     * lets Back pop PedometerTwoFragment and show this one again. The fragment manager is fetched
     * from the host on the first click only.
     */
    public void doReClick(View v){
       if(mFragmentManager==null){
           mFragmentManager=context.getSupportFragmentManager();
       }
        FragmentTransaction ft=mFragmentManager.beginTransaction();
        ft.hide(this);
        PedometerTwoFragment two=new PedometerTwoFragment();
        ft.add(R.id.layout_fragment_listitem,two);
        ft.addToBackStack(null);
        ft.commit();
        context.addFragment(two);


    }

    public void doReset(View v){
        // The reset request is only sent when a device is selected.
        if (VellezaConfig.getCurDevice()!=null) {
            mApiExecutor.executeOnNewThread(Api.SHX009Resetdometer,new ApiAction<String>(){
                @Override
                public String request(int pageIndex) {
                    Map<String,Object> params=new HashMap<>();
                    params.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                    return mNetHelper.invoke(pageIndex,params,String.class,context);
                }
                // Delegates unchanged to the base ApiAction check.
                @Override
                public boolean isSuccessed(String json) {
                    return super.isSuccessed(json);
                }

                @Override
                public void response(ReturnValue returnValue) {
                    if (returnValue.isSuccess){
                       ToastUtil.show(context,returnValue.result.toString());
                    }
                }
            },null);
        }

    }




}
