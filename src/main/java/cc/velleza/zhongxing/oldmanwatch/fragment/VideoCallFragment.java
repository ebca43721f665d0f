/*
 * Lists the current device's video contacts in a four-column grid and lets the user add, delete
 * and video-call them. Contacts are fetched from the server on every resume and whenever the
 * fragment is shown again; each fetch replaces dataList and pushes it into the adapter. Adding
 * goes through an icon-selection dialog, and its result becomes an intent for
 * AddVideoContactActivity. Deleting sends the first checked contact to the server. A video call
 * starts at once when JuphoonManager reports a logged-in state; otherwise it logs in first and
 * waits for the login-state event, which EventBus delivers on the main thread.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.AddVideoContactActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.VideoCallingActivity;
import cc.velleza.zhongxing.oldmanwatch.adapter.ChooseContactsListAdapter;
import cc.velleza.zhongxing.oldmanwatch.bean.JuphoonLoginStateBean;
import cc.velleza.zhongxing.oldmanwatch.bean.VideoContactBean;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.decoration.RecyclerSpaceDecoration;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.juphoon.JuphoonManager;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCallFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView contactsListV;
    private TextView videoCommunicationT;
    private TextView voiceCommunicationT;

    /**
     * Holds the last fetched contacts. It is cleared and refilled on each successful fetch, then
     * handed to the adapter.
     */
    private List<VideoContactBean> dataList = new ArrayList<>();
    private ChooseContactsListAdapter contactsListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initPreviousPage();
        // Registered on the first onCreateView and unregistered only in onDestroy, so a second view
        // creation leaves the existing registration in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_video_call, null);
        }
        findView();
        setOnClickListener();
        // The adapter, layout manager and spacing decoration are set up only once. A later
        // onCreateView with the same rootView keeps them, so the decoration is not added twice.
        if (null == contactsListAdapter) {
            contactsListAdapter = new ChooseContactsListAdapter(new ArrayList<VideoContactBean>(), getActivity());
            // When the adapter fires its callback, this opens the icon dialog with this fragment
            // as its target. The dialog's result comes back in onActivityResult under the same
            // request code, 16733821.
            contactsListAdapter.setCallback(() -> {
                VideoContactIconSelectDialogFragment dialogFragment = new VideoContactIconSelectDialogFragment();
                dialogFragment.setTargetFragment(this, 16733821);
                dialogFragment.show(getFragmentManager(), "ContactIconSelectDialogFragment");
            });
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
            contactsListV.setLayoutManager(gridLayoutManager);
            RecyclerSpaceDecoration decoration = new RecyclerSpaceDecoration(20);
            contactsListV.addItemDecoration(decoration);
            contactsListV.setAdapter(contactsListAdapter);
        }

        return rootView;
    }

    private void findView() {
        contactsListV = (RecyclerView) rootView.findViewById(R.id.contacts_list_v);
        videoCommunicationT = (TextView) rootView.findViewById(R.id.video_communication_t);
        voiceCommunicationT = (TextView) rootView.findViewById(R.id.voice_communication_t);
    }

    private void setOnClickListener() {
        videoCommunicationT.setOnClickListener(this);
        voiceCommunicationT.setOnClickListener(this);
    }

    private void getContactsData() {
        Log.e(TAG, "getContactsData");
        // Passes a request and a response step to mApiExecutor. The body sent is a JSON object
        // holding the current device's Serialnumber, and the reply is expected as a JSONArray.
        mApiExecutor.executeOnNewThread(Api.SHX4G_Get_VideoUser, new ApiAction<JSONArray>() {
            @Override
            public JSONArray request(int operationCode) {
                Log.e(TAG, "getContactsData request");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String string = jsonObject.toString();
                JSONArray result = mNetHelper.invoke(operationCode, string, JSONArray.class, context);
                return result;
            }

            @Override
            public void response(ReturnValue returnData) {
                Log.e(TAG, "getContactsData response=" + returnData.toString());
                // The result is read back as a string and parsed again into a JSONArray. An empty
                // string or a failed call shows the failure toast and leaves dataList untouched.
                String result = returnData.result.toString();
                context.dismissProgressDialog();
                if (returnData.isSuccess && !TextUtils.isEmpty(result)) {
                    dataList.clear();
                    try {
                        // If parsing fails, control lands in the catch after dataList was already
                        // cleared, so the adapter keeps its previous contents.
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            VideoContactBean contactBean = new VideoContactBean(jsonObject);
                            dataList.add(contactBean);
                        }
                        if (null != contactsListAdapter) {
                            contactsListAdapter.update(dataList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.show(context, context.getResources().getString(R.string.tips_data_operation_fail));
                }
            }
        }, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here, and again in onHiddenChanged when the fragment is shown, reloads the grid
        // each time the user comes back to this screen.
        getContactsData();
    }

    private void deleteVideoContact(VideoContactBean contactBean) {
        // Nothing is sent when no contact is passed in, as when the adapter finds no checked
        // contact.
        if (null == contactBean) {
            return;
        }
        Log.e(TAG, "deleteVideoContact");
        mApiExecutor.executeOnNewThread(Api.SHX4G_Del_VideoUser, new ApiAction<String>() {
            @Override
            public String request(int operationCode) {
                Log.e(TAG, "deleteVideoContact request");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                    // The server identifies the contact to delete by the device serial number plus
                    // the contact's telephone.
                    jsonObject.put("Telephone", contactBean.getTelePhone());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String string = jsonObject.toString();
                String result = mNetHelper.invoke(operationCode, string, String.class, context);
                return result;
            }

            @Override
            public void response(ReturnValue returnData) {
                Log.e(TAG, "deleteVideoContact response=" + returnData.toString());
                context.dismissProgressDialog();
                // Success requires both a successful call and a result whose string form is
                // exactly OK.
                if (returnData.isSuccess && TextUtils.equals(returnData.result.toString(), "OK")) {
                    ToastUtil.show(context, context.getResources().getString(R.string.tips_data_operation_success));
                } else {
                    ToastUtil.show(context, context.getResources().getString(R.string.tips_data_operation_fail));
                }
            }
        }, null);
    }

    @Override
    public void initNavBar(View view) {
        super.initNavBar(view);
        TextView title = (TextView) view.findViewById(R.id.toolbar_title_t);
        title.setText(R.string.function_video_voice);
        // Shows the right-hand toolbar area with the clear image button in place of the text
        // button. Tapping the button runs the delete.
        view.findViewById(R.id.rl_layout).setVisibility(View.VISIBLE);
        view.findViewById(R.id.toolbar_right_t).setVisibility(View.GONE);
        final ImageButton imgBtn = (ImageButton) view.findViewById(R.id.toolbar_right_btn);
        imgBtn.setVisibility(View.VISIBLE);
        if (null != getActivity()) {
            imgBtn.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.clear));
        }
        imgBtn.setOnClickListener(v -> onDeleteClick());
    }

    private void onDeleteClick() {
        //删除联系人
        if (null != contactsListAdapter) {
            VideoContactBean contactBean = contactsListAdapter.getFirstCheckBean();
            deleteVideoContact(contactBean);
            // The adapter drops the contact right away rather than after the server replies. The
            // next fetch brings the grid back in line with what the server holds.
            contactsListAdapter.deleteContacts(contactBean);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again triggers the same fetch as onResume.
        if (!hidden) {
            getContactsData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_communication_t) {
            onClickVideoCall();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 16733821 && resultCode == Activity.RESULT_OK) {
            // The dialog's result intent is reused and redirected to AddVideoContactActivity. It
            // keeps the dialog's extras and adds pos, Contacts and name.
            data.setComponent(new ComponentName(context, AddVideoContactActivity.class));
            Bundle bundle = data.getExtras();
            if (null == bundle) {
                bundle = new Bundle();
            }
            int pos = -1;
            bundle.putInt("pos", pos);
            bundle.putSerializable("Contacts", null);
            // The chosen icon position indexes the user_type_58 string array to give the default
            // name. A missing key reads as 0, the first entry; position 2 gives the third string.
            int temp = bundle.getInt("VideoContactIconTypePosition");
            String[] userType = context.getResources().getStringArray(R.array.user_type_58);
            String name = userType[temp];
            bundle.putString("name", name);
            data.putExtras(bundle);
            context.startNewActivityPageToggle(data);
        }
    }

    private void onClickVideoCall() {
        // Login states 2 and 3 count as logged in; any other value, such as 0, takes the login
        // path.
        boolean loginState = (JuphoonManager.getInstance().getLoginState() == 2) || (JuphoonManager.getInstance().getLoginState() == 3);
        if (!loginState) { // 若未登录，则自动登录。登录成功后，自动呼叫设备。
            // This flag marks the login as started by the call button, so only that login opens
            // the calling screen once state 3 arrives.
            isClickVideoCallLogin = true;
            loginCall();
        } else {//若已登录，则请求设备摄像头，并接听
            // When already logged in, the device serial number is dialled with video enabled
            // before the calling screen opens.
            JuphoonManager.getInstance().callPhone(VellezaConfig.getCurDeviceSerialnumber(), true, "");
            Intent intent = new Intent(getActivity(), VideoCallingActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Set only by onClickVideoCall and cleared after the calling screen opens, so a repeated
     * state-3 event does not open the screen twice.
     */
    private boolean isClickVideoCallLogin = false;

    private void loginCall() {
        JuphoonManager.getInstance().login(VellezaConfig.getCurUser().getPhone(), "PASSWORD_PLACEHOLDER");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(JuphoonLoginStateBean msg) {
        if (msg != null) {
            // Only state 3 acts here. Other states leave the flag set, so a later state-3 event
            // still opens the calling screen.
            switch (msg.getLoginState()) {
                case 3:
                    if (isClickVideoCallLogin) {
                        //登录成功后，自动视频电话手表。
                        Intent intent = new Intent(getActivity(), VideoCallingActivity.class);
                        startActivity(intent);
                        isClickVideoCallLogin = false;
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the one-time registration in onCreateView, so a destroyed
        // fragment receives no more login events.
        EventBus.getDefault().unregister(this);
    }

    private void callWatch(VideoContactBean contactBean, boolean isVideo) {
    }

}
