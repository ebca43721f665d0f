/*
 * Lets the user draw a geofence for the current watch on a Google map, as a circle or a polygon,
 * and sends it to the server. Map clicks add points to fencePoints, and currentIndex marks the
 * last point in use. refreshMap clears the map and redraws the device marker, then a circle for
 * one or two points or a polygon for three or more. onMapReady either shows the stored fence in
 * VellezaConfig.CurGeography, with editing controls hidden, or starts polling the device location
 * every 25 s. Saving goes through doSave, which serialises the points into geography; update then
 * posts it and removes the fragment on success.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.GpsService;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaApplication;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Geography;
import cc.velleza.zhongxing.oldmanwatch.entity.VellezaUser;
import cc.velleza.zhongxing.oldmanwatch.entity.MobileDeviceAndLocation;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.utils.DateUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.DrawableUtils;
import cc.velleza.zhongxing.oldmanwatch.utils.GoogleApiUtils;
import cc.velleza.zhongxing.oldmanwatch.utils.HttpCallback;
import cc.velleza.zhongxing.oldmanwatch.utils.LogUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.Utils;
import cc.velleza.zhongxing.oldmanwatch.view.SmartPopupWindow;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import retrofit2.Call;

/**
 * Acts as the map's click, marker-click and info-window listener, and reaches the map through
 * mGoogleMap and mGoogleMapView, which it inherits. setUpMap registers it as the map click
 * listener.
 */
@SuppressWarnings("deprecation")
public class GoogleElectronicfenceMapFragment extends BaseMapFragment implements OnMapClickListener, OnMarkerClickListener, InfoWindowAdapter {
	
	/**
	 * Last drawn circle. clearMap sets it to null, but mGoogleMap.clear() in refreshMap and doSave
	 * does not, so a non-null value does not prove the circle is still on the map.
	 */
	private Circle circle;
	/**
	 * Holds the polygon drawn by addPolygon; refreshMap clears the map only when this or circle is
	 * non-null.
	 */
	private Polygon polyline;
	private LinearLayout id_llBottom,id_llZoneName,id_llSeekbar;
	private TextView btn_clear;
	private Dialog dialog;
	private FrameLayout frameLayout;
	private EditText txt_name;
	private View diaolog;
	private ViewGroup tab;
	private TextView tv_task;
	/**
	 * Slot 0 is the circle centre for a circle fence; for a polygon, only slots 0 to currentIndex
	 * are drawn.
	 */
	private ArrayList<LatLng> fencePoints = new ArrayList<LatLng>(); // 定义一个LatLng类型的集合用于保存多边形的各个顶点坐标
	/**
	 * Copy of the points that showGIS loaded; doSave compares fencePoints with it to spot an
	 * unchanged fence.
	 */
	private ArrayList<LatLng> tempPoints = new ArrayList<LatLng>(); // 定义一个LatLng类型的集合用于保存多边形的各个顶点坐标
	/**
	 * setUpMap's camera listener keeps this in step with the map, so later animateCamera calls
	 * keep the user's zoom.
	 */
	private float zoom = 15.0f; // 地图缩放倍数，数值越大精度越高
	private int strokeColor = Color.RED;
	private int fillColor = Color.argb(127, 255, 255, 204);
	private int strokeWidth = 3;
	/**
	 * Index of the last point in use. -1 means no point, and -2 marks a default centre that
	 * addCircle took from the device's last location and that the next click replaces. doPre and
	 * doNext move it without removing points.
	 */
	private int currentIndex = -1;
	/**
	 * Name of the loaded fence; doSave compares it with txt_name.
	 */
	private String tempName = "";
	private LayoutInflater layoutInflater;	
	/**
	 * Reverse-geocoded device address. getAddressByGoogle writes it on background threads, and the
	 * timer's UI update and getInfoWindow read it on the UI thread.
	 */
	private String str_point;
	private TextView id_tvAddress,id_tvZoneName,id_tvSetArea;
	private SeekBar id_sbRadius;
	private Marker marker;
	/**
	 * Latest record from the timer poll; when set, it takes priority over the device's
	 * LastLocation for the marker, the address and the info window.
	 */
	private MobileDeviceAndLocation mMobileDevice;
	private Timer timer;
	private TimerTask timerTask;	
	// 实例化一个日志管理器
	private LogUtil.AndroidLogger Log_3 = LogUtil.getLogger(this);
	/**
	 * Selects doSave's branch: 2 serialises the points, and 1 opens a dialog whose OK button sets
	 * it back to 2.
	 */
	private int type = 2;
	private ImageButton imageButton_add = null;
	private Button button_commit = null,button_clear = null;
	private Device_Geography geography = null;
	private VellezaUser user = null;
	/**
	 * onResume sets this; while it is false, setUpMap also sends the initmap position query.
	 */
	private boolean is_init = false;
	/**
	 * Sent as IsAdd by update; update turns it false when a stored fence is open.
	 */
	private Boolean isAdd = true;
	private LinearLayout view_map;
	
