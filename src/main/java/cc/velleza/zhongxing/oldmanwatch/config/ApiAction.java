/*
 * Handles API calls and messages for the watch app. The request, response and error methods are
 * default hooks that return null or do nothing. The private helpers read and update stored
 * messages through a new DBManager on each call. getPopMessage runs on a StoppableThread inside
 * PopMessageService: it waits for the network, reads a batch from PopSocket, tags and groups the
 * messages, saves them, then posts one notification per message. The popSocket and cleannable
 * fields are shared with onDestroy and the thread's cleanup callback, and both paths close the
 * socket.
 */
package cc.velleza.zhongxing.oldmanwatch.config;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.MainActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.PopMessageActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.VoiceActivity;
import cc.velleza.zhongxing.oldmanwatch.broadcastreceiver.BluetoothConnectionAlarmBroadcastReceiver;
import cc.velleza.zhongxing.oldmanwatch.entity.EasyUIDataGrid;
import cc.velleza.zhongxing.oldmanwatch.entity.MG_UserMsgM;
import cc.velleza.zhongxing.oldmanwatch.entity.VellezaUser;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.fragment.MapFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.PedometerFragment;
import cc.velleza.zhongxing.oldmanwatch.service.PopMessageService;
import cc.velleza.zhongxing.oldmanwatch.service.PopSocket;
import cc.velleza.zhongxing.oldmanwatch.utils.DBManager;
import cc.velleza.zhongxing.oldmanwatch.utils.DataBaseHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.HttpCallback;
import cc.velleza.zhongxing.oldmanwatch.utils.LogUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.RunningTaskUtils;
import cc.velleza.zhongxing.oldmanwatch.utils.StoppableThread;
import cc.velleza.zhongxing.oldmanwatch.utils.StringUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

import retrofit2.Call;

public class ApiAction<T> {

    /**
     * Logger bound to this instance, used by getPopMessage for its progress output.
     */
    private LogUtil.AndroidLogger Log = LogUtil.getLogger(this);

    /**
     * Shared instance built without a context, so mContext stays null for it.
     */
    public static final ApiAction defaultAction = new ApiAction();

    /**
     * Held weakly so an action kept by a long-lived caller does not keep the Activity or Service
     * alive; get() may return null once the context is collected.
     */
    public WeakReference<Context> mContext;

    /**
     * Assigned on each getPopMessage run from PopSocket.getInstance; stays null until then, so
     * onDestroy and the cleanup check for null before closing it.
     */
    private PopSocket popSocket;

    @SuppressWarnings("unused")
    private NetHelper netHelper = NetHelper.getInstance();

    /**
     * Keeps only a weak reference to the context.
     */
    public ApiAction(Context context) {
        this.mContext = new WeakReference<Context>(context);
    }

    public ApiAction() {
    }

    /**
     * Default hook: returns null for any api id, which isSuccessed then treats as a failure.
     */
    public T request(int apiName) {
        return null;
    }

    /**
     * Default hook: sends nothing, returns null and never invokes httpCallback.
     */
    public Call request(String API, @ApiService Class service, final HttpCallback httpCallback) {
        return null;
    }

    public void response(ReturnValue returnValue) {}

    /**
     * Only prints the stack trace; a null exception is ignored.
     */
    public void onError(Throwable exception) {
        if (exception != null) {
            exception.printStackTrace();
        }
    }

    public void request(int apiName, Handler handler) throws Exception {
        
    }

    /**
     * A result counts as a success only when it is non-null; its contents are not inspected.
     */
    public boolean isSuccessed(T result) {
        return result != null;
    }


    @SuppressWarnings("unchecked")
    public void onDestroy(int apiName) {
        // Only the pop-message api id closes the socket; any other id is a no-op.
        if (apiName == Api.getPopMessage && popSocket != null) {
            popSocket.Close();
        }
    }

    /**
     * 发送消息,目前直接返回参数
     * @param context context
     * @param paramMap 参数
     * @return 参数Map
     * @throws JSONException JSONException
     */
    private Map<String,Object> sendMessage(Context context, Map<String,Object> paramMap) throws JSONException {
        // Returns the same map unchanged; the "Msg" entry is cast, so a value that is not an
        // MG_UserMsgM throws ClassCastException.
        MG_UserMsgM msg = (MG_UserMsgM) paramMap.get("Msg");
        return paramMap;
    }

