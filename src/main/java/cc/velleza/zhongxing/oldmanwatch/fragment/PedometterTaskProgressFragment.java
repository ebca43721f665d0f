/*
 * Tracks a step-goal task on the watch as a round progress bar, starting from the config and
 * target passed in the arguments. While the fragment is resumed, a Timer polls the device config
 * every five seconds, and each result is applied on the UI thread. A toast warns when the target
 * changes or the finished count drops. Once finished steps reach the target, polling stops and a
 * completion fragment carrying the reward replaces this one. The nav bar delete button cancels the
 * task on the server; on success this fragment is removed and its target fragment shown, and that
 * target is told RESULT_OK when this view is destroyed.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.entity.SHX520Device_Config;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;
import cc.velleza.zhongxing.oldmanwatch.view.RoundProgressBar;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PedometterTaskProgressFragment extends BaseFragment {
    private boolean isFinsished = false;
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Target and finished counts seen on the previous poll, compared with each new poll to detect
     * a changed task.
     */
    private int lastFinishedSteps;
    private int lastTargetSteps;
    private boolean mAdd = false;
    RoundProgressBar pb_task_progress;
    private SHX520Device_Config config;
    /**
     * steps is the current target count and curFinishedSteps the finished count; together they
     * drive the progress bar.
     */
    private int steps;
    private int curFinishedSteps;
    private ImageButton cancel;
    TextView tv_task_step;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initPreviousPage();

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pedometter_task_progress, null);
            tv_task_step = (TextView) rootView.findViewById(R.id.tv_task_step);
            pb_task_progress = ((RoundProgressBar) rootView.findViewById(R.id.pb_task_progress));
        }


        // Arguments must be present: "config" holds the device config whose finished count seeds
        // the progress, and "steps" holds the target. Without a config, steps keeps its last value
        // (0 at first) and the bar is not set.
        Bundle bundle = getArguments();
        config = (SHX520Device_Config) bundle.getSerializable("config");
        if (config != null) {
            curFinishedSteps = lastFinishedSteps = config.getFinishStepCount();
            steps = bundle.getInt("steps");
            lastTargetSteps = steps;
            initValue();
        }
        tv_task_step.setText(String.valueOf(steps));
        return rootView;
    }


    private void initValue() {
        if (steps != 0) {
            // The percentage uses integer division: 1500 finished of 4000 gives 150000 / 4000 =
            // 37. A zero target shows 0 instead of dividing by zero.
            pb_task_progress.setProgress(curFinishedSteps * 100 / steps);
        } else {
            pb_task_progress.setProgress(0);
        }
    }

    @Override
    public void initNavBar(View navBar) {
        super.initNavBar(navBar);
        logger.e(TAG, "initNavbar初始化");
        // Hides the left area of the nav bar and shows the right button as a delete icon, which
        // cancels the task.
        navBar.setVisibility(View.VISIBLE);
        navBar.findViewById(R.id.rl_left).setVisibility(View.GONE);
        navBar.findViewById(R.id.rl_layout).setVisibility(View.VISIBLE);
        cancel = (ImageButton) navBar.findViewById(R.id.btn_right);
        cancel.setVisibility(View.VISIBLE);
        cancel.setImageResource(R.drawable.btn_delete);
        cancel.setOnClickListener(new View.OnClickListener() {
            //点击端结束任务
            @Override
            public void onClick(View v) {

                // Sends the device serial number to cancel the running task.
                mApiExecutor.executeOnNewThread(Api.SHX520CancelParentChildInteraction, new ApiAction<String>() {

                    @Override
                    public String request(int requestId) {
                        // The success toast is shown whatever the result. Only on success is the
                        // cancel button hidden and this fragment removed, showing the page that opened it.
                        String value = "";
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                        value = mNetHelper.invoke(requestId, params, String.class, context);
                        return value;
                    }

                    @Override
                    public void response(ReturnValue returnValue) {
                        ToastUtil.show(context, context.getResources().getString(R.string.tips_data_operation_success));
                        if (returnValue.isSuccess) {
                            if (cancel != null) {
                                cancel.setVisibility(View.GONE);
                            }
                            // getTargetFragment must have been set by whoever opened this
                            // fragment; it is shown again as this one is removed.
                            FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
                            transaction.remove(PedometterTaskProgressFragment.this);
                            transaction.show(getTargetFragment());
                            context.removeFragment(PedometterTaskProgressFragment.this);
                            transaction.commit();
                        }
                    }
                }, null);

            }
        });
    }

    @Override
    public void onResume() {
        // A new Timer is created on every resume and stopped on pause, so polling runs only while
        // the fragment is resumed.
        startTimer();
        super.onResume();
    }

    @Override
    public void onPause() {
        stopTimer();
        super.onPause();
    }

    @Override
    public void onStop() {
        // stopTimer nulls its fields, so this second call after onPause does nothing.
        stopTimer();
        super.onStop();
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public void onDestroyView() {
        if (cancel != null) {
            cancel.setVisibility(View.GONE);
        }

        stopTimer();
        // Tells the target fragment RESULT_OK with the target request code whenever the view is
        // destroyed, whether by cancel, by completion or otherwise. A target fragment must be set.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
        super.onDestroyView();

    }

    private void startTimer() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The request runs from the timer's thread. View updates are posted to the UI
                // thread because views may only be touched there.
                mApiExecutor.excuteOnCurrentThread(Api.GetSHX520_Config, new ApiAction<SHX520Device_Config>() {
                    @Override
                    public SHX520Device_Config request(int requestId) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());

                        try {
                            // A call that throws leaves the previous config in place with the
                            // exception printed, so the update below reapplies the last known
                            // values.
                            config = mNetHelper.invoke(requestId, params, SHX520Device_Config.class, context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.e(TAG, "request id=" + requestId + ";" + VellezaConfig.getCurDeviceSerialnumber() + ";" + config);
                        if (config != null) {
                            context.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    mAdd = true;
                                    steps = config.getTargetStepCount();
                                    curFinishedSteps = config.getFinishStepCount();
                                    initValue();
                                    // change is true when the task looks unchanged: a known
                                    // previous target, the same target now, and no drop in
                                    // finished steps. For example, previous 5000/1200 and now
                                    // 5000/1300 gives true and no toast. A target of 6000, or a
                                    // finished count of 1100, gives false, so the label is
                                    // refreshed and the toast shown. The first poll after a zero
                                    // starting target also counts as changed.
                                    boolean change = (lastTargetSteps != 0 && lastTargetSteps == steps && curFinishedSteps >= lastFinishedSteps);
                                    if (!change) {
                                        tv_task_step.setText(String.valueOf(steps));
                                        Toast.makeText(context, R.string.tips_task_changed, Toast.LENGTH_LONG).show();
                                    }
                                    lastTargetSteps = steps;
                                    lastFinishedSteps = curFinishedSteps;
                                    logger.e(TAG, "run lastTargetSteps=" + lastTargetSteps + ";" + lastFinishedSteps + ";" + steps);
                                    // Completion means a positive target at or below the finished
                                    // count. The timer is stopped first so no later poll repeats
                                    // this. The completion fragment gets the reward and
                                    // SlidingFragment as its origin.
                                    if (steps > 0 && steps <= lastFinishedSteps) {
                                        stopTimer();
                                        isFinsished = true;
                                        PedometerTaskCompleteFragment pedometerTaskCompleteFragment = new PedometerTaskCompleteFragment();
                                        FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
                                        context.removeFragment(PedometterTaskProgressFragment.this);
                                        transaction.remove(PedometterTaskProgressFragment.this);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("ComeFrom", SlidingFragment.class);
                                        bundle.putCharSequence("reward", config.getReward());
                                        pedometerTaskCompleteFragment.setArguments(bundle);
                                        if (cancel != null) {
                                            cancel.setVisibility(View.GONE);
                                        }
                                        showFragment(pedometerTaskCompleteFragment, transaction, R.id.layout_fragment_listitem, true);
                                        context.addFragment(pedometerTaskCompleteFragment);
                                    }
                                }
                            });
                        }
                        return config;
                    }
                }, null);
            }
        };
        // The first poll comes after 100 ms, then every 5 seconds at a fixed rate.
        mTimer.scheduleAtFixedRate(mTimerTask, 100, 5 * 1000);
    }
}
