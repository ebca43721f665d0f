/*
 * Shows the selected watch on a Google map and turns the screen's buttons into server commands for
 * it. onCreateView finds the views and wires the listeners. onMapReady draws the device marker and
 * loads its details, and onResume starts a 30-second polling timer that onPause and onStop cancel.
 * Commands include locate, find, record, SOS and monitor numbers, work mode and power off; their
 * replies come back through ApiAction callbacks, and device events such as a finished recording
 * arrive through callbacks registered in configNotification. A popup and a broadcast receiver run
 * Bluetooth scanning, pairing and connecting through a bound BluetoothService, and shared fields
 * and view tags tie these paths together.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment;

import android.Manifest;
import android.app.Activity;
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
import android.location.Location;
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
import android.text.Selection;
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
import cc.velleza.zhongxing.oldmanwatch.activity.TimingPowerManageActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.VoiceActivity;
import cc.velleza.zhongxing.oldmanwatch.adapter.BluetoothDeviceListAdapter;
import cc.velleza.zhongxing.oldmanwatch.adapter.DeviceAdapter;
import cc.velleza.zhongxing.oldmanwatch.bluetooth.BluetoothEventManager;
import cc.velleza.zhongxing.oldmanwatch.bluetooth.BluetoothService;
import cc.velleza.zhongxing.oldmanwatch.bluetooth.ClsUtils;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaApplication;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Bind;
import cc.velleza.zhongxing.oldmanwatch.entity.MG_UserMsgM;
import cc.velleza.zhongxing.oldmanwatch.entity.VellezaUser;
import cc.velleza.zhongxing.oldmanwatch.entity.MobileDeviceAndLocation;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.entity.SHX4GConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.SHX520Device_Config;
import cc.velleza.zhongxing.oldmanwatch.utils.DateUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.GoogleApiUtils;
import cc.velleza.zhongxing.oldmanwatch.utils.HttpCallback;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.ScreenUtils;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.JSONHelper;
import cc.velleza.zhongxing.oldmanwatch.view.ComposerLayout;
import cc.velleza.zhongxing.oldmanwatch.view.ProgressTextView;
import cc.velleza.zhongxing.oldmanwatch.view.SlideScrollView;
import cc.velleza.zhongxing.oldmanwatch.view.SlideView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.io.FileOutputStream;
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
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;
import retrofit2.Call;

@RuntimePermissions
public class GoogleMapFragment extends BaseMapFragment
		implements GoogleMap.OnMarkerClickListener, GoogleMap.InfoWindowAdapter, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, GoogleMap.OnMyLocationButtonClickListener, ComposerLayout.ClickEventCallBack {
	/**
	 * Keys under which configNotification registers callbacks with mOnNotificationListener. The
	 * values are framework resource ids used only as identifiers, not as booleans.
	 */
	public static final int NOTIFICATION_DEVICE_HAS_LOADED = android.R.bool.config_showDefaultEmergency;
	public static final int NOTIFICATION_INIT_DEVICE = android.R.bool.config_showDefaultAssistant;
	public static final int NOTIFICATION_HIDE_MAPVIEW = android.R.bool.config_assistantOnTopOfDream;
	public static final int NOTIFICATION_RECEIVE_NEW_POPMESSAGE = android.R.bool.config_showDefaultHome;
	/**
	 * Request code for the system Bluetooth settings screen opened by callSystemBluetooth. When
	 * that screen returns, onActivityResult reloads device details so the Bluetooth button
	 * reflects the new state.
	 */
	private static final int REQUEST_ENABLE_BT_BY_SYS = 3822;
	/**
	 * marker is the current device marker. initDeviceInMap or the polling timer creates it, and
	 * ClearMap and a device switch set it back to null so the next poll draws a fresh one.
	 */
	Marker marker, Startmarker;
	private ImageButton imageButton_home, imageButton_calendar;
	private FrameLayout  imageButton_location;
	private ImageButton imageButton_walk;
	private ImageButton img_location;
	private ImageButton imageButton_recored;
	private ImageButton imageButton_trace_replay;
	private ComposerLayout map_menu;

	private LinearLayout pop_mode_set, pop_app_set, pop_power_manage;
	private LinearLayout ly_text_push, ly_alarm_sleep, ly_moder_set, ly_power_manager, ly_app_set, ly_alarm_sleep582, ly_power_manager582, ly_app_set582;
	private PopupWindow mPopupWindow,menu_pop;
	private LinearLayout layout_popwindow;
	/**
	 * Zoom level used each time the camera follows the device. The camera-change listener keeps it
	 * at the user's last zoom, so periodic re-centring does not undo a manual zoom. The first poll
	 * resets it to 16 once.
	 */
	float zoom = 16;
    /**
     * Screen mode. It starts from saved state or the "model" argument (default 1), and 3 hides the
     * tracking controls and skips polling. loadDeviceDetail later overwrites it with the device
     * work mode: 1, 2, or -1 when the device has no config. Mode 2 makes the poll extend the trace
     * line.
     */
    public int model = -1;
	protected long exitTime = 0;
	int tracePointCount = 0;
	/**
	 * Trace polyline for mode 2. It is created once latlngList holds two points and is reset by
	 * ClearMap, which also clears the map that drew it.
	 */
	Polyline lineCs = null;
	/**
	 * Trace points gathered by the polling timer in mode 2, in arrival order; ClearMap empties the
	 * list.
	 */
	protected List<LatLng> latlngList = new ArrayList<LatLng>();
	TextView textView_location;

	private ImageButton imageButton_Modesetting;
	private RadioGroup radioGroup;
	private RelativeLayout menu_left, revolvingMenuContainer , menu_left582;
	private RelativeLayout rl_move;
	View rootView;
	private View layout_fragment_listitem;
	private LayoutInflater layoutInflater;
	private View tab;
	private TextView textView_recored, textView_name;
	private TextView tv_curent_address;
	private PullableListView listView;
	private Button btn_select_start_time, btn_select_end_time, btn_select_time_ok;
	private TextView textView_phone;
	private ImageButton btn_more, btn_navigation, btn_download;
	private ImageView button_son_slidingmap, im_radar_scan, im_radar_dian, im_radar_loc, im_radar_bg;
	private ImageView header_goback;
	private ImageButton imageButton_bluetooth, imageButton_search;
	private LinearLayout layout_son, view_map;
	private String time;
	/**
	 * Created lazily by StartTrace the first time a device serial is available.
	 */
	protected Queue<LatLng> totlaLatlngList;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothEventManager mBluetoothEventManager;
	private BluetoothPopupWindow mBluetoothPopupWindow;
	private ProgressTextView mProgressTextView;
	private PopupWindow popwindow_son, popupWindow_calendar, popwindow, window;
	private RelativeLayout menu_popupwindow;
	private LinearLayout routeNav;
	private View popView;
	private TextView popSosTv1, popSosTv2, popSosTv3;
	private EditText editText, editText1, editText2;
	private Button button_cancel, button_sure, ll_monitor, ll_control, ll_playback;
	private ImageButton routeNext,routePre;
	private PopupWindow popupWindow;
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private EditText txt_start_time, txt_end_time;
	/**
	 * Latest device detail. loadDeviceDetail assigns it on its worker thread, and its response
	 * callback and setPhoneNO read it on the main thread.
	 */
	private Device device;
	private String nameString;
	/**
	 * Last reply from the polling timer, written on the timer thread and read on the main thread.
	 * getInfoWindow prefers it to the device's cached last location. If a poll throws, the
	 * previous value is kept.
	 */
	MobileDeviceAndLocation mMobileDevice;
	private Vibrator vibrator;
	private boolean IsNavgationDevice = false;

	//以下为历史轨迹使用到的变量
	protected String startDateStr;
	protected String endDateStr;
	private View calenderView;

	private FragmentManager manager;
	private FragmentTransaction transaction;
	/**
	 * Main-thread handler, rebuilt in each onResume. The locate and record timeouts carry a view
	 * as obj, so removeCallbacksAndMessages(view) cancels exactly that timeout; what 1 drives the
	 * post-login locate retry in updateUI.
	 */
	private Handler mHandler;
	private ProgressDialog pd;

	/********************     声音使用到的变量                  ************************/
	private MediaPlayer mPlayer;
	private boolean pinkflag = false;
	private String date = null;
	//当前是否可以播放声音
	private boolean canPlay = false;
	//文件路径
	private String voiceUrl;
	/**
	 * Frame animation taken from the record button's background. It runs while a device recording
	 * is pending and is reset to frame 0 when the recording ends, fails or times out.
	 */
	private AnimationDrawable mAnimationDrawable;

	/**
	 * Cached phone numbers, indexed 0 for ButtonNo1, 1 for ButtonNo2, 2 for SOS and 3 for the
	 * listen number. loadDeviceDetail fills them, and they are used to refill the number popup
	 * while it is open.
	 */
	private final String[] array = {"","","", ""};
	/**
	 * 蓝牙
	 */
	private boolean isSupportBlueTooth = false;
	private List<String> lstDevices = new ArrayList<String>();
    private List<String> lstPairDev=new ArrayList<String>();
	/**
	 * Last reverse-geocoded address, shared by all instances because it is static.
	 * getAddressByGoogle writes it from background threads, babyPosition blanks it before a new
	 * locate, and getInfoWindow displays it.
	 */
	private static String str_point;
	/**
	 * Set when the user asks to unpair a device. The bond-state receiver moves the device back to
	 * the found list only while this is true, then clears it.
	 */
	private boolean isDeviceWantToDelete = false;
	private View inputEmergencyPhoneNumberPopView;
	private PopupWindow inputEmergencyPhoneNumberPopWindow;
	private EditText emergencyPhoneNumberEt;
	private Button emergencyInputCancelBt;
	private Button emergencyInputConfirmBt;

	private List<Device_Bind> list = null;
	private DeviceAdapter mDeviceAdapter;
	private PullToRefreshLayout mPullToRefreshLayout;
	private boolean flag = true;
	private Boolean isLoadMore = false;
	/**
	 * Page index remembered by load and reused when the device list asks for more.
	 */
	private int index = 1;
	/**
	 * Chooses the Bluetooth flow. When true, the user is sent to system settings and receiver
	 * messages go to mProgressTextView. When false, the in-app BluetoothPopupWindow is used,
	 * BluetoothService is bound and the popup lists are updated.
	 */
	private boolean isCallSystemBluetooth = false;
	/**
	 * True from the moment initProgressTextView sees an auto-login until the first locate reply.
	 * Meanwhile polling stays stopped, and the locate responses restart it.
	 */
	private Boolean isFirstLogin = false;
	private GoogleApiClient mGoogleApiClient;
	private Animation mLocationAnimation;
	/**
	 * Makes the first polled position reset the zoom to 16; it is cleared after that first use.
	 */
	private boolean isFirstSetting = true;
	/**
	 * Counts polled updates; on every sixth one a "data updated" toast is shown and the count
	 * restarts.
	 */
	private int count = 0;
	/**
	 * Radio button id that matches the work mode loadDeviceDetail last received.
	 */
	private int selected = -1;
	private LinearLayoutCompat listenNumberContainer = null;
	/**
	 * SHX520 settings from the last device detail. It is passed to TimingPowerManageActivity and
	 * is null until a detail with a config arrives.
	 */
	private SHX520Device_Config config;
	private PowerManager pm;
	/**
	 * Keeps the screen on (dimmed) while the fragment is resumed. It is acquired in onResume and
	 * released in onPause, so the two calls stay balanced.
	 */
	private PowerManager.WakeLock mWakeLock;

	/**
	 * Switches the overlay text to the playing message once the recording's MediaPlayer is
	 * prepared.
	 */
	private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener(){
		@Override
		public void onPrepared(MediaPlayer mp) {
			mProgressTextView.setText(R.string.tips_play_tape);
			mProgressTextView.startWordAinmation(true);
		} };



	/**
	 * Tracks the Messenger for the bound BluetoothService. It goes back to null on disconnect, and
	 * the connect and disconnect actions then skip sending.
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

	/**
	 * Set only while BluetoothService is bound; it carries the connect and disconnect requests to
	 * that service.
	 */
	private Messenger mBluetoothServiceMessenger;

	/**
	 * 地图页面各功能按钮的点击事件
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View mView) {
			// The intent is prepared once and used only by the cases that start an activity.
			Intent intent = new Intent();
			// The first group of ids are drawable ids that arrive as view ids of the composer menu
			// buttons. Each of them opens the phone-number popup for its button.
			switch (mView.getId()) {
				case R.drawable.dad:
				case R.drawable.sos:
				case R.drawable.mum:
				case R.drawable.listen:
					setPhoneNO(mView.getId());
					return;
				case R.id.ly_moder_set:
				case R.id.imageButton_Modesetting:
				case R.id.pop_mode_set:
					// A second tap on a mode-setting entry closes the popup instead of reopening
					// it.
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					} else {
						mPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
						// The radio selection mirrors model: -1 or 1 selects the default mode and
						// 2 selects trajectory.
						if (model == -1 || model == 1) {
							radioGroup.check(R.id.mode_defaut);
						} else if (model == 2) {
							radioGroup.check(R.id.mode_trajectory);
						}
						// A new change listener is attached on each show. A change sends Mode 1,
						// or 2 for trajectory, to SHX4G_profile and closes the popup. On success
						// loadDeviceDetail reloads the device, which also sets model to the new
						// work mode.
						radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group, int checkedId) {
								int mode = 1;
								switch (checkedId) {
									case R.id.mode_trajectory:
										mode = 2;
										break;
								}
								final Map<String, Object> mMap = new HashMap<String, Object>();
								mMap.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
								mMap.put("Mode", mode);
								mApiExecutor.executeOnNewThread(Api.SHX4G_profile, new ApiAction<String>() {
									@Override
									public String request(int taskId) {
										return mNetHelper.invoke(taskId, mMap, String.class, context);
									}

									@Override
									public void response(ReturnValue result) {
										if (result.isSuccess) {
											ToastUtil.show(context, R.string.tips_data_operation_success);
											loadDeviceDetail();
										}
									}
								}, mMap);
								mPopupWindow.dismiss();
							}
						});

					}
					return;
				case R.id.imageButton_bluetooth:
					// An offline device gets the inactive Bluetooth icon and a toast. Otherwise
					// the system-settings Bluetooth flow toggles the watch's Bluetooth.
					if (!VellezaConfig.isCurDeviceOnLine()) {
						imageButton_bluetooth.setBackgroundResource(R.drawable.bluetee_btn_0);
						ToastUtil.show(context,R.string.device_isonline);
					} else {
						callSystemBluetooth();
					}
					break;
				case R.id.pop_app_set:
				case R.id.ly_app_set:
				case R.id.ly_app_set582:
					intent.setClass(context, DeviceActivity.class);
					startActivity(intent);
					break;
				case R.id.pop_power_manage:
				case R.id.ly_power_manager:
				case R.id.ly_power_manager582:
					// Only the negative button acts: it powers the device off through
					// power_switch(0), but only when the device is online. The neutral button just
					// closes the dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(R.string.telemanagement);
					builder.setMessage(context.getResources().getString(R.string.telemanagement_tip));
					builder.setNegativeButton(context.getResources().getString(R.string.state_off), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(VellezaConfig.isCurDeviceOnLine()){
								power_switch(0);
							}else{
								ToastUtil.showToastCenter(context,R.string.tips_device_no_online,Toast.LENGTH_LONG);
							}
						}
					});
					builder.setNeutralButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.show();
					break;
				case R.id.ly_text_push:
					//一键监听功能
					emergencyMonitoring();
					break;
				case R.id.ly_alarm_sleep:
				case R.id.ly_alarm_sleep582:
					intent.setClass(context, TimingPowerManageActivity.class);
					// Passes the config from the last loadDeviceDetail; it is null until a detail
					// with a config has arrived.
					intent.putExtra("config",config);
					context.startNewActivityPageToggle(intent);
					break;
				case R.id.button_calendar_sliding_map: {
					// A null device or device type skips every branch, so the button does nothing
					// before a device is loaded.
					Device mDevice = VellezaConfig.getCurDevice();
					VellezaConfig.SupportDeviceType mDeviceType = mDevice!=null?mDevice.getSupportDeviceType():null;
					if(mDeviceType!=null){
						switch (mDeviceType) {
							case S206Watch:
								intent.setClass(context, DeviceActivity.class);
								context.startNewActivityPageToggle(intent);
								break;
							case S4GWatch:
							case S521Watch:
							case S582Watch:
								// These models toggle the left side menu and fold the composer
								// menu so the two never overlap.
								if (menu_left.getVisibility() == View.VISIBLE) {
									menu_left.setVisibility(View.GONE);
								} else {
									menu_left.setVisibility(View.VISIBLE);
								}
								if (map_menu.isShow()) {
									map_menu.collapse();
								}
								break;
							case S520Watch:
								// The S520 drop-down shows mode setting and hides power
								// management; a second tap while it is open is ignored.
								if (menu_pop != null && menu_pop.isShowing()) {
									return;
								}
								pop_mode_set.setVisibility(View.VISIBLE);
								pop_power_manage.setVisibility(View.GONE);
								menu_pop.showAsDropDown(imageButton_calendar, 50, 0);
								break;
							case S520Watch2:
							case S520WatchWithWiFi:
								// is_unfold tracks whether the left menu is open for these models.
								// Opening it first resizes the menu icons to the measured screen;
								// see the matching sizing in onCreateView's pre-draw listener.
								if (!is_unfold) {
									// Example: with rootView at 1080x1920, and dip2px giving 15
									// for 5dp and 168 for 56dp, height becomes 1905, widthPixels
									// 432 and heightPixels 1176. Since 3*168 = 504 > 432, scale =
									// min(1176/5, 432/3) - 4 = 140, while scale2 stays 168 because
									// 2*168 = 336 fits in 432.
									int outMeasuredWidth = rootView.getMeasuredWidth();
									int outMeasuredHeight = rootView.getMeasuredHeight() - ScreenUtils.dip2px(context,5);
									int widthPixels = outMeasuredWidth * 300 / 750;
									int heightPixels = outMeasuredHeight * 824 / 1334;
									int dp56 = ScreenUtils.dip2px(context, 56);
									int scale = (dp56 * 5) > heightPixels || (dp56 * 3) > widthPixels ? (Math
											.min(heightPixels / 5, widthPixels / 3)) - 4 : dp56;

									int scale2 = ((dp56 * 2) > widthPixels) ? (widthPixels / 2) - 4
											: (dp56);
									ly_moder_set.getChildAt(0).getLayoutParams().width = scale ;
									ly_moder_set.getChildAt(0).getLayoutParams().height = scale ;
									ly_alarm_sleep.getChildAt(0).getLayoutParams().width = scale ;
									ly_alarm_sleep.getChildAt(0).getLayoutParams().height = scale ;
									ly_power_manager.getChildAt(0).getLayoutParams().width = scale ;
									ly_power_manager.getChildAt(0).getLayoutParams().height = scale ;
									ly_app_set.getChildAt(0).getLayoutParams().width = scale ;
									ly_app_set.getChildAt(0).getLayoutParams().height = scale ;
									ly_text_push.getChildAt(0).getLayoutParams().width = scale ;
									ly_text_push.getChildAt(0).getLayoutParams().height = scale ;

									ly_app_set582.getChildAt(0).getLayoutParams().width = scale2 ;
									ly_app_set582.getChildAt(0).getLayoutParams().height = scale2 ;
									ly_power_manager582.getChildAt(0).getLayoutParams().width = scale2 ;
									ly_power_manager582.getChildAt(0).getLayoutParams().height = scale2 ;
									ly_alarm_sleep582.getChildAt(0).getLayoutParams().width = scale2 ;
									ly_alarm_sleep582.getChildAt(0).getLayoutParams().height = scale2 ;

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
						}
					}
				}
				break;
				case R.id.imageButton_location:
					// Locating needs a current device; without one only a centred toast is shown.
					if(VellezaConfig.getCurDevice() == null){
						ToastUtil.showToastCenter(context,R.string.tips_no_device);
					}else{
						babyPosition();
					}
					break;
				case R.id.imageButton_recored:
					record();
					break;
				case R.id.img_location:
					if(VellezaConfig.getCurDevice() == null){
						ToastUtil.showToastCenter(context,R.string.tips_no_device);
					}else{
						// Sends a location request for the current device and reports the outcome
						// through the progress overlay.
						mApiExecutor.executeOnNewThread(Api.SHX4G_CR, new ApiAction<String>() {
							@Override
							public String request(int taskId) {
								Map<String, Object> mMap = new HashMap<String, Object>();
								mMap.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
								return mNetHelper.invoke(taskId, mMap, String.class,context);
							}

							@Override
							public boolean isSuccessed(String value) {
								// Only a reply of "0" is success. A null result (device offline)
								// and "1" (operation failed) are told apart in response.
								return super.isSuccessed(value) && "0".equals(value);
							}

							@Override
							public void response(ReturnValue mValue) {
								String result = (String) mValue.result;
								mLocationAnimation.cancel();
								if (mValue.isSuccess){
									// After an auto-login polling is held off; the first reply,
									// whether success or failure, restarts it.
									if(isFirstLogin){
										isFirstLogin = false;
										StartTime();
									}
									mProgressTextView.stopWordAinmation(R.string.tips_transmission_completed, 0, null, false);
									mProgressTextView.stopWordAinmation(R.string.tips_position_success, 1000, null, true);
									// Hiding and then showing the info window forces getInfoWindow
									// to rebuild it with the latest address and battery data.
									if (marker.isInfoWindowShown()) {
										marker.hideInfoWindow();
									}
									marker.showInfoWindow();

								} else {
									if(isFirstLogin){
										isFirstLogin = false;
										StartTime();
									}
									if(mValue.result == null){
										mProgressTextView.stopWordAinmation(R.string.tips_device_no_online, 0, null, false);
										mProgressTextView.stopWordAinmation(R.string.tips_position_fail, 1000, null, true);
									}else if("1".equals(result)){
										mProgressTextView.stopWordAinmation(R.string.tips_data_operation_fail, 0, null, false);
										mProgressTextView.stopWordAinmation(R.string.tips_position_fail, 1000, null, true);
									}
								}
							}
						}, null);
					}
					break;
				case R.id.imageButton_search:
					// The online check runs before the device check, so an offline state is
					// reported even when no device is set.
					if(!VellezaConfig.isCurDeviceOnLine()){
						ToastUtil.showToastCenter(context,R.string.device_isonline);
					}else if(VellezaConfig.getCurDevice() == null){
						ToastUtil.showToastCenter(context,R.string.tips_no_device);
					}else{
						selectedButton(imageButton_search);
						searchDevice();
					}
					break;
				case R.id.imageButton_walk:
					imageButton_walk.setBackgroundResource(R.drawable.walk_btn_1);
					mGoogleMapView.setVisibility(View.INVISIBLE);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
						}
					}, 100);
					break;
				case R.id.imageButton_trace_replay:
					// The map is hidden first, and the fragment swap is posted 100 ms later on the
					// handler.
					mGoogleMapView.setVisibility(View.INVISIBLE);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							FragmentManager mManager = context.getSupportFragmentManager();
							FragmentTransaction mTransaction = mManager.beginTransaction();
							BaseFragment mFragment = new GoogleHistoryRouteFragment();
							mFragment.setPreviousPage(GoogleMapFragment.class);
							// Replaces this fragment with the history route fragment in the
							// activity's list container and registers it with the activity.
							// setPreviousPage lets that fragment return to this class.
							mTransaction.remove(GoogleMapFragment.this);
							showFragment(mFragment, mTransaction, R.id.layout_fragment_listitem, true);
							context.addFragment(mFragment);
						}
					}, 100);
					break;
			}
		}
	};

	public GoogleMapFragment() {
		// Sets the base class's map service type and creates the OEM hook that onCreateView and
		// the end of view creation call to adjust menu items.
		mapServiceType = 2;
		oemBaseFragment = new OEMGoogleMapFragment(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public void initNavBar(View navBar) {
		super.initNavBar(navBar);
		// The nav-bar more button toggles the left side menu and folds the composer menu when it
		// is expanded.
		btn_more = (ImageButton) navBar.findViewById(R.id.button_calendar_sliding_map);
		btn_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(menu_left.getVisibility() == View.VISIBLE)
					menu_left.setVisibility(View.GONE);
				else
					menu_left.setVisibility(View.VISIBLE);
				if(map_menu.isShow()){
					map_menu.collapse();
				}
			}
		});

		// In trace-replay mode the title changes to the fifth picName entry, and another nav
		// button switches between the gj open and gj close icons on each tap.
		if (model == 3) {
			TextView textView = (TextView) navBar.findViewById(R.id.title_txt);
			textView.setText(context.getResources().getStringArray(R.array.picName)[4]);
			btn_more = (ImageButton)navBar.findViewById(R.id.button_nearme_sliding_map);
			btn_more.setBackgroundDrawable(null);

			btn_more.setImageResource(R.drawable.gj_open);
			btn_more.setVisibility(View.VISIBLE);
			btn_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pinkflag) {
						btn_more.setImageResource(R.drawable.gj_open);
						pinkflag = false;
						logger.w("btn_more", "这段代码永远不会执行!");
					} else {
						btn_more.setImageResource(R.drawable.gj_close);
						pinkflag = true;
					}

				}
			});
		}
	}


    /**
     * Looks up an address for a point, and is called from the polling timer's thread and from a
     * worker thread in babyPosition. The second argument becomes the query latitude and the first
     * the longitude, and a 0 in either falls back to the device's last offset location, so (0,0)
     * looks up the last reported position. The result is stored in str_point and returned; with no
     * current device the previous str_point is returned unchanged.
     */
    public String getAddressByGoogle(final double lat, final double lon){
	    Device device = VellezaConfig.getCurDevice();
	    if(device != null) {
            double reverseLat = lon==0?device.LastLocation.OffsetLat:lon;
            double reverseLng = lat==0?device.LastLocation.OffsetLng:lat;
            Locale l = VellezaApplication.getInstance().getResources().getConfiguration().locale;
            str_point = GoogleApiUtils.doReverseGeocoding(reverseLat, reverseLng, l.getLanguage(), l.getCountry().toLowerCase());
        }
		return str_point;
	}
	/**
	 * 开启蓝牙功能模块
	 */
	private void configBluetooth() {
		// Runs lazily from the two Bluetooth flows when no adapter is known yet. A null default
		// adapter means the phone has no Bluetooth, and then nothing is bound or registered.
		// onDetach skips the matching cleanup because isSupportBlueTooth stays false.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		isSupportBlueTooth = mBluetoothAdapter != null;
		if (isSupportBlueTooth) {
			// The service is started and bound only for the in-app popup flow. From Android O,
			// startForegroundService is used in place of startService.
			if (!isCallSystemBluetooth) {
				Intent gattServiceIntent = new Intent(context,BluetoothService.class);
				// 绑定Service
				if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O){
					context.startForegroundService(gattServiceIntent);
				} else {
					context.startService(gattServiceIntent);
				}
				context.bindService(gattServiceIntent, conn, Context.BIND_AUTO_CREATE);
			}
			// The receiver hears system discovery, bond, link and adapter-state events plus the
			// service's own connected, disconnected and connect-failed broadcasts.
			IntentFilter intent = new IntentFilter();
			intent.addAction(BluetoothDevice.ACTION_FOUND);
			intent.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
			intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
			intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			intent.addAction(BluetoothService.ACTION_BLUETOOTH_CONNECTED);
			intent.addAction(BluetoothService.ACTION_BLUETOOTH_DISCONNECT);
			intent.addAction(BluetoothService.ACTION_BLUETOOTH_CONNECT_FAIL);
			// On API 33 and later the receiver is registered as not exported, so other apps cannot
			// send it these actions.
			if (Build.VERSION.SDK_INT >= 33) {
				context.registerReceiver(mReceiver, intent, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(mReceiver, intent);
			}
		}

	}

	/**
	 * 蓝牙设备名称过滤
	 *
	 * @param btname
	 * @return
	 */
	private String deviceFilter(String btname) {
		// Example: "1048575" decodes to 1048575, which is hex "fffff", giving "BT520_fffff"; only
		// the last five hex digits are kept. Input that Integer.decode cannot parse throws
		// NumberFormatException, and a hex form shorter than five digits makes substring throw.
		String temp = Integer.toHexString(Integer.decode(btname));
		return "BT520_" + temp.substring(temp.length() - 5);
	}

	/**
	 * Closes both left menus and folds the composer menu; it is used before opening the device
	 * list and on map taps.
	 */
	private void hideMeum() {
		if (menu_left.isShown() || menu_left582.isShown()) {
			menu_left582.setVisibility(View.GONE);
			menu_left.setVisibility(View.GONE);
		}
		if (map_menu.isShow()) {
			map_menu.collapse();
		}
	}

	/**
	 * Reloads the bound-device list shown in the device popup and stores index for the next
	 * load-more call. On success the list is saved to VellezaConfig only when
	 * canAllowUserControlDevice returns a binding. The pull-to-refresh control is then told
	 * SUCCEED or FAIL for either a refresh or a load-more, depending on isLoadMore.
	 */
	private void load(int index, int pageNum) {
		this.index = index;
		mApiExecutor.executeWithRetrofit(Api.R_GetBindDevicesByLoginName_V3, new ApiAction<List<Device_Bind>>() {
			@Override
			public Call request(String url, Class resultClass, HttpCallback callback) {
				// Asks the callback to parse the reply as a list of Device_Bind.
				callback.setResultParseSetting(true, Device_Bind.class);
				VellezaUser vellezaUser = VellezaConfig.getCurUser();
				// The body is JSON built by hand. escapeQuoted keeps a quote in the login name
				// from ending the string early, and every supported device type id is listed.
				return mNetHelper.invoke(url, false, String.format("{'LoginName':'%s','deviceTypeids':[%s]}", JSONHelper.escapeQuoted(vellezaUser.LoginName), VellezaConfig.SupportDeviceType.getAllSupportDeviceTypeStr()), resultClass, callback);
			}

			@Override
			public void onError(Throwable e) {
				if (isLoadMore) {
					mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
				} else {
					mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
				}
			}

			@Override
			public void response(ReturnValue value) {
				if (value.isSuccess) {
					List<Device_Bind> list = (List<Device_Bind>) value.result;
					// Nothing is saved or shown unless a controllable binding is found; otherwise
					// onError(null) reports failure like a network error would.
					Device_Bind device_Bind = VellezaConfig.canAllowUserControlDevice(context,list);
					if (device_Bind != null) {
						VellezaConfig.put(VellezaConfig.Config.CurDeviceBind, device_Bind);
						VellezaConfig.put(VellezaConfig.Config.DeviceBinds, list);
						if (isLoadMore) {
							mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						} else {
							mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						}
						mDeviceAdapter.setList(list);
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
	 * 切换设备后修改布局,及功能开关
	 */
	private void onSwitchDevice(){
		// Re-applies the layout for the current device. It runs when the view is created, when a
		// device-loaded notification arrives, and after the user picks another device in the list.
		// The composer menu is rebuilt with the SOS and listen buttons, 120dp from its centre.
		Device device = VellezaConfig.getCurDevice();
		VellezaConfig.SupportDeviceType mDeviceType = null;
		if(device != null){
			mDeviceType = device.getSupportDeviceType();
			map_menu.init(new int[]{R.drawable.sos,R.drawable.listen}, R.drawable.nub_bd_1, R.drawable.nub_bd_0, ComposerLayout.CENTERBOTTOM, ScreenUtils.dip2px(context,120), 400);
		}
		Log.e(TAG, "onSwitchDevice type :" + mDeviceType);
		if(mDeviceType != null) {
			// The download button is shown for devices whose DDType is 84 or higher.
			if (device.getDDType() >= 84) {
				btn_download.setVisibility(View.VISIBLE);
			}
			textView_recored.setText(R.string.voice_talkback);
			imageButton_bluetooth.setVisibility(View.GONE);
			imageButton_search.setVisibility(View.VISIBLE);
			btn_navigation.setVisibility(View.GONE);
			imageButton_trace_replay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle saveInstance) {
		// Order matters here: the API client and model come first, then views are found and wired
		// by mode, then the MapView is attached and onGoogleMapViewCreate runs. The wake lock is
		// created last, and onResume acquires it.
		initPreviousPage();
		// If Play services are missing or outdated, the standard error dialog is shown; for a
		// working install nothing is displayed.
		int isPlayServiceAvalible = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		GooglePlayServicesUtil.showErrorDialogFragment(isPlayServiceAvalible,context,0);
		mGoogleApiClient = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();
		Bundle mBundle = getArguments();
		// Saved state wins; when it holds no model, the "model" argument is used, and that
		// defaults to 1 when absent.
		if (saveInstance != null) {
			model = saveInstance.getInt("model", -1);
            if (model == -1) {
                model = mBundle.getInt("model", 1);
            }
		}else{
            model = mBundle.getInt("model", 1);
        }
		// rootView is reused when the view is recreated; onDestroyView detaches it from its old
		// parent so it can be returned again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_sliding_map, null);
		}
		// These buttons belong to the activity's nav bar, so they are found through context, not
		// rootView.
		imageButton_calendar = (ImageButton)context.findViewById(R.id.button_calendar_sliding_map);
		imageButton_home = (ImageButton)context.findViewById(R.id.button_home_slidingmap);
		ly_text_push = (LinearLayout)rootView.findViewById(R.id.ly_text_push);
		ly_alarm_sleep = (LinearLayout)rootView.findViewById(R.id.ly_alarm_sleep);
		ly_alarm_sleep582 = (LinearLayout)rootView.findViewById(R.id.ly_alarm_sleep582);
		ly_moder_set = (LinearLayout)rootView.findViewById(R.id.ly_moder_set);
		ly_power_manager = (LinearLayout)rootView.findViewById(R.id.ly_power_manager);
		ly_power_manager582 = (LinearLayout)rootView.findViewById(R.id.ly_power_manager582);
		ly_app_set = (LinearLayout)rootView.findViewById(R.id.ly_app_set);
		ly_app_set582 = (LinearLayout)rootView.findViewById(R.id.ly_app_set582);
		ly_alarm_sleep.setOnClickListener(mOnClickListener);
		ly_app_set.setOnClickListener(mOnClickListener);
		ly_power_manager.setOnClickListener(mOnClickListener);
		ly_alarm_sleep582.setOnClickListener(mOnClickListener);
		ly_app_set582.setOnClickListener(mOnClickListener);
		ly_power_manager582.setOnClickListener(mOnClickListener);
		ly_moder_set.setOnClickListener(mOnClickListener);
		ly_text_push.setOnClickListener(mOnClickListener);

		// Popup holding the work-mode radio group; it is outside-touchable, and its empty
		// background lets outside taps close it.
		layout_popwindow = (LinearLayout) inflater.inflate(R.layout.popwindow_modesetting, null);
		mPopupWindow = new PopupWindow(layout_popwindow);
		mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);

		//初始化menu弹框布局
		menu_popupwindow = (RelativeLayout) inflater.inflate(R.layout.menu_popupwindow,null);
		// Drop-down menu used for S520 watches. Its entries share mOnClickListener with the side
		// menu entries that do the same things.
		pop_mode_set = (LinearLayout) menu_popupwindow.findViewById(R.id.pop_mode_set);
		pop_power_manage = (LinearLayout) menu_popupwindow.findViewById(R.id.pop_power_manage);
		pop_app_set = (LinearLayout) menu_popupwindow.findViewById(R.id.pop_app_set);
		pop_app_set.setOnClickListener(mOnClickListener);
		pop_mode_set.setOnClickListener(mOnClickListener);
		pop_power_manage.setOnClickListener(mOnClickListener);

		menu_pop = new PopupWindow(menu_popupwindow);
		menu_pop.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		menu_pop.setOutsideTouchable(true);
		menu_pop.setFocusable(true);
		menu_pop.setBackgroundDrawable(new BitmapDrawable());

		radioGroup = (RadioGroup) layout_popwindow.findViewById(R.id.radiogroup);
		menu_left = (RelativeLayout) rootView.findViewById(R.id.menu_left);
		menu_left582 = (RelativeLayout) rootView.findViewById(R.id.menu_left582);
		layout_fragment_listitem = (View) context.findViewById(R.id.layout_fragment_listitem);
		layoutInflater = inflater;
		tab = (View) context.findViewById(R.id.tab);
		textView_recored = (TextView) rootView.findViewById(R.id.textView_recored);
		view_map = (LinearLayout) rootView.findViewById(R.id.view_map);
		map_menu = (ComposerLayout) rootView.findViewById(R.id.map_menu);
		revolvingMenuContainer = (RelativeLayout) map_menu.getParent();
		imageButton_bluetooth = (ImageButton) rootView.findViewById(R.id.imageButton_bluetooth);
		imageButton_search = (ImageButton) rootView.findViewById(R.id.imageButton_search);
		btn_download = (ImageButton) rootView.findViewById(R.id.btn_download);
		imageButton_trace_replay = (ImageButton) rootView.findViewById(R.id.imageButton_trace_replay);
		btn_navigation = (ImageButton) rootView.findViewById(R.id.btn_navigation);
		btn_navigation.setOnClickListener(mOnClickListener);
		btn_navigation.setVisibility(View.GONE);
		imageButton_walk = (ImageButton) rootView.findViewById(R.id.imageButton_walk);

		imageButton_location = (FrameLayout) rootView.findViewById(R.id.imageButton_location);
		img_location = (ImageButton)rootView.findViewById(R.id.img_location);
		imageButton_Modesetting = (ImageButton) rootView.findViewById(R.id.imageButton_Modesetting);

		imageButton_Modesetting.setOnClickListener(mOnClickListener);
		img_location.setOnClickListener(mOnClickListener);

		im_radar_scan = (ImageView) rootView.findViewById(R.id.im_radar_scan);
		// This tag marks whether a locate animation is running, so a second tap on the locate
		// button stops the locate instead of starting another.
		im_radar_scan.setTag(R.id.im_radar_scan, false);
		im_radar_dian = (ImageView) rootView.findViewById(R.id.im_radar_dian);
		im_radar_loc = (ImageView) rootView.findViewById(R.id.im_radar_loc);
		im_radar_bg = (ImageView) rootView.findViewById(R.id.im_radar_bg);
		imageButton_recored = (ImageButton) rootView.findViewById(R.id.imageButton_recored);
		// This tag marks a pending device recording; record() checks it to cancel, and the voice
		// notification checks it before downloading.
		imageButton_recored.setTag(R.id.imageButton_recored, false);

		rl_move = (RelativeLayout) rootView.findViewById(R.id.rl_move);
        layout_son = (LinearLayout)context.findViewById(R.id.layout_son_button);
		textView_name = (TextView) context.findViewById(R.id.device_name);
		textView_location = (TextView) rootView.findViewById(R.id.textView_location);
		button_son_slidingmap = (ImageView) context.findViewById(R.id.button_son_sliding_map);
		// Each menu entry is handed to the OEM hook, which may restyle or hide it.
		if (oemBaseFragment != null) {
			oemBaseFragment.oemTarget(0,ly_moder_set);
			oemBaseFragment.oemTarget(0,ly_alarm_sleep);
			oemBaseFragment.oemTarget(0,ly_power_manager);
			oemBaseFragment.oemTarget(0,ly_app_set);
			oemBaseFragment.oemTarget(0,ly_text_push);
			oemBaseFragment.oemTarget(0,ly_app_set582);
			oemBaseFragment.oemTarget(0,ly_power_manager582);
			oemBaseFragment.oemTarget(0,ly_alarm_sleep582);
			oemBaseFragment.oemTarget(0,pop_power_manage);
		}

		onSwitchDevice();

		// Only the default map mode wires the tracking buttons, the device switcher, the composer
		// menu and the locate animation.
		if (model == 1) {
			imageButton_bluetooth.setTag(R.id.imageButton_bluetooth, false);
			imageButton_bluetooth.setOnClickListener(mOnClickListener);
			imageButton_search.setOnClickListener(mOnClickListener);
			imageButton_trace_replay.setOnClickListener(mOnClickListener);
			imageButton_walk.setOnClickListener(mOnClickListener);
			imageButton_location.setOnClickListener(mOnClickListener);
			imageButton_recored.setOnClickListener(mOnClickListener);
			imageButton_calendar.setOnClickListener(mOnClickListener);
			if (VellezaConfig.getCurDevice() != null) {
				textView_name.setText(VellezaConfig.getCurDevice().DeviceName);
			}
			final RelativeLayout map_tab = (RelativeLayout) context.findViewById(R.id.map_tab);
			// Sets the arrow's pivot before the rotation animations that flip it when the device
			// list opens and closes.
			ViewHelper.setRotationX(button_son_slidingmap, 0.5f);
			ViewHelper.setRotationY(button_son_slidingmap, 0.5f);
			layout_son.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideMeum();
					ObjectAnimator.ofFloat(button_son_slidingmap, "Rotation", 0, 180).setDuration(800).start();
					// The device list popup is built on the first tap; later taps only toggle it.
					if (popwindow_son == null) {
						LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View view = inflater.inflate(R.layout.popwindow_device, null);
						listView = (PullableListView) view.findViewById(R.id.listView_device);
						listView.setFocusable(true);
						listView.setFocusableInTouchMode(true);
						// Full width and a quarter of the screen height, dropped below the map
						// tab.
						popwindow_son = new PopupWindow(view, RelativeLayout.LayoutParams. MATCH_PARENT, context.getScreenPxHeight() / 4);
						popwindow_son.setAnimationStyle(R.style.popwin_anim_style);
						popwindow_son.setBackgroundDrawable(new BitmapDrawable());
						mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
						popwindow_son.setFocusable(true);
						mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
							@Override
							public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
								isLoadMore = false;
								load(1, 10);
							}

							@Override
							public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
								load(index, 10);
							}
						});

						// 绑定Adapter
						if (mDeviceAdapter == null) {
							// The adapter starts from the cached DeviceBinds list; pull-to-refresh
							// replaces it through load.
							list = VellezaConfig.getList(VellezaConfig.Config.DeviceBinds, Device_Bind.class);

							mDeviceAdapter = new DeviceAdapter(list, context);
						}
						listView.setAdapter(mDeviceAdapter);
						TextView addDeviceBtn = new TextView(context);
						addDeviceBtn.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(context, 40)));
						addDeviceBtn.setGravity(Gravity.CENTER);
						addDeviceBtn.setTextColor(Color.BLACK);
						addDeviceBtn.setTextSize(16);
						addDeviceBtn.setText(R.string.add_watch);
						// The "add watch" footer sits after the adapter items, so its position
						// equals mDeviceAdapter.getCount().
						listView.addFooterView(addDeviceBtn);
						popwindow_son.showAsDropDown(map_tab, 0, 0);
						popwindow_son.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								ObjectAnimator.ofFloat(button_son_slidingmap, "Rotation", 180, 0).setDuration(800).start();
							}
						});
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								if(position == mDeviceAdapter.getCount()){
									//跳转到添加设备界面
									Intent mIntent = new Intent(context,ScanningBindDeviceActivity1.class);
									context.startNewActivityPageToggle(mIntent);
									popwindow_son.dismiss();
								}else {
                                    // Switching devices removes the old marker so the next poll
                                    // draws a new one. Clearing lastLatLng forces a fresh
                                    // position, and stopTimer followed by StartTime starts an
                                    // immediate poll for the new device.
                                    Device_Bind bind = (Device_Bind) mDeviceAdapter.getItem(position);
                                    VellezaConfig.switchDevice(context, bind);
                                    onSwitchDevice();
                                    if (marker != null) {
                                        marker.hideInfoWindow();
                                        marker.remove();
                                    }
                                    marker = null;
                                    ((MainActivity) context).addSlideFragment();
                                    textView_name.setText(bind.Dev.DeviceName);
                                    mDeviceAdapter.notifyDataSetChanged();
                                    lastLatLng = null;
                                    stopTimer();
                                    StartTime();
                                }
							}
						});
					} else {
						if (popwindow_son.isShowing()) {
							popwindow_son.dismiss();
						} else {
							popwindow_son.showAsDropDown(map_tab, 0, 0);
						}
					}

				}
			});
			// The tag stays false until the pre-draw listener below has aligned the layout once.
			map_menu.setTag(false);
			map_menu.setButtonsOnClickListener(mOnClickListener);
			map_menu.setCallback(this);
			ViewTreeObserver observer = map_menu.getViewTreeObserver();
			// Runs on the first draw, when sizes and screen positions are known. It builds the
			// progress overlay, centres rl_move on the composer's control button, sizes the menu
			// icons, then removes itself.
			observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					if (!((Boolean) map_menu.getTag())) {
						logger.w("onCreateView()", "重新校正布局!");
						initProgressTextView();
						final RelativeLayout mMangerButton = map_menu.getControlButton();
						// Example: if rl_move's centre is at (500,1600) and the control button's
						// centre at (540,1700), the margins grow by 40 and 100 so the two centres
						// meet.
						FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) rl_move.getLayoutParams();
						int[] outLocation = new int[2];
						rl_move.getLocationOnScreen(outLocation);
						int rl_move_child_absoluteX = outLocation[0] + rl_move.getMeasuredWidth() / 2;
						int rl_move_child_absoluteY = outLocation[1] + rl_move.getMeasuredHeight() / 2;
						mMangerButton.getLocationOnScreen(outLocation);
						int map_menu__absoluteX = outLocation[0] + mMangerButton.getMeasuredWidth() / 2;
						int map_menu__absoluteY = outLocation[1] + mMangerButton.getMeasuredHeight() / 2;
						mLayoutParams.leftMargin += map_menu__absoluteX - rl_move_child_absoluteX;
						mLayoutParams.topMargin += map_menu__absoluteY - rl_move_child_absoluteY;
						rl_move.setLayoutParams(mLayoutParams);
						map_menu.setTag(true);
						//自适应布局
						int outMeasuredWidth = rootView.getMeasuredWidth();
						int outMeasuredHeight = rootView.getMeasuredHeight() - ScreenUtils.dip2px(context,5);
						int widthPixels = outMeasuredWidth * 300 / 750;
						int heightPixels = outMeasuredHeight * 824 / 1334;
						int dp56 = ScreenUtils.dip2px(context, 56);
						int scale = (dp56 * 5) > heightPixels || (dp56 * 3) > widthPixels ? (Math
								.min(heightPixels / 5, widthPixels / 3)) - 4 : dp56;

						int scale2 = ((dp56 * 2) > widthPixels) ? (widthPixels / 2) - 4
								: (dp56);
						ly_moder_set.getChildAt(0).getLayoutParams().width = scale ;
						ly_moder_set.getChildAt(0).getLayoutParams().height = scale ;
						ly_alarm_sleep.getChildAt(0).getLayoutParams().width = scale ;
						ly_alarm_sleep.getChildAt(0).getLayoutParams().height = scale ;
						ly_power_manager.getChildAt(0).getLayoutParams().width = scale ;
						ly_power_manager.getChildAt(0).getLayoutParams().height = scale ;
						ly_app_set.getChildAt(0).getLayoutParams().width = scale ;
						ly_app_set.getChildAt(0).getLayoutParams().height = scale ;
						ly_text_push.getChildAt(0).getLayoutParams().width = scale ;
						ly_text_push.getChildAt(0).getLayoutParams().height = scale ;

						ly_app_set582.getChildAt(0).getLayoutParams().width = scale2 ;
						ly_app_set582.getChildAt(0).getLayoutParams().height = scale2 ;
						ly_power_manager582.getChildAt(0).getLayoutParams().width = scale2 ;
						ly_power_manager582.getChildAt(0).getLayoutParams().height = scale2 ;
						ly_alarm_sleep582.getChildAt(0).getLayoutParams().width = scale2 ;
						ly_alarm_sleep582.getChildAt(0).getLayoutParams().height = scale2 ;
						ViewTreeObserver observer = map_menu.getViewTreeObserver();
						if (observer.isAlive()) {
							observer.removeOnPreDrawListener(this);
						}
					}
					return true;
				}
			});
			// Rotating radar animation started by babyPosition and cancelled when a locate ends,
			// fails or is interrupted.
			mLocationAnimation = AnimationUtils.loadAnimation(context,R.anim.rotate_loc);
			mAnimationDrawable = (AnimationDrawable) imageButton_recored.getBackground();
			mLocationAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					// While the radar turns, the dot fades in repeatedly and the overlay shows a
					// moving "transferring" text.
					AlphaAnimation mAlphaAnimation = new AlphaAnimation(0, 1.0f);
					mAlphaAnimation.setDuration(3000);
					mAlphaAnimation.setRepeatCount(Animation.INFINITE);
					im_radar_dian.startAnimation(mAlphaAnimation);
					mProgressTextView.simpleShowText("",false);
					mProgressTextView.setText(R.string.tips_transfering);
					mProgressTextView.startWordAinmation(true);
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Ending, whether by cancel or by finishing, restores the idle radar and
					// clears the in-progress tag so the next tap starts a new locate.
					im_radar_bg.setVisibility(View.GONE);
					im_radar_scan.clearAnimation();
					im_radar_scan.setVisibility(View.GONE);
					im_radar_dian.setVisibility(View.GONE);
					im_radar_loc.setVisibility(View.VISIBLE);
					im_radar_dian.clearAnimation();
					im_radar_scan.setTag(R.id.im_radar_scan, false);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}
		// Trace-replay mode hides the live-tracking controls.
		if (model == 3) {
			map_menu.setVisibility(View.GONE);
			rl_move.setVisibility(View.GONE);
			imageButton_bluetooth.setVisibility(View.GONE);
			imageButton_search.setVisibility(View.GONE);
			imageButton_trace_replay.setVisibility(View.GONE);
			imageButton_walk.setVisibility(View.GONE);

		}
		manager = getFragmentManager();//获取Fragment的管理器
		// The MapView is created once per fragment instance and kept when the view is recreated.
		if (mGoogleMapView == null) {
			mGoogleMapView = new MapView(context);
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			view_map.addView(mGoogleMapView, mLayoutParams);
			// Stays false until initDeviceInMap draws the device marker; the device-loaded
			// notification draws it only while the tag is still false.
			mGoogleMapView.setTag(R.id.layout_sliding_map, false);
		}

		// Device detail is also loaded from onMapReady; failures here are only logged.
		try {
			onGoogleMapViewCreate(saveInstance);
			if (VellezaConfig.getCurUser() != null) {
				loadDeviceDetail();
			} else {
				Toast.makeText(context, R.string.tips_no_device, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			logger.e("onCreate()", e);
		}

		mWakeLock = (pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		if (oemBaseFragment != null) {
            oemBaseFragment.oem();
        }
		return rootView;
	}

	@Override
	public void onLowMemory() {
		logger.w("onLowMemory()", "释放资源");
		super.onLowMemory();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Callbacks must be registered before the activity is told that no device is set, because
		// the device-loaded notification can follow that request.
		configNotification();
		if(VellezaConfig.getCurDevice() == null){
			mOnNotificationListener.notifyToActivity(NOTIFICATION_INIT_DEVICE, null);
		}
	}

	@Override
	protected boolean onScrollToMenu() {
		// In default mode, leaving for the menu stops the overlay text, resets the find button and
		// closes both popups. In trace replay it closes the trace window and stops the timer. Only
		// a non-default mode with no device returns false.
		if (model == 1) {
			if (mProgressTextView != null && mProgressTextView.isVisible()) {
				mProgressTextView.stopWordAinmation(null,0,null,true);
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
	 * 省电模式定位功能
	 */
	private void positionByPower_SavingMode() {
		// Requests a single location fix. Only "0" counts as success, and the outcome is shown as
		// a toast.
		mApiExecutor.executeOnNewThread(Api.SHX520SigleAddressQuery, new ApiAction<String>() {
			@Override
			public String request(int taskId) {
				Map<String, Object> parms = new HashMap<String, Object>();
				parms.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
				return mNetHelper.invoke(taskId, parms, String.class, context);
			}

			@Override
			public boolean isSuccessed(String value) {
				return super.isSuccessed(value) && "0".equals(value);
			}

			@Override
			public void response(ReturnValue result) {
				String value = (String) result.result;
				if (result.isSuccess) {
					ToastUtil.show(context, R.string.tips_position_success);
				} else {
					ToastUtil.show(context, R.string.tips_position_fail);
				}
			}
		}, null);
	}

	private void configNotification() {
        // Registers a callback under this numeric key that only reports true and does nothing
        // else.
        mOnNotificationListener.configNotification(181335381, this, new ActionCallBack() {
            @Override
            public boolean call() {
                return true;
            }
        });
		mOnNotificationListener.configNotification(NOTIFICATION_DEVICE_HAS_LOADED,
				this, new ActionCallBack() {
					@Override
					public boolean call() {
						// A hidden fragment reports the notification as handled without doing any
						// work.
						if (isHidden()) {
							return true;
						}
						// The layout is refreshed before the device check, so the menu matches
						// even when the device is missing. The false result is returned only when
						// no current device exists.
						onSwitchDevice();
						if (VellezaConfig.getCurDevice() == null) {
							return false;
						}
						textView_name.setText(VellezaConfig.getCurDevice().DeviceName);
						logger.d("ActionCallBack", "设备加载成功!");
						// Draws the marker only if no device marker has been drawn on this map
						// yet.
						if (!(Boolean) mGoogleMapView.getTag(R.id.layout_sliding_map)) {
							initDeviceInMap();
						}
						return true;
					}
				});

		mOnNotificationListener.configNotification(
				NOTIFICATION_HIDE_MAPVIEW, this, new ActionCallBack() {
					@Override
					public boolean call() {
						if (isHidden()) {
							return true;
						}
						// Hides the map on request, as the walk and trace buttons also do before
						// the screen changes.
						mGoogleMapView.setVisibility(View.INVISIBLE);
						return true;
					}
				});
		mOnNotificationListener.configNotification(
				NOTIFICATION_RECEIVE_NEW_POPMESSAGE, this, new ActionCallBack() {
					@Override
					public boolean call() {
						if (isHidden()) {
							return true;
						}
						// The message arrives through getParms under "realTimeUpdatePopMessage".
						// Without it the notification reports false.
						MG_UserMsgM mg_userMsgM = (MG_UserMsgM) getParms().get("realTimeUpdatePopMessage");
						if ( mg_userMsgM == null ) {
							return false;
						}

						if (model == 1) {
							// These description codes are matched as exact strings. Only the
							// Bluetooth-disconnect and voice cases change the screen; the location
							// case is only logged.
							if ("[SHX520_0088_Bluetooth_disconnect]".equals(mg_userMsgM.getDesc())) {
								mProgressTextView.stopWordAinmation(R.string.bluetooth_lost_alarm, 0, null, true);
							}
							if ("[SHX520_004_Location]".equals(mg_userMsgM.getDesc())) {
								logger.d(TAG,"宝贝定位成功!");
							}else if("[SHX520_434B_Voice]".equals(mg_userMsgM.getDesc())){
								logger.d(TAG, "设备录音成功!");
								// The voice message is used only while a recording started here is
								// pending; otherwise it is ignored.
								if ((Boolean) imageButton_recored.getTag(R.id.imageButton_recored)){
									mProgressTextView.stopWordAinmation(R.string.tips_transmission_completed, 0, null, false);
									// The URL is built from the variable domain and the message
									// context, and the file is saved as context plus ".awr" in the
									// recording directory.
									final String url = VellezaConfig.getVariableDOMAIN() + VellezaConfig.RECORED_URL_BEFORE + mg_userMsgM.getContext();
									voiceUrl = VellezaConfig.RECORED_DIR +  mg_userMsgM.getContext() + ".awr";
									// The download blocks, so it runs on its own thread. The views
									// below are then updated on the main thread.
									new Thread(new Runnable() {
										@Override
										public void run() {
											final File downloaded = downLoad(url, voiceUrl);
											context.runOnUiThread(new Runnable() {
												@Override
												public void run() {
											File file = downloaded;
											// On success the pending timeout is removed and the
											// record button reset. stopPlaying sets canPlay back
											// to true before startPlaying checks it, so the new
											// file is played.
											if (file != null) {
												canPlay = true;
												voiceUrl = file.getAbsolutePath();
												// This removes the pending 5-minute recording
												// timeout, which is tagged with this button.
												mHandler.removeCallbacksAndMessages(imageButton_recored);
												mProgressTextView.stopWordAinmation(R.string.tips_transmission_completed,1000,null,false);
												mProgressTextView.stopWordAinmation(R.string.tips_recored_success,1000,null,false);
												mAnimationDrawable.stop();
												mAnimationDrawable.selectDrawable(0);
												imageButton_recored.setTag(R.id.imageButton_recored, false);
												//开始播放
												stopPlaying();
												startPlaying(voiceUrl);
											}else{
												// On failure any partial file is deleted, the button
												// and animation are reset, and canPlay is cleared so
												// nothing plays.
												file = new File(voiceUrl);
												if(file.exists()) {
													file.delete();
												}
												mProgressTextView.stopWordAinmation(R.string.tips_transmission_interrupted,1000,null,false);
												mProgressTextView.stopWordAinmation(R.string.tips_can_not_play_tape,0,null,true);
												mAnimationDrawable.stop();
												mAnimationDrawable.selectDrawable(0);
												mHandler.removeCallbacksAndMessages(imageButton_recored);
												imageButton_recored.setTag(R.id.imageButton_recored, false);
												canPlay = false;
											}
												}
											});
										}
									}).start();
								}
							}
						}
						return true;
					}
				});
	}

	/**
	 * Shows which of the Bluetooth, find and walk buttons is active by swapping their backgrounds.
	 * The Bluetooth case also re-checks the online state.
	 */
	private void selectedButton(ImageButton imageButton){
        switch (imageButton.getId()){
            case R.id.imageButton_bluetooth:
                if (!VellezaConfig.isCurDeviceOnLine()) {
                    imageButton_bluetooth.setBackgroundResource(R.drawable.bluetee_btn_0);
                    ToastUtil.showToastCenter(context,R.string.device_isonline);
                } else {
                    imageButton_bluetooth.setBackgroundResource(R.drawable.bluetee_btn_1);
                    imageButton_search.setBackgroundResource(R.drawable.find_btn_0);
                    imageButton_walk.setBackgroundResource(R.drawable.walk_btn_0);
                }
                break;
            case R.id.imageButton_search:
                imageButton_search.setBackgroundResource(R.drawable.find_btn_1);
                imageButton_walk.setBackgroundResource(R.drawable.walk_btn_0);
                break;
            case R.id.imageButton_walk:
                imageButton_bluetooth.setBackgroundResource(R.drawable.bluetee_btn_0);
                imageButton_search.setBackgroundResource(R.drawable.find_btn_0);
                imageButton_walk.setBackgroundResource(R.drawable.walk_btn_1);
                break;
            default:
                break;
        }
	}

	/**
	 * The number-entry popup is built once and reused. Confirm requires a non-empty trimmed
	 * number, closes the popup and sends it as the MONITOR number.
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
			emergencyInputConfirmBt.setOnClickListener((View v) -> {
				String number = emergencyPhoneNumberEt.getText().toString().trim();
				if(TextUtils.isEmpty(number)) {
					ToastUtil.show(context, "请输入您要监听的手机号码");
				} else {
					inputEmergencyPhoneNumberPopWindow.dismiss();
					mApiExecutor.executeOnNewThread(Api.SHX4G_MONITOR, new ApiAction<String>() {
						@Override
						public String request(int taskId) {
							Map<String, Object> parms = new HashMap<String, Object>();
							// With no current device the serial is sent as an empty string; the
							// server reply then decides the toast.
							if(VellezaConfig.getCurDeviceSerialnumber() != null){
								parms.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
								parms.put("MONITOR", number);
							}else{
								parms.put("Serialnumber", "");
								parms.put("MONITOR", number);
							}
							return mNetHelper.invoke(taskId, parms, String.class, context);
						}

						@Override
						public void response(ReturnValue result) {
							if (result.result != null) {
								ToastUtil.show(context, result.result.toString());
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

	private void emergencyMonitoring() {
		// The user's stored phone is sent directly when present; otherwise the popup asks for a
		// number. Either way the server's reply text is shown as a toast.
		String phoneNumber = VellezaConfig.getCurUser().getPhone();
		if (!TextUtils.isEmpty(phoneNumber)) {
			mApiExecutor.executeOnNewThread(Api.SHX4G_MONITOR, new ApiAction<String>() {
				@Override
				public String request(int taskId) {
					Map<String, Object> parms = new HashMap<String, Object>();
					if(VellezaConfig.getCurDeviceSerialnumber() != null){
						parms.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
						parms.put("MONITOR", VellezaConfig.getCurUser().getPhone());
					}else{
						parms.put("Serialnumber", "");
						parms.put("MONITOR", VellezaConfig.getCurUser().getPhone());
					}
					return mNetHelper.invoke(taskId, parms, String.class,context);
				}

				@Override
				public void response(ReturnValue result) {
					if (result.result != null) {
						ToastUtil.show(context, result.result.toString());
					} else {
						ToastUtil.show(context, R.string.tips_data_operation_fail);
					}
				}
			}, null);
		} else {
			showEmergencyPhoneNumber();
		}
	}

	/**
	 * 1 sends a reset and any other value sends power off. The server's reply text is shown, or a
	 * failure toast when it is null.
	 */
	private void power_switch(int mode){
		if(mode == 1){
			mApiExecutor.executeOnNewThread(Api.SHX4G_RESET, new ApiAction<String>() {
						@Override
						public String request(int taskId) {
							Map<String, Object> parms = new HashMap<String, Object>();
							if(VellezaConfig.getCurDeviceSerialnumber() != null){
								parms.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
							}else{
								parms.put("Serialnumber", "");
							}
							return mNetHelper.invoke(taskId, parms, String.class,context);
						}

						@Override
						public void response(ReturnValue result) {
							if (result.result != null) {
								ToastUtil.show(context, result.result.toString());
							} else {
								ToastUtil.show(context, R.string.tips_data_operation_fail);
							}
						}
					}, null);
		}else {
			mApiExecutor.executeOnNewThread(Api.SHX4G_POWEROFF, new ApiAction<String>() {
						@Override
						public String request(int taskId) {
							Map<String, Object> parms = new HashMap<String, Object>();
                            parms.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
							return mNetHelper.invoke(taskId, parms, String.class,context);
						}

						@Override
						public void response(ReturnValue result) {
							if (result.result != null) {
								ToastUtil.show(context, result.result.toString());
							} else {
								ToastUtil.show(context, R.string.tips_data_operation_fail);
							}
						}
					}, null);
		}
	}
    /**
     * 初始化pop
     * @param viewId
     */
	private void setPhoneNO(int viewId) {
        // Acts only when the popup is not already showing, so repeated taps do not rebuild it.
        if (popupWindow == null||!popupWindow.isShowing()) {
            String ZoneTitle = null;
            int mode = 0;
            // With no device detail yet, a load is started, but this call continues with empty
            // numbers because the load runs asynchronously.
            if (device == null) {
                loadDeviceDetail();
            }
            boolean flag = false;
            SHX520Device_Config SHX520Device_Config = null;
            if (device != null) {
                SHX520Device_Config = device.getSHX520Device_Config();
                if (SHX520Device_Config != null) {
                    flag = true;
                }
            }
            // Mode picks the layout and the submit action: 2 is SOS with three fields, 0 and 1 are
            // the two button numbers, 3 is the listen (monitor) number.
            switch (viewId) {
                case R.drawable.sos:
                    ZoneTitle = context.getResources().getString(R.string.sos);
                    mode = 2;
                    break;
                case R.drawable.dad:
                    ZoneTitle = context.getResources().getString(R.string.father);
                    nameString = flag ? SHX520Device_Config.getButtonNo1() : "";
                    break;
                case R.drawable.mum:
                    ZoneTitle = context.getResources().getString(R.string.mother);
                    nameString = flag ? SHX520Device_Config.getButtonNo2() : "";
                    mode = 1;
                    break;
                case R.drawable.listen:
                    ZoneTitle = context.getResources().getString(R.string.listen);
                    nameString = flag ? SHX520Device_Config.getListenNo() : "";
                    mode = 3;
                    break;
            }
            // The popup and its buttons are created on first use; later calls only re-run
            // adjustPopViewLayout for the new mode.
            if (popupWindow == null) {
                //初始化并配置popupwindow布局
                findPopView(mode);
                popupWindow = new PopupWindow(popView,
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(false);
                button_cancel = (Button) popView.findViewById(R.id.id_buttonCancel);
                button_sure = (Button) popView.findViewById(R.id.id_buttonSend);
                //创建监听事件
                button_sure.setOnClickListener(view -> {
                    nameString = editText.getText().toString();
                    // The mode stored on the button at show time decides the request: 3 sets the
                    // monitor number and clears the field, others send all three SOS fields.
                    if ((int) button_sure.getTag() == 3) {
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
                adjustPopViewLayout(mode);
            }
            textView_phone.setText(ZoneTitle);
			// The listen number comes from the cached array. In the other modes
			// setSosPhoneNumberEditText runs after adjustPopViewLayout, so locally saved SOS
			// numbers replace the device's values, and the fields are cleared when fewer than
			// three are saved.
			if(mode == 3){
				editText.setText(nameString);
				Editable etext = editText.getText();
				Selection.setSelection(etext, etext.length());
			}else {
				setSosPhoneNumberEditText();
			}
			// Tags let loadDeviceDetail refill the open popup for the same button and tell the
			// submit button which request to send.
			editText.setTag(viewId);
			button_sure.setTag(mode);
			popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 *  本地保存了3个Sos号码时显示这些号码,否则清空输入框
	 */
	private void setSosPhoneNumberEditText() {
		// Saved numbers come as a list; a size other than exactly 3 means nothing usable is
		// stored. The first entry is set as is, the other two are blanked when empty.
		List<String> temp = VellezaConfig.getSosNumber(getActivity());
		if (temp.size() == 3) {
			editText.setText(temp.get(0));
			Editable etext = editText.getText();
			Selection.setSelection(etext, etext.length());
			if (!TextUtils.isEmpty(temp.get(1))) {
				editText1.setText(temp.get(1));
				Editable etext1 = editText1.getText();
				Selection.setSelection(etext1, etext1.length());
			} else {
				editText1.setText("");
				Editable etext1 = editText1.getText();
				Selection.setSelection(etext1, etext1.length());
			}
			if (!TextUtils.isEmpty(temp.get(2))) {
				editText2.setText(temp.get(2));
				Editable etext2 = editText2.getText();
				Selection.setSelection(etext2, etext2.length());
			}else {
				editText2.setText("");
				Editable etext2 = editText2.getText();
				Selection.setSelection(etext2, etext2.length());
			}
		}else{
			editText.setText("");
			editText1.setText("");
			editText2.setText("");
		}
	}


    /**
     * 初始化popupwindow布局
     *
     * @param mode 监听控件在compositeview中的位置
     */
    private void findPopView(int mode) {
        // Inflates the popup content and keeps its title, labels and three fields in fields for
        // later calls.
        popView = layoutInflater.inflate(
                R.layout.layout_step_rewards, null);
        textView_phone = (TextView) popView
                .findViewById(R.id.id_tvZoneTitle);
        popSosTv1 = (TextView) popView.findViewById(R.id.id_edRewardName_text1);
        popSosTv2 = (TextView) popView.findViewById(R.id.id_edRewardName_text2);
        popSosTv3 = (TextView) popView.findViewById(R.id.id_edRewardName_text3);
        editText = (EditText) popView
                .findViewById(R.id.id_edRewardName);
        editText1 = (EditText) popView
                .findViewById(R.id.id_edRewardName1);
        editText2 = (EditText) popView
                .findViewById(R.id.id_edRewardName2);
        editText.setHint(R.string.phone_num);
        editText1.setHint(R.string.phone_num);
        editText2.setHint(R.string.phone_num);
        adjustPopViewLayout(mode);
    }

    /**
     * 根据不同的控件来调整popupwindow布局内容与控件显示与隐藏
     * @param mode 监听选中的位置（布局可见性）
     */
	private void adjustPopViewLayout(int mode) {
		// Mode 2 shows all three SOS fields and fills them from the device's SHX4GConfig, blanking
		// any that are empty. Other modes hide the second and third fields and leave the first
		// field as it was.
		if (mode == 2) {
			popSosTv1.setVisibility(View.VISIBLE);
			popSosTv2.setVisibility(View.VISIBLE);
			popSosTv3.setVisibility(View.VISIBLE);
			editText1.setVisibility(View.VISIBLE);
			editText2.setVisibility(View.VISIBLE);
			if(VellezaConfig.getCurDevice() != null) {
				SHX4GConfig device = VellezaConfig.getCurDevice().getSHX4GConfig();
				if (device != null) {
					if (TextUtils.isEmpty(device.getSos1())) {
						editText.setText("");
					} else {
						editText.setText(device.getSos1());
					}
					if (TextUtils.isEmpty(device.getSos2())) {
						editText1.setText("");
					} else {
						editText1.setText(device.getSos2());
					}
					if (TextUtils.isEmpty(device.getSos3())) {
						editText2.setText("");
					} else {
						editText2.setText(device.getSos3());
					}
				}else{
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
     * sos号码设置
     */
	private void setSosNumber() {
		mApiExecutor.executeOnNewThread(Api.SHX4G_SOS, new ApiAction<String>() {
			@Override
			public String request(int taskId) {
				Map<String, Object> parms = new HashMap<String, Object>();
				int mode = (int) button_sure.getTag();
                // The button tag here is 0, 1 or 2, so the entered number is cached in that array
                // slot; for SOS it lands in slot 2.
                array[mode] = nameString;
				parms.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                // Empty fields are sent as empty strings, so each SOS slot in the request always
                // carries a value.
                if(!TextUtils.isEmpty(editText.getText().toString().trim())) {
                    parms.put("sos1", editText.getText().toString().trim());
                } else {
                    parms.put("sos1", "");
                }
				if(!TextUtils.isEmpty(editText1.getText().toString().trim())) {
					parms.put("sos2", editText1.getText().toString().trim());
				} else {
					parms.put("sos2", "");
				}
				if(!TextUtils.isEmpty(editText2.getText().toString().trim())) {
					parms.put("sos3", editText2.getText().toString().trim());
				} else {
					parms.put("sos3", "");
				}
				return mNetHelper.invoke(taskId, parms, String.class, context);
			}

			@Override
			public void response(ReturnValue result) {
				if (result.isSuccess) {
					// On success the three numbers are also saved locally, which
					// setSosPhoneNumberEditText prefers next time, and the device is reloaded.
					ToastUtil.show(context, result.result.toString());
					saveSosNumber(editText.getText().toString().trim(),editText1.getText().toString().trim(),editText2.getText().toString().trim());
					loadDeviceDetail();
				} else {
					ToastUtil.show(context, R.string.tips_data_operation_fail);
				}
				// The popup closes after both success and failure.
				popupWindow.dismiss();
			}
		}, null);
	}

    /**
     * 设置成功后保存至本地
     * @param s
     * @param s1
     * @param s2
     */
	private void saveSosNumber(String s,String s1,String s2){
		VellezaConfig.saveSosNumber(getActivity(),s,s1,s2);
	}

	/**
     * 监护号码设置
     */
    private void setMonitorNumber() {
        mApiExecutor.executeOnNewThread(Api.SHX4G_MONITOR, new ApiAction<String>() {
            @Override
            public String request(int taskId) {
                Map<String, Object> parms = new HashMap<String, Object>();
				// The entered number replaces the cached listen number before it is sent.
				array[3] = nameString;
                parms.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                parms.put("MONITOR", array[3]);
                return mNetHelper.invoke(taskId, parms, String.class,context);
            }

            @Override
            public void response(ReturnValue result) {
                if (result.isSuccess) {
                    ToastUtil.show(context,result.result.toString());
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
     * 初始化地图设置
     */
	private void initMapView() {
		// Runs once from onMapReady. A map tap closes the info window and the side menus, and the
		// device marker is drawn last.
		UiSettings mUiSettings = mGoogleMap.getUiSettings();
		mUiSettings.setZoomControlsEnabled(false);
		mGoogleMap.setOnMarkerClickListener(this);
		mGoogleMap.setInfoWindowAdapter(this);
		mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng arg0) {
				if(marker != null && marker.isInfoWindowShown()){
					marker.hideInfoWindow();
				}
				hideMeum();
			}
		});
		//记录放大缩小后的地图等级以便保持放大级别在设备点上
		mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				// Keeping the user's zoom here lets the polling timer re-centre on the device
				// without zooming back in or out.
				zoom = cameraPosition.zoom;//记录放大缩小后的地图等级
			}
		});
		//初始化设备信息
        initDeviceInMap();
	}

	/**
	 * Draws the device at its last known offset location and centres the camera there at the
	 * current zoom. Any exception, such as missing location data, is logged and leaves the map tag
	 * false.
	 */
	private void initDeviceInMap() {
		logger.i("initDeviceInMap()", "生成地图");
		//没有设备信息时不在地图上创建设备标记
		Device curDevice = VellezaConfig.getCurDevice();
		if(VellezaConfig.getCurDevice() != null){
			try{
				LatLng latLng = new LatLng(curDevice.LastLocation.OffsetLat,
						curDevice.LastLocation.OffsetLng);
				MarkerOptions markerOptions = new MarkerOptions()
						.position(latLng)
						.anchor(0.5f, 0.5f)
						.title(curDevice.DeviceName)
						.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
						.draggable(true);
				marker = mGoogleMap.addMarker(markerOptions);
				marker.setPosition(latLng);
				marker.setTitle(curDevice.DeviceName);
				mGoogleMap
						.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
				// Marks the map as showing the device, so the device-loaded notification does not
				// draw it again.
				mGoogleMapView.setTag(R.id.layout_sliding_map, true);
			}catch(Exception e){
				logger.e("initDeviceInMap()", e);
			}
		}
	}

	/**
	 * Fetches the full device detail and applies it on the main thread: it draws the geofence,
	 * caches numbers and config, refreshes an open number popup, updates the Bluetooth button and
	 * resets the work mode. It runs on map ready, on view creation and after each successful
	 * setting change.
	 */
	void loadDeviceDetail() {
		mApiExecutor.executeOnNewThread(Api.GetDeviceDetial, new ApiAction<Device>() {
			@Override
			public Device request(int taskId) {
				logger.i("LoadDeviceDetailTask", "LoadDeviceDetailTask开始获取设备信息...");
				Map<String, Object> parms = new HashMap<String, Object>();
				parms.put("SerialNumber", VellezaConfig.getCurDeviceSerialnumber());
				// The detail is also stored in the device field, on the worker thread, before
				// response runs.
				device = NetHelper.getInstance().invoke(taskId, parms, Device.class,context);
				return device;
			}
			@Override
			public void  response(ReturnValue result) {
				Device resultObj = (Device) result.result;
				logger.i("loadDeviceDetail()", "获取完毕！result: " + resultObj);
				if (result.isSuccess) {
					LatLng latLng1 = new LatLng(resultObj.getGF_Offset_Lat(),resultObj.getGF_Offset_Lng());
					// A geofence is drawn when the width is positive; addCircle treats it as a
					// radius in metres, so a width of 300 gives a 300 m circle. 500 is used only
					// if device is null.
					if (resultObj.getGF_Width() > 0) {
						int width = 500;
						if (device != null) {
							width = device.getGF_Width();
						}
						addCircle(latLng1,width);
					}
					config = device.getSHX520Device_Config();
					boolean flag = false;
					if (config != null) {
						flag = true;
					}
					if (flag) {
						// The work mode is pushed to VellezaConfig here, and again below with -1
						// when there is no config.
						VellezaConfig.switchWorkMode(context,config.getWorkMode());
					}
					// Missing or null config values cache as empty strings, never null.
					array[0] = flag && (config.getButtonNo1() != null) ? config.getButtonNo1(): "";
					array[1] = flag && (config.getButtonNo2() != null) ? config.getButtonNo2(): "";
					array[2] = flag && (config.getSOSNo() != null) ? config.getSOSNo(): "";
					array[3] = flag && (config.getListenNo() != null) ? config.getListenNo(): "";
					if (popupWindow != null && popupWindow.isShowing()) {
						// The tag set by setPhoneNO picks which cached number refreshes the open
						// popup.
						switch ((int) editText.getTag()) {
							case R.drawable.sos:
								nameString = array[2];
								break;
							case R.drawable.dad:
								nameString = array[0];
								break;
							case R.drawable.mum:
								nameString = array[1];
								break;
							case R.drawable.listen:
								nameString = array[3];
								break;
						}
						editText.setText(nameString);
					}
					if (model == 1) {
						if (flag) {
							// The Bluetooth button is shown on only when the device reports "true"
							// and is online; the tag holds that state for callSystemBluetooth.
							if ("true".equals(config.getBluetoothState())&& VellezaConfig.isCurDeviceOnLine()) {
								imageButton_bluetooth.setBackgroundResource(R.drawable.bluetee_btn_1);
								imageButton_bluetooth.setTag(R.id.imageButton_bluetooth, true);
							} else {
								imageButton_bluetooth.setBackgroundResource(R.drawable.bluetee_btn_0);
								imageButton_bluetooth.setTag(R.id.imageButton_bluetooth, false);
							}
						}

					}
					int workMode = config != null ? config.getWorkMode() : -1;
                    VellezaConfig.switchWorkMode(context, workMode);
					// model becomes the work mode, so a device without config ends with model -1
					// and the model==1 checks elsewhere stop passing.
					model = workMode;
					switch (workMode) {
						case 1:
							selected = R.id.mode_defaut;
							break;
                        case 2:
                            selected = R.id.mode_trajectory;
                            break;
					}
				}
			}
		}, null);
	}

	/**
	 * Adds a start-point marker with its own icon and returns it, or returns null when the map is
	 * not ready.
	 */
	final Marker addMarker(LatLng latLng) {
		Marker marker = null;
		if (mGoogleMap != null) {
			String start_point = context.getResources().getString(
					R.string.start_point); // 起点图标文字
			// 构建Marker图标
			BitmapDescriptor icon = BitmapDescriptorFactory
					.fromBitmap(BitmapFactory.decodeResource(
							context.getResources(),
							R.drawable.nav_route_result_start_point));
			marker = mGoogleMap.addMarker(new MarkerOptions()
					.position(latLng)
					.title(start_point)
					.anchor(0.5f, 0.5f)
					.icon(icon));
		}
		return marker;
	}

	/**
	 * 清除Map上面的内容,还有timer的内容
	 */
	void ClearMap() {
		// Clears every overlay and resets the marker, line and trace fields, so the next poll
		// redraws the device from scratch. The timer is stopped as well.
		if (mGoogleMap != null) {
			mGoogleMap.clear();
		}
		marker = null;
		Startmarker = null;
		lineCs = null;
		latlngList.clear();
		stopTimer();
	}

	/**
	 * Cancels the timer and its task and nulls both so StartTime can create new ones. Exceptions
	 * are logged under the ClearMap tag.
	 */
	private void stopTimer() {
		try {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}
			logger.w("stopTimer()",
					"*******************stopTimer*********************");
		} catch (Exception e) {
			logger.e("ClearMap()", e);
		}
	}

    /**
     * The polling timer. It is replaced without cancelling the old one in StartTime, so stopTimer
     * or ClearMap must run before each restart to avoid two polls.
     */
    public Timer timer;
    public Timer nav_timer;
	private TimerTask timerTask;
	/**
	 * Thread that ran the last poll. updateUI checks whether it has terminated before starting a
	 * locate after login.
	 */
	private Thread mTimerThread;
	/**
	 * Position the marker and camera follow. It is set from each poll in modes 1 and 2, and
	 * otherwise only while it is still null.
	 */
	LatLng lastLatLng;

	/**
	 * 开启定时器,用于刷新设备上的数据
	 */
	void StartTime() {
		// Starts polling every 30 seconds, with the first run at once. Each run fetches the device
		// location on the timer thread, updates the cached device and address, then redraws on the
		// main thread. Trace-replay mode does not poll.
		logger.i("StartTime()", "定时任务开始");
		if (model != 3) {//model=3则为轨迹重放（不需要再进行定位）
			// A daemon timer does not keep the process alive on its own.
			timer = new Timer(true);
			timerTask = new TimerTask() {
				@Override
				public void run() {
					mTimerThread = Thread.currentThread();
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("Serialnumber",
							VellezaConfig.getCurDeviceSerialnumber());
					// If the request throws, mMobileDevice keeps its previous value and that older
					// position is drawn again.
					try {
						mMobileDevice = mNetHelper.invoke(
								Api.GetMobileDevicAndLocation, param,
								MobileDeviceAndLocation.class,context);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (mMobileDevice != null) {
						// The cached device and the address are updated before drawing, so the
						// info window opened below shows the new data.
						VellezaConfig.updateCurDevice(mMobileDevice);
						getAddressByGoogle(0,0);
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									if(mMobileDevice != null) {
										logger.i("画", "绘制界面:" + model);
										//默认模式或轨迹模式下将设备的定位点更新到最新的位置
										if (model == 1 || model == 2 || lastLatLng == null) {
											// Example: the counter goes 1 to 5 with no toast; on
											// the sixth update it exceeds 5, resets to 0 and shows
											// "data updated", about every three minutes at this
											// period.
											count++;
											if (count > 5) {
												count = 0;
												ToastUtil.show(context,context.getResources().getString(R.string.data_has_update));
											}
											if (mMobileDevice == null) {
												return;
											}
											lastLatLng = new LatLng(mMobileDevice.getOffsetLat(), mMobileDevice.getOffsetLng());
										}
										if (marker == null) {
											MarkerOptions markerOptions = new MarkerOptions()
													.position(lastLatLng)
													.anchor(0.5f, 0.5f)
													.title(mMobileDevice.getDeviecName())
													.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
													.draggable(true);
											marker = mGoogleMap.addMarker(markerOptions);
										} else {
											marker.setPosition(lastLatLng);
											marker.setTitle(mMobileDevice.getDeviecName());
										}
										//第一次设置地图中心
										if(isFirstSetting){
											zoom = 16;
											isFirstSetting = false;
										}
										mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng, zoom));

										// The locate-location icon is hidden only while a locate
										// is in progress. A poll in that state ends the locate: it
										// stops the radar and cancels the two-minute timeout.
										if (im_radar_loc.getVisibility() == View.GONE) {
											mLocationAnimation.cancel();
											mHandler.removeCallbacksAndMessages(im_radar_loc);

											//定位请求已成功时才弹出设备信息窗口
											if((Boolean) im_radar_scan.getTag(R.id.im_radar_dian)){
												im_radar_scan.setTag(R.id.im_radar_dian, false);
												mProgressTextView.stopWordAinmation(R.string.tips_transmission_completed, 0, null, false);
												mProgressTextView.stopWordAinmation(R.string.tips_position_success, 1000, null, true);
												if (marker.isInfoWindowShown()) {
													marker.hideInfoWindow();
												}
												marker.showInfoWindow();
											}
										}
										if (model == 2) {
											// A new point is added only when it differs from the
											// last one, once the list has two or more; the first
											// two are always added. The line is created at two
											// points and updated from three on.
											if (latlngList.size() > 1) {
												LatLng lastLatLng1 = latlngList.get(latlngList.size() - 1);
												if (!lastLatLng.equals(lastLatLng1)) {
													latlngList.add(lastLatLng);
												}
											} else {
												latlngList.add(lastLatLng);
											}
											if (lineCs == null && latlngList.size() > 1) {
												PolylineOptions polylineOptions = new PolylineOptions();
												polylineOptions.color(Color.BLUE)
														.width(6)
														.addAll(latlngList);
												lineCs = mGoogleMap
														.addPolyline(polylineOptions);
											}

											if (latlngList.size() > 2) {
												lineCs.setPoints(latlngList);
											}
										}
									} else {
										mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.5423073294293,114.08391416072845), zoom));
									}
								} catch (Exception e) {
									logger.e("StartTime()", e.getMessage());
									// A draw failure stops polling only when the fragment is no
									// longer the activity's current fragment or the context is
									// gone.
									if (context == null || GoogleMapFragment.this != context.getMFragment()) {
										stopTimer();
									}
								}
							}
						});
					}
				}
			};
			// 30 * 1000 ms is the 30-second poll period.
			timer.schedule(timerTask, 0, 30 * 1000);
		}
	}

	/**
	 * 显示轨迹加载进度并提示加载结果
	 */
	void StartTrace(final String startInt,final String endInt) {
		
		// Shows a progress dialog while a worker thread checks for a device serial. Without one it
		// shows the no-device toast; otherwise it makes sure the point queue exists and shows the
		// no-data toast. The dialog is dismissed in the finally block either way.
		final String TitleStr = context.getResources().getString(
				R.string.load_trace_data);
		final String Message = context.getResources().getString(
				R.string.load_trace_data_wait);
		pd = ProgressDialog.show(context, TitleStr, Message, true);
		pd.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					NetHelper.getInstance();
					String mRegistrationNo = VellezaConfig.getCurDeviceSerialnumber();
					if (mRegistrationNo == null || "".equals(mRegistrationNo)) {
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								String value = context.getResources().getString(R.string.tips_no_device);
								ToastUtil.show(context, value);
							}
						});
					}else{
						//记录轨迹数据集合
						if (totlaLatlngList == null) {
								totlaLatlngList = new LinkedList<LatLng>();
						}
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								String value = context.getResources().getString(R.string.no_data_current_time);
								ToastUtil.show(context, value);
							}
						});
					}
				} catch (Exception e) {
					logger.e("StartTrace()", e);

				} finally{
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (pd != null) {
								pd.dismiss();
							}
						}
					});
				}
			}
		}).start();

	}

	/**
	 * Draws a red-outlined, half-transparent circle of the given radius in metres; nothing is
	 * drawn before the map is ready.
	 */
	private void addCircle(LatLng latLng,double width) {
		if (mGoogleMap != null) {
			CircleOptions polygonOption = new CircleOptions();
			polygonOption.center(latLng);
			polygonOption.radius(width);
			polygonOption
					.strokeColor(Color.RED);
			polygonOption.fillColor(Color.argb(127, 255, 204, 153));
			polygonOption.strokeWidth(3);

			mGoogleMap.addCircle(polygonOption);
		}
	}

	/**
	 * Removes every overlay, geofence included, then redraws just the device marker.
	 */
	public void clearCircle(){
		if (mGoogleMap != null) {
			mGoogleMap.clear();
			initDeviceInMap();
		}
	}

	/**
	 * Stops the polling timer the same way stopTimer does, but without its log line.
	 */
	private void stopTrace() {
		try {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}
		} catch (Exception e) {
			logger.e("stopTrace()", e);
		}

	}

	@Override
	public void onPause() {
		// The wake lock is released before the map is cleared; onResume acquires it again.
		mWakeLock.release();
		super.onPause();
		// Clearing the map here also stops polling, so a paused screen makes no requests.
		ClearMap();
	}

	@Override
	public void onStop() {
		//关闭定时器
		stopTimer();
		// Drops every pending locate and record timeout and the login retry, so none fires after
		// the screen stops.
		mHandler.removeCallbacksAndMessages(null);
		super.onStop();
	}

	@Override
	public void onResume() {
		// The handler is rebuilt on each resume; what 1 messages go to updateUI, while the timeout
		// messages run their own callbacks.
		mHandler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				updateUI(msg);
			}
		};
		initAddressSearch();
		mWakeLock.acquire();
		// Polling starts at once; its first draw is posted after onMapReady, which getMapAsync
		// posted when the view was created.
		StartTime();
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the kept rootView so onCreateView can attach it to a new container.
		if (rootView.getParent() != null) ((ViewGroup)rootView.getParent()).removeView(rootView);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so onCreateView restores the same mode after recreation.
		outState.putInt("model", model);
	}

	@Override
	public void onDestroy() {
		logger.i("onDestroy()", "GaodeMapActivity has been destoryed");
		if(view_map != null){
			view_map.removeAllViews();
		}
		// Clears the base class's map view field; the map views themselves were removed from
		// view_map above.
		mGaodeMapView = null;
		mTimerThread = null;
		super.onDestroy();
	}

	@Override
	public View getInfoWindow(Marker mark) {
		// A non-null view from getInfoWindow replaces the whole info window, so getInfoContents is
		// not consulted. The view is built fresh each time the window is shown, from the latest
		// poll or else the cached device location.
		View inflate = layoutInflater.inflate(R.layout.popupwindow_deviceinfo,
				null);
		TextView pop_device_address = (TextView) inflate
				.findViewById(R.id.pop_device_address);
		TextView pop_device_power = (TextView) inflate
				.findViewById(R.id.pop_device_power);
		TextView pop_device_loc_time = (TextView) inflate
				.findViewById(R.id.pop_device_loc_time);
		ImageView pop_device_power_state = (ImageView) inflate
				.findViewById(R.id.pop_device_power_state);
		ImageView pop_device_loc_type = (ImageView) inflate
				.findViewById(R.id.pop_device_loc_type);
		if(VellezaConfig.getCurDevice() != null || mMobileDevice != null) {
			// A stored address that is empty or the text "null" is shown as blank.
			if (!TextUtils.isEmpty(str_point) && !"null".equalsIgnoreCase(str_point)) {
				pop_device_address.setText(str_point);
			} else {
				pop_device_address.setText("");
			}
			MobileDeviceAndLocation mobileDeviceAndLocation = mMobileDevice;
			// The location type comes from the last poll if there is one, else from the cached
			// last location; unknown types leave the icon unset.
			int type = mobileDeviceAndLocation != null?mobileDeviceAndLocation.getLty():VellezaConfig.getCurDevice().LastLocation.getLocationType();
			logger.w(TAG, "定位类型:"+type);
			switch (type) {
				case 1:
					//gps定位
					pop_device_loc_type.setImageResource(R.drawable.gps_dw);
					break;
				case 2:
					//基站定位
					pop_device_loc_type.setImageResource(R.drawable.jz_dw);
					break;
				case 3:
					//wifi定位
					pop_device_loc_type.setImageResource(R.drawable.wifi_on);
					break;
			}
			pop_device_loc_time.setText(mobileDeviceAndLocation != null?mobileDeviceAndLocation.getGpsTime():DateUtil.getDateString(VellezaConfig.getCurDevice().LastLocation.GpsTime));
			// Example: 35% falls in the over-20-to-40 bucket and shows power_2; 0 shows power_dw,
			// and values outside 0 to 100 keep the default background.
			short dianLiangPercent = mobileDeviceAndLocation!=null?mobileDeviceAndLocation.getElectricity() :(short)VellezaConfig.getCurDevice().LastLocation.getElectricity();
			pop_device_power.setText(dianLiangPercent + "%");
			if (dianLiangPercent == 0) {
				pop_device_power_state.setBackgroundResource(R.drawable.power_dw);
			} else if (dianLiangPercent > 0 && dianLiangPercent <= 10) {
				pop_device_power_state.setBackgroundResource(R.drawable.power_0);
			} else if (10 < dianLiangPercent && dianLiangPercent <= 20) {
				pop_device_power_state.setBackgroundResource(R.drawable.power_1);
			} else if (20 < dianLiangPercent && dianLiangPercent <= 40) {
				pop_device_power_state.setBackgroundResource(R.drawable.power_2);
			} else if (40 < dianLiangPercent && dianLiangPercent <= 60) {
				pop_device_power_state.setBackgroundResource(R.drawable.power_3);
			} else if (60 < dianLiangPercent && dianLiangPercent <= 80) {
				pop_device_power_state.setBackgroundResource(R.drawable.power_4);
			} else if (80 < dianLiangPercent && dianLiangPercent <= 100) {
				pop_device_power_state.setBackgroundResource(R.drawable.power_5);
			}
		}
		return inflate;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back also runs the leave-menu cleanup, then the base class decides the result.
				onScrollToMenu();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initProgressTextView() {
		// Builds the overlay text view once, 80% of screen width at a 10% left margin and 10dp
		// from the top, with a height of 80% of the Bluetooth button's height.
		if (mProgressTextView == null) {
			mProgressTextView = new ProgressTextView(context);
			int width = (int) (0.8 * context.getScreenPxWidth());
			int height = (int) (0.8 * imageButton_bluetooth.getHeight());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,height);
			int[] imageButton_bluetooth_location = new int[2];
			imageButton_bluetooth.getLocationOnScreen(imageButton_bluetooth_location);
			int imageButton_bluetooth_left_absoluteX = imageButton_bluetooth_location[0];
			params.leftMargin = (int) (0.1*context.getScreenPxWidth());
			params.topMargin = ScreenUtils.dip2px(context,10);
			mProgressTextView.setTextColor(Color.WHITE);
			((FrameLayout) rootView).addView(mProgressTextView, params);
		}
		if(model != 3) {
			// The assignment reads and stores the saved auto-login flag in one step. If it was
			// set, the flag is cleared for next time, polling stops, and updateUI starts a locate
			// about a second later.
			if (!isFirstLogin && (isFirstLogin = VellezaConfig.get(VellezaConfig.Config.IsAutoLogin, Boolean.class, new Boolean[]{false}))) {
				VellezaConfig.put(VellezaConfig.Config.IsAutoLogin, false);
				stopTimer();
				mHandler.sendEmptyMessageDelayed(1, 1000);
			}
		}
	}

	private void searchDevice() {
        // Shows "searching" at once, and afterwards shows "search closed" no sooner than three
        // seconds after the tap.
        mProgressTextView.setText(R.string.device_on_search);
		mProgressTextView.startWordAinmation(true);
        final long startTime = System.currentTimeMillis();
		mApiExecutor.executeOnNewThread(Api.SHX4G_FIND, new ApiAction<String>() {
			@Override
			public String request(int taskId) {
				Map<String, Object> parms = new HashMap<String, Object>();
				parms.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
				return mNetHelper.invoke(taskId, parms, String.class,context);
			}

			@Override
			public void response(ReturnValue result) {
				if (result.isSuccess) {
					ToastUtil.show(context,context.getResources().getString(R.string.tips_data_operation_success));
				}
				// The overlay is finished whether or not the request succeeded; only success adds
				// a toast.
				postDelayed(startTime,3000,new Runnable() {
					@Override
					public void run() {
						imageButton_search.setBackgroundResource(R.drawable.find_btn_0);
						mProgressTextView.stopWordAinmation(context.getResources().getString(R.string.device_close_search), 0, null, true);
					}
				});
			}
		}, null);
	}

    /**
     * 请求结束后确保请求时间在三秒以上
     * @param startTime
     * @param nextStepDelay
     * @param mRunnable
     */
	private void postDelayed(long startTime,long nextStepDelay,Runnable mRunnable) {
		// Example: with a 3000 ms target and a request that took 1200 ms, the runnable is posted
		// 1800 ms later; if it took 3500 ms it runs at once.
		long resultTime = System.currentTimeMillis() - startTime;
		if(resultTime < nextStepDelay){
			mHandler.postDelayed(mRunnable,nextStepDelay - resultTime);
		}else{
			mRunnable.run();
		}
	}
	/**
	 * A first tap starts a locate: the address is refreshed in the background, the radar animation
	 * starts, a two-minute timeout is posted and the request is sent. A tap while locating stops
	 * it instead and restarts polling.
	 */
	private void babyPosition() {
		//此处调用根据远程定位所需的经纬度同步获取地址
		str_point = "";

		// The address lookup may take a while, so it runs on its own thread; getInfoWindow shows
		// the result when the window opens.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getAddressByGoogle(0,0);
			}
		}).start();
		// The in-progress tag decides whether this tap starts a new locate or interrupts the
		// running one.
		if (!(Boolean) im_radar_scan.getTag(R.id.im_radar_scan)) {
			im_radar_bg.setVisibility(View.VISIBLE);
			im_radar_scan.setVisibility(View.VISIBLE);
			im_radar_dian.setVisibility(View.VISIBLE);
			im_radar_loc.setVisibility(View.GONE);
			//开启动画
			im_radar_scan.startAnimation(mLocationAnimation);
			im_radar_scan.setTag(R.id.im_radar_scan, true);
			//表示点亮状态
			im_radar_scan.setTag(R.id.im_radar_dian, false);
			// The start time is stored on the view, so the timeout can tell whether it belongs to
			// this locate.
			im_radar_scan.setTag(R.id.imageButton_location,System.currentTimeMillis());
			//2分钟内未完成定位则视为失败
			Message message = Message.obtain(mHandler, new Runnable() {
				@Override
				public void run() {
					// A timeout left by an earlier locate finds a newer start time, sees less than
					// two minutes elapsed and does nothing.
					long l = System.currentTimeMillis() - (long) im_radar_scan.getTag(R.id.imageButton_location);
					if(l >= 2 * 60 * 1000){
						im_radar_scan.setTag(R.id.im_radar_dian, false);
						mProgressTextView.stopWordAinmation(R.string.tips_transmission_interrupted,100,null,false);
						mApiExecutor.stopThread(Api.SHX520SigleAddressQuery);
						//初始化页面
						stopTimer();
						StartTime();
						mProgressTextView.stopWordAinmation(R.string.tips_position_fail, 0, null, true);
						mLocationAnimation.cancel();
					}

				}
			});
			// Tagging the message with im_radar_loc lets the polling timer and the failure path
			// cancel just this timeout.
			message.obj = im_radar_loc;
			mHandler.sendMessageDelayed(message,2 * 60 * 1000);
			mApiExecutor.executeOnNewThread(Api.SHX520SigleAddressQuery, new ApiAction<String>() {
						@Override
						public String request(int taskId) {
							Map<String, Object> parms = new HashMap<String, Object>();
							parms.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
							return mNetHelper.invoke(taskId, parms, String.class, context);
						}

						@Override
						public boolean isSuccessed(String value) {
							// Only "0" is success; a null result means the device is offline and
							// "1" means the operation failed.
							return super.isSuccessed(value) && "0".equals(value);
						}

						@Override
						public void response(ReturnValue result) {
							String value = (String) result.result;
							if (result.isSuccess) {
								// On success the accepted flag is set; the next poll that finds
								// the locate in progress opens the info window. After a login,
								// polling restarts here.
								if(isFirstLogin){
									isFirstLogin = false;
									im_radar_scan.setTag(R.id.im_radar_dian,true);
									StartTime();
								}else{
									im_radar_scan.setTag(R.id.im_radar_dian, true);
								}
							} else {
								if(isFirstLogin){
									isFirstLogin = false;
									StartTime();
								}
								// On failure the animation and timeout are cleared, and the
								// overlay explains the reason.
								mLocationAnimation.cancel();
								mHandler.removeCallbacksAndMessages(im_radar_loc);
								im_radar_scan.setTag(R.id.im_radar_dian, false);
								if(result.result == null){
									mProgressTextView.stopWordAinmation(R.string.tips_device_no_online, 0, null, false);
									mProgressTextView.stopWordAinmation(R.string.tips_position_fail, 1000, null, true);
								}else if("1".equals(value)){
									mProgressTextView.stopWordAinmation(R.string.tips_data_operation_fail, 0, null, false);
									mProgressTextView.stopWordAinmation(R.string.tips_position_fail, 1000, null, true);
								}
							}
						}
					}, null);
		} else {
			//正在定位时再次点击则中断定位
			mProgressTextView.stopWordAinmation(R.string.tips_transmission_interrupted, 0, null, true);
			// The interrupt also cancels the running locate request and restarts polling at once.
			mApiExecutor.stopThread(Api.SHX520SigleAddressQuery);
			stopTimer();
			StartTime();
			mLocationAnimation.cancel();
			mHandler.removeCallbacksAndMessages(im_radar_loc);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Lets PermissionsDispatcher call attemptAudio once both permissions are granted.
		GoogleMapFragmentPermissionsDispatcher.onRequestPermissionsResult(GoogleMapFragment.this, requestCode, grantResults);
	}

	/**
	 * Runs only with phone-state and audio permissions granted; opens VoiceActivity for local
	 * voice messages.
	 */
	@NeedsPermission({Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO})
	public void attemptAudio(View view) {
		Intent intent = new Intent(context, VoiceActivity.class);
		intent.putExtra("isLocalMessage",true);
		context.startNewActivityPageToggle(intent);
	}

	/**
	 * 点击录音按钮
	 */
	private void record() {
        // Devices other than S520 use the in-app voice screen. An S520, or no device, uses the
        // remote-recording flow below.
        if(VellezaConfig.getCurDevice() != null && VellezaConfig.getCurDevice().getSupportDeviceType() != VellezaConfig.SupportDeviceType.S520Watch) {
            GoogleMapFragmentPermissionsDispatcher.attemptAudioWithPermissionCheck(this, null);
        } else {
            // A tap while a recording is pending cancels it: the request thread is stopped, and
            // the animation, tag and timeout are reset.
            if ((Boolean) imageButton_recored.getTag(R.id.imageButton_recored)) {
                mProgressTextView.stopWordAinmation(R.string.tips_transmission_interrupted,0, null, true);
                mApiExecutor.stopThread(Api.SHX520StartRecord);
                mAnimationDrawable.stop();
                mAnimationDrawable.selectDrawable(0);
                imageButton_recored.setTag(R.id.imageButton_recored, false);
                mHandler.removeCallbacksAndMessages(imageButton_recored);
                return;
            }
            mAnimationDrawable.start();
            imageButton_recored.setTag(R.id.imageButton_recored, true);
            mProgressTextView.setText(R.string.tips_recored_prepare);
            mProgressTextView.startWordAinmation(true);
            // The start time is stored under a string id used as a tag key, so the timeout can
            // tell whether it belongs to this recording.
            imageButton_recored.setTag(R.string.tips_recored_prepare, System.currentTimeMillis());
            //5分钟后仍未完成录音则中断
            Message message = Message.obtain(mHandler, new Runnable() {

				@Override
				public void run() {
                    long mLong = (long) imageButton_recored.getTag(R.string.tips_recored_prepare);
                    long l = System.currentTimeMillis() - mLong;
                    // 300000 ms is 5 minutes, the delay it is posted with. A timeout left from an
                    // earlier recording finds a newer start time and does nothing.
                    if (l >= 300000) {
                        imageButton_recored.setTag(R.id.imageButton_recored, false);
                        mProgressTextView.stopWordAinmation(R.string.tips_transmission_interrupted, 0, null, true);
                        mApiExecutor.stopThread(Api.SHX520StartRecord);
                        mAnimationDrawable.stop();
                        mAnimationDrawable.selectDrawable(0);
                    }

				}
			});
            // Tagging the message with the record button lets the success, failure and cancel
            // paths remove just this timeout.
            message.obj = imageButton_recored;
            mHandler.sendMessageDelayed(message,300000);
            mApiExecutor.executeOnNewThread(Api.SHX520StartRecord, new ApiAction<String>() {
                        @Override
                        public String request(int taskId) {
                            Map<String, Object> parms = new HashMap<String, Object>();
                            parms.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                            return mNetHelper.invoke(taskId, parms, String.class,context);
                        }

                        @Override
                        public boolean isSuccessed(String value) {
                            return super.isSuccessed(value) && "0".equals(value);
                        }

                        @Override
                        public void response(ReturnValue result) {
                            // Acceptance only means the device started recording; the file arrives
                            // later through the voice notification.
                            if (result.isSuccess) {
                                imageButton_recored.setTag(R.id.imageButton_recored, true);
                                mProgressTextView.setText(R.string.tips_recoreding);
                                mProgressTextView.startWordAinmation(true);
                            } else {
								mHandler.removeCallbacksAndMessages(imageButton_recored);
                                imageButton_recored.setTag(R.id.imageButton_recored, false);
                                mAnimationDrawable.stop();
								mAnimationDrawable.selectDrawable(0);
                                // "1" is reported as device offline; any other failure as
                                // operation failed.
                                if ("1".equals(result.result)) {
                                    mProgressTextView.stopWordAinmation(R.string.tips_device_no_online, 0, null, false);
                                    mProgressTextView.stopWordAinmation(R.string.tips_recored_fail, 1000, null, true);
                                }else{
                                    mProgressTextView.stopWordAinmation(R.string.tips_data_operation_fail, 0, null, false);
                                    mProgressTextView.stopWordAinmation(R.string.tips_recored_fail, 1000, null, true);
                                }
                            }
                        }
                    }, null);
        }
	}

	/**
	 * 开始播放指定路径的语音文件
	 */
	private void startPlaying(String path) {
		// canPlay guards against starting twice and is cleared before playback starts. prepare()
		// runs on the calling thread, and a failure reports it and deletes the file so it is not
		// retried.
		if (canPlay) {
			canPlay = false;
			mPlayer = new MediaPlayer();
			mPlayer.setOnPreparedListener(mOnPreparedListener);
			mPlayer.setOnCompletionListener(mOnCompletionListener);
			try {
				mPlayer.setDataSource(path);
				mPlayer.prepare();
				mPlayer.start();
			} catch (Exception e) {
				mProgressTextView.stopWordAinmation(R.string.tips_can_not_play_tape,0,null,true);
				logger.e("startPlaying()", e.getMessage());
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * Marks playback as allowed again and releases any current player before a new one is made.
	 */
	public void stopPlaying() {
		setUserVisibleHint(true);
		canPlay = true;
		if(mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
			mProgressTextView.stopWordAinmation(R.string.tips_stop_play_tape,0,null,true);
		}
	}

	/**
	 * Tells the user the recording has finished playing.
	 */
	private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
            mProgressTextView.stopWordAinmation(R.string.tips_play_tape_completed,0,null,true);
		}
	};
	@Override
	public void onDetach() {
		// Undoes configBluetooth: the service is unbound only if it was bound for the popup flow,
		// and the receiver is unregistered if Bluetooth exists.
		super.onDetach();
		if (isSupportBlueTooth) {
			if (!isCallSystemBluetooth) {
				context.unbindService(conn);
			}
			context.unregisterReceiver(mReceiver);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results come from the discoverable request, which the popup raises before connecting or
		// pairing, and from system Bluetooth settings.
		switch (requestCode) {
			case BluetoothPopupWindow.DEVICE_START_CONNECTING://连接设备
				// Any result other than cancelled means the user allowed discovery. The device
				// stored in ActionData under the same code is then used.
				if (resultCode != Activity.RESULT_CANCELED) {
					BluetoothDevice bluetoothDevice = (BluetoothDevice) mBluetoothPopupWindow.ActionData.get(requestCode, null);
					if (bluetoothDevice != null) {
						if (mBluetoothServiceMessenger != null) {
							Message msg = Message.obtain();
							// The connect request goes to BluetoothService as message 4081 with
							// the device in its bundle; the popup then shows a connecting
							// animation.
							msg.what = 4081;
							Bundle bundle = new Bundle();
							bundle.putParcelable("device", bluetoothDevice);
							msg.setData(bundle);
							try {
								mBluetoothServiceMessenger.send(msg);

								ProgressTextView mStateView = mBluetoothPopupWindow.getStateView();
								mStateView.setText(R.string.connecting);
								mStateView.startWordAinmation(true);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				}
				break;
			case BluetoothPopupWindow.DEVICE_START_PAIRING://设备配对
				if (resultCode != Activity.RESULT_CANCELED) {
					try {
						BluetoothDevice bluetoothDevice = (BluetoothDevice) mBluetoothPopupWindow.ActionData.get(requestCode, null);
						if (bluetoothDevice != null) {
							// Pairing is started through ClsUtils; failures are only printed.
							ClsUtils.createBond(bluetoothDevice.getClass(), bluetoothDevice);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case REQUEST_ENABLE_BT_BY_SYS:
				loadDeviceDetail();
				break;
		}

	}

	/**
	 * 蓝牙防丢
	 */
	private void bluetoothAnti_lost() {
		// Sets up the in-app Bluetooth flow. It tells the watch to turn on Bluetooth, enables the
		// phone's adapter if needed, and shows the popup while a new discovery starts.
		isCallSystemBluetooth = false;
		if (mBluetoothAdapter == null) {
			configBluetooth();
			if (!isSupportBlueTooth) {
				mProgressTextView.stopWordAinmation(R.string.tips_no_bluetoothdevice,0,null,true);
				return;
			}
		}
		mApiExecutor.executeOnNewThread(Api.SHX520BluetoothControl, new ApiAction<String>() {
			@Override
			public String request(int taskId) {
				Map<String, Object> parms = new HashMap<String, Object>();
				parms.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
				parms.put("Flag", true);
				return mNetHelper.invoke(taskId, parms, String.class,context);
			}

			@Override
			public boolean isSuccessed(String value) {
				// Any reply is accepted, so the popup opens whenever the request completes.
				return true;
			}

			@Override
			public void response(ReturnValue result) {
				if (result.isSuccess) {
					// If the adapter cannot be switched on, a toast explains and the popup is not
					// shown.
					if (!mBluetoothAdapter.isEnabled()) {
						if (!mBluetoothAdapter.enable()) {
							ToastUtil.show(context, "蓝牙启动失败!");
							return;
						}
					}
					// The popup and its listeners are built once; later calls only show it and
					// rescan.
					if (mBluetoothPopupWindow == null) {
						mBluetoothPopupWindow = new BluetoothPopupWindow(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
						mBluetoothPopupWindow.setConnectedDevicOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									if (mBluetoothServiceMessenger != null) {
										Message msg = Message.obtain();
										msg.what = 4082;
										mBluetoothServiceMessenger.send(msg);
									}
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						});
						mBluetoothPopupWindow.setOnClickScanButtonListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Any running discovery is cancelled before a new one starts.
								mBluetoothAdapter.cancelDiscovery();
								mBluetoothAdapter.startDiscovery();
							}
						});
						mBluetoothPopupWindow.setPariedDeviceOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								BluetoothDevice device = (BluetoothDevice) v.getTag();
								Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
								// Each row first asks the user to make the phone discoverable for
								// 500 seconds. The device is parked in ActionData under the
								// request code, so onActivityResult can connect or pair it.
								discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 500);
								mBluetoothPopupWindow.ActionData.append(BluetoothPopupWindow.DEVICE_START_CONNECTING, device);
								startActivityForResult(discoverableIntent, BluetoothPopupWindow.DEVICE_START_CONNECTING);
							}
						});
						mBluetoothPopupWindow.setPariedDeviceOnDeleteListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								BluetoothDevice bluetoothDevice = (BluetoothDevice) v.getTag();
								try {
									// The flag records that the user wants this device unpaired;
									// the bond-state receiver then moves it to the found list.
									isDeviceWantToDelete = ClsUtils.cancelBondProcess(BluetoothDevice.class, bluetoothDevice);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						mBluetoothPopupWindow.setFoundDevicOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								BluetoothDevice bluetoothDevice = (BluetoothDevice) v.getTag();
								Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
								discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 500);
								mBluetoothPopupWindow.ActionData.append(BluetoothPopupWindow.DEVICE_START_PAIRING, bluetoothDevice);
								startActivityForResult(discoverableIntent, BluetoothPopupWindow.DEVICE_START_PAIRING);
							}
						});
						mBluetoothPopupWindow.setFocusable(true);
						mBluetoothPopupWindow.setOutsideTouchable(true);
						mBluetoothPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bluetooth_bg));
					}
					mBluetoothPopupWindow.showAtLocation(imageButton_bluetooth, Gravity.CENTER, 0, 0);
					if (mBluetoothAdapter.isDiscovering()) {
						mBluetoothAdapter.cancelDiscovery();
					}
					mBluetoothAdapter.startDiscovery();
				}
			}
		}, null);
	}

	/**
	 * 跟新UI
	 */
	private void updateUI(Message msg){
		// Example: with no timer thread recorded, messages 1 to 4 repost themselves a second apart
		// and the fifth starts the locate. If the last poll thread has ended, the locate starts on
		// the next message. testCount is never reset here.
		if(msg.what == 1){
			testCount++ ;
			logger.w("登录成功后尝试第"+testCount+"次定位", "The state of mTimerThread:" + (mTimerThread == null ? "TERMINATED" : mTimerThread.getState()));
			if(mTimerThread != null && mTimerThread.getState().equals(Thread.State.TERMINATED)){
				mTimerThread = null;
				babyPosition();
			}else{
				if(testCount == 5){
					mTimerThread = null;
					babyPosition();
				}else{
					mHandler.sendEmptyMessageDelayed(1, 1000);
				}
			}
		}
	}

	/**
	 * Attempts counted by updateUI for the locate after login.
	 */
	private int testCount = 0;

	/**
	 * System-settings Bluetooth flow. It sends the watch the opposite of the current Bluetooth
	 * tag, and when that turns Bluetooth on it opens the phone's Bluetooth settings.
	 */
	private void callSystemBluetooth() {
		isCallSystemBluetooth = true;
		if (mBluetoothAdapter == null) {
			configBluetooth();
			if (!isSupportBlueTooth) {
				mProgressTextView.stopWordAinmation(R.string.tips_no_bluetoothdevice,0,null,true);
				return;
			}
		}
		// The button tag holds the state loadDeviceDetail last saw; the request asks for its
		// opposite.
		final boolean deviceBluetoothState = (boolean) imageButton_bluetooth.getTag(R.id.imageButton_bluetooth);
		mApiExecutor.executeOnNewThread(Api.SHX520BluetoothControl, new ApiAction<String>() {
			@Override
			public String request(int taskId) {
				Map<String, Object> parms = new HashMap<String, Object>();
				parms.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
				parms.put("Flag", !deviceBluetoothState);
				return mNetHelper.invoke(taskId, parms, String.class,context);
			}

			@Override
			public boolean isSuccessed(String value) {
				// Any reply is treated as success; only a request failure resets the button to
				// off.
				return true;
			}

			@Override
			public void response(ReturnValue result) {
				if (result.isSuccess) {
					// Turning on updates the button and opens the settings screen; when it
					// returns, onActivityResult reloads the details.
					if(!deviceBluetoothState) {
						ToastUtil.show(context, context.getResources().getString(R.string.tips_data_operation_success));
						imageButton_bluetooth.setTag(R.id.imageButton_bluetooth, true);
						imageButton_bluetooth.setBackgroundResource(R.drawable.bluetee_btn_1);
						Intent mIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
						startActivityForResult(mIntent,REQUEST_ENABLE_BT_BY_SYS);
					}else{
						imageButton_bluetooth.setTag(R.id.imageButton_bluetooth, false);
						imageButton_bluetooth.setBackgroundResource(R.drawable.bluetee_btn_0);
					}
				}else{
					imageButton_bluetooth.setTag(R.id.imageButton_bluetooth, false);
					imageButton_bluetooth.setBackgroundResource(R.drawable.bluetee_btn_0);
				}
			}
		}, null);
	}

	@Override
	public void function() {
		// Called back by the composer menu; it closes both left menus so they do not cover the
		// opened composer.
		if (menu_left.isShown() || menu_left582.isShown()) {
			menu_left582.setVisibility(View.GONE);
			menu_left.setVisibility(View.GONE);
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Map setup must run before the detail load, because the load may draw a geofence on the
		// map.
		super.onMapReady(googleMap);
		initMapView();
		if (VellezaConfig.getCurUser() != null) {
			loadDeviceDetail();
		} else {
			Toast.makeText(context, R.string.tips_no_device, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 下载文件并保存到指定路径,失败时返回null
	 */
	public File downLoad(String urlPath, String savePath) {
		// Downloads to savePath and returns the file, or null for any status other than 200 or on
		// any exception. The connect timeout is 5 seconds.
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urlPath).openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(5000);
			if (connection.getResponseCode() == 200) {
				InputStream inputStream = connection.getInputStream();
				int available = inputStream.available();
				File file = new File(savePath);
				FileOutputStream outputStream = new FileOutputStream(file);
				// The buffer is sized from available() plus 1024; each read writes only the bytes
				// it got.
				byte[] buffer = new byte[available + 1024];
				while (true) {
					int read = inputStream.read(buffer);
					if (read == -1) {
						break;
					}
					outputStream.write(buffer, 0, read);
					// Sleeps 20 ms between chunks, which slows the download.
					Thread.sleep(20);
				}
				outputStream.flush();
				outputStream.close();
				inputStream.close();
				return file;
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void initAddressSearch() {
	}

	/**
	 * Not consulted, since getInfoWindow always returns a view.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public void onConnected(Bundle bundle) {

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public boolean onMyLocationButtonClick() {
		return false;
	}

	/**
	 * Popup listing paired and found Bluetooth devices, plus the connected one. The two maps are
	 * keyed by MAC address, in insertion order. The add, cancel and connect methods move each
	 * device between them, and notifyDataSetChanged rebuilds the rows from them.
	 */
	private class BluetoothPopupWindow extends PopupWindow implements SlideView.OnSlideListener {
		/**
		 * Request codes for the discoverable request before connecting or pairing;
		 * onActivityResult switches on them.
		 */
		public static final int DEVICE_START_CONNECTING = 204;
		public static final int DEVICE_START_PAIRING = 255;
		/**
		 * 蓝牙设备跟背景页面的布局对象
		 */
		private View contentView;
		private LayoutInflater mLayoutInflater;
		//已配对的设备集合 key=mac地址
		private LinkedHashMap<String, BluetoothDevice> pairedDevices = new LinkedHashMap<>();
		/**
		 * Devices seen in discovery but not paired. addFoundDevice skips paired ones, and
		 * addPairedDevice removes them from here.
		 */
		private LinkedHashMap<String, BluetoothDevice> foundDevices = new LinkedHashMap<>();
		private BluetoothDeviceListAdapter pairedDeviceAdapter, foundDeviceAdapter;
		private TextView tv_connected_device, btn_scan;
		private LinearLayout ll_has_paired_device, ll_has_found_device, ll_connected_device;
		private ProgressTextView tv_bluetooth_state;
		private SlideView mFocusedItemView = null;
		private SlideView mLastSlideViewWithStatusOn;
		/**
		 * Carries the chosen device across startActivityForResult, keyed by request code.
		 */
		public SparseArray<BluetoothDevice> ActionData = new SparseArray<>();
		private SlideScrollView bluetooth_slidescrollView;
		private View.OnClickListener mPariedDeviceOnClickListener;
		private View.OnClickListener mPariedDeviceOnDeleteListener;
		private View.OnClickListener mFoundDevicOnClickListener;
		private View.OnClickListener mConnectedDevicOnClickListener;

		/**
		 * Inflates the layout and finds the lists; listeners are set later by bluetoothAnti_lost.
		 */
		public BluetoothPopupWindow(Context context, int width, int height) {
			mLayoutInflater = LayoutInflater.from(context);
			contentView = mLayoutInflater.inflate(R.layout.popupwindow_bluetooth, null);
			setContentView(contentView);
			//窗口的宽度
			setWidth(width);
			//窗口高度
			setHeight(height);
			pairedDeviceAdapter = new BluetoothDeviceListAdapter(context);
			foundDeviceAdapter = new BluetoothDeviceListAdapter(context);
			//连接设备信息
			tv_connected_device = (TextView) contentView.findViewById(R.id.tv_connected_device);
			//配对设备列表
			ll_has_paired_device = (LinearLayout) contentView.findViewById(R.id.ll_has_paired_device);
			//搜索到的设备列表
			ll_has_found_device = (LinearLayout) contentView.findViewById(R.id.ll_has_found_device);
			tv_bluetooth_state = (ProgressTextView) contentView.findViewById(R.id.tv_bluetooth_state);
			ll_connected_device = (LinearLayout) contentView.findViewById(R.id.ll_connected_device);
			bluetooth_slidescrollView = (SlideScrollView) contentView.findViewById(R.id.bluetooth_slidescrollView);
			// The scroll view hands touches to the paired row under a finger-down, so a row can be
			// slid open for delete inside the scrolling list.
			bluetooth_slidescrollView.setOnChildViewTouchListener(new SlideScrollView.OnChildViewTouchListener() {
				@Override
				public void onChildViewTouchEvent(MotionEvent event) {
					logger.d("onChildViewTouchEvent", event);
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						int x = (int) event.getRawX();
						int y = (int) event.getRawY();
						// The row is found once on finger-down and keeps getting the gesture's
						// later events until the next finger-down.
						mFocusedItemView = (SlideView) bluetooth_slidescrollView.pointToView(x, y, ll_has_paired_device, 1);
					}
					if (mFocusedItemView != null) {
						mFocusedItemView.onRequireTouchEvent(event);
					}
				}
			});
			btn_scan = (TextView) contentView.findViewById(R.id.btn_scan);
			// Keeps the parent from taking the touch stream, so row sliding is not cut off by
			// scrolling.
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
		 * The connected device is shown apart from the lists, so it is removed from both maps and
		 * the main Bluetooth button shows as active. Callers redraw the lists afterwards.
		 */
		public void setConnectDevice(BluetoothDevice device) {
			// 保存连接设备
			tv_connected_device.setText(device.getName());
			tv_connected_device.setVisibility(View.VISIBLE);
			tv_connected_device.setTag(device);
			// 配对设备列表中移除已连接设备
			pairedDevices.remove(device.getAddress());
			foundDevices.remove(device.getAddress());
			// 设备连接状态图标
			imageButton_bluetooth.setBackgroundResource(R.drawable.bluetee_btn_1);
			tv_connected_device.setOnClickListener(mConnectedDevicOnClickListener);
		}

		public void setPariedDeviceOnDeleteListener(View.OnClickListener pariedDeviceOnDeleteListener) {
			this.mPariedDeviceOnDeleteListener = pariedDeviceOnDeleteListener;
		}

		public void setConnectedDevicOnClickListener(View.OnClickListener connectedDevicOnClickListener) {
			this.mConnectedDevicOnClickListener = connectedDevicOnClickListener;
		}

		public void setPariedDeviceOnClickListener(View.OnClickListener pariedDeviceOnClickListener) {
			this.mPariedDeviceOnClickListener = pariedDeviceOnClickListener;
		}

		public void setFoundDevicOnClickListener(View.OnClickListener foundDevicOnClickListener) {
			this.mFoundDevicOnClickListener = foundDevicOnClickListener;
		}

		/**
		 * The main button goes inactive for any device. The connected label is cleared, and the
		 * device returned to the paired list, only when the address matches.
		 */
		public void cancelConnectedDevice(BluetoothDevice device) {
			BluetoothDevice btd = (BluetoothDevice) tv_connected_device.getTag();
			imageButton_bluetooth.setBackgroundResource(R.drawable.bluetee_btn_0);
			if (btd != null && device.getAddress().equals(btd.getAddress())) {
				tv_connected_device.setText("");
				tv_connected_device.setVisibility(View.GONE);
				addPairedDevice(btd);
			}

		}

		/**
		 * An unpaired device moves from the paired map to the found map.
		 */
		public void cancelPairedDevice(BluetoothDevice device) {
			pairedDevices.remove(device.getAddress());
			foundDevices.put(device.getAddress(), device);
		}

		public void clearFoundDevice(BluetoothDevice device) {
			foundDevices.remove(device);
		}

		public void addPairedDevices(Set<BluetoothDevice> pairedDevices) {
			if (pairedDevices != null) {
				for (BluetoothDevice tempDevice : pairedDevices) {
					addPairedDevice(tempDevice);
				}
			}
		}

		public void addFoundDevices(Set<BluetoothDevice> foundDevices) {
			if (foundDevices != null) {
				for (BluetoothDevice tempDevice : foundDevices) {
					addFoundDevice(tempDevice);
				}
			}
		}

		public void setOnClickScanButtonListener(View.OnClickListener listener) {
			btn_scan.setOnClickListener(listener);
		}

		/**
		 * 发现设备
		 *
		 * @param device
		 * @return
		 */
		public boolean deviceHasFound(BluetoothDevice device) {
			return foundDevices.containsKey(device.getAddress());
		}

		public boolean deviceHasPaired(BluetoothDevice device) {
			return pairedDevices.containsKey(device.getAddress());
		}

		/**
		 * Paired devices are never listed as found. A known found device is replaced only when its
		 * name changed, such as when a name arrives after the first sighting.
		 */
		public void addFoundDevice(BluetoothDevice bluetoothDevice) {
			String macAddress = bluetoothDevice.getAddress();
			if (!deviceHasPaired(bluetoothDevice)) {
				if (deviceHasFound(bluetoothDevice)) {
					String name2 = foundDevices.get(macAddress).getName();
					if (!TextUtils.equals(name2, bluetoothDevice.getName())) {
						foundDevices.put(macAddress, bluetoothDevice);
					}
				} else {
					foundDevices.put(macAddress, bluetoothDevice);
				}
			}
		}

		/**
		 * Adding a paired device removes it from the found map first. A known device is replaced
		 * only when its name changed.
		 */
		public void addPairedDevice(BluetoothDevice bluetoothDevice) {
			String address = bluetoothDevice.getAddress();
			if (deviceHasFound(bluetoothDevice)) {
				foundDevices.remove(address);
			}

			if (deviceHasPaired(bluetoothDevice)) {
				String name2 = pairedDevices.get(address).getName();
				if (!name2.equals(bluetoothDevice.getName())) {
					pairedDevices.put(address, bluetoothDevice);
				}
			} else {
				pairedDevices.put(address, bluetoothDevice);
			}
		}

		/**
		 * Rebuilds every row from the two maps. Paired rows are slidable views whose hidden holder
		 * deletes; found rows are plain and tap to pair.
		 */
		public void notifyDataSetChanged() {
			//设备已绑定 Item
			ll_has_paired_device.removeAllViewsInLayout();
			LinearLayout ll;
			for (String key : pairedDevices.keySet()) {
				BluetoothDevice bluetoothDevice = pairedDevices.get(key);
				SlideView slideView = new SlideView(context);
				ll = (LinearLayout) mLayoutInflater.inflate(R.layout.item_popupwindow_bluetooth_device, null);
				TextView tv = (TextView) ll.findViewById(R.id.bluetooth_device_name);
				tv.setText(bluetoothDevice.getName());
				ll.setOnClickListener(mPariedDeviceOnClickListener);
				ll.setTag(bluetoothDevice);
				ll.setBackgroundResource(R.drawable.bluetooth_device_item_selector);
				RelativeLayout holder = (RelativeLayout) slideView.findViewById(R.id.holder);
				holder.setTag(bluetoothDevice);
				slideView.setContentView(ll);
				slideView.setOnSlideListener(this);
				holder.setOnClickListener(mPariedDeviceOnDeleteListener);
				// Each new row starts closed.
				slideView.shrink();
				ll_has_paired_device.addView(slideView);
			}

			//发现设备 Item
			ll_has_found_device.removeAllViewsInLayout();
			for (String key : foundDevices.keySet()) {
				BluetoothDevice bluetoothDevice = foundDevices.get(key);
				ll = (LinearLayout) mLayoutInflater.inflate(R.layout.item_popupwindow_bluetooth_device, null);
				TextView tv = (TextView) ll.findViewById(R.id.bluetooth_device_name);
				tv.setText(bluetoothDevice.getName());
				ll.setOnClickListener(mFoundDevicOnClickListener);
				ll.setTag(bluetoothDevice);
				ll.setBackgroundResource(R.drawable.bluetooth_device_item_selector);
				ll_has_found_device.addView(ll);
			}
			contentView.invalidate();
		}

		/**
		 * Keeps at most one row open: another row's slide closes the last open one, and a status
		 * of 2 records the new open row.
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
	 * Handles Bluetooth broadcasts for both flows. Most popup updates run only when
	 * isCallSystemBluetooth is false, and in the system flow only status text changes.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			//收到的广播类型
			String action = intent.getAction();
			// Messages go to the popup's own status line in the in-app flow, and to the screen
			// overlay in the system flow.
			ProgressTextView mStateView = mProgressTextView;
			if (!isCallSystemBluetooth) {
				mStateView = mBluetoothPopupWindow.getStateView();
			}
			if (BluetoothDevice.ACTION_FOUND.equals(action) && !isCallSystemBluetooth) {
				//发现蓝牙设备，把它添加到列表
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				// Every bonded device is added to the paired list first, so the found device
				// cannot show twice.
				Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
				for (BluetoothDevice pairedDevice : pairedDevices) {
					pairedDevice.getAddress().equals(device.getAddress());
					mBluetoothPopupWindow.addPairedDevice(pairedDevice);
				}
				// The "found" message appears only for a device not seen before in either list.
				if (!mBluetoothPopupWindow.deviceHasFound(device) && !mBluetoothPopupWindow.deviceHasPaired(device)) {
					mStateView.simpleShowText(context.getResources().getString(R.string.found_bluetooth_device) + device.getName(), true);
				}
				mBluetoothPopupWindow.addFoundDevice(device);
				mBluetoothPopupWindow.notifyDataSetChanged();
			} else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {//设备连接
				logger.e(TAG, "-----ACTION_ACL_CONNECTED----");
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {//断开设备连接
				logger.e(TAG, "-----ACTION_ACL_DISCONNECTED----");
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action) && !isCallSystemBluetooth) {
				//绑定状态
				logger.i(TAG, "-----ACTION_BOND_STATE_CHANGED----");

				BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				String deviceName = btDevice.getName();
				String macAddress = btDevice.getAddress();
				//status 状态  10:取消配对 ， 11:正在配对 ，12:配对结束
				int status = btDevice.getBondState();
				// BOND_BONDED has no break, so after adding the paired device it also runs the
				// BOND_NONE check below.
				switch (status) {
					case BluetoothDevice.BOND_BONDING: //正在配对
						logger.d(TAG, "正在配对......");
						mStateView.setText(R.string.pairing);
						mStateView.startWordAinmation(true);
						break;
					case BluetoothDevice.BOND_BONDED: //配对结束
						mStateView.simpleShowText(R.string.paired_success, false);
						mBluetoothPopupWindow.addPairedDevice(btDevice);
						mBluetoothPopupWindow.notifyDataSetChanged();
						logger.d(TAG, "完成配对");
					case BluetoothDevice.BOND_NONE://取消配对/未配对
						logger.d(TAG, "取消配对：" + macAddress);
						Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
						boolean isContains = false;
						for (BluetoothDevice pairedDevice : pairedDevices) {
							if (pairedDevice.getAddress().equals(btDevice.getAddress())) {
								isContains = true;
								break;
							}
						}
						// The device is moved back only when the user asked to delete it and it is
						// still among the adapter's bonded devices. The flag is then cleared.
						if (isContains && isDeviceWantToDelete) {
							mStateView.simpleShowText(R.string.cancel_paired_device, true);
							mBluetoothPopupWindow.cancelPairedDevice(btDevice);
							mBluetoothPopupWindow.notifyDataSetChanged();
							isDeviceWantToDelete = false;
						}
						break;
					default:
						break;
				}
			}
			// This chain is separate from the one above, so discovery and service events are
			// checked even after a bond event.
			if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action) && !isCallSystemBluetooth) {
				//扫描结束
				mStateView.simpleShowText(R.string.scan_finish, false);
			} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
				//开始扫描
				mStateView.setText(R.string.scanning);
				mStateView.startWordAinmation(true);
			} else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
				//请求配对
			} else if (BluetoothService.ACTION_BLUETOOTH_CONNECTION_STATE_CHANGE.equals(action)) {
				int state = intent.getIntExtra("state", -1);
				BluetoothDevice device = intent.getParcelableExtra(BluetoothService.EXTRA_DEVICE);
				// Only state 3 is handled: it shows the device as connected, the same way the
				// connected broadcast below does.
				if (state == 3) {
					logger.i(TAG, "has connected: " + device.getName());
					mBluetoothPopupWindow.setConnectDevice(device);
					mBluetoothPopupWindow.notifyDataSetChanged();
					mStateView.setText(R.string.connection_success);
					mStateView.simpleShowText(R.string.connection_success, false);
					mStateView.stopWordAinmation(context.getResources().getString(R.string.has_connected_to) + device.getName(), 3000, null, false);
					ToastUtil.show(context, R.string.connection_success);
				}
			} else if (BluetoothService.ACTION_BLUETOOTH_CONNECTED.equals(action) && !isCallSystemBluetooth) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothService.EXTRA_DEVICE);
				logger.i(TAG, "has connected: " + device.getName());
				mBluetoothPopupWindow.setConnectDevice(device);
				mBluetoothPopupWindow.notifyDataSetChanged();
				mStateView.setText(R.string.connection_success);
				mStateView.simpleShowText(R.string.connection_success, false);
				mStateView.stopWordAinmation(context.getResources().getString(R.string.has_connected_to) + device.getName(), 3000, null, false);
				ToastUtil.show(context, R.string.connection_success);
			} else if (BluetoothService.ACTION_BLUETOOTH_CONNECT_FAIL.equals(action) && !isCallSystemBluetooth) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothService.EXTRA_DEVICE);
				mStateView.simpleShowText(R.string.disConnected_device, true);
				mBluetoothPopupWindow.cancelConnectedDevice(device);
				logger.i(TAG, "setText disconnect bt name: " + device.getName());
			} else if (BluetoothService.ACTION_BLUETOOTH_DISCONNECT.equals(action) && !isCallSystemBluetooth) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothService.EXTRA_DEVICE);
				mStateView.simpleShowText(R.string.disConnected_device,false);
				mBluetoothPopupWindow.cancelConnectedDevice(device);
				mBluetoothPopupWindow.notifyDataSetChanged();
				logger.i(TAG, "setText disconnect bt name: " + device.getName());
			}

			// Adapter on or off is checked on its own for every broadcast. Off clears the popup
			// lists, and on starts discovery, in the in-app flow; the system flow only shows the
			// state for two seconds.
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				logger.i(TAG, "-----ACTION_STATE_CHANGED----");
				if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
					//蓝牙关闭
					if (!isCallSystemBluetooth) {
						mStateView.simpleShowText(R.string.bluetooth_state_off, false);
						mBluetoothPopupWindow.clearAllDevice();
						mBluetoothPopupWindow.notifyDataSetChanged();
					} else {
						mStateView.stopWordAinmation(R.string.bluetooth_state_off, 2000, null, true);
					}
				} else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
					//蓝牙打开并开始扫描
					if (!isCallSystemBluetooth) {
						mStateView.simpleShowText(R.string.bluetooth_state_on, false);
						mBluetoothAdapter.startDiscovery();
					} else {
						mStateView.stopWordAinmation(R.string.bluetooth_state_on, 2000, null, true);
					}
				}

			}
		}

	};
}
