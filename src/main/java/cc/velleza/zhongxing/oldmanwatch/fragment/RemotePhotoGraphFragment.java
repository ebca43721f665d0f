/*
 * Asks the watch to take a photo and shows that photo once a push message reports it. Tapping
 * photoIbt switches to the tip text and sends SHX4G_RCAPTURE with the device serial on a worker
 * thread, then toasts the server's reply. The photo arrives separately through EventBus:
 * onMsgEvent scans the message's "rows" for the remote-photo title, switches back to the image and
 * loads the picture with Glide. EventBus registration runs from onCreate to onDestroy, covering
 * the fragment's whole lifetime, not just its view's.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.bean.StepCountBean;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.service.PopSocket;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程拍照
 */
public class RemotePhotoGraphFragment extends BaseFragment {

    /**
     * Matched exactly against each pushed row's "Title" to tell remote-photo results apart from
     * other pushes.
     */
    private static final String REMOTE_PHOTOGRAPH_TITLE = "[SHX520_434D_Picture]";//远程拍照接收到的推送信息标题
    /**
     * Resolved when the page is made (after login), so it follows the server chosen at login.
     */
    private final String PHOTO_PATH_URL = VellezaConfig.getVariableDOMAIN()+"/Tools/SHX520Dow.ashx?FileName=";//远程拍照图片接收接口

    private ImageView photoImg;//照片图片
    private ImageButton photoIbt;//获取照片图片按钮
    private TextView tipT;
    private List<StepCountBean> beanList = new ArrayList<StepCountBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册Eventbus
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initPreviousPage();
        // The inflated view is kept across view recreation and inflated only once; findView binds
        // the widgets again on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_remote_photograph, null);
        }
        findView();
        return rootView;
    }


    /**
     * 初始化组件
     */
    private void findView(){
        if (rootView != null) {
            photoIbt = (ImageButton)rootView.findViewById(R.id.photo_ibt);
            photoImg = (ImageView)rootView.findViewById(R.id.photo_img);
            tipT = (TextView)rootView.findViewById(R.id.tip_t);
            //点击头像按钮拍照
            photoIbt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //切换至提示界面
                    adjustLayout(true);
                    //发送指令
                    final Map<String, Object> map = new HashMap<>();
                    map.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                    mApiExecutor.executeOnNewThread(Api.SHX4G_RCAPTURE, new ApiAction<String>() {
                        @Override
                        public String request(int tag) {
                            return mNetHelper.invoke(tag, map, String.class, context);
                        }

                        @Override
                        public void response(ReturnValue returnValue) {
                            //得到响应
                            ToastUtil.show(context, returnValue.result.toString());
                        }
                    }, null);
                }
            });
            // The page starts on the image view; the tip text appears only after a capture
            // request.
            adjustLayout(false);
        }
    }

    /**
     * 调整布局
     * @param isInfo        是否显示口令发送提示
     */
    private void adjustLayout(boolean isInfo){
        // Exactly one of the image and the tip text is visible at a time.
        if (isInfo){
            photoImg.setVisibility(View.GONE);
            tipT.setVisibility(View.VISIBLE);
        }else{
            photoImg.setVisibility(View.VISIBLE);
            tipT.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化界面，初始化导航栏
     * @param v
     */
    @Override
    public void initNavBar(final View v) {
        super.initNavBar(v);
        TextView bar_title = (TextView) v.findViewById(R.id.tv_title);
        bar_title.setText(R.string.function_remote_photograph);
        View rl_alert = v.findViewById(R.id.rl_layout);
        rl_alert.setVisibility(View.INVISIBLE);
    }

    /**
     * 滚动到前台
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 接收EvenBus传过来的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(PopSocket.MqttCustomMessage theMessage) {
        // Null messages and empty payloads are ignored before any JSON parsing.
        if (theMessage == null)
            return;

        String data = theMessage.data;

        if (TextUtils.isEmpty(data))
            return;

        JSONObject jData;
        JSONArray jRows;
        JSONObject jTemp;
        try {
            jData = new JSONObject(data);

            // A payload without "rows" gives null and is ignored.
            jRows = jData.optJSONArray("rows");

            if (jRows != null) {

                for (int i = 0; i < jRows.length(); i ++) {
                    //取到其中一条
                    jTemp = jRows.optJSONObject(i);
                    //有远程拍照推送消息
                    if (TextUtils.equals(jTemp.optString("Title"), REMOTE_PHOTOGRAPH_TITLE)){
                        //切换至图片界面
                        adjustLayout(false);
                        //找到图片名
                        String photoName = jTemp.getString("Url");
                        //写入图片
                        if (!TextUtils.isEmpty(photoName)){
                            // For a pushed name "abc" the request is PHOTO_PATH_URL + "abc.png",
                            // where PHOTO_PATH_URL ends with "FileName=".
                            String photoUrl = PHOTO_PATH_URL + photoName+".png";
                            // Glide is bound to the hosting activity and loads the image into
                            // photoImg asynchronously.
                            Glide.with(getActivity()).load(photoUrl).into(photoImg);
                        }
                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the fragment gets push messages until it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