    /**
     * 查询未读消息
     * @param context 上下文
     * @param paramMap 参数Map
     * @return list
     */
    private List<MG_UserMsgM> getUnReadMessage(Context context, Map<String,Object> paramMap) {
        DBManager dbManager = new DBManager(context, DataBaseHelper.dataBaseName, null, DataBaseHelper.VERSION, 1);

        // Bind values are positional: from, to, the literal "0" for unread, then UserId; results
        // are newest first by CreateTime.
        List<MG_UserMsgM> list =
                dbManager.findByCondition(MG_UserMsgM.class, true, null, "S520WATCH_From=? and S520WATCH_To=? and S520WATCH_IsRead=? and S520WATCH_UserId=?", new String[]{(String) paramMap.get("from"), (String) paramMap.get("to"),"0",(String)paramMap.get("UserId")}, null, null, "S520WATCH_CreateTime desc", null);

        return list;
    }


    /**
     * 查询消息
     * @param context context
     * @param paramMap paramMap
     * @return 双方之间的消息,按创建时间升序
     */
    private List<MG_UserMsgM> queryAllMessage(Context context, Map<String,Object> paramMap) {

        String SN = (String) paramMap.get("to");
        String from = (String) paramMap.get("from");
        String UserId = (String) paramMap.get("UserId");

        DBManager dbManager = new DBManager(context, DataBaseHelper.dataBaseName, null, DataBaseHelper.VERSION, 1);

        // The values are formatted by getSqlColumnValueStr and placed straight into the SQL text,
        // with no bind arguments (the last argument is null).
        String fromValue = StringUtil.getSqlColumnValueStr(from);
        String snValue = StringUtil.getSqlColumnValueStr(SN);
        String userIdValue = StringUtil.getSqlColumnValueStr(UserId);

        // Matches both directions of the conversation (from→to and to→from), limited to one
        // UserId, oldest first.
        return dbManager.findBySql(MG_UserMsgM.class, "select * from MG_UserMsgM where ((S520WATCH_From=" + fromValue + " and S520WATCH_To=" + snValue + ") or (S520WATCH_From=" + snValue + " and S520WATCH_To=" + fromValue + ")) and S520WATCH_UserId=" + userIdValue + " order by S520WATCH_CreateTime asc", null);

    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> markMessageHasRead(Context context, Map<String, Object> paramMap) {
        // The list comes from the "markHasRead" entry; if it is missing, the loop below throws
        // NullPointerException.
        List<MG_UserMsgM> lst = (List<MG_UserMsgM>)paramMap.get("markHasRead");

        DBManager dbManager = new DBManager(context, DataBaseHelper.dataBaseName, null, DataBaseHelper.VERSION, 1);

        for (MG_UserMsgM msg : lst) {
            // Only rows still marked 0 are written, one update per row by _id, so messages already
            // read cause no database write.
            if (msg.getIsRead() == 0) {
                msg.setIsRead(1);
                dbManager.update(msg, "_id=?", new String[] { msg.get_id() });
            }
        }

        return paramMap;
    }



    /**
     * 从网络获取推送消息,保存并发出通知
     * @param context PopMessageService
     * @param paramMap 参数
     * @return 参数Map
     */
    private Map<String,Object> getPopMessage(Context context,Map<String,Object> paramMap) throws InterruptedException {

        Log.warn("PopMessageService 线程正在运行...");

        // Casts the current thread, so this method must run on a StoppableThread or it throws
        // ClassCastException.
        final StoppableThread thread = (StoppableThread) Thread.currentThread();

        // The context must be the PopMessageService, whose notification helpers are used below.
        final PopMessageService ser = (PopMessageService) context;
        popSocket = PopSocket.getInstance(ser);

        // The callback is created and attached only on the first run for this ApiAction; it keeps
        // the thread that was current at that time.
        if (cleannable == null) {
            cleannable = new StoppableThread.Cleannable() {
                @Override
                public void clean() {
                    // Cleanup clears the service flag, switches the thread to a single run and
                    // closes the socket, so the polling stops.
                    PopMessageService.isRunning = false;
                    thread.setRunOnlyOnce(true);
                    if (popSocket != null)
                        popSocket.Close();
                }
            };
            thread.setCleannable(cleannable);
        }

        Log.w("PopMessageService","PopMessageService.isRunning" + PopMessageService.isRunning);

        // When the service is not running, the thread runs only once and the block below is
        // skipped; while it runs, the thread keeps repeating.
        thread.setRunOnlyOnce(!PopMessageService.isRunning);

        if (PopMessageService.isRunning) {
            try {
                // Checks the network every 8 seconds until it is up; an interrupt during the sleep
                // falls into the catch below.
                while (!NetHelper.checkNetWorkStatus(ser,false)) {
                    Thread.sleep(8 * 1000);
                }
                Log.warn("PopMessageService  从网络开始获取数据...");
                // When the socket cannot receive, the else branch clears its GpsLoginName and
                // nothing is read.
                if (popSocket.canReceive(false)) {
                    EasyUIDataGrid<MG_UserMsgM> easyUIDataGrid = popSocket.RevMsg();
                    Log.warn("PopMessageService 获取完毕...");
                    List<MG_UserMsgM> lst = easyUIDataGrid.getRows();
                    String SN = VellezaConfig.getCurDeviceSerialnumber();
                    Log.warn("PopMessageService 当前设备:"+SN);
                    Log.info("EasyUIDataGrid=" + lst);
                    VellezaUser user = VellezaConfig.getCurUser();
                    // An empty or null batch, or no logged-in user, returns before anything is
                    // saved or shown.
                    if (lst == null || lst.size() == 0 || user == null)
                        return paramMap;
                    final DBManager manager = new DBManager(ser, DataBaseHelper.dataBaseName, null, DataBaseHelper.VERSION, 1);

                    Log.info("PopMessageService 当前Gps用户:"+user.getLoginName());
                    Pattern pattern = Pattern.compile("http[s]?://([\\w]+\\.)+[\\w]+(/[\\w\\./?%&,=@#\\(\\)]*)?$");
                    for (int i = 0; i < lst.size(); i++) {
                        MG_UserMsgM msg = lst.get(i);
                        if (msg.getLocal() != null) {
                            // Stored as "lat,lng" from the offset coordinates.
                            msg.setOffsetLatlng(String.format("%s,%s",msg.getLocal().OffsetLat,msg.getLocal().OffsetLng));
                            if (!TextUtils.isEmpty(msg.getLocal().A_Desc)) {
                                Matcher matcher = pattern.matcher(msg.getLocal().A_Desc);
                                if (matcher.find()) {
                                    msg.setLocal_desc(matcher.group());
                                }
                            }
                        }
                        // Stamps every message with the login name, which the UserId filters in
                        // the query helpers match on.
                        msg.setUserId(user.getLoginName());
                    }
                    String activityName = RunningTaskUtils.getCurrentRunningActivityName(ser);
                    Log.info("PopMessageService 当前activity:"+activityName);

                    NotificationManager notificationManager = ser.getMessageNotificatioManager();

                    Map<Object, List<MG_UserMsgM>> map = new HashMap<>();

                    // Batches of 250 or more messages have each notification group trimmed further
                    // down.
                    boolean isOverSizeMsg = lst.size() >= 250;

                    for (int i = 0; i < lst.size(); i++)  {
                        MG_UserMsgM userMsgM = lst.get(i);
                        String Desc = userMsgM.getDesc();
                        int msgType = userMsgM.getMsgType();

                        // AlarmType 52 is rewritten to the Bluetooth-disconnect tag so it is
                        // grouped and alarmed like that message.
                        if (userMsgM.AlarmType == 52) {
                            userMsgM.setDesc("[SHX520_0088_Bluetooth_disconnect]");
                            Log.e("Bluetooth_disconnect","******************Bluetooth_disconnect*********************");
                            Desc = userMsgM.getDesc();
                        }

                        //单独处理分组消息
                        if ("[SHX520_434D_Picture]".equals(Desc)
                                || "[SHX520_004_Location]".equals(Desc)
                                || "[SHX520_0081_StepData]".equals(Desc)
                                || "[SHX520_0083_Temperature]".equals(Desc)
                                || "[SHX520_0084_Cow]".equals(Desc)
                                || "[SHX520_434B_Voice]".equals(Desc)
                                || "[SHX520_0088_Bluetooth_disconnect]".equals(Desc)) {

                            // Tagged messages are grouped under their Desc string, and all of them
                            // except Bluetooth disconnects get MsgType -2.
                            if (!"[SHX520_0088_Bluetooth_disconnect]".equals(Desc))
                                userMsgM.setMsgType(-2);

                            List<MG_UserMsgM> msgs = map.containsKey(Desc) ? map.get(Desc) : new ArrayList<MG_UserMsgM>();
                            msgs.add(userMsgM);
                            map.put(Desc, msgs);
                            continue;
                        }

                        // Untagged messages of type 1 or 2 are grouped under an Integer key;
                        // messages of any other type are saved but get no notification.
                        if (msgType == 1 || msgType == 2) {
                            List<MG_UserMsgM> msgs = map.containsKey(msgType) ? map.get(msgType) : new ArrayList<MG_UserMsgM>();
                            msgs.add(userMsgM);
                            map.put(msgType, msgs);
                        }
                    }

                    Log.info("PopMessageService 保存到数据库...");
                    // All messages in the batch are saved, with the fields changed above, before
                    // any notification is posted.
                    manager.add(lst);
                    Log.info("PopMessageService 保存数据完毕!");

                    Intent notificationIntent;
                    List<MG_UserMsgM> lstTem = null;
                    PendingIntent pendingIntent;
                    NotificationCompat.Builder builder;
                    List<Object> lstName = new ArrayList<>();
                    // Keys are copied from a HashMap, so the order of the groups is not fixed;
                    // keys are a mix of String and Integer.
                    lstName.addAll(map.keySet());

                    for (int k = 0; k < lstName.size(); k++) {
                        Object key = lstName.get(k);

                        lstTem = map.get(key);

                        // E.g. a batch of 300 messages with a group of 25 shows only the last 10
                        // (indices 15 to 24); groups of 10 or fewer are unchanged.
                        if (isOverSizeMsg) {
                            //如果接收的消息数量不少于250条,每组只显示最后10条
                            if (lstTem.size() > 10)
                                lstTem = lstTem.subList(lstTem.size() - 10,lstTem.size());
                            Log.e("OfflineCacheMessageList","显示发出" + lstTem.size() + "条系统通知!!!");
                        }

                        // Declared per group, outside the message loop, so a value set for one
                        // message carries over to the later messages of the same group.
                        Class<?> fragment = null;
                        Class<?> target = null;

                        for (int j = 0; j < lstTem.size(); j++) {
                            MG_UserMsgM userMsgM = lstTem.get(j);

                            //判断是否是本设备
                            boolean isLocalDevice = SN.equals(userMsgM.From);

                            // An Integer key matches none of these string tests, so groups for
                            // type 1 and 2 get a target only through the PopMessageActivity check
                            // below.
                            if (key.equals("[SHX520_004_Location]")) {
                                if (MainActivity.class.getName().equals(activityName)) {
                                    target = MainActivity.class;
                                    fragment = MapFragment.class;
                                } else if (PopMessageActivity.class.getName().equals(activityName)) {
                                    target = PopMessageActivity.class;
                                }
                            } else if (key.equals("[SHX520_0081_StepData]")) {
                                if (MainActivity.class.getName().equals(activityName)) {
                                    target = MainActivity.class;
                                    fragment = PedometerFragment.class;
                                } else if (PopMessageActivity.class.getName().equals(activityName)) {
                                    target = PopMessageActivity.class;
                                }
                            } else if (key.equals("[SHX520_0083_Temperature]") || key.equals("[SHX520_0084_Cow]")) {
                                //温度与牛只数据不指定目标界面
                            } else if (key.equals("[SHX520_434B_Voice]")) {
                                if (MainActivity.class.getName().equals(activityName)) {
                                    target = MainActivity.class;
                                    fragment = MapFragment.class;
                                } else if (PopMessageActivity.class.getName().equals(activityName)) {
                                    target = PopMessageActivity.class;
                                } else if (VoiceActivity.class.getName().equals(activityName)) {
                                    target = VoiceActivity.class;
                                }
                            } else if (key.equals("[SHX520_434D_Picture]")) {
                                if (MainActivity.class.getName().equals(activityName)) {
                                    target = MainActivity.class;
                                    fragment = MapFragment.class;
                                } else if (PopMessageActivity.class.getName().equals(activityName)) {
                                    target = PopMessageActivity.class;
                                }
                            } else if ("[SHX520_0088_Bluetooth_disconnect]".equals(userMsgM.getDesc())) {

                                if (MainActivity.class.getName().equals(activityName)) {
                                    target = MainActivity.class;
                                    fragment = MapFragment.class;
                                } else if (PopMessageActivity.class.getName().equals(activityName)) {
                                    target = PopMessageActivity.class;
                                }

                            }
                            // While PopMessageActivity is in front, it is the target for every
                            // group.
                            if (PopMessageActivity.class.getName().equals(activityName))
                                target = PopMessageActivity.class;

                            builder = ser.getMessageNotification();

                            String title = userMsgM.getTitle();
                            userMsgM.getContext();

                            // The notification always opens PopMessageActivity and passes the
                            // target activity and fragment as extras.
                            notificationIntent = new Intent(ser,PopMessageActivity.class);
                            notificationIntent.putExtra("NotificationBarPopMessage",userMsgM);
                            notificationIntent.putExtra("TargetFragment", fragment);
                            notificationIntent.putExtra("TargetActivity",target);
                            notificationIntent.putExtra("type", (Serializable) key);
                            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            //两天内的蓝牙断开消息需要报警
                            boolean isBluetoothDisconnect =  "[SHX520_0088_Bluetooth_disconnect]".equals(key)
                                    && System.currentTimeMillis() - userMsgM.CreateTime.getTime() <= 172800000L;

                            // Recent disconnects use only the default lights; every other
                            // notification uses the default sound, vibration and lights.
                            int Flags = isBluetoothDisconnect ? Notification.DEFAULT_LIGHTS : Notification.DEFAULT_ALL;

                            builder.setDefaults(Flags);

                            // Non-alarm taps use request code 0 and the same target component, so
                            // with FLAG_UPDATE_CURRENT they share one PendingIntent whose extras
                            // are replaced by the latest message.
                            pendingIntent = isBluetoothDisconnect ? ser.getBluetoothConnectionAlarmIntent(notificationIntent.getExtras(),PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getActivity(ser, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            builder.setContentTitle(title);
                            builder.setTicker(context.getResources().getString(R.string.rcv_news));

                            // Id is advanced for each notification and each uses id+1, so later
                            // notifications do not replace earlier ones.
                            int id = ser.getMessageNotificationId();
                            ser.setMessageNotificationId(id + 1);

                            Log.info("通知推送的消息:"+userMsgM);
                            builder.setContentIntent(pendingIntent);
                            // The channel id is used on Android 8 and later, where the
                            // "chatMessage" channel must exist for the notification to show.
                            builder.setChannelId("chatMessage");
                            notificationManager.notify(id + 1, builder.build());

                            if (isBluetoothDisconnect) {
                                //蓝牙断开时通知报警
                                Intent intent = new Intent(BluetoothConnectionAlarmBroadcastReceiver.Action);
                                intent.putExtra("IsNeedAlarm",true);
                                ser.sendBroadcast(intent);
                            }

                            // Only messages whose From equals the current device serial open the
                            // target screen at once; the clone keeps the extras but swaps the
                            // message key to RealTimeUpdatePopMessage.
                            if (target != null && isLocalDevice) {
                                notificationIntent = (Intent) notificationIntent.clone();
                                notificationIntent.setClass(ser,target);
                                notificationIntent.removeExtra("NotificationBarPopMessage");
                                notificationIntent.putExtra("RealTimeUpdatePopMessage",userMsgM);
                                notificationIntent.putExtra("type", (Serializable) key);
                                ser.startActivity(notificationIntent);
                            }

                        }
                    }




                } else {
                    // Clears the socket's login name when it cannot receive.
                    popSocket.GpsLoginName = null;
                }
            } catch (Exception e) {
                // Any failure in the block, including an interrupt, is logged and swallowed, and
                // the unchanged paramMap is returned.
                Log.e("getPopMessage()", e);
            }


        }
        return paramMap;
    }

    /**
     * Created on the first getPopMessage run and reused on later runs.
     */
    private StoppableThread.Cleannable cleannable;

}
