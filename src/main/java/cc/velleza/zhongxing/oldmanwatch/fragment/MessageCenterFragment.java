/*
 * Shows a message-centre list on a watch companion screen with one summary row per message
 * category: when it resumes, is notified or finishes a delete, it queries all messages for the
 * current login name and device serial number. The response is bucketed by description tag or
 * message type into a map keyed by String or Integer. Each category in a fixed order is then
 * turned into a row map by initData, falling back to the newest locally stored message when a
 * category got nothing from the response. Rows feed a RecyclerView adapter. Deletes remove rows
 * from the local SQLite message table by _id and then re-run the query, so the list is always
 * rebuilt from scratch rather than edited in place.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.adapter.MySimpleAdapter1;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.MG_UserMsgM;
import cc.velleza.zhongxing.oldmanwatch.entity.VellezaUser;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.entity.SHX002COWResult;
import cc.velleza.zhongxing.oldmanwatch.service.PopMessageService;
import cc.velleza.zhongxing.oldmanwatch.utils.DBManager;
import cc.velleza.zhongxing.oldmanwatch.utils.DataBaseHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.DateUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.Utils;
import cc.velleza.zhongxing.oldmanwatch.view.SlideView;

import cn.yc.base.listener.BaseOnItemListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also receives slide callbacks from SlideView rows so that only one row stays slid open at a
 * time.
 */
public class MessageCenterFragment extends BaseFragment implements SlideView.OnSlideListener {

    /**
     * Key passed to configNotification in onCreateView; the same number must be used wherever this
     * notification is raised for the refresh callback to fire.
     */
    public static final int NOTIFICATION_RECEIVE_NEW_POPMESSAGE = (int) ((long) 0x2000001);//收到新的监护消息通知

    /**
     * Single list view for the category rows; its layout manager is replaced on every
     * searchMessage and initAdapter call.
     */
    private RecyclerView template_messagecenter_listview;


    private LayoutInflater inflater;


    private VellezaUser user;


    /**
     * Row maps shared by reference with the adapter: searchMessage clears and refills this same
     * list, and onDestroyView empties it.
     */
    private List<Map<String, Object>> data;
    private String[] from = new String[]{"name", "lastMessage", "time", "warn"};
    private int[] to = new int[]{R.id.messagecenter_item_name, R.id.messagecenter_item_lastMessage, R.id.messagecenter_item_time, R.id.messagecenter_item_warn};

    /**
     * Null until initAdapter runs and set back to null in onDestroyView, so a recreated view
     * builds a fresh adapter bound to the new list view.
     */
    private MySimpleAdapter1 mAdapter;

    //文本消息，语音消息
    private String msgType = "none";
    private NotificationManager mNotificationManager;
    private TextView textView_title;
    ImageButton imageButton_setting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before any view work so BaseFragment's navigation state is set up for this page.
        initPreviousPage();
        this.inflater = inflater;
        data = new ArrayList<Map<String, Object>>();
        // The user is read once per view creation; searchMessage and initData read LoginName from
        // it, so the user must be logged in before this fragment is shown.
        user = VellezaConfig.getCurUser();
        rootView = inflater.inflate(R.layout.fragment_messagecenter, null);
        mNotificationManager = PopMessageService.getInstance().getMessageNotificatioManager();

        template_messagecenter_listview = rootView.findViewById(R.id.template_messagecenter_listview);
        template_messagecenter_listview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Normally null here because onDestroyView clears it, which forces a new adapter for the
        // newly inflated list view.
        if (mAdapter == null) {
            initAdapter();
        }

