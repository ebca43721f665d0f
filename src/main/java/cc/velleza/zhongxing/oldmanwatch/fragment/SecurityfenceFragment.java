/*
 * Lists the current device's geofences, loads them from the server, and opens a map screen either
 * to add a fence or to edit a tapped one. onCreateView builds the list and its adapter and calls
 * load, which fills the shared search-option map and calls search; search runs the request through
 * mApiExecutor, and its response hands the rows to the adapter and to Utils.fenceList. The
 * adapter's overridden notifyDataSetChanged switches the empty background, the tip texts and the
 * add button by row count. Before pushing the map fragment, the add button sets
 * VellezaConfig.CurGeography to null and an item tap sets it to the tapped row. A broadcast
 * receiver refreshes the list, and the static isLoad flag makes initNavBar reload.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.adapter.ElectronicfenceCheckAdapter;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaApplication;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Geography;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_GeographySearchOpt;
import cc.velleza.zhongxing.oldmanwatch.entity.EasyUIDataGrid;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.utils.Utils;
import cc.velleza.zhongxing.oldmanwatch.view.SlideDeleteListView;

import cn.yc.base.bean.message.MainMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SecurityfenceFragment extends BaseFragment {

    private ImageButton imageButton_add = null;//电子围栏添加按钮
    private FragmentTransaction transaction = null;
    private FragmentManager manager = null;
    private SlideDeleteListView listView_electronicfense = null;
    private List<Device_Geography> list = null;
    /**
     * Holds the search options under the key "opt"; load builds a new map each call and search's
     * request passes it to mNetHelper.invoke.
     */
    private HashMap<String, Object> map = null;
    /**
     * Set to a fresh grid inside request, then reassigned from returnVal.result in response.
     */
    private EasyUIDataGrid<Device_Geography> dataGrid = null;
    private ElectronicfenceCheckAdapter adapter = null;
    private TextView tv_tips, tv_delete_tip;
    private int index = 1;//默认首页=1
    /**
     * Being static, it can be set without a reference to this instance; initNavBar only acts on it
     * once the adapter exists.
     */
    public static boolean isLoad = false;
    /**
     * Registered in onAttach, so a broadcast can arrive before onCreateView has built the adapter,
     * hence the null check; calling notifyDataSetChanged runs the overridden adapter logic again.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            logger.e("lym", "onReceive=======");
            if (action.equals(Utils.BROCAST_ACTION_FOR_SLIDEDELETELISTVIEW)) {
                if (adapter != null) {
                    adapter.areAllItemsEnabled();
                    adapter.notifyDataSetChanged();
                }

            }
        }
    };
    private TextView textView_title;

    public SecurityfenceFragment() {
        super();
        // The helper gets this fragment; onViewCreated calls its oem() and the adapter's
        // empty-list branch asks it for the background drawable.
        setOEMBaseFragment(new OEMElectronicfenceFragment(this));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Guarded because the helper is set through setOEMBaseFragment and may be null.
        if (oemBaseFragment != null) {
            oemBaseFragment.oem();
        }


    }

    @Override
    public void initNavBar(View navBarView) {
        super.initNavBar(navBarView);
        /*导航栏标题*/
        Log.e(TAG, "initNavBar" + adapter + ";" + isLoad);
        textView_title = (TextView) navBarView.findViewById(R.id.common_title);
        textView_title.setText(R.string.function_security_fence);
        navBarView.findViewById(R.id.rl_layout).setVisibility(View.VISIBLE);
        // A non-null title from the application replaces the string resource set just above.
        String title = VellezaApplication.getTitle();
        if (title != null) {
            textView_title.setText(title);
        }

        FrameLayout rml = (FrameLayout) navBarView.findViewById(R.id.rl_layout);
        rml.setVisibility(View.VISIBLE);

        /*导航栏左面的返回按钮*/
        View rl_left = (TextView) navBarView.findViewById(R.id.common_btn_back);
        rl_left.setVisibility(View.GONE);
        // Looked up on the activity rather than on navBarView, so it is the activity's own
        // right-hand button that gets the add icon and listener.
        imageButton_add = (ImageButton) context.findViewById(R.id.common_btn_right);
        imageButton_add.setVisibility(View.VISIBLE);
        imageButton_add.setImageResource(R.drawable.add_wl);
        imageButton_add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                logger.e(TAG, "电子围栏添加");
                // Cleared so the map screen starts with no fence selected; the item-click path
                // sets the tapped row here instead.
                VellezaConfig.CurGeography = null;
                manager = context.getSupportFragmentManager();
                // Both map fragments are constructed and chooseMapType returns one of them.
                BaseFragment fragment = BaseMapFragment.chooseMapType(new ElectronicfenceMapFragment(), new GoogleElectronicfenceMapFragment());
                fragment.setPreviousPage(SecurityfenceFragment.class);
                transaction = manager.beginTransaction();
                // Hidden rather than removed, and the transaction goes on the back stack, so going
                // back shows this list again.
                transaction.hide(SecurityfenceFragment.this);
                if (!fragment.isAdded())
                    transaction.add(R.id.layout_fragment_listitem, fragment);
                transaction.show(fragment);
                transaction.addToBackStack(null);
                transaction.commit();
                logger.e(TAG, "电子围栏添加" + fragment);
                context.addFragment(fragment);
            }
        });
        // Reloads only when the view and adapter already exist; clearing the flag first means one
        // reload per request.
        if (adapter != null && isLoad) {
            isLoad = false;
            load(1, 10);
        }


    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initPreviousPage();
        rootView = inflater.inflate(R.layout.fragment_electronicfence, null);
        tv_tips = (TextView) rootView.findViewById(R.id.tv_tips);
        tv_delete_tip = (TextView) rootView.findViewById(R.id.tv_delete_tip);

        // Starts empty so the adapter can be attached before the first response replaces the list.
        list = new ArrayList<>();
        listView_electronicfense = (SlideDeleteListView) rootView.findViewById(R.id.listview_electronicfence);

        adapter = new ElectronicfenceCheckAdapter(list, context) {
            @Override
            public void notifyDataSetChanged() {
                int count = getCount();
                // Exactly five rows counts as full; the add button is hidden only then.
                boolean isFull = count == 5;
                if (isFull)
                    tv_delete_tip.setVisibility(View.VISIBLE);
                // If initNavBar has not run yet the button is still null, so the check is repeated
                // 100 ms later using the count at that time.
                if (imageButton_add != null) {
                    if (isFull) {
                        imageButton_add.setVisibility(View.GONE);
                    } else
                        imageButton_add.setVisibility(View.VISIBLE);
                } else {
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (imageButton_add != null) {
                                if (getCount() == 5)
                                    imageButton_add.setVisibility(View.GONE);
                                else
                                    imageButton_add.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 100);                }

                // With no rows the placeholder background and tips text show and the delete tip is
                // hidden; otherwise a plain colour replaces the drawable and the delete tip shows.
                if (count == 0) {
                    rootView.setBackgroundResource(oemBaseFragment.oemTargetWithReturn(R.drawable.wl_default, R.drawable.wl_default));
                    tv_tips.setVisibility(View.VISIBLE);
                    tv_delete_tip.setVisibility(View.GONE);
                } else {
                    rootView.setBackgroundDrawable(null);
                    rootView.setBackgroundColor(context.getResources().getColor(R.color.bgcolor));
                    tv_tips.setVisibility(View.GONE);
                    tv_delete_tip.setVisibility(View.VISIBLE);
                }
                // The base call comes last so the list redraws after the surrounding views are
                // updated.
                super.notifyDataSetChanged();
            }
        };
        listView_electronicfense.setAdapter(adapter);

        // Opens the same map screen as the add button, but passes the tapped fence through
        // VellezaConfig.CurGeography.
        listView_electronicfense.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                VellezaConfig.CurGeography = null;
                manager = context.getSupportFragmentManager();
                BaseFragment fragment = BaseMapFragment.chooseMapType(new ElectronicfenceMapFragment(), new GoogleElectronicfenceMapFragment());
                fragment.setPreviousPage(SecurityfenceFragment.class);
                transaction = manager.beginTransaction();
                if (list != null) {
                    VellezaConfig.CurGeography = list.get(position);
                }
                // Unlike the add path, this transaction does not hide this fragment before showing
                // the map.
                transaction.addToBackStack(null);
                if (!fragment.isAdded())
                    transaction.add(R.id.layout_fragment_listitem, fragment);
                transaction.show(fragment);
                transaction.commit();
                context.addFragment(fragment);
            }

        });
        // Posts a MainMessage with code 5001 to EventBus subscribers each time the view is
        // created.
        EventBus.getDefault().post(new MainMessage(5001));
        // First page is requested as soon as the view is built.
        load(1, 10);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only the slide-delete action reaches the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Utils.BROCAST_ACTION_FOR_SLIDEDELETELISTVIEW);
        this.context.registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onAttach.
        context.unregisterReceiver(receiver);
    }

    /**
     * 搜索
     */
    public void search() {

        // request builds the result from the network call and response applies it; the last
        // argument is passed as null.
        mApiExecutor.executeOnNewThread(Api.SearchDevice_Geography_V2, new ApiAction<EasyUIDataGrid<Device_Geography>>() {

            @Override
            public EasyUIDataGrid<Device_Geography> request(int page) {

                dataGrid = new EasyUIDataGrid<Device_Geography>();
                // page comes from the executor, while the options come from the map that load
                // filled.
                JSONObject json = mNetHelper.invoke(page, map, JSONObject.class, context);
                dataGrid.setValue(json, Device_Geography.class);
                return dataGrid;
            }

            @Override
            public void response(ReturnValue returnVal) {
                // Stopped whether or not the call succeeded, closing the dialog that load opened.
                context.stopProgressDialog();
                if (returnVal.isSuccess) {
                    dataGrid = (EasyUIDataGrid<Device_Geography>) returnVal.result;
                    List<Device_Geography> Details = dataGrid.getRows();
                    // Cleared and refilled from the same rows so Utils.fenceList holds exactly the
                    // latest result.
                    Utils.fenceList.clear();
                    list = Details;
                    // Six or more rows make the add button invisible while keeping its space in
                    // the bar.
                    if (list.size() >= 6) {
                        if (imageButton_add != null)
                            imageButton_add.setVisibility(View.INVISIBLE);
                    }

                    Utils.fenceList.addAll(Details);
                    // setList then notifyDataSetChanged runs the overridden count checks on the
                    // new rows.
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();

                }
            }

            @Override
            public boolean isSuccessed(EasyUIDataGrid<Device_Geography> netResult) {
                return super.isSuccessed(netResult);
            }
        }, null);

    }

    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResumen");

    }

    /**
     * 列表显示加载
     *
     * @param index
     * @param pageSize
     */
    public void load(int index, int pageSize) {
        // Kept in the field; the request below always asks for page 1 with 10 rows.
        this.index = index;
        Device_GeographySearchOpt opt = new Device_GeographySearchOpt();
        // The serial number filter is added only when a current device is selected.
        if (VellezaConfig.getCurDevice() != null) {
            opt.setSerialnumber(VellezaConfig.getCurDeviceSerialnumber());//电子围栏筛选
        }
        opt.setPageIndex(1);
        opt.setPageSize(10);//一次最多5个电子安全围栏
        map = new HashMap<>();
        map.put("opt", opt);
        // Shown before the request; response closes it.
        context.showProgressDialog(R.string.on_load_data_wait);
        search();
    }


}
