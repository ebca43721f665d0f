/*
 * Shows a chat-style list of messages between the logged-in user and one other party, read from
 * the local database, and records voice with MediaRecorder. prepareData reads the current Intent
 * and takes one of three paths: a local-message view, a tap on a notification carrying a message,
 * or a real-time update that reloads only when the incoming message matches the open
 * conversation's type and sender. Each path queries newest-first with a limit of 50, reverses the
 * rows to chronological order, gives the list to PopMessageAdapter and marks the rows read through
 * the API executor. The adapter keeps one row view per position and collects each row's
 * ConstomTextView, so onDestroy can stop any playback. A recording start or stop failure is
 * recorded as a missing record permission.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.MG_UserMsgM;
import cc.velleza.zhongxing.oldmanwatch.entity.VellezaUser;
import cc.velleza.zhongxing.oldmanwatch.entity.SHX002COWResult;
import cc.velleza.zhongxing.oldmanwatch.utils.DBManager;
import cc.velleza.zhongxing.oldmanwatch.utils.DataBaseHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.DateUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.DownLoadFileUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.RunningTaskUtils;
import cc.velleza.zhongxing.oldmanwatch.utils.StringUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;
import cc.velleza.zhongxing.oldmanwatch.view.ConstomTextView;
import cc.velleza.zhongxing.oldmanwatch.view.RoundedDrawable;
import cc.velleza.zhongxing.oldmanwatch.view.RoundedImageView;

import com.jaeger.library.StatusBarUtil;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PopMessageActivity extends BaseActivity implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

    private static final int GET_IMAGE_FROM_GALLERY = 2801;// 获取本来图片的请求Code
    private DownLoadFileUtil downLoadFileUtil;
    private TextView template_header_title;
    private ListView template_popmessage_listview;
    private ImageButton right_btn;
    private ImageView template_header_goback;
    private ImageButton btn_voice;
    /**
     * The list shown by the adapter; setData swaps the adapter's reference to each new query
     * result, so this field and the adapter point at the same list after every reload.
     */
    private List<MG_UserMsgM> data;
    private PopMessageAdapter popMessageAdapter;
    private LinearLayout.LayoutParams lp;
    private MG_UserMsgM sendMessage;
    /**
     * Filter taken from the Intent's "type" extra: either a String matched against S520WATCH_Desc
     * or an Integer matched against S520WATCH_MsgType, with -1 meaning "all other messages";
     * initMessageType, queryDeviceMessage and getView all branch on its runtime type.
     */
    private Object msgType;
    private int index;

    /**
     * Serial number of the other party in the open conversation; the real-time path only reloads
     * for messages whose From equals it.
     */
    private String fromSerialnumber;
    private String fromId;
    private String iconUrl;
    /**
     * Holds the path of the latest recording, and getView overwrites it with a local picture path
     * when it renders a picture row.
     */
    private String voiceUrl;
    /**
     * Download prefix; a remote file name is appended directly, so it must end with "=". getView
     * uses it for picture rows and for voice values that are neither http URLs nor absolute paths.
     */
    private String voiceurl = VellezaConfig.getVariableDOMAIN() + "/Tools/SHX520Dow.ashx?FileName=";
    /**
     * The current recording file, set by startRecording and read later by test() and by the
     * delayed failure handler.
     */
    private File file;
    /**
     * Ends with a separator so a file name can be appended without adding one.
     */
    private String path;
    private Map<String, Bitmap> imageCache = new HashMap<>();
    private LinearLayout rl_bottom;

    final String IMAGE_TYPE = "image/*";
    /**
     * Every message view handed out by getView, kept so stopPlaying can reach all of them; it is
     * cleared whenever prepareData loads a new list, because rows are re-collected as they are
     * drawn.
     */
    private List<ConstomTextView> mConstomTextViewList = new ArrayList<>();
    /**
     * Copied into each row's map in getView; prepareData resets it to false, and it becomes true
     * on a matching real-time update or when addItem appends a message.
     */
    private boolean needToUpdateData = false;
    /**
     * Serial number used as From/UserId on outgoing messages; it stays null until a prepareData
     * path sets it, and send stops when it is still null.
     */
    private String send_msg_from = null;
    private ImageButton popmessage_send;
    private EditText popmessage_textInput;
    private ImageButton popmessage_soundInput;// 录音按钮

    @Override
    protected void setStatusBar() {
        mStatusBarColor = getResources().getColor(R.color.tab_bg);
        StatusBarUtil.setColor(this, mStatusBarColor, mAlpha);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the adapter because every row passes this loader to its ConstomTextView
        // through setTag.
        bitmapUtils = new BitmapUtils(this, imageDiskCacheDir);// 用于异步加载本地或者网络的图片
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getPackageName() + File.separator + "voice"
                + File.separator;
        // Order matters: views must exist before listeners attach, and prepareData fills data
        // before the adapter is built on the next line; on the notification path prepareData has
        // already made an adapter, and it is replaced here with one over the same list.
        initViews();
        registerListeners();
        prepareData();
        popMessageAdapter = new PopMessageAdapter(PopMessageActivity.this, data);
        template_popmessage_listview.setAdapter(popMessageAdapter);
    }

    @Override
    protected void onDestroy() {
        // Stops all collected players before the views are torn down.
        stopPlaying();
        super.onDestroy();
    }

    private int count = 0;
    /**
     * Three states: null until a probe or recording attempt decides, then true or false; test()
     * stores it in the config.
     */
    private Boolean hasGetRecordVoicePermissionAllow = null;

    // 通过录音文件大小的变化判断是否获得了录音权限
    private void test() {
        // After one second on the UI thread, samples the recording file's length twice, 100 ms
        // apart; the sleep blocks that thread for the gap.
        popmessage_soundInput.postDelayed(new Runnable() {

            @Override
            public void run() {
                long l = file.length();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                long l2 = file.length();

                // Equal non-zero lengths count as allowed; a zero length or a growing file counts
                // as denied; a shrinking file leaves the previous value unchanged.
                if (l == l2 && l2 > 0) {
                    hasGetRecordVoicePermissionAllow = true;
                    isRecordering = true;
                } else if (l2 == 0 || l2 > l) {
                    hasGetRecordVoicePermissionAllow = false;
                    isRecordering = false;
                }
                // The probe file is made read-only for its owner and then deleted, so each probe
                // leaves no file behind.
                file.setWritable(false, true);
                file.delete();
                VellezaConfig.putInConfig(context, "hasGetRecordVoicePermissionAllow", hasGetRecordVoicePermissionAllow);
            }
        }, 1000);
    }

    // 停止语音播放
    private void stopPlaying() {
        for (ConstomTextView textView : mConstomTextViewList) {
            if (textView != null) {
                textView.stopPlaying();
            }
        }
    }

    /**
     * True from the start of a recording until stopRecording or a failed start clears it; test()
     * also sets it.
     */
    private boolean isRecordering = false;
    private MediaRecorder mRecorder;

    // 开始录音

    private void startRecording() {// 开始录音

        isRecordering = true;
        mRecorder = new MediaRecorder();
        // MediaRecorder needs this order: source, then output format, then output file and
        // encoder, then prepare and start; a different order makes the setters throw.
        mRecorder.setOnErrorListener(this);
        mRecorder.setOnInfoListener(this);
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);

        // A random UUID name gives every recording its own file under path.
        voiceUrl = path + UUID.randomUUID().toString() + ".3gp";

        mRecorder.setOutputFile(voiceUrl);
        mRecorder.setAudioChannels(1);
        mRecorder.setAudioSamplingRate(44100);
        file = new File(voiceUrl);

        // The voice directory is created before prepare, since prepare opens the output file.
        File parent = file.getParentFile();

        if (!parent.exists()) {
            parent.mkdirs();
        }
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        try {
            Log.d("prepare()", "prepare Recorder");
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e("startRecording()", "INTERNAL_ERROR:" + e.getMessage());
            hasGetRecordVoicePermissionAllow = false;
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
            return;
        }

        try {
            Log.d(".start()", ".start Recorder");
            mRecorder.start();

        } catch (final RuntimeException e) {// 未获得录音权限时启动会失败
            // The call state is read at once, while the error is handled one second later on
            // btn_voice's handler.
            final boolean isInCall = ((AudioManager) getSystemService(AUDIO_SERVICE)).getMode() == AudioManager.MODE_IN_CALL;
            hasGetRecordVoicePermissionAllow = false;
            btn_voice.postDelayed(new Runnable() {

                @Override
                public void run() {

                    if (isInCall) {
                        Log.e("startRecording()", "MODE_IN_CALL:" + e.getMessage());
                    } else {
                        Log.e("startRecording()", "INTERNAL_ERROR:" + e.getMessage());
                        // Only an existing empty file is treated as a failed recording and
                        // deleted; a non-empty file is kept.
                        if (file.exists() && file.length() == 0) {
                            isRecordering = false;
                            Log.e("startRecording()", "程序内部出错，录音文件大小为0!");
                            if (file.delete()) {
                                Log.e("startRecording()", "录音文件删除成功!");
                            } else {
                                Log.e("startRecording()", "录音文件删除失败!");
                            }
                        }
                    }

                    // Releases the recorder whichever branch ran; the stop inside is expected to
                    // throw here and is caught there.
                    stopRecording();
                }
            }, 1000);
        }
    }

    /**
     * 发送消息
     * 
     * @param sendMessage
     */
    private void send(MG_UserMsgM sendMessage) {

        // The input is cleared and routing fields are filled before the null check, so a failed
        // send still empties the text box.
        popmessage_textInput.setText("");
        sendMessage.setFrom(send_msg_from);
        sendMessage.setTo(fromSerialnumber);
        sendMessage.setUserId(send_msg_from);
        // State 1 matches PopMessageAdapter.SEND_WAITING.
        sendMessage.setSendState(1);// 正在发送
        sendMessage.setIIsSender(true);

        if (send_msg_from == null) {
            context.showToast(false, "数据发送失败!");
            Log.d("sendMessage", "消息接收者不存在!");
            return;
        }
        // Keeps the list in time order: if the clock is behind the last item, the new time is that
        // item's time plus 100 ms. Example: last item at 1,000,000, clock at 999,950, giving
        // 1,000,100.
        long sendTime = System.currentTimeMillis();
        long lastSendTime = 0;
        if (popMessageAdapter.getCount() > 0)
            lastSendTime = ((MG_UserMsgM) popMessageAdapter.getItem(popMessageAdapter.getCount() - 1)).getCreateTime().getTime();
        sendMessage.setCreateTime(new Date(sendTime < lastSendTime ? 100 + lastSendTime : sendTime));
        // The local _id comes from the object's hash code, turned into a String.
        sendMessage.set_id(sendMessage.hashCode() + "");// set到本地数据库_id

        final Map<String, Object> params = new HashMap<>();

        params.put("Msg", sendMessage);
        params.put("fileName", "");

        popmessage_textInput.setTag(false);// 发送后恢复界面原样
        sendMessage.setIsRead(0);
        // addItem appends at the end of the list and marks the data as changed.
        popMessageAdapter.addItem(sendMessage, 0);
    }

    // 停止录音
    private void stopRecording() {
        // The flag is cleared first so other code sees recording as over even if stop throws.
        isRecordering = false;
        if (mRecorder != null) {
            try {
                // stop throws when nothing was recorded, for example when the microphone was
                // refused; that is recorded as a denied permission, and finally always releases
                // and nulls the recorder.
                mRecorder.stop();
            } catch (Exception e) {// 停止异常的情况一般是没获取到录音权限
                hasGetRecordVoicePermissionAllow = false;
                e.printStackTrace();
            } finally {
                mRecorder.reset();
                mRecorder.release();
                mRecorder = null;
            }
        }
    }

    protected void onPause() {
        Log.d("onPause()", "ttttttttttttttttttt");
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        Log.info("PopMessageActivity  onNewIntent()调用");
        // The new Intent replaces the stored one, so prepareData reads the new extras rather than
        // the original launch ones.
        setIntent(intent);
        Log.w("onNewIntent()", "prepareData()调用，准备要显示的数据!");
        prepareData();// 通知栏或APP重复打开时激活此处
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_popmessage);
        template_header_title = (TextView) findViewById(R.id.template_header_title);
        template_popmessage_listview = (ListView) findViewById(R.id.template_popmessage_listview);
        template_header_goback = (ImageView) findViewById(R.id.template_header_goback);
        template_header_goback.setClickable(true);
        right_btn = (ImageButton) findViewById(R.id.right_btn);
        // The button is hidden, so its download handler runs only if something makes it visible
        // again.
        right_btn.setVisibility(View.GONE);
        this.right_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                downLoadFileUtil = new DownLoadFileUtil(context);
                downLoadFileUtil.DownLoad_file("http://www.downloads.example/Tools/SHX520Dow.ashx?FileName=0F0C160A390C85208585136938", "Mytest.png");
            }
        });
        // Created in code, not found in the layout; in this class it serves only as a handler host
        // for postDelayed in startRecording.
        btn_voice = new ImageButton(context);

    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rootView);
    }

    public PopMessageAdapter getPopMessageAdapter() {
        return popMessageAdapter;
    }

    /**
     * 查询圈子list
     * 
     * @param _currentUserSerialnumber
     * @param serialnumber
     * @param offset
     *            指定查询结果的开始位置
     * @param limit
     *            指定查询结果的返回数量
     */
    private List<MG_UserMsgM> queryUserMessage(String _currentUserSerialnumber, String serialnumber, String UserId, int offset, int limit) {
        // Matches both directions between the two serials for one UserId, newest first; the bound
        // values end with limit, then offset, in the same order as "limit ? offset ?".
        DBManager manager = new DBManager(PopMessageActivity.this, DataBaseHelper.dataBaseName, null, DataBaseHelper.VERSION, 1);
        List<MG_UserMsgM> list = manager.findBySql(MG_UserMsgM.class,
                "select * from MG_UserMsgM where (S520WATCH_From= ? and S520WATCH_To= ? and S520WATCH_UserId= ? ) or "
                        + "(S520WATCH_From= ? and S520WATCH_To= ?  and S520WATCH_UserId= ?) order by S520WATCH_CreateTime desc limit ? offset ?",
                new String[] { serialnumber, _currentUserSerialnumber, UserId, _currentUserSerialnumber, serialnumber, UserId, String.valueOf(limit),
                        String.valueOf(offset) });
        // 转成正常时间顺序
        List<MG_UserMsgM> dateList = new ArrayList<>();
        // Reverses to oldest-first. Example: offset 0, limit 50 returns the latest 50 rows, and
        // the newest ends up last.
        for (int i = list.size() - 1; i >= 0; i--) {
            dateList.add(list.get(i));
        }
        return dateList;
    }

    /**
     * 刷新popMessageAdapter
     */
    private List<MG_UserMsgM> getLastestMessage(List<MG_UserMsgM> currentList, List<MG_UserMsgM> historyList, int num) {
        // A null historyList returns currentList unchanged; otherwise send_msg_from and
        // fromSerialnumber must be non-null.
        if (historyList != null) {
            int historyListSize = historyList.size();
            int currentListSize = currentList.size();
            MG_UserMsgM currentMsg = null;
            MG_UserMsgM historyMsg = null;
            for (int i = 0; i < historyListSize; i++) {
                currentMsg = historyList.get(i);
                // For each history message, a current message is removed when it runs in any other
                // direction, or when it runs from fromSerialnumber to send_msg_from with the same
                // _id; only non-duplicate messages in that one direction survive.
                for (int j = 0; j < currentListSize; j++) {
                    historyMsg = currentList.get(j);

                    if (fromSerialnumber.equals(historyMsg.getFrom()) && send_msg_from.equals(historyMsg.getTo())) {
                        if (currentMsg.get_id().equals(historyMsg.get_id())) {
                            currentList.remove(historyMsg);
                        } else
                            continue;
                    } else {
                        currentList.remove(historyMsg);
                    }
                    // After a removal, both the size and the index step back so the next element,
                    // which shifted into slot j, is not skipped.
                    currentListSize--;
                    j--;
                }
            }

            // History messages are appended, then sorted by create time ascending through pairwise
            // swaps.
            currentList.addAll(historyList);

            currentListSize = currentList.size();// when remove
            for (int i = 0; i < currentListSize; i++) {
                for (int j = i + 1; j < currentListSize - 1; j++) {
                    MG_UserMsgM currentObj = currentList.get(i);
                    MG_UserMsgM historyObj = currentList.get(j);
                    if (currentObj.getCreateTime().getTime() > historyObj.getCreateTime().getTime()) {
                        currentList.set(i, historyObj);
                        currentList.set(j, currentObj);
                    }
                }
                currentListSize = currentList.size();
            }

            // 显示符合规格的消息条数
            currentList = currentList.subList(num <= currentList.size() ? currentList.size() - num : 0, currentList.size());
        }

        return currentList;
    }

    /**
     * 查询圈子list
     * 
     * @param _currentUserSerialnumber
     *            登录者的手机序列号
     * @param serialnumber
     *            圈子好友的手机序列号
     * @param offset
     *            指定查询结果的开始位置
     * @param limit
     *            指定查询结果的返回数量
     */
    private List<MG_UserMsgM> queryDeviceMessage(String _currentUserSerialnumber, String serialnumber, String UserId, Object MsgType, int offset,
            int limit) {
        List<MG_UserMsgM> list;
        DBManager manager = new DBManager(context, DataBaseHelper.dataBaseName, null, DataBaseHelper.VERSION, 1);
        list = new ArrayList<>();
        // The filter depends on MsgType's runtime type: a String matches Desc, -1 matches
        // everything except types 1 and 2 and the listed Desc tags, and any other Integer matches
        // MsgType; any other type, null included, gives an empty list.
        if (MsgType instanceof String) {
            // The last argument is "offset,limit", so offset 0 and limit 50 gives "0,50", the
            // first 50 rows in newest-first order.
            list = manager.findByCondition(MG_UserMsgM.class, true, null,
                    "((S520WATCH_From=? and S520WATCH_To=?) or (S520WATCH_From=? and S520WATCH_To=?)) and S520WATCH_Desc=? and S520WATCH_UserId=?",
                    new String[] { serialnumber, _currentUserSerialnumber, _currentUserSerialnumber, serialnumber, MsgType.toString(), UserId }, null,
                    null, "S520WATCH_CreateTime desc", offset + "," + limit);
        } else if (MsgType instanceof Integer) {
            if (MsgType.equals(-1)) {
                // Both direction pairs are listed, so the order of the two serial arguments does
                // not change the result.
                String whereSentence = "((S520WATCH_From=? and S520WATCH_To=?) or (S520WATCH_From=? and S520WATCH_To=?)) and S520WATCH_UserId=? and S520WATCH_MsgType not in (1,2) "
                        + "and S520WATCH_Desc not in "
                        + "('[SHX520_004_Location]','[SHX520_0081_StepData]','[SHX520_0083_Temperature]','[SHX520_0084_Cow]','[SHX520_434B_Voice]','[SHX520_434D_Picture]')";
                list = manager.findByCondition(MG_UserMsgM.class, true, null, whereSentence, new String[] { serialnumber, _currentUserSerialnumber,
                        _currentUserSerialnumber, serialnumber, UserId }, null, null, "S520WATCH_CreateTime desc", offset + "," + limit);
            } else
                list = manager
                        .findByCondition(
                                MG_UserMsgM.class,
                                true,
                                null,
                                "((S520WATCH_From=? and S520WATCH_To=?) or (S520WATCH_From=? and S520WATCH_To=?)) and S520WATCH_MsgType=? and S520WATCH_UserId=?",
                                new String[] { serialnumber, _currentUserSerialnumber, _currentUserSerialnumber, serialnumber, MsgType.toString(), UserId },
                                null, null, "S520WATCH_CreateTime desc", offset + "," + limit);
        }
        // 转成正常时间顺序
        List<MG_UserMsgM> dateList = new ArrayList<>();
        // Reverses to oldest-first for display, as in queryUserMessage.
        for (int i = list.size() - 1; i >= 0; i--) {
            dateList.add(list.get(i));
        }

        return dateList;
    }

    private void prepareData() {
        // Reset on every call; only a matching real-time update turns it back on in this method.
        needToUpdateData = false;
        Log.w("prepareData()", "prepareData() 进来了!!!");
        // Builds the views if they do not exist yet.
        if (template_header_title == null)
            initViews();
        VellezaUser vellezaUser = VellezaConfig.getCurUser();
        // Without a logged-in user, nothing can be queried, so the screen closes.
        if (vellezaUser == null) {
            finish();
            return;
        }
        String currentUserSerialnumber = vellezaUser.LoginName;
        String currentPopUserId = vellezaUser.LoginName;

        Intent intent = this.getIntent();
        boolean isLocalMessage = intent.getBooleanExtra("isLocalMessage", false);
        if (isLocalMessage) {// //查看设备短信
            msgType = intent.getSerializableExtra("type");
            iconUrl = intent.getStringExtra("iconUrl");
            fromId = intent.getStringExtra("fromId");
            fromSerialnumber = intent.getStringExtra("fromSerialnumber");

            // When the other party is the current user's own serial, the current side of the query
            // switches to the current device's serial.
            if (fromSerialnumber.equals(currentUserSerialnumber)) {
                currentUserSerialnumber = VellezaConfig.getCurDeviceSerialnumber();
            }
            send_msg_from = fromSerialnumber;

            data = queryDeviceMessage(currentUserSerialnumber, send_msg_from, currentPopUserId, msgType, 0, 50);

            // Title, read marks and the view-list reset only happen when rows exist; the title
            // comes from data.get(0), the oldest row after the reversal.
            if (data != null && data.size() != 0) {

                MG_UserMsgM message = data.get(0);
                int MsgType = message.getMsgType();
                String desc = message.getDesc();

                String titleString = message.getTitle();
                initMessageType(msgType, titleString);
                markMessageHasRead(data);
                mConstomTextViewList.clear(); // 无法控制顺序，故清空重新添加
            }
            // Null on the first call from onCreate, which builds the adapter itself once this
            // returns.
            if (popMessageAdapter != null) {
                popMessageAdapter.setData(data);
                popMessageAdapter.notifyDataSetChanged();
            }
            Log.w("prepareData()", "prepareData() 调用完毕!!!");
            return;// 该段代码应该结束
        }

        // 设备通知栏消息
        MG_UserMsgM NotificationBarPopMessage = (MG_UserMsgM) intent.getSerializableExtra("NotificationBarPopMessage");
        if (NotificationBarPopMessage != null) {// 从通知栏点击进来
            String To = currentUserSerialnumber;
            // A notification meant for another login name is rejected and the screen closes.
            if (!To.equals(NotificationBarPopMessage.getTo())) {
                ToastUtil.showToastCenter(context, R.string.tips_invalid_messge);
                finish();
                return;
            }
            msgType = intent.getSerializableExtra("type");
            String desc = NotificationBarPopMessage.getDesc();

            String titleString = NotificationBarPopMessage.getTitle();
            initMessageType(msgType, titleString);

            Log.info("通知栏点击:" + NotificationBarPopMessage);
            fromSerialnumber = NotificationBarPopMessage.getFrom();
            send_msg_from = fromSerialnumber;

            DBManager manager = new DBManager(PopMessageActivity.this, DataBaseHelper.dataBaseName, null, DataBaseHelper.VERSION, 1);
            // The conversation is keyed by the notification's To and From, 50 rows at most.
            data = queryDeviceMessage(NotificationBarPopMessage.getTo(), fromSerialnumber, currentPopUserId, msgType, 0, 50);

            mConstomTextViewList.clear();
            if (popMessageAdapter == null) {
                popMessageAdapter = new PopMessageAdapter(PopMessageActivity.this, data);
                template_popmessage_listview.setAdapter(popMessageAdapter);
            } else {
                popMessageAdapter.setData(data);
                popMessageAdapter.notifyDataSetChanged();
            }
            markMessageHasRead(data);
            return;// 该段代码应该结束
        }

        // 实时更新
        MG_UserMsgM RealTimeUpdatePopMessage = (MG_UserMsgM) intent.getSerializableExtra("RealTimeUpdatePopMessage");// 当前封装的是设备消息
        boolean isUpdate = false;
        // A real-time update is applied only when a conversation is already open, meaning the
        // adapter exists and send_msg_from is set.
        if (popMessageAdapter != null && RealTimeUpdatePopMessage != null && !TextUtils.isEmpty(send_msg_from)) {

            String To = currentUserSerialnumber;
            if (!To.equals(RealTimeUpdatePopMessage.getTo())) {
                Log.w("prepareData()", getResources().getString(R.string.tips_invalid_messge));
                return;// 不合理的消息跳过
            }

            // && binds tighter than ||: this matches either a Desc equal to a String msgType or a
            // MsgType equal to an Integer msgType.
            if (RealTimeUpdatePopMessage.getDesc() != null && RealTimeUpdatePopMessage.getDesc().equals(msgType)
                    || (Integer.valueOf(RealTimeUpdatePopMessage.getMsgType()).equals(msgType))) {// 设备消息类型
                if (fromSerialnumber.equals(RealTimeUpdatePopMessage.getFrom())) {

                    isUpdate = true;

                    needToUpdateData = true;

                    iconUrl = VellezaConfig.getVariableDOMAIN() + VellezaConfig.U_Image_Url_Before + "=" + RealTimeUpdatePopMessage.getFrom_U_Image();

                    String serialnumber = RealTimeUpdatePopMessage.getFrom();
                    try {
                        // Serials are passed in the opposite order to the other paths;
                        // queryDeviceMessage's WHERE covers both directions, so the rows are the
                        // same. If the query throws, data keeps the previous list.
                        data = queryDeviceMessage(serialnumber, currentUserSerialnumber, currentPopUserId, msgType, 0, 50);

                    } catch (Exception e) {
                        Log.error("dataBaseError:" + e.getMessage());
                    }

                    mConstomTextViewList.clear();
                    if (popMessageAdapter == null) {
                        popMessageAdapter = new PopMessageAdapter(PopMessageActivity.this, data);
                        template_popmessage_listview.setAdapter(popMessageAdapter);
                    } else {
                        popMessageAdapter.setData(data);
                        popMessageAdapter.notifyDataSetChanged();
                    }
                }
                if (isUpdate) {
                    // 读取消息
                    markMessageHasRead(data);
                }
            } else
                Log.w("prepareData()", "实时消息与当前消息类型不一致!");
        }
        Log.w("prepareData()", "prepareData() 调用完毕!!!");
    }

    private void initMessageType(Object msgType, String titleString) {

        // The literal's equals accepts any Object, so String tags are matched safely here; Integer
        // types are only checked after every tag has missed. Step data and unmatched types keep
        // the title passed in.
        if ("[SHX520_004_Location]".equals(msgType)) {
            titleString = getResources().getString(R.string.device_baby_location_messge); // 位置
        } else if ("[SHX520_0081_StepData]".equals(msgType)) {
            // 运动消息沿用传入的标题
        } else if ("[SHX520_0083_Temperature]".equals(msgType)) {
            titleString = getResources().getString(R.string.device_temperature_detection_messge); // 体温
        } else if ("[SHX520_0084_Cow]".equals(msgType)) {
            titleString = getResources().getString(R.string.device_attendance_messge); // 考勤
        } else if ("[SHX520_434B_Voice]".equals(msgType)) {
            titleString = getResources().getString(R.string.device_record_messge); // 录音
        } else if ("[SHX520_434D_Picture]".equals(msgType)) {
            titleString = getString(R.string.device_photograph);
        } else if ("[SHX520_434C_TextPush]".equals(msgType)) {
            titleString = getResources().getString(R.string.device_text_push); // 文本消息下发
        } else if (msgType.equals(1)) {
            titleString = getResources().getString(R.string.device_alarm_messge);
        } else if (msgType.equals(2)) {
            titleString = getResources().getString(R.string.device_reply_messge);
        }

        template_header_title.setText(titleString);
    }

    @Override
    protected void registerListeners() {

        template_header_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // If the main screen is running, the page just closes; otherwise the login screen
                // opens first so the back button does not leave the app.
                if (RunningTaskUtils
                        .getCurrentRunningActivity("cc.velleza.zhongxing.oldmanwatch.activity.MainActivity"))// 当APP正常运行时，直接关闭当前页面;当没运行时，跳转到登录页面
                {
                    finish();
                } else {
                    Intent intent2 = new Intent(PopMessageActivity.this, LoginActivity.class);
                    PopMessageActivity.this.startActivity(intent2);
                    finish();
                }

            }
        });
    }

    private void markMessageHasRead(List<MG_UserMsgM> data) {
        Map<String, Object> parameters = new HashMap<>();

        // The whole displayed list is passed under "markHasRead" to the executor's
        // excuteOnCurrentThread call.
        parameters.put("markHasRead", data);
        mApiExecutor.excuteOnCurrentThread(Api.markMessageHasRead, null, parameters);
    }

    public static class ViewHolder {
        /**
         * Caches child lookups in a SparseArray kept as the view's plain tag; the first request
         * for an id calls findViewById, and later ones read the cache. Keyed tags on the same view
         * do not clash with it.
         */
        @SuppressWarnings("unchecked")
        public static <T extends View> T get(View view, int id) {
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<>();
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

    private BitmapUtils bitmapUtils;

    public class PopMessageAdapter extends BaseAdapter {

        /**
         * Send states; send() sets 1, the waiting state.
         */
        public static final int SEND_FAILURE = 0;
        public static final int SEND_SUCCESS = 2;
        public static final int SEND_WAITING = 1;
        private Context ctx;
        private List<MG_UserMsgM> list;
        private LayoutInflater layoutInflater;
        private int ScreenPxWidth;
        private int ScreenPxHeight;
        Map<Integer, String> test = new HashMap<>();
        private Map<String, RoundedDrawable> store = new HashMap<>();
        private int stateCode = -1;

        @Override
        public int getItemViewType(int position) {
            // Type 1 is a row the user sent and type 0 a received row, matching the two types
            // declared by getViewTypeCount.
            return selectItemView(position) ? 1 : 0;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        public PopMessageAdapter(Context ctx, List<MG_UserMsgM> list) {
            this.ctx = ctx;
            this.list = list;
            layoutInflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            // A null list shows as an empty conversation instead of failing.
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
         * One row view per position, used instead of the recycled convertView; setData does not
         * clear it, so after a reload a position reuses its earlier row unless its alignment
         * changed.
         */
        private SparseArray<View> temp = new SparseArray<>();

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            /*
             * 为了不需要已存在界面,如果已经存在直接拿来用 如果不存在需要进行查询
             */
            final MG_UserMsgM msg = list.get(position);

            // Sent messages use the right-hand layout and received ones the left-hand layout.
            final boolean DataContentAlign = selectItemView(position);

            int viewType = getItemViewType(position);

            Log.d("getView()", "position=" + position + " convertView=" + convertView);

            convertView = this.temp.get(position);
            if (convertView == null) {
                if (DataContentAlign) {
                    convertView = layoutInflater.inflate(R.layout.popmessage_listview_item_right, parent, false);
                } else {
                    convertView = layoutInflater.inflate(R.layout.popmessage_listview_item_left, parent, false);
                }

                // Alignment is stored under a keyed tag so a cached row can be checked against the
                // message now at that position.
                convertView.setTag(R.layout.activity_popmessage, DataContentAlign);  // 设置水平对其方式标记
                this.temp.put(position, convertView);
                RoundedImageView iView = ViewHolder.get(convertView, R.id.popmessage_listview_item_uIcon);
                // The icon's own tag starts as false; showIcon reads it as a Boolean.
                iView.setTag(false);
            } else {
                Boolean tag_DataContentAlign = (Boolean) convertView.getTag(R.layout.activity_popmessage);
                // A cached row built for the other side is replaced by a fresh inflation and
                // cached again.
                if (DataContentAlign != tag_DataContentAlign) { // 水平对齐方式发生变化时应该延时加载（在消息类型变化时页面应该重新创建）
                    if (DataContentAlign) {
                        convertView = layoutInflater.inflate(R.layout.popmessage_listview_item_right, parent, false);
                    } else {
                        convertView = layoutInflater.inflate(R.layout.popmessage_listview_item_left, parent, false);
                    }

                    convertView.setTag(R.layout.activity_popmessage, DataContentAlign);  // 设置水平对其方式标记
                    this.temp.put(position, convertView);
                }

            }
            TextView popmessage_listview_item_sendDate = ViewHolder.get(convertView, R.id.popmessage_listview_item_sendDate);

            ConstomTextView popmessage_listview_item_message = ViewHolder.get(convertView, R.id.popmessage_listview_item_message);

            ImageView popmessage_listview_item_warn = ViewHolder.get(convertView, R.id.popmessage_listview_item_warn);

            // The contains check stops a cached row's view from being added twice.
            if (!mConstomTextViewList.contains(popmessage_listview_item_message))
                mConstomTextViewList.add(popmessage_listview_item_message);

            // ConstomTextView receives a one-element list of maps that carries the message, its
            // type ("image", "voice" or "text"), its value, its position and the extra flags.
            ArrayList<HashMap<String, Object>> messageList = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("message", msg);
            map.put("popmessage_listview_item_warn", popmessage_listview_item_warn);
            map.put("needToUpdateData", needToUpdateData);
            map.put("fromSerialnumber", fromSerialnumber);

            if ("[SHX520_0084_Cow]".equals(msg.getDesc())) {
                try {
                    msg.setContext((((SHX002COWResult.SHX002COW) null).getLocalStateData(msg.getContextData(), msg.getCreateTime())).getString("context"));
                    map.put("message", msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Picture rows use the download prefix plus the message context as the remote URL, and
            // the message Url plus ".png" as the local file name.
            if ("[SHX520_434D_Picture]".equals(msg.getDesc())) {

                final String voiceurl1 = voiceurl + msg.getContext();
                String fileName = msg.getUrl() + ".png";
                voiceUrl = Environment.getExternalStorageDirectory() + "/" + VellezaConfig.APP_PACKAGE_NAME + "/" + "picture/" + fileName;
                Log.e("远程拍照", "URL = " + voiceurl1);
                Log.e("远程拍照", "照片文件名 = " + msg.getUrl() + ".png");
                Log.e("远程拍照", "voiceUrl = " + voiceUrl);
                map.put("type", "image");
                map.put("value", voiceurl1);

            } else {
                // Voice is chosen by the conversation's msgType, not the row's Desc, so in a voice
                // conversation every non-picture row is shown as voice.
                if ("[SHX520_434B_Voice]".equals(msgType)) {
                    map.put("type", "voice");
                    if (DataContentAlign)
                        map.put("align", "right"); // 根据内容对齐方式进行标示，用于选择左右播放音频的图片
                    else
                        map.put("align", "left");

                    String value = msg.getUrl();
                    value = msg.getUrl();
                    // http URLs and absolute paths are used as they are; anything else is treated
                    // as a remote file name. Example: "abc" becomes voiceurl + "abc".
                    if (value.startsWith("http://")) {
                        if (value.contains("="))
                            value = value.replace("=", "=");
                    } else if (value.startsWith("/")) {
                    } else {
                        value = voiceurl + value;
                    }
                    // The device type is added only when the current device's type is supported.
                    if (VellezaConfig.SupportDeviceType.isSupportThisDeviceType(VellezaConfig.getCurDevice().DeviceTypeID))
                        map.put("deviceType", VellezaConfig.getCurDevice().DeviceTypeID); // 添加设备类型
                    map.put("value", value);
                } else {
                    map.put("type", "text");
                    map.put("value", StringUtil.qj2bj(msg.getContext()));
                }
            }

            map.put("position", String.valueOf(position));
            messageList.add(map);

            popmessage_listview_item_message.setTag(bitmapUtils);
            popmessage_listview_item_message.setText(messageList); // 将消息内容和类型封装，交给控件处理显示内容

            popmessage_listview_item_sendDate.setText(DateUtil.format("yyyy-MM-dd HH:mm:ss", msg.getCreateTime()));// 显示当前消息的日期
            // The date is hidden when the same sender's previous message is at most 30,000 ms
            // earlier. Example: 12:00:00 then 12:00:25 hides the second date.
            if (position >= 1) {
                MG_UserMsgM prev = list.get(position - 1);
                if (prev.getFrom().equals(msg.getFrom())) {
                    if (msg.getCreateTime().getTime() - prev.getCreateTime().getTime() <= 30000) { // 两条消息间隔小于30秒则不显示收发时间
                        popmessage_listview_item_sendDate.setVisibility(View.INVISIBLE);
                    }
                }
            }
            return convertView;
        }

        public void addItem(MG_UserMsgM msg, int index) {
            // Appends at the end of the list, which must be non-null, and marks the data for
            // update.
            PopMessageActivity.this.needToUpdateData = true;
            list.add(msg);
            notifyDataSetChanged();
        }

        public void addItems(List<MG_UserMsgM> items) {
            list.addAll(items);
            notifyDataSetChanged();
        }

        private boolean selectItemView(int position) {
            MG_UserMsgM data = list.get(position);
            return data.getIIsSender();
        }

        public void setData(List<MG_UserMsgM> data) {
            // Only swaps the reference; callers call notifyDataSetChanged afterwards.
            this.list = data;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
    }

    /**
     * 没有图标地址时显示默认图标
     *
     * @param iv
     * @param iconUrl
     * @param defaultIconRes
     */

    private void showIcon(final ImageView iv, final String iconUrl, final int defaultIconRes) {
        // iv's tag must hold a Boolean, as getView sets on the icon view; the default icon is
        // shown only when that tag is false and there is no URL.
        if (!(boolean) iv.getTag()) {
            if (iconUrl == null) {
                iv.setImageResource(defaultIconRes);
            }
        }
    }

    @Override
    public void onError(MediaRecorder arg0, int arg1, int arg2) {
        // Logs the recorder's error codes only; recording state is not changed here.
        Log.e("onError()", "what=" + arg1 + ",extra=" + arg2);
    }

    @Override
    public void onInfo(MediaRecorder arg0, int arg1, int arg2) {

    }
}
