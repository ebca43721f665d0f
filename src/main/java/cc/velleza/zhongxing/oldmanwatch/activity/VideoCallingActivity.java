/*
 * Runs one audio or video call with the current device through the Juphoon call SDK, using the
 * active call item from JuphoonManager as the single source of call state. onCreate records when
 * ringing began, subscribes to EventBus and, unless the screen was opened from the watch, asks the
 * server to start a device video session and then dials the device. Once the panel is laid out, a
 * one-second display timer, a looping ringtone with vibration, a ringing watchdog and a first
 * updateUi run are started in that order. Every JCDuoEvent call add, update or remove re-runs
 * updateUi, which picks the visible layout and creates or drops the local and remote video
 * canvases, while a matching MQTT hang-up message ends the call. onDestroy releases the canvases,
 * player, vibrator, handler callbacks and the EventBus subscription.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.app.Service;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.bean.JCDuoEvent;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.juphoon.JuphoonManager;
import cc.velleza.zhongxing.oldmanwatch.service.PopSocket;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;

import com.jaeger.library.StatusBarUtil;
import com.juphoon.cloud.JCCallItem;
import com.juphoon.cloud.JCMediaDeviceVideoCanvas;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 视频通话
 */
@ContentView(R.layout.activity_video_calling)
public class VideoCallingActivity extends BaseActivity {
    /**
     * Two handlers keep the two repeating runnables apart, so stopTimer and stopListenRingTimer
     * can each remove their own callbacks without touching the other; both are bound to the looper
     * of the thread that constructs the activity.
     */
    private Handler mHandler = new Handler();//用于显示通话时长的handler
    private Handler mRingHandler = new Handler(); //专注于响铃和震动的handler

    @ViewInject(R.id.flVideoPanel)
    private FrameLayout flVideoPanel;

    @ViewInject(R.id.tvDisplayName)
    private TextView tvDisplayName;
    @ViewInject(R.id.tvInfo)
    private TextView tvInfo;
    @ViewInject(R.id.ivNetState)
    private ImageView ivNetState;

    @ViewInject(R.id.clControlPanel)
    private ConstraintLayout clControlPanel;
    @ViewInject(R.id.llAudioIncoming)
    private LinearLayout llAudioIncoming;
    @ViewInject(R.id.llVideoIncoming)
    private LinearLayout llVideoIncoming;
    @ViewInject(R.id.llAudioIn)
    private LinearLayout llAudioIn;
    @ViewInject(R.id.llVideoIn)
    private LinearLayout llVideoIn;
    @ViewInject(R.id.ivAudioMute)
    private QMUIRadiusImageView ivAudioMuteQmuiImg;
    @ViewInject(R.id.ivAudioUnMute)
    private QMUIRadiusImageView ivAudioUnMuteQmuiImg;
    @ViewInject(R.id.ivVideoMute)
    private QMUIRadiusImageView videoMuteQmuiImg;
    @ViewInject(R.id.ivVideoUnMute)
    private QMUIRadiusImageView videoUnMuteQmuiImg;
    @ViewInject(R.id.ivAudioSpeaker)
    private QMUIRadiusImageView audioSpeakerQmuiImg;
    @ViewInject(R.id.ivAudioUnSpeaker)
    private QMUIRadiusImageView audioUnSpeakerQmuiImg;
    @ViewInject(R.id.ivVideoSpeaker)
    private QMUIRadiusImageView videoSpeakerQmuiImg;
    @ViewInject(R.id.ivVideoUnSpeaker)
    private QMUIRadiusImageView videoUnSpeakerQmuiImg;

    @ViewInject(R.id.icSwitchCamera)
    private QMUIRadiusImageView switchCameraQmuiImg;

    @ViewInject(R.id.audio_answer_qmui_img)
    private QMUIRadiusImageView audioAnswerQmuiImg;
    @ViewInject(R.id.end1_qmui_radius_img)
    private QMUIRadiusImageView end1QmuiImg;
    @ViewInject(R.id.end4_qmui_radius_img)
    private QMUIRadiusImageView end4QumImg;

    private Runnable mTimerRunnable; //通话时间显示timer
    private Runnable mListenerRingingTimeTimer; //等待通话超过1分钟查看timer
    private MediaPlayer mediaPlayer;//媒体播放对象 用于播放“电话来了”的铃声
    private Vibrator mVibrator;//震动对象 用于接电话的震动波形

