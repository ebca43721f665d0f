/*
 * Shows a device's recorded movement on an AMap map for a chosen time range and plays it back as
 * an animated figure walking from point to point. Confirming the time popup starts a worker thread
 * that fetches a ";"-separated trace string. It fills orginTrackData and locationTimeList and
 * passes each point to GaodeTraceUtil, whose batches fill rectifyTrackData. Playback walks
 * totlaLatlngList, which holds one of the two tracks, through moveFromAt, which calls itself once
 * per segment. It is driven either by a Handler delay or by a camera animation followed by a
 * ValueAnimator. Shared flags such as isRuning, isContinue and curBabyPosition tie the play,
 * replay, finish and close buttons to that loop. The map itself is bound only in onResume through
 * initMapView.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.utils.DateUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.GaodeTraceUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.HttpCallback;
import cc.velleza.zhongxing.oldmanwatch.utils.RunningTaskUtils;
import cc.velleza.zhongxing.oldmanwatch.utils.ScreenUtils;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;
import cc.velleza.zhongxing.oldmanwatch.view.DateTimePicker;
import cc.velleza.zhongxing.oldmanwatch.view.ProgressTextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.trace.TraceLocation;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

public class HistoryRouteFragment extends BaseMapFragment implements AMap.OnMarkerClickListener, AMap.InfoWindowAdapter,
        AMap.OnCameraChangeListener {
    /**
     * Base term, in milliseconds, of the per-segment walk duration computed in the auto-zoom
     * branch of moveFromAt.
     */
    private static final int MinMovementDurration = 800;//最快的移动动画需要多少毫秒
    /**
     * Upper clamp, in milliseconds, for the per-segment walk duration. The lower clamp of 100 ms
     * is written inline.
     */
    private static final int MaxMovementDurration = 2400;//最慢的移动动画需要多少毫秒

    /**
     * True while the time-range popup is open. It selects the close or open icon on btn_more and
     * is reset by the popup's dismiss listener.
     */
    private boolean pinkflag = false;
    private View baby_view;
    private LayoutInflater layoutInflater;
    private Marker mDeviceMarker;
    private Marker mMoveMarker;
    LinearLayout view_Bootom_Tool;
    Button Btn_Play, btn_revPlay, btn_Fin;
    private LinearLayout view_map;
    private LinearLayout ll_progress_container;
    private ProgressBar pb_play_progress;
    private TextView progress_text;
    private TextView pop_play_finished;
    private Button btn_showLine;
    private Button btn_manual_zoom_map;
    private Button btn_rectify_track;
    private ImageButton btn_more;
    private ImageButton button_cancle;
    private TextView textView_title;
    private PopupWindow window;
    private Button btn_select_start_time;
    private Button btn_select_end_time;
    private TextView txt_start_time;
    private TextView txt_end_time;
    private Button btn_select_time_ok;
    private ViewGroup timepickerview;
    private ProgressTextView mSnackBar;
    private LinearLayout mRootParent;
    /**
     * Animator for the current segment's figure movement. It is kept so that cancel() and the
     * time-range confirm button can stop it mid-segment.
     */
    private ValueAnimator va;
    protected String endDateStr;
    protected String startDateStr;
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Polyline currentPolyline;
    private PolylineOptions currentPolylineOptions;
    private AnimationDrawable currentBabyAnimationDrawable;
    Polyline lineCs = null;
    private ProgressDialog pd;
    /**
     * Points that playback actually walks. The contents are replaced by either orginTrackData or
     * rectifyTrackData, depending on isRectifyTrack.
     */
    protected List<LatLng> totlaLatlngList = new ArrayList<>();
    /**
     * Current map zoom level. Camera callbacks and the end of each auto-zoom camera move keep it
     * updated, and newLatLngZoom reuses it so playback keeps the user's zoom.
     */
    float zoom = 14;
    SeekBar SeekBat_PlaySpeed;
    /**
     * Two looping walk animations: index 1 is used when the next point lies to the right on
     * screen, and index 0 otherwise.
     */
    private AnimationDrawable[] BabyAnimationDrawables = new AnimationDrawable[2];
    String str_point;
    private boolean beforePausePlayState;

    private LatLng lastCameraCenter;//在视图外的地图中心点,用于归位(当动画结束后,回到改位置)

    private Boolean isShowingLine;//是否显示路线,默认为显示
    Boolean isRectifyTrack;//是否显示纠偏轨迹
    Boolean isManualZoomMap;//是否手动缩放地图
    /**
     * Playback flag checked at every step. Clearing it stops the segment chain at the next
     * moveFromAt call and cancels a running ValueAnimator on its next frame.
     */
    boolean isRuning = false;
    /**
     * True while a loaded trace session exists. onPause uses it to decide between pausing playback
     * and clearing the map.
     */
    boolean isContinue = false;
    /**
     * Timestamp strings, index-aligned with orginTrackData. They are used as marker titles only
     * when playing the raw track.
     */
    private List<String> locationTimeList = new ArrayList<>();
    private List<LatLng> orginTrackData = new ArrayList<>();
    private List<LatLng> rectifyTrackData = new ArrayList<>();
    /**
     * Index of the start point of the segment being played. Play/pause resumes from
     * curBabyPosition + 1.
     */
    private int curBabyPosition;
    private LatLng babyLatlng;
    /**
     * Cached on-screen offset of the map view. isLatlngVisibleRegionOnMap fills it lazily the
     * first time the Y value is 0.
     */
    private int mMapViewPointX;
    private int mMapViewPointY;
    private float[] MoveRotationArray;

    private PowerManager pm;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Set once the rectification listener reports its last batch. Until then moveFromAt recopies
     * rectifyTrackData into totlaLatlngList on every step.
     */
    private boolean isQueryRectifyTrackFinished;
    /**
     * task1 is the delayed step used in manual-zoom mode. task2 resets playback state and installs
     * the bottom toolbar listeners once a trace is loaded.
     */
    Runnable task1, task2;
    /**
     * Bound to the main looper, so every delayed step runs on the UI thread.
     * removeCallbacksAndMessages(null) drops all pending steps at once.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public HistoryRouteFragment() {
        mapServiceType = 1;//使用GaoDe地图
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the layout and the figure overlay, restores the three persisted mode flags and wires
     * the mode buttons and the pinch detector. It creates the MapView, prepares the wake lock,
     * wires the close button and fetches the device's address. The map object itself is only bound
     * later, in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initPreviousPage();
        rootView = inflater.inflate(R.layout.fragment_historyroute, null);
        this.layoutInflater = inflater;
        view_map = (LinearLayout) rootView.findViewById(R.id.view_map);
        mRootParent = (LinearLayout) rootView.findViewById(R.id.root_parent);

        ((GradientDrawable) (mSnackBar = (ProgressTextView) rootView.findViewById(R.id.mSnackBar)).getBackground()).setColor(Color.argb(207, 36, 31, 31));
        mSnackBar.setVisibility(View.GONE);
        pb_play_progress = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        ll_progress_container = (LinearLayout) rootView.findViewById(R.id.ll_progress_container);
        pop_play_finished = (TextView) rootView.findViewById(R.id.pop_play_finished);
        btn_showLine = (Button) rootView.findViewById(R.id.btn_showLine);
        btn_manual_zoom_map = (Button) rootView.findViewById(R.id.btn_manual_zoom_map);
        btn_rectify_track = (Button) rootView.findViewById(R.id.btn_rectify_track);

        // Each walk animation alternates two frames at 80 ms each and loops until it is stopped.
        BabyAnimationDrawables[0] = new AnimationDrawable();
        BabyAnimationDrawables[0].addFrame(context.getResources().getDrawable(R.drawable.baby_run3), 80);
        BabyAnimationDrawables[0].addFrame(context.getResources().getDrawable(R.drawable.baby_run4), 80);
        BabyAnimationDrawables[0].setOneShot(false);
        BabyAnimationDrawables[1] = new AnimationDrawable();
        BabyAnimationDrawables[1].addFrame(context.getResources().getDrawable(R.drawable.baby_run1), 80);
        BabyAnimationDrawables[1].addFrame(context.getResources().getDrawable(R.drawable.baby_run2), 80);
        BabyAnimationDrawables[1].setOneShot(false);
        currentBabyAnimationDrawable = BabyAnimationDrawables[0];
        baby_view = rootView.findViewById(R.id.baby_view);
        baby_view.setBackgroundDrawable(currentBabyAnimationDrawable);
        baby_view.setVisibility(View.GONE);

        // VellezaConfig.get yields null for a key that was never stored, so each flag falls back
        // to its default on the following line.
        isShowingLine = VellezaConfig.get(VellezaConfig.Config.IsHistoryRoutePlayingShowLine, boolean.class);
        isShowingLine = isShowingLine == null ? true : isShowingLine;//默认为显示历史轨迹

        isManualZoomMap = VellezaConfig.get(VellezaConfig.Config.IsHistoryRouteManualZoomMap, boolean.class);
        isManualZoomMap = isManualZoomMap == null ? false : isManualZoomMap;//默认为非手动缩放地图

        isRectifyTrack = VellezaConfig.get(VellezaConfig.Config.IsHistoryRouteRectifyTrack, boolean.class);
        isRectifyTrack = isRectifyTrack == null ? true : isRectifyTrack;//默认为纠偏轨迹

        onChanageHistoryRoutePlayMode();
        onChanageHistoryRouteZoomMapMode();
        onChanageHistoryRouteRectifyMode();

        //切换初始化播放模式
        btn_showLine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flipping this flag only changes the button icon here. The new value takes effect
                // when moveFromAt next builds or updates the polyline.
                isShowingLine = !isShowingLine;
                onChanageHistoryRoutePlayMode();
                //记录点击动作
                VellezaConfig.put(VellezaConfig.Config.IsHistoryRoutePlayingShowLine, isShowingLine);
            }
        });


        //手动缩放地图模式
        btn_manual_zoom_map.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The mode is persisted so that the next visit starts in the same mode.
                isManualZoomMap = !isManualZoomMap;
                onChanageHistoryRouteZoomMapMode();
                //记录点击动作
                VellezaConfig.put(VellezaConfig.Config.IsHistoryRouteManualZoomMap, isManualZoomMap);
                mSnackBar.setText(isManualZoomMap ? R.string.tips_manual_zoom_map_mode : R.string.tips_auto_zoom_map_mode);
                mSnackBar.startWordAinmation(false, 800, 800, mSnackBar.getText().toString(), 0, null, true);
                // A visible bottom toolbar means a trace is loaded, so playback restarts from the
                // first point under the new zoom mode.
                if (view_Bootom_Tool.getVisibility() == View.VISIBLE)
                    btn_revPlay.performClick();
            }
        });

        //纠偏轨迹
        btn_rectify_track.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching track type persists the choice and, when the chosen track has points,
                // swaps totlaLatlngList and replays from index 0.
                isRectifyTrack = !isRectifyTrack;
                onChanageHistoryRouteRectifyMode();
                //记录点击动作
                VellezaConfig.put(VellezaConfig.Config.IsHistoryRouteRectifyTrack, isRectifyTrack);
                // In rectify mode rectifyTrackData may still be growing if rectification batches
                // have not all arrived yet.
                List<LatLng> trackData = isRectifyTrack ? rectifyTrackData : orginTrackData;
                mSnackBar.setText(isRectifyTrack ? R.string.tips_play_rectified_trace : R.string.tips_play_origin_trace);
                mSnackBar.startWordAinmation(false, 800, 800, mSnackBar.getText().toString(), 0, null, true);
                // If the chosen track is empty, only the icon and the stored flag change, and the
                // current playback keeps running.
                if (trackData.size() > 0) {
                    isRuning = false;
                    totlaLatlngList.clear();
                    totlaLatlngList.addAll(trackData);
                    if (mMoveMarker != null)
                        mMoveMarker.hideInfoWindow();
                    btn_revPlay.performClick();
                }
            }
        });

        // A pinch while auto-zoom playback is running clicks Btn_Play, which pauses, so the user's
        // zoom is not fought by the playback camera moves.
        mScaleGestureDetectorr = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                logger.w("onScale()", "ooooooooooooooooooooo");
                // isManualZoomMap is a Boolean, so it is null-checked before the comparison to
                // avoid an unboxing exception.
                if (isManualZoomMap != null && isManualZoomMap == false && isRuning && totlaLatlngList.size() > 0) {
                    HistoryRouteFragment.this.Btn_Play.performClick();
                    return true;
                }
                return false;
            }
        });


        //创建GaoDe的View
        mGaodeMapView = new MapView(context);
        // The MapView is created in code and added to view_map. onGaoDeMapViewCreate receives the
        // saved state for the map's own lifecycle.
        view_map.addView(mGaodeMapView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        onGaoDeMapViewCreate(savedInstanceState);

        pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A dim-screen wake lock, acquired in onResume and released in onPause, keeps the screen
        // on during playback.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");

        // On NOTIFICATION_HIDE_MAPVIEW the map view is made invisible unless the fragment is
        // hidden. The callback returns true in both cases.
        mOnNotificationListener.configNotification(NOTIFICATION_HIDE_MAPVIEW, this, new ActionCallBack() {

            @Override
            public boolean call() {
                if (isHidden()) {
                    return true;
                } else {
                    mGaodeMapView.setVisibility(View.INVISIBLE);
                    return true;
                }
            }
        });

        SeekBat_PlaySpeed = (SeekBar) rootView.findViewById(R.id.SeekBat_PlaySpeed);
        view_Bootom_Tool = (LinearLayout) rootView.findViewById(R.id.view_Bootom_Tool);
        view_Bootom_Tool.setVisibility(View.GONE);
        Btn_Play = (Button) rootView.findViewById(R.id.Btn_Play);
        btn_revPlay = (Button) rootView.findViewById(R.id.btn_revPlay);
        btn_Fin = (Button) rootView.findViewById(R.id.btn_Fin);
        progress_text = (TextView) rootView.findViewById(R.id.progress_text);
        button_cancle = (ImageButton) rootView.findViewById(R.id.button_cancle);
        button_cancle.setOnClickListener(new View.OnClickListener() {//关闭按钮

            @Override
            public void onClick(View v) {
                // The close button ends the session completely. It stops playback, drops every
                // track list, resets GaodeTraceUtil and redraws only the device marker.
                isRuning = false;
                isContinue = false;
                currentPolyline = null;
                currentPolylineOptions = null;
                lastCameraCenter = null;
                babyLatlng = null;
                mMoveMarker = null;
                MoveRotationArray = null;
                locationTimeList.clear();
                orginTrackData.clear();
                rectifyTrackData.clear();
                totlaLatlngList.clear();
                isQueryRectifyTrackFinished = false;
                GaodeTraceUtil.reset();
                view_Bootom_Tool.setVisibility(View.GONE);
                ll_progress_container.setVisibility(View.GONE);
                ClearMap();
                initDeviceInMap();
                currentBabyAnimationDrawable.stop();
                // The figure is hidden after a 150 ms delay, so any layout pass already queued for
                // it finishes first.
                baby_view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        baby_view.setVisibility(View.GONE);
                    }
                }, 150);
            }
        });

        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);

        // The address of the device's last offset position is fetched once here. The string stored
        // in str_point is shown in the device marker's info window.
        Device device = VellezaConfig.getCurDevice();
        if (device != null) {
            mApiExecutor.executeWithRetrofit(Api.GetAddress, new ApiAction() {
                @Override
                public Call request(String api, Class responseType, HttpCallback httpCallback) {
                    // The response is parsed as a plain String, so returnValue.result can be cast
                    // directly on success.
                    httpCallback.setResultParseSetting(false, String.class);
                    return mNetHelper.invoke(api, false, String.format("{'lat':%s,'lng':%s}", device.LastLocation.OffsetLat, device.LastLocation.OffsetLng), responseType, httpCallback);
                }

                @Override
                public void response(ReturnValue returnValue) {
                    if (returnValue.isSuccess) {
                        str_point = (String) returnValue.result;
                    }
                }
            });
        }

        return rootView;
    }

    /**
     * 初始化导航状态栏
     */
    @Override
    public void initNavBar(View fakeStatusBarView) {
        // Wires the title bar. The back button cancels playback before leaving, and the more
        // button opens the time-range popup that starts a trace load.
        super.initNavBar(fakeStatusBarView);
        if (fakeStatusBarView != null) {
            textView_title = (TextView) fakeStatusBarView.findViewById(R.id.title);
            fakeStatusBarView.findViewById(R.id.img_btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                    context.onBackPressed();
                }
            });
            fakeStatusBarView.findViewById(R.id.img_btn_menu).setVisibility(View.GONE);

            textView_title.setText(context.getResources().getString(R.string.history_route));

            btn_more = (ImageButton) fakeStatusBarView.findViewById(R.id.imagebutton_more);
            btn_more.setBackgroundDrawable(null);
            btn_more.setImageResource(R.drawable.gj_open);
            btn_more.setVisibility(View.VISIBLE);

            btn_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking while the popup flag is set only swaps the icon back. In practice
                    // the popup's dismiss listener already clears the flag first.
                    if (pinkflag == true) {
                        btn_more.setImageResource(R.drawable.gj_open);
                        pinkflag = false;
                        logger.w("btn_more", "这段代码永远不会执行!");
                    } else {
                        btn_more.setImageResource(R.drawable.gj_close);
                        pinkflag = true;
                        // The popup is built only when this fragment's host activity is the one in
                        // the foreground and a current device exists.
                        if (context != RunningTaskUtils.getCurrentRunningActivity()) {
                            logger.w("doPlayBack()", "当前Activity不是宿主Activity!");
                            return;
                        }
                        if (VellezaConfig.getCurDevice() == null) {
                            ToastUtil.show(context, R.string.tips_no_device);
                            return;
                        }

                        // A new popup view is inflated on every open, so the time fields and
                        // listeners below are rebound each time.
                        View view = layoutInflater.inflate(R.layout.pop_view, null);
                        ((TextView) view.findViewById(R.id.txt_dev_name)).setText(VellezaConfig.getCurDevice().DeviceName);
                        window = new PopupWindow(rootView);
                        window.setContentView(view);
                        window.setAnimationStyle(R.style.popwin_anim_style);
                        window.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
                        window.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                        window.setFocusable(true);
                        window.setTouchable(true);
                        window.setOutsideTouchable(true);
                        // A background drawable together with outside-touchable lets a tap outside
                        // the popup dismiss it, which then fires the dismiss listener.
                        window.setBackgroundDrawable(new BitmapDrawable());
                        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                pinkflag = false;
                                btn_more.setImageResource(R.drawable.gj_open);
                            }
                        });
                        txt_start_time = (TextView) view.findViewById(R.id.txt_start_time);
                        txt_end_time = (TextView) view.findViewById(R.id.txt_end_time);
                        View.OnClickListener listener = new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // An EditText is handled first, so it opens the picker for itself.
                                // Otherwise the view id selects which time field the picker writes
                                // into.
                                if (v instanceof EditText) {
                                    popTimePicker((EditText) v);
                                } else if (v.getId() == R.id.txt_start_time) {
                                    popTimePicker(txt_start_time);
                                } else if (v.getId() == R.id.txt_end_time) {
                                    popTimePicker(txt_end_time);
                                }
                            }

                        };
                        txt_start_time.setOnClickListener(listener);
                        txt_end_time.setOnClickListener(listener);
                        // TYPE_NULL keeps the soft keyboard away, so the times can only be set
                        // through the picker.
                        txt_start_time.setInputType(InputType.TYPE_NULL);
                        txt_end_time.setInputType(InputType.TYPE_NULL);

                        btn_select_start_time = (Button) view.findViewById(R.id.btn_select_start_time);
                        btn_select_start_time.setOnClickListener(listener);
                        btn_select_end_time = (Button) view.findViewById(R.id.btn_select_end_time);
                        btn_select_end_time.setOnClickListener(listener);

                        try {
                            SimpleDateFormat dateformate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // The default range is the five hours up to the device's last GPS
                            // time. If the device has no location, the exception is logged and the
                            // fields keep their layout text.
                            Date currDate = VellezaConfig.getCurDevice().LastLocation.getGpsTime();
                            //五小时前的时间
                            Date date_before_now = new Date(currDate.getTime() - 5 * 60 * 60 * 1000L);
                            endDateStr = dateformate.format(currDate);
                            startDateStr = dateformate.format(date_before_now);
                            txt_end_time.setText(endDateStr);
                            txt_start_time.setText(startDateStr);
                        } catch (Exception e) {
                            logger.e("initDefaultDate()", e);
                        }

                        // The label beside each time field is its parent's first child. Both
                        // labels get the wider label's text width plus 5 px so the two rows line
                        // up.
                        TextView tv_child0 = (TextView) ((ViewGroup) txt_start_time.getParent()).getChildAt(0);
                        TextView tv_child1 = (TextView) ((ViewGroup) txt_end_time.getParent()).getChildAt(0);
                        ViewGroup.LayoutParams textParams = tv_child0.getLayoutParams();

                        textParams.width = Math.max(ScreenUtils.getTextDisplayWidth(tv_child0), ScreenUtils.getTextDisplayWidth(tv_child1)) + 5;
                        tv_child1.getLayoutParams().width = textParams.width;

                        // Both time fields take the end field's text width plus 5 px. This assumes
                        // both hold strings of the same format.
                        ViewGroup.LayoutParams timParams = txt_end_time.getLayoutParams();
                        timParams.width = ScreenUtils.getTextDisplayWidth(txt_end_time) + 5;
                        txt_start_time.getLayoutParams().width = timParams.width;

                        btn_select_time_ok = (Button) view.findViewById(R.id.btn_select_time_ok);
                        btn_select_time_ok.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Confirming starts a new load. It reads the range, shows a
                                // cancellable progress dialog, clears the map and stops any
                                // running steps, animator and camera move before fetching on a
                                // worker thread.
                                window.dismiss();
                                startDateStr = txt_start_time.getText().toString();
                                endDateStr = txt_end_time.getText().toString();
                                String loadTraceData = context.getResources().getString(R.string.load_trace_data);
                                String loadTraceDataWait = context.getResources().getString(R.string.load_trace_data_wait);
                                pd = ProgressDialog.show(context, loadTraceData, loadTraceDataWait, true);
                                pd.setCancelable(true);

                                ClearMap();

                                isRuning = false;
                                // isContinue is set before the load finishes, so a pause during
                                // loading is already treated as an active session.
                                isContinue = true;
                                mHandler.removeCallbacksAndMessages(null);
                                if (va != null)
                                    va.cancel();
                                if (mGaodeMap != null)
                                    mGaodeMap.stopAnimation();

                                orginTrackData.clear();
                                rectifyTrackData.clear();

                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            // Missing serial number: the toast and dialog
                                            // dismissal are posted to the UI thread because this
                                            // code runs on the worker thread.
                                            final String simnum = VellezaConfig.getCurDeviceSerialnumber();
                                            if (simnum == null || "".equals(simnum)) {
                                                context.runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        String string = context.getResources().getString(R.string.tips_no_device);
                                                        ToastUtil.show(context, string);
                                                        pd.dismiss();
                                                    }
                                                });
                                                return;
                                            }

                                            // This call blocks on the worker thread. %S prints the
                                            // serial number in upper case, and the start and end
                                            // strings are sent exactly as shown in the fields.
                                            String str_trace = mNetHelper.invoke(Api.GetDeviceTraceDataStr_V2, String.format("{'Sreialnumber':'%S','StartTime':'%s','EndTime':'%s'}", simnum, startDateStr, endDateStr), String.class, context);
                                            // A null or empty answer means there are no points in
                                            // the range, so the user is told and no playback state
                                            // is changed.
                                            if (str_trace == null || str_trace.equals("")) {
                                                context.runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        String string = context.getResources().getString(R.string.no_data_current_time);
                                                        ToastUtil.show(context, string);
                                                        pd.dismiss();
                                                    }
                                                });
                                                return;
                                            }

                                            // These lists are filled from the worker thread, while
                                            // the UI thread reads them during playback. They are
                                            // only read again once playback starts from posted
                                            // work.
                                            totlaLatlngList.clear();
                                            locationTimeList.clear();

                                            GaodeTraceUtil.reset();
                                            // Each ";" record is split on ",". Fields 2 and 3 are
                                            // latitude and longitude and field 4 is the time. A
                                            // short or malformed record throws, and the catch
                                            // below only closes the dialog.
                                            String[] str_finaltrace = str_trace.split(";");

                                            for (int i = 0; i < str_finaltrace.length; i++) {
                                                String lists = str_finaltrace[i];
                                                String[] oneTrace = lists.split(",");

                                                // Each point is also given to GaodeTraceUtil with
                                                // its time in epoch milliseconds, parsed from the
                                                // same pattern used in the request.
                                                double lat = Double.parseDouble(oneTrace[2]);
                                                double lng = Double.parseDouble(oneTrace[3]);
                                                long time = DateUtil.parse("yyyy-MM-dd HH:mm:ss", oneTrace[4]).getTime();

                                                GaodeTraceUtil.addLatlng(lat, lng, time);
                                                locationTimeList.add(oneTrace[4]);

                                                LatLng lastLat = new LatLng(lat, lng);
                                                orginTrackData.add(lastLat);
                                            }


                                            // task2 runs on the UI thread before playback starts.
                                            // It clears per-run drawing state, shows the bottom
                                            // toolbar and installs the play, replay and finish
                                            // listeners, which close over the fragment fields.
                                            task2 = new Runnable() {
                                                @Override
                                                public void run() {
                                                    currentPolyline = null;
                                                    currentPolylineOptions = null;
                                                    lastCameraCenter = null;
                                                    babyLatlng = null;
                                                    mMoveMarker = null;
                                                    view_Bootom_Tool.setVisibility(View.VISIBLE);
                                                    Btn_Play.setOnClickListener(new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            // Pausing only clears isRuning. Resuming restarts
                                                            // the chain at the segment after curBabyPosition, so
                                                            // a half-walked segment is skipped.
                                                            if (isRuning) {
                                                                isRuning = false;
                                                                Btn_Play.setBackgroundResource(R.drawable.start_search);
                                                            } else {
                                                                isRuning = true;
                                                                moveFromAt(curBabyPosition + 1);
                                                                Btn_Play.setBackgroundResource(R.drawable.stop);
                                                            }
                                                        }
                                                    });

                                                    btn_revPlay.setOnClickListener(new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            // Replay stops every pending step and camera move,
                                                            // clears the map, re-adds the device marker and, 150
                                                            // ms later, restarts from index 0 with isRuning set.
                                                            isRuning = false;
                                                            mHandler.removeCallbacksAndMessages(null);
                                                            mGaodeMap.stopAnimation();
                                                            currentPolyline = null;
                                                            currentPolylineOptions = null;
                                                            babyLatlng = null;
                                                            mMoveMarker = null;
                                                            isContinue = true;
                                                            ClearMap();
                                                            final Device curDevice = VellezaConfig.getCurDevice();
                                                            if (curDevice != null) {
                                                                MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(curDevice.LastLocation.OffsetLat, curDevice.LastLocation.OffsetLng)).anchor(0.5f, 0.5f).title(curDevice.DeviceName).
                                                                        icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_device));
                                                                mDeviceMarker = mGaodeMap.addMarker(markerOptions);
                                                            }
                                                            // The icon shows "stop" at once, even though playing
                                                            // only resumes in the delayed runnable.
                                                            Btn_Play.setBackgroundResource(R.drawable.stop);
                                                            btn_revPlay.postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    isRuning = true;
                                                                    moveFromAt(0);
                                                                }
                                                            }, 150);
                                                        }
                                                    });

                                                    btn_Fin.setOnClickListener(new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            // Finish hides the toolbars and resets the session
                                                            // like the close button. It runs automatically when
                                                            // moveFromAt reaches the last point.
                                                            view_Bootom_Tool.setVisibility(View.GONE);
                                                            ll_progress_container.setVisibility(View.GONE);
                                                            isRuning = false;
                                                            isContinue = false;
                                                            babyLatlng = null;
                                                            mMoveMarker = null;
                                                            currentPolyline = null;
                                                            currentPolylineOptions = null;
                                                            lastCameraCenter = null;
                                                            locationTimeList.clear();
                                                            MoveRotationArray = null;
                                                            isQueryRectifyTrackFinished = false;
                                                            GaodeTraceUtil.reset();

                                                            orginTrackData.clear();
                                                            rectifyTrackData.clear();

                                                            currentBabyAnimationDrawable.stop();
                                                            ClearMap();
                                                            initDeviceInMap();
                                                            baby_view.postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    baby_view.setVisibility(View.GONE);
                                                                }
                                                            }, 150);
                                                        }
                                                    });

                                                }
                                            };

                                            // Rectification runs even in raw mode, so
                                            // rectifyTrackData is ready if the user switches track
                                            // type later.
                                            rectifyTrackData.clear();
                                            GaodeTraceUtil.queryProcessedTrace(1, new GaodeTraceUtil.MyTraceListener() {

                                                @Override
                                                public void onTraceHandled(boolean isLastItem, List<TraceLocation> track) {
                                                    // Each batch of corrected points is appended in
                                                    // order. Playback can already be reading this list,
                                                    // because moveFromAt recopies it while
                                                    // isQueryRectifyTrackFinished is false.
                                                    for (TraceLocation location : track) {
                                                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                                                        rectifyTrackData.add(latLng);
                                                    }
                                                    if (isLastItem) {
                                                        isQueryRectifyTrackFinished = true;

                                                        // After the last batch in rectify mode, the full
                                                        // corrected track replaces totlaLatlngList once,
                                                        // since moveFromAt stops recopying after the finish
                                                        // flag is set.
                                                        if (isRectifyTrack) {
                                                            totlaLatlngList.clear();
                                                            totlaLatlngList.addAll(rectifyTrackData);
                                                        }

                                                        logger.w("GaodeTraceUtil", "所有轨迹纠偏完成,纠偏后轨迹点为" + rectifyTrackData.size() + "个");
                                                    }
                                                }

                                                @Override
                                                public void onTraceFirstQueryFinished() {
                                                    // In rectify mode playback starts after the first
                                                    // batch, so the user need not wait for the whole
                                                    // track to be corrected.
                                                    if (isRectifyTrack == true) {//纠偏模式下,第一批纠偏结果返回后开始播放
                                                        context.runOnUiThread(new Runnable() {

                                                            @Override
                                                            public void run() {
                                                                task2.run();
                                                                if (pd != null)
                                                                    pd.dismiss();
                                                                ClearMap();
                                                                isRuning = true;
                                                                moveFromAt(0);
                                                            }
                                                        });
                                                    }
                                                }
                                            });

                                            // In raw mode playback starts right away with the
                                            // fetched points. Rectification continues in the
                                            // background.
                                            if (isRectifyTrack == false) {//使用原始轨迹
                                                totlaLatlngList.addAll(orginTrackData);
                                                context.runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        task2.run();
                                                        if (pd != null)
                                                            pd.dismiss();
                                                        ClearMap();
                                                        isRuning = true;
                                                        moveFromAt(0);
                                                    }
                                                });
                                            }

                                        } catch (Exception e) {
                                            // Any failure while fetching or parsing only closes
                                            // the progress dialog. Previously cleared lists stay
                                            // empty.
                                            logger.e("StartTrace()", e);
                                            context.runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    if (pd != null)
                                                        pd.dismiss();
                                                }
                                            });
                                        }
                                    }

                                }).start();
                            }
                        });

                        // The popup opens anchored to the top-right, 20 dp from the right edge and
                        // 66 dp from the top.
                        window.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, ScreenUtils.dip2px(context, 20), ScreenUtils.dip2px(context, 66));
                        // The picker layout is inflated once and reused. popTimePicker detaches it
                        // from any earlier dialog before showing it again.
                        if (timepickerview == null)
                            timepickerview = (ViewGroup) layoutInflater.inflate(R.layout.date_time_picker, null);
                    }
                }
            });
        }
        // When this page is opened from either map fragment, the status bar view loses its left
        // margin.
        if (MapFragment.class.equals(ComeFrom) || GoogleMapFragment.class.equals(ComeFrom)) {
            ((LinearLayout.LayoutParams) fakeStatusBarView.getLayoutParams()).leftMargin = 0;
        }
    }

    private ScaleGestureDetector mScaleGestureDetectorr;

    /**
     * Every touch goes to the pinch detector first, and normal dispatch follows regardless of what
     * the detector returns.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        mScaleGestureDetectorr.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * 更新历史轨迹显示模式[直接显示连接轨迹线/显示点击点的运动轨迹线]
     */
    private void onChanageHistoryRoutePlayMode() {
        // Only the button icon reflects the mode. The actual line visibility is applied in
        // moveFromAt.
        btn_showLine.setBackgroundResource(isShowingLine ? R.drawable.history_line : R.drawable.history_point);
    }

    /**
     * 更新历史轨迹地图显示模式, [手动缩放地图/自动缩放地图跟随移动动画]
     */
    private void onChanageHistoryRouteZoomMapMode() {
        // Manual zoom steps on a fixed delay and leaves the camera alone. Auto zoom fits each
        // segment with a camera animation.
        btn_manual_zoom_map.setBackgroundResource(isManualZoomMap ? R.drawable.history_trace_manual_zoom : R.drawable.history_trace_auto_zoom);
    }

    /***
     * 更新历史轨迹纠偏模式, [开启纠偏模式/关闭纠偏模式]
     */
    private void onChanageHistoryRouteRectifyMode() {
        // Rectify shows the corrected track and raw shows the device's own fixes.
        btn_rectify_track.setBackgroundResource(isRectifyTrack ? R.drawable.history_trace_rectify : R.drawable.history_trace_no_rectify);
    }

    /**
     * 将宝贝移动到真正的地理坐标点上
     *
     * @param center2
     */
    private void moveBaby(LatLng center2) {
        // Does nothing while paused, so camera-change callbacks cannot move the figure after
        // playback stops.
        if (!isRuning)
            return;
        if (mMapViewPointY == 0) {
            int[] location = new int[2];
            mGaodeMapView.getLocationOnScreen(location);
            mMapViewPointY = location[0];
        }
        // The figure is only made visible once playback actually places it.
        if (baby_view.getVisibility() == View.GONE)
            baby_view.setVisibility(View.VISIBLE);
        // babyLatlng is remembered so that onCameraChange can re-pin the figure when the map pans
        // or zooms.
        Point mapPoint = mGaodeMap.getProjection().toScreenLocation(center2);//从地理坐标转成屏幕coner坐标
        babyLatlng = center2;
        Log.w(TAG, String.format("moveBaby():%s,%s---->%s,%s", center2.latitude, center2.longitude, mapPoint.x, mapPoint.y));
        // The figure is shifted 33 px left and moved down by its own height plus 48 dp so that it
        // sits on the point.
        baby_view.setX(mapPoint.x - 33);//目的是让baby_view漂浮在锚点上
        //TODO:不要用硬编码[ScreenUtils.dip2px(context, 48)]计算地图偏移距离,有可能失效
        baby_view.setY(mapPoint.y - mMapViewPointY + baby_view.getHeight() + ScreenUtils.dip2px(context, 48));
        baby_view.invalidate();
    }

    /**
     * Switches to the walk animation for the given side only when it differs. Otherwise it just
     * restarts the current animation if it had stopped.
     */
    private void chanageBabyBearing(int index) {
        //0:左边   1:右边
        if (currentBabyAnimationDrawable != BabyAnimationDrawables[index]) {
            currentBabyAnimationDrawable.stop();
            currentBabyAnimationDrawable = BabyAnimationDrawables[index];
            baby_view.setBackgroundDrawable(currentBabyAnimationDrawable);
            currentBabyAnimationDrawable.start();
        } else {
            if (!currentBabyAnimationDrawable.isRunning())
                currentBabyAnimationDrawable.start();
        }
    }

    /**
     * 判断当前地图显示,是否超出了约束,marginPx:margin的像素个数
     *
     * @param latLng
     * @param margin
     * @return 地理坐标点是否在当前视图
     */
    private boolean isLatlngVisibleRegionOnMap(LatLng latLng, int margin) {
        // Fills both cached offsets on first use. Later calls reuse them, so a map view that moves
        // on screen afterwards is not picked up.
        if (mMapViewPointY == 0) {
            int[] location = new int[2];
            mGaodeMapView.getLocationOnScreen(location);
            mMapViewPointX = location[0];
            mMapViewPointY = location[1];
        }
        Point startPoint = mGaodeMap.getProjection().toScreenLocation(latLng);//从地理坐标转成屏幕coner坐标
        // A point closer than margin pixels to any edge of the map view's rectangle counts as not
        // visible. With margin 100, a point 50 px from the left edge returns false.
        if (startPoint.x < mMapViewPointX + margin || startPoint.x > mMapViewPointX + mGaodeMapView.getWidth() - margin ||
                startPoint.y < mMapViewPointY + margin || startPoint.y > mMapViewPointY + mGaodeMapView.getHeight() - margin) {
            return false;
        }
        return true;
    }

    /**
     * Returns true when the map or its view is gone. moveFromAt then returns without drawing.
     */
    private boolean isRun() {
        return mGaodeMap == null || mGaodeMapView == null;
    }

    /**
     * 从第position1个点移动到下一个点
     */
    //<editor-fold desc="move from 1 to 2 ">
    private void moveFromAt(final int position1) {
        //更新totlaLatlngList的内容
        if (isRectifyTrack && !isQueryRectifyTrackFinished) {
            // While rectification is still streaming, the list is refreshed on each step so that
            // playback runs into newly corrected points.
            totlaLatlngList.clear();
            totlaLatlngList.addAll(rectifyTrackData);
        }

        // The running check comes after the refresh, so a paused call still updates the list.
        if (!isRuning)
            return;

        // Reaching the last index, or an empty list (size 0 gives -1), ends playback. For example,
        // with 5 points a call with position 4 ends the run.
        if (position1 >= totlaLatlngList.size() - 1) {
            // A single-point track has no segment to walk, so only its start marker and a camera
            // move are shown.
            if (totlaLatlngList.size() == 1) {
                //移动地图视图
                mMoveMarker = mGaodeMap.addMarker(new MarkerOptions()
                        .position(totlaLatlngList.get(0)).title(locationTimeList.get(0)).alpha(0.7f).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_start)));
                mMoveMarker.showInfoWindow();
                mGaodeMap.animateCamera(CameraUpdateFactory.newLatLngZoom(totlaLatlngList.get(0), zoom), 50, new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        moveBaby(totlaLatlngList.get(0));//移动宝贝跟随地图移动
                    }

                    @Override
                    public void onCancel() {
                        onFinish();
                    }
                });
            }

            // Finishing resets the session first. The finished banner then slides down by its own
            // height in 500 ms, stays there, and slides back 1 s later while the figure is hidden.
            btn_Fin.performClick();
            int height = pop_play_finished.getHeight();
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, height);
            translateAnimation.setDuration(500);
            translateAnimation.setFillAfter(true);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TranslateAnimation translateAnimation1 = new TranslateAnimation(0, 0, height, 0);
                            translateAnimation1.setDuration(500);
                            pop_play_finished.startAnimation(translateAnimation1);
                            currentBabyAnimationDrawable.stop();
                            baby_view.setVisibility(View.GONE);
                        }
                    }, 1000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            pop_play_finished.startAnimation(translateAnimation);
            return;
        }
        // From here on, position1 + 1 is a valid index, so each call handles exactly one segment.
        final LatLng startPointLatLng = totlaLatlngList.get(position1);
        curBabyPosition = (position1);

        final LatLng endPointLatLng = totlaLatlngList.get(position1 + 1);

        // The camera is re-centred only after the first point, and only when the segment start
        // lies within 100 px of the map edge or outside the map.
        final boolean needMoveCamera = (position1 > 0 && !isLatlngVisibleRegionOnMap(startPointLatLng, 100));

        if (needMoveCamera) {
            lastCameraCenter = startPointLatLng;//goal
        }

        final Projection projection = mGaodeMap.getProjection();
        final Point mapPoint1 = projection.toScreenLocation(startPointLatLng);
        final Point mapPoint2 = projection.toScreenLocation(endPointLatLng);

        if (isRun()) {
            return;
        }

        // The first segment places the start marker, seeds the polyline with the start point and
        // centres the camera on it.
        if (position1 == 0) {
            lastCameraCenter = startPointLatLng;

            mMoveMarker = mGaodeMap.addMarker(new MarkerOptions()
                    .position(startPointLatLng).alpha(0.7f).title(isRectifyTrack ? null : locationTimeList.get(curBabyPosition + 1)).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_start)));

            // The later width(40) call replaces the 3 dp width set first. Visibility follows the
            // show-line mode at creation time.
            currentPolylineOptions = new PolylineOptions().
                    width(ScreenUtils.dip2px(context, 3)).geodesic(true).
                    setCustomTexture(BitmapDescriptorFactory.fromAsset("tracelinetexture1.png")).//站点的轨迹贴图
                                    visible(isShowingLine).width(40).
                            add(startPointLatLng);

            mMoveMarker.showInfoWindow();

            view_Bootom_Tool.setVisibility(View.VISIBLE);
            //移动地图视图
            mGaodeMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastCameraCenter, zoom), 50, null);
        }

        // Percent of segments started. For 11 points at position 4 it is 5 * 100 / 10 = 50. The
        // divisor is at least 1 here because the end check above passed.
        int percent = ((curBabyPosition + 1) * 100 / (totlaLatlngList.size() - 1));
        progress_text.setText(context.getResources().getString(R.string.has_completed) + percent + "%");
        pb_play_progress.setProgress(percent);
        ll_progress_container.setVisibility(View.VISIBLE);
        // Picks the walk direction from the segment's screen x values: moving right uses index 1,
        // otherwise index 0.
        chanageBabyBearing(mapPoint2.x > mapPoint1.x ? 1 : 0);

        //根据SeekBat_PlaySpeed计算200~600毫秒的动画时长
        int duration = (100 - SeekBat_PlaySpeed.getProgress()) * 400 / 100 + 200;
        // The base delay is 200–600 ms from the speed bar. Progress 50 gives 50 * 400 / 100 + 200
        // = 400 ms, and progress 100 gives 200 ms.
        if (isManualZoomMap) {

            //手动缩放地图
            task1 = new Runnable() {

                @Override
                public void run() {
                    // The previous point's marker becomes an arrow once it is no longer the start.
                    if (mMoveMarker != null && curBabyPosition != 0) {
                        mMoveMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_arrow));
                    }
                    // Manual mode draws the segment in one step after the delay. The figure jumps
                    // to the end point instead of being animated.
                    if (currentPolylineOptions != null && isManualZoomMap) {
                        currentPolylineOptions.add(endPointLatLng);
                        if (currentPolyline == null) {
                            currentPolyline = mGaodeMap.addPolyline(currentPolylineOptions);
                        } else {
                            currentPolyline.setVisible(isShowingLine);
                            currentPolyline.setPoints(currentPolylineOptions.getPoints());
                        }
                        if (needMoveCamera)
                            mGaodeMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastCameraCenter, zoom), 50, null);

                        // The end marker is used when the segment's end is the last point. Every
                        // other point gets the default marker at hue 330.
                        boolean islastPoint = curBabyPosition + 1 == totlaLatlngList.size() - 1;

                        mMoveMarker = mGaodeMap.addMarker(new MarkerOptions().
                                position(endPointLatLng).alpha(0.7f).title(isRectifyTrack ? null : locationTimeList.get(curBabyPosition + 1)).
                                icon(
                                islastPoint ? BitmapDescriptorFactory.fromResource(R.drawable.marker_end) : BitmapDescriptorFactory.defaultMarker(330))
                        );
                        mMoveMarker.showInfoWindow();

                        moveBaby(endPointLatLng);
                        if (islastPoint)
                            chanageBabyBearing(mapPoint2.x > mapPoint1.x ? 1 : 0);

                        // The chain continues only while still in manual mode. Switching modes
                        // restarts playback through the replay button anyway.
                        if (isManualZoomMap)
                            moveFromAt(curBabyPosition + 1);
                    }

                }
            };
            // Posted to the main-thread handler, so cancel() and the confirm button can remove
            // this pending step.
            mHandler.postDelayed(task1, duration);
        } else {
            if (mMoveMarker != null && curBabyPosition != 0) {
                mMoveMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_arrow));
            }
            // The camera fits the two segment ends with 200 px padding over the speed-bar
            // duration. This changes the zoom that is then saved in onFinish.
            LatLngBounds junlun = LatLngBounds.builder().include(startPointLatLng).include(endPointLatLng).build();
            mGaodeMap.animateCamera(CameraUpdateFactory.newLatLngBounds(junlun, 200), duration, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    //保存当前缩放级别
                    zoom = mGaodeMap.getCameraPosition().zoom;

                    // The polyline and the next marker are added only after the camera settles, so
                    // screen points taken below match the new view.
                    if (currentPolylineOptions != null) {
                        currentPolylineOptions.add(endPointLatLng);
                        if (currentPolyline == null) {
                            currentPolyline = mGaodeMap.addPolyline(currentPolylineOptions);
                        } else {
                            currentPolyline.setVisible(isShowingLine);
                            currentPolyline.setPoints(currentPolylineOptions.getPoints());
                        }

                        boolean islastPoint = curBabyPosition + 1 == totlaLatlngList.size() - 1;

                        mMoveMarker = mGaodeMap.addMarker(new MarkerOptions().
                                position(endPointLatLng).alpha(0.7f).title(isRectifyTrack ? null : locationTimeList.get(curBabyPosition + 1)).
                                icon(
                                islastPoint ? BitmapDescriptorFactory.fromResource(R.drawable.marker_end) : BitmapDescriptorFactory.defaultMarker(330))
                        );
                        mMoveMarker.showInfoWindow();
                    }

                    // Screen points are taken again because the camera has moved since mapPoint1
                    // and mapPoint2 were computed.
                    Projection projection = mGaodeMap.getProjection();
                    Point startPoint = projection.toScreenLocation(startPointLatLng);//从地理坐标转成屏幕coner坐标
                    Point endPoint = projection.toScreenLocation(endPointLatLng);//从地理坐标转成屏幕coner坐标
                    chanageBabyBearing(endPoint.x > startPoint.x ? 1 : 0);

                    final float distance_m;
                    double rate = 0;
                    int duration_pre;
                    {
                        // distanceBetween writes the distance in metres into index 0 of the array.
                        float[] distanceArray = new float[3];
                        Location.distanceBetween(startPointLatLng.latitude, startPointLatLng.longitude, endPointLatLng.latitude, endPointLatLng.longitude, distanceArray);
                        distance_m = distanceArray[0];//获取一个相对距离
                        int distance_px = (int) (Math.sqrt(Math.pow(startPoint.x - endPoint.x, 2) + Math.pow(startPoint.y - endPoint.y, 2)));
                        // Segments over 111 km get a fixed 400 and leave rate at 0, so 1.0 / rate
                        // below is infinite. The cast then yields the largest int and the clamp
                        // gives 2400 ms, or 100 ms when the speed bar is at 100.
                        if (distance_m > 111000) {//某两点间的实际距离大于111km
                            duration_pre = 400;
                        } else {
                            // A zero pixel distance is set to 4, which falls under 5 on the next
                            // line and gives duration_pre = -1.
                            if (distance_px == 0)
                                distance_px = 4;
                            rate = (distance_px * 1.0) / (Math.min(context.getScreenPxWidth(), context.getScreenPxHeight()) / 2);//两点间距离占屏幕短边一半的比例
                            // rate is the segment length over half the screen's short side.
                            // Example: 200 px on a 1080 px short side gives rate 0.37 and
                            // duration_pre 200 / 2 = 100.
                            duration_pre = distance_px < 5 ? -1 : distance_px / (rate > 1 ? 10 : 2);
                        }
                    }
                    //根据进度条的速度计算动画时长
                    int duration = (int) ((100 - SeekBat_PlaySpeed.getProgress()) * ((1.0 / rate + 1.0) * duration_pre + MinMovementDurration) / 100.0 + 240.0);
                    // Continuing that example at progress 50: (1 / 0.37 + 1) * 100 + 800 ≈ 1170,
                    // then 50 * 1170 / 100 + 240 ≈ 825 ms, which is inside the 100–2400 ms range.
                    duration = Math.max(Math.min(duration, MaxMovementDurration), 100);//限制在上下限之间

                    // The animator runs from 0 to 1. Each frame interpolates the figure linearly
                    // between the two screen points computed after the camera move.
                    va = ValueAnimator.ofFloat(0, 1).setDuration(duration);
                    // The same 48 dp vertical offset as in moveBaby, computed once per segment
                    // here.
                    final int babyOffsetY = ScreenUtils.dip2px(HistoryRouteFragment.this.context, 48);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float animatedValue = (Float) animation.getAnimatedValue();
                            float curX = startPoint.x + (endPoint.x - startPoint.x) * animatedValue;
                            float curY = startPoint.y + (endPoint.y - startPoint.y) * animatedValue;
                            baby_view.setX(curX - 33);
                            //TODO:不要用硬编码计算地图偏移距离,有可能失效
                            baby_view.setY(curY - mMapViewPointY + baby_view.getHeight() + babyOffsetY);
                            // Pausing mid-segment cancels the animator, which routes to
                            // onAnimationEnd. The walk animation stops there and the chain does
                            // not continue.
                            if (!isRuning) {
                                animation.cancel();
                            }
                            baby_view.invalidate();
                        }
                    });
                    va.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            currentBabyAnimationDrawable.start();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The figure snaps to the exact projected end point. This does nothing
                            // when playback was paused.
                            moveBaby(endPointLatLng);
                            currentBabyAnimationDrawable.stop();

                            //非手动缩放地图时继续移动到下一个点
                            if (isRuning && !isManualZoomMap)
                                moveFromAt(curBabyPosition + 1);
                        }

                        // A cancel is treated as an end, so the walk animation is always stopped.
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            onAnimationEnd(animation);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    va.start();

                }

                // If the camera move is interrupted, for example by a user gesture or
                // stopAnimation, a running playback is paused through the play button.
                @Override
                public void onCancel() {
                    logger.w("moveFromAt()", "Map cancel animate camera");
                    if (isRuning)
                        Btn_Play.performClick();
                }
            });
        }
    }
    //</editor-fold>

    @Override
    public void onPause() {
        // The lock acquired in onResume is released here. An active session is paused and its play
        // state remembered; otherwise the map is cleared.
        mWakeLock.release();
        if (isContinue) {
            beforePausePlayState = isRuning;
            if (isRuning) {
                Btn_Play.performClick();
            }
        } else {
            ClearMap();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        mWakeLock.acquire();
        super.onResume();

        // The map object is re-bound on every resume. Listeners are set again and the device
        // marker is redrawn.
        initMapView();
        // Playback that was running before the pause resumes 150 ms later through the play button.
        if (isContinue && beforePausePlayState) {
            Btn_Play.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Btn_Play.performClick();
                }
            }, 150);

        }
        beforePausePlayState = false;

        // ischeck_set starts true, so the first resume with a bound more button opens the time
        // popup automatically. The flag is then cleared.
        if (btn_more != null && ischeck_set == true) {
            btn_more.performClick();
            ischeck_set = false;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The MapView is removed from its container and destroyed. The field is set to null after
     * that.
     */
    @Override
    public void onDestroy() {
        if (view_map != null)
            view_map.removeAllViews();
        if (mGaodeMapView != null)
            mGaodeMapView.onDestroy();
        mGaodeMapView = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancel();
    }

    /**
     * Stops playback completely. It removes pending steps, cancels the animator, clears the map
     * and empties the root layout. It is called from the back button and onDestroyView.
     */
    public void cancel() {
        if (task1 != null && mHandler != null)
            mHandler.removeCallbacks(task1);
        if (task2 != null && mHandler != null)
            mHandler.removeCallbacks(task2);
        isRuning = false;
        if (va != null)
            va.cancel();
        ClearMap();
        // mRootParent is nulled after the views are removed, so a second cancel() skips this step.
        if (mRootParent != null)
            mRootParent.removeAllViews();
        mRootParent = null;
    }

    @Override
    protected boolean onScrollToMenu() {
        // An open popup is dismissed. The method returns true whether or not a popup was showing.
        if (window != null && window.isShowing()) {
            window.dismiss();
            return true;
        }
        return true;
    }

    private boolean ischeck_set = true;

    private void initMapView() {
        mGaodeMap = mGaodeMapView.getMap();
        mGaodeMap.setOnMarkerClickListener(this);
        mGaodeMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        // A tap on empty map area hides the device marker's info window if it is open.
        mGaodeMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng p1) {
                if (mDeviceMarker != null && mDeviceMarker.isInfoWindowShown())
                    mDeviceMarker.hideInfoWindow();
            }
        });

        mGaodeMap.setOnCameraChangeListener(this);

        initDeviceInMap();
    }

    /**
     * Places or moves the device marker at the last offset location and centres the camera there
     * at the current zoom. A missing location is caught and logged.
     */
    private void initDeviceInMap() {
        logger.i("initDeviceInMap()", "生成地图");
        final Device curDevice = VellezaConfig.getCurDevice();
        if (curDevice != null) {
            try {
                LatLng latLng = new LatLng(curDevice.LastLocation.OffsetLat, curDevice.LastLocation.OffsetLng);
                // ClearMap sets mDeviceMarker to null, so after a clear a new marker is added
                // instead of moving one that was removed.
                if (mDeviceMarker == null) {
                    MarkerOptions markerOptions = new MarkerOptions().position(latLng).anchor(0.5f, 0.5f).
                            icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_device));
                    mDeviceMarker = mGaodeMap.addMarker(markerOptions);
                } else {
                    mDeviceMarker.setPosition(latLng);
                }
                mDeviceMarker.setTitle(curDevice.DeviceName);

                mGaodeMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
                // Tags the map view with the sliding-map id. Code elsewhere can read this tag by
                // that id.
                mGaodeMapView.setTag(R.id.layout_sliding_map, true);
            } catch (Exception e) {
                logger.e("initDeviceInMap()", e);
            }

        }

    }

    /**
     * clear() removes every overlay from the map, including the device marker, so the field
     * reference is dropped here as well.
     */
    void ClearMap() {
        if (mGaodeMap != null) {
            mGaodeMap.clear();
        }
        mDeviceMarker = null;
        logger.w("ClearMap()", "**************Clear Map!*****************");
    }

    @Override
    public void onLowMemory() {
        logger.w("onLowMemory()", "释放资源");
        super.onLowMemory();
    }

    /**
     * 弹出日期时间选择框
     *
     * @param txttime
     */
    private void popTimePicker(TextView txttime) {
        // The picker view is shared, so it is detached from the previous dialog. A view that still
        // has a parent cannot be added to a new one.
        ViewGroup parent = (ViewGroup) timepickerview.getParent();
        if (parent != null)
            parent.removeView(timepickerview);
        String start_time = txttime.getText().toString();
        Calendar date = Calendar.getInstance();
        try {
            // The field may hold seconds from the default range. DateFormat.parse ignores the text
            // after the minutes. On a parse error the calendar keeps the current time.
            date.setTime(dateFormat.parse(start_time));
        } catch (ParseException e) {
            logger.e("TimeSelectListener onClick()", e);
        }

        //year month day
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH);
        int day = date.get(Calendar.DAY_OF_MONTH);

        int hour = date.get(Calendar.HOUR_OF_DAY);
        //The minute in the day, in the range 0-59.
        int minute = date.get(Calendar.MINUTE);

        // The picker starts at the parsed date, hour and minute. Hour and minute fit in a byte,
        // since they are at most 23 and 59.
        DateTimePicker mDateTimePicker = DateTimePicker.init(timepickerview)
                .setDate(date.getTime())
                .setHour((byte) hour)
                .setMin((byte) minute);

        // All three wheels share the same colours, show 5 items and wrap around at their ends.
        mDateTimePicker.hour.setSelectedItemTextColor(Color.rgb(86, 112, 140));
        mDateTimePicker.hour.setItemTextColor(Color.rgb(185, 185, 224));
        mDateTimePicker.hour.setCyclic(true);
        mDateTimePicker.hour.setVisibleItemCount(5);
        mDateTimePicker.date.setSelectedItemTextColor(Color.rgb(86, 112, 140));
        mDateTimePicker.date.setItemTextColor(Color.rgb(185, 185, 224));
        mDateTimePicker.date.setCyclic(true);
        mDateTimePicker.date.setVisibleItemCount(5);
        mDateTimePicker.min.setSelectedItemTextColor(Color.rgb(86, 112, 140));
        mDateTimePicker.min.setItemTextColor(Color.rgb(185, 185, 224));
        mDateTimePicker.min.setCyclic(true);
        mDateTimePicker.min.setVisibleItemCount(5);
        mDateTimePicker.create();

        // The 32 px top and bottom padding is set again each time the shared view is reused.
        timepickerview.setPadding(0, 32, 0, 32);
        new AlertDialog.Builder(context).setTitle(R.string.time_prompt).setView(timepickerview)

                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming writes the choice back without seconds. The cancel button
                        // leaves the field unchanged.
                        txttime.setText(dateFormat.format(mDateTimePicker.getCurDate()));
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * Returning false leaves the map's default marker-click behaviour in place.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * A custom window is built only for the device marker. Any other marker gets null here and
     * from getInfoContents.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        if (!marker.equals(mDeviceMarker))
            return null;
        View infoWindow = layoutInflater.inflate(R.layout.popupwindow_deviceinfo, null);
        TextView pop_device_address = (TextView) infoWindow.findViewById(R.id.pop_device_address);
        TextView pop_device_power = (TextView) infoWindow.findViewById(R.id.pop_device_power);

        TextView pop_device_loc_time = (TextView) infoWindow.findViewById(R.id.pop_device_loc_time);

        ImageView pop_device_power_state = (ImageView) infoWindow.findViewById(R.id.pop_device_power_state);
        ImageView pop_device_loc_type = (ImageView) infoWindow.findViewById(R.id.pop_device_loc_type);

        // The address shown is the one fetched in onCreateView. An empty value or the text "null"
        // shows an empty address.
        Device curDevice = VellezaConfig.getCurDevice();
        if (curDevice != null) {
            if (!TextUtils.isEmpty(str_point) && !"null".equalsIgnoreCase(str_point))
                pop_device_address.setText(str_point);
            else
                pop_device_address.setText("");

            if (curDevice.LastLocation.getLocationType() == 1) {//1为GPS定位,否则为基站定位
                pop_device_loc_type.setImageResource(R.drawable.gps_dw);
            } else {
                pop_device_loc_type.setImageResource(R.drawable.jz_dw);
            }

            pop_device_loc_time.setText(DateUtil.getDateString(curDevice.LastLocation.getGpsTime()));
            // Battery icon by range: 0 shows power_dw, 1–10 power_0, 11–20 power_1, and so on up
            // to 81–100 power_5. For example, 35 selects power_2. Values outside 0–100 leave the
            // icon unset.
            int electric = curDevice.LastLocation.Electricity;
            pop_device_power.setText(electric + "%");
            if (electric == 0) {
                pop_device_power_state.setBackgroundResource(R.drawable.power_dw);
            } else if (0 < electric && electric <= 10) {
                pop_device_power_state.setBackgroundResource(R.drawable.power_0);
            } else if (10 < electric && electric <= 20) {
                pop_device_power_state.setBackgroundResource(R.drawable.power_1);
            } else if (20 < electric && electric <= 40) {
                pop_device_power_state.setBackgroundResource(R.drawable.power_2);
            } else if (40 < electric && electric <= 60) {
                pop_device_power_state.setBackgroundResource(R.drawable.power_3);
            } else if (60 < electric && electric <= 80) {
                pop_device_power_state.setBackgroundResource(R.drawable.power_4);
            } else if (80 < electric && electric <= 100) {
                pop_device_power_state.setBackgroundResource(R.drawable.power_5);
            }

        }
        return infoWindow;
    }

    /**
     * Keeps zoom in step with the camera. While a trace is loaded, it re-pins the figure to its
     * last point as the map moves.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        zoom = cameraPosition.zoom;//获取当前手机缩放大小
        if (babyLatlng != null && view_Bootom_Tool.getVisibility() == View.VISIBLE) {
            moveBaby(babyLatlng);
        }
    }

    /**
     * Records the final zoom so that later newLatLngZoom calls keep the user's level.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        zoom = cameraPosition.zoom;//修改放大的程度
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Key used with configNotification in onCreateView to hide the map view.
     */
    public static final int NOTIFICATION_HIDE_MAPVIEW = 0xACEDFF01;
}
