/*
 * Shows the selected watch on an AMap map and runs the remote actions started from it: locate,
 * find, record, Bluetooth, mode, SOS and monitor numbers, power-off and navigation. Each action
 * sends a request through mApiExecutor, whose response callback updates the shared
 * ProgressTextView, view tags used as in-progress flags, and the device marker. A Timer started by
 * StartTime fetches the location at once and then every 60 seconds into mMobileDevice, and
 * drawLocation renders it. onResume creates mHandler, takes the wake lock, starts polling and
 * binds the map, and onPause undoes these. The Bluetooth receiver and service are set up on first
 * use and released in onDetach.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.DeviceActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.MainActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.ScanningBindDeviceActivity1;
import cc.velleza.zhongxing.oldmanwatch.activity.SimpleGPSNaviActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.TimingPowerManageActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.VoiceActivity;
import cc.velleza.zhongxing.oldmanwatch.adapter.BluetoothDeviceListAdapter;
import cc.velleza.zhongxing.oldmanwatch.adapter.DeviceAdapter;
import cc.velleza.zhongxing.oldmanwatch.bluetooth.BluetoothEventManager;
import cc.velleza.zhongxing.oldmanwatch.bluetooth.BluetoothService;
import cc.velleza.zhongxing.oldmanwatch.bluetooth.ClsUtils;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Bind;
import cc.velleza.zhongxing.oldmanwatch.entity.MG_UserMsgM;
import cc.velleza.zhongxing.oldmanwatch.entity.VellezaUser;
import cc.velleza.zhongxing.oldmanwatch.entity.MobileDeviceAndLocation;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.entity.SHX4GConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.SHX520Device_Config;
import cc.velleza.zhongxing.oldmanwatch.gaode.Constants;
import cc.velleza.zhongxing.oldmanwatch.utils.DownLoadFileUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.HttpCallback;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.ScreenUtils;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.JSONHelper;
import cc.velleza.zhongxing.oldmanwatch.view.ComposerLayout;
import cc.velleza.zhongxing.oldmanwatch.view.ProgressTextView;
import cc.velleza.zhongxing.oldmanwatch.view.SlideScrollView;
import cc.velleza.zhongxing.oldmanwatch.view.SlideView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

/**
 * Implements the map, location, route and composer-menu callbacks itself, so one instance is
 * registered with AMap, the location client and ComposerLayout. The four route callbacks are
 * empty; only marker, map-click, info-window, location and composer events change state.
 */
public class MapFragment extends BaseMapFragment implements AMap.OnMarkerClickListener, AMap.OnMapClickListener, AMap.InfoWindowAdapter, AMapLocationListener, RouteSearch.OnRouteSearchListener, LocationSource, ComposerLayout.ClickEventCallBack {
    private DownLoadFileUtil downLoadFileUtil;
    private LinearLayout routeNav;
    private ImageButton routeNext;
    private ImageButton routePre;
    private GeocodeSearch geocoderSearch;
    private RouteSearch routeSearch;
    private LatLonPoint latLonPoint;
    private Handler mHandler;
    /**
     * Last device position the marker was moved to. It is set to null on a device switch so the
     * next draw takes the new device's coordinates. In mode 3 it is only computed while it is
     * still null.
     */
    LatLng lastLatLng;
    private FragmentManager manager;
    private FragmentTransaction transaction;
    /**
     * Device marker created by initDeviceInMap or drawLocation. ClearMap sets it to null after
     * clearing the map, and both creators rebuild it when it is null or already removed.
     */
    Marker marker, Startmarker;
    private Marker regeoMarker;
    private LinearLayout view_map, pop_mode_set, pop_power_manage, pop_app_set;
    private PopupWindow popwindow_son, menu_pop;
    private RelativeLayout menu_left, menu_left582, layout, menu_popupwindow;
    private LinearLayout ly_moder_set, ly_power_manager, ly_alarm_sleep, ly_alarm_sleep582, ly_app_set, ly_app_set582, ly_power_manager582;
    private LinearLayout layout_function, ly_text_push;
    private LinearLayout layout_popwindow;
    private PopupWindow popwindow;
    private PopupWindow mPopupWindow;
    private RelativeLayout rl_move;
    private RadioGroup radioGroup;
    /**
     * Polling timer for the device location. StartTime creates a fresh one each time, because a
     * cancelled java.util.Timer cannot schedule again; stopTimer and stopTrace cancel it and drop
     * it.
     */
    public Timer timer;
    /**
     * Thread that ran the latest polling pass. After an auto login, updateUI waits for this thread
     * to reach TERMINATED before it starts the first locate.
     */
    private Thread mTimerThread;
    private TimerTask timerTask;
    /**
     * Camera zoom reused by every camera move. The camera listener copies the user's zoom here so
     * polling does not reset it; drawLocation forces 16 only on its first draw.
     */
    float zoom = 16;
    public Timer nav_timer;
    /**
     * Display mode, read from saved state or the arguments. Mode 1 wires all map controls, mode 2
     * also records a track line in drawLocation, and mode 3 hides most controls and keeps
     * StartTime from polling. The value -1 means it has not been read yet.
     */
    public int model = -1;
    private Button button_sure, button_cancel;
    private Button btn_select_end_time, btn_select_start_time, btn_select_time_ok;
    private EditText txt_end_time, txt_start_time;
    private View calenderView;
    private ImageView header_goback;
    private PowerManager.WakeLock mWakeLock;
    private PullableListView listView;
    int tracePointCount = 0;
    /**
     * Track polyline for mode 2. It is added once latlngList holds two points and afterwards
     * updated with setPoints; ClearMap drops the reference after clearing the map.
     */
    Polyline lineCs = null;
    /**
     * Track points gathered by drawLocation in mode 2. Once two points exist, a point equal to the
     * last one is skipped; ClearMap empties the list on pause.
     */
    protected List<LatLng> latlngList = new ArrayList<>();
    protected Queue<LatLng> totlaLatlngList;
    private ProgressDialog pd, location_dialog;
    private boolean IsNavgationDevice = false;
    private PowerManager pm;
    private MediaPlayer mPlayer;
    private ProgressTextView mProgressTextView;
    private BluetoothPopupWindow mBluetoothPopupWindow;
    private BluetoothEventManager mBluetoothEventManager;
    private BluetoothService mBluetoothService;
    private Messenger mBluetoothServiceMessenger;
    private ImageButton imageButton_bluetooth, imageButton_search, btn_download,
            imageButton_trace_replay, imageButton_Modesetting, imageButton_walk;
    private FrameLayout imageButton_location;
    private ImageView im_radar_scan, im_radar_dian, im_radar_loc, im_radar_bg;
    private ImageButton imageButton_recored;
    private View tab;
    private View rootView;
    private PopupWindow popupwindow_calendar;
    private ImageButton imageButton_calendar, imageButton_home;
    private ImageButton img_location;
    private ImageButton btn_more;
    private LinearLayout layout_son;
    private ImageView button_son_slidingmap;
    private LayoutInflater layoutInflater;
    private String addressName;
    private PullToRefreshLayout mPullToRefreshLayout;
    private TextView textView_recored;
    private String time;
    private AnimationDrawable mAnimationDrawable;
    private Animation mLocationAnimation;
    private long[] pattern = new long[]{100, 400, 100, 400};
    private Vibrator vibrator;
    private String nameString;
    /**
     * Request code for the system Bluetooth settings screen opened by callSystemBluetooth.
     * Returning from that screen reloads the device detail in onActivityResult.
     */
    private final static int REQUEST_ENABLE_BT_BY_SYS = 3822;
    /**
     * Handler for the phone-location flow behind the navigation button. Message 1 opens
     * navigation, 3 is the 30 second timeout and 2 shows a Bluetooth alarm dialog. It is created
     * lazily by whichever of initNavBar or onCreateView runs first.
     */
    private MyHandler hander = null;
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    protected String startDateStr, endDateStr;
    private EditText emergencyPhoneNumberEt;
    private Button emergencyInputCancelBt, emergencyInputConfirmBt;
    private PopupWindow inputEmergencyPhoneNumberPopWindow;
    private View inputEmergencyPhoneNumberPopView;
    /**
     * Notification ids registered in configNotification; the activity posts them to this fragment
     * through mOnNotificationListener.
     */
    public final static int NOTIFICATION_RECEIVE_NEW_POPMESSAGE = 0x1000003;
    public final static int NOTIFICATION_INIT_DEVICE = 0x1000001;
    /**
     * True only between an auto login being detected in initProgressTextView and the first locate
     * response, which clears it and restarts polling.
     */
    private Boolean isFirstLogin = false;
    public final static int NOTIFICATION_DEVICE_HAS_LOADED = 0x1000002;
    public final static int NOTIFICATION_HIDE_MAPVIEW = 0x1000005; //隐藏地图
    private boolean pinkflag = false;
    private String date = null;
    private ComposerLayout map_menu;
    private RelativeLayout revolvingMenuContainer = null;
    private LinearLayoutCompat listenNumberContainer;
    private boolean canPlay = false;
    private String voiceUrl;
    private SHX4GConfig config;
    /**
     * Number cache with four slots: 0 to 2 hold SOS numbers one to three and 3 holds the monitor
     * number. loadDeviceDetail fills it from the device configuration, and sending a number
     * overwrites a slot.
     */
    private final String[] array = new String[]{"", "", "", ""};
    /**
     * Device returned by the latest loadDeviceDetail request. setPhoneNO reads its button and
     * listen numbers, and triggers a load first when it is still null.
     */
    private Device device;
    /**
     * Set once configBluetooth finds a local adapter; onDetach unbinds and unregisters only when
     * this is true.
     */
    private boolean isSupportBlueTooth = false;
    private List<String> lstDevices = new ArrayList<String>();
    private List<String> lstPairDev = new ArrayList<String>();
    private BluetoothAdapter mBluetoothAdapter;
    private boolean isDeviceWantToDelete = false;
    /**
     * Selects the Bluetooth path: true for the system settings flow, false for the in-app popup.
     * The receiver uses it to pick its status view and to ignore in-app connection events.
     */
    private boolean isCallSystemBluetooth;
    private DeviceAdapter mDeviceAdapter;
    private View layout_fragment_listitem;
    /**
     * Page index last passed to load; load-more requests reuse it.
     */
    private int index = 1;
    private List<Device_Bind> list = null;//设备列表
    /**
     * Devices searched by isMyS520Watch; a null or empty list means no name matches.
     */
    private List<MobileDeviceAndLocation> myDevice;
    private boolean flag = true;
    /**
     * Tells load's callbacks whether to finish the pull-to-refresh header or the load-more footer.
     */
    private Boolean isLoadMore = false;
    /**
     * Four frames for the animated device marker, passed with icons() and period(24). onLowMemory
     * and onDestroyView recycle and empty the list; device switching, onCreateView and the
     * device-loaded notification refill it when it is empty.
     */
    ArrayList<BitmapDescriptor> markerList = new ArrayList<>();

    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * Latest device location. The polling task fetches it on the timer thread, and drawLocation
     * and getInfoWindow read it on the UI thread. A failed fetch leaves the previous value in
     * place.
     */
    private MobileDeviceAndLocation mMobileDevice;
    /**
     * Makes the first drawLocation reset zoom to 16 before moving the camera.
     */
    private boolean isFirstSetting = true;
    /**
     * Player callbacks that switch the shared status text when playback starts and again when it
     * ends.
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener = mediaPlayer -> {
        mProgressTextView.setText(R.string.tips_play_tape);
        mProgressTextView.startWordAinmation(true);
    };
    private MediaPlayer.OnCompletionListener mOnCompletionListener = mediaPlayer -> {
        mProgressTextView.stopWordAinmation(R.string.tips_play_tape_completed, 0, null, true);
    };
    /**
     * Counts draws in drawLocation. The sixth draw shows the data-updated toast and resets the
     * count to 0, so the toast appears once every six polls.
     */
    private int count = 0;
    private View popView;
    private TextView popSosTv1;
    private TextView popSosTv2;
    private TextView popSosTv3;
    private TextView textView_phone;
    private EditText editText;
    private EditText editText1;
    private EditText editText2;
    private PopupWindow popupWindow;
    private PopupWindow window;
    private TextView textView_name;
    private int selected = -1;

    /**
     * Popup listing the connected, paired and found Bluetooth devices for the in-app flow. Paired
     * and found devices are kept in LinkedHashMaps keyed by MAC address, so a repeated address
     * replaces its entry and rows keep insertion order. The add, cancel and set methods only
     * change these maps and the connected label; nothing reaches the screen until
     * notifyDataSetChanged rebuilds the rows. Set the click listeners before that rebuild, because
     * each row copies the listener current at build time.
     */
    private class BluetoothPopupWindow extends PopupWindow implements SlideView.OnSlideListener {

        /**
         * Used both as request codes for startActivityForResult and as keys into ActionData, so
         * onActivityResult can fetch the device that was tapped.
         */
        public static final int DEVICE_START_CONNECTING = 204;
        public static final int DEVICE_START_PAIRING = 255;

        private View contentView;

        private BluetoothDeviceListAdapter pairedDeviceAdapter;

        private BluetoothDeviceListAdapter foundDeviceAdapter;

        private LinkedHashMap<String, BluetoothDevice> pairedDevices = new LinkedHashMap<>();

        private LinkedHashMap<String, BluetoothDevice> foundDevices = new LinkedHashMap<>();

        private View.OnClickListener mPariedDeviceOnDeleteListener;

        private TextView tv_connected_device;
        private LinearLayout ll_has_paired_device;
        private LinearLayout ll_has_found_device;

        private ProgressTextView tv_bluetooth_state;

        private LinearLayout ll_connected_device;

        private LayoutInflater mLayoutInflater;

        private SlideScrollView bluetooth_slidescrollView;

        /**
         * Paired row under the finger at ACTION_DOWN. Later events of the same gesture go to this
         * row even when the finger moves off it; null means the touch began outside any row.
         */
        private SlideView mFocusedItemView = null;

        /**
         * Keeps only one paired row open: when another row slides, the remembered one is shrunk.
         */
        private SlideView mLastSlideViewWithStatusOn;

        /**
         * Device waiting for the discoverable-request result, stored under the request code that
         * comes back in onActivityResult.
         */
        public SparseArray<BluetoothDevice> ActionData = new SparseArray<>();

        private TextView btn_scan;

        private View.OnClickListener mConnectedDevicOnClickListener;

        private View.OnClickListener mPariedDeviceOnClickListener;

        private View.OnClickListener mFoundDevicOnClickListener;

        /**
         * Inflates the popup layout, sizes the window and wires touch forwarding. The row
         * listeners are supplied later through the setters.
         */
        public BluetoothPopupWindow(Context context, int width, int height) {
            super();
            mLayoutInflater = LayoutInflater.from(context);

            contentView = mLayoutInflater.inflate(R.layout.popupwindow_bluetooth, null);

            setContentView(contentView);

            setWidth(width);
            setHeight(height);

            pairedDeviceAdapter = new BluetoothDeviceListAdapter(context);
            foundDeviceAdapter = new BluetoothDeviceListAdapter(context);

            tv_connected_device = (TextView) contentView.findViewById(R.id.tv_connected_device);
            ll_has_paired_device = (LinearLayout) contentView.findViewById(R.id.ll_has_paired_device);
            ll_has_found_device = (LinearLayout) contentView.findViewById(R.id.ll_has_found_device);
            tv_bluetooth_state = (ProgressTextView) contentView.findViewById(R.id.tv_bluetooth_state);
            ll_connected_device = (LinearLayout) contentView.findViewById(R.id.ll_connected_device);
            bluetooth_slidescrollView = (SlideScrollView) contentView.findViewById(R.id.bluetooth_slidescrollView);

            // The scroll view hands each touch event here, so a horizontal slide on a paired row
            // can open the delete holder behind it.
            bluetooth_slidescrollView.setOnChildViewTouchListener(event -> {
                logger.d("onChildViewTouchEvent", event);
                //执行触摸事件的分发
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // pointToView takes screen coordinates, so getRawX and getRawY are used rather
                    // than view-relative ones.
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    mFocusedItemView =
                            (SlideView) bluetooth_slidescrollView.pointToView(x, y, ll_has_paired_device, 1);
                }
                if (mFocusedItemView != null) {
                    mFocusedItemView.onRequireTouchEvent(event);
                }
            });

            btn_scan = (TextView) contentView.findViewById(R.id.btn_scan);

            // Asks the containers above the paired list not to intercept touches, so slides reach
            // the rows.
            ll_has_paired_device.getParent().requestDisallowInterceptTouchEvent(true);
        }

        public ProgressTextView getStateView() {
            return tv_bluetooth_state;
        }

        public void clearAllDevice() {
            pairedDevices.clear();
            foundDevices.clear();
        }

        /**
         * Marks the device as connected. It shows the name, stores the device as the label's tag
         * for cancelConnectedDevice, removes it from both lists so it is not shown twice, and
         * lights the Bluetooth button. The caller then rebuilds with notifyDataSetChanged.
         */
        public void setConnectDevice(BluetoothDevice device) {
            tv_connected_device.setText(device.getName());
            tv_connected_device.setVisibility(View.VISIBLE);
            tv_connected_device.setTag(device);
            pairedDevices.remove(device.getAddress());
            foundDevices.remove(device.getAddress());

            imageButton_bluetooth.setBackgroundResource(R.drawable.bluetee_btn_1);
            tv_connected_device.setOnClickListener(mConnectedDevicOnClickListener);
        }

        public void setPariedDeviceOnDeleteListener(View.OnClickListener mPariedDeviceOnDeleteListener) {
            this.mPariedDeviceOnDeleteListener = mPariedDeviceOnDeleteListener;
        }

