/*
 * Shows the voice messages exchanged between the logged-in user and one watch device, and lets the
 * user record a new one by holding a button. A long press stops any playback, plays a start tone,
 * and starts the AMR recorder only when that tone finishes. Releasing within 5 s, or a runnable
 * fired 6 s after the press, stops the recorder and plays an end tone. When the end tone
 * completes, a rotate animation runs, then a fade, and the fade's end builds a message from the
 * recorded file and appends it through send. prepareData fills the list shared with the adapter
 * from the local database, chosen by the intent extras, both at creation and for each new intent.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.MG_UserMsgM;
import cc.velleza.zhongxing.oldmanwatch.entity.VellezaUser;
import cc.velleza.zhongxing.oldmanwatch.utils.AmrAudioRecorder;
import cc.velleza.zhongxing.oldmanwatch.utils.DBManager;
import cc.velleza.zhongxing.oldmanwatch.utils.DataBaseHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.DateUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;
import cc.velleza.zhongxing.oldmanwatch.view.ConstomTextView;
import cc.velleza.zhongxing.oldmanwatch.view.RoundedDrawable;

import com.jaeger.library.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 语音推送信息界面
 */
public class VoicePushActivity extends BaseActivity implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

    /**
     * Taken from the background of voice_bg_view, so that layout background must be an
     * AnimationDrawable; it runs briefly while preparing and is rewound to frame 0 once recording
     * starts.
     */
    private AnimationDrawable anim_record_prepare;
    private AnimationDrawable anim_recording;
    /**
     * The rotation and the fade are chained through mAnimationListener: the rotation ends by
     * starting the fade, and the fade ends by sending the recorded message.
     */
    private Animation anim_recored_end;
    private Animation anim_recored_recognizing;
    private ListView voice_listview;
    private Button btn_send_voice;
    private View voice_bg_view;
    private ImageButton imageButton_return;
    private VoiceMessageAdapter mVoiceMessageAdapter;
    /**
     * The adapter keeps this same list reference, so items it appends also land here; each
     * prepareData query replaces the list and hands the new one to the adapter.
     */
    private List<MG_UserMsgM> data;
    private AmrAudioRecorder mAmrAudioRecorder;
    /**
     * Local path of the newest recording, set in startRecording and used as the url of the message
     * built when the fade ends.
     */
    private String voiceUrl;
    private String voiceurl=VellezaConfig.getVariableDOMAIN()+"/Tools/SHX520Dow.ashx?FileName=";
    //看看需要否更新数据
    private boolean needToUpdateData=false;
    /**
     * Serial of the device on the other side; it becomes the To field of sent messages and must
     * equal the From of a real-time message for the list to refresh.
     */
    private String fromSerialnumber;
    private String msgType;
    /**
     * Stays null until prepareData takes the local or notification path; while it is null send
     * adds nothing, and while it is empty the real-time path is skipped.
     */
    private String send_msg_from=null;
    /**
     * Press start time; on ACTION_UP endtime is compared with it to decide whether the release
     * stops the recording.
     */
    private long starttime;
    private long endtime;
    private File file;

    /**
     * Voice views of the rows, registered by getView so stopPlaying can halt every row before a
     * new recording; prepareData clears it when it replaces the list.
     */
    private List<ConstomTextView> mConstomTextViewList=new ArrayList<ConstomTextView>();
    private boolean isRecordering=false;
    /**
     * Null until test() decides; the true or false result is then also stored in the config under
     * the same key.
     */
    private Boolean hasGetRecordVoicePermissionAllow=null;
    /**
     * Carries the delayed runnables (tone start, release stop, 6-second limit) and is emptied in
     * onDestroy; message codes go to mhandler instead.
     */
    private Handler mHandler=new Handler();
    /**
     * Set by the long-click listener so the touch listener reacts only to the ACTION_UP that ends
     * a long press.
     */
    boolean isLongClick=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_push);
        initViews();
        registerListeners();
        //S520Watch设备不加载消息数据
        if(VellezaConfig.getCurDevice()!=null&&VellezaConfig.getCurDevice().getSupportDeviceType()==VellezaConfig.SupportDeviceType.S520Watch){
            // On an S520Watch device the method returns here, so no data is loaded and no adapter
            // is set on the list.
            Log.w("onCreate()", getResources().getString(R.string.tips_invalid_messge));
            return;
        }
        // prepareData runs before this adapter exists, so on this first call only the notification
        // path creates one; this line then builds a new adapter over whatever data holds, which
        // may be null and then shows as empty through getCount.
        prepareData();
        mVoiceMessageAdapter=new VoiceMessageAdapter(this, data);
        voice_listview.setAdapter(mVoiceMessageAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.info("PopMessageActivity  onNewIntent()调用");
        // prepareData reads its extras from getIntent(), so the new intent must be stored first or
        // the old extras would be read again.
        setIntent(intent);
        Log.w("onNewIntent()", "prepareData()调用，准备要显示的数据!");
        prepareData();
    }
    @Override
    protected void initViews() {
        imageButton_return=(ImageButton) findViewById(R.id.imageButton_return);
        voice_listview=(ListView) findViewById(R.id.voice_listview);
        btn_send_voice=(Button) findViewById(R.id.btn_send_voice);

        voice_bg_view=findViewById(R.id.voice_bg_view);
        anim_record_prepare=(AnimationDrawable)voice_bg_view.getBackground();
        anim_recording=(AnimationDrawable)btn_send_voice.getBackground();
        anim_recored_end =new AlphaAnimation(1.0f, 0.0f);
        // Type 1 with 0.5 on both axes pivots on the view's centre; 900 degrees is two and a half
        // turns within 300 ms.
        anim_recored_recognizing=new RotateAnimation(0, 900, 1, 0.5f, 1, 0.5f);
        anim_recored_end.setDuration(300);
        anim_recored_recognizing.setDuration(300);
        anim_recored_recognizing.setAnimationListener(mAnimationListener);
        anim_recored_end.setAnimationListener(mAnimationListener);

    }

    @Override
    protected void setStatusBar() {
        mStatusBarColor=getResources().getColor(R.color.tab_bg);
        StatusBarUtil.setColor(this, mStatusBarColor, mAlpha);
    }

    @Override
    protected void registerListeners() {
        imageButton_return.setOnClickListener(mOnClickListener);
        btn_send_voice.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press only prepares: the recorder is started later by the completion
                // listener of the start tone, which is played 100 ms after the prepare animation
                // begins.
                starttime=System.currentTimeMillis();
                isLongClick=true;
                stopPlaying();//停止其他语音播放
                stopPlayingVoiceTips();
                stopRecording();
                anim_record_prepare.start();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        anim_record_prepare.stop();
                        startPlayVoiceTips("speech_record_start",R.raw.speech_record_start);
                    }
                }, 100);
                // Message 1110 makes mhandler schedule Maxrunningtime 6 s from now, which ends the
                // recording if the release below does not.
                Message msg=new Message();
                msg.what = 1110;
                Bundle bundle = new Bundle();
                bundle.putLong("starttime", starttime);
                msg.setData(bundle);
                mhandler.sendMessage(msg);
                // Returning true consumes the long click so no normal click follows the press.
                return true;
            }
        });
        btn_send_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the release ending a long press is handled. A press released at 3200 ms
                // stops recording 100 ms later, while one released at 5400 ms is ignored here and
                // the recording runs on until the 6000 ms limit.
                if(isLongClick && event.getAction() == MotionEvent.ACTION_UP){
                    endtime=System.currentTimeMillis();
                    if((endtime - starttime) <= 5000){
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // If the finger lifts before the start tone finished, no recorder
                                // exists yet, so the end tone, and the animations and send that
                                // follow it, are skipped.
                                boolean wasRecording = mAmrAudioRecorder != null;
                                stopRecording();
                                stopPlayingVoiceTips();
                                if (wasRecording) {
                                    startPlayVoiceTips("speech_record_end",R.raw.speech_record_end);
                                }
                            }
                        }, 100);
                        // Message 1929 removes the pending 6-second runnable so it cannot stop a
                        // later recording.
                        Message msg=new Message();
                        msg.what=1929;
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isEnd", true);
                        msg.setData(bundle);
                        mhandler.sendMessage(msg);
                    }

                    isLongClick=false;
                }
                // Returning false leaves the event to the button, which the long-click detection
                // above relies on.
                return false;
            }
        });
    }
    //播放录音提示音
    private MediaPlayer mPlayer;//播放录音提示音
    /**
     * The raw resource id is stored as the player's audio session id so mOnCompletionListener can
     * read it back and tell the start tone from the end tone. A new player replaces mPlayer
     * without releasing the old one, and every caller runs stopPlayingVoiceTips first. Failures
     * are only logged.
     */
    private void startPlayVoiceTips(String soundName,int soundId) {
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(mOnCompletionListener);
        mPlayer.setAudioSessionId(soundId);
        try {
            mPlayer.setDataSource(context,
                    Uri.parse("android.resource://" + VellezaConfig.APP_PACKAGE_NAME
                            + "/raw/" + soundName));
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            Log.e("startPlaying()",e.getMessage());
        }
    }
    /**
     * Null-safe and clears the field, so repeated calls, as in onDestroy after an earlier stop, do
     * nothing.
     */
    public void stopPlayingVoiceTips(){
        if(mPlayer!=null){
            mPlayer.stop();
            mPlayer.release();
            mPlayer=null;
        }
    }

    @Override
    protected void onDestroy() {
        // Pending runnables are removed first so a delayed tone, stop or 6-second limit cannot run
        // after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        stopPlaying();
        stopPlayingVoiceTips();
        stopRecording();
        super.onDestroy();

    }
    /**
     * Judges recording permission from the size of file: one second after posting, it reads the
     * length, sleeps 200 ms on the thread running the post and reads again. Equal non-zero sizes
     * such as 1024 and 1024 count as allowed, while a zero size or growth such as 1024 then 2048
     * counts as denied. The file is then deleted and the result stored in the config; file must be
     * set before this runs.
     */
    private void test(){
        //根据录音文件大小的变化判断是否获取到录音权限
        btn_send_voice.postDelayed(new Runnable() {
            @Override
            public void run() {
                long beforeTime=file.length();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }finally{
                    long afterTime=file.length();
                    if(beforeTime==afterTime&&afterTime>0){
                        hasGetRecordVoicePermissionAllow=true;
                        isRecordering=true;
                        Log.w("test()", "获取到录音权限，开始录音...");
                        mOnClickListener.onClick(btn_send_voice);
                    }else if(afterTime==0||afterTime>beforeTime){
                        hasGetRecordVoicePermissionAllow=false;
                        isRecordering=false;
                    }
                    Log.w("test()", "hasGetRecordVoicePermissionAllow="+hasGetRecordVoicePermissionAllow);
                    file.setWritable(false);
                    file.delete();

                    VellezaConfig.putInConfig(VoicePushActivity.this.context, "hasGetRecordVoicePermissionAllow", hasGetRecordVoicePermissionAllow);
                }
            }
        }, 1000);
    }
    /**
     * Runs on the thread that created the activity and is also passed to AmrAudioRecorder in
     * startRecording. Code 1110 posts a fresh Maxrunningtime on mHandler after 6000 ms and keeps
     * it in startMaxrunningtime, so code 1929 can remove exactly that instance; code 4 shows a
     * recording-failure toast.
     */
    private Handler mhandler=new Handler() {
        private Maxrunningtime startMaxrunningtime;

        public void handleMessage(Message msg) {   // handle message
            switch (msg.what) {
                case 1110:
                    startMaxrunningtime = new Maxrunningtime();
                    Bundle data = msg.getData();
                    long starttime = data.getLong("starttime");
                    mHandler.postDelayed(startMaxrunningtime, 6000);
                    break;
                case 4:
                    showToast(true, "录音异常，请检查本应用录音权限是否开启");
                    break;
                case 1929:
                    Bundle data2 = msg.getData();
                    boolean isEnd = data2.getBoolean("isEnd");
                    mHandler.removeCallbacks(startMaxrunningtime);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    //停止录音
    private void stopRecording() {
        // The flag ends false even when no recorder was running; nulling the recorder is what the
        // release handler checks to see whether recording had started.
        isRecordering=false;
        if (mAmrAudioRecorder != null) {
            mAmrAudioRecorder.stop();
            mAmrAudioRecorder = null;
        }
    }
    //先停止别的voice播放
    private void stopPlaying() {
        for (ConstomTextView constomTextView : mConstomTextViewList) {
            if (constomTextView!=null) {
                constomTextView.stopPlaying();
            }
        }
    }
    /**
     * Each recording gets a new random .amr file name under RECORED_DIR, and voiceUrl keeps that
     * path until the fade sends it as the message url.
     */
    private void startRecording() {
        isRecordering=true;
        voiceUrl = VellezaConfig.RECORED_DIR + UUID.randomUUID().toString() + ".amr";
        mAmrAudioRecorder = new AmrAudioRecorder(MediaRecorder.AudioSource.MIC,
                2,
                2, voiceUrl,mhandler);
        mAmrAudioRecorder.prepare();
        mAmrAudioRecorder.start();
    }

    //录音达到最长时间后自动结束
    public class Maxrunningtime implements Runnable {
        @Override
        public void run() {
            stopRecording();
            stopPlayingVoiceTips();
            startPlayVoiceTips("speech_record_end",R.raw.speech_record_end);
          
        }
    }
    //返回按钮
    private View.OnClickListener mOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageButton_return:
                    VoicePushActivity.this.finish();
                    break;
            }
        }
    };
    /**
     * Which tone ended is read from the audio session id set in startPlayVoiceTips. The end tone
     * starts the recognizing rotation; the start tone starts the recorder, and the recording
     * animation runs only if startRecording left isRecordering true.
     */
    private MediaPlayer.OnCompletionListener mOnCompletionListener=new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            int id = player.getAudioSessionId();
            switch (id) {
                case R.raw.speech_record_end://识别中
                    anim_recording.stop();
                    //录音中－》　识别结果中
                    voice_bg_view.setBackgroundResource(R.drawable.main_microphone_circle_recognizing);
                    voice_bg_view.startAnimation(anim_recored_recognizing);
                    break;
                case R.raw.speech_record_start://录音中
                    startRecording();
                    if (isRecordering) {
                        anim_record_prepare.selectDrawable(0);
                        anim_recording.start();
                    }
                    break;

                default:
                    break;
            }
        }
    };
    private Animation.AnimationListener mAnimationListener=new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
        // When the rotation ends, the end image is shown and the fade starts. When the fade ends,
        // the prepare animation is restored as background, the recording animation is rewound, and
        // a type 5 message carrying voiceUrl is sent, with the same desc the local path uses as
        // msgType.
        @Override
        public void onAnimationEnd(Animation animation) {
            if (anim_recored_recognizing.equals(animation)) {
                //识别中-》结束动画
                voice_bg_view.setBackgroundResource(R.drawable.main_microphone_recognize_end);
                voice_bg_view.startAnimation(anim_recored_end);
            }else if (anim_recored_end.equals(animation)) {
                //结束动画－》初始化
                voice_bg_view.setBackgroundDrawable(anim_record_prepare);
                anim_recording.selectDrawable(0);
                MG_UserMsgM m=new MG_UserMsgM();
                m.setIIsSender(true);
                m.setMsgType(5);
                m.setDesc("[SHX520_434B_Voice]");
                m.setUrl(voiceUrl);
                m.setIsTODevice("true");
                send(m);
            }
        }
    };

    /**
     * Fills sender and receiver from the logged-in user and fromSerialnumber, with send state 1,
     * the adapter's SEND_WAITING value; the message is only appended to the in-memory list through
     * addItem.
     */
    private void send(MG_UserMsgM message) {
        VellezaUser currentVelleZaUser = VellezaConfig.getCurUser();
        message.setFrom(currentVelleZaUser.LoginName);
        message.setTo(fromSerialnumber);
        message.setUserId(currentVelleZaUser.LoginName);
        message.setSendState(1);

        message.setIIsSender(true);
        if (send_msg_from==null) {
            context.showToast(false, "数据发送失败!");
            Log.d("sendMessage", "消息接收者不存在!");
            return;
        }
        // Keeps the list ascending: with the last row at 1,000,000 ms and the clock at 990,000 ms,
        // the message gets 1,010,000 ms. An empty list leaves curTime at 0, so the clock is used;
        // the 10 s step lands exactly on getView's limit for hiding the time label.
        long time=System.currentTimeMillis();
        long curTime = 0;
        if (mVoiceMessageAdapter.getCount()>0) {
            curTime = ((MG_UserMsgM) mVoiceMessageAdapter.getItem(mVoiceMessageAdapter.getCount()-1)).getCreateTime().getTime();
        }
        if (time<curTime) {
            time=curTime+10*1000;
        }
        message.setCreateTime(new Date(time));
        message.set_id(String.valueOf(message.hashCode()));
        message.setIsRead(1);
        //更新listview
        mVoiceMessageAdapter.addItem(message,0);
    }
    /**
     * Caches child views by id in a SparseArray kept in the row's plain tag, so each id is found
     * with findViewById once per row; the keyed tag set in getView is stored apart and does not
     * overwrite it.
     */
    public static class ViewHolder {
        @SuppressWarnings("unchecked")
        public static <T extends View> T get(View view, int id) {
            //SparseArray只能存储key为int类型的数据,
            // 用来存储View以id为key将view存储起来
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                view.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            if (childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
            return (T) childView;
        }
    }

    /**
     * Sent messages use the right-hand layout (type 1) and received ones the left (type 0);
     * getViewTypeCount must stay 2 to cover both. The list is shared with the activity's data
     * field.
     */
    private class VoiceMessageAdapter extends BaseAdapter {
        // listview两边显示不同的样式
        private List<MG_UserMsgM> list;
        private LayoutInflater layoutInflater;
        private Context ctx;
        private int ScreenPxWidth;
        private int ScreenPxHeight;
        Map<Integer,String> test=new HashMap<Integer,String>();
        private Map<String, RoundedDrawable> store = new HashMap<String, RoundedDrawable>();
        private int stateCode = -1;
        public final static int SEND_FAILURE = 0;
        public final static int SEND_WAITING = 1;
        public final static int SEND_SUCCESS = 2;

        public VoiceMessageAdapter(Context ctx, List<MG_UserMsgM> list) {
            this.ctx = ctx;
            this.list = list;
            this.layoutInflater = LayoutInflater.from(ctx);
        }
        @Override
        public int getItemViewType(int position) {
            MG_UserMsgM output = list.get(position);
            if (output.getIIsSender()) {
                return 1;
            } else {
                return 0;
            }
        }
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
        //view总类型
        @Override
        public int getViewTypeCount() {
            return 2;
        }
        @Override
        public int getCount() {
            // A null list, as when prepareData found none of its extras, shows as an empty list.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MG_UserMsgM entity = list.get(position);

            final int itemViewType = getItemViewType(position);

            Log.d("getView()", "position=" + position
                    + " convertView=" + convertView);
            // Rows are cached by position in temp and the recycled convertView is not used. Each
            // position keeps the view first inflated for it until setData swaps the list and
            // clears the cache.
            convertView=temp.get(position);
            if (convertView==null) {
                switch (itemViewType) {
                    case 0:
                        convertView = layoutInflater.inflate(R.layout.listview_item_voice_left, parent, false);
                        //tag的key,必须是一个资源id,以避免潜在的keys冲突
                        convertView.setTag(R.layout.activity_popmessage, false);
                        break;
                    case 1:
                        convertView = layoutInflater.inflate(R.layout.listview_item_voice_right, parent, false);
                        convertView.setTag(R.layout.activity_popmessage, true);
                        break;
                }
                temp.put(position, convertView);
            }

            //利用viewHolder实现缓存
            TextView time = ViewHolder.get(convertView, R.id.time);
            final ConstomTextView voice = ViewHolder.get(convertView, R.id.voice);

            View dot = ViewHolder.get(convertView, R.id.dot);
            switch (itemViewType) {
                case 0:
                    dot.setBackgroundResource(R.drawable.shape_dot_gray);
                    break;
                case 1:
                    dot.setBackgroundResource(R.drawable.shape_dot_green);
                    break;
                default:
                    break;
            }
            //存入ConstomTextView
            if (!mConstomTextViewList.contains(voice)) {
                mConstomTextViewList.add(voice);
            }

            //设置语音文件的url
            ArrayList<HashMap<String, Object>> options = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> m = new HashMap<String, Object>();
            m.put("message", entity);
            m.put("popmessage_listview_item_warn", null);
            m.put("needToUpdateData", needToUpdateData);
            m.put("fromSerialnumber", fromSerialnumber);

            m.put("type", "voice");
            m.put("align", itemViewType==1?"right":"left");
            String url = entity.getUrl();
            String entity_url=entity.getUrl();
            if (!TextUtils.isEmpty(entity_url)) {
                if (entity_url.startsWith("http://")) {
                    if (entity_url.contains("=")) {
                        url=entity_url.replace("=", "=");
                    }else{url=entity_url;}
                }else{
                    if (!entity_url.startsWith("/")) {
                        url=voiceurl+entity_url;
                    }
                }
            }else {
                ToastUtil.show(context, "请开启录音权限");
            }
            m.put("value", url);
            // The device type is passed only when VellezaConfig lists it as supported.
            int deviceTypeID = VellezaConfig.getCurDevice().DeviceTypeID;
            if (VellezaConfig.SupportDeviceType.isSupportThisDeviceType(deviceTypeID)) {
                m.put("deviceType", deviceTypeID);
            }
            Log.d("voice message:", url);
            m.put("position", String.valueOf(position));
            options.add(m);
            voice.setTag(null);
            voice.setText(options);
            //设置时间
            time.setText(DateUtil.format(entity.getCreateTime()));
            // The time label is hidden when the previous row has the same sender and is at most 10
            // s older, e.g. rows at 100,000 ms and 108,000 ms.
            if (position>=1) {
                MG_UserMsgM lastEntity = list.get(position-1);
                if (lastEntity.getFrom().equals(entity.getFrom())&& entity.getCreateTime().getTime()-lastEntity.getCreateTime().getTime()<=10*1000) {
                    time.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
        /**
         * Appends at the end whatever position is passed, and sets needToUpdateData, which rows
         * then pass on to their voice views.
         */
        public void addItem(MG_UserMsgM msg, int position) {
            needToUpdateData=true;
            list.add(msg);
            notifyDataSetChanged();
        }
        public void addItems(List<MG_UserMsgM> options) {
            list.addAll(options);
            notifyDataSetChanged();
        }
        @SuppressWarnings("unused")
        private boolean selectItemView(int position) {
            String from = list.get(position).getFrom();
            if (from.equals(send_msg_from)) {
                return true;
            } else
                return false;
        }
        /**
         * The position cache must be cleared because its views belong to the old list; callers
         * call notifyDataSetChanged themselves afterwards.
         */
        public void setData(List<MG_UserMsgM> data) {
            this.list = data;
            temp.clear();
        }

        //按位置缓存view对象
        private SparseArray<View> temp = new SparseArray<View>();
        ;
    }

    //查询本地数据库中用户与设备之间的消息
    private List<MG_UserMsgM> queryDeviceMessage(String userName, String deviceSerial, String userID,String msgType,int offset,int length) {
        DBManager dbManager = new DBManager(context, DataBaseHelper.dataBaseName, null, DataBaseHelper.VERSION, 1);
        List<MG_UserMsgM> messages = new ArrayList<MG_UserMsgM>();
        String conditions = "((S520WATCH_From=? and S520WATCH_To=?) or (S520WATCH_From=? and S520WATCH_To=?))  and  S520WATCH_Desc=? and S520WATCH_UserId=?";
        messages = dbManager.findByCondition(MG_UserMsgM.class, true, null, conditions,new String[] {deviceSerial,userName,userName,deviceSerial,msgType,userID}, null, null, "S520WATCH_CreateTime desc",offset+","+length);
        //数据库里取到的是按时间降序排序的数据 ， 本地及网络消息 更新UI是按照时间升序显示的  故要反转
        List<MG_UserMsgM> reversedData=new ArrayList<MG_UserMsgM>();
        for (int i = messages.size()-1; i>=0; i--) {
            reversedData.add(messages.get(i));
        }
        return reversedData;
    }
    //标记消息已读
    private void markMessageHasRead(List<MG_UserMsgM> user_msgs) {
        // The whole list goes under the key markHasRead to Api.markMessageHasRead, executed on the
        // current thread.
        Map<String, Object> parame = new HashMap<String, Object>();
        parame.put("markHasRead", user_msgs);
        mApiExecutor.excuteOnCurrentThread(Api.markMessageHasRead, null, parame);
    }
    /**
     * Picks one of three sources from the intent: the isLocalMessage flag, a notification message
     * or a real-time message. With none of them, data is left as it was; without a logged-in user
     * the screen closes.
     */
    private void prepareData()
    {
        needToUpdateData=false;
        Log.w("prepareData()", "prepareData() 进来了!!!");
        VellezaUser currentVelleZaUser=VellezaConfig.getCurUser();
        if (currentVelleZaUser == null) {
            finish();
            return;
        }
        // The login name serves as both the user's serial and the user id in the queries.
        String serialnumber = currentVelleZaUser.LoginName;
        String userID=currentVelleZaUser.LoginName;
        Intent intent=getIntent();
        boolean isLocalMessage=intent.getBooleanExtra("isLocalMessage", false);
        if (isLocalMessage) {
            // Local path: fixed voice desc and the current device; setting send_msg_from here is
            // what lets send add messages.
            msgType="[SHX520_434B_Voice]";
            fromSerialnumber=VellezaConfig.getCurDeviceSerialnumber();
            send_msg_from=fromSerialnumber;
            // On the first call the adapter for this path is created in onCreate, after this returns.
            data = queryDeviceMessage(
                    serialnumber, fromSerialnumber, userID,msgType,0,50);
            if (mVoiceMessageAdapter!=null) {
                mVoiceMessageAdapter.setData(data);
                mVoiceMessageAdapter.notifyDataSetChanged();
            }
            if (data != null && data.size() != 0) {
                String title = data.get(0).getDesc();
                //标记已读
                markMessageHasRead(data);
                // Cleared only when rows were found; rows register their views again on the next
                // getView.
                mConstomTextViewList.clear();
            }
            Log.w("prepareData()", "prepareData() 调用完毕!!!");
            return;
        }
        //接收一条未读的通知栏跳转过来的数据
        MG_UserMsgM unReceivedPopMessage = (MG_UserMsgM) intent.getSerializableExtra("NotificationBarPopMessage");
        //提取未读消息 1,更新界面  2,标记已读
        if (unReceivedPopMessage!=null) {
            String msgTo = unReceivedPopMessage.getTo();
            // A message addressed to another user closes the screen and stops processing here.
            if (!serialnumber.equals(msgTo)) {
                //不是本用户的消息
                ToastUtil.showToastCenter(context, R.string.tips_invalid_messge);
                finish();
                return;
            }
            // msgType comes from the "type" extra here and later filters real-time messages.
            msgType = (String)intent.getSerializableExtra("type");
            String desc = unReceivedPopMessage.getDesc();
            Log.info("通知栏点击:"+unReceivedPopMessage);

            fromSerialnumber=unReceivedPopMessage.getFrom();
            send_msg_from=unReceivedPopMessage.getFrom();
            data = queryDeviceMessage(
                    unReceivedPopMessage.getTo(), fromSerialnumber,currentVelleZaUser.LoginName,msgType,0,50);
            mConstomTextViewList.clear();
            // On the call from onCreate no adapter exists yet, so one is made here; onCreate then
            // builds another over the same list.
            if (mVoiceMessageAdapter==null) {
                mVoiceMessageAdapter=new VoiceMessageAdapter(VoicePushActivity.this, data);
                voice_listview.setAdapter(mVoiceMessageAdapter);
            }else {
                mVoiceMessageAdapter.setData(data);
                mVoiceMessageAdapter.notifyDataSetChanged();;
            }
            //更新数据库
            markMessageHasRead(data);
            return;
        }

        //实时消息
        MG_UserMsgM realTimeMessage = (MG_UserMsgM) intent.getSerializableExtra("RealTimeUpdatePopMessage");
        // Real-time updates need an adapter and an earlier local or notification load, which set
        // send_msg_from.
        if (mVoiceMessageAdapter!=null&&realTimeMessage!=null&&!TextUtils.isEmpty(send_msg_from)) {
            //实时消息须发给当前登录用户
            if (serialnumber.equals(realTimeMessage.getTo())) {
                // A message matches if either its desc or its msgType equals msgType.
                if ((realTimeMessage.getDesc()!=null&&realTimeMessage.getDesc().equals(msgType))||msgType.equals(realTimeMessage.getMsgType())) {
                    if (fromSerialnumber.equals(realTimeMessage.getFrom())) {
                        //消息来自当前设备,刷新列表
                        needToUpdateData=true;
                        String from = realTimeMessage.getFrom();
                        try {
                            // The first two query arguments are swapped compared to the other
                            // paths, but the condition matches both directions, so the same
                            // conversation loads; on a database error data keeps the previous
                            // list.
                            data = queryDeviceMessage(
                                    from, realTimeMessage.getTo(),currentVelleZaUser.LoginName,msgType,0,50);
                        } catch (Exception e) {
                            Log.error("dataBaseError:"+e.getMessage());
                        }
                        mConstomTextViewList.clear();
                        if (mVoiceMessageAdapter==null) {
                            mVoiceMessageAdapter=new VoiceMessageAdapter(VoicePushActivity.this, data);
                            voice_listview.setAdapter(mVoiceMessageAdapter);
                        }else {
                            mVoiceMessageAdapter.setData(data);
                            mVoiceMessageAdapter.notifyDataSetChanged();;
                        }
                        //更新数据库
                        markMessageHasRead(data);
                    }
                }else {
                    Log.w("prepareData()", "实时消息与当前消息类型不一致!");
                }

            }else {
                Log.w("prepareData()", getResources().getString(R.string.tips_invalid_messge));
                return;
            }
        }
        Log.w("prepareData()", "prepareData() 调用完毕!!!");
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {

    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        // Only logs the codes; recording state and animations are left as they are.
        Log.e("onError()", "what="+what+",extra="+extra);
    }
}
