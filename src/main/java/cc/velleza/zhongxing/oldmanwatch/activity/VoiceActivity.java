/*
 * Runs a voice chat screen between the logged-in user and a watch device. Holding the record
 * button records an AMR file while a worker thread ticks the elapsed time and amplitude every 200
 * ms into handlers that drive a progress bar, a volume bar and three staggered light animations.
 * Releasing the button, or reaching the time limit, builds a message, appends it to the list and
 * uploads the file. prepareData fills the list from the local database, choosing its source from
 * the launching intent. The record state field is shared by the touch listener, both handlers and
 * the worker thread, and it gates every transition.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.MG_UserMsgM;
import cc.velleza.zhongxing.oldmanwatch.entity.VellezaUser;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.utils.DBManager;
import cc.velleza.zhongxing.oldmanwatch.utils.DataBaseHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.DateUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.FileUtils;
import cc.velleza.zhongxing.oldmanwatch.utils.RecordUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;
import cc.velleza.zhongxing.oldmanwatch.view.ConstomTextView;
import cc.velleza.zhongxing.oldmanwatch.view.RoundedDrawable;

import com.jaeger.library.StatusBarUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class VoiceActivity extends BaseActivity {

    private LinearLayout mParent;
    private RelativeLayout mRecordLayout;
    private ImageView mRecordVolume, mRecordLight_1, mRecordLight_2, mRecordLight_3;
    private Animation mRecordLight_1_Animation, mRecordLight_2_Animation, mRecordLight_3_Animation;
    private TextView mRecordTime;
    private static final int RECORD_NO = 0; // 不在录音
    private static final int RECORD_ING = 1; // 正在录音
    private static final int RECORD_ED = 2; // 完成录音
    private static final String PATH = VellezaConfig.RECORED_DIR;
    /**
     * Checked by the worker thread on every 200 ms tick. Elapsed time is a float that grows by 0.2
     * per tick, so the limit is reached after roughly 75 ticks.
     */
    private static final int MAX_TIME = 15; // 最长录制时间，单位秒，0为无时间限制
    /**
     * Compared with "at most", so a press whose elapsed time is still no greater than one second
     * is discarded instead of sent.
     */
    private static final int MIN_TIME = 1; // 最短录制时间，单位秒，0为无时间限制
    /**
     * Pixel heights for the volume bar, computed in init from 4.5 dp and 65 dp. The smaller value
     * is the unit step, and the larger one is used only for the loudest amplitude band.
     */
    private int mMINVolume, mMAXVolume;
    /**
     * Written by the recording worker thread and read on the UI thread, both for the progress
     * display and for the duration sent with the upload.
     */
    private float mRecord_Time;
    private double mRecord_Volume;
    private RecordUtil mRecordUtil;
    private Button mRecord;
    private String mRecordPath; // 录音路径
    private int mPlayCurrentPosition; // 播放录音的当前位置
    private boolean mPlayState; // 播放的状态，用以判断：暂停or正在播放
    private MediaPlayer mMediaPlayer;
    /**
     * Shared by the touch listener, both handlers and the worker thread. The worker's loop runs
     * only while this holds RECORD_ING, so moving to RECORD_ED or RECORD_NO ends the thread.
     */
    private int mRecord_State = RECORD_NO;// 录音的状态
    private ImageButton imageButton_return;
    private ProgressBar mRecordProgressBar;

    private ListView voice_listview;// 聊天显示对话的listView
    private VoiceMessageAdapter mVoiceMessageAdapter;
    private List<MG_UserMsgM> data;

    /**
     * 是否需要重新更新数据
     */
    private boolean needToUpdateData = false;
    /**
     * Stays null until prepareData picks a conversation. send refuses to upload while it is null,
     * and real-time refreshes are ignored while it is empty.
     */
    private String send_msg_from = null;// 工作台可发送消息的对方的设备序列号serialnumber
    private String fromSerialnumber;// 与当前工作台进行对话的对方的设备序列号serialnumber
    private String msgType;// 语音消息类型
    private List<ConstomTextView> mConstomTextViewList = new ArrayList<ConstomTextView>();
    private String sendvoiceurl = VellezaConfig.getVariableDOMAIN() + "/Tools/SHX520Dow.ashx?FileName=";
    private String mRecordString = "";
    /**
     * Millisecond timestamp format. It names each recording file and also forms part of the file
     * name sent to the server.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());

    /**
     * Reuses the record state constants as message codes. Codes 0, 1 and 2 reveal lights one, two
     * and three, each only if recording is still under way when the message arrives. Code 3
     * cancels and hides every light whose animation was ever created.
     */
    Handler mRecordLightHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RECORD_NO:
                    // A light message posted with a delay can arrive after the button was
                    // released. This check keeps a late light from appearing once recording has
                    // stopped.
                    if ( mRecord_State == RECORD_ING ) {
                        mRecordLight_1.setVisibility(View.VISIBLE);
                        mRecordLight_1_Animation = AnimationUtils.loadAnimation(VoiceActivity.this, R.anim.voice_anim);
                        mRecordLight_1.setAnimation(mRecordLight_1_Animation);
                        mRecordLight_1_Animation.startNow();
                    }
                    break;

                case RECORD_ING:
                    if ( mRecord_State == RECORD_ING ) {
                        mRecordLight_2.setVisibility(View.VISIBLE);
                        mRecordLight_2_Animation = AnimationUtils.loadAnimation(VoiceActivity.this, R.anim.voice_anim);
                        mRecordLight_2.setAnimation(mRecordLight_2_Animation);
                        mRecordLight_2_Animation.startNow();
                    }
                    break;

                case RECORD_ED:
                    if ( mRecord_State == RECORD_ING ) {
                        mRecordLight_3.setVisibility(View.VISIBLE);
                        mRecordLight_3_Animation = AnimationUtils.loadAnimation(VoiceActivity.this, R.anim.voice_anim);
                        mRecordLight_3.setAnimation(mRecordLight_3_Animation);
                        mRecordLight_3_Animation.startNow();
                    }
                    break;
                case 3:
                    // A null animation means that light was never shown, for example when
                    // recording stopped within the first second, so nothing needs clearing for it.
                    if ( mRecordLight_1_Animation != null ) {
                        mRecordLight_1.clearAnimation();
                        mRecordLight_1_Animation.cancel();
                        mRecordLight_1.setVisibility(View.GONE);
                    }
                    if ( mRecordLight_2_Animation != null ) {
                        mRecordLight_2.clearAnimation();
                        mRecordLight_2_Animation.cancel();
                        mRecordLight_2.setVisibility(View.GONE);
                    }
                    if ( mRecordLight_3_Animation != null ) {
                        mRecordLight_3.clearAnimation();
                        mRecordLight_3_Animation.cancel();
                        mRecordLight_3.setVisibility(View.GONE);
                    }
                    break;

            }
        }

        ;
    };

    /**
     * Receives messages from the recording worker. Code 0 means the time limit was hit and the
     * recording should be stopped and sent. Code 1 refreshes the elapsed time, the progress bar
     * and the volume bar.
     */
    Handler mRecordHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mRecordLayout.setVisibility(View.GONE);
                    // The worker keeps posting code 0 on every loop pass until the state leaves
                    // RECORD_ING. This check makes only the first of those messages stop and send,
                    // because it sets RECORD_ED straight away.
                    if ( mRecord_State == RECORD_ING ) {
                        stopRecordLightAnimation();
                        mRecord_State = RECORD_ED;
                        try {
                            mRecordUtil.stop();
                            mRecord_Volume = 0;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Builds the same voice message as a normal release, but skips the
                        // minimum-length check, since a recording that reached the limit is always
                        // long enough.
                        MG_UserMsgM msgInfo = new MG_UserMsgM();
                        msgInfo.setIIsSender(true);
                        msgInfo.setMsgType(5);
                        msgInfo.setDesc("[SHX520_434B_Voice]");
                        msgInfo.setUrl(mRecordPath);
                        msgInfo.setIsTODevice("true");
                        send(msgInfo);
                    }
                    break;
                case 1:
                    mRecordProgressBar.setProgress((int) mRecord_Time);
                    mRecordTime.setText((int) mRecord_Time + "″");
                    ViewGroup.LayoutParams layoutParams = mRecordVolume.getLayoutParams();
                    // Maps the amplitude to a bar height in unit steps. For example, an amplitude
                    // of 1000 falls in the 800–1600 band, giving four steps, which is 36 px when
                    // the unit is 9 px. A value exactly on a band edge, such as 200 or 400,
                    // matches no branch, so the height set on the previous tick is kept.
                    if ( mRecord_Volume < 200.0 ) {
                        layoutParams.height = mMINVolume;
                    } else if ( mRecord_Volume > 200.0 && mRecord_Volume < 400 ) {
                        layoutParams.height = mMINVolume * 2;
                    } else if ( mRecord_Volume > 400.0 && mRecord_Volume < 800 ) {
                        layoutParams.height = mMINVolume * 3;
                    } else if ( mRecord_Volume > 800.0 && mRecord_Volume < 1600 ) {
                        layoutParams.height = mMINVolume * 4;
                    } else if ( mRecord_Volume > 1600.0 && mRecord_Volume < 3200 ) {
                        layoutParams.height = mMINVolume * 5;
                    } else if ( mRecord_Volume > 3200.0 && mRecord_Volume < 5000 ) {
                        layoutParams.height = mMINVolume * 6;
                    } else if ( mRecord_Volume > 5000.0 && mRecord_Volume < 7000 ) {
                        layoutParams.height = mMINVolume * 7;
                    } else if ( mRecord_Volume > 7000.0 && mRecord_Volume < 10000 ) {
                        layoutParams.height = mMINVolume * 8;
                    } else if ( mRecord_Volume > 10000.0 && mRecord_Volume < 14000 ) {
                        layoutParams.height = mMINVolume * 9;
                    } else if ( mRecord_Volume > 14000.0 && mRecord_Volume < 17000 ) {
                        layoutParams.height = mMINVolume * 10;
                    } else if ( mRecord_Volume > 17000.0 && mRecord_Volume < 20000 ) {
                        layoutParams.height = mMINVolume * 11;
                    } else if ( mRecord_Volume > 20000.0 && mRecord_Volume < 24000 ) {
                        layoutParams.height = mMINVolume * 12;
                    } else if ( mRecord_Volume > 24000.0 && mRecord_Volume < 28000 ) {
                        layoutParams.height = mMINVolume * 13;
                    } else if ( mRecord_Volume > 28000.0 ) {
                        layoutParams.height = mMAXVolume;
                    }
                    mRecordVolume.setLayoutParams(layoutParams);
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void setStatusBar() {
        mStatusBarColor = getResources().getColor(R.color.tab_bg);
        StatusBarUtil.setColor(this, mStatusBarColor, mAlpha);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, and the views must be bound before
        // setListener and init use them.
        setContentView(R.layout.voice_activity);
        findViewById();
        setListener();
        init();
        // 取出数据
        prepareData();
        mVoiceMessageAdapter = new VoiceMessageAdapter(VoiceActivity.this, data);
        voice_listview.setAdapter(mVoiceMessageAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.info("PopMessageActivity  onNewIntent()调用");
        // Replaces the stored intent so that getIntent inside prepareData reads the extras of the
        // new launch, not the original ones.
        setIntent(intent);
        Log.w("onNewIntent()", "prepareData()调用，准备要显示的数据!");
        prepareData();

    }

    private void findViewById() {
        imageButton_return = (ImageButton) findViewById(R.id.titlebar_iv_left);
        voice_listview = (ListView) findViewById(R.id.voice_listview);

        mParent = (LinearLayout) findViewById(R.id.voice_parent);
        mRecord = (Button) findViewById(R.id.voice_record_btn);
        mRecordLayout = (RelativeLayout) findViewById(R.id.voice_record_layout);
        mRecordVolume = (ImageView) findViewById(R.id.voice_recording_volume);
        mRecordLight_1 = (ImageView) findViewById(R.id.voice_recordinglight_1);
        mRecordLight_2 = (ImageView) findViewById(R.id.voice_recordinglight_2);
        mRecordLight_3 = (ImageView) findViewById(R.id.voice_recordinglight_3);
        mRecordTime = (TextView) findViewById(R.id.voice_record_time);
        mRecordProgressBar = (ProgressBar) findViewById(R.id.voice_record_progressbar);
    }

    private void setListener() {
        mRecord.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View arg0, MotionEvent arg1) {
                switch (arg1.getAction()) {
                    // Starts a recording only when none is in progress, so a repeated down event
                    // while recording is ignored.
                    case MotionEvent.ACTION_DOWN:
                        // 按下的时候获取录音相关信息
                        // 开始录制
                        if ( mRecord_State != RECORD_ING ) {
                            mRecordLayout.setVisibility(View.VISIBLE);
                            startRecordLightAnimation();
                            mRecord_State = RECORD_ING;
                            // 获取系统时间
                            mRecordString = mSimpleDateFormat.format(new Date(System.currentTimeMillis()));
                            // 获取录音路径
                            mRecordPath = VellezaConfig.RECORED_DIR + mRecordString + ".amr";
                            mRecordUtil = new RecordUtil(mRecordPath);
                            try {
                                mRecordUtil.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                                stopRecordLightAnimation();
                                mRecordLayout.setVisibility(View.GONE);
                                mRecord_State = RECORD_NO;
                                ToastUtil.show(VoiceActivity.this.context, "请开启录音权限");
                                // If the recorder fails to start, the UI and state are rolled back
                                // and no worker thread is launched, so nothing is sent later.
                                break;
                            }
                            // The worker resets the elapsed time, then on each 200 ms tick adds
                            // 0.2, samples the amplitude and posts a UI update. Once the limit is
                            // reached it posts the stop message instead. It exits as soon as the
                            // state leaves RECORD_ING.
                            new Thread(new Runnable() {
                                public void run() {
                                    mRecord_Time = 0;
                                    while (mRecord_State == RECORD_ING) {
                                        if ( mRecord_Time >= MAX_TIME && MAX_TIME != 0 ) {
                                            mRecordHandler.sendEmptyMessage(0);
                                        } else {
                                            try {
                                                Thread.sleep(200);
                                                mRecord_Time += 0.2;
                                                // The state is checked again after the sleep because
                                                // the button may have been released during it, and
                                                // by then the recorder is already stopped and should
                                                // not be sampled.
                                                if ( mRecord_State == RECORD_ING ) {
                                                    mRecord_Volume = mRecordUtil.getAmplitude();
                                                    mRecordHandler.sendEmptyMessage(1);
                                                }
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }).start();
                        }
                        break;
                    // Handles the release. The overlay is hidden even when no recording is active,
                    // for example after the time limit has already stopped it.
                    case MotionEvent.ACTION_UP:
                        mRecordLayout.setVisibility(View.GONE);
                        if ( mRecord_State == RECORD_ING ) {
                            // 如果当前在录音状态
                            stopRecordLightAnimation();
                            mRecord_State = RECORD_ED;
                            // 停止录制，保存录制内容
                            try {
                                mRecordUtil.stop();
                                mRecord_Volume = 0;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The elapsed time is only advanced in 0.2 steps by the worker. For
                            // example, a release after three ticks leaves about 0.6, which is no
                            // more than MIN_TIME, so the file is not sent and the display is reset
                            // to zero.
                            if ( mRecord_Time <= MIN_TIME && MIN_TIME != 0 ) {
                                Toast.makeText(VoiceActivity.this, "录音时间过短", Toast.LENGTH_SHORT).show();
                                mRecord_State = RECORD_NO;
                                mRecord_Time = 0;
                                mRecordTime.setText("0″");
                                mRecordProgressBar.setProgress(0);
                                ViewGroup.LayoutParams layoutParams = mRecordVolume.getLayoutParams();
                                layoutParams.height = 0;
                                mRecordVolume.setLayoutParams(layoutParams);
                            } else {
                                MG_UserMsgM msgInfo = new MG_UserMsgM();
                                msgInfo.setIIsSender(true);
                                msgInfo.setMsgType(5);
                                msgInfo.setDesc("[SHX520_434B_Voice]");
                                msgInfo.setUrl(mRecordPath);
                                msgInfo.setIsTODevice("true");
                                send(msgInfo);
                            }
                        }
                        break;

                    default:
                        break;
                }
                // Returning false leaves the touch event unconsumed, so the button still gets its
                // default touch handling.
                return false;
            }
        });

        imageButton_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceActivity.this.finish();

            }
        });
    }

    private void init() {
        // Converts dp to pixels for this display. At a density of 2, the unit is 9 px and the
        // maximum is 130 px.
        mMINVolume = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.5f, this.getResources().getDisplayMetrics());
        mMAXVolume = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65f, this.getResources().getDisplayMetrics());
    }

    /**
     * Staggers the three lights at 0, 1 and 2 seconds. The light handler shows each one only if
     * recording is still active when its message arrives.
     */
    private void startRecordLightAnimation() {
        mRecordLightHandler.sendEmptyMessageDelayed(0, 0);
        mRecordLightHandler.sendEmptyMessageDelayed(1, 1 * 1000);
        mRecordLightHandler.sendEmptyMessageDelayed(2, 2 * 1000);
    }

    /**
     * Sent without a delay, but any light messages still pending are not removed, so a later light
     * message relies on the state check in the handler.
     */
    private void stopRecordLightAnimation() {
        mRecordLightHandler.sendEmptyMessage(3);
    }

    @Override
    protected void initViews() {


    }

    @Override
    protected void registerListeners() {

    }

    /**
     * 取出数据
     */
    private void prepareData() {
        String logTag = "prepareData()";
        // The flag is cleared on every call and set again only when a matching real-time message
        // reloads the list. getView passes it to each row.
        needToUpdateData = false;// 默认设置为false

        Log.w(logTag, logTag + " 进来了!!!");
        VellezaUser user = VellezaConfig.getCurUser();

        // Without a logged-in user there is no conversation to load, so the screen closes.
        if ( user == null ) {
            finish();
            return;
        }
        String loginName = user.LoginName;
        String curUserID = user.LoginName;


        Intent intent = getIntent();
        // 加载本地用户msg消息
        if ( intent.getBooleanExtra("isLocalMessage", false) ) {
            msgType = "[SHX520_434B_Voice]";
            fromSerialnumber = VellezaConfig.getCurDeviceSerialnumber();
            send_msg_from = fromSerialnumber;
            data = queryDeviceMessage(loginName, fromSerialnumber, curUserID, msgType, 0, 50);
            if ( data != null && data.size() != 0 ) {
                data.get(0).getDesc();
                markMessageHasRead(data);
                mConstomTextViewList.clear();
            }
            if ( mVoiceMessageAdapter != null ) {
                mVoiceMessageAdapter.setData(data);
                mVoiceMessageAdapter.notifyDataSetChanged();
            }
            Log.d("TTT", "data:" + data);
            Log.w(logTag, logTag + " 调用完毕!!!");
            return;
        }
        // 从通知栏点进入
        MG_UserMsgM popMessageInfo = (MG_UserMsgM) intent.getSerializableExtra("NotificationBarPopMessage");
        if ( popMessageInfo != null ) {
            // A notification addressed to another login finishes the activity and stops
            // processing here.
            if ( !loginName.equals(popMessageInfo.getTo()) ) {
                showToast(false, R.string.tips_invalid_messge);
                finish();
                return;
            }
            msgType = (String) intent.getSerializableExtra("type");
            String msgDesc = popMessageInfo.getDesc();
            Log.info("通知栏点击:" + popMessageInfo);
            fromSerialnumber = popMessageInfo.getFrom();
            send_msg_from = fromSerialnumber;
            // The query matches messages in both directions between the two parties, filtered by
            // type and by the user id column.
            data = queryDeviceMessage(popMessageInfo.getTo(), fromSerialnumber, curUserID, msgType, 0, 50);
            mConstomTextViewList.clear();
            if ( mVoiceMessageAdapter == null ) {
                mVoiceMessageAdapter = new VoiceMessageAdapter(this, data);
                voice_listview.setAdapter(mVoiceMessageAdapter);
            } else {
                mVoiceMessageAdapter.setData(data);
                mVoiceMessageAdapter.notifyDataSetChanged();
            }

            markMessageHasRead(data);
            return;
        }
        // 从界面实时刷新界面
        MG_UserMsgM realTimeMessageInfo = (MG_UserMsgM) intent.getSerializableExtra("RealTimeUpdatePopMessage");
        // The third branch handles a real-time update. It applies only when a conversation is
        // already open, meaning the adapter exists and a partner is set. A message for another
        // login is only logged here, and the screen stays open.
        if ( mVoiceMessageAdapter != null && realTimeMessageInfo != null && !TextUtils.isEmpty(send_msg_from) ) {
            if ( !loginName.equals(realTimeMessageInfo.getTo()) ) {
                Log.w(logTag, getResources().getString(R.string.tips_invalid_messge));
                return;
            }
            // The && is evaluated before the ||. So the update matches if its description equals
            // the current type, or if the current type equals its message type.
            if ( realTimeMessageInfo.getDesc() != null && realTimeMessageInfo.getDesc().equals(msgType) || msgType.equals(realTimeMessageInfo.getMsgType()) ) {
                // 如果是当前查看的工作台发来的消息，更新界面
                boolean isNeedToFlushListview = false;
                if ( fromSerialnumber.equals(realTimeMessageInfo.getFrom()) ) {
                    isNeedToFlushListview = true;

                    needToUpdateData = true;
                    String msgFrom = realTimeMessageInfo.getFrom();
                    try {
                        // From and to are passed here in the opposite order to the other branches.
                        // The query's selection accepts both directions, so the rows returned are
                        // the same.
                        data = queryDeviceMessage(msgFrom, realTimeMessageInfo.getTo(), curUserID, msgType, 0, 50);
                    } catch (Exception e) {
                        Log.error("dataBaseError:" + e.getMessage());
                    }
                    mConstomTextViewList.clear();
                    if ( mVoiceMessageAdapter == null ) {
                        mVoiceMessageAdapter = new VoiceMessageAdapter(this, data);
                        voice_listview.setAdapter(mVoiceMessageAdapter);
                    } else {
                        mVoiceMessageAdapter.setData(data);
                        mVoiceMessageAdapter.notifyDataSetChanged();
                    }

                }
                if ( isNeedToFlushListview ) {
                    markMessageHasRead(data);
                }
            } else {
                Log.w(logTag, "实时消息与当前消息类型不一致!");
            }

        }
        Log.w(logTag, logTag + " 调用完毕!!!");

    }

    /**
     * Shows the conversation with one of two row layouts, chosen by whether the current user sent
     * the message. Each row's voice content is handed to the custom text view as a one-entry list
     * of maps.
     */
    private class VoiceMessageAdapter extends BaseAdapter {
        Map<Integer, String> test = new HashMap<Integer, String>();

        private Map<String, RoundedDrawable> store = new HashMap<String, RoundedDrawable>();
        private Context ctx;
        private List<MG_UserMsgM> list;
        private LayoutInflater layoutInflater;
        private int ScreenPxHeight;
        private int ScreenPxWidth;
        private int stateCode = -1;
        public static final int SEND_FAILURE = 0;// 发送失败
        public static final int SEND_WAITING = 1;// 发送中
        public static final int SEND_SUCCESS = 2;// 发送成功

        /**
         * The list is held by reference, so addItem adds to the same list object that prepareData
         * produced.
         */
        public VoiceMessageAdapter(Context ctx, List<MG_UserMsgM> list) {
            this.ctx = ctx;
            this.list = list;
            layoutInflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getItemViewType(int position) {
            MG_UserMsgM entity = list.get(position);
            // Type 1 is a message sent by this user, which uses the right-hand layout and a green
            // dot. Type 0 is a received message, which uses the left-hand layout and a gray dot.
            return entity.getIIsSender() ? 1 : 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return Long.valueOf(position);
        }

        /**
         * Holds one inflated row per list position. setData clears it whenever the list is
         * replaced.
         */
        private SparseArray<View> temp = new SparseArray<View>();

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final int position_ = position;
            MG_UserMsgM dto = list.get(position);
            int type = getItemViewType(position);
            Log.d("getView()", "position=" + position + " convertView=" + convertView);
            // The passed-in convertView is discarded; each position keeps its own inflated row in
            // temp. Rows are therefore never recycled across positions; the cache is cleared when
            // setData swaps the list, so each position gets a layout matching its sender flag.
            convertView = temp.get(position);
            if ( convertView == null ) {
                switch (type) {
                    case 0:
                        convertView = layoutInflater.inflate(R.layout.listview_item_voice_left, parent, false);
                        convertView.setTag(R.layout.activity_popmessage, false);
                        break;
                    case 1:
                        convertView = layoutInflater.inflate(R.layout.listview_item_voice_right, parent, false);
                        convertView.setTag(R.layout.activity_popmessage, true);
                        break;
                }
                temp.put(position, convertView);
            }
            TextView mtv_time = (TextView) VoicePushActivity.ViewHolder.get(convertView, R.id.time);
            final ConstomTextView mtv_value = (ConstomTextView) VoicePushActivity.ViewHolder.get(convertView, R.id.voice);
            final View mtv_dot = VoicePushActivity.ViewHolder.get(convertView, R.id.dot);
            // 如果是别人发来的消息,显示灰色小点,如果是自己发送,显示绿色小点
            switch (type) {
                case 0:
                    mtv_dot.setBackgroundResource(R.drawable.shape_dot_gray);
                    break;
                case 1:
                    mtv_dot.setBackgroundResource(R.drawable.shape_dot_green);
                    break;
                default:
                    break;
            }


            // Each row's voice view is registered once in the activity-wide list, which
            // prepareData clears when it reloads data.
            if ( !mConstomTextViewList.contains(mtv_value) ) {
                mConstomTextViewList.add(mtv_value);
            }

            final int viewType = type;
            ArrayList<HashMap<String, Object>> data_ = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("message", dto);
            map.put("popmessage_listview_item_warn", null);
            map.put("needToUpdateData", needToUpdateData);
            map.put("fromSerialnumber", fromSerialnumber);
            map.put("type", "voice");
            map.put("align", viewType == 1 ? "left" : "right");
            // 将获得的路径截取 放入到map
            String value = dto.getUrl();
            String Url = dto.getUrl();
            if ( !TextUtils.isEmpty(Url) ) {
                if ( Url.startsWith("http://") ) {
                    if ( Url.contains("=") ) {
                        Url = Url.replace("=", "=");
                    }
                } else {
                    if ( !Url.startsWith("/") ) {
                        value = sendvoiceurl + Url;
                    }
                }
            } else {
                ToastUtil.show(VoiceActivity.this.context, "请开启录音权限");
            }
            map.put("value", value);
            // The device type is added only when the config reports it as supported, so the key
            // may be missing from the map.
            int devType = VellezaConfig.getCurDevice().DeviceTypeID;
            if ( VellezaConfig.SupportDeviceType.isSupportThisDeviceType(devType) ) {
                map.put("deviceType", devType);
            }
            map.put("position", String.valueOf(position_));
            data_.add(map);

            // The tag is cleared before new content is set, because a cached row may still hold a
            // tag from its earlier content.
            mtv_value.setTag(null);
            mtv_value.setText(data_);
            mtv_time.setText(DateUtil.format("yyyy-MM-dd HH:mm", dto.getCreateTime()));

            // The time label is hidden when the previous message has the same sender and arrived
            // no more than 30 s earlier. For example, messages at 10:00:00 and 10:00:25 from one
            // device show only the first time. A cached row keeps the hidden state until setData
            // clears the cache.
            if ( position >= 1 ) {
                MG_UserMsgM msg = list.get(position - 1);
                if ( msg.getFrom().equals(dto.getFrom()) && dto.getCreateTime().getTime() - msg.getCreateTime().getTime() <= 30 * 1000 ) {
                    mtv_time.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        /**
         * 在列表末尾加入一条信息
         */
        public void addItem(MG_UserMsgM dto, int position) {

            // Setting the flag makes rows rendered from now on pass "needToUpdateData" as true to
            // their voice views.
            needToUpdateData = true;// 通知前端刷新指定fromSerialnumber设备的消息
            list.add(dto);
            notifyDataSetChanged();
        }

        /**
         * 批量加入信息
         *
         * @param dto
         */
        public void addItems(List<MG_UserMsgM> dto) {
            list.addAll(dto);
            notifyDataSetChanged();
        }

        private boolean selectItemView(int position) {
            MG_UserMsgM dto = list.get(position);
            if ( dto.getFrom().equals(send_msg_from) ) {
                return true;

            } else {
                return false;
            }

        }

        /**
         * Replaces the list and drops every cached row, so getView inflates fresh rows with the
         * right layout. Callers must call notifyDataSetChanged afterwards.
         */
        public void setData(List<MG_UserMsgM> list) {
            this.list = list;
            temp.clear();
        }

    }

    /**
     * Fills in the sender, receiver and send state, then adds the message to the list at once. The
     * recorded file is uploaded on a background thread, and the message is saved to the database
     * only after the server reports success.
     */
    private void send(MG_UserMsgM msg) {
        VellezaUser curUser = VellezaConfig.getCurUser();
        msg.setFrom(curUser.LoginName);
        msg.setTo(fromSerialnumber);
        msg.setUserId(curUser.LoginName);
        msg.setSendState(1);
        msg.setIIsSender(true);
        // The message fields are set before this check, but the message is neither listed nor
        // uploaded while no conversation partner is set.
        if ( send_msg_from == null ) {
            context.showToast(false, "数据发送失败!");
            Log.d("sendMessage", "消息接收者不存在!");
            return;
        }
        // Keeps the list in time order even if the clock runs behind the last message. For
        // example, with the last message at T and the clock at T−5 s, the new message gets T+10 s.
        long ms = System.currentTimeMillis();
        if ( mVoiceMessageAdapter.getCount() > 0 ) {
            MG_UserMsgM tmp = (MG_UserMsgM) mVoiceMessageAdapter.getItem(mVoiceMessageAdapter.getCount() - 1);
            long oldtime = tmp.getCreateTime().getTime();
            if ( ms < oldtime )
                ms = 10 * 1000 + oldtime;
        }
        msg.setCreateTime(new Date(ms));

        // A temporary id for the in-list entry. saveMessage replaces it with a random UUID on the
        // same object before the database insert.
        msg.set_id(msg.hashCode() + "");
        // 设置为已读
        msg.setIsRead(1);
        mVoiceMessageAdapter.addItem(msg, 0);
        // A missing or unreadable file becomes a single zero byte, so the upload still carries a
        // non-empty array.
        byte[] byteArr = FileUtils.getBytesByFile(mRecordPath);
        if ( byteArr == null ) {
            byteArr = new byte[1];
        }
        int[] byteArr_ = new int[byteArr.length];
        // Each signed byte becomes an unsigned value from 0 to 255. For example, the byte −1
        // becomes 255.
        for (int i = 0; i < byteArr.length; i++) {
            byteArr_[i] = byteArr[i] & 0xff;
        }
        final String fileName = "SHX4G_" + mRecordString + "_" + VellezaConfig.getCurDeviceSerialnumber();
        // The duration is the elapsed time rounded up to whole seconds, with a minimum of one. For
        // example, 3.4 s becomes "4" and 0 becomes "1".
        int length = (int) Math.ceil(mRecord_Time);
        final String duration = "" + (length == 0 ? 1 : length);
        final int[] data = byteArr_;
        mApiExecutor.executeOnNewThread(Api.SHX4G_TK, new ApiAction<String>() {

            @Override
            public String request(int tryTime) {

                Map<String, Object> parameter = new HashMap<String, Object>();
                parameter.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                parameter.put("Filename", fileName);
                parameter.put("Filetype", ".amr");
                parameter.put("Data", data);
                parameter.put("Duration", duration);
                return mNetHelper.invoke(tryTime, parameter, String.class, context);
            }

            @Override
            public boolean isSuccessed(String result) {
                return super.isSuccessed(result);

            }

            @Override
            public void response(ReturnValue result) {
                context.stopProgressDialog();
                // Only a successful upload is saved to the local database. After a failed upload
                // the message stays visible in the list but is not saved.
                if ( result.isSuccess ) {
                    saveMessage(msg);
                    ToastUtil.show(context, context.getResources().getString(R.string.tips_data_operation_success));
                } else {
                    ToastUtil.show(context, context.getResources().getString(R.string.tips_data_operation_fail));
                }
            }
        }, null);

    }

    private void saveMessage(MG_UserMsgM msg) {
        DBManager dbManager = new DBManager(context, DataBaseHelper.dataBaseName, null, DataBaseHelper.VERSION, 1);
        String uuid = UUID.randomUUID().toString();
        msg.set_id(uuid);
        dbManager.add(msg);
    }

    /**
     * Sends the whole list to the read-marking API on the calling thread, so it runs on the UI
     * thread from prepareData.
     */
    private void markMessageHasRead(List<MG_UserMsgM> msgs) {
        Map<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("markHasRead", msgs);
        mApiExecutor.excuteOnCurrentThread(Api.markMessageHasRead, null, parameter);
    }

    /**
     * Reads one page of messages exchanged in either direction between the two parties, with the
     * given description and user id, newest first. The offset and page size form the limit clause,
     * so 0 and 50 give "0,50". The page is then reversed so the list runs from oldest to newest.
     */
    private List<MG_UserMsgM> queryDeviceMessage(String loginName, String fromSerialnumber, String curUserID, String msgType, int offset, int pageSize) {
        DBManager dbManager = new DBManager(context, DataBaseHelper.dataBaseName, null, DataBaseHelper.VERSION, 1);
        List<MG_UserMsgM> result_ = new ArrayList<MG_UserMsgM>();
        String selection = "((S520WATCH_From=? and S520WATCH_To=?) or (S520WATCH_From=? and S520WATCH_To=?))  and  S520WATCH_Desc=? and S520WATCH_UserId=?";
        String[] selectionArgs = new String[]{fromSerialnumber, loginName, loginName, fromSerialnumber, msgType, curUserID};
        List<MG_UserMsgM> result = dbManager.findByCondition(MG_UserMsgM.class, true, null, selection, selectionArgs, null, null, "S520WATCH_CreateTime desc", offset + "," + pageSize);
        // 查询结果按时间倒序，反转为正序
        for (int i = result.size() - 1; i >= 0; i--) {
            result_.add(result.get(i));
        }

        return result_;
    }
}