        public void setConnectedDevicOnClickListener(View.OnClickListener mConnectedDevicOnClickListener) {

            this.mConnectedDevicOnClickListener = mConnectedDevicOnClickListener;
        }

        public void setPariedDeviceOnClickListener(View.OnClickListener mPariedDeviceOnClickListener) {

            this.mPariedDeviceOnClickListener = mPariedDeviceOnClickListener;
        }

        public void setFoundDevicOnClickListener(View.OnClickListener mFoundDevicOnClickListener) {

            this.mFoundDevicOnClickListener = mFoundDevicOnClickListener;
        }

        /**
         * The Bluetooth button always returns to its off icon. The label is cleared and the device
         * moved back to the paired list only when its address matches the device shown as
         * connected.
         */
        public void cancelConnectedDevice(BluetoothDevice device) {
            BluetoothDevice tagDevice = (BluetoothDevice) tv_connected_device.getTag();

            imageButton_bluetooth.setBackgroundResource(R.drawable.bluetee_btn_0);

            if (tagDevice != null) {
                if (device.getAddress().equals(tagDevice.getAddress())) {
                    tv_connected_device.setText("");
                    tv_connected_device.setVisibility(View.GONE);
                    addPairedDevice(tagDevice);
                }
            }
        }

        /**
         * Moves a device from the paired list to the found list under the same address.
         */
        public void cancelPairedDevice(BluetoothDevice device) {
            pairedDevices.remove(device.getAddress());

            foundDevices.put(device.getAddress(), device);
        }

        public void clearFoundDevice(BluetoothDevice device) {
            foundDevices.remove(device);
        }

        public void addPairedDevices(Set<BluetoothDevice> devices) {
            if (devices != null) {
                for (BluetoothDevice device : devices) {
                    addPairedDevice(device);
                }
            }
        }

        public void addFoundDevices(Set<BluetoothDevice> devices) {
            if (devices != null) {
                for (BluetoothDevice device : devices) {
                    addFoundDevice(device);
                }
            }
        }

        public void setOnClickScanButtonListener(View.OnClickListener onClickListener) {
            btn_scan.setOnClickListener(onClickListener);
        }

        /**
         * Membership is tested by address, so two BluetoothDevice objects for the same hardware
         * count as one.
         */
        public boolean deviceHasFound(BluetoothDevice device) {
            return foundDevices.containsKey(device.getAddress());
        }

        public boolean deviceHasPaired(BluetoothDevice device) {
            return pairedDevices.containsKey(device.getAddress());
        }

        /**
         * Ignores devices that are already paired. A known address is replaced only when its name
         * changed, otherwise the call returns with no change; a new address is appended to the end
         * of the found list.
         */
        public void addFoundDevice(BluetoothDevice device) {
            String address = device.getAddress();

            BluetoothDevice existingDevice = null;

            if (!deviceHasPaired(device)) {
                if(deviceHasFound(device)) {
                    existingDevice = foundDevices.get(address);
                    if (!existingDevice.getName().equals(device.getName())) {
                        foundDevices.put(address, device);
                        return;
                    }else{
                        return;
                    }
                }else {
                    foundDevices.put(address, device);
                }

            }
        }

        /**
         * Removes the address from the found list first, so a device never appears in both lists.
         * It then inserts the device, or replaces it when its name changed.
         */
        public void addPairedDevice(BluetoothDevice device) {
            String address = device.getAddress();

            BluetoothDevice existingDevice = null;

            if(deviceHasFound(device)) {
                foundDevices.remove(address);
            }

            if (deviceHasPaired(device)) {
                existingDevice = pairedDevices.get(address);
                if (!existingDevice.getName().equals(device.getName())) {
                    pairedDevices.put(address, device);
                }
            } else {
                pairedDevices.put(address, device);
            }
        }

        /**
         * Rebuilds both lists from the maps. Each paired device becomes a SlideView with the
         * device row as content and a delete holder behind it; each found device becomes a plain
         * row. Every row and holder carries its BluetoothDevice as tag, which the click listeners
         * read back.
         */
        public void notifyDataSetChanged() {
            // Old rows are removed before the maps are walked, so devices no longer in a map
            // disappear from the screen.
            ll_has_paired_device.removeAllViewsInLayout();
            for (String key : pairedDevices.keySet()) {
                BluetoothDevice device = pairedDevices.get(key);
                SlideView slideView = new SlideView(context);

                LinearLayout ll_paired_device = (LinearLayout) mLayoutInflater.inflate(R.layout.item_popupwindow_bluetooth_device, null);

                TextView tv_bluetooth_device_name = (TextView) ll_paired_device.findViewById(R.id.bluetooth_device_name);

                tv_bluetooth_device_name.setText(device.getName());

                ll_paired_device.setOnClickListener(mPariedDeviceOnClickListener);
                ll_paired_device.setTag(device);
                ll_paired_device.setBackgroundResource(R.drawable.bluetooth_device_item_selector);

                RelativeLayout holder = (RelativeLayout) slideView.findViewById(R.id.holder);

                holder.setTag(device);

                slideView.setContentView(ll_paired_device);

                slideView.setOnSlideListener(this);

                holder.setOnClickListener(mPariedDeviceOnDeleteListener);

                // Each rebuilt row starts closed, so an open delete holder never survives a
                // rebuild.
                slideView.shrink();

                ll_has_paired_device.addView(slideView);
            }
            ll_has_found_device.removeAllViewsInLayout();
            for (String key : foundDevices.keySet()) {
                BluetoothDevice device = foundDevices.get(key);

                LinearLayout ll_paired_device = (LinearLayout) mLayoutInflater.inflate(R.layout.item_popupwindow_bluetooth_device, null);

                TextView tv_bluetooth_device_name = (TextView) ll_paired_device.findViewById(R.id.bluetooth_device_name);

                tv_bluetooth_device_name.setText(device.getName());

                ll_paired_device.setOnClickListener(mFoundDevicOnClickListener);
                ll_paired_device.setTag(device);
                ll_paired_device.setBackgroundResource(R.drawable.bluetooth_device_item_selector);

                ll_has_found_device.addView(ll_paired_device);
            }

            contentView.invalidate();
        }

        /**
         * When a different row slides, the previously open row is closed. A status of 2 records
         * this row as the one now open.
         */
        @Override
        public void onSlide(View view, int status) {
            if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
                mLastSlideViewWithStatusOn.shrink();
            }