	/**
	 * Fence name picked in the popup dialog and sent by update.
	 */
	private String nameString;
	/**
	 * Alarm type from the popup radio buttons: 0 for id_rbEnter, 1 for id_rbOut, 2 for id_rbBoth
	 * (the default).
	 */
	private int alertType = 2;
	/**
	 * Fence shape: 1 is a polygon and 2 is a circle; update sends it with the fence.
	 */
	private int shape = 2;
	/**
	 * Circle radius in metres. addCircle clamps it to 500..1000 when two points define it, the
	 * seek bar maps progress p to 500 + 5p, and a polygon is saved with 0.
	 */
	private double radius = 500.0;
	
	public GoogleElectronicfenceMapFragment() {
		mapServiceType = 2;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		// Read once per view; doSave builds a new fence only when this is non-null.
		user = VellezaConfig.getCurUser();
		initPreviousPage();
		// 初始化控件		
		rootView = inflater.inflate(R.layout.fragment_electronicfence_map, null);
		// Checks Google Play services and lets the library show its own error dialog for a result
		// code other than success.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		GooglePlayServicesUtil.showErrorDialogFragment(resultCode, context, 0);
		view_map = (LinearLayout) rootView.findViewById(R.id.view_map);
		
		// Inflated so that finViews can find txt_name, whose text showGIS and doSave use.
		diaolog = inflater.inflate(R.layout.activity_gaode_electronic_fence_diaolog, null);
		
		// The add button belongs to the host activity's toolbar. Its parent receives tv_task with
		// the same layout params, and the image button is hidden, so the toolbar shows a shape
		// picker in its place. onDestroyView removes tv_task again.
		imageButton_add = (ImageButton) getActivity().findViewById(R.id.button_add);
		tab = (ViewGroup)imageButton_add.getParent();
		btn_clear = (TextView) rootView.findViewById(R.id.btn_clear);
		tv_task = new TextView(context);
		tv_task.setLayoutParams(imageButton_add.getLayoutParams());   
		tv_task.setText(R.string.type);
		tv_task.setTextColor(Color.WHITE);
		tv_task.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.toolbar_right_btn_textsize));
		tab.addView(tv_task);
		imageButton_add.setVisibility(View.GONE);
        tv_task.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds a two-row list, polygon then circle, and shows it in an arrow popup
				// anchored to tv_task.
				ListView lv = new ListView(context);
				lv.setDividerHeight(2);
				lv.setDivider(new ColorDrawable(0xFF686868));
				lv.setSelector(DrawableUtils.generateCustomStateListDrawable(Color.TRANSPARENT, null,
                        new int[][]{{android.R.attr.state_pressed}, {0x8F0F0F0F}},
                        new int[][]{{-android.R.attr.state_pressed}, {Color.TRANSPARENT}}
                        ));
				final String[] pm = new String[]{context.getString(R.string.type_polygonal_fence), context.getString(R.string.type_circular_fence)};
				// Index of the longer label by character count. Its measured text width plus
				// padding on both sides sets the width of every row, so both rows are the same
				// width.
				final int index = pm[0].length()>pm[1].length()?0:1;
				lv.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, pm) {
					private int itemWidth;
					public View getView(int position, View convertView, ViewGroup parent) {
						if(convertView == null) {
							convertView = super.getView(position, convertView, parent);
							TextView tv = (TextView)convertView;
							if(itemWidth == 0) {
								// From API 17 on, the start padding also counts, and the larger of
								// the two paddings is used.
								int padding = Math.max(tv.getPaddingLeft(), Build.VERSION.SDK_INT>=17?tv.getPaddingStart():0);
								itemWidth = (int) (tv.getPaint().measureText(getItem(index))+0.5f)+padding*2;
							}
							tv.setGravity(Gravity.CENTER);
							convertView.getLayoutParams().width = itemWidth;
							tv.setTextColor(Color.WHITE);
						}
						return convertView;
					};
				});
				final SmartPopupWindow mSmartPopupWindow = SmartPopupWindow.Builder.newBuilder(context)
		                .setContentView(lv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		                .setArrowGravity(Gravity.TOP)
		                .setCanDismissInOutTouchMode(true)
		                .setCanDismissOnBackKeyUp(true)
		                .setWindowGravity(Gravity.TOP | Gravity.END)
		                .setArrowBias(0.8f)
		                .build();
				mSmartPopupWindow.show(v, 0, 0);
				// Popup elevation is only available from API 21.
				if(Build.VERSION.SDK_INT>=21) {
					mSmartPopupWindow.getPopupWindow().setElevation(4);
				}
				lv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Row 0 (polygon) selects shape 1 and row 1 (circle) selects shape 2;
						// switchShape also clears any drawn points.
						if(position == 0) {
							switchShape(1);
						}
						else if(position == 1) {
							switchShape(2);
						}
						mSmartPopupWindow.dismiss();
					}
				});
			}
		});
        
		button_clear = (Button) rootView.findViewById(R.id.button_clear);
		button_commit = (Button) rootView.findViewById(R.id.button_commit);
		frameLayout = (FrameLayout) rootView.findViewById(R.id.layout_hint);
		layoutInflater = inflater;
		id_llBottom = (LinearLayout) rootView.findViewById(R.id.id_llBottom);
		id_tvAddress = (TextView) rootView.findViewById(R.id.id_tvAddress);
		id_llZoneName =  (LinearLayout) rootView.findViewById(R.id.id_llZoneName);
		id_llSeekbar =  (LinearLayout) rootView.findViewById(R.id.id_llSeekbar);
		id_tvZoneName = (TextView) rootView.findViewById(R.id.id_tvZoneName);
		id_tvSetArea = (TextView) rootView.findViewById(R.id.id_tvSetArea);
		id_sbRadius = (SeekBar) rootView.findViewById(R.id.id_sbRadius);
		
		geography = new Device_Geography();
		// Resets drawing. It clears the points, puts the radius back to 500 m with the seek bar at
		// 0, and shows the bottom panel, plus the seek bar for a circle.
		btn_clear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (fencePoints.size()> 0) {
					doClear(v);
				}
				radius = 500.0;
				id_sbRadius.setProgress(0);
				id_llBottom.setVisibility(View.VISIBLE);
				if(shape == 2) {
					id_llSeekbar.setVisibility(View.VISIBLE);
				}
				
			}
		});
		// Clears only the points; the radius and the panels stay as they are.
		button_clear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (fencePoints.size()> 0) {
					doClear(v);
				}
			}
		});
		
		id_llZoneName.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopupWindowDialog(rootView);
			}
		});
		// Saves a new fence directly. It acts only when no stored fence is open and a name other
		// than the default label has been picked.
		id_tvSetArea.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Device curDevice = VellezaConfig.getCurDevice();
				if(curDevice == null){
					Toast.makeText(GoogleElectronicfenceMapFragment.this.getActivity(),"You are not bound equipment, please go to bind equipment",Toast.LENGTH_SHORT).show();
					return;
				}
				nameString = id_tvZoneName.getText().toString().trim();
				geography = VellezaConfig.CurGeography;
				if (geography == null) {
					if(nameString.equals(getResources().getString(R.string.electronicfence_name))) {
						ToastUtil.show(context, R.string.tips_input_electronic_fence);
						return;
					}else {
						// The shape follows the point count before doSave empties fencePoints. One
						// or two points save a circle with the current radius; three or more save
						// a polygon with radius 0. For example, four clicks give shape 1 and
						// radius 0.
						if(fencePoints.size() <= 2) {
							shape = 2;
						} else {
							shape = 1;
							radius = 0;
						}
						doSave(v);
						// geography was set from CurGeography, which is null here, so it stays
						// null when doSave builds no fence, and nothing is sent.
						if(geography == null) {
							return;
						}
						// Runs update 100 ms later on the main thread; update reads geography,
						// nameString, alertType, shape and radius at that moment.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								update();
							}
						}, 100);
					}
				}
			}
		});
		
		// Builds the fence and passes it to ElectronicfenceSettingFragment for further settings
		// instead of saving it here. The map view is hidden meanwhile.
		button_commit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				geography = VellezaConfig.CurGeography;
				if (geography == null) {
					// With no points drawn, a toast asks for a fence and nothing else happens.
					if (fencePoints.size()== 0) {
						Toast.makeText(getActivity(), R.string.draw_electronicfence, Toast.LENGTH_SHORT).show();
						return;
					}else {
						doSave(v);
						rootView.setVisibility(View.INVISIBLE);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								ElectronicfenceSettingFragment fragment = new ElectronicfenceSettingFragment();
								FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
							    Bundle bundle = new Bundle();
							    // geography and the caller class are passed as Serializable
							    // arguments, and the new fragment goes into
							    // layout_fragment_listitem.
							    bundle.putSerializable("geography", geography);
							    bundle.putSerializable("ComeFrom", GoogleElectronicfenceMapFragment.class);
							    fragment.setArguments(bundle);
							    if (!fragment.isAdded()) {
							        transaction.add(R.id.layout_fragment_listitem, fragment);
							    }
							    transaction.show(fragment);
							    transaction.commit();
							    context.addFragment(fragment);
							}
						}, 100);
					}
				}
			}
		});
		
		id_sbRadius.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Integer progress maps linearly, e.g. progress 40 gives 500 + 200 = 700 m. The
				// handler then redraws the circle. When currentIndex is 1, addCircle recomputes
				// the radius from the two points and overwrites this value.
				radius = 500+progress*5;
				handler.sendEmptyMessage(0);
			}
		});
		// The MapView is created only once and fills view_map.
		if (mGoogleMapView == null) {
			mGoogleMapView = new MapView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			view_map.addView(mGoogleMapView, lp);
			mGoogleMapView.setTag(R.id.layout_sliding_map, false);
		}
		// Must run before showGIS or doSave read txt_name.
		finViews();
		onGoogleMapViewCreate(savedInstanceState);
		// Applies the starting shape, a circle by default. Through addCircle, this may already put
		// the device's last location into fencePoints as a default centre.
		switchShape(shape);
		
		// A stored fence is only viewed, so every drawing and saving control is hidden.
		if(VellezaConfig.CurGeography != null){
			button_clear.setVisibility(View.GONE);
			button_commit.setVisibility(View.GONE);
			frameLayout.setVisibility(View.GONE);
			id_llBottom.setVisibility(View.GONE);
			id_llSeekbar.setVisibility(View.GONE);
			tv_task.setVisibility(View.GONE);
		}
		return rootView;
	}

	/**
	 * Redraws the circle on the main thread after each seek bar change: it removes the old circle,
	 * and addCircle draws one with the current radius.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (circle != null) {circle.remove();}
			addCircle();
		};
	};
	
	/**
	 * Stores the shape and wipes any drawn points, then shows the hint overlay for a polygon or
	 * the radius seek bar for a circle. A circle radius of 0, left over from a polygon, falls back
	 * to 500 m.
	 */
	private void switchShape(int shape) {
		this.shape = shape;
		if(fencePoints.size() > 0) {
			doClear(null);
		}
		id_llBottom.setVisibility(View.VISIBLE);
		if(this.shape == 1) {
			frameLayout.setVisibility(View.VISIBLE);
			id_llSeekbar.setVisibility(View.GONE);
		} else if(this.shape == 2) {
			if (radius == 0) {
				radius = 500.0;
			}
			frameLayout.setVisibility(View.GONE);
			id_llSeekbar.setVisibility(View.VISIBLE);
			addCircle();
		}
	}
	
	/**
	 * Shows a full-screen focusable popup for the fence name and alarm type. The name must be
	 * non-empty and, after trimming, differ from every name in Utils.fenceList. Only then is it
	 * stored in nameString and shown in id_tvZoneName.
	 */
	private void showPopupWindowDialog(View view) {
		final View contentView = LayoutInflater.from(context).inflate(R.layout.layout_zone_mesage, null);
		Button id_buttonCancel = (Button) contentView.findViewById(R.id.id_buttonCancel);
		Button id_buttonSend = (Button) contentView.findViewById(R.id.id_buttonSend);
		final RadioButton id_rbEnter = (RadioButton) contentView.findViewById(R.id.id_rbEnter);
		final RadioButton id_rbOut = (RadioButton) contentView.findViewById(R.id.id_rbOut);
		final RadioButton id_rbBoth = (RadioButton) contentView.findViewById(R.id.id_rbBoth);
		RadioGroup id_rgAlert = (RadioGroup) contentView.findViewById(R.id.id_rgAlert);
		final EditText id_edZoneName = (EditText) contentView.findViewById(R.id.id_edZoneName);
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		id_buttonCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		id_buttonSend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String nanmeString = id_edZoneName.getText().toString().trim();
				if(nanmeString.equals("")) {
					ToastUtil.show(context, R.string.renametip);
				} else {
					boolean flag = true;
					for (Device_Geography gp : Utils.fenceList) {
						if (nanmeString.equals(gp.getName().trim())) {
							ToastUtil.show(context, R.string.hint_fence_exits);
							flag = false;
							break;
						} 
					}
					if (flag == true) {
						GoogleElectronicfenceMapFragment.this.nameString = nanmeString;
						id_tvZoneName.setText(nanmeString);
						popupWindow.dismiss();
					}
				}
			}
		});
		// The alarm type changes as soon as a radio button is checked, even if the popup is then
		// cancelled.
		id_rgAlert.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (id_rbEnter.getId() == checkedId) {
					alertType = 0;
				} else if (id_rbOut.getId() == checkedId){
					alertType = 1;
				} else if (id_rbBoth.getId() == checkedId){
					alertType = 2;
				} else {
					ToastUtil.show(context,"Unkonw error!");
				}
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
		
	/**
	 * On pause, init runs again: it re-registers the map listeners, redraws the device marker and
	 * starts another reverse-geocoding thread.
	 */
	@Override
	public void onPause() {
		super.onPause();
		init();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// From the first resume on, setUpMap no longer sends the initmap position query.
		is_init = true;
	}
	

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	

	 
	private void finViews() {
		// 初始化控件
		txt_name = (EditText) diaolog.findViewById(R.id.txt_name);
	}
	
	 
	/**
	 * Wires up the map through setUpMap and makes the hidden toolbar add button save the fence
	 * when clicked.
	 */
	private void init() {
		setUpMap();
		imageButton_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doSave(v);
				imageButton_add.setVisibility(View.GONE);
			}
		});
	}
	
	
	 
	/**
	 * Draws a closed polygon through points 0 to currentIndex and repeats point 0 at the end.
	 * Points past currentIndex, left behind by doPre, are kept but not drawn. At least one point
	 * must exist.
	 */
	private void addPolygon() {
		PolygonOptions polygonOptions = new PolygonOptions();
		for (int i = 0, len = fencePoints.size(); i <= currentIndex; i++) {
			polygonOptions.add(fencePoints.get(i));
		}
		//首尾相连，闭合多边形
		polygonOptions.add(fencePoints.get(0));
		polyline = mGoogleMap.addPolygon(polygonOptions.strokeWidth(strokeWidth).strokeColor(strokeColor).fillColor(fillColor));
	}
	
	 
	/**
	 * Steps back one point without deleting it, stopping at -1. For example, with three points at
	 * index 2, the map shows a circle centred on point 0 with its radius set by point 1.
	 */
	public void doPre(View view) {
		if (currentIndex >= 0) {
			currentIndex--;
		}
		refreshMap();
	}
	
	 
	/**
	 * Drops every point, resets the index to -1 and redraws, so no fence shape is drawn.
	 */
	public void doClear(View view) {
		currentIndex = -1;
		fencePoints.clear();
		refreshMap();
	}
	
	 
	/**
	 * Steps forward again only while a point exists past the index.
	 */
	public void doNext(View view) {
		if (fencePoints.size() > currentIndex + 1) {
			currentIndex++;
		}
		refreshMap();
	}
		
	

	/**
	 * Loads the open stored fence. Its name goes to tempName and txt_name, and its points go to
	 * fencePoints and tempPoints. One or two points then draw a circle and three or more a
	 * polygon. The camera centres on point 0, so at least one point must be present.
	 */
	public void showGIS() {
		Device_Geography eGeography = VellezaConfig.CurGeography;
		if (eGeography != null) {
			tempName = eGeography.getName();
			txt_name.setText(eGeography.getName());
			String str_geography = eGeography.getGeography();
			if (!TextUtils.isEmpty(str_geography)) {
				// Each ';'-separated entry must hold "lat,lng". A malformed entry throws
				// NumberFormatException or ArrayIndexOutOfBoundsException. The trailing ';'
				// written by doSave yields no extra entry, because split drops trailing empties.
				// A default centre put in by addCircle is dropped before the stored points load.
				if (currentIndex < -1) {
					currentIndex = -1;
					fencePoints.clear();
				}
				String[] poisplits = str_geography.split(";");
				for (int i = 0; i < poisplits.length; i++) {
					String[] temppos = poisplits[i].split(",");
					LatLng point_TX = new LatLng(Double.parseDouble(temppos[0]), Double.parseDouble(temppos[1]));
					currentIndex++;
					fencePoints.add(point_TX);
				}
			}
		}
		tempPoints.addAll(fencePoints);
		int count = fencePoints.size();
		initDeviceInMap();
		if(count > 0 && count < 3) {
			addCircle();
		}
		if (count >= 3) {
			addPolygon();
		}
		mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(fencePoints.get(0), zoom));
	}

	/**
	 * Places the device marker, hue 210 and centred, at the polled location and animates the
	 * camera there at the current zoom. It does nothing without a poll result and only logs map
	 * errors.
	 */
	private void initDeviceInMap() {
		if (mMobileDevice != null) {
			try {
				//移动到当前位置当前时
				LatLng locaLatLng = new LatLng(mMobileDevice.getOffsetLat(), mMobileDevice.getOffsetLng());
				MarkerOptions markerOptions = new MarkerOptions().position(locaLatLng).title(mMobileDevice.getDeviecName()).icon(BitmapDescriptorFactory.defaultMarker(210)).anchor(0.5f, 0.5f);
				marker = mGoogleMap.addMarker(markerOptions);
				marker.setPosition(locaLatLng);
				marker.setTitle(mMobileDevice.getDeviecName());
				CameraUpdate update = CameraUpdateFactory.newLatLngZoom(locaLatLng, zoom);
				mGoogleMap.animateCamera(update);
			} catch (Exception e) {
				Log_3.e("initDeviceInMap()", e.getMessage());
			}
		}
	}
	
	/**
	 * Registers the map listeners, shows the device and starts a background thread that fills
	 * str_point from the device's known location.
	 */
	private void setUpMap() {
		// 设置地图点击监听器
		mGoogleMap.setOnMapClickListener(this);
		//设置缩放监听器
		mGoogleMap.setOnCameraChangeListener(new OnCameraChangeListener() {
			
			@Override
			public void onCameraChange(CameraPosition position) {
				//当地图缩放级别改变时，记录新的缩放倍数
				zoom = position.zoom;
			}
		});
		//如果当前设备有定位数据，则显示
		initDeviceInMap();
		// 启动定位线程
		str_point = "";
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getAddressByGoogle(0,0);
			}
		}).start();
		
		if(!is_init) {
			initmap();
		}
	}
	
	/**
	 * Cancels the poll; a repeat call with both fields already null only logs.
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
			Log_3.w("stopTimer()", "*******************stopTimer*********************");
		} catch (Exception e) {
			Log_3.e("stopTimer()", e);
		}
	}
	
	/**
	 * Polls the device location on a daemon Timer thread, once immediately and then every 25 s.
	 * The network call runs synchronously on that thread, and any exception is swallowed, so a
	 * failed poll is simply skipped.
	 */
	void startTimer() {
		timer = new Timer(true);
		timer.schedule((timerTask = new TimerTask() {
			@Override
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
					MobileDeviceAndLocation mdmMobileDeviceAndLocation = mNetHelper.invoke(Api.GetMobileDevicAndLocation, params, MobileDeviceAndLocation.class, context);
					if (mdmMobileDeviceAndLocation != null) {
						mMobileDevice = mdmMobileDeviceAndLocation;
						
							// Reverse geocoding also runs on the timer thread; the UI thread reads
							// the result afterwards.
							str_point =	getAddressByGoogle(0,0);
							if (getActivity() != null) {
								getActivity().runOnUiThread(new Runnable() {
									public void run() {
										id_tvAddress.setText(str_point);
										// clearMap also calls stopTimer, so polling ends after the
										// first poll that returns a device. Because clearMap sets
										// circle to null, a circle fence is always redrawn here.
										clearMap();
										initDeviceInMap();
										if(shape == 2) {
											if(circle == null) {
												addCircle();
											}
										}
									}
								});
							}
					}
				} catch (Exception e) {
				}
			}
		}), 0, 25 * 1000);
	}
	
	/**
	 * Rebuilds the overlays from currentIndex: 0 or 1 draws a circle, 2 or more a polygon, and -1
	 * or -2 draws no shape.
	 */
	private void refreshMap() {
		if (circle != null || polyline != null) {
			mGoogleMap.clear();
		}
		initDeviceInMap();
		if(currentIndex < 2 && currentIndex > -1) {
			addCircle();
		}
		if (currentIndex >= 2) {
			addPolygon();
		}
	}
	
	/**
	 * Distance in metres from Location.distanceBetween, widened from float.
	 */
	public static double distanceBetween(LatLng latLng1, LatLng latLng2) {
		float[] results = new float[1];
		Location.distanceBetween(latLng1.latitude, latLng1.longitude, latLng2.latitude, latLng2.longitude, results);
		return results[0];
	}
	
	//绘制圆形电子围栏
	private void addCircle() {
		// With no point yet (index -1), takes the device's last location as a default centre and
		// marks it with index -2. With two points, the radius is their distance clamped to
		// 500..1000 m: 320 m becomes 500 with a toast, and 1400 m becomes 1000, which hides the
		// seek bar. The circle is drawn only when the map exists and a centre is known.
		Device currentDevice = VellezaConfig.getCurDevice();
		if(currentIndex == -1) {
			if(VellezaConfig.getCurDevice() != null && currentDevice.LastLocation != null) {
				double latitude = currentDevice.LastLocation.OffsetLat;
				double longitude = currentDevice.LastLocation.OffsetLng;
				LatLng center = new LatLng(latitude, longitude);
				fencePoints.add(center);
				currentIndex = -2;
			}
		}
		if(currentIndex == 1) {
			radius = distanceBetween(fencePoints.get(0), fencePoints.get(1));
			if(radius < 500) {
				radius = 500;
				ToastUtil.show(context, R.string.text_area_raduis);
			}
			if(radius > 1000) {
				radius = 1000;
			}
			if(radius == 1000) {
				id_llSeekbar.setVisibility(View.GONE);
			}
			
		}
		if(mGoogleMap != null && fencePoints.size()>0) {
			circle = mGoogleMap.addCircle(new CircleOptions().center(fencePoints.get(0)).radius(radius).strokeColor(strokeColor).fillColor(fillColor).strokeWidth(strokeWidth));
		}
	}
	
	/**
	 * 清除覆盖物
	 */
	void clearMap() {
		// Besides removing the overlays, it forgets circle and marker and stops the poll timer.
		if (mGoogleMap != null) {mGoogleMap.clear();}
		circle = null;
		marker = null; 
		try {
			stopTimer();
		} catch (Exception e) {
			Log_3.e("clearMap()", e.getMessage());
		}
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Clicks add points only while a new fence is being created; a stored fence cannot be
		// edited here.
		if (VellezaConfig.CurGeography == null) {
			if (fencePoints == null) {
				fencePoints = new ArrayList<LatLng>();
			}
			// Replaces a default centre: the index goes from -2 to -1 to 0, the default centre is
			// dropped and the click becomes slot 0.
			if (currentIndex < -1) {
				currentIndex = -1;
				fencePoints.clear();
			}
			currentIndex++;
			// The click is inserted at currentIndex. For example, points A,B,C at index 1 after
			// doPre, then a click on D, gives A,B,D,C and the polygon A,B,D.
			if (currentIndex > -1) {
				fencePoints.add(currentIndex, latLng);
				refreshMap();
			}
		}
	}

	/**
	 * Builds geography from the drawn points, and a circle keeps only its centre. If the name and
	 * point count match the loaded fence, and any point shares its latitude or longitude with the
	 * stored point at the same index, a toast asks for a redraw and nothing is built.
	 */
	public void doSave(View view) {
		if (type == 2) {
			if (fencePoints != null && fencePoints.size() > 0) {
				if (fencePoints.size()<=2) {
					if (fencePoints.size()== 2) {
						fencePoints.remove(1);
					}
					if (fencePoints.size()== 0) {
						if(mMobileDevice!=null){
							double latitude=mMobileDevice.getOffsetLat();
							double longitude=mMobileDevice.getOffsetLng();
							LatLng latLng=new LatLng(latitude, longitude);
							fencePoints.add(latLng);
						}
					}
				}
				
				if (tempName.equals(txt_name.getText().toString()) &&tempPoints.size()==fencePoints.size()) {
					for (int i = 0; i < fencePoints.size(); i++) {
						LatLng pointOld = tempPoints.get(i);
						LatLng pointNew = fencePoints.get(i);
						if (pointOld.latitude == pointNew.latitude
								|| pointOld.longitude == pointNew.longitude) {
							Toast.makeText(getActivity(), R.string.reset_electronicfence,
									Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}
				String poislatlon = "";
				// Each point is written as lat,lng followed by a semicolon, e.g. 22.5,114.1; which
				// showGIS parses back.
				for (int i = 0; i < fencePoints.size(); i++) {
					LatLng tempLatLon = fencePoints.get(i);
					poislatlon += (tempLatLon.latitude + "," + tempLatLon.longitude + ";");
				}
				if (user != null) {
					// When a fence is open, set_id runs twice, and the id kept is the random UUID
					// from the later call. Once geography is built, both the map and fencePoints
					// are emptied.
					geography = new Device_Geography();
					geography.setGeography(poislatlon);
					if(VellezaConfig.CurGeography != null){
						geography.set_id(VellezaConfig.CurGeography.get_id());
						Log_3.e("SSSS",VellezaConfig.CurGeography.get_id());
					}
					geography.set_id(UUID.randomUUID().toString());
					// Uses the serial number of the bound device, or the login name when no device
					// is bound.
					geography.setSerialnumber(VellezaConfig.getCurDevice() != null ? VellezaConfig.getCurDeviceSerialnumber() : user.getLoginName());
					geography.setCreateTime(new Date());
					mGoogleMap.clear();
					fencePoints.clear();

				} else {
					geography = VellezaConfig.CurGeography;
					geography.set_id(VellezaConfig.CurGeography.get_id());
					geography.setSerialnumber(VellezaConfig.getCurDevice() != null ? VellezaConfig.getCurDeviceSerialnumber() : user.getLoginName());
					geography.setCreateTime(new Date());
					mGoogleMap.clear();
					fencePoints.clear();
				}
			} else {
				Toast.makeText(getActivity(), R.string.draw_electronicfence, Toast.LENGTH_LONG).show();
			}
		} else if (type == 1) {
			// The dialog's OK button sets type back to 2 and points txt_name at the dialog's own
			// field.
			dialog = new Dialog(context, R.style.myWeekMealDialogTheme);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.activity_gaode_electronic_fence_diaolog);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外壳消失
			Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok);
			Button bt_qx = (Button) dialog.findViewById(R.id.bt_qx);
			dialog.show();
			bt_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					type = 2;
					finViews();
					txt_name = (EditText) dialog.findViewById(R.id.txt_name);
					dialog.dismiss();
				}
			});
			bt_qx.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * Removes the injected toolbar text, so that a later onCreateView does not add a second one,
	 * and stops polling.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(tab != null && tv_task != null) {
			tab.removeView(tv_task);
		}
		stopTimer();
	}
	
	private class TaskSave extends AsyncTask<Device_Geography, Void, String> {

		@Override
		protected String doInBackground(Device_Geography... egf) {
			return null;
		}

		@Override
		protected void onPostExecute(String returnmsg) {
			super.onPostExecute(returnmsg);
		}
	}
	
	/**
	 * Asks the server for a fresh position of the watch. A reply counts as success only when the
	 * base check passes and the body is exactly 0. A failed reply with a null result shows an
	 * offline toast before the failure toast.
	 */
	public void initmap(){
		mApiExecutor.executeOnNewThread(Api.SHX520SigleAddressQuery, new ApiAction<String>() {
			@Override
			public String request(int api) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
				return mNetHelper.invoke(api, params, String.class, context);
			}
			@Override
			public void response(ReturnValue rv) {
				String result = (String)rv.result;
				if(rv.isSuccess) {
					ToastUtil.show(context, R.string.tips_position_success);
				} else {
					if(result==null){
						ToastUtil.show(context, R.string.tips_device_no_online);
						ToastUtil.show(context, R.string.tips_position_fail);
					}else{
						ToastUtil.show(context, R.string.tips_position_fail);
					}
				}
			}
			@Override
			public boolean isSuccessed(String json) {
				return super.isSuccessed(json) && "0".equals(json);//成功;
			}
		}, null);
	}

	/**
	 * init must run first so that the listeners exist; a stored fence is then drawn, and otherwise
	 * polling starts.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		super.onMapReady(googleMap);
		init();
		if(VellezaConfig.CurGeography != null){
			showGIS();
		}else{
			startTimer();
		}
	}

	/**
	 * Parameters are (longitude, latitude). A 0 in either is replaced from the polled record, or
	 * else from the device's LastLocation. With no device, or with a zero coordinate and no
	 * location source, the previous str_point is returned unchanged. The lookup uses the app
	 * locale's language and its country in lower case.
	 */
	public String getAddressByGoogle(double longitude, double latitude) {
		Device curDevice = VellezaConfig.getCurDevice();
		if (curDevice != null) {
			if ((latitude == 0 || longitude == 0) && mMobileDevice == null && curDevice.LastLocation == null) {
				return str_point;
			}
			if (latitude == 0) {
				latitude = mMobileDevice != null ? mMobileDevice.getOffsetLat() : curDevice.LastLocation.OffsetLat;
			}
			if (longitude == 0) {
				longitude = mMobileDevice != null ? mMobileDevice.getOffsetLng() : curDevice.LastLocation.OffsetLng;
			}
			Locale locale = VellezaApplication.getInstance().getResources().getConfiguration().locale;
			str_point = null;
			str_point = GoogleApiUtils.doReverseGeocoding(latitude, longitude, locale.getLanguage(), locale.getCountry().toLowerCase());
		}
		return str_point;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * Builds the whole info window: address, location-type icon, time and battery level. Each
	 * value comes from the polled record when present, and otherwise from the device's
	 * LastLocation.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		View popContetView = layoutInflater.inflate(R.layout.popupwindow_deviceinfo, null);
		TextView pop_device_address = (TextView) popContetView.findViewById(R.id.pop_device_address);
		TextView pop_device_power = (TextView) popContetView.findViewById(R.id.pop_device_power);
		TextView pop_device_loc_time = (TextView) popContetView.findViewById(R.id.pop_device_loc_time);
		ImageView pop_device_power_state = (ImageView) popContetView.findViewById(R.id.pop_device_power_state);
		ImageView pop_device_loc_type = (ImageView) popContetView.findViewById(R.id.pop_device_loc_type);
		if(VellezaConfig.getCurDevice() != null || mMobileDevice != null){
			if (!TextUtils.isEmpty(str_point)&&!"null".equalsIgnoreCase(str_point)) {
				pop_device_address.setText(str_point);
			} else {
				pop_device_address.setText("");
			}
			int locType = mMobileDevice != null ? mMobileDevice.getLty() : VellezaConfig.getCurDevice().LastLocation.getLocationType();
			Log_3.w(TAG, "定位类型:" + locType);
			// Types 1, 2 and 3 each pick an icon; any other value leaves the image empty.
			switch (locType) {
			case 1:
				pop_device_loc_type.setImageResource(R.drawable.gps_dw);
				break;
			case 2:
				pop_device_loc_type.setImageResource(R.drawable.jz_dw);
				break;
			case 3:
				pop_device_loc_type.setImageResource(R.drawable.wifi_on);
				break;
			}
			//定位时间
			String gpsDate = mMobileDevice != null ? mMobileDevice.getGpsTime(): DateUtil.getDateString(VellezaConfig.getCurDevice().LastLocation.GpsTime);
			pop_device_loc_time.setText(gpsDate);
			short power = mMobileDevice != null ? mMobileDevice.getElectricity(): (short)VellezaConfig.getCurDevice().LastLocation.getElectricity();
			pop_device_power.setText(power + "%");
			// Battery bands are 0, 1-10, 11-20, 21-40, 41-60, 61-80 and 81-100, so 35 picks
			// power_2. Values below 0 or above 100 set no background.
			if (power == 0) {
				pop_device_power_state.setBackgroundResource(R.drawable.power_dw);
			} else if (power > 0 && power <= 10) {
				pop_device_power_state.setBackgroundResource(R.drawable.power_0);
			} else if (10 < power && power <= 20) {
				pop_device_power_state.setBackgroundResource(R.drawable.power_1);
			} else if (20 < power && power <= 40) {
				pop_device_power_state.setBackgroundResource(R.drawable.power_2);
			} else if (40 < power && power <= 60) {
				pop_device_power_state.setBackgroundResource(R.drawable.power_3);
			} else if (60 < power && power <= 80) {
				pop_device_power_state.setBackgroundResource(R.drawable.power_4);
			} else if (80 < power && power <= 100) {
				pop_device_power_state.setBackgroundResource(R.drawable.power_5);
			}
		}
		return popContetView;
	}

	/**
	 * Returning false keeps the map's default marker-click handling.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	/**
	 * Posts geography through SaveOrUpdateGeography. The body embeds String.valueOf(geography) as
	 * entity next to IsAdd, so it relies on Device_Geography's toString producing JSON. The radius
	 * is truncated to int, so 732.9 becomes 732. Only the reply 0 counts as success, after which
	 * the fragment removes itself and sets SecurityfenceFragment.isLoad.
	 */
	private void update(){
		mApiExecutor.executeWithRetrofit(Api.SaveOrUpdateGeography, new ApiAction<String>(){
			@Override
			public Call request(final String api, Class returnValueClazz, HttpCallback callback) {
				callback.setResultParseSetting(false, String.class);
				if(VellezaConfig.CurGeography!=null){
					isAdd = false;
				}
				geography.setName(nameString);
				geography.setType(alertType);
				
				geography.setShape(shape);
				geography.setRadius((int)radius);
				Log.e("lym", "param === "+geography.toString());
				geography.Serialnumber=VellezaConfig.getCurDevice().SerialNumber;
				String param2 = "{\"entity\":"+String.valueOf(geography)+",\"IsAdd\":\""+String.valueOf(isAdd)+"\"}";
				 Log.e("lym","param2 === "+param2);	
				return mNetHelper.invoke(api, false, param2, GpsService.class, callback);
			}
			
			@Override
			public boolean isSuccessed(String json) {
				return "0".equals(json);//成功;
			}

			@Override
			public void response(ReturnValue rv) {
				if(rv.isSuccess) {
					Log.e("lym","SaveOrUpdateGeography response====="+rv.result.toString());
					ToastUtil.show(context, R.string.tips_save_success);
					FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
					transaction.remove(GoogleElectronicfenceMapFragment.this); 
					SecurityfenceFragment.isLoad = true;
					context.removeFragment(GoogleElectronicfenceMapFragment.this);
					transaction.commit();
					ToastUtil.showToastCenter(context, R.string.tips_save_success);
				} else {
					ToastUtil.show(context, R.string.tips_save_fail);
				}
			}
		});
	}
}