    // hold住本地view/other view，这样来电话的时候可以及时free掉
    private JCMediaDeviceVideoCanvas mLocalCanvas = null;
    private JCMediaDeviceVideoCanvas mOtherCanvas = null;

    //拖动画面的时候，ACTION_DOWN的位置
    private Point mBeginDragPos = new Point(0,0);
    //media canvas在ACTION_DOWN时候，自己原来的坐标
    private Point mBeginCanvasPos = new Point(0,0);

    /**
     * Read from the "fromWatch" intent extra in onCreate, defaulting to false; when false,
     * initViews sends the server request and dials the device itself.
     */
    private boolean isFromWatch = false;//是否从手表上拨打电话的方式

    /**
     * Stays true while the local view is the camera preview from startCameraVideo, and is cleared
     * once the view comes from the call item's startSelfVideo; onDestroy uses it to choose which
     * stop call fits the held local canvas.
     */
    private boolean isInit = true;//通话页面开始 用于标志视频刷新时主动调用结束的本地媒体view 标志

    /**
     * Reset in onCreate; the ringing watchdog compares the current time with it to end unanswered
     * calls after 60000 ms.
     */
    private long mStartRingTime = 0;//开始响铃的时间；

    //mqtt消息标题
    public static final String WATCH_CALL_APP = "UPVCALLAPP";
    public static final String HANG_UP_CALLING = "UPVCALLTIME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Taken before any timers start, so the 60-second ringing limit counts from the moment the
        // screen is created rather than from the first watchdog tick.
        mStartRingTime = System.currentTimeMillis();
        //设置状态栏为亮色
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        isFromWatch = getIntent().getBooleanExtra("fromWatch",false);