            if (status == 2) {
                mLastSlideViewWithStatusOn = (SlideView) view;
            }
        }
    }

    /**
     * Registered by configBluetooth and unregistered in onDetach.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Handles the system Bluetooth broadcasts and the connection actions sent by
        // BluetoothService. Status text goes to the fragment's ProgressTextView in the
        // system-settings flow and to the popup's state view in the in-app flow.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            ProgressTextView stateTextView = mProgressTextView;
            if (!isCallSystemBluetooth) {
                stateTextView = mBluetoothPopupWindow.getStateView();
            }

            //获得已经搜索到的蓝牙设备
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Found devices are only inspected here: the bonded check and RSSI read lead to a
                // log line when RSSI is negative, and nothing is added to the popup's lists.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                boolean hasPaired = false;

                for (BluetoothDevice mDevice : mBluetoothAdapter.getBondedDevices()) {
                    hasPaired = mDevice.getAddress().equals(device.getAddress());
                }

                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    String name = mBluetoothAdapter.getName();
                    int state = mBluetoothAdapter.getState();

                    intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);

                    short rssi = intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);
                    if (rssi < 0) {
                        logger.d("rssi",rssi);
                    }
                }
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                logger.e(TAG, "-----ACTION_ACL_CONNECTED----");
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                logger.e(TAG, "-----ACTION_ACL_DISCONNECTED----");
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                //状态改变的广播
                logger.i(TAG, "-----ACTION_BOND_STATE_CHANGED----");

                // Bond-state changes are logged by state; the popup's lists are not changed here.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String name = device.getName();//name是对方蓝牙的名字
                String address = device.getAddress();//mac address
                int bondState = device.getBondState();

                switch (bondState) {
                    case BluetoothDevice.BOND_BONDING:
                        logger.d(TAG, "正在配对......");

                        break;
                    case BluetoothDevice.BOND_BONDED:
                        logger.d(TAG, "完成配对");
                    case BluetoothDevice.BOND_NONE:
                        logger.d(TAG, "取消配对：" + device.getAddress());
                        Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();

                        break;
                    default:
                        break;
                }
            }

            // The discovery-finished text appears only in the in-app flow; the discovery-started
            // animation runs in both flows.
            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // 扫描结束,因为扫描结束是一瞬间的事,不用初始化相关控件
                if (!isCallSystemBluetooth) {
                    stateTextView.simpleShowText(R.string.scan_finish, false);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                // 表示扫描开始
                stateTextView.setText(R.string.scanning);
                stateTextView.startWordAinmation(true);
            }

            if (BluetoothService.ACTION_BLUETOOTH_CONNECTION_STATE_CHANGE.equals(action)) {

                int state = intent.getIntExtra("state",-1);
                BluetoothDevice device = intent.getParcelableExtra(BluetoothService.EXTRA_DEVICE);

                // A state extra of 3 is handled like ACTION_BLUETOOTH_CONNECTED below. The device
                // is marked connected, the list rebuilt, and the status shows success followed by
                // the connected-to text with the device name.
                if(state == 3) {
                    logger.i(TAG, "has connected: " + device.getName());

                    mBluetoothPopupWindow.setConnectDevice(device);
                    mBluetoothPopupWindow.notifyDataSetChanged();

                    stateTextView.setText(R.string.connection_success);
                    stateTextView.simpleShowText(R.string.connection_success, false);
                    stateTextView.stopWordAinmation(context.getResources().getString(R.string.has_connected_to) + device.getName(), 3000, null, false);

                    ToastUtil.show(context, R.string.connection_success);
                }
            }else if (BluetoothService.ACTION_BLUETOOTH_CONNECTED.equals(action)) {
                // In the system-settings flow the popup is not used, so connection events are
                // ignored.
                if(isCallSystemBluetooth) return;
                BluetoothDevice device = intent.getParcelableExtra(BluetoothService.EXTRA_DEVICE);
                logger.i(TAG, "has connected: " + device.getName());

                mBluetoothPopupWindow.setConnectDevice(device);
                mBluetoothPopupWindow.notifyDataSetChanged();

                stateTextView.setText(R.string.connection_success);
                stateTextView.simpleShowText(R.string.connection_success, false);
                stateTextView.stopWordAinmation(context.getResources().getString(R.string.has_connected_to) + device.getName(), 3000, null, false);

                ToastUtil.show(context, R.string.connection_success);
            } else if (BluetoothService.ACTION_BLUETOOTH_CONNECT_FAIL.equals(action)) {
                if(isCallSystemBluetooth) return;
                BluetoothDevice device = intent.getParcelableExtra(BluetoothService.EXTRA_DEVICE);

                stateTextView.simpleShowText(R.string.disConnected_device, true);

                mBluetoothPopupWindow.cancelConnectedDevice(device);

                logger.i(TAG, "setText disconnect bt name: " + device.getName());

            } else if (BluetoothService.ACTION_BLUETOOTH_DISCONNECT.equals(action)) {
                if(isCallSystemBluetooth) return;
                BluetoothDevice device = intent.getParcelableExtra(BluetoothService.EXTRA_DEVICE);

                stateTextView.simpleShowText(R.string.disConnected_device, false);

                mBluetoothPopupWindow.cancelConnectedDevice(device);
                mBluetoothPopupWindow.notifyDataSetChanged();

                logger.i(TAG, "setText disconnect bt name: " + device.getName());
            }

            // When the adapter turns off, the in-app flow clears both lists; when it turns on, the
            // in-app flow starts discovery again. The system-settings flow only shows the new
            // state.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                logger.i(TAG, "-----ACTION_STATE_CHANGED----");

                if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                    if (!isCallSystemBluetooth) {
                        stateTextView.simpleShowText(R.string.bluetooth_state_off, false);
                        mBluetoothPopupWindow.clearAllDevice();
                        mBluetoothPopupWindow.notifyDataSetChanged();
                    } else {
                        stateTextView.stopWordAinmation(R.string.bluetooth_state_off, 2000, null, true);
                    }
                } else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    if (!isCallSystemBluetooth) {
                        stateTextView.simpleShowText(R.string.bluetooth_state_on, false);
                        mBluetoothAdapter.startDiscovery();
                    } else {
                        stateTextView.stopWordAinmation(R.string.bluetooth_state_on, 2000, null, true);
                    }
                }

            }
        }
    };
    private ImageButton btn_navigation;

    /**
     * Selects map service type 1 for BaseMapFragment.
     */
    public MapFragment() {
        mapServiceType = 1;
    }

    /**
     * A tap on empty map closes the device info window and any open side or composer menu.
     * getInfoWindow disables this listener for 100 ms, so the tap that opened the window does not
     * close it.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (marker != null) {    //如果点击手机地图，则隐藏标记提示框
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            }
        }
        hideMeum();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates hander here as well as in onCreateView, whichever runs first, so the navigation flow
     * always finds it. The nav-bar button toggles the side menu and collapses the composer menu,
     * so only one of them is open.
     */
    @Override
    public void initNavBar(View view) {
        super.initNavBar(view);
        if (hander == null) {
            hander = new MyHandler();
        }
        btn_more = view.findViewById(R.id.button_calendar_sliding_map);
        btn_more.setOnClickListener((view1) -> {
            if (menu_left.getVisibility() == View.VISIBLE) {
                menu_left.setVisibility(View.GONE);
            } else {
                menu_left.setVisibility(View.VISIBLE);
            }
            if (map_menu.isShow()) {
                map_menu.collapse();
            }
        });
    }

    /**
     * 配置蓝牙
     */
    private void configBluetooth() {
        //获取本地蓝牙适配器，即蓝牙设备
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Runs on first Bluetooth use. Without a local adapter nothing is registered and
        // isSupportBlueTooth stays false. In the in-app flow BluetoothService is started, as a
        // foreground service from Android O on, and bound so conn receives its Messenger. The
        // receiver is registered in both flows; from API 33 on it needs an export flag and is
        // registered as not exported.
        if (mBluetoothAdapter != null) isSupportBlueTooth = true;
        if (isSupportBlueTooth) {
            if (!isCallSystemBluetooth) {
                Intent intent = new Intent(context, BluetoothService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
                context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
            }

            IntentFilter filter = new IntentFilter();
            //用BroadcastReceiver来取得搜索结果
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothService.ACTION_BLUETOOTH_CONNECTED);
            filter.addAction(BluetoothService.ACTION_BLUETOOTH_DISCONNECT);
            filter.addAction(BluetoothService.ACTION_BLUETOOTH_CONNECT_FAIL);
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(mReceiver, filter);
            }
        }
    }

    /**
     * Builds the Bluetooth name expected for a serial. Integer.decode accepts decimal, hex with 0x
     * or #, and octal with a leading zero; the value is printed in hex and its last five hex
     * digits are kept. Example: "1193046" is 0x123456 and gives "BT520_23456". A serial with fewer
     * than five hex digits makes substring throw.
     */
    private String deviceFilter(String serialnumberStr) {
        int serialnumber = Integer.decode(serialnumberStr);
        String serialnumberHex = Integer.toHexString(serialnumber);
        return "BT520_" + serialnumberHex.substring(serialnumberHex.length() - 5);
    }

    /**
     * 判断蓝牙名称是否对应我所拥有的S520手表
     */
    private boolean isMyS520Watch(String serialnumberFilter) {
        // Compares the name with the one derived from each owned device's serial and stops at the
        // first match. A null or empty list gives false.
        boolean bool = false;
        if (myDevice != null && myDevice.size() != 0) {
            for (MobileDeviceAndLocation mobileDevice : myDevice) {
                String curSerialnumberFilter = deviceFilter(mobileDevice.getSerialnumber());
                if (serialnumberFilter.equals(curSerialnumberFilter)) {
                    bool = true;
                    break;
                }
            }
        }
        return bool;
    }

    /**
     * 分页加载设备列表
     *
     * @param index
     * @param pageSize
     */
    private void load(int index, int pageSize) {
        // Stores the page index, then posts a JSON body with the escaped login name and all
        // supported device type ids, asking for a list of Device_Bind. The list is accepted only
        // when canAllowUserControlDevice picks a current binding from it; the binding and the
        // whole list are then saved to VellezaConfig and shown in the adapter. Any other outcome
        // goes through onError, which finishes the header or footer with FAIL.
        this.index = index;
        mApiExecutor.executeWithRetrofit(Api.R_GetBindDevicesByLoginName_V3, new ApiAction() {
            @Override
            public Call request(String url, Class rType, HttpCallback callBack) {
                callBack.setResultParseSetting(true, Device_Bind.class);
                VellezaUser curUser = VellezaConfig.getCurUser();
                return mNetHelper.invoke(url, false, String.format("{'LoginName':'%s','deviceTypeids':[%s]}", JSONHelper.escapeQuoted(curUser.LoginName), VellezaConfig.SupportDeviceType.getAllSupportDeviceTypeStr()), rType, callBack);
            }

            @Override
            public void onError(Throwable error) {
                if (isLoadMore) {
                    mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                } else {
                    mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }
            }

            @Override
            public void response(ReturnValue ret) {
                if (ret.isSuccess) {
                    List<Device_Bind> dbs = (List<Device_Bind>) ret.result;

                    Device_Bind curDeviceBind = VellezaConfig.canAllowUserControlDevice(context, dbs);

                    if (curDeviceBind != null) {

                        VellezaConfig.put(VellezaConfig.Config.CurDeviceBind, curDeviceBind);
                        VellezaConfig.put(VellezaConfig.Config.DeviceBinds, dbs);

                        if (isLoadMore) {
                            mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }

                        mDeviceAdapter.setList(dbs);
                        mDeviceAdapter.notifyDataSetChanged();
                    } else {
                        onError(null);
                    }
                } else {
                    onError(null);
                }
            }

        });

    }

    /**
     * Rebuilds the composer menu with SOS and listen buttons whenever a current device exists.
     * When the device type is known, the Bluetooth button is hidden and search, navigation and
     * trace replay are shown. The download button appears only when getDDType is at least 84.
     */
    private void onSwitchDevice() {
        Device curDevice = VellezaConfig.getCurDevice();
        VellezaConfig.SupportDeviceType type = null;
        if (curDevice != null) {
            type = curDevice.getSupportDeviceType();
            map_menu.init(new int[]{R.drawable.sos, R.drawable.listen}, R.drawable.nub_bd_1, R.drawable.nub_bd_0, ComposerLayout.CENTERBOTTOM, ScreenUtils.dip2px(context, 120), 400);
        }
        Log.e(TAG, "onSwitchDevice type :" + type);
        if (type != null) {
            if (curDevice.getDDType() >= 84) {
                btn_download.setVisibility(View.VISIBLE);
            }
            textView_recored.setText(R.string.voice_talkback);
            imageButton_bluetooth.setVisibility(View.GONE);
            imageButton_search.setVisibility(View.VISIBLE);
            btn_navigation.setVisibility(View.VISIBLE);
            imageButton_trace_replay.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Reads model from saved state first, then from the "model" argument, defaulting to 1.
     * rootView is inflated once and reused on later calls, which is why onDestroyView detaches it
     * from its old parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (hander == null) {
            hander = new MyHandler();
        }
        initPreviousPage();
        Bundle bundle = this.getArguments();
        if (savedInstanceState != null) {
            model = savedInstanceState.getInt("model", -1);
            if (model == -1) {
                model = bundle.getInt("model", 1);
            }
        } else {
            model = bundle.getInt("model", 1);
        }
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sliding_map1, null);
        }
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        btn_navigation = rootView.findViewById(R.id.btn_navigation);
        // Shows a progress dialog and starts a one-shot phone location. onLocationChanged then
        // sends message 1 to hander, which opens navigation; init also posts message 3 as a 30
        // second timeout.
        btn_navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.showProgressDialog("正在定位手机位置");
                init();
            }
        });
        // These views belong to the activity's navigation bar, so they are looked up in context
        // instead of rootView.
        imageButton_calendar = context.findViewById(R.id.button_calendar_sliding_map);
        imageButton_home = context.findViewById(R.id.button_home_slidingmap);
        ly_text_push = rootView.findViewById(R.id.ly_text_push);
        ly_alarm_sleep = rootView.findViewById(R.id.ly_alarm_sleep);
        ly_alarm_sleep582 = rootView.findViewById(R.id.ly_alarm_sleep582);
        ly_moder_set = rootView.findViewById(R.id.ly_moder_set);
        ly_power_manager = rootView.findViewById(R.id.ly_power_manager);
        ly_power_manager582 = rootView.findViewById(R.id.ly_power_manager582);
        ly_app_set = rootView.findViewById(R.id.ly_app_set);
        ly_app_set582 = rootView.findViewById(R.id.ly_app_set582);
        ly_alarm_sleep.setOnClickListener(mOnClickListener);
        ly_app_set.setOnClickListener(mOnClickListener);
        ly_power_manager.setOnClickListener(mOnClickListener);
        ly_alarm_sleep582.setOnClickListener(mOnClickListener);
        ly_app_set582.setOnClickListener(mOnClickListener);
        ly_power_manager582.setOnClickListener(mOnClickListener);
        ly_moder_set.setOnClickListener(mOnClickListener);
        ly_text_push.setOnClickListener(mOnClickListener);

        // The mode popup and the menu popup are built once here. A background drawable, together
        // with outside-touchable and focusable, lets a tap outside dismiss them.
        layout_popwindow = (LinearLayout) inflater.inflate(R.layout.popwindow_modesetting, null);
        mPopupWindow = new PopupWindow(layout_popwindow);
        mPopupWindow.setWindowLayoutMode(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        //设置弹窗
        menu_popupwindow = (RelativeLayout) inflater.inflate(R.layout.menu_popupwindow, null);
        pop_mode_set = menu_popupwindow.findViewById(R.id.pop_mode_set);
        pop_power_manage = menu_popupwindow.findViewById(R.id.pop_power_manage);
        pop_app_set = menu_popupwindow.findViewById(R.id.pop_app_set);
        pop_app_set.setOnClickListener(mOnClickListener);
        pop_mode_set.setOnClickListener(mOnClickListener);
        pop_power_manage.setOnClickListener(mOnClickListener);
        menu_pop = new PopupWindow(menu_popupwindow);
        menu_pop.setWindowLayoutMode(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        menu_pop.setOutsideTouchable(true);
        menu_pop.setFocusable(true);
        menu_pop.setBackgroundDrawable(new BitmapDrawable());
        radioGroup = layout_popwindow.findViewById(R.id.radiogroup);
        menu_left = rootView.findViewById(R.id.menu_left);
        menu_left582 = rootView.findViewById(R.id.menu_left582);
        layout_function = rootView.findViewById(R.id.layout_function);
        layout_fragment_listitem = context.findViewById(R.id.layout_fragment_listitem);
        layoutInflater = inflater;
        tab = context.findViewById(R.id.tab);
        textView_recored = rootView.findViewById(R.id.textView_recored);
        view_map = rootView.findViewById(R.id.view_map);
        map_menu = (ComposerLayout) rootView.findViewById(R.id.map_menu);
        revolvingMenuContainer = (RelativeLayout) map_menu.getParent();
        imageButton_bluetooth = rootView.findViewById(R.id.imageButton_bluetooth);
        imageButton_search = rootView.findViewById(R.id.imageButton_search);
        btn_download = rootView.findViewById(R.id.btn_download);
        imageButton_trace_replay = rootView.findViewById(R.id.imageButton_trace_replay);
        imageButton_Modesetting = rootView.findViewById(R.id.imageButton_Modesetting);
        imageButton_walk = rootView.findViewById(R.id.imageButton_walk);
        imageButton_location = rootView.findViewById(R.id.imageButton_location);
        img_location = rootView.findViewById(R.id.img_location);
        img_location.setOnClickListener(mOnClickListener);
        im_radar_scan = rootView.findViewById(R.id.im_radar_scan);
        // View tags act as flags: im_radar_scan false means no locate is running, and
        // imageButton_recored false means no recording is running.
        im_radar_scan.setTag(R.id.im_radar_scan, false);
        im_radar_dian = rootView.findViewById(R.id.im_radar_dian);
        im_radar_loc = rootView.findViewById(R.id.im_radar_loc);
        im_radar_bg = rootView.findViewById(R.id.im_radar_bg);
        imageButton_recored = rootView.findViewById(R.id.imageButton_recored);
        imageButton_recored.setTag(R.id.imageButton_recored, false);
        rl_move = rootView.findViewById(R.id.rl_move);
        layout_son = context.findViewById(R.id.layout_son_button);
        textView_name = context.findViewById(R.id.device_name);
        button_son_slidingmap = context.findViewById(R.id.button_son_sliding_map);

        // Configures the composer menu and the type-specific buttons before the mode-specific
        // wiring below uses them.
        onSwitchDevice();

        logger.e(TAG, "oncreateView model=" + model);
        if (model == 1) {
            // The tag records whether the watch's Bluetooth was last switched on. It starts false
            // and callSystemBluetooth flips it.
            imageButton_bluetooth.setTag(R.id.imageButton_bluetooth, false);
            /*触发蓝牙开启按钮事件*/
            imageButton_bluetooth.setOnClickListener(mOnClickListener);
            imageButton_search.setOnClickListener(mOnClickListener);
            imageButton_trace_replay.setOnClickListener(mOnClickListener);
            imageButton_Modesetting.setOnClickListener(mOnClickListener);
            imageButton_walk.setOnClickListener(mOnClickListener);
            imageButton_location.setOnClickListener(mOnClickListener);
            imageButton_recored.setOnClickListener(mOnClickListener);
            imageButton_calendar.setOnClickListener(mOnClickListener);
            if (VellezaConfig.getCurDevice() != null) {
                textView_name.setText(VellezaConfig.getCurDevice().DeviceName);
            }
            layout = context.findViewById(R.id.map_tab);
            ViewHelper.setRotationX(button_son_slidingmap, 0.5f);
            ViewHelper.setRotationY(button_son_slidingmap, 0.5f);
            // Device switcher: the list popup is built on the first tap and only toggled
            // afterwards. The arrow rotates from 0 to 180 degrees when the list opens and back
            // when it is dismissed.
            layout_son.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideMeum();

                    ObjectAnimator.ofFloat(button_son_slidingmap, "Rotation", 0, 180)
                            .setDuration(800).start();

                    if (popwindow_son == null) {
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View contentView = inflater.inflate(R.layout.popwindow_device, null);
                        listView = contentView.findViewById(R.id.listView_device);
                        listView.setFocusable(true);
                        listView.setFocusableInTouchMode(true);
                        // Full width and a quarter of the screen height, dropped below the map
                        // tab.
                        popwindow_son = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, context.getScreenPxHeight() / 4);
                        popwindow_son.setAnimationStyle(R.style.popwin_anim_style);
                        popwindow_son.setBackgroundDrawable(new BitmapDrawable());
                        mPullToRefreshLayout = contentView.findViewById(R.id.refresh_view);
                        popwindow_son.setFocusable(true);
                        // Pull-down always reloads page 1, while pull-up reuses the stored page
                        // index. isLoadMore tells load which indicator to finish.
                        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                                isLoadMore = false;
                                load(1, 10);
                            }

                            @Override
                            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                                isLoadMore = true;
                                load(index, 10);
                            }
                        });

                        // The adapter is created once from the cached binding list and kept for
                        // later popups.
                        if (mDeviceAdapter == null) {
                            list = VellezaConfig.getList(VellezaConfig.Config.DeviceBinds, Device_Bind.class);
                            mDeviceAdapter = new DeviceAdapter(list, context);
                        }

                        listView.setAdapter(mDeviceAdapter);

                        // Footer row for adding a watch. It follows the adapter's items, so its
                        // position equals getCount, which the click handler uses to detect it.
                        TextView footerView = new TextView(context);

                        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(context, 40)));
                        footerView.setGravity(Gravity.CENTER);
                        footerView.setTextColor(Color.BLACK);
                        footerView.setTextSize(16.0f);
                        footerView.setText(R.string.add_watch);

                        listView.addFooterView(footerView);

                        popwindow_son.showAsDropDown(layout, 0, 0);
                        popwindow_son.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                ObjectAnimator.ofFloat(button_son_slidingmap, "Rotation", 180, 0).setDuration(800).start();
                            }
                        });
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
                                // A position equal to the item count is the footer: open the bind
                                // screen and close the list.
                                if (arg2 == mDeviceAdapter.getCount()) {
                                    Intent intent = new Intent(context, ScanningBindDeviceActivity1.class);
                                    context.startNewActivityPageToggle(intent);
                                    popwindow_son.dismiss();
                                    return;
                                }
                                //获取选中的列表项
                                Device_Bind device_bind = (Device_Bind) mDeviceAdapter.getItem(arg2);
                                // Switches the current device, removes the old marker and restarts
                                // polling with lastLatLng cleared. The first poll runs at once, so
                                // it draws the new device. The marker frames are reloaded first in
                                // case onLowMemory emptied them.
                                VellezaConfig.switchDevice(context, device_bind);
                                onSwitchDevice();
                                if (marker != null) {
                                    marker.hideInfoWindow();
                                    marker.remove();
                                }
                                marker = null;

                                if (markerList.size() == 0 && model == 1) {
                                    markerList.add(BitmapDescriptorFactory
                                            .fromResource(R.drawable.mark_red_1));
                                    markerList.add(BitmapDescriptorFactory
                                            .fromResource(R.drawable.mark_red_2));
                                    markerList.add(BitmapDescriptorFactory
                                            .fromResource(R.drawable.mark_red_3));
                                    markerList.add(BitmapDescriptorFactory
                                            .fromResource(R.drawable.mark_red_4));
                                }

                                ((MainActivity) context).addSlideFragment();
                                textView_name.setText(device_bind.Dev.DeviceName);
                                mDeviceAdapter.notifyDataSetChanged();
                                lastLatLng = null;
                                stopTimer();
                                StartTime();

                            }

                        });
                    } else {
                        if (popwindow_son.isShowing()) {
                            popwindow_son.dismiss();
                        } else {
                            popwindow_son.showAsDropDown(layout, 0, 0);
                        }
                    }

                }
            });
            map_menu.setTag(false);
            map_menu.setButtonsOnClickListener(mOnClickListener);
            map_menu.setCallback(MapFragment.this);
            // Runs once after layout, when sizes are known; the tag is false on the first pass and
            // set to true afterwards. Besides creating the status text view, it aligns rl_move
            // with the composer control button and sizes the grid items of the side menus.
            map_menu.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (!((boolean) map_menu.getTag())) {
                        logger.w("onCreateView()", "重新校正布局!");
                        //首次初始化进行位置对齐校正
                        initProgressTextView();
                        // Shifts rl_move's top margin by the vertical distance between the two
                        // centres on screen. Example: rl_move centred at y 900 and the button at y
                        // 960 give topMargin += 60, which moves rl_move down onto the button's
                        // centre line.
                        RelativeLayout mapButton = map_menu.getControlButton();
                        FrameLayout.LayoutParams mapLayout = (FrameLayout.LayoutParams) rl_move.getLayoutParams();
                        {
                            int[] rlLocation = new int[2];
                            rl_move.getLocationOnScreen(rlLocation);
                            int RlCentralX = rlLocation[0], RlCentralY, MGCentralX, MGCentralY;
                            {
                                RlCentralX = RlCentralX + rl_move.getMeasuredWidth() / 2;
                                RlCentralY = rlLocation[1] + rl_move.getMeasuredHeight() / 2;
                                mapButton.getLocationOnScreen(rlLocation);
                                MGCentralX = rlLocation[0] + mapButton.getMeasuredWidth() / 2;
                                MGCentralY = rlLocation[1] + mapButton.getMeasuredHeight() / 2;
                            }
                            mapLayout.topMargin += MGCentralY - RlCentralY;
                            //校正中心点
                            rl_move.setLayoutParams(mapLayout);
                        }
                        map_menu.setTag(true);
                        {
                            // The side menu may use 300/750 of the root width and 824/1334 of the
                            // height minus 5 dp. Items are 56 dp unless five rows or three columns
                            // overflow; then they are min(maxH/5, maxW/3) - 4. Example at 720 x
                            // 1280 px, density 2: maxW is 288, maxH is 784, cw is 112. Since 3 x
                            // 112 = 336 > 288, itemSize = min(156, 96) - 4 = 92.
                            int maxW = rootView.getMeasuredWidth() * 300 / 750;
                            int maxH = (rootView.getMeasuredHeight() - ScreenUtils.dip2px(context, 5)) * 824 / 1334;

                            int cw;

                            cw = ScreenUtils.dip2px(context, 56);

                            int itemSize = cw;
                            if (cw * 5 > maxH || cw * 3 > maxW) {
                                itemSize = Math.min(maxH / 5, maxW / 3) - 4;
                            }
                            ly_moder_set.getChildAt(0).getLayoutParams().width = itemSize;
                            ly_moder_set.getChildAt(0).getLayoutParams().height = itemSize;
                            ly_alarm_sleep.getChildAt(0).getLayoutParams().width = itemSize;
                            ly_alarm_sleep.getChildAt(0).getLayoutParams().height = itemSize;
                            ly_power_manager.getChildAt(0).getLayoutParams().width = itemSize;
                            ly_power_manager.getChildAt(0).getLayoutParams().height = itemSize;
                            ly_app_set.getChildAt(0).getLayoutParams().width = itemSize;
                            ly_app_set.getChildAt(0).getLayoutParams().height = itemSize;
                            ly_text_push.getChildAt(0).getLayoutParams().width = itemSize;
                            ly_text_push.getChildAt(0).getLayoutParams().height = itemSize;


                            // The second menu layout has two columns, so cw shrinks only when two
                            // items exceed maxW. In the example above 2 x 112 = 224 fits, and cw
                            // stays 112.
                            if (cw * 2 > maxW) {
                                cw = maxW / 2 - 4;
                            }
                            ly_app_set582.getChildAt(0).getLayoutParams().width = cw;
                            ly_app_set582.getChildAt(0).getLayoutParams().height = cw;
                            ly_power_manager582.getChildAt(0).getLayoutParams().width = cw;
                            ly_power_manager582.getChildAt(0).getLayoutParams().height = cw;
                            ly_alarm_sleep582.getChildAt(0).getLayoutParams().width = cw;
                            ly_alarm_sleep582.getChildAt(0).getLayoutParams().height = cw;

                        }
                        // Removed after the first pass so the alignment is not applied again;
                        // returning true lets the frame draw.
                        ViewTreeObserver obs = map_menu.getViewTreeObserver();
                        if (obs.isAlive()) {
                            obs.removeOnPreDrawListener(this);
                        }
                    }
                    return true;
                }
            });
            // Radar animation for the locate button. mAnimationDrawable is the recording button's
            // frame animation, driven by record.
            mLocationAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_loc);
            mAnimationDrawable = (AnimationDrawable) imageButton_recored.getBackground();

            mLocationAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation paramAnimation) {
                    // While the radar turns, the dot fades in over 3 seconds and repeats without
                    // end, and the status text shows that the request is being transferred.
                    AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
                    localAlphaAnimation.setDuration(3000L);
                    localAlphaAnimation.setRepeatCount(-1);
                    im_radar_dian.startAnimation(localAlphaAnimation);
                    mProgressTextView.simpleShowText("", false);
                    mProgressTextView.setText(R.string.tips_transfering);
                    mProgressTextView.startWordAinmation(true);
                }

                // Runs when the animation ends or is cancelled through
                // mLocationAnimation.cancel(). It restores the plain location icon and clears the
                // in-progress tag, so the next tap starts a new locate.
                public void onAnimationEnd(Animation paramAnimation) {
                    im_radar_bg.setVisibility(View.GONE);
                    im_radar_scan.clearAnimation();
                    im_radar_scan.setVisibility(View.GONE);
                    im_radar_dian.setVisibility(View.GONE);
                    im_radar_loc.setVisibility(View.VISIBLE);
                    im_radar_dian.clearAnimation();
                    im_radar_scan.setTag(R.id.im_radar_scan, false);

                }

                public void onAnimationRepeat(Animation paramAnimation) {
                }
            });

        }
        // Mode 3 hides the composer menu and the action buttons; StartTime also returns early in
        // this mode.
        if (model == 3) {
            map_menu.setVisibility(View.GONE);
            rl_move.setVisibility(View.GONE);
            imageButton_bluetooth.setVisibility(View.GONE);
            imageButton_search.setVisibility(View.GONE);
            imageButton_trace_replay.setVisibility(View.GONE);
            imageButton_walk.setVisibility(View.GONE);
        }
        manager = getFragmentManager();
        logger.e(TAG, "oncreateView1 " + mGaodeMapView);
        // The map view is created once per fragment instance and survives view recreation. Its tag
        // stays false until initDeviceInMap has placed the device marker.
        if (mGaodeMapView == null) {
            mGaodeMapView = new MapView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            view_map.addView(mGaodeMapView, params);
            mGaodeMapView.setTag(R.id.layout_sliding_map, false);


            logger.e(TAG, "oncreateView2 " + markerList.size() + ";" + model);
            if (markerList.size() == 0 && model == 1) {
                markerList.add(BitmapDescriptorFactory
                        .fromResource(R.drawable.mark_red_1));
                markerList.add(BitmapDescriptorFactory
                        .fromResource(R.drawable.mark_red_2));
                markerList.add(BitmapDescriptorFactory
                        .fromResource(R.drawable.mark_red_3));
                markerList.add(BitmapDescriptorFactory
                        .fromResource(R.drawable.mark_red_4));
            }

        }
        onGaoDeMapViewCreate(savedInstanceState);

        // Device details need a logged-in user; without one a toast is shown. Any exception here
        // is only logged, so the view is still returned.
        try {
            if (VellezaConfig.getCurUser() != null) {

                loadDeviceDetail();

            } else {
                Toast.makeText(context, R.string.tips_no_device, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            logger.e("onCreate()", ex);
        }

        pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Dim-screen wake lock held while the fragment is resumed: acquired in onResume and
        // released in onPause, one release for each acquire.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");

        return rootView;
    }

    /**
     * 隐藏菜单
     */
    private void hideMeum() {
        // Closes both side menus and the composer menu; used before other popups open and on map
        // taps.
        if (menu_left.isShown() || menu_left582.isShown()) {
            menu_left582.setVisibility(View.GONE);
            menu_left.setVisibility(View.GONE);
        }
        if (map_menu.isShow()) {
            map_menu.collapse();
        }
    }

    /**
     * Recycles the marker frame bitmaps and empties the list. Later code refills it only at the
     * places that check for an empty list.
     */
    @Override
    public void onLowMemory() {
        logger.w("onLowMemory()", "释放资源");
        for (int i = 0; i < markerList.size(); i++) {
            markerList.get(i).recycle();
        }
        markerList.clear();
        super.onLowMemory();
    }

    /**
     * Registers the notification handlers, then asks the activity to initialise a device when none
     * is current yet.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        logger.e(TAG, "onActivityCreated");
        configNotification();
        if (VellezaConfig.getCurDevice() == null) {
            mOnNotificationListener.notifyToActivity(NOTIFICATION_INIT_DEVICE, null);
        }
    }

    /**
     * Back handling. Mode 1 stops the status animation, resets the search icon and dismisses the
     * Bluetooth and device popups. Other modes need a current device, otherwise false is returned;
     * in mode 3 the trace window is dismissed and polling stopped.
     */
    @Override
    protected boolean onScrollToMenu() {
        if (model == 1) {
            if (mProgressTextView != null && mProgressTextView.isVisible()) {
                mProgressTextView.stopWordAinmation(null, 0, null, true);
                imageButton_search.setBackgroundResource(R.drawable.find_btn_0);

            }
            if (mBluetoothPopupWindow != null && mBluetoothPopupWindow.isShowing()) {
                mBluetoothPopupWindow.dismiss();
            }
            if (popwindow_son != null && popwindow_son.isShowing()) {
                popwindow_son.dismiss();
            }
        } else {
            if (VellezaConfig.getCurDevice() != null) {
                if (model == 3) {
                    if (window != null && window.isShowing()) {
                        window.dismiss();
                    }
                    stopTrace();
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Sends a single position request for the current serial. It counts as success only when the
     * base check passes and the reply is exactly "0".
     */
    private void positionByPower_SavingMode() {
        mApiExecutor.executeOnNewThread(Api.SHX520SigleAddressQuery, new ApiAction<String>() {

            @Override
            public String request(int failureCount) {
                Map<String, Object> parms = new HashMap<>();
                parms.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                return mNetHelper.invoke(failureCount, parms, String.class, context);
            }

            @Override
            public boolean isSuccessed(String result) {
                return super.isSuccessed(result) && "0".equals(result);
            }

            @Override
            public void response(ReturnValue ret) {
                String result = (String) ret.result;
                if (ret.isSuccess) {
                    ToastUtil.show(context, R.string.tips_position_success);
                } else {
                    ToastUtil.show(context, R.string.tips_position_fail);
                }
            }

        }, null);
    }

    /**
     * Registers one callback per notification id with the activity's listener. A callback returns
     * true once the notification is handled, or ignored because the fragment is hidden, and false
     * when the data it needs is missing.
     */
    private void configNotification() {
        mOnNotificationListener.configNotification(181335381, this, new BaseFragment.ActionCallBack() {
            @Override
            public boolean call() {
                if (model == 1 && VellezaConfig.S520WORK_MODE != 1) {
                    int workMode = VellezaConfig.S520WORK_MODE;
                }
                return true;
            }
        });
        // When a device has loaded, refreshes the buttons and the name. If the map tag shows no
        // marker yet, it refills the frames and places the marker. It returns false when there is
        // still no current device.
        mOnNotificationListener.configNotification(NOTIFICATION_DEVICE_HAS_LOADED, this, new BaseFragment.ActionCallBack() {
            @Override
            public boolean call() {
                if (isHidden()) return true;
                onSwitchDevice();
                if (VellezaConfig.getCurDevice() != null) {
                    textView_name.setText(VellezaConfig.getCurDevice().getDeviceName());
                    logger.d("ActionCallBack", "设备加载成功!");

                    boolean isLoad = (boolean) mGaodeMapView.getTag(R.id.layout_sliding_map);
                    if (!isLoad) {
                        if (markerList.size() == 0) {
                            markerList.add(BitmapDescriptorFactory
                                    .fromResource(R.drawable.mark_red_1));
                            markerList.add(BitmapDescriptorFactory
                                    .fromResource(R.drawable.mark_red_2));
                            markerList.add(BitmapDescriptorFactory
                                    .fromResource(R.drawable.mark_red_3));
                            markerList.add(BitmapDescriptorFactory
                                    .fromResource(R.drawable.mark_red_4));
                        }
                        initDeviceInMap();

                    }
                    return true;
                }
                return false;
            }
        });
        // Hides the map view unless the fragment itself is hidden.
        mOnNotificationListener.configNotification(NOTIFICATION_HIDE_MAPVIEW, this, new BaseFragment.ActionCallBack() {
            @Override
            public boolean call() {
                if (isHidden()) return true;
                mGaodeMapView.setVisibility(View.INVISIBLE);
                return true;
            }
        });
        // Handles a pushed message stored under "realTimeUpdatePopMessage". Only mode 1 reacts,
        // and the message's desc string selects the case.
        mOnNotificationListener.configNotification(NOTIFICATION_RECEIVE_NEW_POPMESSAGE, this, new BaseFragment.ActionCallBack() {
            @Override
            public boolean call() {
                if (isHidden()) return true;
                MG_UserMsgM m = (MG_UserMsgM) getParms().get("realTimeUpdatePopMessage");
                if (m != null) {
                    if (model == 1) {
                        // A Bluetooth-disconnect message ends the status animation with the
                        // lost-alarm text.
                        if ("[SHX520_0088_Bluetooth_disconnect]".equals(m.getDesc())) {
                            mProgressTextView.stopWordAinmation(R.string.bluetooth_lost_alarm, 0, null, true);
                        }

                        if ("[SHX520_004_Location]".equals(m.getDesc())) {
                            logger.d(TAG, "宝贝定位成功!");
                        } else if ("[SHX520_434B_Voice]".equals(m.getDesc())) {
                            logger.d(TAG, "设备录音成功!");
                            // A voice file is fetched only while a recording started by record is
                            // still marked as running.
                            if ((Boolean) imageButton_recored.getTag(R.id.imageButton_recored)) {
                                mProgressTextView.stopWordAinmation(R.string.tips_transmission_completed, 0, null, false);
                                // The download URL and the local ".awr" path are both built from
                                // the message context. The download runs only when the canonical
                                // path stays inside RECORED_DIR; a context that resolves outside
                                // it leaves the result null.
                                String downPath = VellezaConfig.getVariableDOMAIN() + VellezaConfig.RECORED_URL_BEFORE + m.getContext();
                                voiceUrl = VellezaConfig.RECORED_DIR + m.getContext() + ".awr";
                                final boolean inRecordDir = isInDirectory(String.valueOf(VellezaConfig.RECORED_DIR), voiceUrl);

                                // Downloads on a new thread, then returns to the UI thread for the
                                // views and the player.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final File downloaded = inRecordDir ? downLoad(downPath, voiceUrl) : null;
                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                        File file = downloaded;
                                        if (file == null) {
                                            //录音下载失败
                                            canPlay = false;
                                            // On failure a partial file is deleted, the frame
                                            // animation reset, the pending 300 second timeout
                                            // (messages tagged with imageButton_recored) removed
                                            // and the recording flag cleared.
                                            File file1 = new File(voiceUrl);
                                            if (inRecordDir && file1.exists()) {
                                                file1.delete();
                                            }
                                            mProgressTextView.stopWordAinmation(R.string.tips_transmission_interrupted, 1000, null, false);
                                            mProgressTextView.stopWordAinmation(R.string.tips_can_not_play_tape, 0, null, true);
                                            mAnimationDrawable.stop();
                                            mAnimationDrawable.selectDrawable(0);
                                            mHandler.removeCallbacksAndMessages(imageButton_recored);
                                            imageButton_recored.setTag(R.id.imageButton_recored, false);
                                        } else {
                                            //录音下载完成
                                            canPlay = true;
                                            // On success the timeout is removed and any current
                                            // playback stopped before playing. stopPlaying also
                                            // sets canPlay to true, which startPlaying checks and
                                            // consumes.
                                            voiceUrl = file.getAbsolutePath();
                                            mHandler.removeCallbacksAndMessages(imageButton_recored);
                                            mProgressTextView.stopWordAinmation(R.string.tips_transmission_completed, 1000, null, false);
                                            mProgressTextView.stopWordAinmation(R.string.tips_recored_success, 1000, null, false);
                                            mAnimationDrawable.stop();
                                            mAnimationDrawable.selectDrawable(0);
                                            imageButton_recored.setTag(R.id.imageButton_recored, false);
                                            stopPlaying();
                                            startPlaying(voiceUrl);
                                        }
                                            }
                                        });
                                    }
                                }).start();
                            }
                        } else if ("[SHX520_434D_Picture]".equals(m.getDesc())) {
                            // Pictures are handed to DownLoadFileUtil under the message context
                            // plus ".png".
                            String downPath = VellezaConfig.getVariableDOMAIN() + VellezaConfig.RECORED_URL_BEFORE + m.getContext();
                            String name = m.getContext() + ".png";
                            downLoadFileUtil = new DownLoadFileUtil(context);
                            downLoadFileUtil.DownLoad_file(downPath, name);
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Resolves both paths canonically, so "..", "." and symbolic links are resolved first, then
     * requires the target to start with the directory plus a separator. With that rule "/rec" does
     * not match "/records/a.awr". An IOException while resolving gives false.
     */
    private static boolean isInDirectory(String dirPath, String filePath) {
        try {
            String dir = new File(dirPath).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            return target.startsWith(dir.endsWith(File.separator) ? dir : dir + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Sets the button backgrounds to show which action is selected; the search case only resets
     * the walk button.
     */
    private void selectedButton(ImageButton imageButton) {
        switch (imageButton.getId()) {
            case R.id.imageButton_tem:
                imageButton_bluetooth.setBackgroundResource(R.drawable.bluetee_btn_0);
                imageButton_search.setBackgroundResource(R.drawable.find_btn_0);
                imageButton_walk.setBackgroundResource(R.drawable.walk_btn_0);
                break;
            case R.id.imageButton_bluetooth:
                imageButton_bluetooth.setBackgroundResource(R.drawable.bluetee_btn_1);
                imageButton_search.setBackgroundResource(R.drawable.find_btn_0);
                imageButton_walk.setBackgroundResource(R.drawable.walk_btn_0);
                break;
            case R.id.imageButton_search:
                imageButton_walk.setBackgroundResource(R.drawable.walk_btn_0);
                break;
            case R.id.imageButton_walk:
                imageButton_search.setBackgroundResource(R.drawable.find_btn_0);
                imageButton_walk.setBackgroundResource(R.drawable.walk_btn_1);
                break;
        }
    }

    /**
     * 模式设定弹窗
     */
    private void modeSettingPop() {
        // Toggles the mode popup. On opening, the radio button for the current model is checked
        // before the listener is attached, so the preselection does not send a request. Choosing a
        // mode sends it to the server, and a successful reply reloads the device detail.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            mPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            if (model == 1 || model == -1) {
                radioGroup.check(R.id.mode_defaut);
            } else if (model == 2) {
                radioGroup.check(R.id.mode_trajectory);
            }
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // This local model shadows the field. The value is only sent to the server;
                    // the fragment's own model is unchanged.
                    int model = 1;
                    switch (checkedId) {

                        case R.id.mode_trajectory:
                            model = 2;
                            break;
                        case R.id.mode_defaut:
                            model = 1;
                            break;
                        default:
                            break;
                    }
                    Map<String, Object> parms = new HashMap<>();
                    parms.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                    parms.put("Mode", model);
                    mApiExecutor.executeOnNewThread(Api.SHX4G_profile, new ApiAction<String>() {

                        @Override
                        public String request(int failureCount) {

                            return mNetHelper.invoke(failureCount, parms, String.class, context);
                        }

                        @Override
                        public void response(ReturnValue ret) {
                            if (ret.isSuccess) {
                                ToastUtil.show(context, ret.result.toString());
                                loadDeviceDetail();
                            }
                        }

                    }, parms);
                    mPopupWindow.dismiss();
                }
            });
        }
    }

    /**
     * 处理电话管理窗口的操作
     */
    private void powerManagerDialog() {
        // Dialog whose power-off button sends the power-off request only while the device is
        // online; cancel just closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.telemanagement)
                .setMessage(context.getResources().getString(R.string.telemanagement_tip))
                .setNegativeButton(context.getResources().getString(R.string.state_off), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (VellezaConfig.isCurDeviceOnLine()) {
                            power_switch(0);
                        } else {
                            ToastUtil.showToastCenter(context, R.string.tips_device_no_online, Toast.LENGTH_LONG);
                        }
                    }
                })
                .setNeutralButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }

    /**
     * Single click handler shared by the buttons, side-menu items, popups and composer buttons.
     * The composer buttons are matched by drawable resource ids.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                // The nav-bar button opens a different menu for each device type. A popup that is
                // already showing is left as it is.
                case R.id.button_calendar_sliding_map:
                    VellezaConfig.SupportDeviceType deviceType = null;
                    Device device = VellezaConfig.getCurDevice();

                    if (device != null) {
                        deviceType = device.getSupportDeviceType();
                    }
                    if (deviceType != null) {
                        switch (deviceType) {

                            // S520Watch gets the small popup with only the mode entry.
                            case S520Watch:
                                if (menu_pop != null && menu_pop.isShowing()) {
                                    return;
                                }
                                pop_mode_set.setVisibility(View.VISIBLE);
                                pop_power_manage.setVisibility(View.GONE);
                                menu_pop.showAsDropDown(imageButton_calendar, 50, 0);
                                break;
                            // These types toggle the side menu through the is_unfold flag instead
                            // of its visibility.
                            case S520WatchWithWiFi:
                            case S520Watch2:
                                if (!is_unfold) {
                                    is_unfold = true;
                                    menu_left.setVisibility(View.VISIBLE);
                                    if (map_menu.isShow()) {
                                        map_menu.collapse();
                                    }
                                } else {
                                    menu_left.setVisibility(View.GONE);
                                    is_unfold = false;
                                }
                                break;
                            case S4GWatch:
                            case S521Watch:
                            case S582Watch:
                                if (menu_left.getVisibility() == View.VISIBLE) {
                                    menu_left.setVisibility(View.GONE);
                                } else {
                                    menu_left.setVisibility(View.VISIBLE);
                                }

                                if (map_menu.isShow()) {
                                    map_menu.collapse();
                                }
                                break;
                            case S206Watch:
                                intent.setClass(context, DeviceActivity.class);
                                context.startNewActivityPageToggle(intent);
                                break;
                        }
                    }
                    break;
                // The 582 variants open the same screens and dialogs as the standard items.
                case R.id.ly_alarm_sleep:
                case R.id.ly_alarm_sleep582:
                    intent.setClass(context, TimingPowerManageActivity.class);
                    // Passes the config loaded by loadDeviceDetail; it is null before the first
                    // load.
                    intent.putExtra("config", config);
                    context.startNewActivityPageToggle(intent);
                    break;
                case R.id.ly_moder_set:
                    modeSettingPop();
                    break;
                case R.id.ly_power_manager:
                case R.id.ly_power_manager582:
                    powerManagerDialog();
                    break;
                case R.id.ly_app_set:
                case R.id.ly_app_set582:
                    intent.setClass(context, DeviceActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ly_text_push:
                    emergencyMonitoring();
                    break;
                case R.id.pop_mode_set:
                    modeSettingPop();
                    break;
                case R.id.pop_app_set:
                    intent.setClass(context, DeviceActivity.class);
                    startActivity(intent);
                    break;
                case R.id.pop_power_manage:
                    powerManagerDialog();
                    break;
                // Composer buttons open the number popup for the matching kind.
                case R.drawable.sos:
                case R.drawable.dad:
                case R.drawable.mum:
                case R.drawable.listen:
                    setPhoneNO(v.getId());
                    break;
                // Locating needs a current device; babyPosition then starts or cancels the locate.
                case R.id.imageButton_location:
                    if (VellezaConfig.getCurDevice() == null) {
                        ToastUtil.showToastCenter(context, R.string.tips_no_device);
                        return;
                    }
                    /*点击宝贝定位事件*/
                    babyPosition();
                    break;
                case R.id.imageButton_search:
                    /*点击查找设备*/
                    if (!VellezaConfig.isCurDeviceOnLine()) {
                        // Finding the watch needs it to be online.
                        ToastUtil.showToastCenter(context, R.string.device_isonline);
                        return;
                    }
                    selectedButton((ImageButton) v);
                    searchDevice();

                    break;
                case R.id.imageButton_walk:
                    // Shows the walk button as selected and hides the map view.
                    imageButton_walk.setBackgroundResource(R.drawable.walk_btn_1);

                    mGaodeMapView.setVisibility(View.INVISIBLE);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 100);
                    break;
                case R.id.imageButton_trace_replay:
                    /*历史轨迹回放*/
                    mGaodeMapView.setVisibility(View.INVISIBLE);

                    // The map view is hidden first. After 100 ms this fragment is removed and
                    // HistoryRouteFragment shown in its place, with this class as its previous
                    // page.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();//开启事务
                            BaseFragment fragment = new HistoryRouteFragment();
                            fragment.setPreviousPage(MapFragment.class);
                            transaction.hide(MapFragment.this).remove(MapFragment.this);
                            showFragment(fragment, transaction, R.id.layout_fragment_listitem, true);
                            context.addFragment(fragment);
                        }
                    }, 100);

                    break;
                case R.id.imageButton_recored:
                    /*点击设备录音*/
                    record();
                    break;
                case R.id.imageButton_bluetooth:
                    // Goes through the permission dispatcher, which runs attemptBluetooth after
                    // the permission check.
                    MapFragmentPermissionsDispatcher.attemptBluetoothWithPermissionCheck(MapFragment.this, v);
                    break;
                case R.id.imageButton_Modesetting:
                    modeSettingPop();
                    break;
                case R.id.img_location:
                    // Requests a location from the device; only a reply of "0" counts as success.
                    // In either case the radar animation is cancelled and, after an auto login,
                    // polling restarts. Success reopens the marker's info window, so the marker
                    // must exist. A null reply shows the device as offline, and "1" shows a data
                    // failure.
                    if (VellezaConfig.getCurDevice() == null) {
                        ToastUtil.show(context, R.string.tips_no_device);
                        return;
                    }
                    /*点击设备定位事件*/
                    mApiExecutor.executeOnNewThread(Api.SHX4G_CR, new ApiAction<String>() {

                        @Override
                        public String request(int failureCount) {

                            Map<String, Object> parms = new HashMap<>();
                            parms.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                            return mNetHelper.invoke(failureCount, parms, String.class, context);
                        }

                        @Override
                        public boolean isSuccessed(String result) {
                            return super.isSuccessed(result) && "0".equals(result);
                        }

                        @Override
                        public void response(ReturnValue ret) {
                            String result = (String) ret.result;
                            mLocationAnimation.cancel();

                            if (ret.isSuccess) {

                                if (isFirstLogin) {
                                    isFirstLogin = false;
                                    StartTime();
                                }
                                mProgressTextView.stopWordAinmation(R.string.tips_transmission_completed, 0, null, false);
                                mProgressTextView.stopWordAinmation(R.string.tips_position_success, 1000, null, true);

                                if (marker.isInfoWindowShown()) {
                                    marker.hideInfoWindow();
                                }
                                marker.showInfoWindow();

                            } else {
                                if (isFirstLogin) {
                                    isFirstLogin = false;
                                    StartTime();
                                }
                                if (ret.result == null) {
                                    mProgressTextView.stopWordAinmation(R.string.tips_device_no_online, 0, null, false);
                                    mProgressTextView.stopWordAinmation(R.string.tips_position_fail, 1000, null, true);
                                } else if ("1".equals(result)) {
                                    mProgressTextView.stopWordAinmation(R.string.tips_data_operation_fail, 0, null, false);
                                    mProgressTextView.stopWordAinmation(R.string.tips_position_fail, 1000, null, true);
                                }
                            }
                        }

                    }, null);

                    break;

            }
        }
    };
    /**
     * Reverse geocoding result for the phone position. addressName starts as the no-data text and
     * is replaced by the formatted address plus the "nearby" suffix only when rCode is 0;
     * navigation passes it on.
     */
    private GeocodeSearch.OnGeocodeSearchListener GeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {

        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            try {
                addressName = context.getString(R.string.tips_no_data);
                if (rCode == 0) {
                    if (result != null && result.getRegeocodeAddress() != null
                            && result.getRegeocodeAddress().getFormatAddress() != null) {
                        addressName = result.getRegeocodeAddress().getFormatAddress()
                                + getString(R.string.nearby);

                    }
                }
            } catch (Exception e) {
                logger.e("onRegeocodeSearched()", e);
            }
        }

        public void onGeocodeSearched(GeocodeResult result, int rCode) {

        }
    };

    /**
     * Called by the permission dispatcher once Bluetooth permissions are granted. An offline watch
     * resets the button icon; otherwise the system-settings flow starts.
     */
    public void attemptBluetooth(View view) {
        logger.d("TTT", "蓝牙权限开启");
        if (!VellezaConfig.isCurDeviceOnLine()) {
            imageButton_bluetooth.setBackgroundResource(R.drawable.bluetee_btn_0);
            ToastUtil.showToastCenter(context, R.string.device_isonline);
            return;
        }
        callSystemBluetooth();
    }


    /**
     * Uses the account phone as the monitor number, and asks the user for one when none is stored.
     * A missing serial is sent as an empty string; the reply text or a failure toast is shown.
     */
    private void emergencyMonitoring() {
        String phoneNumber = VellezaConfig.getCurUser().getPhone();
        if (TextUtils.isEmpty(phoneNumber)) {
            showEmergencyPhoneNumber();
        } else {
            mApiExecutor.executeOnNewThread(Api.SHX4G_MONITOR, new ApiAction<String>() {

                @Override
                public String request(int failureCount) {
                    Map<String, Object> parms = new HashMap<>();
                    if (VellezaConfig.getCurDeviceSerialnumber() != null) {
                        parms.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                        parms.put("MONITOR", VellezaConfig.getCurUser().getPhone());
                    } else {
                        parms.put("Serialnumber", "");
                        parms.put("MONITOR", VellezaConfig.getCurUser().getPhone());
                    }
                    return mNetHelper.invoke(failureCount, parms, String.class, context);
                }

                @Override
                public void response(ReturnValue ret) {
                    if (ret.result != null) {
                        ToastUtil.show(context, ret.result.toString());
                    } else {
                        ToastUtil.show(context, R.string.tips_data_operation_fail);
                    }

                }

            }, null);

        }
    }

    /**
     * The input popup is built once and reused. Confirm requires a non-empty trimmed number,
     * closes the popup and sends the number as the monitor number for the current serial.
     */
    private void showEmergencyPhoneNumber() {

        if (inputEmergencyPhoneNumberPopWindow == null) {
            inputEmergencyPhoneNumberPopView = layoutInflater.inflate(R.layout.layout_input_emergncy_monitoring, null);
            emergencyPhoneNumberEt = inputEmergencyPhoneNumberPopView.findViewById(R.id.phone_number_et);
            emergencyInputCancelBt = inputEmergencyPhoneNumberPopView.findViewById(R.id.cancel_bt);
            emergencyInputConfirmBt = inputEmergencyPhoneNumberPopView.findViewById(R.id.confirm_bt);
            inputEmergencyPhoneNumberPopWindow = new PopupWindow(inputEmergencyPhoneNumberPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            inputEmergencyPhoneNumberPopWindow.setFocusable(true);
            inputEmergencyPhoneNumberPopWindow.setOutsideTouchable(false);

            emergencyInputConfirmBt.setOnClickListener(view -> {
                String mEmergencyPhoneNumber = emergencyPhoneNumberEt.getText().toString().trim();
                if (TextUtils.isEmpty(mEmergencyPhoneNumber)) {
                    ToastUtil.show(context, getString(R.string.please_input_monitor_phone_num));
                } else {
                    inputEmergencyPhoneNumberPopWindow.dismiss();
                    mApiExecutor.executeOnNewThread(Api.SHX4G_MONITOR, new ApiAction<String>() {

                        @Override
                        public String request(int failureCount) {
                            Map<String, Object> parms = new HashMap<>();
                            if (VellezaConfig.getCurDeviceSerialnumber() != null) {
                                parms.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                                parms.put("MONITOR", mEmergencyPhoneNumber);
                            } else {
                                parms.put("Serialnumber", "");
                                parms.put("MONITOR", mEmergencyPhoneNumber);
                            }
                            return mNetHelper.invoke(failureCount, parms, String.class, context);
                        }


                        @Override
                        public void response(ReturnValue ret) {
                            if (ret.result != null) {
                                ToastUtil.show(context, ret.result.toString());
                            } else {
                                ToastUtil.show(context, R.string.tips_data_operation_fail);
                            }

                        }

                    }, null);


                }
            });
            emergencyInputCancelBt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    inputEmergencyPhoneNumberPopWindow.dismiss();
                }
            });
        }
        inputEmergencyPhoneNumberPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Type 1 sends a reset request and any other value a power-off. Both show the reply text, or a
     * failure toast when the reply is null.
     */
    private void power_switch(int type) {
        if (type == 1) {
            mApiExecutor.executeOnNewThread(Api.SHX4G_RESET, new ApiAction<String>() {

                @Override
                public String request(int failureCount) {
                    Map<String, Object> parms = new HashMap<>();
                    if (VellezaConfig.getCurDeviceSerialnumber() != null) {
                        parms.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                    } else {
                        parms.put("Serialnumber", "");
                    }
                    return mNetHelper.invoke(failureCount, parms, String.class, context);
                }

                @Override
                public void response(ReturnValue ret) {
                    if (ret.result != null) {
                        ToastUtil.show(context, ret.result.toString());
                    } else {
                        ToastUtil.show(context, R.string.tips_data_operation_fail);
                    }
                }

            }, null);

        } else {
            mApiExecutor.executeOnNewThread(Api.SHX4G_POWEROFF, new ApiAction<String>() {

                @Override
                public String request(int failureCount) {
                    Map<String, Object> parms = new HashMap<>();
                    parms.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                    return mNetHelper.invoke(failureCount, parms, String.class, context);
                }

                @Override
                public void response(ReturnValue ret) {
                    if (ret.result != null) {
                        ToastUtil.show(context, ret.result.toString());
                    } else {
                        ToastUtil.show(context, R.string.tips_data_operation_fail);
                    }

                }
            }, null);
        }

    }

    /**
     * Opens the number popup for a composer button and returns at once when it is already showing.
     * Without a loaded device the fields start empty, and loadDeviceDetail fills the open popup
     * later using editText's tag. The SOS case leaves nameString as it was.
     */
    private void setPhoneNO(int type) {
        if (popupWindow != null && popupWindow.isShowing()) return;
        String title = null;
        SHX520Device_Config deviceConfig = null;
        boolean isResult = false;
        if (device == null) {
            loadDeviceDetail();
        } else {
            deviceConfig = device.getSHX520Device_Config();
            if (deviceConfig != null) isResult = true;
        }
        int tag = 0;
        /**
         * 0.爸爸号码
         * 1.妈妈号码
         * 2.SOS
         * 3.亲情监听
         */
        switch (type) {
            case R.drawable.dad:
                title = context.getResources().getString(R.string.father);
                nameString = (isResult ? deviceConfig.getButtonNo1() : "");
                tag = 0;
                break;
            case R.drawable.mum:
                title = context.getResources().getString(R.string.mother);
                nameString = (isResult ? deviceConfig.getButtonNo2() : "");
                tag = 1;
                break;
            case R.drawable.listen:
                title = context.getResources().getString(R.string.listen);
                nameString = (isResult ? deviceConfig.getListenNo() : "");
                tag = 3;
                break;
            case R.drawable.sos:
                title = context.getResources().getString(R.string.sos);
                tag = 2;
                break;
        }
        // The popup is built on the first call and only relaid out afterwards, so the confirm and
        // cancel listeners are attached once.
        if (popupWindow == null) {
            findPopView(tag);
            popupWindow = new PopupWindow(popView, -1, -1);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            button_cancel = popView.findViewById(R.id.id_buttonCancel);
            button_sure = popView.findViewById(R.id.id_buttonSend);
            button_sure.setOnClickListener(v -> {
                nameString = editText.getText().toString();
                // button_sure's tag is the kind set below. Kind 3 sends the monitor number and
                // clears the field; any other kind sends all three SOS fields.
                int uTag = (int) button_sure.getTag();
                if (uTag == 3) {
                    setMonitorNumber();
                    editText.setText("");
                } else {
                    setSosNumber();
                }
            });
            button_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    editText.setText("");
                    popupWindow.dismiss();
                }
            });
        } else {
            // Shows one field or three, depending on the kind.
            adjustPopViewLayout(tag);
        }
        textView_phone.setText(title);

        // Monitor number: fill the field and place the cursor at the end.
        if (tag == 3) {
            editText.setText(nameString);
            Editable etext = editText.getText();
            editText.setSelection(etext.length());
        } else {
            // Every other kind, including the two button numbers, takes its fields from the
            // locally saved SOS list, replacing the values set by adjustPopViewLayout.
            setSosPhoneNumberEditText();
        }

        // editText's tag keeps the drawable id so loadDeviceDetail knows which value to refresh;
        // button_sure keeps the numeric kind for the confirm handler.
        editText.setTag(type);
        button_sure.setTag(tag);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Fills the three fields from the locally saved SOS numbers, with the cursor at the end of
     * each. A list that does not hold exactly three entries clears all three fields.
     */
    private void setSosPhoneNumberEditText() {
        List<String> numberList = VellezaConfig.getSosNumber(getActivity());
        if (numberList.size() == 3) {
            editText.setText(numberList.get(0));
            Editable etext = editText.getText();
            editText.setSelection(etext.length());

            if (!TextUtils.isEmpty(numberList.get(1))) {
                editText1.setText(numberList.get(1));
                Editable etext1 = editText1.getText();
                editText1.setSelection(etext1.length());
            } else {
                editText1.setText("");
                Editable etext1 = editText1.getText();
                editText1.setSelection(etext1.length());
            }

            if (!TextUtils.isEmpty(numberList.get(2))) {
                editText2.setText(numberList.get(2));
                Editable etext2 = editText2.getText();
                editText2.setSelection(etext2.length());
            } else {
                editText2.setText("");
                Editable etext2 = editText2.getText();
                editText2.setSelection(etext2.length());
            }
        } else {
            editText.setText("");
            editText1.setText("");
            editText2.setText("");
        }
    }

    /**
     * Inflates the number popup and its three labelled fields, then lays them out for the kind.
     */
    private void findPopView(final int tag) {
        popView = layoutInflater.inflate(R.layout.layout_step_rewards, null);
        textView_phone = popView.findViewById(R.id.id_tvZoneTitle);
        popSosTv1 = popView.findViewById(R.id.id_edRewardName_text1);
        popSosTv2 = popView.findViewById(R.id.id_edRewardName_text2);
        popSosTv3 = popView.findViewById(R.id.id_edRewardName_text3);
        editText = popView.findViewById(R.id.id_edRewardName);
        editText1 = popView.findViewById(R.id.id_edRewardName1);
        editText2 = popView.findViewById(R.id.id_edRewardName2);
        editText.setHint(R.string.phone_num);
        editText1.setHint(R.string.phone_num);
        editText2.setHint(R.string.phone_num);

        adjustPopViewLayout(tag);
    }

    /**
     * Kind 2 shows all three labels and fields and fills them from the current device's
     * SHX4GConfig, leaving a field empty where a number is missing or there is no config. Other
     * kinds hide the second and third pair.
     */
    private void adjustPopViewLayout(final int tag) {
        if (tag == 2) {
            popSosTv1.setVisibility(View.VISIBLE);
            popSosTv2.setVisibility(View.VISIBLE);
            popSosTv3.setVisibility(View.VISIBLE);
            editText1.setVisibility(View.VISIBLE);
            editText2.setVisibility(View.VISIBLE);

            Device deviceItem = VellezaConfig.getCurDevice();

            if (deviceItem != null) {
                SHX4GConfig shx4GConfig = deviceItem.getSHX4GConfig();

                if (shx4GConfig != null) {
                    if (TextUtils.isEmpty(shx4GConfig.getSos1())) {
                        editText.setText("");
                    } else {
                        editText.setText(shx4GConfig.getSos1());
                    }
                    if (TextUtils.isEmpty(shx4GConfig.getSos2())) {
                        editText1.setText("");
                    } else {
                        editText1.setText(shx4GConfig.getSos2());
                    }
                    if (TextUtils.isEmpty(shx4GConfig.getSos3())) {
                        editText2.setText("");
                    } else {
                        editText2.setText(shx4GConfig.getSos3());
                    }
                } else {
                    editText.setText("");
                    editText1.setText("");
                    editText2.setText("");
                }
            } else {
                editText.setText("");
                editText1.setText("");
                editText2.setText("");
            }
        } else {
            popSosTv1.setVisibility(View.GONE);
            popSosTv2.setVisibility(View.GONE);
            popSosTv3.setVisibility(View.GONE);
            editText1.setVisibility(View.GONE);
            editText2.setVisibility(View.GONE);
        }
    }

    /**
     * Sends all three SOS fields trimmed, with blank fields sent as empty strings; the slot for
     * the current kind in array takes nameString first. On success the numbers are also saved
     * locally and the device detail reloaded. The popup closes after success and after failure.
     */
    private void setSosNumber() {
        mApiExecutor.executeOnNewThread(Api.SHX4G_SOS, new ApiAction<String>() {

            @Override
            public String request(int failureCount) {
                Map<String, Object> parms = new HashMap<>();
                int tag = (int) button_sure.getTag();
                array[tag] = nameString;
                parms.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                    parms.put("sos1", editText.getText().toString().trim());
                } else {
                    parms.put("sos1", "");
                }
                if (!TextUtils.isEmpty(editText1.getText().toString().trim())) {
                    parms.put("sos2", editText1.getText().toString().trim());
                } else {
                    parms.put("sos2", "");
                }
                if (!TextUtils.isEmpty(editText2.getText().toString().trim())) {
                    parms.put("sos3", editText2.getText().toString().trim());
                } else {
                    parms.put("sos3", "");
                }

                return mNetHelper.invoke(failureCount, parms, String.class, context);
            }

            @Override
            public void response(ReturnValue ret) {
                if (ret.isSuccess) {
                    ToastUtil.show(context, ret.result.toString());
                    saveSosNumber(
                            editText.getText().toString().trim(),
                            editText1.getText().toString().trim(),
                            editText2.getText().toString().trim());
                    loadDeviceDetail();
                } else {
                    ToastUtil.show(context, R.string.tips_data_operation_fail);
                }
                popupWindow.dismiss();
            }

        }, null);
    }

    private void saveSosNumber(String number1, String number2, String number3) {
        VellezaConfig.saveSosNumber(getActivity(), number1, number2, number3);
    }


    /**
     * Stores nameString in slot 3 and sends it as the monitor number. Success reloads the device
     * detail, and the popup closes either way.
     */
    private void setMonitorNumber() {
        mApiExecutor.executeOnNewThread(Api.SHX4G_MONITOR, new ApiAction<String>() {

            @Override
            public String request(int failureCount) {
                Map<String, Object> parms = new HashMap<>();
                array[3] = nameString;
                parms.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                parms.put("MONITOR", array[3]);
                return mNetHelper.invoke(failureCount, parms, String.class, context);
            }

            @Override
            public void response(ReturnValue ret) {
                if (ret.isSuccess) {
                    ToastUtil.show(context, ret.result.toString());
                    loadDeviceDetail();
                } else {
                    ToastUtil.show(context, R.string.tips_data_operation_fail);
                }
                popupWindow.dismiss();
            }

        }, null);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Only logs the map views when the fragment is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {

            logger.e(TAG, "onHiddenChanged" + mGoogleMapView + ";" + mGoogleMap);
            logger.e(TAG, "onHiddenChanged" + mGaodeMapView + ";" + mGaodeMap);
            if (mGoogleMapView != null) {
                logger.e(TAG, "onHiddenChanged" + mGoogleMapView.getParent() + ";" + mGoogleMap);
            }

        }
    }

    /**
     * 初始化地图
     */
    private void initMapView() {

        // Called on every onResume. It binds the listeners to the map, disables its location layer
        // and zoom buttons, keeps zoom in sync and places the marker. onPause's ClearMap removes
        // the marker again, so each resume draws it once.
        mGaodeMap = mGaodeMapView.getMap();

        Log.e(TAG, "initMapView()" + mGaodeMap);
        mGaodeMap.setLocationSource(this);//设置定位监听
        mGaodeMap.getUiSettings().setMyLocationButtonEnabled(false);// 是否显示定位按钮
        mGaodeMap.getUiSettings().setZoomControlsEnabled(false);
        mGaodeMap.setMyLocationEnabled(false);// 是否可触发定位并显示定位层
        mGaodeMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        mGaodeMap.setOnMarkerClickListener(this);
        mGaodeMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                Log.e(TAG, "mapview ontouch:" + motionEvent);
            }
        });
        mGaodeMap.setInfoWindowAdapter(this);
        geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(GeocodeSearchListener);
        //地图被点击的事件
        mGaodeMap.setOnMapClickListener(this);
        // Both camera callbacks copy the zoom, so redraws keep the user's zoom level.
        AMap.OnCameraChangeListener listener = new AMap.OnCameraChangeListener() {

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                zoom = cameraPosition.zoom;
            }

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                zoom = cameraPosition.zoom;
            }
        };
        mGaodeMap.setOnCameraChangeListener(listener);
        initDeviceInMap();

    }

    /**
     * 在地图上显示当前设备
     */
    private void initDeviceInMap() {
        // Places a marker with the animated frames at the current device's last stored location,
        // moves the camera there and marks the map view as loaded. A device without location data
        // throws here; the exception is logged and the tag stays false.
        logger.i("initDeviceInMap()", "生成地图");
        LatLng latLng = null;
        MarkerOptions markerOptions = null;
        Device dev = VellezaConfig.getCurDevice();

        if (dev != null) {
            try {
                latLng = new LatLng(dev.LastLocation.OffsetLat, dev.LastLocation.OffsetLng);
                markerOptions = new MarkerOptions()
                        .position(latLng)
                        .anchor(0.5f, 0.5f)
                        .title(dev.DeviceName)
                        .icons(markerList)
                        .draggable(true).period(24);
                marker = (Marker) mGaodeMap.addMarker(markerOptions);
                marker.setPosition(latLng);
                marker.setTitle(dev.DeviceName);

                mGaodeMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
                mGaodeMapView.setTag(R.id.layout_sliding_map, true);

            } catch (Exception ex) {
                logger.e("initDeviceInMap()", ex);
            }
        }
    }

    //**************************************************************************************
