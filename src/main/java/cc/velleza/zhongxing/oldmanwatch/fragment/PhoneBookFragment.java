/*
 * Shows the phone book of the selected watch and keeps it in step with the server. GetPhoneBook
 * loads the contacts and refills list, oriList and phone_list from the response's "Data" array,
 * then hands list to the adapter. Every change is sent by SetPhoneBook: the save button sends it,
 * and so does a delete from the item listener. SetPhoneBook posts the whole of oriList and reloads
 * on success. Adding starts with an icon picker dialog, and its result comes back through
 * onActivityResult and is forwarded to ContactActivity. A result code of 2, or an EventBus refresh
 * message, reloads the list, and checkIfNeedHiddenAddedButton hides the add button at 50 or more
 * entries.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.ContactActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.PhoneActivity;
import cc.velleza.zhongxing.oldmanwatch.adapter.FamilyprotectAdapter;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.ContactsEntity;
import cc.velleza.zhongxing.oldmanwatch.entity.Device;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.entity.TypeBean;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.Utils;

import cn.yc.base.bean.message.MainMessage;
import cn.yc.base.listener.BaseOnItemListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * >电话簿
 */
public class PhoneBookFragment extends BaseFragment{

    /**
     * Replaced in every onCreateView, so it always refers to the current view's list.
     */
    private RecyclerView mRecyclerview;
    //返回按钮、添加按钮
    private ImageButton imageButton_return;
    private ImageButton imageButton_setting;
    private TextView textView_title;
    private FamilyprotectAdapter adapter;
    /**
     * Rows shown by the adapter; item clicks index into it by adapter position, and GetPhoneBook
     * clears and refills it on every response.
     */
    private ArrayList<ContactsEntity> list;
    /**
     * Holds the same loaded contacts as list. SetPhoneBook sends it as the complete phone book,
     * deletes remove from it before upload, and it is passed to both child screens as "Contacts".
     */
    private ArrayList<ContactsEntity> oriList;
    /**
     * Contact names from each loaded "Data" entry, rebuilt together with list on every successful
     * load.
     */
    private ArrayList<String> phone_list;
    private String ALBUM_PATH = VellezaConfig.Photo_RCV;
    private String path = "";
    private String headPic = "_head.jpg";
    private Button btn_phone_save;
    private final String contactPictrueDir = "contacts";
    /**
     * True only when the current device type equals the S4GWatch type; in initNavBar it skips the
     * 50-contact visibility rule.
     */
    private boolean Is4GWatch;
    private File file;
    private Bitmap photo = null;
    private boolean receiverRegistered = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reuses the shared nav bar: iv_setting acts as the back button and iv_add_contact as the add
     * button, and both go to listener.
     */
    @Override
    public void initNavBar(final View v) {
        super.initNavBar(v);
        v.setBackgroundResource(R.color.tab_bg);
        FrameLayout rl_alert = (FrameLayout) v.findViewById(R.id.rl_layout);
        rl_alert.setVisibility(View.VISIBLE);
        TextView tv = (TextView) v.findViewById(R.id.tv_save);
        tv.setVisibility(View.GONE);
        textView_title = (TextView) v.findViewById(R.id.tv_title);
        imageButton_return = (ImageButton) v.findViewById(R.id.iv_setting);
        imageButton_setting = (ImageButton) v.findViewById(R.id.iv_add_contact);
        imageButton_setting.setImageResource(R.drawable.nub_bd_0);
        imageButton_return.setOnClickListener(listener);
        imageButton_setting.setOnClickListener(listener);
        if(!Is4GWatch){
            // A null list shows the button; a list of 50 or more hides it, e.g. 50 contacts gives
            // INVISIBLE, 49 gives VISIBLE.
            imageButton_setting.setVisibility(list != null && list.size() >=50 ? View.INVISIBLE : View.VISIBLE);
        }else{
            imageButton_setting.setVisibility(View.VISIBLE);
        }
        textView_title.setText(R.string.function_phone_book);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initPreviousPage();
        View view = inflater.inflate(R.layout.fragment_familyprotect, null);
        rootView = view;
        btn_phone_save = (Button) view.findViewById(R.id.btn_phone_save);
        mRecyclerview = (RecyclerView) view.findViewById(R.id.familyprotect_recycler);
        // The three lists are recreated with the view, so the first load after a view rebuild
        // fills fresh containers.
        list = new ArrayList<ContactsEntity>();
        oriList = new ArrayList<>();
        phone_list = new ArrayList<>();
        btn_phone_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               SetPhoneBook();
            }
        });
        // Per-device picture folder: ALBUM_PATH, then the serial, then "contacts", each followed
        // by File.separator; the adapter reads from it and a successful save deletes its contents.
        path = ALBUM_PATH + selectSerial + File.separator + contactPictrueDir + File.separator;
        Utils.createDirs(path);
        // The dialog is stopped in GetPhoneBook's response, on both success and failure.
        context.showProgressDialog(R.string.on_load_data_wait);
        GetPhoneBook();
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        Device curDevice = VellezaConfig.getCurDevice();
        Is4GWatch = curDevice != null && curDevice.getDeviceTypeID()== VellezaConfig.SupportDeviceType.S4GWatch.getType();
       //注册Eventbus
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Uploads oriList as the device's full phone book on a worker thread, then reloads from the
     * server if the call succeeds.
     */
    private void SetPhoneBook(){
        mApiExecutor.executeOnNewThread(Api.SHX4G_PHL, new ApiAction<String>(){
            @Override
            public String request(int tag) {
                // The final body is "{"data":" + object text + "}", e.g.
                // {"data":{"_id":serial,"Data":[{"Name":n,"Tel":t}]}}; building the inner part
                // with JSONObject escapes quotes in names.
                String req = "{\"data\":";
                //PHL  "data":{"_id":"sn","Data":[{"Name":"name1","Tel":"phone1"},{"Name":"name2","Tel":"phone2"}]}}
                //用JSONObject转换json，防止有引号等特殊字符串不能转义
                //data数据
                JSONObject jsonObject =new JSONObject();
                JSONArray jsonArray=new JSONArray();
                //联系人数据Data
                try {
                    jsonObject.put("_id",selectSerial);
                    for (ContactsEntity entity :oriList) {
                        JSONObject jsonObjectData=new JSONObject();
                        // Each entry gets Name and Tel from one contact, in oriList order.
                        jsonObjectData.accumulate("Name",entity.getContactName());
                        jsonObjectData.accumulate("Tel", entity.getContactNumber());
                        jsonArray.put(jsonObjectData);
                    }
                    jsonObject.put("Data",jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                req+=jsonObject.toString()+"}";
                // Runs off the main thread; the String result comes back to response through
                // ReturnValue.
                return mNetHelper.invoke(tag,req,String.class,context);
            }

            @Override
            public void response(ReturnValue returnValue) {
                context.stopProgressDialog();
                if (returnValue.isSuccess){
                    //成功，更新列表
                    Utils.deleteFileAll(new File(path));
                    context.showProgressDialog(R.string.on_load_data_wait);
                    GetPhoneBook();
                }else{
                    // On failure only a toast is shown, and nothing is reloaded.
                    ToastUtil.show(context,context.getResources().getString(R.string.tips_data_operation_fail));
                }
            }
        },null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Undoes the per-view setup: it unregisters EventBus and empties adapter and list. Nulling
     * adapter makes the next GetPhoneBook build a new adapter for the new RecyclerView instead of
     * updating the old one.
     */
    @Override
    public void onDestroyView() {
        //反注册
        EventBus.getDefault().unregister(this);
        if(adapter != null){
            adapter.clear();
        }
        if(list != null){
            list.clear();
        }
        // receiver is registered in onAttach; receiverRegistered makes sure it is unregistered
        // only once even when the view is destroyed more than once per attach.
        if (receiverRegistered){
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Utils.BROCAST_ACTION_FOR_SLIDEDELETELISTVIEW);
        this.context.registerReceiver(receiver, filter);
        receiverRegistered = true;
    }

    /**
     * Read once, when the fragment object is created, and used for the upload id and picture path;
     * GetPhoneBook reads the current serial again on each request.
     */
    private String selectSerial = VellezaConfig.getCurDeviceSerialnumber();

    /**
     * Fetches the phone book for the current device and rebuilds the lists and adapter from the
     * response. Called at view creation, after a successful save, and on refresh requests.
     */
    private void GetPhoneBook(){
        Log.e(TAG, "GetPhoneBook()");
        mApiExecutor.executeOnNewThread(Api.SHX4G_PhoneBook, new ApiAction<JSONObject>() {
            @Override
            public JSONObject request(int tag) {
                Map<String, Object> map = new HashMap<>();
                // The "Serianumber" key is sent as an empty string when no device serial is set.
                if (VellezaConfig.getCurDeviceSerialnumber() != null)
                    map.put("Serianumber",VellezaConfig.getCurDeviceSerialnumber());
                else
                    map.put("Serianumber","");

                return NetHelper.getInstance().invoke(tag, map, JSONObject.class, context);
            }

            @Override
            public void response(ReturnValue returnValue) {
                //停止Loading动画
                context.stopProgressDialog();
                if (returnValue.isSuccess)
                {
                    try {
                        // All three lists and the adapter are cleared before parsing, so a reload
                        // replaces entries instead of appending.
                        list.clear();
                        if (adapter != null)
                            adapter.clear();
                        oriList.clear();
                        phone_list.clear();
                        JSONObject jsonObject = new JSONObject(returnValue.result.toString());
                        // optJSONArray gives null when "Data" is missing, which leaves the lists
                        // empty and leads to the no-data toast.
                        JSONArray dataArr = jsonObject.optJSONArray("Data");
                        if (dataArr != null) {
                            for (int i = 0; i < dataArr.length(); i++) {
                                JSONObject data = dataArr.optJSONObject(i);
                                ContactsEntity entity = new ContactsEntity(data);
                                // A missing "Name" is stored as an empty string.
                                phone_list.add(data.optString("Name", ""));
                                list.add(entity);
                                oriList.add(entity);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The adapter is created only once per view; later loads push the refilled
                    // list through setData.
                    if(adapter == null){
                        adapter = new FamilyprotectAdapter(list,path,mListener);
                        mRecyclerview.setAdapter(adapter);
                    }else{
                        adapter.setData(list);
                    }
                    //添加按钮，联系人上限50个
                    checkIfNeedHiddenAddedButton();
                    // With no contacts the no-data toast shows and the method returns early. The
                    // button check at 264 has already run, so skipping the one below changes
                    // nothing.
                    if(list.size() > 0){
                        ToastUtil.show(context, context.getResources().getString(R.string.tips_data_load_success));
                    }else{
                        ToastUtil.show(context, context.getResources().getString(R.string.tips_no_data));
                        return;
                    }
                }else{
                    // On failure the shown list is emptied and the adapter is refreshed, so no
                    // earlier rows remain on screen; oriList is left as it was.
                    list.clear();
                    if(adapter == null){
                        adapter = new FamilyprotectAdapter(list,path,mListener);
                        mRecyclerview.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                }
                checkIfNeedHiddenAddedButton();
            }
        }, null);
    }

    /**
     * 检测是否要隐藏添加联系人按钮
     */
    private void checkIfNeedHiddenAddedButton() {
        // Runs on the main thread and reads list.size() when it runs, not when it is created. The
        // threshold is 50, e.g. 50 contacts hides the button and 49 shows it.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (imageButton_setting!=null){
                    if (list.size() >= 50) {
                        imageButton_setting.setVisibility(View.INVISIBLE);
                    }else{
                        imageButton_setting.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        // If the nav bar has not been bound yet, the check is retried once after 100 ms on
        // rootView. If the button is still null then, the runnable does nothing.
        if(imageButton_setting != null){
            runnable.run();
        }else{
            rootView.postDelayed(runnable, 100);
        }
    }

    /**
     * 接收EvenBus传过来的消息
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(MainMessage msg){
       // Reuses the reload branch of onActivityResult, since request 1 with result 2 shows the
       // progress dialog and calls GetPhoneBook.
       if("Key_FamilyProtectFragment_refreshData".equals(msg.getMsg())){
           onActivityResult(1, 2, null);
       }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 comes from ContactActivity and request 2 from PhoneActivity; only result code
        // 2 triggers a reload.
        if(requestCode == 1 || requestCode == 2){
            if(resultCode == 2){
                context.showProgressDialog(R.string.on_load_data);
                GetPhoneBook();
            }
        }
        else if(requestCode == 16720717){
            if(resultCode == Activity.RESULT_OK){
                Intent intent = data;
                // The dialog's result intent is reused and redirected to ContactActivity, so its
                // extras (such as ContactIconTypePosition) travel with it.
                intent.setComponent(new ComponentName(context, ContactActivity.class));
                Bundle bundle = data.getExtras();
                if (bundle == null){
                    bundle = new Bundle();
                }
                // A pos of -1 marks a new contact; edits pass the row index instead, as in
                // doIntent.
                bundle.putInt("pos", -1);
                bundle.putParcelableArrayList("Contacts",oriList);
                String[] names = context.getResources().getStringArray(R.array.user_type_58);
                // Bundle.getInt returns 0 when ContactIconTypePosition is absent, which selects
                // the first name in user_type_58.
                String name = names[bundle.getInt("ContactIconTypePosition")];
                bundle.putString("name",name);
                intent.putExtras(bundle);
                context.startActivityForResult(intent, 1);
                context.overridePendingTransition(R.anim.activity_page_zoomin, R.anim.activity_page_zoomout);
            }
        }
    }

    /**
     * 处理导航栏按钮点击事件
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Add opens the icon picker, whose result comes back as request 16720717; iv_setting
            // returns to the previous page.
            switch (v.getId()) {
                case R.id.iv_add_contact:
                    ContactIconSelectDialogFragment dialogFragment = new ContactIconSelectDialogFragment();
                    dialogFragment.setTargetFragment(PhoneBookFragment.this, 16720717);
                    if (getFragmentManager() != null)
                        dialogFragment.show(getFragmentManager(), "ContactIconSelectDialogFragment");
                    break;
                case R.id.iv_setting:
                    doReturn();
                    break;
            }
        }
    };

    /**
     * Item点击监听
     */
    private BaseOnItemListener<TypeBean> mListener = new BaseOnItemListener<TypeBean>() {
        @Override
        public void itemClick(TypeBean item) {
            /**
             * 10 删除，20 修改
             */
            if (item.type == 10) {
                context.showProgressDialog(R.string.loading);
                for (int i = 0; i < oriList.size(); i++) {
                    if (list.get(item.index).equals(oriList.get(i))) {
                        oriList.remove(i);
                        adapter.remove(item.index);
                        break;
                    }
                }
                SetPhoneBook();
            }
            else if (item.type == 20) {//编辑联系人
               // Edit opens ContactActivity with the clicked row's position, number and name.
               doIntent(item.index,list.get(item.index).getContactNumber(),list.get(item.index).getContactName(),true);
            }
        }
    };

    /**
     * Registered in onAttach for the slide-delete action; when that action arrives it only logs.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            logger.e("lym", "onReceive=======");
            if (action.equals(Utils.BROCAST_ACTION_FOR_SLIDEDELETELISTVIEW)) {
            }
        }
    };

    /**
     * 路转
     * @param posi
     * @param number
     * @param name
     */
    private void doIntent(int posi,String number,String name,boolean isContactActivity){
        if(isContactActivity){
            Intent intent = new Intent(context, ContactActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("pos",posi);
            bundle.putString("number",number);
            bundle.putString("name",name);
            bundle.putParcelableArrayList("Contacts", oriList);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }else{
            Intent intent = new Intent(context,PhoneActivity.class);
            intent.putParcelableArrayListExtra("Contacts", oriList);
            startActivityForResult(intent, 2);
        }
    }
}
