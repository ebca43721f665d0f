/*
 * Lets the user draw an electronic fence for the current watch on an AMap map and saves it to the
 * server. A fence is either a circle around a centre point or a polygon of tapped vertices. Map
 * taps go to onMapClick, which stores the point in fencePoints and advances currentIndex.
 * refreshMap then redraws the device marker and, depending on how many points exist, a circle or a
 * polygon, while the seek bar and handler redraw the circle as the radius changes. A background
 * timer polls the device's latest position and address, doSave serialises the points, update posts
 * them, and when CurGeography is already set the stored fence is only displayed and the editing
 * controls are hidden.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.GpsService;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Geography;
import cc.velleza.zhongxing.oldmanwatch.entity.VellezaUser;
import cc.velleza.zhongxing.oldmanwatch.entity.MobileDeviceAndLocation;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.gaode.Constants;
import cc.velleza.zhongxing.oldmanwatch.utils.DrawableUtils;
import cc.velleza.zhongxing.oldmanwatch.utils.HttpCallback;
import cc.velleza.zhongxing.oldmanwatch.utils.LogUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.Utils;
import cc.velleza.zhongxing.oldmanwatch.view.SmartPopupWindow;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import retrofit2.Call;

/**
 * 电子围栏设置
 */
public class ElectronicfenceMapFragment extends BaseMapFragment implements
         LocationSource, AMapLocationListener,AMap.OnMapClickListener{
    private LinearLayout view_map;
    private LinearLayout id_llZoneName;
    private LinearLayout id_llSeekbar;
    /**
     * Points of the fence being drawn, in tap order; index 0 is the circle centre, and for a
     * polygon every entry up to currentIndex is a vertex.
     */
    private ArrayList<LatLng> fencePoints = new ArrayList<LatLng>();
    /**
     * Snapshot of the points loaded in showGIS, which doSave compares with the current points when
     * checking whether the fence changed.
     */
    private ArrayList<LatLng> tempPoints = new ArrayList<>();
    /**
     * Camera zoom reused by every animateCamera call; it starts at 15 and the camera listener
     * keeps it in step with the user's own zooming.
     */
    private float zoom = 15;
    private int strokeColor = Color.RED;
    /**
     * Half-transparent fill (alpha 0x7F) shared by the circle and polygon overlays, so the map
     * stays visible beneath the fence.
     */
    private int fillColor = Color.argb(0x7F, 0xFF, 0xFF, 0xCC);
    private int strokeWidth = 3;
    /**
     * Current circle overlay, or null after the map was cleared; the handler removes it before
     * redrawing so only one circle is shown at a time.
     */
    private Circle circle;
    /**
     * Index of the last drawn point in fencePoints: -1 means nothing drawn, 0 or 1 give a circle,
     * 2 or more a polygon, and -2 marks a centre that addCircle seeded from the device's last
     * location rather than one the user tapped.
     */
    private int currentIndex = -1;
    private Marker marker;
    /**
     * Name of the loaded geography, compared with txt_name in doSave; it stays empty for a new
     * fence.
     */
    private String tempName = "";
    private LogUtil.AndroidLogger Log = LogUtil.getLogger(this);
    /**
     * Inflated only so finViews can bind txt_name; this view is never shown itself.
     */
    private View diaolog;
    /**
     * Selects the doSave branch; it starts at 2, which serialises the points directly.
     */
    private int type = 2;
    private Dialog dialog;
    private EditText txt_name;
    private TextView btn_clear;
    /**
     * Toolbar button that belongs to the activity, looked up through context rather than rootView;
     * onCreateView hides it and puts tv_task in its place.
     */
    private ImageButton imageButton_add = null;
    private Button button_commit = null;
    private Button button_clear = null;
    private FrameLayout frameLayout;
    /**
     * Parent of the toolbar button; tv_task is added to it here and removed again in
     * onDestroyView.
     */
    private ViewGroup tab;
    private TextView tv_task;
    /**
     * Last polygon overlay; refreshMap clears the map when either this or circle is set.
     */
    private Polygon polyline;
    /**
     * Fence built by doSave and sent by update; both submit listeners first reassign it from
     * CurGeography.
     */
    private Device_Geography geography = null;
    private VellezaUser user = null;
    /**
     * Frames of the animated device marker, loaded once per map view and recycled in
     * onDestroyView.
     */
    private ArrayList<BitmapDescriptor> markerList = new ArrayList<BitmapDescriptor>();
    /**
     * Latest device position and address from the polling timer; it is written on the timer thread
     * and read on the UI thread.
     */
    private MobileDeviceAndLocation mMoMobileDevice;
    /**
     * False until the first onResume, so initmap's query runs only from the init call made in
     * onCreateView.
     */
    private boolean is_init = false;
    private Timer timer;
    private LinearLayout id_llBottom;
    private TextView id_tvAddress;
    private TextView id_tvZoneName;
    private TextView id_tvSetArea;
    private String nameString;
    /**
     * Sent as IsAdd in update's request: true for a new fence, false once CurGeography is set.
     */
    private Boolean isAdd = true;
    private SeekBar id_sbRadius;
    /**
     * Alert mode sent with the fence, set by the radio group in showPopupWindowDialog: 0 for
     * id_rbEnter, 1 for id_rbOut and 2 (the default) for id_rbBoth.
     */
    private int alertType = 2;
    /**
     * 1 draws a polygon from tapped vertices; 2 (the default) draws a circle around the first
     * point using radius.
     */
    private int shape = 2;
    /**
     * Circle radius in metres. It is 500 by default, 500 + 5 × progress from the seek bar, or the
     * distance between two tapped points clamped to 500–1000. The id_tvSetArea listener sets it to
     * 0 for polygons.
     */
    private int radius = 500;
    /**
     * Redraws the circle on the main thread for any message. The seek bar and the delayed first
     * draw in onCreateView both send message 0.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Removing the old circle first keeps a single overlay; calling addCircle alone would
            // stack a new circle on every seek-bar step.
            if (circle != null) {
                circle.remove();
                Log.w("addCircle", "移除Circle");
            }
            addCircle();
        }
    };

    private TimerTask timerTask;

    public ElectronicfenceMapFragment() {

        mapServiceType = 1; // 设置为使用GAODE地图
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * True until the device marker is first placed, so the camera jumps to the device only once
     * and later polls leave the user's view alone.
     */
    private boolean isFirst = true;

    /**
     * Inflates the fence layout and wires every control, then creates the map view and its marker
     * icons once. It then either shows the selected geography read-only or starts a new drawing
     * with an initial circle and the location polling timer.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initPreviousPage();
        user = VellezaConfig.getCurUser();
        rootView = inflater.inflate(R.layout.fragment_electronicfence_map, null);
        btn_clear = (TextView) rootView.findViewById(R.id.btn_clear);
        view_map = (LinearLayout) rootView.findViewById(R.id.view_map);
        LayoutInflater inflaters = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        diaolog = inflaters.inflate(R.layout.activity_gaode_electronic_fence_diaolog, null);
        // The toolbar belongs to the activity, so its right button is found through context;
        // tv_task copies that button's layout params to take its place in the same parent.
        imageButton_add = (ImageButton) context.findViewById(R.id.top_right_btn);
        tab = (ViewGroup) imageButton_add.getParent();
        tv_task = new TextView(context);
        tv_task.setLayoutParams(imageButton_add.getLayoutParams());
        tv_task.setText(R.string.type);
        tv_task.setTextColor(Color.WHITE);
        tv_task.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.toolbar_right_btn_textsize));
        tab.addView(tv_task);
        imageButton_add.setVisibility(View.GONE);
        tv_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ListView listView = new ListView(context);
                listView.setDividerHeight(2);
                listView.setDivider(new ColorDrawable(0xFF686868));
                listView.setSelector(DrawableUtils.generateCustomStateListDrawable(Color.TRANSPARENT,
                        null, new int[][]{
                                new int[]{android.R.attr.state_pressed},
                                new int[]{0x8F0F0F0F}
                        }, new int[][]{
                                new int[]{-android.R.attr.state_pressed},
                                new int[]{Color.TRANSPARENT}
                        }));
                final String[] items = new String[]{context.getString(R.string.type_polygonal_fence),
                        context.getString(R.string.type_circular_fence)};
                // Chooses the label with more characters so every row gets the width of the widest
                // item; for example, labels of 4 and 6 characters give index 1.
                final int index = items[0].length() > items[1].length() ? 0 : 1;
                listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
                    int itemWidth;

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Only newly created rows are styled; a recycled row already has the
                        // centred gravity, fixed width and white text.
                        if (convertView == null) {
                            convertView = super.getView(position, convertView, parent);
                            final TextView textView = (TextView) convertView;
                            // The width is measured once and cached: the text width rounded to the
                            // nearest pixel, plus padding on both sides, using the larger of left
                            // and start padding.
                            if (itemWidth == 0) {
                                final int padding = Math.max(textView.getPaddingLeft(), Build.VERSION.SDK_INT >= 17 ? textView.getPaddingStart() : 0);
                                itemWidth = (int) (textView.getPaint().measureText(getItem(index)) + 0.5f) + padding * 2;
                            }
                            textView.setGravity(Gravity.CENTER);
                            convertView.getLayoutParams().width = itemWidth;
                            textView.setTextColor(0xFFFFFFFF);
                        }
                        return convertView;
                    }
                });
                final SmartPopupWindow mSmartPopupWindow = SmartPopupWindow.Builder.newBuilder(context).setContentView(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setArrowGravity(Gravity.TOP).setCanDismissInOutTouchMode(true).setCanDismissOnBackKeyUp(true)
                        .setWindowGravity(Gravity.END | Gravity.TOP).setArrowBias(0.8f).build();
                mSmartPopupWindow.show(v, 0, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mSmartPopupWindow.getPopupWindow().setElevation(4.0f);
                }
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Row 0 switches to polygon drawing (shape 1) and row 1 to circle drawing
                        // (shape 2); both discard any points already drawn.
                        if (position == 0) {
                            switchShape(1);
                        } else if (position == 1) {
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
        id_llBottom = (LinearLayout) rootView.findViewById(R.id.id_llBottom);
        id_tvAddress = (TextView) rootView.findViewById(R.id.id_tvAddress);
        id_llZoneName = (LinearLayout) rootView.findViewById(R.id.id_llZoneName);
        id_llSeekbar = (LinearLayout) rootView.findViewById(R.id.id_llSeekbar);
        id_tvZoneName = (TextView) rootView.findViewById(R.id.id_tvZoneName);
        id_tvSetArea = (TextView) rootView.findViewById(R.id.id_tvSetArea);
        id_sbRadius = (SeekBar) rootView.findViewById(R.id.id_sbRadius);
        geography = new Device_Geography();
        button_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // doClear runs only when there are points, since it also resets currentIndex and
                // redraws the map.
                if (fencePoints.size() > 0)
                    doClear(v);
            }
        });

        id_llZoneName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindowDialog(rootView);
            }
        });
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to a fresh circle setup: points are cleared, radius goes back to 500, the
                // seek bar returns to 0 (which also maps to 500 m) and the bottom panel is shown
                // again. The seek bar reappears only in circle mode.
                if (fencePoints.size() > 0) {
                    doClear(v);
                }
                radius = 500;
                id_sbRadius.setProgress(0);
                id_llBottom.setVisibility(View.VISIBLE);
                if (shape == 2) {
                    id_llSeekbar.setVisibility(View.VISIBLE);
                }
            }
        });
        id_tvSetArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs a bound device, because update writes that device's serial number
                // into the request.
                if (VellezaConfig.getCurDevice() == null) {
                    Toast.makeText(getActivity(), "您没有绑定设备,请先去绑定设备", Toast.LENGTH_SHORT).show();
                    return;
                }
                nameString = id_tvZoneName.getText().toString().trim();
                geography = VellezaConfig.CurGeography;
                Log.e(TAG, "添加电子围栏提交" + geography);
                // Only a new fence is submitted here; when CurGeography is set the screen is
                // display-only and this tap does nothing further.
                if (geography == null) {
                    // A zone label that still shows the default placeholder means no name was
                    // chosen in showPopupWindowDialog, so saving is refused.
                    if (nameString.equals(getResources().getString(R.string.electronicfence_name))) {
                        ToastUtil.show(context, R.string.tips_input_electronic_fence);
                        return;
                    }
                    // The shape is decided from the drawn points rather than the current mode. Up
                    // to two points save as a circle; three or more save as a polygon with radius
                    // 0, so four taps give shape 1 and radius 0.
                    if (fencePoints.size() <= 2) {
                        shape = 2;
                    } else {
                        shape = 1;
                        radius = 0;
                    }
                    doSave(v);
                    // doSave leaves geography set when it built an entity, and the upload is then
                    // posted to the main thread 100 ms later.
                    if (geography != null) {
                        Log.e(TAG, "添加电子围栏提交" + geography.toString());
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                update();
                            }
                        }, 100);
                    }
                }
            }
        });
        button_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交电子围栏
                geography = VellezaConfig.CurGeography;
                // A new fence is committed here only as a polygon of at least three points. After
                // doSave the view is hidden, and 100 ms later the settings fragment opens with the
                // geography and this class as its origin in the arguments.
                if (geography == null) {
                    if (fencePoints.size() <= 2) {
                        Toast.makeText(context, R.string.draw_electronicfence, Toast.LENGTH_SHORT).show();
                    } else {
                        doSave(v);
                        rootView.setVisibility(View.INVISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                ElectronicfenceSettingFragment fragment = new ElectronicfenceSettingFragment();
                                FragmentManager fragmentManager = context.getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("geography", geography);
                                bundle.putSerializable("ComeFrom", ElectronicfenceMapFragment.class);
                                fragment.setArguments(bundle);
                                if (!fragment.isAdded()) {   // 先判断是否被add过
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
        id_sbRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 gives 500 m and each step adds 5 m, so progress 60 gives 800 m; the
                // handler then redraws the circle with the new value.
                radius = 500 + progress * 5;
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The map view and marker icons are created only when no map view exists yet, so returning
        // to this fragment reuses them.
        if (mGaodeMapView == null) {
            mGaodeMapView = new MapView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            view_map.addView(mGaodeMapView, params);
            // This tag stays false until initDeviceInMap places the device marker and sets it to
            // true.
            mGaodeMapView.setTag(R.id.layout_sliding_map, false);
            if (markerList.size() == 0) {
                //draw mark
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

        // onGaoDeMapViewCreate must run before init, which reads the map from mGaodeMapView;
        // finViews must bind txt_name before showGIS writes into it.
        onGaoDeMapViewCreate(savedInstanceState);
        finViews();
        init();
        // An existing geography is drawn from its stored points. Otherwise the first circle is
        // drawn a second later and the 25 s polling starts, and its results later redraw the
        // marker and circle.
        if (VellezaConfig.CurGeography != null) {
            isAdd = false;
            showGIS();
        } else {
            handler.sendEmptyMessageDelayed(0, 1000);
            startTimer();
        }
        switchShape(shape);
        // A selected geography is only shown, so every drawing and submitting control is hidden.
        if (VellezaConfig.CurGeography != null) {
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
     * Changes the drawing mode and drops any drawn points. Polygon mode shows the hint layout and
     * hides the seek bar. Circle mode resets a zero radius (as set for polygon saves) to 500 m,
     * shows the seek bar and draws the circle right away.
     */
    private void switchShape(int shape) {
        this.shape = shape;
        if (fencePoints.size() > 0) {
            doClear(null);
        }
        id_llBottom.setVisibility(View.VISIBLE);
        if (this.shape == 1) {
            frameLayout.setVisibility(View.VISIBLE);
            id_llSeekbar.setVisibility(View.GONE);
        } else if (this.shape == 2) {
            if (radius == 0) {
                radius = 500;
            }
            frameLayout.setVisibility(View.GONE);
            id_llSeekbar.setVisibility(View.VISIBLE);
            addCircle();
        }
    }

    /**
     * Shows a full-screen, focusable popup for the zone name and alert mode. The name must be
     * non-empty and must not match, after trimming, any fence in Utils.fenceList; only then is it
     * stored in nameString and shown on id_tvZoneName. A radio change sets alertType at once, even
     * if the popup is later cancelled.
     */
    private void showPopupWindowDialog(View parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_zone_mesage, null);
        Button btn_cancel = (Button) view.findViewById(R.id.id_buttonCancel);
        Button btn_send = (Button) view.findViewById(R.id.id_buttonSend);
        final RadioButton id_rbEnter = (RadioButton) view.findViewById(R.id.id_rbEnter);
        final RadioButton id_rbOut = (RadioButton) view.findViewById(R.id.id_rbOut);
        final RadioButton id_rbBoth = (RadioButton) view.findViewById(R.id.id_rbBoth);
        RadioGroup id_rgAlert = (RadioGroup) view.findViewById(R.id.id_rgAlert);
        final EditText id_edZoneName = (EditText) view.findViewById(R.id.id_edZoneName);
        final PopupWindow pop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String zoneName = id_edZoneName.getText().toString().trim();
                if (zoneName.equals("")) {
                    ToastUtil.show(context, R.string.renametip);
                    return;
                }
                for (Device_Geography deviceGeography : Utils.fenceList) {
                    if (zoneName.equals(deviceGeography.getName().trim())) {
                        ToastUtil.show(context, R.string.hint_fence_exits);
                        return;
                    }
                }
                nameString = zoneName;
                id_tvZoneName.setText(nameString);
                pop.dismiss();
            }
        });
        id_rgAlert.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (id_rbEnter.getId() == checkedId) {
                    alertType = 0;
                } else if (id_rbOut.getId() == checkedId) {
                    alertType = 1;
                } else if (id_rbBoth.getId() == checkedId) {
                    alertType = 2;
                } else {
                    ToastUtil.show(context, "Unkonw error!");
                }
            }
        });
        pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Binds txt_name to the field of the inflated but unshown dialog layout, so showGIS and doSave
     * can read and write the name without showing that dialog.
     */
    private void finViews() {
        txt_name = (EditText) diaolog.findViewById(R.id.txt_name);
    }

    /**
     * Marks the first resume before calling init, so setUpMap skips initmap from now on; the map
     * and listeners are set up again because onPause cleared the map.
     */
    @Override
    public void onResume() {
        super.onResume();
        is_init = true;
        init();
    }

    /**
     * Fetches the map from the view, configures it and wires the hidden toolbar button to save; it
     * runs from onCreateView and again on each onResume.
     */
    private void init() {
        mGaodeMap = mGaodeMapView.getMap();
        setUpMap();
        imageButton_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSave(v);
                imageButton_add.setVisibility(View.GONE);
            }
        });
    }

    //前一个区域顶点
    public void doPre(View view) {
        // Steps back one vertex, down to -1 (nothing drawn), and redraws; points after
        // currentIndex stay in the list but are not drawn.
        if (currentIndex >= 0)
            currentIndex--;
        refreshMap();
    }

    //清除区域地图
    public void doClear(View view) {
        // Empties the list and sets currentIndex to -1, so refreshMap draws only the device marker
        // and a later addCircle may seed the device location again.
        currentIndex = -1;
        fencePoints.clear();
        refreshMap();
    }

    //后一个区域顶点
    public void doNext(View view) {
        // Advances only while another stored point exists; for example, with 3 points and
        // currentIndex 1 it moves to 2 and the fence is redrawn as a polygon.
        if (fencePoints.size() > currentIndex + 1)
            currentIndex++;
        refreshMap();
    }

    /**
     * Loads CurGeography's stored string of "lat,lng;" pairs, as written by doSave, into
     * fencePoints, and advances currentIndex once per point. The points are copied into tempPoints
     * for doSave's change check, then drawn as a circle for one or two points or as a polygon for
     * three or more, and the camera moves to the first point.
     */
    public void showGIS() {
        Device_Geography geography = VellezaConfig.CurGeography;
        if (geography != null) {
            tempName = geography.getName();
            txt_name.setText(geography.getName());
            String geo = geography.getGeography();
            if (!TextUtils.isEmpty(geo)) {
                // Java's split drops trailing empty strings, so the final separator that doSave
                // writes adds no point; for example, "30.1,120.2;" yields one point.
                String[] points = geo.split(";");
                for (int i = 0; i < points.length; i++) {
                    String[] point = points[i].split(",");
                    LatLng pointF = new LatLng(Double.parseDouble(point[0]), Double.parseDouble(point[1]));
                    fencePoints.add(pointF);
                    currentIndex++;
                }
            }

        }
        tempPoints.addAll(fencePoints);
        int i = fencePoints.size();
        if (i > 0 && i < 3) {
            addCircle();
        }
        if (i >= 3) {
            addPolygon();
        }

        mGaodeMap.animateCamera(CameraUpdateFactory.newLatLngZoom(fencePoints.get(0), zoom));
    }

    /**
     * Adds an animated marker at the last polled device position, cycling through markerList's
     * frames with period 24. Only the first successful call moves the camera; any failure is
     * logged and the map is left without a marker.
     */
    private void initDeviceInMap() {
        if (mMoMobileDevice != null) {
            try {
                LatLng geoPoint = new LatLng(mMoMobileDevice.getOffsetLat(), mMoMobileDevice.getOffsetLng());
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(geoPoint)
                        .title(mMoMobileDevice.getDeviecName())
                        .icons(markerList)
                        .period(24)
                        .anchor(0.5f, 0.5f);
                marker = mGaodeMap.addMarker(markerOptions);
                marker.setPosition(geoPoint);
                marker.setTitle(mMoMobileDevice.getDeviecName());
                if (isFirst) {
                    mGaodeMap.animateCamera(CameraUpdateFactory.newLatLngZoom(geoPoint, zoom));
                    isFirst = false;
                }
                mGaodeMapView.setTag(R.id.layout_sliding_map, true);
            } catch (Exception ex) {
                Log.e("initDeviceInMap()", ex.getMessage());
            }
        }
    }

    /**
     * GAODE设置一些amap的属性
     */
    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.location_marker));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        mGaodeMap.setMyLocationStyle(myLocationStyle);
        mGaodeMap.setLocationSource(this);// 设置定位监听
        mGaodeMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        mGaodeMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        mGaodeMap.setOnMapClickListener(this);
        mGaodeMap.getUiSettings().setZoomControlsEnabled(false);
        // These later calls override the earlier settings, so the location button, zoom controls
        // and location layer end up disabled, with LOCATION_TYPE_LOCATE as the location type.
        mGaodeMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        mGaodeMap.getUiSettings().setZoomControlsEnabled(false);
        mGaodeMap.setMyLocationEnabled(false);
        mGaodeMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        // Tracking the camera's zoom lets later camera jumps keep the zoom level the user chose.
        mGaodeMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                zoom = cameraPosition.zoom;
            }

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

                zoom = cameraPosition.zoom;
            }
        });
        // The device marker is re-added here because init runs again on each resume after onPause
        // cleared the map; initmap's query runs only before the first resume.
        initDeviceInMap();
        if (!is_init)
            initmap();
    }

    /**
     * 停止定时器
     */
    private void stopTimer() {
        // Cancels and drops both the timer and its task so startTimer can create fresh ones; any
        // failure is logged and ignored.
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            Log.w("stopTimer()", "*******************stopTimer*********************");
        } catch (Exception ex) {
            Log.e("ClearMap()", ex);
        }
    }

    /**
     * Starts a daemon timer whose task fetches the current device's location and address with a
     * blocking call on the timer thread. Results are stored in mMoMobileDevice and applied on the
     * UI thread only while the fragment still has an activity. Exceptions are caught so a failed
     * request does not kill the Timer.
     */
    void startTimer() {
        timer = new Timer(true);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                    MobileDeviceAndLocation mobileDeviceAndLocation = mNetHelper.invoke(Api.GetMobileDevicAndLocation, params, MobileDeviceAndLocation.class, context);
                    if (mobileDeviceAndLocation != null) {
                        mMoMobileDevice = mobileDeviceAndLocation;
                        if (getActivity() != null)
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //每25秒同步一次数据，刷新一次界面
                                    id_tvAddress.setText(mMoMobileDevice.getAddress());
                                    // clearMap wipes all overlays, so the marker is added again;
                                    // in circle mode the circle is redrawn because clearMap set
                                    // circle to null.
                                    clearMap();
                                    initDeviceInMap();
                                    if (shape == 2 && circle == null) {
                                        addCircle();
                                    }
                                }
                            });
                    }
                } catch (Exception ex) {
                }
            }
        };
        // The first run happens immediately (delay 0), and later runs are scheduled 25 000 ms
        // apart.
        timer.schedule(timerTask, 0, 25 * 1000);
    }

    /**
     * Redraws the fence from fencePoints up to currentIndex. The map is cleared only if an overlay
     * exists, the device marker is re-added, and then index 0–1 draws a circle while 2 or more
     * draws a polygon and hides the seek bar. For example, after three taps (currentIndex 2) a
     * triangle replaces the circle.
     */
    private void refreshMap() {
        if (circle != null || polyline != null) {
            mGaodeMap.clear();
        }
        initDeviceInMap();

        if (currentIndex < 2 && currentIndex > -1) {
            addCircle();
        }
        if (currentIndex >= 2) {
            addPolygon();
            id_llSeekbar.setVisibility(View.GONE);
        }
    }

    /**
     * 画圆
     */

    private void addCircle() {
        // Draws a circle around fencePoints[0] with the current radius, provided the map is ready
        // and at least one point exists.
        Log.w("addCircle", "开始添加...");

        Device curDevice = VellezaConfig.getCurDevice();
        // When nothing is drawn yet, the device's last known location becomes the centre and
        // currentIndex is set to -2, so the next map tap discards this seeded point instead of
        // keeping it.
        if (currentIndex == -1 && VellezaConfig.getCurDevice() != null) {
            if (curDevice.LastLocation != null) {
                double lat = curDevice.LastLocation.OffsetLat;
                double lng = curDevice.LastLocation.OffsetLng;
                LatLng center = new LatLng(lat, lng);
                fencePoints.add(center);
                currentIndex = -2;
            }
        }
        // With exactly two points, the radius is the distance between them, clamped to 500–1000 m.
        // For example, 320 m becomes 500 with a hint toast, and 1400 m becomes 1000 with the seek
        // bar hidden because the radius cannot grow further.
        if (currentIndex == 1) {
            radius = (int) AMapUtils.calculateLineDistance(fencePoints.get(0), fencePoints.get(1));
            if (radius < 500) {
                radius = 500;
                ToastUtil.show(context, R.string.text_area_raduis);
            }
            if (radius > 1000)
                radius = 1000;
            if (radius == 1000) {
                id_llSeekbar.setVisibility(View.GONE);
            }
        }
        if (mGaodeMap != null && fencePoints.size() > 0) {
            circle = mGaodeMap.addCircle(new CircleOptions()
                    .center(fencePoints.get(0))
                    .radius(radius).strokeColor(strokeColor)
                    .fillColor(fillColor).strokeWidth(strokeWidth));
            Log.w("addCircle", "添加完成");

        }
    }

    /**
     * Adds vertices 0 through currentIndex and repeats the first vertex to close the ring; both
     * callers use it only when at least three vertices exist.
     */
    private void addPolygon() {
        PolygonOptions options = new PolygonOptions();
        for (int i = 0; i <= currentIndex; i++) {
            options.add(fencePoints.get(i));
        }
        options.add(fencePoints.get(0));
        polyline = mGaodeMap.addPolygon(options.strokeWidth(strokeWidth)
                .strokeColor(strokeColor).fillColor(fillColor));
    }

    //清空地图
    void clearMap() {
        // Removes every overlay and forgets the circle and marker so they are recreated on the
        // next draw; it also cancels the timer but leaves timerTask as it is.
        if (mGaodeMap != null) {
            mGaodeMap.clear();
        }
        circle = null;
        marker = null;
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception ex) {
            Log.e("clearMap()", ex.getMessage());
        }
        Log.w("clearMap", "clearMap called!!!");
    }

    /**
     * The map's location callback, held between activate and deactivate; while it is null, fixes
     * are not forwarded.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    //定位
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only successful fixes (error code 0) move the blue dot and update the shared
        // Constants.CurrentLatLng; failed fixes, and fixes after deactivate, are dropped.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //  定位成功回调信息，设置相关消息
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                Constants.CurrentLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // The client is built only when none exists; a second activate while one is running just
        // replaces the listener.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(context);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 不允许模拟位置
            mLocationOption.setMockEnable(false);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
            // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
            // 在定位结束后，在合适的生命周期调用onDestroy()方法
            // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Stops and destroys the client, then clears the field so the next activate builds a new
        // one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Taps edit only a new fence. A seeded centre (currentIndex -2) is discarded first; then
        // the tap is inserted at the next index and the map is redrawn. For example, after
        // seeding, the first tap resets the index to -1, is stored at index 0 and becomes the
        // circle centre.
        if (VellezaConfig.CurGeography == null) {
            if (fencePoints == null) {
                fencePoints = new ArrayList<>();
            }
            if (currentIndex < -1) {
                currentIndex = -1;
                fencePoints.clear();
            }
            currentIndex++;
            if (currentIndex > -1) {
                // Inserting at currentIndex after doPre keeps the undrawn later points and shifts
                // them one place back.
                fencePoints.add(currentIndex, latLng);
                refreshMap();
            }
        }
    }

    //保存区域
    public void doSave(final View view) {
        // With type 2, normalises the points for the current device. A circle keeps only its
        // centre: a second point (which only set the radius) is dropped, and with no points the
        // polled device position is used.
        if (type == 2) {
            if (fencePoints != null && fencePoints.size() > 0) {
                if (fencePoints.size() <= 2) {
                    if (fencePoints.size() == 2) {
                        fencePoints.remove(1);
                    }
                    if (fencePoints.size() == 0 && mMoMobileDevice != null) {
                        double lat = mMoMobileDevice.getOffsetLat();
                        double lon = mMoMobileDevice.getOffsetLng();
                        LatLng pointf = new LatLng(lat, lon);
                        fencePoints.add(pointf);
                    }
                }
                //没有改动电子围栏
                if (tempName.equals(txt_name.getText().toString()) && tempPoints.size() == fencePoints.size()) {
                    for (int i = 0; i < fencePoints.size(); i++) {
                        LatLng tempPointF = tempPoints.get(i);
                        LatLng pointF = fencePoints.get(i);
                        if (tempPointF.latitude == pointF.latitude || tempPointF.longitude == pointF.longitude) {
                            Toast.makeText(context, R.string.reset_electronicfence, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                // Each point becomes "lat,lng;" in list order; for example, a centre at (30.1,
                // 120.2) gives "30.1,120.2;", the format showGIS parses back.
                String gis = "";
                for (int i = 0; i < fencePoints.size(); i++) {
                    LatLng point = fencePoints.get(i);
                    Log.e(TAG, "doSave添加坐标" + point.toString());
                    gis += point.latitude + "," + point.longitude + ";";
                }
                // With a logged-in user, a new entity is built with a random UUID id, the current
                // device's serial number (or the login name when no device is bound) and the
                // current time. The map and the point list are then cleared, so a later save needs
                // newly drawn points.
                if (user != null) {
                    geography = new Device_Geography();
                    geography.setGeography(gis);
                    if (VellezaConfig.CurGeography != null) {
                        geography.set_id(VellezaConfig.CurGeography.get_id());
                        Log.e("SSSS", VellezaConfig.CurGeography.get_id());
                    }
                    geography.set_id(UUID.randomUUID().toString());
                    geography.setSerialnumber(VellezaConfig.getCurDevice() != null ? VellezaConfig.getCurDeviceSerialnumber() : user.getLoginName());
                    geography.setCreateTime(new Date());
                    mGaodeMap.clear();
                    fencePoints.clear();
                } else {
                    geography = VellezaConfig.CurGeography;
                    geography.set_id(VellezaConfig.CurGeography.get_id());
                    geography.setSerialnumber(VellezaConfig.getCurDevice() != null ? VellezaConfig.getCurDeviceSerialnumber() : user.getLoginName());
                    geography.setCreateTime(new Date());
                    mGaodeMap.clear();
                    fencePoints.clear();
                }
            } else {
                Toast.makeText(context, R.string.draw_electronicfence, Toast.LENGTH_LONG).show();
            }
        } else if (type == 1) {
            dialog = new Dialog(context, R.style.myWeekMealDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.activity_gaode_electronic_fence_diaolog);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok);
            Button bt_qx = (Button) dialog.findViewById(R.id.bt_qx);
            dialog.show();
            bt_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    type = 2;
                    finViews();
                    txt_name = (EditText) dialog.findViewById(R.id.txt_name);
                    dialog.dismiss();
                }
            });
            bt_qx.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Undoes onCreateView's changes outside this fragment: tv_task is removed from the activity's
     * toolbar so a new view does not add a second label, polling stops, and the marker bitmaps are
     * recycled.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (tab != null && tv_task != null) {
            tab.removeView(tv_task);
        }
        stopTimer();
        for (int i = 0; i < markerList.size(); i++) {   //回收所有的bitmap
            markerList.get(i).recycle();
        }
    }

    /**
     * Runs the Api.SHX520SigleAddressQuery request for the current device's serial number on a new
     * thread. It counts as successful only when the base check passes and the raw result is "0",
     * and the user gets a success or failure toast.
     */
    public void initmap() {
        mApiExecutor.executeOnNewThread(Api.SHX520SigleAddressQuery, new ApiAction<String>() {
            @Override
            public String request(int apiCode) {
                Map<String, String> params = new HashMap<>();
                params.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                return mNetHelper.invoke(apiCode, params, String.class, context);
            }

            @Override
            public void response(ReturnValue returnValue) {
                if (returnValue.isSuccess) {
                    ToastUtil.show(context, R.string.tips_position_success);
                } else
                    ToastUtil.show(context, R.string.tips_position_fail);
            }

            @Override
            public boolean isSuccessed(String result) {
                return super.isSuccessed(result) && "0".equals(result);
            }
        }, null);
    }


    @Override
    public void onPause() {
        super.onPause();
        ClearMap();
        super.onPause();
    }

    /**
     * Same as clearMap, but it stops both the timer and its task through stopTimer; mGaodeMap must
     * already exist.
     */
    void ClearMap() {
        mGaodeMap.clear();
        Log.w("clearMap", "clearMap called!!!");
        circle = null;
        marker = null;
        stopTimer();
    }

    /**
     * Uploads geography through Api.SaveOrUpdateGeography. The request fills in the name, alert
     * type, shape and radius chosen on this screen, plus the current device's serial number. It
     * then embeds geography's toString output as the entity value next to IsAdd.
     */
    private void update() {
        Log.e(TAG, "update 添加" + geography.toString());
        mApiExecutor.executeWithRetrofit(Api.SaveOrUpdateGeography, new ApiAction<String>() {
            @Override
            public Call request(String apiCode, Class resultClass, HttpCallback resultCallback) {
                resultCallback.setResultParseSetting(false, String.class);
                if (VellezaConfig.CurGeography != null) {
                    isAdd = false;
                }
                geography.setName(nameString);
                geography.setType(alertType);
                geography.setShape(shape);
                geography.setRadius(radius);
                android.util.Log.e("fence", "param === " + geography.toString());
                // getCurDevice must be non-null here; the id_tvSetArea listener checks this before
                // calling doSave and then update.
                geography.Serialnumber = VellezaConfig.getCurDevice().SerialNumber;
                String str = "{\"entity\":" + geography + ",IsAdd:" + isAdd + "}";
                android.util.Log.e(TAG, "添加电子围栏 str=" + str);
                android.util.Log.e(TAG, "添加电子围栏23 str=" + str);
                return mNetHelper.invoke(apiCode, false, str, GpsService.class, resultCallback);
            }

            @Override
            public void response(ReturnValue returnValue) {
                // On success this fragment is removed from the activity's list and from the
                // fragment manager, SecurityfenceFragment.isLoad is set, and the last remaining
                // fragment is shown if it is still added.
                if (returnValue.isSuccess) {
                    android.util.Log.e("fence", "SaveOrUpdateGeography response=====" + returnValue.result.toString());
                    ToastUtil.show(context, R.string.tips_save_success);
                    context.removeFragment(ElectronicfenceMapFragment.this);
                    SecurityfenceFragment.isLoad = true;
                    FragmentManager fragmentManager = context.getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(ElectronicfenceMapFragment.this);
                    Fragment fragment = context.getAtLastFragment();
                    if (fragment != null && fragment.isAdded())
                        transaction.show(fragment).commit();
                    else
                        transaction.commit();
                    ToastUtil.showToastCenter(context, R.string.tips_save_success);
                } else
                    ToastUtil.showToastCenter(context, R.string.tips_save_fail);
            }

            @Override
            public boolean isSuccessed(String result) {
                // Only a raw result of exactly "0" counts as a successful save.
                return "0".equals(result);
            }
        });
    }

    private class TaskSave extends AsyncTask<Device_Geography, Void, String> {

        @Override
        protected void onPostExecute(final String msg) {
            super.onPostExecute(msg);
        }

        @Override
        protected String doInBackground(Device_Geography... com) {
            return null;
        }
    }
}