//	
//										private 方法
//	
//**************************************************************************************	

    /**
     * 加载设备详细信息
     *
     */
    private void loadDeviceDetail() {
        // Fetches the current device's detail, and the request stores the result in device as
        // well. On success a geofence circle is drawn when its width is above 0, the SOS and
        // monitor numbers are cached in array, and an open number popup is refreshed from them.
        mApiExecutor.executeOnNewThread(Api.GetDeviceDetial, new ApiAction<Device>() {

            @Override
            public Device request(int failureCount) {
                logger.i("LoadDeviceDetailTask", "LoadDeviceDetailTask开始获取设备信息...");

                Map<String, Object> params = new HashMap<>();
                params.put("SerialNumber", VellezaConfig.getCurDeviceSerialnumber());
                device = (Device) NetHelper.getInstance().invoke(failureCount, params, Device.class, context);
                return device;
            }

            @Override
            public void response(ReturnValue ret) {

                Device result = (Device) ret.result;
                Log.e("loadDeviceDetail()", "获取完毕！" + "result: " + ret.isSuccess);
                Log.e("loadDeviceDetail()", "获取完毕！" + "result1: " + result);
                if (ret.isSuccess) {
                    LatLng latLng = new LatLng(result.getGF_Offset_Lat(), result.getGF_Offset_Lng());
                    // The circle is centred on the geofence offset point. Its radius starts at 500
                    // and takes device's GF_Width whenever device is set.
                    if (result.getGF_Width() > 0) {
                        int mGF_Width = 500;
                        if (device != null) {
                            mGF_Width = device.getGF_Width();
                        }
                        addCircle(latLng, mGF_Width);
                    }

                    // The config read from device also feeds the intent for the alarm-sleep
                    // screen.
                    config = device.getSHX4GConfig();
                    boolean isResult = false;
                    if (config != null) isResult = true;
                    array[0] = (isResult && config.getSos1() != null ? config.getSos1() : "");
                    array[1] = (isResult && config.getSos2() != null ? config.getSos2() : "");
                    array[2] = (isResult && config.getSos3() != null ? config.getSos3() : "");
                    array[3] = (isResult && config.getMONITOR() != null ? config.getMONITOR() : "");

                    // Refreshes the field that matches editText's tag, the drawable id saved by
                    // setPhoneNO; the SOS case re-reads the locally saved list.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        int uniqueId = (int) editText.getTag();
                        switch (uniqueId) {
                            case R.drawable.dad:
                                nameString = array[0];
                                editText.setText(nameString);
                                break;
                            case R.drawable.mum:
                                nameString = array[1];
                                editText.setText(nameString);
                                break;
                            case R.drawable.sos:
                                setSosPhoneNumberEditText();
                                break;
                            case R.drawable.listen:
                                nameString = array[3];
                                editText.setText(nameString);
                                break;
                        }
                    }
                }
            }
        }, null);
    }

    /**
     * Adds a start-point marker with its own icon; returns null when the map is not ready.
     */
    final Marker addMarker(LatLng paramLatLng) {
        String str1 = "";
        Marker localMarker = null;
        if (mGaodeMap != null) {
            str1 = context.getResources().getString(R.string.start_point);
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(paramLatLng)
                    .title(str1)
                    .anchor(0.5F, 0.5F)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                            .decodeResource(context.getResources(), R.drawable.nav_route_result_start_point)));
            localMarker = (Marker) this.mGaodeMap.addMarker(markerOptions);

        }
        return localMarker;
    }

    /**
     * 清除地图上的元素,并停止刷新设备位置
     */
    private void ClearMap() {

        // Clears every map overlay, drops the references to the removed objects and the track
        // points, and stops polling. onResume redraws the map and restarts polling.
        if (mGaodeMap != null) {
            mGaodeMap.clear();
        }
        marker = null;
        Startmarker = null;
        lineCs = null;
        latlngList.clear();
        stopTimer();
    }

    /**
     * Cancels the timer and its task. Exceptions are only logged, so callers are never
     * interrupted.
     */
    private void stopTimer() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            if (timerTask != null) {
                timerTask.cancel();  //将原任务从队列中移除
                timerTask = null;
            }
            logger.w("stopTimer()", "*******************stopTimer*********************");
        } catch (Exception ex) {
            logger.e("ClearMap()", ex);
        }
    }

    /**
     * 启动定时刷新设备位置的任务
     */
    private void StartTime() {
        // Does nothing in mode 3. Otherwise it creates a daemon timer whose task runs at once and
        // then every 60000 ms. timer and timerTask are overwritten here, so a running timer must
        // be stopped first to stay cancellable. Each pass fetches the device location on the timer
        // thread and hands it to updateDevice.
        logger.i("StartTime()", "定时任务开始");
        if (model == 3) {
            return;
        } else {
            timer = new Timer(true);
            timerTask = new TimerTask() {

                @Override
                public void run() {
                    // Recorded for updateUI, which waits for this thread to terminate.
                    mTimerThread = Thread.currentThread();
                    logger.i("StartTime()", "刷新数据......");
                    Map<String, Object> params = new HashMap<>();
                    params.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                    try {
                        mMobileDevice = (MobileDeviceAndLocation) mNetHelper.invoke(Api.GetMobileDevicAndLocation, params, MobileDeviceAndLocation.class, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A failed fetch leaves mMobileDevice at its previous value, which is then
                    // drawn again.
                    if (mMobileDevice != null) {
                        updateDevice();
                    }
                }

            };
            timer.schedule(timerTask, 0, 60000);
        }
    }

    /**
     * 更新当前设备并重绘位置
     */
    private void updateDevice() {

        // Updates the shared current device on the timer thread and switches to the UI thread for
        // the map changes.
        VellezaConfig.updateCurDevice(mMobileDevice);
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                drawLocation();
            }
        });
    }

    /**
     * Moves the marker and the camera to the latest location, finishes a running locate and, in
     * mode 2, extends the track. In mode 3 the position is taken only while lastLatLng is null. A
     * removed marker is rebuilt; otherwise the existing one is moved and retitled.
     */
    private void drawLocation() {
        try {
            if (mMobileDevice != null) {
                logger.i("画", "绘制界面:" + model);
                if (model == 1 || model == 2 || lastLatLng == null) {
                    count++;

                    if (count > 5) {
                        count = 0;
                        ToastUtil.show(context, context.getResources().getString(R.string.data_has_update));
                    }

                    if (mMobileDevice == null) {
                        return;
                    } else {
                        lastLatLng = new LatLng(mMobileDevice.getOffsetLat(), mMobileDevice.getOffsetLng());
                    }
                }
                //让上一个标记物消失
                if (marker != null && marker.isRemoved()) {
                    marker = null;
                }
                if (marker == null) {
                    MarkerOptions options = new MarkerOptions()
                            .position(lastLatLng)
                            .anchor(0.5f, 0.5f)
                            .title(mMobileDevice.getDeviecName())
                            .icons(markerList)
                            .draggable(true)
                            .period(24);
                    marker = (Marker) mGaodeMap.addMarker(options);
                } else {
                    //移动标记物
                    marker.setPosition(lastLatLng);
                    marker.setTitle(mMobileDevice.getDeviecName());
                }
                if (isFirstSetting) {
                    isFirstSetting = false;
                    zoom = 16f;
                }
                mGaodeMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng, zoom));
                // A GONE location icon means the radar animation is running. The location has now
                // arrived, so the animation and its 120 second timeout (messages tagged with
                // im_radar_loc) are cancelled.
                if (im_radar_loc.getVisibility() == View.GONE) {
                    mLocationAnimation.cancel();
                    mHandler.removeCallbacksAndMessages(im_radar_loc);

                    // The im_radar_dian key on im_radar_scan is true only after the server
                    // accepted the locate request; only then is success shown and the info window
                    // reopened.
                    if ((Boolean) im_radar_scan.getTag(R.id.im_radar_dian)) {
                        im_radar_scan.setTag(R.id.im_radar_dian, false);
                        mProgressTextView.stopWordAinmation(R.string.tips_transmission_completed, 0, null, false);
                        mProgressTextView.stopWordAinmation(R.string.tips_position_success, 1000, null, true);

                        if (marker.isInfoWindowShown()) {
                            marker.hideInfoWindow();
                        }
                        marker.showInfoWindow();
                    }
                }
                // With fewer than two points the position is always appended; after that only when
                // it differs from the last point. The line is created at two points, and its
                // points are replaced after each further addition.
                if (model == 2) {    //轨迹模式

                    if (latlngList.size() > 1) {
                        LatLng preLatLng = latlngList.get(latlngList.size() - 1);
                        if (!lastLatLng.equals(preLatLng)) {
                            latlngList.add(lastLatLng);
                        }
                    } else {
                        latlngList.add(lastLatLng);
                    }
                    if (lineCs == null && latlngList.size() > 1) {
                        PolylineOptions options = new PolylineOptions();
                        options.color(Color.BLUE).width(6).addAll(latlngList);
                        lineCs = (Polyline) mGaodeMap.addPolyline(options);
                    }
                    if (latlngList.size() > 2) {
                        lineCs.setPoints(latlngList);
                    }
                }
            } else {
                // Without a fetched location the camera goes to a fixed coordinate.
                mGaodeMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.5423073294293, 114.08391416072845), zoom));
            }
        } catch (Exception ex) {
            logger.e("StartTime()", ex.getMessage());

            // On an error, polling stops only when the context is gone or this fragment is no
            // longer the activity's current fragment.
            if (context == null || !(this == context.getMFragment())) {
                stopTimer();
            }
        }
    }

    /**
     * Shows a cancellable progress dialog and checks the current serial on a new thread. Without a
     * serial it shows the no-device toast; otherwise it creates the point queue if needed and
     * shows the no-data toast. The finally block dismisses the dialog on the UI thread in every
     * case.
     */
    void StartTrace(String startDate, String endDate) {
        final String trace_dialog = context.getResources().getString(R.string.load_trace_data);
        final String trace_dialog_msg = context.getResources().getString(R.string.load_trace_data_wait);
        pd = ProgressDialog.show(context, trace_dialog, trace_dialog_msg, true);
        pd.setCancelable(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NetHelper helper = NetHelper.getInstance();
                    if (TextUtils.isEmpty(VellezaConfig.getCurDeviceSerialnumber())) {
                        context.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                String text = context.getResources().getString(R.string.tips_no_device);
                                ToastUtil.show(context, text);

                            }
                        });
                    } else {
                        if (totlaLatlngList == null) {
                            totlaLatlngList = new LinkedList<>();
                        }

                        context.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                String text = context.getResources().getString(R.string.no_data_current_time);
                                ToastUtil.show(context, text);
                            }
                        });
                    }

                } catch (Exception ex) {
                    logger.e("StartTrace()", ex);
                } finally {
                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (pd != null) pd.dismiss();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 在地图上添加圆
     */
    private void addCircle(LatLng latlng, double radius) {
        // Draws a circle with a red outline 3 px wide and a half-transparent fill (alpha 127 of
        // 255). Nothing happens before the map exists.
        Log.e(TAG, "addCircle" + latlng.toString() + ";" + radius);
        if (mGaodeMap != null) {
            CircleOptions options = new CircleOptions();
            options.center(latlng);
            options.radius(radius);
            options.strokeColor(Color.RED);
            options.fillColor(Color.argb(127, 255, 204, 153));
            options.strokeWidth(3);
            mGaodeMap.addCircle(options);
        }
    }

    /**
     * Clears all overlays, including the geofence circle, then places the device marker again.
     */
    public void clearCircle() {
        if (mGaodeMap != null) {
            mGaodeMap.clear();
            initDeviceInMap();
        }
    }

    /**
     * Same cancel steps as stopTimer, used when leaving trace mode.
     */
    private void stopTrace() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();  //将原任务从队列中移除
                timerTask = null;
            }

        } catch (Exception ex) {
            logger.e("stopTrace()", ex);
        }
    }

    //**************************************************************************************