        // Registration happens before initViews so call events raised while the screen is being
        // set up still reach onEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        initViews();
    }

    private void inviteDeviceVideoCall(){
            // The request body is built and sent by request(requestIndex) on the executor's new
            // thread; response(...) then dials the device, so the call is placed only after the
            // server request has returned.
            mApiExecutor.executeOnNewThread(Api.SHX4G_STD_Video_DOWNVCWW,new ApiAction<String>(){
                @Override
                public String request(int requestIndex){
                    JSONObject jo = new JSONObject();
                    try {
                        // The device serial number is sent both as Serialnumber and as
                        // DeviceLoginName, with the password taken from the current device's SHX4G
                        // config.
                        jo.put("Serialnumber",VellezaConfig.getCurDeviceSerialnumber());
                        jo.put("DeviceLoginName",VellezaConfig.getCurDeviceSerialnumber());
                        jo.put("DevicePassWord",VellezaConfig.getCurDevice().getSHX4GConfig().getPW());
                        // A fresh random UUID per request keeps each video session id distinct;
                        // limit_time, wait_time, width and height below are fixed values sent
                        // unchanged every time.
                        jo.put("Video_id",UUID.randomUUID());//每次要请求设备一次视频 保证视频id不能重复
                        jo.put("limit_time",300);
                        jo.put("wait_time",90);
                        jo.put("width",200);
                        jo.put("height",200);
                    }catch (JSONException e){
                        // A JSONException here is only printed, and whatever fields were already
                        // put are still sent.
                        e.printStackTrace();
                    }
                    return mNetHelper.invoke(requestIndex,jo.toString(),String.class,context);
                }

                @Override
                public void response(ReturnValue returnValue){
                    // The progress dialog is dismissed and the device is dialled without
                    // inspecting returnValue, so the call goes out whatever the server answered.
                    context.dismissProgressDialog();
                    JuphoonManager.getInstance().callPhone(VellezaConfig.getCurDeviceSerialnumber(),true,"");
                }
            },null);
    }

    @Override
    protected void initViews() {
        // 界面布局完成之后再启动
        flVideoPanel.post(() -> {
            // startTimer must run before updateUi, because updateUi ends by running mTimerRunnable
            // only when it is non-null; the posted block runs after the panel has been laid out.
            startTimer(); //确立timer的runnable
            ringAndVibrator(); //铃声和震动播放
            startListenRingingTimer(); //启动等待接电话计时器1分钟
            updateUi(); //主界面的视频启动
        });
        registerListeners();

        //这里不是从手表上呼出电话的方式 那么就呼出电话 如果是手表上呼出的 不需要再呼叫；
        if(!isFromWatch){
            // Only reached when the screen was not opened from the watch, so a call started on the
            // watch is not dialled a second time.
            inviteDeviceVideoCall();

        }
    }

    @Override
    protected void setStatusBar(){
        mStatusBarColor = getResources().getColor(R.color.tab_bg);
        StatusBarUtil.setColor(this,mStatusBarColor,mAlpha);
    }

    @Override
    protected void registerListeners() {
    }

    @Event({R.id.icSwitchCamera, R.id.main_constraint_layout,
            R.id.audio_answer_qmui_img, R.id.switch_audio_qmui_img, R.id.video_answer_qmui_img, R.id.end1_qmui_radius_img,
            R.id.end2_qmui_radius_img, R.id.end3_qmui_radius_img, R.id.end4_qmui_radius_img,
            R.id.ivAudioMute, R.id.ivAudioUnMute, R.id.ivVideoMute, R.id.ivVideoUnMute,
            R.id.ivAudioSpeaker, R.id.ivAudioUnSpeaker, R.id.ivVideoSpeaker, R.id.ivVideoUnSpeaker})
    private void dealWithOnClick(View view) {
        // Ids from the two incoming layouts and the two in-call layouts share cases, so the same
        // action runs whichever audio or video layout is showing; any id not listed falls through
        // with no effect.
        switch (view.getId()) {
            // 呼出语音 通话
            case R.id.switch_audio_qmui_img:
            case R.id.audio_answer_qmui_img:
                onAudioAnswer();
                break;

            // 呼出视频
            case R.id.video_answer_qmui_img:
                // 接收并切换到视频
                onVideoAnswer();
                break;

            // 拒绝通话
            case R.id.end1_qmui_radius_img:
            case R.id.end2_qmui_radius_img:
            case R.id.end3_qmui_radius_img:
            case R.id.end4_qmui_radius_img:
                onEnd();
                break;

            // mute 静音
            case R.id.ivAudioMute:
            case R.id.ivVideoMute:
                onMute();
                break;

            // unmute
            case R.id.ivAudioUnMute:
            case R.id.ivVideoUnMute:
                onUnMute();
                break;

            // 开启喇叭
            case R.id.ivAudioSpeaker:
            case R.id.ivVideoSpeaker:
                onSpeaker();
                break;

            // 关闭喇叭
            case R.id.ivAudioUnSpeaker:
            case R.id.ivVideoUnSpeaker:
                onUnSpeaker();
                break;

            // 转换摄像头的前后置呼出
            case R.id.icSwitchCamera:
                onSwitchCamera();
                break;

            // 显示视频聊天的控制面板
            case R.id.main_constraint_layout:
                onControlPanel();
                break;
        }
    }

    // 挂断
    private void onEnd() {
        // The active call item is fetched twice and passed straight to term with reason 0 and an
        // empty description, then the activity finishes; the MQTT hang-up and the end buttons both
        // land here.
        JuphoonManager.getInstance().getCall().term(JuphoonManager.getInstance().getCall().getActiveCallItem(),
                0, "");
        finish();
    }

    // 接收并切换到语音
    private void onAudioAnswer() {
        // Answer is given only when an active call item exists; the boolean picks audio (false) or
        // video (true), and the resulting state change reaches updateUi through a JCDuoEvent.
        JCCallItem item = JuphoonManager.getInstance().getCall().getActiveCallItem();
        if (item != null) {
            JuphoonManager.getInstance().getCall().answer(item, false);
        }
    }

    // 接收并切换到视频
    private void onVideoAnswer() {
        JCCallItem item = JuphoonManager.getInstance().getCall().getActiveCallItem();
        if (item != null) {
            JuphoonManager.getInstance().getCall().answer(item, true);
        }
    }

    // mute 静音
    private void onMute() {
        // The icon pairs of the audio and the video layout are flipped together so both stay in
        // step whichever layout is visible.
        ivAudioMuteQmuiImg.setVisibility(View.INVISIBLE);
        ivAudioUnMuteQmuiImg.setVisibility(View.VISIBLE);
        videoMuteQmuiImg.setVisibility(View.INVISIBLE);
        videoUnMuteQmuiImg.setVisibility(View.VISIBLE);
        JCCallItem item = JuphoonManager.getInstance().getCall().getActiveCallItem();
        if (item != null) {
            JuphoonManager.getInstance().getCall().mute(item);
        }
    }

    // unmute 取消静音
    private void onUnMute() {
        ivAudioMuteQmuiImg.setVisibility(View.VISIBLE);
        ivAudioUnMuteQmuiImg.setVisibility(View.INVISIBLE);
        videoMuteQmuiImg.setVisibility(View.VISIBLE);
        videoUnMuteQmuiImg.setVisibility(View.INVISIBLE);
        JCCallItem item = JuphoonManager.getInstance().getCall().getActiveCallItem();
        if (item != null) {
            JuphoonManager.getInstance().getCall().mute(item);
        }
    }

    // 开启喇叭
    private void onSpeaker() {
        // Icons are swapped locally and the speaker is switched on the shared media device;
        // updateUi later re-derives these icons from isSpeakerOn and the call state.
        audioSpeakerQmuiImg.setVisibility(View.INVISIBLE);
        audioUnSpeakerQmuiImg.setVisibility(View.VISIBLE);
        videoSpeakerQmuiImg.setVisibility(View.INVISIBLE);
        videoUnSpeakerQmuiImg.setVisibility(View.VISIBLE);
        JuphoonManager.getInstance().getMediaDevice().enableSpeaker(true);
    }

    // 关闭喇叭
    private void onUnSpeaker() {
        audioSpeakerQmuiImg.setVisibility(View.VISIBLE);
        audioUnSpeakerQmuiImg.setVisibility(View.INVISIBLE);
        videoSpeakerQmuiImg.setVisibility(View.VISIBLE);
        videoUnSpeakerQmuiImg.setVisibility(View.INVISIBLE);
        JuphoonManager.getInstance().getMediaDevice().enableSpeaker(false);
    }

    // 切换前置和后置摄像头
    private void onSwitchCamera() {
        JuphoonManager.getInstance().getMediaDevice().switchCamera();
    }

    private void startTimer() {
        // The runnable is created once and reused, so later startTimer calls only post the
        // existing instance again.
        if (mTimerRunnable == null) {
            mTimerRunnable = new Runnable() { //创建执行动作对象
                @Override
                public void run() {
                    // Each tick refreshes the state text and the network icon; when there is no
                    // active call item the tick does nothing and is not posted again, which ends
                    // the loop.
                    JCCallItem item = JuphoonManager.getInstance().getCall().getActiveCallItem();
                    if (item != null) {
                        // 通话时间显示
                        tvInfo.setText(genCallInfo(item));
                        // The network icon appears only in state 3, the state genCallInfo renders
                        // as the talking timer; in every other state it is cleared.
                        if (item.getState() == 3) { //通话中状态(3) 显示网络状态
                            // 网络状态 方向1为呼出 0为呼入
                            if (item.getVideo() && item.getDirection() == 1) {
                                // Direction and media type pick one of four quality readings:
                                // outgoing calls (direction 1) show send quality, incoming ones
                                // (direction 0) receive quality, each for video or audio as the
                                // item reports; other direction values leave the icon unchanged.
                                showNetState(item.getVideoNetSendStatus());
                            } else if (!item.getVideo() && item.getDirection() == 1) {
                                showNetState(item.getAudioNetSendStatus());
                            } else if (item.getVideo() && item.getDirection() == 0) {
                                showNetState(item.getVideoNetReceiveStatus());
                            } else if (!item.getVideo() && item.getDirection() == 0) {
                                showNetState(item.getAudioNetReceiveStatus());
                            }
                        }else {
                            // 非通话状态下不显示网络状态
                            ivNetState.setImageDrawable(null);
                        }

                        // Re-posting one second later from inside run keeps the display ticking
                        // while an active call item exists.
                        mHandler.postDelayed(mTimerRunnable, 1000);
                    }
                }
            };
        }

        // The first tick is posted rather than run directly, so it runs on the handler's next
        // turn.
        mHandler.post(mTimerRunnable);
    }

    //呼出方进入接通 状态下 呼出方响铃和震动
    private void ringAndVibrator(){
        try{
            Log.e("视频通话Log","============播放铃声");
            // A player left from an earlier call of this method is stopped before a new one
            // replaces the reference; a failure to create or start the player is printed and
            // vibration is still attempted.
            if(mediaPlayer!=null){
                mediaPlayer.stop();
            }
            mediaPlayer = MediaPlayer.create(this,R.raw.we_chat);
            mediaPlayer.setLooping(true);//设置为循环播放
            mediaPlayer.start();
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            mVibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
            // In the Android Vibrator pattern the values alternate off and on durations in
            // milliseconds, starting with off: wait 10, buzz 350, pause 250, buzz 350; repeat
            // index 0 loops the whole pattern until cancel() is called.
            long[] patterns = {10, 350, 250, 350};
            mVibrator.vibrate(patterns, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //开始等待1分钟 未接通则提示超时并关闭页面
    private void startListenRingingTimer(){
        // Each tick either stops ringing once the call has reached state 2 or higher, or, while it
        // has not, checks whether 60 seconds have passed since onCreate and then ends the call and
        // closes the screen.
        mListenerRingingTimeTimer = new Runnable() {
            @Override
            public void run() {
                JCCallItem item = JuphoonManager.getInstance().getCall().getActiveCallItem();
                // Reaching state 2 or higher counts as connecting, so ringtone and vibration stop
                // and the watchdog removes its own callbacks before returning, which skips the
                // re-post at the end.
                if (item != null && item.getState() >= 2) {//状态值不小于2 表示已进入连接阶段
                    if (item.getState() >= 2) {
                        if (mediaPlayer != null) { //mediaPlayer停止播放
                            mediaPlayer.stop();
                        }
                        if (mVibrator != null) {
                            mVibrator.cancel();
                        }
                        stopListenRingTimer();
                        return;
                    }
                } else {//监听时间是否大于60秒 超过一分钟表示无人接听
                    // Example: with mStartRingTime at 1000 and the current time 62000, the
                    // difference 61000 exceeds 60000, so the timeout toast shows, an existing call
                    // item is terminated and the activity finishes.
                    if(System.currentTimeMillis()-mStartRingTime>1000*60){
                        ToastUtil.show(getApplicationContext(),context.getResources().getString(R.string.timeout_not_answered));
                        if (item != null) {
                            JuphoonManager.getInstance().getCall().term(item, 0, "");
                        }
                        finish();
                    }
                }
                // Reached while the call is still below state 2, so the check repeats every
                // second.
                mRingHandler.postDelayed(mListenerRingingTimeTimer, 1000);
            }
        };
        mRingHandler.post(mListenerRingingTimeTimer);
    }

    private void updateUi() {
        JCCallItem item = JuphoonManager.getInstance().getCall().getActiveCallItem();
        if (item == null) {
            return;
        }

        // 呼入方向(0)且处于待接听状态(1)
        boolean isInComingCall = (item.getDirection() == 0 && item.getState() == 1);
        // Audio and video are exact opposites, and incoming means direction 0 with state 1, so for
        // any active item exactly one of the four layouts below becomes visible.
        boolean isAudioCall = !item.getVideo();
        boolean isVideoCall = item.getVideo();

        // 音频来电布局
        if (isAudioCall && isInComingCall) {
            llAudioIncoming.setVisibility(View.VISIBLE);
        } else {
            llAudioIncoming.setVisibility(View.INVISIBLE);
        }

        // 音频通话布局
        if (isAudioCall && !isInComingCall) {
            llAudioIn.setVisibility(View.VISIBLE);
        } else {
            llAudioIn.setVisibility(View.INVISIBLE);
        }

        // 视频来电布局
        if (isVideoCall && isInComingCall) {
            llVideoIncoming.setVisibility(View.VISIBLE);
        } else {
            llVideoIncoming.setVisibility(View.INVISIBLE);
        }

        // 视频通话布局
        if (isVideoCall && !isInComingCall) {
            llVideoIn.setVisibility(View.VISIBLE);
        } else {
            llVideoIn.setVisibility(View.INVISIBLE);
        }

        // unmute 状态
        if (item.getMute() || item.getState() != 3) {
            // While muted, and in every state other than 3, the unmute button is shown; the mute
            // button is shown only during an unmuted talking state.
            ivAudioMuteQmuiImg.setVisibility(View.INVISIBLE);
            ivAudioUnMuteQmuiImg.setVisibility(View.VISIBLE);
            videoMuteQmuiImg.setVisibility(View.INVISIBLE);
            videoUnMuteQmuiImg.setVisibility(View.VISIBLE);
        }

        // mute 状态
        else {
            ivAudioMuteQmuiImg.setVisibility(View.VISIBLE);
            ivAudioUnMuteQmuiImg.setVisibility(View.INVISIBLE);
            videoMuteQmuiImg.setVisibility(View.VISIBLE);
            videoUnMuteQmuiImg.setVisibility(View.INVISIBLE);
        }

        // 喇叭状态
        if (JuphoonManager.getInstance().getMediaDevice().isSpeakerOn() || item.getState() != 3) {
            // The same rule applies to the speaker: the off button shows when the speaker is on or
            // the call is not in state 3, otherwise the on button shows.
            audioSpeakerQmuiImg.setVisibility(View.INVISIBLE);
            audioUnSpeakerQmuiImg.setVisibility(View.VISIBLE);
            videoSpeakerQmuiImg.setVisibility(View.INVISIBLE);
            videoUnSpeakerQmuiImg.setVisibility(View.VISIBLE);
        }

        // 静音喇叭状态
        else {
            audioSpeakerQmuiImg.setVisibility(View.VISIBLE);
            audioUnSpeakerQmuiImg.setVisibility(View.INVISIBLE);
            videoSpeakerQmuiImg.setVisibility(View.VISIBLE);
            videoUnSpeakerQmuiImg.setVisibility(View.INVISIBLE);
        }

        if (item.getState() == 3) {
            switchCameraQmuiImg.setVisibility(View.VISIBLE);
        } else {
            switchCameraQmuiImg.setVisibility(View.INVISIBLE);
        }


        // 显示昵称
        tvDisplayName.setText(item.getUserId());

        // Outside state 3 the control panel is forced visible and cannot be hidden; in state 3 it
        // keeps its current visibility, which onControlPanel may toggle for video calls.
        if (item.getState() != 3) {
            clControlPanel.setVisibility(View.VISIBLE);
        }

            Log.e("视频通话Log item.getState()","item.getState() = "+item.getState());
            // Self and remote call video are managed only for video calls in state 2 or higher;
            // everything else goes to the camera-preview branch below.
            if (item.getVideo() && item.getState() >= 2) {
                // 本地视频画面
                if (item.getUploadVideoStreamSelf()) { //图传状态
                    // The first time the call reaches this branch, the preview created by
                    // startCameraVideo in the else branch is dropped by clearing the panel and
                    // stopped. The self video is then recreated from the call item. isInit makes
                    // sure this happens only once.
                    if (isInit && mLocalCanvas != null) {
                        flVideoPanel.removeAllViews();
                        JuphoonManager.getInstance().getMediaDevice().stopVideo(mLocalCanvas);
                        mLocalCanvas = null;
                        isInit = false;
                    }

                    if (mLocalCanvas == null) { //展现本地 之前的对象不存在或者删除了 就重新创建
                        mLocalCanvas = item.startSelfVideo(1);
                        isInit = false;
                        mLocalCanvas.getVideoView().setZOrderMediaOverlay(true);
                        // The self view is a quarter of the screen in each dimension, placed 16 dp
                        // from the top and right edges. Example: width 1080 px at density 3 gives
                        // a 270 px wide view with leftMargin 810 - 48 = 762, so its right edge
                        // sits at 1032, 48 px from the screen edge.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(QMUIDisplayHelper.getScreenWidth(VideoCallingActivity.this) / 4,
                                QMUIDisplayHelper.getScreenHeight(VideoCallingActivity.this) / 4);
                        params.topMargin = QMUIDisplayHelper.dp2px(VideoCallingActivity.this, 16);
                        params.leftMargin = QMUIDisplayHelper.getScreenWidth(VideoCallingActivity.this) * 3 / 4 - QMUIDisplayHelper.dp2px(VideoCallingActivity.this, 16);
                        mLocalCanvas.getVideoView().setLayoutParams(params);
                        flVideoPanel.addView(mLocalCanvas.getVideoView()); //view定位位置初始在右上角
                        mLocalCanvas.getVideoView().setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        // On touch-down the finger's raw screen position and the
                                        // view's current position are both stored, and later moves
                                        // are measured against this pair.
                                        mBeginDragPos.set((int)event.getRawX(),(int)event.getRawY());
                                        mBeginCanvasPos.set((int)v.getX(),(int)v.getY());
                                        break;

                                    case MotionEvent.ACTION_MOVE: //拖动屏幕后 本地view跟随移动
                                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(QMUIDisplayHelper.getScreenWidth(VideoCallingActivity.this) / 4,
                                                QMUIDisplayHelper.getScreenHeight(VideoCallingActivity.this) / 4);

                                        // The new margins are the view's starting position plus
                                        // the finger's travel. Example: a view at (762, 48) with
                                        // the finger down at (900, 100) and moved to (850, 300)
                                        // gets leftMargin 712 and topMargin 248.
                                        params.topMargin = mBeginCanvasPos.y + (int)event.getRawY() - mBeginDragPos.y;
                                        params.leftMargin = mBeginCanvasPos.x + (int)event.getRawX() - mBeginDragPos.x;
                                        v.setLayoutParams(params);
                                        break;

                                    case MotionEvent.ACTION_UP:
                                        break;
                                }
                                return true;
                            }
                        });
                    }

                } else {
                    // When the item stops uploading self video, its view is removed and stopped
                    // through the call item, and clearing the reference lets a later update create
                    // it again.
                    if (mLocalCanvas != null) {
                        flVideoPanel.removeView(mLocalCanvas.getVideoView());
                        item.stopSelfVideo();
                        mLocalCanvas = null;
                    }
                }

                // The remote view is added at index 0 so it sits beneath the self view; it is
                // created only once per upload period and dropped when the item stops uploading
                // the other side's video.
                if (item.getUploadVideoStreamOther()) {
                    if (mOtherCanvas == null) {
                        mOtherCanvas = item.startOtherVideo(1);
                        flVideoPanel.addView(mOtherCanvas.getVideoView(), 0);
                    }
                } else {
                    if (mOtherCanvas != null) {
                        flVideoPanel.removeView(mOtherCanvas.getVideoView());
                        item.stopOtherVideo();
                        mOtherCanvas = null;
                    }
                }
            }
            else { //通话一开始状态下 只显示本地摄像头画面
                // This is the branch for every update before the video connects and for all
                // audio-call updates. It creates and adds the preview view once and keeps it on
                // later updates.
                if (mLocalCanvas == null) {
                    mLocalCanvas = JuphoonManager.getInstance().getMediaDevice().startCameraVideo(0);
                    mLocalCanvas.getVideoView().setZOrderMediaOverlay(true);

                    // Index 0 keeps the preview behind any view added later, such as the draggable
                    // self view.
                    flVideoPanel.addView(mLocalCanvas.getVideoView(), 0);
                }
            }

        // Running the display timer directly shows fresh state text at once instead of waiting for
        // the next tick, and posts its next tick.
        if (mTimerRunnable != null) { //启动timer去执行通话中计时
            mTimerRunnable.run();
        }
    }

    /**
     * 停止响铃计时器
     */
    private void stopListenRingTimer() {
        // The null check covers an onDestroy that runs before the posted setup block has created
        // the watchdog.
        if (mListenerRingingTimeTimer != null) {
            mRingHandler.removeCallbacks(mListenerRingingTimeTimer);
        }
    }

    //声明停止计时器
    private void stopTimer() {
        if (mTimerRunnable != null) {
            mHandler.removeCallbacks(mTimerRunnable);
        }
    }

    private void onControlPanel() {
        JCCallItem item = JuphoonManager.getInstance().getCall().getActiveCallItem();
        // Toggling applies only to a video call in state 3, the one state in which updateUi leaves
        // the panel's visibility alone.
        if (item != null && item.getVideo() && item.getState() == 3) {
            if (clControlPanel.getVisibility() == View.VISIBLE) {
                clControlPanel.setVisibility(View.INVISIBLE);
            } else {
                clControlPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    // 显示网络质量
    private void showNetState(int state) {
        // Codes -3 to 2 map to no icon or to five quality icons; any other code leaves the current
        // icon in place.
        switch (state) {
            case -3:
                ivNetState.setImageDrawable(null);
                break;

            // 网络状况非常糟
            case -2:
                ivNetState.setImageResource(R.drawable.ic_meeting_volume1);
                break;

            // 网络状况很糟
            case -1:
                ivNetState.setImageResource(R.drawable.ic_meeting_volume2);
                break;

            // 网络状况糟
            case 0:
                ivNetState.setImageResource(R.drawable.ic_meeting_volume3);
                break;

            // 网络状况好
            case 1:
                ivNetState.setImageResource(R.drawable.ic_meeting_volume4);
                break;

            // 网络状况很好
            case 2:
                ivNetState.setImageResource(R.drawable.ic_meeting_volume5);
                break;
        }
    }

    private String genCallInfo(JCCallItem item) {
        // States 0 to 7 map to string resources; state 3 yields a hold, held or audio-interrupt
        // label before the elapsed time, and any other value falls to the error string.
        if (item == null) {
            return "";
        }

        switch (item.getState()) {
            case 0:
                return getString(R.string.duo_call_state_init);

            case 1:
                return getString(R.string.duo_call_state_pending);

            case 2:
                return getString(R.string.duo_call_state_connecting);

            case 3:
                if (item.getHold()) {
                    return getString(R.string.duo_call_state_hold);
                } else if (item.getHeld()) {
                    return getString(R.string.duo_call_state_held);
                } else if (item.getOtherAudioInterrupt()) {
                    return getString(R.string.duo_call_state_audio_interrupt);
                }
                // The whole seconds since getTalkingBeginTime are split into minutes and seconds:
                // a difference of 125 gives "02:05", and 3725 gives "62:05" since minutes are not
                // capped at 60.
                long ms = System.currentTimeMillis() / 1000 - item.getTalkingBeginTime();
                return String.format(Locale.getDefault(),"%02d:%02d", ms / 60, ms % 60);

            case 4:
            case 5:
                return getString(R.string.duo_call_state_ok);

            case 6:
                return getString(R.string.duo_call_state_canceled);

            case 7:
                return getString(R.string.duo_call_state_missed);
        }
        return getString(R.string.duo_call_state_error);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the panel detaches the video surfaces, and the held canvases are stopped: the
        // camera preview through the media device, the call's videos through its call item while
        // the call is still active.
        flVideoPanel.removeAllViews();
        // The active item is read once, and a null item means both canvases are stopped through
        // the media device because there is no call left to stop them.
        JCCallItem item = JuphoonManager.getInstance().getCall().getActiveCallItem();
        if (mLocalCanvas != null) {
            if (isInit || item == null) {
                JuphoonManager.getInstance().getMediaDevice().stopVideo(mLocalCanvas);
            } else {
                item.stopSelfVideo();
            }
            mLocalCanvas = null;
        }
        if (mOtherCanvas != null) {
            if (item == null) {
                JuphoonManager.getInstance().getMediaDevice().stopVideo(mOtherCanvas);
            } else {
                item.stopOtherVideo();
            }
            mOtherCanvas = null;
        }
        // The player is stopped and released, and the vibrator cancelled, in case the watchdog
        // never saw the call connect.
        if(mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if(mVibrator!=null){
            mVibrator.cancel();
        }
        // Pairs the registration in onCreate; removing both handler callbacks afterwards stops the
        // display timer and the ringing watchdog from running against the destroyed screen.
        EventBus.getDefault().unregister(this);
        stopTimer();
        stopListenRingTimer();
    }

    //JCDuoEvent事件处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JCDuoEvent e) {
        // All three call event kinds lead to a full updateUi; other JCDuoEvent kinds are ignored,
        // and the handler runs on the main thread, which the view changes require.
        if (e.getEvent() instanceof JCDuoEvent.CallAdd
                || e.getEvent() instanceof JCDuoEvent.CallUpdate
                || e.getEvent() instanceof JCDuoEvent.CallRemove) {
            updateUi();
        }
    }

    // mqtt监听
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PopSocket.MqttCustomMessage msg) {
        // Null messages and empty data are ignored; data must be a JSON object holding a "rows"
        // array, otherwise nothing happens.
        if (msg == null) return;

        String message = msg.data;
        if (!TextUtils.isEmpty(message)) {
            try {
                // Malformed JSON is caught below and only printed, so a bad message never ends the
                // call.
                JSONObject jsonObject = new JSONObject(message);
                JSONArray jsonArray = jsonObject.optJSONArray("rows");
                if (jsonArray == null) return;

                for(int i=0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);

                    String title = item.optString("Title");
                    String from = item.optString("From");
                    String to = item.optString("To");

                    // A row ends the call only when its Title is the hang-up title, its From is
                    // the current device serial number and its To is the current user's name; the
                    // first such row calls onEnd and the loop stops there.
                    if(TextUtils.equals(title, HANG_UP_CALLING) && TextUtils.equals(from, VellezaConfig.getCurDeviceSerialnumber()) && TextUtils.equals(to, VellezaConfig.getCurUser().Username)){
                        onEnd();
                        break;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