        mOnNotificationListener.configNotification(NOTIFICATION_RECEIVE_NEW_POPMESSAGE, this, new ActionCallBack() {//收到新的监护消息通知时
            @Override
            public boolean call() {
                // While the fragment is hidden the notification is still reported as handled
                // (true) but no query runs; the list is refreshed later by onResume instead.
                if (isHidden()) {
                    return true;
                }
                searchMessage();
                return true;
            }
        });
        // Opening the message centre dismisses every pending notification from the message
        // service; the manager may be absent, hence the null check.
        if (mNotificationManager != null) {
            mNotificationManager.cancelAll();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground re-queries, so rows always reflect the server and
        // database state at that moment.
        searchMessage();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Utils.BROCAST_ACTION_FOR_SLIDEDELETELISTVIEW);
        // Registered on the context field from BaseFragment in onAttach and unregistered in
        // onDestroy; these two must stay paired, or unregister throws for a receiver that was
        // never registered.
        this.context.registerReceiver(receiver, filter);

    }

    @Override
    public void onDestroy() {
        // Drops the ids accumulated by initData across every refresh during this fragment's life.
        if (mIds != null) {
            mIds.clear();
        }
        super.onDestroy();
        // Unregistered after super.onDestroy, using the same context the receiver was registered
        // on.
        context.unregisterReceiver(receiver);//解除注册
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            logger.e("lym", "onReceive=======");
            // Compares against the constant from the right-hand side, so an intent without an
            // action would throw here.
            if (action.equals(Utils.BROCAST_ACTION_FOR_SLIDEDELETELISTVIEW)) {
                if (mAdapter != null) {
                }
            }
        }
    };


    @Override
    public void initNavBar(View navBar) {
        super.initNavBar(navBar);
        textView_title = (TextView) navBar.findViewById(R.id.tv_title);
        // The returned device is not used; the title comes from a fixed string resource.
        VellezaConfig.getCurDevice();
        textView_title.setText(R.string.function_message);
        FrameLayout rl_layout = (FrameLayout) rootView.findViewById(R.id.rl_layout);
        rl_layout.setVisibility(View.VISIBLE);
        TextView textView_date = (TextView) rootView.findViewById(R.id.template_top_textview_date);
        textView_date.setVisibility(View.GONE);
        imageButton_setting = (ImageButton) rootView.findViewById(R.id.template_top_imagebutton_setting);
        imageButton_setting.setImageResource(R.drawable.btn_delete);
        imageButton_setting.setVisibility(View.VISIBLE);
        imageButton_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing to delete: mIds is emptied and no dialog is shown.
                if (mAdapter == null || mAdapter.getItemCount() <= 0) {
                    mIds.clear();
                    return;
                }
                if (data == null || data.size() <= 0) {
                    mIds.clear();
                    return;
                }
                final List<String> idList = new ArrayList<String>();

                // Collects the ids from every row's "list" entry. Rows built from the database
                // fallback in initData carry an empty list and add nothing, so the dialog can
                // confirm with an empty idList, which deleteMessage reports as failure.
                for (int i = 0; i < data.size(); i++) {
                    List<String> list = (List<String>) data.get(i).get("list");
                    if (list == null || list.size() <= 0) {
                        continue;
                    }
                    for (int j = 0; j < list.size(); j++) {
                        idList.add(list.get(j));
                    }
                }
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle(context.getResources().getString(R.string.tips_delete_message));
                dialog.setPositiveButton(context.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On success the list is rebuilt by a fresh query rather than edited, and
                        // the host is told through notifyToFragment with code 3 and no payload.
                        if (deleteMessage(idList)) {
                            ToastUtil.show(context, R.string.tips_delete_success);
                            searchMessage();
                            context.notifyToFragment(3, null);
                        } else {
                            ToastUtil.show(context, R.string.tips_delete_fail);
                        }
                    }
                });
                dialog.setNegativeButton(context.getResources().getString(R.string.cancel), null);
                dialog.show();
            }
        });
    }

    /**
     * Ids of every bucketed message seen by initData; it only grows during a refresh and is
     * emptied only by the delete button's early returns or onDestroy.
     */
    private List<String> mIds = new ArrayList<String>();

    /**
     * This returns true only when every id deleted at least one row. An empty list deletes
     * nothing and counts as failure. A single id that matches no row makes the whole call report
     * failure, even if the other ids were deleted.
     */
    private boolean deleteMessage(List<String> msgids) {
        // Opens its own DBManager on each call; the table name comes from the entity's simple
        // class name, so renaming MG_UserMsgM changes the table deleted from.
        Log.e(TAG, "deleteMessage where:size=" + msgids.size());
        boolean result = false;
        DBManager dbManager = new DBManager(context, DataBaseHelper.dataBaseName, null, DataBaseHelper.VERSION, 1);
        int count = 0;
        for (int i = 0; i < msgids.size(); i++) {
            int jj = dbManager.getSQLiteDatabase().delete(new MG_UserMsgM().getClass().getSimpleName(), "_id=?", new String[]{msgids.get(i)});
            if (jj > 0) {
                count++;
            }

            logger.e(TAG, "deleteMessage s=" + msgids.get(i));

        }
        Log.e(TAG, "deleteMessage where:size=" + msgids.size() + ";count=" + count);
        // Example: three ids where one matches no row gives count 2, which is not 3, so the result
        // is false even though two rows are gone.
        if (count > 0 && count == msgids.size()) {
            result = true;
        }
        return result;
    }

    private void searchMessage() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Layout manager is reset before each query, in addition to the one set in onCreateView.
        template_messagecenter_listview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The request asks for messages addressed to the login name from the current device serial
        // number, with the login name also sent as the user id.
        params.put("to", user.LoginName);
        params.put("from", VellezaConfig.getCurDeviceSerialnumber());
        params.put("UserId", user.LoginName);
        mApiExecutor.executeOnNewThread(Api.queryAllMessage, new ApiAction<List<MG_UserMsgM>>() {
            @Override
            public void response(ReturnValue response) {

                // The first clear only happens when an adapter already exists; the unconditional
                // data.clear further down covers the first load.
                if (mAdapter != null && data != null) {
                    data.clear();
                    mAdapter.clear();
                }

                // Keys are mixed: description tags are String keys and message types 1, 2 and -1
                // are autoboxed Integer keys, matching the Object entries of the types array
                // below.
                Map<Object, List<MG_UserMsgM>> msms = new HashMap<Object, List<MG_UserMsgM>>();
                if (response.isSuccess) {

                    List<MG_UserMsgM> msgList = (List<MG_UserMsgM>) response.result;
                    for (int i = 0; i < msgList.size(); i++) {
                        MG_UserMsgM msg = msgList.get(i);
                        String msgTypex = msg.getDesc();
                        int type = msg.getMsgType();

                        // The description check runs first, so a message with type 1 but
                        // description "[SHX520_434B_Voice]" lands in the voice bucket, not the
                        // type-1 bucket.
                        if ("[SHX520_434D_Picture]".equals(msgTypex) || "[SHX520_004_Location]".equals(msgTypex)
                                || "[SHX520_0081_StepData]".equals(msgTypex) || "[SHX520_0083_Temperature]".equals(msgTypex)
                                || "[SHX520_0084_Cow]".equals(msgTypex) || "[SHX520_434B_Voice]".equals(msgTypex)
                                || "[SHX520_434C_TextPush]".equals(msgTypex)) {
                            List<MG_UserMsgM> msgtmp = new ArrayList<MG_UserMsgM>();
                            if (msms.containsKey(msgTypex)) {
                                msgtmp = msms.get(msgTypex);
                            }
                            msgtmp.add(msg);
                            msms.put(msgTypex, msgtmp);
                        } else if (type == 1 || type == 2) {
                            List<MG_UserMsgM> msgtmp = new ArrayList<MG_UserMsgM>();
                            if (msms.containsKey(type)) {
                                msgtmp = msms.get(type);
                            }
                            msgtmp.add(msg);
                            msms.put(type, msgtmp);
                        } else {
                            //未匹配上的放在其他消息内
                            List<MG_UserMsgM> msgtmp = new ArrayList<MG_UserMsgM>();
                            // Uses autoboxed Integer -1 as the key for every message that matches
                            // no tag and is neither type 1 nor 2.
                            if (msms.containsKey(-1)) {
                                msgtmp = msms.get(-1);
                            }
                            msgtmp.add(msg);
                            msms.put(-1, msgtmp);
                        }
                    }
                }


                String sno = VellezaConfig.getCurDeviceSerialnumber();
                // The array order is the on-screen row order: the catch-all -1 row first, then
                // types 1 and 2, then each tagged category. A category yields no row when both its
                // bucket and its local fallback are empty.
                Object[] types = new Object[]{-1, 1, 2,
                        "[SHX520_004_Location]",
                        "[SHX520_434C_TextPush]",//文本推送
                        "[SHX520_0081_StepData]",//步数
                        "[SHX520_0083_Temperature]",//体温
                        "[SHX520_0084_Cow]",
                        "[SHX520_434B_Voice]",//语音消息
                        "[SHX520_434D_Picture]",
                };

                data.clear();
                for (Object txt : types) {
                    // The serial number is passed twice: as the device side of the from/to match
                    // and as the user-id value bound in queryNewestMessage.
                    initData(txt, msms, sno, user.LoginName, sno);
                }
                logger.e(TAG, "searchMessage() response" + data.size());//历史消息数量
                // The first load builds the adapter over the filled list; later loads hand the
                // same list back through setData.
                if (mAdapter == null) {
                    initAdapter();
                } else {
                    mAdapter.setData(data);
                }
            }

            @Override
            public boolean isSuccessed(List<MG_UserMsgM> result) {
                // An empty list is not counted as success even if the base check passes; whenever
                // response.isSuccess is false the buckets stay empty and every row comes from the
                // local database fallback.
                boolean res = super.isSuccessed(result);

                return res && !result.isEmpty();
            }
        }, params);
    }

    private void initAdapter() {
        template_messagecenter_listview.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new MySimpleAdapter1(getActivity(), data, new BaseOnItemListener<Integer>() {

            @Override
            public void itemClick(final Integer position) {
                // Position indexes the shared data list directly, so it must still match the
                // adapter's rows when the click arrives.
                Map<String, Object> holder = data.get(position);
                List<String> mids = (List<String>) holder.get("list");
                if (mids != null) {
                    for (String s : mids) {
                        logger.e(TAG, "删除=" + s);
                    }
                }
                final Object temp = holder.get("type");
                List<String> params = new ArrayList<String>();
                params.add(VellezaConfig.getCurDeviceSerialnumber());
                StringBuilder sql = new StringBuilder();
                sql.append("S520WATCH_UserId=?" + " and ");
                if (temp instanceof String) {
                    sql.append("S520WATCH_Desc=?");
                    params.add(temp.toString());
                } else if (temp instanceof Integer) {
                    if (temp.equals(-1)) {
                        sql.append("S520WATCH_MsgType not in (1,2)").append(" and ")
                                .append("S520WATCH_Desc not in ")
                                .append("('[SHX520_434D_Picture]',"
                                        + "'[SHX520_004_Location]',"
                                        + "'[SHX520_0081_StepData]',"
                                        + "'[SHX520_0083_Temperature]',"
                                        + "'[SHX520_0084_Cow]',"
                                        + "'[SHX520_434B_Voice]',"
                                        + "'[SHX520_434D_Picture]')");
                    } else {
                        sql.append("S520WATCH_MsgType=?");
                        params.add(temp.toString());
                    }
                }

                // Only ids collected from the response bucket can be deleted here; a fallback row
                // has an empty id list, so deleteMessage returns false and the failure toast is
                // shown.
                if (deleteMessage(mids)) {
                    // The row is removed at once for visual feedback, then searchMessage rebuilds
                    // the whole list.
                    mAdapter.remote(position);
                    ToastUtil.show(context, R.string.tips_delete_success);

                    searchMessage();

                } else {
                    ToastUtil.show(context, R.string.tips_delete_fail);
                }

            }
        });
        // Attaching the adapter here means initAdapter must run after data exists, since the
        // adapter receives that list in its constructor.
        template_messagecenter_listview.setAdapter(mAdapter);
    }

    /**
     * Builds at most one row for one category and appends it to data; sno and sno1 are both the
     * device serial number when called from searchMessage.
     */
    private void initData(Object type, Map<Object, List<MG_UserMsgM>> msms, String sno, String loginName, String sno1) {
        Log.e(TAG, "initData" + type);
        MG_UserMsgM msg = null;
        List<String> params = new ArrayList<>();
        int unRead = 0;
        // Only the bucket path counts unread items (getIsRead() == 0) and collects ids; the
        // fallback path leaves unRead at 0 and the id list empty.
        if (msms.containsKey(type)) {
            Log.e(TAG, "initData parent");
            List<MG_UserMsgM> list = msms.get(type);
            for (MG_UserMsgM item : list) {
                if (item.getIsRead() == 0) {
                    unRead++;
                }
                params.add(item._id);
                mIds.add(item._id);
            }
            // The row shows the first message in the bucket, which is the first of its kind in the
            // server response order, not necessarily the newest.
            msg = list.get(0);
        } else {
            //根据查询条件查询最新一条消息
            msg = queryNewestMessage(sno, loginName, sno1, type);
        }
        if (msg != null) {
            Map<String, Object> data1 = new HashMap<String, Object>();
            String name = msg.getTitle();

            // The name defaults to the message title and is replaced by a fixed label per
            // category; the step-data branch keeps the title.
            if ("[SHX520_004_Location]".equals(type)) {
                name = context.getResources().getString(R.string.device_baby_location_messge);
            } else if ("[SHX520_0081_StepData]".equals(type)) {//步数

            } else if ("[SHX520_0083_Temperature]".equals(type)) {

                name = context.getResources().getString(R.string.device_temperature_detection_messge);
            } else if ("[SHX520_0084_Cow]".equals(type)) {

                // The content rewrite may throw; the exception is printed and the row keeps the
                // message's previous content, while the label still switches to attendance.
                try {
                    msg.setContext(((SHX002COWResult.SHX002COW) null).getLocalStateData(msg.getContextData(), msg.getCreateTime()).getString("context"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                name = context.getResources().getString(R.string.device_attendance_messge);
            } else if ("[SHX520_434B_Voice]".equals(type)) {

                name = context.getResources().getString(R.string.device_record_messge);
                msgType = "[SHX520_434B_Voice]";
            } else if ("[SHX520_434D_Picture]".equals(type)) {

                msgType = "[SHX520_434D_Picture]";
                name = "设备拍照";
            } else if ("[SHX520_434C_TextPush]".equals(type)) {
                name = context.getResources().getString(R.string.device_text_push);
                msgType = "[SHX520_434C_TextPush]";

            } else if (type.equals(1)) {
                name = context.getResources().getString(R.string.device_alarm_messge);
            } else if (type.equals(2)) {
                name = context.getResources().getString(R.string.device_reply_messge);
            }
            data1.put("name", name);//消息名称
            data1.put("time", DateUtil.format(msg.getCreateTime()));//消息时间
            data1.put("lastMessage", msg.getContext());//消息内容
            data1.put("warn", unRead);//未读消息数量
            // Beyond the displayed fields, each row keeps the source message, its category key and
            // the ids that the delete actions read back.
            data1.put("message", msg);//原始数据
            data1.put("type", type);//消息分类
            data1.put("list", params);//消息id列表
            data.add(data1);
        }
    }

    /**
     * 按类型查询最新一条消息，type 为 -1 时表示其他消息
     */
    private MG_UserMsgM queryNewestMessage(String sno, String loginName, String sno1, Object type) {
        // Every call opens a new DBManager; each of the three queries matches messages exchanged
        // in either direction between the login name and the serial number, and binds sno1 to
        // S520WATCH_UserId.
        DBManager dbManager = new DBManager(context, DataBaseHelper.dataBaseName, null, DataBaseHelper.VERSION, 1);
        List<MG_UserMsgM> msgList = new ArrayList<>();
        // A String type filters on the exact description tag; an Integer type filters on the
        // message type, with -1 as the catch-all.
        if (type instanceof String) {
            msgList = dbManager.findByCondition(
                    MG_UserMsgM.class, true, null,
                    "("
                            + "(S520WATCH_From=? and S520WATCH_To=?)" + " or " + "(S520WATCH_From=? and S520WATCH_To=?)"
                            + ") and "
                            + "S520WATCH_Desc=?"
                            + " and "
                            + "S520WATCH_UserId=?",
                    new String[]{loginName, sno, sno, loginName, type.toString(), sno1}, null, null, "S520WATCH_CreateTime desc", "0,1");
        } else if (type instanceof Integer) {
            // The catch-all excludes message types 1 and 2 and six description tags;
            // "[SHX520_434C_TextPush]" is not in this list.
            if (type.equals(-1)) {
                msgList = dbManager.findByCondition(
                        MG_UserMsgM.class, true, null,
                        "("
                                + "(S520WATCH_From=? and S520WATCH_To=?)" + " or " + "(S520WATCH_From=? and S520WATCH_To=?)"
                                + ")"
                                + " and "
                                + "S520WATCH_UserId=?"
                                + " and "
                                + "S520WATCH_MsgType not in (1,2)"
                                + " and "
                                + "S520WATCH_Desc not in "
                                + "('[SHX520_004_Location]',"
                                + "'[SHX520_0081_StepData]',"
                                + "'[SHX520_0083_Temperature]',"
                                + "'[SHX520_0084_Cow]',"
                                + "'[SHX520_434B_Voice]',"
                                + "'[SHX520_434D_Picture]')",
                        new String[]{loginName, sno, sno, loginName, sno1}, null, null, "S520WATCH_CreateTime desc", "0,1");
            } else {
                msgList = dbManager.findByCondition(
                        MG_UserMsgM.class, true, null,
                        "("
                                + "(S520WATCH_From=? and S520WATCH_To=?)" + " or " + "(S520WATCH_From=? and S520WATCH_To=?)"
                                + ") and "
                                + "S520WATCH_MsgType=?"
                                + " and "
                                + "S520WATCH_UserId=?",
                        new String[]{loginName, sno, sno, loginName, type.toString(), sno1}, null, null, "S520WATCH_CreateTime desc", "0,1");
            }
        }
        // Returns the first row or null; a null result makes initData skip that category entirely.
        if (msgList != null && !msgList.isEmpty()) {
            for (MG_UserMsgM msgM11 : msgList) {
                Log.e(TAG, "queryNewestMessage:" + msgM11.toString());
            }
            return msgList.get(0);
        }
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSlide(View view, int status) {
        // Sliding a different row collapses the one remembered as open, so only one row shows its
        // hidden actions.
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }
        Message message = new Message();
        message.obj = status;
        message.what = 0;
        // The status reaches curStatus through the handler about 100 ms later rather than being
        // stored immediately.
        handler.sendMessageDelayed(message, 100);

        // Only status 2 updates the remembered row, so other statuses keep the previously open
        // view on record.
        if (status == 2) {
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }

    private int curStatus = -1;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // message.obj holds the boxed int posted by onSlide; any other payload type would fail
            // this cast.
            int status = (int) msg.obj;
            curStatus = status;

        }
    };

    @Override
    public void onDestroyView() {
        // Empties the adapter and the shared row list before nulling the adapter, so onCreateView
        // builds a new one for the next view.
        if (mAdapter != null) {
            mAdapter.clear();
        }
        if (data != null) {
            data.clear();
        }
        mAdapter = null;
        super.onDestroyView();

    }

    /**
     * Last SlideView reported with status 2; onSlide compares against it to decide whether to
     * shrink it.
     */
    private SlideView mLastSlideViewWithStatusOn;

    private static class ViewHolder {
        SlideView mSlideView;
    }
}