//	
//										生命周期
//	
//**************************************************************************************	

    @Override
    public void onPause() {
        // Releases the wake lock taken in onResume, clears the map and stops polling, stops the
        // phone location client and hides the progress dialog.
        mWakeLock.release();
        ClearMap();
        super.onPause();
        deactivate();
        context.stopProgressDialog();
    }

    @Override
    public void onStop() {

        if (vibrator != null) vibrator.cancel();
        stopTimer();
        mHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Override
    public void onResume() {
        Log.e(TAG, "onResume()");
        // A new main-looper handler is created on each resume and routes messages to updateUI. It
        // must exist before StartTime and the other methods that post to it run.
        mHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                updateUI(msg);
            }
        };
        logger.d("onResume_map", "onResume");

        // Balanced by the release in onPause.
        mWakeLock.acquire(); // 保持屏幕
        StartTime();
        super.onResume();

        // After super.onResume the map listeners and the device marker are set again, because
        // onPause cleared the map.
        initMapView();
        enableMyLocation();


    }

    @Override
    public void onDestroyView() {
        // rootView is kept for reuse, so it is removed from its old parent; a view can have only
        // one parent when onCreateView returns it again. The marker frames are recycled as well.
        deactivate();
        super.onDestroyView();
        if (rootView.getParent() != null) ((ViewGroup) rootView.getParent()).removeView(rootView);
        for (int i = 0; i < markerList.size(); i++) {
            markerList.get(i).recycle();
        }
        markerList.clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreateView restores the mode ahead of the arguments.
        outState.putInt("model", model);
    }

    @Override
    public void onDestroy() {
        // Drops the map view so a new fragment view builds a fresh one.
        if (view_map != null) view_map.removeAllViews();
        mGaodeMapView = null;
        logger.i("onDestroy()", "GaodeMapActivity has been destoryed");
        mTimerThread = null;
        super.onDestroy();

    }


    /**
     * 位置改变后 重新定位
     */
    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Result of the one-shot phone location started by init. Code 7 and any other non-zero
        // code close the progress dialog and show an error toast. On code 0 the position is stored
        // globally, a reverse geocode within 200 m is started, the city code saved, and message 1
        // carries the point to hander.
        logger.e(TAG, "onLocationChanged error=" + aLocation.getErrorCode() + ";" + aLocation.getErrorInfo());

        if (aLocation.getErrorCode() == 7) {
            context.dismissProgressDialog();
            Toast.makeText(getActivity(), "高德地图KEY错误，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        if (aLocation.getErrorCode() == 0) {
            Double geoLat = aLocation.getLatitude();
            Double geoLng = aLocation.getLongitude();
            aLocation.getProvider();
            aLocation.getAddress();
            Constants.CurrentLatLng = new LatLng(geoLat, geoLng);
            latLonPoint = new LatLonPoint(geoLat, geoLng);
            // The geocode runs asynchronously, so addressName may still hold an earlier value when
            // message 1 opens navigation.
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
            geocoderSearch.getFromLocationAsyn(query);
            Bundle location = aLocation.getExtras();
            if (!(location == null)) {
                Constants.CurrentCityCode = location.getString("citycode");
            }
            Message message = new Message();
            message.what = 1;
            Bundle bundle = new Bundle();
            bundle.putParcelable("mypoint", Constants.CurrentLatLng);
            message.setData(bundle);
            hander.sendMessage(message);


        } else {
            context.dismissProgressDialog();
            Toast.makeText(getActivity(), "高德地图未知错误，请稍后再试", Toast.LENGTH_SHORT).show();
        }


    }

    /****************************************************************************************************/
    //对标记Marker的点击
    @Override
    public boolean onMarkerClick(Marker arg0) {

        // Returning false leaves the marker click to the map's default handling.
        return false;
    }

    //地图上点击提示框
    @Override
    public View getInfoWindow(Marker arg0) {
        // Builds the info window from the latest polled location: address, location-type icon, fix
        // time and battery. Battery bands are 0, 1-10, 11-20, 21-40, 41-60, 61-80 and 81-100, so
        // 35 selects power_2; values outside 0 to 100 keep the layout's default. Without polled
        // data the layout is returned unfilled.
        View view = layoutInflater.inflate(R.layout.popupwindow_deviceinfo, null);
        TextView device_address = view.findViewById(R.id.pop_device_address);
        TextView device_power = view.findViewById(R.id.pop_device_power);
        TextView device_loc_time = view.findViewById(R.id.pop_device_loc_time);
        ImageView device_power_state = view.findViewById(R.id.pop_device_power_state);
        ImageView device_loc_type = view.findViewById(R.id.pop_device_loc_type);
        if (mMobileDevice != null) {
            device_address.setText(mMobileDevice.getAddress());
            logger.w(TAG, "定位类型:" + mMobileDevice.getLty());
            switch (mMobileDevice.getLty()) {
                case 1:
                    device_loc_type.setImageResource(R.drawable.gps_dw);//GPS定位
                    break;
                case 2:
                    device_loc_type.setImageResource(R.drawable.jz_dw);//基站定位
                    break;
                case 3:
                    device_loc_type.setImageResource(R.drawable.wifi_on);//WiFi定位
                    break;
                default:
                    break;
            }
            String datStr = mMobileDevice.getGpsTime();
            device_loc_time.setText(datStr);
            short A = mMobileDevice.getElectricity();
            device_power.setText(A + "%");
            if (A == 0) {
                device_power_state.setBackgroundResource(R.drawable.power_dw);
            } else if (A > 0 && A <= 10) {
                device_power_state.setBackgroundResource(R.drawable.power_0);
            } else if (10 < A && A <= 20) {
                device_power_state.setBackgroundResource(R.drawable.power_1);
            } else if (20 < A && A <= 40) {
                device_power_state.setBackgroundResource(R.drawable.power_2);
            } else if (40 < A && A <= 60) {
                device_power_state.setBackgroundResource(R.drawable.power_3);
            } else if (60 < A && A <= 80) {
                device_power_state.setBackgroundResource(R.drawable.power_4);
            } else if (80 < A && A <= 100) {
                device_power_state.setBackgroundResource(R.drawable.power_5);
            }
        }
        // The map click listener is removed for 100 ms, so the tap that opens the window does not
        // reach onMapClick and close it at once.
        mGaodeMap.setOnMapClickListener(null);
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mGaodeMap.setOnMapClickListener(MapFragment.this);
            }
        }, 100);
        return view;
    }

    // 提示框内容使用默认样式
    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }
    //**************************************************************************************
//	
//										返回键监听
//	
//**************************************************************************************	

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the same cleanup as scrolling to the menu, and the key still goes on to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onScrollToMenu();
        }
        return super.onKeyDown(keyCode, event);
    }

    //**************************************************************************************
//	
//										views
//	
//**************************************************************************************

    private void initProgressTextView() {
        // Creates the status text once: 80 percent of the screen width, 80 percent of the
        // navigation button's height, a 10 percent left margin and a 10 dp top margin. A 1080 px
        // screen gives 864 px width with 108 px on each side. Outside mode 3 it then checks for a
        // pending auto login.
        if (mProgressTextView == null) {
            mProgressTextView = new ProgressTextView(context);

            int nW = (int) (context.getScreenPxWidth() * 0.8);
            int nH = (int) (btn_navigation.getHeight() * 0.8);
            FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(nW, nH);

            int[] screenPos = new int[2];
            btn_navigation.getLocationOnScreen(screenPos);

            layout.leftMargin = (int) (context.getScreenPxWidth() * 0.1);
            layout.topMargin = ScreenUtils.dip2px(context, 10);
            mProgressTextView.setTextColor(Color.WHITE);

            ((FrameLayout) rootView).addView(mProgressTextView, layout);
        }
        if (model != 3)    //轨迹回放模式
        {
            // Assignment inside the condition: the stored auto-login flag is read into
            // isFirstLogin only while isFirstLogin is false, then cleared so it triggers once.
            // Polling stops, and updateUI starts a locate after the timer thread has finished,
            // checking once per second.
            if (!isFirstLogin && (isFirstLogin = VellezaConfig.get(VellezaConfig.Config.IsAutoLogin, Boolean.class, false))) {
                VellezaConfig.put(VellezaConfig.Config.IsAutoLogin, false);
                stopTimer();
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    /**
     * 查找宝贝设备
     */
    private void searchDevice() {
        // Starts the find animation and sends the find request. The closing text appears at least
        // 3000 ms after the start, however quick the reply; a failed request closes it at once.
        mProgressTextView.setText(R.string.device_on_search);
        mProgressTextView.startWordAinmation(true);
        final long startTime = System.currentTimeMillis();
        mApiExecutor.executeOnNewThread(Api.SHX4G_FIND, new ApiAction<String>() {

            @Override
            public String request(int failureCount) {
                Map<String, Object> parms = new HashMap<>();
                parms.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                return mNetHelper.invoke(failureCount, parms, String.class, context);
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                context.getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        String toText = context.getResources().getString(R.string.device_close_search);
                        imageButton_search.setBackgroundResource(R.drawable.find_btn_0);
                        mProgressTextView.stopWordAinmation(toText, 0, null, true);
                    }
                });
            }

            @Override
            public void response(ReturnValue ret) {
                if (ret.isSuccess) {
                    ToastUtil.show(context, ret.result.toString());
                }

                postDelayed(startTime, 3000, new Runnable() {

                    @Override
                    public void run() {
                        String toText = context.getResources().getString(R.string.device_close_search);
                        imageButton_search.setBackgroundResource(R.drawable.find_btn_0);
                        mProgressTextView.stopWordAinmation(toText, 0, null, true);
                    }
                });
            }

        }, null);


    }

    /**
     * Runs r once delay ms have passed since startTime. Example: with a 3000 ms delay, a reply
     * after 1200 ms posts r 1800 ms later, and a reply after 3500 ms runs it at once.
     */
    private void postDelayed(long startTime, long delay, Runnable r) {
        long currentTime = (System.currentTimeMillis() - startTime);
        if (currentTime < delay) {
            mHandler.postDelayed(r, (delay - currentTime));
        } else {
            r.run();
        }
    }

    private void babyPosition() {
        // A second tap while locating cancels the locate: the request thread stops, polling
        // restarts, and the radar animation and pending timeout are cancelled.
        if ((Boolean) im_radar_scan.getTag(R.id.im_radar_scan)) {
            mProgressTextView.stopWordAinmation(R.string.tips_transmission_interrupted, 0, null, true);
            mApiExecutor.stopThread(Api.SHX4G_CR);
            stopTimer();
            StartTime();
            mLocationAnimation.cancel();
            mHandler.removeCallbacksAndMessages(im_radar_loc);
            return;
        }

        //使用rotate_loc.xml
        im_radar_bg.setVisibility(View.VISIBLE);
        // Shows the radar and hides the location icon, which drawLocation treats as locating, then
        // stores the flags and the start time as view tags.
        im_radar_scan.setVisibility(View.VISIBLE);
        im_radar_dian.setVisibility(View.VISIBLE);
        im_radar_loc.setVisibility(View.GONE);
        im_radar_scan.startAnimation(mLocationAnimation);

        im_radar_scan.setTag(R.id.im_radar_scan, true);
        im_radar_scan.setTag(R.id.im_radar_dian, false);
        im_radar_scan.setTag(R.id.imageButton_location, System.currentTimeMillis());

        //定时取消任务
        Message message = Message.obtain(mHandler, new Runnable() {
            @Override
            public void run() {
                // After 120000 ms the locate is given up: the request thread stops, polling
                // restarts and the radar animation is cancelled. The stored start time is checked
                // again, so a message left over from a locate that was restarted later does
                // nothing.
                long lastTime = (long) im_radar_scan.getTag(R.id.imageButton_location);
                long currentTime = System.currentTimeMillis() - lastTime;
                if (currentTime >= 120000) {
                    im_radar_scan.setTag(R.id.im_radar_dian, false);
                    mProgressTextView.stopWordAinmation(R.string.tips_transmission_interrupted, 100, null, false);
                    mApiExecutor.stopThread(Api.SHX4G_CR);
                    stopTimer();
                    StartTime();
                    mProgressTextView.stopWordAinmation(R.string.tips_position_fail, 0, null, true);
                    mLocationAnimation.cancel();
                }
            }
        });
        // The message is tagged with this view so removeCallbacksAndMessages(im_radar_loc) can
        // drop the pending timeout when the location finishes early.
        message.obj = im_radar_loc;
        mHandler.sendMessageDelayed(message, 120000);


        // Any reply the base check accepts counts as success, and then only the im_radar_dian flag
        // is set; drawLocation finishes the locate when the next location arrives. A failure ends
        // the animation and the timeout at once, showing offline and "1" separately. After an auto
        // login polling restarts in either case.
        mApiExecutor.executeOnNewThread(Api.SHX4G_CR, new ApiAction<String>() {

            @Override
            public String request(int failureCount) {
                Map<String, Object> parms = new HashMap<>();
                parms.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                return mNetHelper.invoke(failureCount, parms, String.class, context);
            }

            @Override
            public boolean isSuccessed(String res) {
                return super.isSuccessed(res);
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);

                context.getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        mProgressTextView.stopWordAinmation(R.string.tips_position_fail, 1000, null, true);
                    }
                });
            }

            @Override
            public void response(ReturnValue ret) {
                String result = (String) ret.result;

                if (ret.isSuccess) {
                    if (isFirstLogin) {
                        isFirstLogin = false;
                        im_radar_scan.setTag(R.id.im_radar_dian, true);
                        StartTime();
                    } else {
                        im_radar_scan.setTag(R.id.im_radar_dian, true);
                    }
                } else {
                    if (isFirstLogin) {
                        isFirstLogin = false;
                        StartTime();
                    }
                    mLocationAnimation.cancel();
                    mHandler.removeCallbacksAndMessages(im_radar_loc);
                    im_radar_scan.setTag(R.id.im_radar_dian, false);
                    if (ret.result == null) {
                        mProgressTextView.stopWordAinmation(R.string.tips_device_no_online, 0, null, false);
                        mProgressTextView.stopWordAinmation(R.string.tips_position_fail, 1000, null, true);
                    } else if ("1".equals(result)) {
                        mProgressTextView.stopWordAinmation(R.string.tips_data_operation_fail, 0, null, false);
                        mProgressTextView.stopWordAinmation(R.string.tips_position_fail, 1000, null, true);
                    }
                }
            }

        }, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MapFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 打开录音Activity
     */
    public void attemptAudio(View v) {
        // Opens the voice screen marked as a local message; reached through the permission
        // dispatcher.
        final Intent intent = new Intent(context, VoiceActivity.class);
        intent.putExtra("isLocalMessage", true);
        context.startNewActivityPageToggle(intent);
    }

    private void record() {

        // Devices other than S520Watch use the voice screen, behind the permission check. Without
        // a current device the S520Watch recording below is used.
        if (VellezaConfig.getCurDevice() != null) {
            if (VellezaConfig.getCurDevice().getSupportDeviceType() != VellezaConfig.SupportDeviceType.S520Watch) {
                MapFragmentPermissionsDispatcher.attemptAudioWithPermissionCheck(this, null);
                return;
            }
        }
        // A second tap while recording cancels it: the request thread stops, the animation and
        // flag are reset, and the timeout is removed.
        if ((Boolean) imageButton_recored.getTag(R.id.imageButton_recored)) {
            mProgressTextView.stopWordAinmation(R.string.tips_transmission_interrupted, 0, null, true);
            mApiExecutor.stopThread(Api.SHX520StartRecord);
            mAnimationDrawable.stop();
            mAnimationDrawable.selectDrawable(0);
            imageButton_recored.setTag(R.id.imageButton_recored, false);
            mHandler.removeCallbacksAndMessages(imageButton_recored);
            return;
        }

        // Starts the frame animation, marks recording as running and stores the start time under
        // the tips_recored_prepare tag key.
        mAnimationDrawable.start();
        imageButton_recored.setTag(R.id.imageButton_recored, true);
        mProgressTextView.setText(R.string.tips_recored_prepare);
        mProgressTextView.startWordAinmation(true);
        imageButton_recored.setTag(R.string.tips_recored_prepare, System.currentTimeMillis());

        // Timeout after 300 seconds. The stored start time is checked again, so only a recording
        // started at least 300000 ms earlier is stopped. The message is tagged with
        // imageButton_recored so completion can remove it.
        Message message = Message.obtain(mHandler, new Runnable() {
            @Override
            public void run() {

                long currentTimeMillis = System.currentTimeMillis();
                long lastTime = (long) imageButton_recored.getTag(R.string.tips_recored_prepare);
                long dsTime = currentTimeMillis - lastTime;

                if (dsTime >= 300 * 1000) {
                    imageButton_recored.setTag(R.id.imageButton_recored, false);
                    mProgressTextView.stopWordAinmation(R.string.tips_transmission_interrupted, 0, null, true);
                    mApiExecutor.stopThread(Api.SHX520StartRecord);
                    mAnimationDrawable.stop();
                    mAnimationDrawable.selectDrawable(0);
                }
            }
        });
        message.obj = imageButton_recored;
        mHandler.sendMessageDelayed(message, 300 * 1000);

        // Only a reply of "0" is success, and the text then switches to recording; the audio
        // itself arrives later as a pushed voice message. On failure the timeout and animation are
        // reset, and "1" is shown as offline.
        mApiExecutor.executeOnNewThread(Api.SHX520StartRecord, new ApiAction<String>() {

            @Override
            public String request(int failureCount) {
                Map<String, Object> parms = new HashMap<>();
                parms.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                return mNetHelper.invoke(failureCount, parms, String.class, context);
            }

            @Override
            public boolean isSuccessed(String res) {
                return super.isSuccessed(res) && "0".equals(res);
            }

            @Override
            public void response(ReturnValue ret) {

                if (ret.isSuccess) {
                    imageButton_recored.setTag(R.id.imageButton_recored, true);
                    mProgressTextView.setText(R.string.tips_recoreding);
                    mProgressTextView.startWordAinmation(true);
                } else {
                    mHandler.removeCallbacksAndMessages(imageButton_recored);
                    imageButton_recored.setTag(R.id.imageButton_recored, false);
                    mAnimationDrawable.stop();
                    mAnimationDrawable.selectDrawable(0);

                    if ("1".equals(ret.result)) {
                        mProgressTextView.stopWordAinmation(R.string.tips_device_no_online, 0, null, false);
                        mProgressTextView.stopWordAinmation(R.string.tips_recored_fail, 1000, null, true);
                    } else {
                        mProgressTextView.stopWordAinmation(R.string.tips_data_operation_fail, 0, null, false);
                        mProgressTextView.stopWordAinmation(R.string.tips_recored_fail, 1000, null, true);
                    }
                }
            }

        }, null);

    }

    /**
     * 播放实时录音
     *
     */
    private void startPlaying(String uriPath) {
        // canPlay allows one playback per download: it is cleared here and set again by
        // stopPlaying or a finished download.
        if (canPlay) {
            canPlay = false;
        } else {
            return;
        }

        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(mOnPreparedListener);
        mPlayer.setOnCompletionListener(mOnCompletionListener);

        // prepare is synchronous, so start follows directly. Any failure shows the cannot-play
        // text and deletes the file, so a broken download is not kept.
        try {
            mPlayer.setDataSource(uriPath);
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception ex) {
            mProgressTextView.stopWordAinmation(R.string.tips_can_not_play_tape, 0, null, true);
            logger.e("startPlaying()", ex.getMessage());
            File file = new File(uriPath);
            if (file.exists()) file.delete();
        }
    }

    /**
     * 录音播放控制
     *
     */
    public void stopPlaying() {
        // Marks the fragment as visible to the user, allows the next playback, and releases the
        // player if one exists.
        setUserVisibleHint(true);
        canPlay = true;
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            mProgressTextView.stopWordAinmation(R.string.tips_stop_play_tape, 0, null, true);
        }
    }

    /**
     * Downloads url to srcPath with a GET and a 5 second connect timeout. Only status 200 writes a
     * file; other statuses and any exception return null, and a partly written file may remain,
     * which the caller deletes. The buffer is available() plus 1024 bytes, and each chunk is
     * followed by a 20 ms sleep, so 100 chunks take at least 2 seconds.
     */
    public File downLoad(String url, String srcPath) {
        try {
            //下载的路径，下载文件的savepath
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5 * 1000);// 设置连接超时时间
            int code = conn.getResponseCode();
            if (code == 200) {
                InputStream inputStream = conn.getInputStream();
                int Len = inputStream.available();
                File file = new File(srcPath);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                int length = -1;
                byte[] bytes = new byte[Len + 1024];
                while ((length = inputStream.read(bytes)) != -1) {
                    fileOutputStream.write(bytes, 0, length);
                    Thread.sleep(20);// 为了防止进度执行的太快，在这里强制睡眠下
                }
                // 关闭流
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
                return file;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes configBluetooth: unbinds in the in-app flow and always unregisters the receiver.
        // Nothing happens when Bluetooth was never set up.
        if (isSupportBlueTooth) {
            if (!isCallSystemBluetooth) {
                context.unbindService(conn);
            }
            context.unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void activate(OnLocationChangedListener paramOnLocationChangedListener) {

    }

    @Override
    public void deactivate() {
        // Stops and destroys the location client, so init always builds a new one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the results of the discoverable requests and of the Bluetooth settings screen.
        // For a discoverable request, a non-zero result code means the user accepted it.
        switch (requestCode) {
            case BluetoothPopupWindow.DEVICE_START_CONNECTING: {
                if (resultCode != 0) {
                    BluetoothDevice device = mBluetoothPopupWindow.ActionData.get(BluetoothPopupWindow.DEVICE_START_CONNECTING, null);

                    if (device != null) {
                        // Asks BluetoothService through its Messenger, with message code 4081, to
                        // connect the remembered device. Nothing is sent while the service is
                        // unbound.
                        if (mBluetoothServiceMessenger != null) {
                            Message msg = Message.obtain();
                            msg.what = 4081;

                            Bundle bundleData = new Bundle();
                            bundleData.putParcelable("device", device);

                            msg.setData(bundleData);

                            try {
                                mBluetoothServiceMessenger.send(msg);

                                ProgressTextView textView = mBluetoothPopupWindow.getStateView();
                                textView.setText(R.string.connecting);
                                textView.startWordAinmation(true);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            break;

            case BluetoothPopupWindow.DEVICE_START_PAIRING: {
                if (resultCode != 0) {
                    BluetoothDevice device = mBluetoothPopupWindow.ActionData.get(BluetoothPopupWindow.DEVICE_START_PAIRING, null);

                    if (null != device) {
                        try {
                            // Starts pairing with the remembered device through ClsUtils; failures
                            // are only logged.
                            ClsUtils.createBond(device.getClass(), device);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            break;
            case REQUEST_ENABLE_BT_BY_SYS:
                // On return from the system Bluetooth settings the device detail is reloaded.
                loadDeviceDetail();
                break;
        }
    }

    /**
     * Holds the Messenger of the bound BluetoothService. It is null while the service is unbound,
     * and senders check for that.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            logger.w("ServiceConnection", "--onServiceDisconnected--");
            mBluetoothServiceMessenger = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            logger.i("ServiceConnection", "--onServiceConnected--");
            mBluetoothServiceMessenger = new Messenger(service);
        }
    };

    private void bluetoothAnti_lost() {
        // In-app Bluetooth flow. It configures Bluetooth on first use and tells the server to
        // enable the watch's Bluetooth, then turns on the phone's adapter and shows the device
        // popup. isSuccessed accepts any reply.
        isCallSystemBluetooth = false;

        if (mBluetoothAdapter == null) {
            configBluetooth();
            if (!isSupportBlueTooth) {
                mProgressTextView.stopWordAinmation(R.string.tips_no_bluetoothdevice, 0, null, true);
                return;
            }
        }

        mApiExecutor.executeOnNewThread(Api.SHX520BluetoothControl, new ApiAction<String>() {

            @Override
            public String request(int failureCount) {
                Map<String, Object> parms = new HashMap<>();
                parms.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                parms.put("Flag", true);
                return mNetHelper.invoke(failureCount, parms, String.class, context);
            }

            @Override
            public void response(ReturnValue ret) {
                /*
                 * 判断是否可以使用蓝牙，提示需要打开蓝牙
                 */
                if (ret.isSuccess) {
                    boolean result = false;
                    // enable() is called only when the adapter is off. A false return shows the
                    // start-failed toast and no popup.
                    if (!mBluetoothAdapter.isEnabled()) {
                        result = mBluetoothAdapter.enable();
                    } else {
                        result = true;
                    }

                    if (!result) {
                        ToastUtil.show(context, "蓝牙启动失败!");
                    } else {
                        // The popup and its listeners are built once, before the first
                        // notifyDataSetChanged, because rows copy the listeners when they are
                        // built.
                        if (mBluetoothPopupWindow == null) {
                            mBluetoothPopupWindow = new BluetoothPopupWindow(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            mBluetoothPopupWindow.setConnectedDevicOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        if (mBluetoothServiceMessenger != null) {
                                            Message msg = Message.obtain();
                                            // Tapping the connected device sends message code 4082
                                            // to the service.
                                            msg.what = 4082;
                                            mBluetoothServiceMessenger.send(msg);
                                        }
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // Scan cancels any running discovery before starting a new one.
                            mBluetoothPopupWindow.setOnClickScanButtonListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mBluetoothAdapter.cancelDiscovery();
                                    mBluetoothAdapter.startDiscovery();
                                }
                            });

                            mBluetoothPopupWindow.setPariedDeviceOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    BluetoothDevice device = (BluetoothDevice) v.getTag();
                                    // A tap on a paired or found device asks the system to make
                                    // the phone discoverable for 500 seconds. The device is
                                    // remembered under the request code, and the connect or pair
                                    // step follows in onActivityResult.
                                    Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                                    discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 500);
                                    mBluetoothPopupWindow.ActionData.append(BluetoothPopupWindow.DEVICE_START_CONNECTING, device);
                                    startActivityForResult(discoverableIntent, BluetoothPopupWindow.DEVICE_START_CONNECTING);
                                }
                            });

                            mBluetoothPopupWindow.setPariedDeviceOnDeleteListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    BluetoothDevice device = (BluetoothDevice) v.getTag();
                                    try {
                                        // Removes the bond and keeps the result in
                                        // isDeviceWantToDelete.
                                        isDeviceWantToDelete = ClsUtils.cancelBondProcess(BluetoothDevice.class, device);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            mBluetoothPopupWindow.setFoundDevicOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    BluetoothDevice device = (BluetoothDevice) v.getTag();

                                    Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                                    discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 500);
                                    mBluetoothPopupWindow.ActionData.append(BluetoothPopupWindow.DEVICE_START_PAIRING, device);
                                    startActivityForResult(discoverableIntent, BluetoothPopupWindow.DEVICE_START_PAIRING);
                                }
                            });

                            mBluetoothPopupWindow.setFocusable(true);
                            mBluetoothPopupWindow.setOutsideTouchable(true);
                            mBluetoothPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bluetooth_bg));
                        }

                        mBluetoothPopupWindow.showAtLocation(imageButton_bluetooth, Gravity.CENTER, 0, 0);

                        // A running discovery is cancelled first so the new one starts fresh.
                        boolean isDiscovering = mBluetoothAdapter.isDiscovering();

                        if (isDiscovering) {
                            mBluetoothAdapter.cancelDiscovery();
                        }

                        mBluetoothAdapter.startDiscovery();
                    }
                }
            }

            @Override
            public boolean isSuccessed(String res) {
                return true;
            }

        }, null);

    }

    private void callSystemBluetooth() {
        // System-settings Bluetooth flow. The button tag holds the watch's assumed Bluetooth
        // state, and the request asks the server for the opposite. isSuccessed accepts any reply;
        // the reply text or a failure toast is shown.
        isCallSystemBluetooth = true;

        if (mBluetoothAdapter == null) {
            configBluetooth();
            if (!isSupportBlueTooth) {
                mProgressTextView.stopWordAinmation(R.string.tips_no_bluetoothdevice, 0, null, true);
                return;
            }
        }

        final boolean deviceBluetoothState = (Boolean) imageButton_bluetooth.getTag(R.id.imageButton_bluetooth);

        mApiExecutor.executeOnNewThread(Api.SHX520BluetoothControl, new ApiAction<String>() {

            @Override
            public String request(int failureCount) {
                Map<String, Object> parms = new HashMap<>();
                parms.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                parms.put("Flag", !deviceBluetoothState);
                return mNetHelper.invoke(failureCount, parms, String.class, context);
            }

            @Override
            public boolean isSuccessed(String res) {
                return true;
            }

            @Override
            public void response(ReturnValue ret) {
                if (ret.result != null) {
                    ToastUtil.show(context, ret.result.toString());
                } else {
                    ToastUtil.show(context, R.string.tips_data_operation_fail);
                }

                if (ret.isSuccess) {
                    // Switching on flips the tag and icon and opens the system Bluetooth settings.
                    // Switching off or a failed request leaves both at off.
                    if (!deviceBluetoothState) {
                        imageButton_bluetooth.setTag(R.id.imageButton_bluetooth, true);
                        imageButton_bluetooth.setBackgroundResource(R.drawable.bluetee_btn_1);

                        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);

                        startActivityForResult(intent, REQUEST_ENABLE_BT_BY_SYS);
                    } else {
                        imageButton_bluetooth.setTag(R.id.imageButton_bluetooth, false);
                        imageButton_bluetooth.setBackgroundResource(R.drawable.bluetee_btn_0);
                    }
                } else {
                    imageButton_bluetooth.setTag(R.id.imageButton_bluetooth, false);
                    imageButton_bluetooth.setBackgroundResource(R.drawable.bluetee_btn_0);
                }
            }

        }, null);

    }

    private void updateUI(Message msg) {
        // Message 1 retries once per second until the polling thread has terminated or the fifth
        // try is reached, then starts a locate. Example: if the thread is still running at tries 1
        // to 4, babyPosition runs on try 5, about five seconds after the first post.
        if (msg.what == 1) {
            testCount++;
            logger.w("登录成功后尝试第" + testCount + "次定位", "The state of mTimerThread:" + (mTimerThread == null ? "TERMINATED" : mTimerThread.getState()));
            if (mTimerThread != null && mTimerThread.getState().equals(Thread.State.TERMINATED)) {
                mTimerThread = null;
                babyPosition();
            } else if (testCount == 5) {
                mTimerThread = null;
                babyPosition();
            } else {
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    /**
     * Retry counter for message 1 in updateUI.
     */
    private int testCount = 0;

    @Override
    public void function() {
        // ComposerLayout callback that hides both side menus.
        if (menu_left.isShown() || menu_left582.isShown()) {
            menu_left582.setVisibility(View.GONE);
            menu_left.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化定位
     *
     */
    private void init() {
        // deactivate runs first, so mlocationClient is always null here and a new client is built.
        // It locates once, returns the latest fix, uses high accuracy and refuses mock locations.
        // Message 3 reports failure after 30 seconds unless message 1 removes it first.
        deactivate();
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(context);
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setOnceLocation(true);// 是否单次定位
            mLocationOption.setOnceLocationLatest(true);
            mLocationOption.setMockEnable(false);
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
            mlocationClient.startLocation();
        }
        hander.sendEmptyMessageDelayed(3, 30 * 1000);


    }

    public void disableMyLocation() {

    }

    public void enableMyLocation() {


    }



    @Override
    public void onBusRouteSearched(BusRouteResult arg0, int arg1) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult arg0, int arg1) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult arg0, int arg1) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {

    }

    /**
     * Handles the phone-location navigation flow and the Bluetooth disconnect alarm.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Timeout: no phone location within 30 seconds.
                case 3:
                    context.stopProgressDialog();
                    ToastUtil.show(context, "无法定位到您当前位置");
                    break;
                case 1:
                    // Cancels the timeout, then opens navigation with the phone's point, the
                    // watch's last stored location and the geocoded address. Without a current
                    // device only a toast is shown.
                    hander.removeMessages(3);
                    context.stopProgressDialog();
                    Bundle bundle = new Bundle();
                    LatLng mypoint = msg.getData().getParcelable("mypoint");
                    Intent intent = new Intent(context, SimpleGPSNaviActivity.class);
                    Device device = VellezaConfig.getCurDevice();
                    if (device == null) {
                        ToastUtil.show(context, "未获取到设备信息");
                        return;
                    }
                    LatLng watchLatLng = new LatLng(device.LastLocation.OffsetLat, device.LastLocation.OffsetLng);
                    intent.putExtra("my_LatLng", mypoint);
                    intent.putExtra("watch_LatLng", watchLatLng);
                    intent.putExtra("addressName", addressName);
                    startActivity(intent);

                    break;
                // Alarm dialog whose button stops playback and vibration.
                case 2:
                    AlertDialog.Builder m_Dialog = new AlertDialog.Builder(context);
                    m_Dialog.setTitle("蓝牙断开报警");
                    m_Dialog.setMessage("手机与手表蓝牙断开连接，请注意！");
                    m_Dialog.setNegativeButton("取消报警", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            canPlay = false;
                            stopPlaying();
                            if (vibrator != null) vibrator.cancel();
                            dialog.dismiss();
                        }
                    });
                    m_Dialog.show();
                    break;
            }
        }
    }

}
