/*
 * Lets the user pick a time window, fetches the current device's trace for it from the server, and
 * replays it on a Google map segment by segment with markers, a growing polyline and an animated
 * running figure drawn over the map. The toolbar button opens a popup, and its OK button starts a
 * background thread that parses the response into raw points and precomputes raw headings into
 * MoveRotationArray. The same thread asks GaodeTraceUtil for a rectified copy of the trace. On the
 * UI thread, task2 wires the play, replay and finish buttons, and moveFromAt(0) then runs step
 * after step, each one scheduling the next. Steps follow a handler delay in manual zoom mode, or a
 * camera animation and a figure animator in auto mode. The shared flags isRuning (playing or
 * paused) and isContinue (a session exists) drive the pause and resume logic in onPause and
 * onResume.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaApplication;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device;
import cc.velleza.zhongxing.oldmanwatch.utils.DateUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.GaodeTraceUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.GoogleApiUtils;
import cc.velleza.zhongxing.oldmanwatch.utils.RunningTaskUtils;
import cc.velleza.zhongxing.oldmanwatch.utils.ScreenUtils;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;
import cc.velleza.zhongxing.oldmanwatch.view.DateTimePicker;
import cc.velleza.zhongxing.oldmanwatch.view.ProgressTextView;

import com.amap.api.trace.TraceLocation;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 功能：谷歌地图 历史轨迹
 */
public class GoogleHistoryRouteFragment extends BaseMapFragment implements GoogleMap.OnMarkerClickListener,
		GoogleMap.InfoWindowAdapter, GoogleMap.OnCameraMoveListener {

	/**
	 * Id registered with mOnNotificationListener in onCreateView; when that notification fires
	 * while this fragment is not hidden, the map view is made invisible.
	 */
	public final static int NOTIFICATION_HIDE_MAPVIEW = -286327039;

	private TextView textView_title;
	LinearLayout view_Bootom_Tool;
	Button Btn_Play, btn_revPlay, btn_Fin;
	SeekBar SeekBat_PlaySpeed;
	private LinearLayout view_map;
	private ImageButton button_cancle;

	/**
	 * Marker at the device's last known offset location; it is the only marker given the custom
	 * info window. ClearMap nulls it because GoogleMap.clear removes it, so initDeviceInMap then
	 * creates a fresh one.
	 */
	private Marker mDeviceMarker;

	/**
	 * Marker added at the end point of the latest step; at the start of the next step it is turned
	 * into a flat rotated arrow before a new marker replaces it.
	 */
	private Marker mMoveMarker;

	/**
	 * Overlay that briefly animates a tip text when the zoom or rectify mode is toggled.
	 */
	private ProgressTextView mSnackBar;

	/**
	 * Whether the replay polyline is drawn; loaded from config in onCreateView with default true,
	 * flipped and saved by btn_showLine.
	 */
	private Boolean isShowingLine;

	private Button btn_showLine, btn_manual_zoom_map, btn_rectify_track;

	/**
	 * Index in totlaLatlngList of the start of the segment being played; the play button resumes
	 * at this index plus one.
	 */
	private int curBabyPosition;

	private View baby_view;
	/**
	 * Index 1 is used when the segment's end lies to the right of its start on screen, index 0
	 * otherwise (see chanageBabyBearing).
	 */
	private AnimationDrawable[] BabyAnimationDrawables = new AnimationDrawable[2];
	/**
	 * Whichever of the two animations is currently set as the figure's background.
	 */
	private AnimationDrawable currentBabyAnimationDrawable;
	private TextView progress_text;

	private LayoutInflater layoutInflater;
	/**
	 * Popup holding the time-window settings; recreated on every open.
	 */
	private PopupWindow window;// 弹出窗口

	private ImageButton btn_more;
	/**
	 * True while the settings popup is considered open; controls the toolbar icon and is reset by
	 * the popup's dismiss listener.
	 */
	private boolean pinkflag = false;

	/**
	 * Base term in the auto-mode step duration formula, in milliseconds.
	 */
	private static final int MinMovementDurration = 800;
	/**
	 * Upper clamp for the auto-mode step duration; the lower clamp is 100 ms.
	 */
	private static final int MaxMovementDurration = 2400;

	/**
	 * Animator that slides the figure along one segment in auto mode; cancelled when a new query
	 * starts and in cancel().
	 */
	private ValueAnimator va;

	/**
	 * Last geographic position of the figure, so onCameraMove can re-pin the overlay after the
	 * camera moves.
	 */
	private LatLng babyLatlng;
	/**
	 * Screen origin of the map view, computed lazily on the first call that finds mMapViewPointY
	 * still 0.
	 */
	private int mMapViewPointX;
	private int mMapViewPointY;

	/**
	 * Time window sent to the server, in dateFormat's "yyyy-MM-dd HH:mm" form, taken from the
	 * popup text fields on OK.
	 */
	protected String startDateStr;
	protected String endDateStr;
	/**
	 * Used both to fill the time fields and to parse them back in popTimePicker; parse(String)
	 * reads from the start of the text and does not require all of it to match.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private DateFormat dateFormat_en = new SimpleDateFormat("MMM d, yyyy HH:mm:ss");

	/**
	 * Points actually replayed: a copy of either orginTrackData or rectifyTrackData, depending on
	 * isRectifyTrack.
	 */
	protected List<LatLng> totlaLatlngList = new ArrayList<LatLng>();
	/**
	 * Raw points in the order the server returned them; its size n also splits MoveRotationArray
	 * into raw and rectified halves.
	 */
	private List<LatLng> orginTrackData = new ArrayList<LatLng>();
	/**
	 * Rectified points, appended batch by batch as the trace query reports them.
	 */
	private List<LatLng> rectifyTrackData = new ArrayList<LatLng>();
	/**
	 * Last known camera zoom, kept up to date by onCameraMove and after each auto-mode camera
	 * move, and reused when recentering.
	 */
	float zoom = 14.0f;
	/**
	 * Manual zoom mode: the camera only recenters when the figure nears an edge; persisted in
	 * config, default false.
	 */
	Boolean isManualZoomMap;
	/**
	 * Whether the rectified trace is played; persisted in config, default true.
	 */
	Boolean isRectifyTrack;
	/**
	 * Whether playback was running when onPause paused it, so onResume can restart it.
	 */
	private boolean beforePausePlayState;
	private LinearLayout mRootParent = null;


	/**
	 * mapServiceType is set here before any lifecycle callback runs.
	 */
	public GoogleHistoryRouteFragment() {
		mapServiceType = 2;
	}

	/**
	 * Click handler for the toolbar "more" button: builds and shows the time-window popup, and its
	 * OK button launches the trace download and playback.
	 */
	public class IMG_btn_setting implements
			android.view.View.OnClickListener {
		@Override
		public void onClick(View oldview)
		{
			// A click while the flag is set only restores the open icon and clears the flag; the
			// popup's dismiss listener does the same when it closes.
			if (pinkflag) {
				btn_more.setImageResource(R.drawable.gj_open);
				pinkflag = false;
				logger.w("btn_more","这段代码永远不会执行!");
				return;
			}
			btn_more.setImageResource(R.drawable.gj_close);
			pinkflag = true;

			// The popup is only shown when the hosting activity is the one currently in front.
			if (context != RunningTaskUtils.getCurrentRunningActivity()) {
				logger.w("doPlayBack()","当前Activity不是宿主Activity!");
				return;
			}
			Device curDevice=VellezaConfig.getCurDevice();
			if (curDevice==null) {
				ToastUtil.show(context,R.string.tips_no_device);
				return;
			}
			// The settings view is inflated once and reused; its listeners and default times are
			// reset on every open.
			if (playBackSettingView == null)
				playBackSettingView = layoutInflater.inflate(R.layout.pop_view, null);
			TextView txt_dev_name = (TextView) playBackSettingView.findViewById(R.id.txt_dev_name);
			txt_dev_name.setText(VellezaConfig.getCurDevice().DeviceName);
			// A new PopupWindow is built for each click, wrapping the shared settings view.
			window = new PopupWindow(rootView);
			window.setContentView(playBackSettingView);
			window.setAnimationStyle(R.style.popwin_anim_style);// 设置动画
			window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setFocusable(true);// 设置view能够接听事件
			window.setTouchable(true);
			window.setOutsideTouchable(true);
			// A non-null background lets outside touches dismiss the popup, which in turn fires
			// the dismiss listener below.
			window.setBackgroundDrawable(new BitmapDrawable());
			window.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					pinkflag = false;
					btn_more.setImageResource(R.drawable.gj_open);
				}
			});

			txt_start_time = (TextView) playBackSettingView.findViewById(R.id.txt_start_time);
			txt_end_time = (TextView) playBackSettingView.findViewById(R.id.txt_end_time);
			// One listener for the two buttons and the two text fields; each opens the picker on
			// its matching time field.
			View.OnClickListener onTimeTextViewClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v == btn_select_start_time) {
						popTimePicker(txt_start_time);
					} else if (v == btn_select_end_time) {
						popTimePicker(txt_end_time);
					} else if (v instanceof TextView) {
						popTimePicker((TextView) v);
					}
				}
			};
			txt_start_time.setOnClickListener(onTimeTextViewClick);
			txt_end_time.setOnClickListener(onTimeTextViewClick);

			/******** 点击开始时间 */
			btn_select_start_time = (Button) playBackSettingView.findViewById(R.id.btn_select_start_time);
			btn_select_start_time.setOnClickListener(onTimeTextViewClick);
			/*******  结束时间 */
			btn_select_end_time = (Button) playBackSettingView.findViewById(R.id.btn_select_end_time);
			btn_select_end_time.setOnClickListener(onTimeTextViewClick);

			// The default window is the five hours ending at the device's last GPS time, e.g. a
			// GPS time of 14:30 gives 09:30 to 14:30 (5*3600*1000 = 18,000,000 ms, which fits in
			// an int). A GPS time not after the start of 2009 is replaced by the current time, and
			// any exception leaves the fields unchanged.
			try{
				Date deviceTime = curDevice.LastLocation.getGpsTime();
				if(!deviceTime.after(dateFormat.parse("2009-1-1 00:00:00"))){
					deviceTime=new Date();//设备返回日期不正常时改用当前时间
				}
				//默认取从 设备时间 到 前5个小时这个时间段 的轨迹
				Date startTime = new Date(deviceTime.getTime() - 5*3600*1000);
				endDateStr = dateFormat.format(deviceTime);
				startDateStr = dateFormat.format(startTime);
				txt_end_time.setText(endDateStr);
				txt_start_time.setText(startDateStr);
			}catch (Exception e){
				logger.e("initDefaultDate()",e);
			}

			// Each time field's title label is the first child of the same parent; both titles get
			// the wider text width plus 5 px so the two rows line up.
			TextView txt_start_time_title = ((TextView) ((ViewGroup) txt_start_time.getParent()).getChildAt(0));

			TextView txt_end_time_title = ((TextView) ((ViewGroup) txt_end_time.getParent()).getChildAt(0));

			int temp = Math.max(ScreenUtils.getTextDisplayWidth(txt_start_time_title),ScreenUtils.getTextDisplayWidth(txt_end_time_title));
			temp = txt_start_time_title.getLayoutParams().width = temp + 5;
			txt_end_time_title.getLayoutParams().width = temp;
			// Both time fields take the end field's text width plus 5 px.
			temp = ScreenUtils.getTextDisplayWidth(txt_end_time);
			temp = txt_end_time.getLayoutParams().width = temp + 5;
			txt_start_time.getLayoutParams().width = temp;


			//	OK按钮
			btn_select_time_ok = (Button) playBackSettingView.findViewById(R.id.btn_select_time_ok);

			// OK stops any current playback (flags, pending handler steps, animator), clears the
			// previous data, shows a cancelable progress dialog and starts loading in a background
			// thread.
			btn_select_time_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					window.dismiss();
					// The projection is read here, on the UI thread, and used later off-thread, so
					// the raw headings are computed for the camera state at the moment OK was
					// tapped.
					final Projection mProjection = mGoogleMap.getProjection();

					startDateStr = txt_start_time.getText().toString(); // 获取开始时间
					endDateStr = txt_end_time.getText().toString(); // 获取结束时间

					String title_info = context.getResources().getString(R.string.load_trace_data);
					String message_info = context.getResources().getString(R.string.load_trace_data_wait);
					pd=ProgressDialog.show(context, title_info, message_info, true);
					pd.setCancelable(true);
					// isContinue set to true marks a replay session as existing, which onPause and
					// onResume rely on.
					isRuning=false;
					isContinue=true;
					mHandler.removeCallbacksAndMessages(null);
					if (va != null) va.cancel();
					orginTrackData.clear();
					rectifyTrackData.clear();

					// Network call and parsing run off the main thread; every UI change is posted
					// back with runOnUiThread.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try{
								String sn = VellezaConfig.getCurDeviceSerialnumber();
								// With no current device serial, it shows a toast and dismisses
								// the dialog without a request.
								if(sn==null||"".equals(sn)){
									context.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											String msg = context.getResources().getString(R.string.tips_no_device);
											ToastUtil.show(context,msg);
											pd.dismiss();
										}
									});
									return;
								}
								// %S upper-cases the serial number in the request body; the times
								// are sent exactly as shown in the fields.
								String resultStr =  mNetHelper.invoke(
										Api.GetDeviceTraceDataStr_V2,
										String.format("{'Sreialnumber':'%S','StartTime':'%s','EndTime':'%s'}", sn,
												startDateStr, endDateStr),String.class,context);
								// An empty or null response is reported as "no data for this
								// period".
								if (resultStr == null || resultStr.equals("")) {
									context.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											String msg = context.getResources().getString(R.string.no_data_current_time);
											ToastUtil.show(context, msg);
											pd.dismiss();
										}
									});
									return;
								}
								final List<String> timeList = new ArrayList<String>();
								GaodeTraceUtil.reset();

								// Records are separated by ';' and fields by ','. Field 2 is the
								// latitude, field 3 the longitude and field 4 a "yyyy-MM-dd
								// HH:mm:ss" time, e.g. "a,b,22.5,113.9,<time>" gives
								// LatLng(22.5,113.9). Each point is also passed to GaodeTraceUtil
								// with its epoch millis. A short or unparsable record throws, and
								// the catch block only dismisses the dialog.
								String[] lineArrStr = resultStr.split(";");
								for (int i = 0; i < lineArrStr.length; i++) {
									String[] paramsArrStr = lineArrStr[i].split(",");
									double lat = Double.parseDouble(paramsArrStr[2]);
									double lng = Double.parseDouble(paramsArrStr[3]);
									GaodeTraceUtil.addLatlng(lat,lng,DateUtil.parse("yyyy-MM-dd HH:mm:ss",paramsArrStr[4]).getTime());
									timeList.add(paramsArrStr[4]);
									LatLng latlng = new LatLng(lat,lng);
									orginTrackData.add(latlng);
								}

								// Built here but only run on the UI thread once data is ready; it
								// resets per-run playback state, shows the bottom toolbar and
								// wires its buttons, and it must run before moveFromAt(0).
								task2=new Runnable() {
									@Override
									public void run() {
										currentPolyline=null;
										currentPolylineOptions=null;
										lastCameraCenter=null;
										babyLatlng=null;
										mMoveMarker =null;
										view_Bootom_Tool.setVisibility(View.VISIBLE);
										// Play toggles isRuning; resuming continues with the
										// segment after the one that was interrupted.
										Btn_Play.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {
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

										// Replay stops everything, clears the map, restores the
										// device marker and restarts from index 0 after 150 ms.
										// During the delay isRuning is false, so an animator still
										// running cancels itself on its next frame and does not
										// chain another step.
										btn_revPlay.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												isRuning=false;
												mHandler.removeCallbacksAndMessages(null);
												currentPolyline=null;
												currentPolylineOptions=null;
												babyLatlng=null;
												mMoveMarker =null;
												isContinue=true;
												ClearMap();

												// 用手表最后的位置重新放置设备标记
												Device curDevice = VellezaConfig.getCurDevice();
												if (curDevice != null) {
													MarkerOptions op = new MarkerOptions().position(new LatLng(curDevice.LastLocation.OffsetLat, curDevice.LastLocation.OffsetLng)).anchor(0.5f, 0.5f)
															.title(curDevice.DeviceName).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_device));
													mDeviceMarker = mGoogleMap.addMarker(op);
												}


												Btn_Play.setBackgroundResource(R.drawable.stop);
												btn_revPlay.postDelayed(new Runnable() {
													@Override
													public void run() {
														isRuning = true;
														moveFromAt(0);
													}
												}, 150l);
											}
										});


										// Finish ends the session (isContinue false), discards all
										// trace data and rectification state, hides the controls
										// and figure, and shows the device marker again;
										// moveFromAt also triggers it when playback reaches the
										// last point.
										btn_Fin.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {

												view_Bootom_Tool.setVisibility(View.GONE);
												ll_progress_container.setVisibility(View.GONE);

												isRuning=false;
												isContinue=false;
												mMoveMarker =null;
												currentPolyline=null;
												currentPolylineOptions=null;
												lastCameraCenter=null;
												// 清除
												locationTimeList.clear();
												MoveRotationArray=null;
												isQueryRectifyTrackFinished=false;
												GaodeTraceUtil.reset();

												orginTrackData.clear();
												rectifyTrackData.clear();
												baby_view.setVisibility(View.GONE);
												ClearMap();
												initDeviceInMap();
											}
										});
									}
								};

								// MoveRotationArray holds 2n headings for n raw points: [0,n) for
								// raw segments, computed eagerly below, and [n,2n) for rectified
								// segments, marked -1 until moveFromAt computes them. For example,
								// n=4 gives length 8 with indices 4..7 set to -1, and rectified
								// segment 2 uses index 6.
								rectifyTrackData.clear();

								// 前半段存原始轨迹的角度，后半段存纠偏轨迹的角度
								MoveRotationArray =new float[orginTrackData.size()*2];

								for (int i = orginTrackData.size(); i < MoveRotationArray.length; i++) {
									MoveRotationArray[i]=-1;
								}

								// In rectify mode, playback is started from the first-query
								// callback on the UI thread. onTraceHandled appends each batch; on
								// the final batch it marks the query finished and, in rectify
								// mode, refreshes totlaLatlngList with the full rectified list.
								GaodeTraceUtil.queryProcessedTrace(1, new GaodeTraceUtil.MyTraceListener() {
									@Override
									public void onTraceFirstQueryFinished() {
										if(isRectifyTrack) {
											context.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													// moveFromAt调用须在 task2.run()之后
													totlaLatlngList.clear();
													totlaLatlngList.addAll(rectifyTrackData);
													locationTimeList.clear();
													locationTimeList.addAll(timeList);
													task2.run();
													if(pd!=null){
														pd.dismiss();
													}
													ClearMap();
													isRuning = true;
													moveFromAt(0);
												}
											});
										}
									}
									@Override
									public void onTraceHandled(boolean finished,List<TraceLocation> locationList) {
										for (TraceLocation traceLocation : locationList) {
											LatLng latlng = new LatLng(traceLocation.getLatitude(),traceLocation.getLongitude());
											rectifyTrackData.add(latlng);
										}
										if(finished) {
											isQueryRectifyTrackFinished = true;
											if (isRectifyTrack) {
												totlaLatlngList.clear();
												totlaLatlngList.addAll(rectifyTrackData);
											}
											logger.w("GaodeTraceUtil", "所有轨迹纠偏完成,纠偏后轨迹点为" + rectifyTrackData.size() + "个");
										}
									}
								});
								// The raw heading of segment i to i+1 is stored at index i; index
								// n-1 keeps its default 0.
								int size=orginTrackData.size();
								for (int i = 0; i < size-1; i++) {
									calculateAngle(mProjection,orginTrackData.get(i),orginTrackData.get(i+1),i);
								}

								// In raw mode, playback starts at once without waiting for
								// rectification.
								if (!isRectifyTrack){
									context.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											totlaLatlngList.clear();
											totlaLatlngList.addAll(orginTrackData);
											locationTimeList.clear();
											locationTimeList.addAll(timeList);
											task2.run();
											if (pd != null) {
												pd.dismiss();
											}
											ClearMap();
											isRuning = true;
											moveFromAt(0);
										}
									});
								}
							}catch(Exception e){
								logger.e("StartTrace()",e);
								context.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if(pd!=null){
											pd.dismiss();
										}
									}
								});
							}
						}
					}).start();
				}
			});
			// Popup anchored to the top-right corner, offset 10 dp from the right and 66 dp from
			// the top.
			window.showAtLocation(oldview, Gravity.RIGHT | Gravity.TOP,
					ScreenUtils.dip2px(context, 10), ScreenUtils.dip2px(context, 66));
			// The picker view is inflated once and shared by the start and end time pickers.
			if (timepickerview == null) {
				timepickerview = (ViewGroup) layoutInflater.inflate(R.layout.date_time_picker, null);
			}
		}
	}

	/**
	 * Sets the title and the "more" button; back first cancels playback and then performs the
	 * activity's back press.
	 */
	@Override
	public void initNavBar(View root) {
		super.initNavBar(root);
		textView_title = (TextView) root.findViewById(R.id.tv_title_describe);
		textView_title.setText(context.getResources().getString(R.string.history_route));
		btn_more = (ImageButton) root.findViewById(R.id.btn_title_other);
		btn_more.setBackgroundDrawable(null);
		btn_more.setImageResource(R.drawable.gj_open);
		btn_more.setVisibility(View.VISIBLE);
		btn_more.setOnClickListener(new IMG_btn_setting());
		// When arriving from either map fragment, the nav bar's left margin is set to zero.
		if(MapFragment.class.equals(ComeFrom)||GoogleMapFragment.class.equals(ComeFrom)){
			LinearLayout.LayoutParams p=(LinearLayout.LayoutParams) root.getLayoutParams();
			p.leftMargin=0;
		}
		root.findViewById(R.id.btn_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
				context.onBackPressed();
			}
		});
	}

	private Button btn_select_end_time;
	private Button btn_select_start_time;
	private Button btn_select_time_ok;
	private Button btn_select_time_no;

	//	======================================================================
	private TextView txt_start_time;

	private TextView txt_end_time;
	private ViewGroup timepickerview;
	/**
	 * task1 is the pending step runnable in manual zoom mode; task2 is the UI setup runnable for a
	 * loaded trace; cancel() removes both from mHandler.
	 */
	Runnable task1;
	Runnable task2;

	private ProgressDialog pd;

	/**
	 * Set in onCreate so the popup is auto-opened once per fragment instance.
	 */
	private boolean ischeck_set = false;

	/**
	 * Called 1800 ms after each resume; the first time after onCreate it simulates a click on the
	 * "more" button (opening the popup) and then clears the flag, so later resumes do nothing.
	 */
	public void IMG_setting() {
		if (ischeck_set) {
			btn_more.performClick();
			btn_more.setOnClickListener(new IMG_btn_setting());
			ischeck_set = false;
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The auto-open flag is armed before super.onCreate so it is set before any later
        // lifecycle call.
        ischeck_set = true;
        super.onCreate(savedInstanceState);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is reused if it already exists, so views found below keep referring to the same
		// layout.
		initPreviousPage();
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_historyroute, null);
		}
		// If Play services report a problem status, the standard error dialog is shown for it.
		int ServicesAvailable=GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		GooglePlayServicesUtil.showErrorDialogFragment(ServicesAvailable,context,0);

		layoutInflater = inflater;
		view_map = (LinearLayout) rootView.findViewById(R.id.view_map);
		mRootParent = (LinearLayout) rootView.findViewById(R.id.root_parent);
		mSnackBar = (ProgressTextView) rootView.findViewById(R.id.mSnackBar);
		((GradientDrawable)mSnackBar.getBackground()).setColor(0xCF241F1F);
		mSnackBar.setVisibility(View.GONE);
		pb_play_progress = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		ll_progress_container = (LinearLayout) rootView.findViewById(R.id.ll_progress_container);
		pop_play_finished = (TextView) rootView.findViewById(R.id.pop_play_finished);
		btn_showLine = (Button) rootView.findViewById(R.id.btn_showLine);
		btn_manual_zoom_map=(Button) rootView.findViewById(R.id.btn_manual_zoom_map);
		btn_rectify_track =(Button) rootView.findViewById(R.id.btn_rectify_track);
		//加载Baby跑动的动画
		BabyAnimationDrawables[0] = new AnimationDrawable();
		// Each running animation loops two frames of 80 ms.
		BabyAnimationDrawables[0].addFrame(context.getResources().getDrawable(R.drawable.baby_run3), 80);
		BabyAnimationDrawables[0].addFrame(context.getResources().getDrawable(R.drawable.baby_run4), 80);
		BabyAnimationDrawables[0].setOneShot(false);

		BabyAnimationDrawables[1] = new AnimationDrawable();
		BabyAnimationDrawables[1].addFrame(context.getResources().getDrawable(R.drawable.baby_run1), 80);
		BabyAnimationDrawables[1].addFrame(context.getResources().getDrawable(R.drawable.baby_run2), 80);
		BabyAnimationDrawables[1].setOneShot(false);
		currentBabyAnimationDrawable=BabyAnimationDrawables[0];

		baby_view = (View) rootView.findViewById(R.id.baby_view);
		baby_view.setBackgroundDrawable(currentBabyAnimationDrawable);
		baby_view.setVisibility(View.GONE);
		//初始化第一次地图工作模式
		isShowingLine = VellezaConfig.get(VellezaConfig.Config.IsHistoryRoutePlayingShowLine, boolean.class);
		// A null value means nothing is stored yet, so the defaults apply: line on, auto zoom,
		// rectify on.
		isShowingLine = isShowingLine==null?true:isShowingLine;
		isManualZoomMap=VellezaConfig.get(VellezaConfig.Config.IsHistoryRouteManualZoomMap, boolean.class);
		isManualZoomMap=isManualZoomMap==null?false:isManualZoomMap;
		isRectifyTrack=VellezaConfig.get(VellezaConfig.Config.IsHistoryRouteRectifyTrack, boolean.class);
		isRectifyTrack=isRectifyTrack==null?true:isRectifyTrack;
		onChanageHistoryRoutePlayMode();
		onChanageHistoryRouteZoomMapMode();
		onChanageHistoryRouteRectifyMode();

		// Each mode toggle flips its flag, updates the button icon and persists the new value.
		btn_showLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShowingLine=!isShowingLine;
				onChanageHistoryRoutePlayMode();
				VellezaConfig.put(VellezaConfig.Config.IsHistoryRoutePlayingShowLine,isShowingLine);
			}
		});
		// While playback controls are visible, switching zoom mode restarts the replay, since the
		// two modes chain steps by different mechanisms.
		btn_manual_zoom_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isManualZoomMap=!isManualZoomMap;
				onChanageHistoryRouteZoomMapMode();
				VellezaConfig.put(VellezaConfig.Config.IsHistoryRouteManualZoomMap, isManualZoomMap);
				mSnackBar.setText(isManualZoomMap?R.string.tips_manual_zoom_map_mode:R.string.tips_auto_zoom_map_mode);
				mSnackBar.startWordAinmation(false,800,800,mSnackBar.getText().toString(),0,null,true);
				// 处于回放模式时重新开始回放
				if(view_Bootom_Tool.getVisibility()==View.VISIBLE){
                    btn_revPlay.performClick();
                }
			}
		});
		// Switching rectify mode swaps totlaLatlngList and replays from the start only if the
		// chosen list already has points; otherwise playback continues on the current list.
		btn_rectify_track.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isRectifyTrack=!isRectifyTrack;
				onChanageHistoryRouteRectifyMode();
				VellezaConfig.put(VellezaConfig.Config.IsHistoryRouteRectifyTrack, isRectifyTrack);
				List<LatLng> rightTraceData=isRectifyTrack?rectifyTrackData:orginTrackData;
				mSnackBar.setText(isRectifyTrack?R.string.tips_play_rectified_trace:R.string.tips_play_origin_trace);
				mSnackBar.startWordAinmation(false,800,800,mSnackBar.getText().toString(),0,null,true);
				if (rightTraceData.size()>0){
					isRuning=false;//没到最后点也要赋值false
					totlaLatlngList.clear();
					totlaLatlngList.addAll(rightTraceData);
					if (mMoveMarker !=null ) {
						mMoveMarker.hideInfoWindow();
					}
					btn_revPlay.performClick();
				}
			}
		});

		this.mOnNotificationListener.configNotification(NOTIFICATION_HIDE_MAPVIEW, this, new ActionCallBack() {
			@Override
			public boolean call() {
				if(isHidden())return true;
				mGoogleMapView.setVisibility(View.INVISIBLE);
				return true;
			}
		});
		mGoogleMapView = new MapView(context);
		view_map.addView(mGoogleMapView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		onGoogleMapViewCreate(savedInstanceState);
		// Screen-dim wake lock, acquired in onResume and released in onPause, keeps the screen on
		// during replay.
		pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"My Tag");

		SeekBat_PlaySpeed = (SeekBar) rootView.findViewById(R.id.SeekBat_PlaySpeed);
		view_Bootom_Tool = (LinearLayout) rootView.findViewById(R.id.view_Bootom_Tool);
		view_Bootom_Tool.setVisibility(View.GONE);
		Btn_Play = (Button) rootView.findViewById(R.id.Btn_Play);
		btn_revPlay = (Button) rootView.findViewById(R.id.btn_revPlay);
		btn_Fin = (Button) rootView.findViewById(R.id.btn_Fin);
		progress_text = (TextView) rootView.findViewById(R.id.progress_text);
		button_cancle = (ImageButton) rootView.findViewById(R.id.button_cancle);
		// Cancel clears the same state as finish, plus totlaLatlngList, and stops the figure
		// animation; the figure is hidden 150 ms later.
		button_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isRuning=false;
				isContinue=false;
				currentPolyline=null;
				currentPolylineOptions=null;
				lastCameraCenter=null;
				babyLatlng=null;
				mMoveMarker=null;
				MoveRotationArray=null;
				locationTimeList.clear();
				orginTrackData.clear();
				rectifyTrackData.clear();
				totlaLatlngList.clear();
				isQueryRectifyTrackFinished=false;
				GaodeTraceUtil.reset();
				view_Bootom_Tool.setVisibility(View.GONE);
				ll_progress_container.setVisibility(View.GONE);
				ClearMap();
				initDeviceInMap();
				currentBabyAnimationDrawable.stop();
				baby_view.postDelayed(new Runnable() {
					@Override
					public void run() {
						baby_view.setVisibility(View.GONE);
					}
				}, 150l);
			}
		});
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		cancel();
	}

	/**
	 * Removes pending step runnables, pauses playback, clears the map, empties the root parent and
	 * cancels the figure animator; shared by back navigation and onDestroyView.
	 */
	private void cancel() {
		if(task1!=null && mHandler!=null)mHandler.removeCallbacks(task1);
		if(task2!=null && mHandler!=null)mHandler.removeCallbacks(task2);
        isRuning=false;
        ClearMap();
		if(mRootParent!=null) mRootParent.removeAllViews();
		if ( va!= null) va .cancel();
		mRootParent=null;
	}

	@Override
	public void onDestroy() {
        // The map view is detached from its container before its own onDestroy is called.
        if (view_map != null){
            view_map.removeAllViews();
        }
		if (mGoogleMapView != null){
            mGoogleMapView.onDestroy();
        }
        mGoogleMapView=null;
		super.onDestroy();
	}


	/**
	 * Closes the settings popup if open; always returns true.
	 */
	@Override
	protected boolean onScrollToMenu() {
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
		return true;
	}

	/**
	 * Registers marker, info window and camera listeners; a tap on the map hides the device
	 * marker's info window. The device marker is then placed.
	 */
	private void initMapView(){
		mGoogleMap.setOnMarkerClickListener(this);
		mGoogleMap.setInfoWindowAdapter(this);
		mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				if (mDeviceMarker!=null && mDeviceMarker.isInfoWindowShown()){
					mDeviceMarker.hideInfoWindow();
				}
			}
		});
		mGoogleMap.setOnCameraMoveListener(this);
		initDeviceInMap();
	}

	/**
	 * Creates the device marker, or moves an existing one, to the last offset location and
	 * animates the camera there at the stored zoom. An exception, for example from a missing
	 * LastLocation, is logged and nothing else happens.
	 */
	private void initDeviceInMap(){
		logger.i("initDeviceInMap()","生成地图");
		Device curDevice= VellezaConfig.getCurDevice();
		if(curDevice!=null){
			try {
				LatLng yourAdrLatlng=new LatLng(curDevice.LastLocation.OffsetLat, curDevice.LastLocation.OffsetLng);

				if(mDeviceMarker==null){
					MarkerOptions op=new MarkerOptions().position(yourAdrLatlng)
							.anchor(0.5f,0.5f).title(curDevice.DeviceName).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_device));
					mDeviceMarker = (Marker) mGoogleMap.addMarker(op);
				}else {
					mDeviceMarker.setPosition(yourAdrLatlng);
				}
				mDeviceMarker.setTitle(curDevice.DeviceName);
				mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(yourAdrLatlng,zoom));
				mGoogleMapView.setTag(R.id.layout_sliding_map,true);
			} catch (Exception e) {
				logger.e("initDeviceInMap()",e);
			}
		}
	}
	/**
	 * Removes every marker and polyline; mDeviceMarker is nulled because its marker no longer
	 * exists.
	 */
	void ClearMap() {
		if (mGoogleMap != null) {
			mGoogleMap.clear();
		}
		mDeviceMarker = null;
		logger.w("ClearMap()","**************Clear Map!*****************");
	}

	@Override
	public void onLowMemory() {
		logger.w("onLowMemory()","释放资源");
		super.onLowMemory();
	}


	/**
	 * Opens a dialog with the shared date-time wheels preset to the field's current value, and
	 * writes the chosen time back on confirm.
	 */
	private void popTimePicker(final TextView txttime) {
		// A view can have only one parent, so the shared picker is detached from the previous
		// dialog before it is reused.
		if (timepickerview.getParent() != null) {
			ViewGroup _vg = (ViewGroup) timepickerview.getParent();
			if (_vg != null)
				_vg.removeView(timepickerview);
		}

		String strtime = txttime.getText().toString();

		Calendar c = Calendar.getInstance();

		// If the field text does not parse, the calendar keeps the current time.
		try {
			Date time = dateFormat.parse(strtime);
			c.setTime(time);

		} catch (ParseException e) {
			logger.e("TimeSelectListener onClick()",e);
		}

		int s_hour = c.get(Calendar.HOUR_OF_DAY);
		int s_min = c.get(Calendar.MINUTE);
		final DateTimePicker mDateTimePicker = DateTimePicker
				.init(timepickerview)
				.setDate(c.getTime())
				.setHour((byte) s_hour)
				.setMin((byte) s_min);
		// Each wheel shows five cyclic items, with one color for the selected item and another for
		// its neighbours.
		mDateTimePicker.hour.setSelectedItemTextColor(0xFF56708C);//选中条目
		mDateTimePicker.hour.setItemTextColor(0xFFB9B9E0);//旁边条目
		mDateTimePicker.hour.setCyclic(true);
		mDateTimePicker.hour.setVisibleItemCount(5);

		mDateTimePicker.date.setSelectedItemTextColor(0xFF56708C);
		mDateTimePicker.date.setItemTextColor(0xFFB9B9E0);
		mDateTimePicker.date.setCyclic(true);
		mDateTimePicker.date.setVisibleItemCount(5);

		mDateTimePicker.min.setSelectedItemTextColor(0xFF56708C);
		mDateTimePicker.min.setItemTextColor(0xFFB9B9E0);
		mDateTimePicker.min.setCyclic(true);
		mDateTimePicker.min.setVisibleItemCount(5);

		mDateTimePicker.create();
		timepickerview.setPadding(0, 32, 0, 32);
		new AlertDialog.Builder(context).setTitle(R.string.time_prompt).setView(timepickerview)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						txttime.setText(dateFormat.format(mDateTimePicker.getCurDate()));
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {

					}
				}).show();
	}


	/**
	 * Reverse-geocoded address of the device, filled by getAddressByGoogle on a background thread
	 * and reset to "" on each resume.
	 */
	private String str_point;
	@Override
	public View getInfoWindow(Marker arg0) {
		// Returning null for other markers lets them use the default info window, which shows
		// their time-string titles.
		if(!arg0.equals(mDeviceMarker)){//只为设备标记显示信息窗
			return null;
		}
		View infoView =layoutInflater.inflate(R.layout.popupwindow_deviceinfo, null);

		TextView info_txt_address = (TextView) infoView.findViewById(R.id.pop_device_address);
		TextView info_txt_power = (TextView) infoView.findViewById(R.id.pop_device_power);
		TextView info_txt_loc_time = (TextView) infoView.findViewById(R.id.pop_device_loc_time);
		ImageView info_img_power_state = (ImageView) infoView.findViewById(R.id.pop_device_power_state);
		ImageView info_img_loc_type = (ImageView) infoView.findViewById(R.id.pop_device_loc_type);
		Device curDevice= VellezaConfig.getCurDevice();
		if(curDevice!=null){
			// An empty address or the literal text "null" shows as blank.
			if(!TextUtils.isEmpty(str_point) && !"null".equalsIgnoreCase(str_point)){
				info_txt_address.setText(str_point);
			}else{
				info_txt_address.setText("");
			}
			// Location type 1 shows the gps_dw icon; any other type shows jz_dw.
			if(curDevice.LastLocation.LocationType==(byte) 1){
				info_img_loc_type.setImageResource(R.drawable.gps_dw);
			}else{
				info_img_loc_type.setImageResource(R.drawable.jz_dw);
			}
			info_txt_loc_time.setText(DateUtil.getDateString(curDevice.LastLocation.getGpsTime()));
			int Electricity = curDevice.LastLocation.Electricity;
			info_txt_power.setText(Electricity + "%");
			// Battery bands: 0, 1-10, 11-20, 21-40, 41-60, 61-80 and 81-100 each map to their own
			// icon, e.g. 35 gives power_2; values outside 0-100 set no icon.
			if (Electricity == 0) {
				info_img_power_state.setBackgroundResource(R.drawable.power_dw);
			} else if (Electricity > 0 && Electricity <= 10) {
				info_img_power_state.setBackgroundResource(R.drawable.power_0);
			} else if (10 < Electricity && Electricity <= 20) {
				info_img_power_state.setBackgroundResource(R.drawable.power_1);
			} else if (20 < Electricity && Electricity <= 40) {
				info_img_power_state.setBackgroundResource(R.drawable.power_2);
			} else if (40 < Electricity && Electricity <= 60) {
				info_img_power_state.setBackgroundResource(R.drawable.power_3);
			} else if (60 < Electricity && Electricity <= 80) {
				info_img_power_state.setBackgroundResource(R.drawable.power_4);
			} else if (80 < Electricity && Electricity <= 100) {
				info_img_power_state.setBackgroundResource(R.drawable.power_5);
			}
		}
		return infoView;
	}

	@Override
	public void onMapReady(GoogleMap map) {
		super.onMapReady(map);
		// The map is wired only if mGoogleMap is set once the base class has handled the callback.
		if (mGoogleMap != null) {
			initMapView();
		}
	}

	/**
	 * The latitude and longitude parameters are not read; the lookup always uses the device's last
	 * offset location, the system language and the lower-cased country code. The result is stored
	 * in str_point and also returned.
	 */
	public String getAddressByGoogle(double latitude,double longitude){
		Device curDevice = VellezaConfig.getCurDevice();
		if(curDevice !=null){
			double lat = curDevice.LastLocation.OffsetLat;
			double lng = curDevice.LastLocation.OffsetLng;
			Locale sysLocale = VellezaApplication.getInstance().getResources().getConfiguration().locale;
			str_point= GoogleApiUtils.doReverseGeocoding(lat,lng,sysLocale.getLanguage(), sysLocale.getCountry().toLowerCase());
		}
		return str_point;
	}

	/**
	 * Keeps zoom current; during playback the figure is re-pinned to its last geographic position,
	 * because its screen position changes as the camera moves.
	 */
	@Override
	public void onCameraMove() {
		zoom = mGoogleMap.getCameraPosition().zoom;
		if (babyLatlng != null && view_Bootom_Tool.getVisibility() == View.VISIBLE) {
			moveBaby(babyLatlng);
		}
	}



	private PowerManager.WakeLock mWakeLock;
	/**
	 * True while a replay session exists (set by OK and replay, cleared by finish and cancel);
	 * isRuning distinguishes playing from paused.
	 */
	boolean isContinue = false;
	boolean isRuning = false;
	/**
	 * Time strings parallel to the raw points, used as marker titles in raw mode.
	 */
	private List<String> locationTimeList=new ArrayList<String>();
	private PowerManager pm;
	/**
	 * Set when the trace query reports its final batch; until then moveFromAt reloads the
	 * rectified list on every step.
	 */
	private boolean isQueryRectifyTrackFinished;
	private View playBackSettingView;

	/**
	 * 即时回放
	 */
	private void moveFromAt(final int curBabyPosition){
		if (mGoogleMapView==null||mGoogleMap==null){
			return;
		}
		// While rectification is still in progress, each step re-copies rectifyTrackData, so
		// batches that arrive during playback become playable.
		if (isRectifyTrack && !isQueryRectifyTrackFinished) {
			totlaLatlngList.clear();
			totlaLatlngList.addAll(rectifyTrackData);
		}
		if (!isRuning) {
			return;
		}
		// Segments exist only while the index is below size-1; e.g. with 5 points, indices 0..3
		// play segments and index 4 goes to the end branch. An empty list also goes there.
		if (curBabyPosition < totlaLatlngList.size()-1 ) {
			final LatLng startPoint = totlaLatlngList.get(curBabyPosition);

			this.curBabyPosition=curBabyPosition;//赋值Index
			final LatLng  endPoint = totlaLatlngList.get(curBabyPosition + 1);
			// 纠偏轨迹的角度存放在原始轨迹的角度之后
			final int moveRotationIndex=orginTrackData.size()+this.curBabyPosition;
			// Rectified headings live at n + index; one still marked -1 is computed now with the
			// current projection, and indices beyond the array are skipped.
			final Projection mProjection = mGoogleMap.getProjection();
			/*	保持汽车跑动同向 */
			if (isRectifyTrack && moveRotationIndex <MoveRotationArray.length && MoveRotationArray[moveRotationIndex] ==-1) {
				calculateAngle(mProjection,startPoint,endPoint,moveRotationIndex);
			}
			boolean isReCaculateZoom=false;
			// After the first step, a start point within 100 px of the map edge becomes the new
			// camera center (used by manual mode).
			if (this.curBabyPosition  > 0 && !isLatlngVisibleRegionOnMap(startPoint,100)) {
				isReCaculateZoom=true;
			}
			if(isReCaculateZoom){
				this.lastCameraCenter=startPoint;
			}

			final Point startPointOnMap = mProjection.toScreenLocation(startPoint);
			final Point endPointOnMap = mProjection.toScreenLocation(endPoint);

			// The first step drops the start marker, seeds the polyline with the start point and
			// centers the camera. Titles come from locationTimeList only in raw mode, since those
			// times follow the raw points.
			if (curBabyPosition ==0) {
				this.lastCameraCenter=startPoint;
				mMoveMarker=mGoogleMap.addMarker(new MarkerOptions().position(startPoint).alpha(
                        0.7f).anchor(0.5f, 0.5f).title(isRectifyTrack?null:locationTimeList.get(this.curBabyPosition)).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_start)));
				// 设置轨迹线的颜色
				currentPolylineOptions = new PolylineOptions().width(ScreenUtils.dip2px(context,4)).geodesic(true).color(0xFFE400FF).visible(isShowingLine).add(startPoint);
				mMoveMarker.showInfoWindow();
				view_Bootom_Tool.setVisibility(View.VISIBLE);
				mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(this.lastCameraCenter, zoom),50,null);
			}
			// Percent done is (index+1)*100/(size-1): with 11 points, index 4 gives 50, and the
			// last segment (index 9) gives 100.
			int progress=(this.curBabyPosition+1)*100/(totlaLatlngList.size()-1);
			progress_text.setText(context.getResources().getString(R.string.has_completed)+progress+"%");
			pb_play_progress.setProgress(progress);
			ll_progress_container.setVisibility(View.VISIBLE);
			// The figure faces right when the end point lies right of the start on screen.
			int index= endPointOnMap.x > startPointOnMap.x?1:0;
			chanageBabyBearing(index);
			/*****/
			int dif = 100 - SeekBat_PlaySpeed.getProgress();
			// Manual-mode delay: 200 ms plus 4 ms per slider step below 100, so slider 100 gives
			// 200 ms, 50 gives 400 ms and 0 gives 600 ms.
			int durration = (dif * 400 / 100) + 200;
			final boolean isFinalReCaculateZoom=isReCaculateZoom;
			// Manual mode moves no camera except for recentering; after the delay, task1 turns the
			// previous marker into a rotated arrow, extends the polyline, drops the end marker,
			// moves the figure and calls the next step directly.
			if (isManualZoomMap) {
				 task1 = new Runnable() {
					@Override
					public void run() {
						if (mMoveMarker  != null && GoogleHistoryRouteFragment.this.curBabyPosition != 0) {
							mMoveMarker.setFlat(true);
							mMoveMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_arrow1));
							float bearing=MoveRotationArray[isRectifyTrack?GoogleHistoryRouteFragment.this.curBabyPosition+orginTrackData.size():GoogleHistoryRouteFragment.this.curBabyPosition];
							mMoveMarker.setRotation(bearing);
							logger.w("moveFromAt()","第"+GoogleHistoryRouteFragment.this.curBabyPosition +"轨迹点顺时针旋转了" +bearing+"°");
						}
						// isManualZoomMap is checked again because the mode may have changed
						// during the delay; if so, this chain stops here.
						if (currentPolylineOptions != null && isManualZoomMap ) {
							currentPolylineOptions.add(endPoint);
							if (currentPolyline == null) {
								currentPolyline = (Polyline) mGoogleMap.addPolyline(currentPolylineOptions);
							} else {
								currentPolyline.setVisible(isShowingLine);
								currentPolyline.setPoints(currentPolylineOptions.getPoints());
							}
							if (isFinalReCaculateZoom) {
								mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastCameraCenter, zoom),50,null);
							}
							// The final segment's end point gets the end icon; the others get a
							// rose default marker.
							boolean isLastPoint=(GoogleHistoryRouteFragment.this.curBabyPosition +1)==(totlaLatlngList.size()-1);
							mMoveMarker = (Marker) mGoogleMap.addMarker(new MarkerOptions().position(endPoint).alpha(
									0.7f).anchor(0.5f, 0.5f).title(isRectifyTrack?null:locationTimeList.get(GoogleHistoryRouteFragment.this.curBabyPosition  + 1)).icon(isLastPoint ? BitmapDescriptorFactory.fromResource(R.drawable.marker_end)
									: BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE)));
							mMoveMarker.setFlat(false);
							mMoveMarker.showInfoWindow();
							moveBaby(endPoint);
							if (isLastPoint) {
								int index= endPointOnMap.x > startPointOnMap.x?1:0;
								chanageBabyBearing(index);
							}
							if (isManualZoomMap){
								moveFromAt(GoogleHistoryRouteFragment.this.curBabyPosition +1);
							}
						}
					}
				};
				mHandler.postDelayed(task1, durration);
			}else {
				// Auto mode: the previous marker becomes an arrow rotated by its segment heading,
				// then the camera fits both points with 200 px padding over the computed delay.
				if (mMoveMarker != null && this.curBabyPosition != 0) {
					mMoveMarker.setFlat(true);
					mMoveMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_arrow1));
					float bearing=MoveRotationArray[isRectifyTrack?moveRotationIndex:curBabyPosition];
					mMoveMarker.setRotation(bearing);
					logger.w("moveFromAt()","第"+curBabyPosition +"轨迹点顺时针旋转了" +bearing+"°");
				}
				mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(LatLngBounds.builder().include(startPoint).include(endPoint).build(),200), durration,new GoogleMap.CancelableCallback() {
					@Override
					public void onFinish() {
						// The camera has moved, so the zoom is read back and the screen positions
						// are projected again below.
						zoom = mGoogleMap.getCameraPosition().zoom;
						if (currentPolylineOptions!=null) {
							currentPolylineOptions.add(endPoint);
							if (currentPolyline == null) {
								currentPolyline = (Polyline) mGoogleMap.addPolyline(currentPolylineOptions);
							} else {
								currentPolyline.setVisible(isShowingLine);
								currentPolyline.setPoints(currentPolylineOptions.getPoints());
							}
							boolean isLastPoint=(GoogleHistoryRouteFragment.this.curBabyPosition +1)==(totlaLatlngList.size()-1);
							Marker marker = (Marker) mGoogleMap.addMarker(new MarkerOptions().position(endPoint).alpha(
									0.7f).anchor(0.5f, 0.5f).title(isRectifyTrack?null:locationTimeList.get(GoogleHistoryRouteFragment.this.curBabyPosition  + 1)).icon(isLastPoint ? BitmapDescriptorFactory.fromResource(R.drawable.marker_end)
									: BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE)));
							mMoveMarker=marker;
							mMoveMarker.setFlat(false);
							//纠偏开启时取后半段（纠偏轨迹）的角度，否则取前半段（原始轨迹）的角度
							float bearing=MoveRotationArray[isRectifyTrack?GoogleHistoryRouteFragment.this.curBabyPosition+1+orginTrackData.size():GoogleHistoryRouteFragment.this.curBabyPosition + 1];
							// The heading read just above is only logged; the new marker keeps its
							// icon unrotated.
							logger.w("moveFromAt()","第"+(GoogleHistoryRouteFragment.this.curBabyPosition +1)+"轨迹点顺时针旋转了" +bearing+"°");
							mMoveMarker.showInfoWindow();
						}

						Projection mProjection = mGoogleMap.getProjection();
						final Point startPointOnMap = mProjection.toScreenLocation(startPoint);
						final Point endPointOnMap = mProjection.toScreenLocation(endPoint);
						int index= endPointOnMap.x > startPointOnMap.x?1:0;
						chanageBabyBearing(index);

						// Step duration from geographic and screen distance. Beyond 111,000 m the
						// base is 400 and the scale stays 0, so 1/scale is infinite and any slider
						// position below 100 hits the 2400 ms cap. Otherwise, e.g. half the short
						// screen edge 540 px and a 270 px segment give scale 0.5 and base
						// 270/2=135; slider 50 gives 50*((2+1)*135+800)/100+240 = 842 ms.
						float[] results=new float[3];
						Location.distanceBetween(startPoint.latitude,startPoint.longitude,endPoint.latitude,endPoint.longitude,results);
						float pointDistance=results[0];
						int pixelDistance=(int)Math.sqrt(Math.pow(startPointOnMap.x - endPointOnMap.x, 2) + Math.pow(startPointOnMap.y - endPointOnMap.y, 2));
						int baseDurration=0;
						double transformApproachScale=0;
						if(pointDistance >111000){
							baseDurration=400;
						}else{
							// A zero-pixel segment counts as 4 px, which then gives base -1 (under
							// 5 px).
							if (pixelDistance == 0) {
								pixelDistance=4;
							}
							int mapSmallEdge = Math.min(context.getScreenPxWidth(),context.getScreenPxHeight());
							double mapHalfSmallEdge=mapSmallEdge/2;
							transformApproachScale=pixelDistance*1.0/mapHalfSmallEdge;
							baseDurration= (pixelDistance < 5 ? -1 :pixelDistance / (transformApproachScale>1? 10 : 2));
						}

						int dif = 100 - SeekBat_PlaySpeed.getProgress();
						int durration = (int) (dif * ((1.0 / transformApproachScale + 1.0) * baseDurration + MinMovementDurration) / 100.0 + 240.0);
						durration = Math.max(Math.min(durration, MaxMovementDurration), 100);
						va = ValueAnimator.ofFloat(new float[]{0, 1}).setDuration(durration);
						// The figure is drawn 33 px left of the projected point and below it by
						// its measured height plus 64 dp, shifted by the map view's stored Y
						// origin.
						final int sp = (int) (ScreenUtils.dip2px(context,64));
						va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								float fraction = (Float) animation.getAnimatedValue();
								float currentX=startPointOnMap.x + fraction * (endPointOnMap.x - startPointOnMap.x);
								float currentY=startPointOnMap.y + fraction * (endPointOnMap.y - startPointOnMap.y);
								baby_view.setX(currentX-33.0f);
								baby_view.setY((currentY-mMapViewPointY+baby_view.getMeasuredHeight()+sp));
								// Pausing cancels the animator on its next frame; cancel routes to
								// onAnimationEnd, which pins the figure at the end point but does
								// not chain because isRuning is false.
								if (!isRuning){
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
								GoogleHistoryRouteFragment.this.moveBaby(endPoint);
								currentBabyAnimationDrawable.stop();
								// The next step is chained only while playing in auto mode; manual
								// mode chains from task1 instead.
								if(isRuning && !isManualZoomMap){//防止animation继续执行
									moveFromAt(GoogleHistoryRouteFragment.this.curBabyPosition +1);
								}
							}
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
					@Override
					public void onCancel() {
						logger.w("moveFromAt()","Map cancel animate camera");
						// An interrupted camera animation, for example from a user gesture,
						// toggles play off through the play button so its state and icon stay
						// consistent. A paused playback is left paused.
						if (isRuning)
							Btn_Play.performClick();
					}
				});


			}
		} else { // 当baby跑到最后一个点之后
			// Reached when no segment is left, including for an empty list.
			if (totlaLatlngList.size() == 1) { // 只有一个轨迹点时直接显示该点
				mMoveMarker = (Marker) mGoogleMap.addMarker(new MarkerOptions().position(totlaLatlngList.get(0))
						.title(locationTimeList.get(0))
						.alpha(0.7f).anchor(0.5f, 0.5f)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_start)));
				mMoveMarker.showInfoWindow();
				mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(totlaLatlngList.get(0), zoom),50,new GoogleMap.CancelableCallback() {
					@Override
					public void onFinish() {
						moveBaby(totlaLatlngList.get(0));
					}

					@Override
					public void onCancel() {
						onFinish();
					}
				});
			}
			// Playback end runs the same reset as the finish button.
			btn_Fin.performClick();
			/* ========== Move Animation, Slow top up bottom, ========= */
			final int height = pop_play_finished.getHeight();
			// The finished banner slides down by its own height over 500 ms and stays there; 1000
			// ms later it slides back, and the figure is stopped and hidden.
			TranslateAnimation animation = new TranslateAnimation(0, 0, 0, height);
			animation.setDuration(500);
			animation.setFillAfter(true);
			animation.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationEnd(Animation animation) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							TranslateAnimation upAnimation = new TranslateAnimation(0, 0, height, 0);
							upAnimation.setDuration(500);
							pop_play_finished.startAnimation(upAnimation);
							currentBabyAnimationDrawable.stop();
							baby_view.setVisibility(View.GONE);
						}
					}, 1000);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationStart(Animation animation) {

				}
			});
			pop_play_finished.startAnimation(animation);
		}
	}

	@Override
	public void onResume() {
		// Wake lock acquired before the base resume; released in onPause.
		mWakeLock.acquire();
		super.onResume();
		// If a session was playing when paused, play is clicked 150 ms later to resume from the
		// next segment.
		if(isContinue && beforePausePlayState){
			Btn_Play.postDelayed(new Runnable() {
				@Override
				public void run() {
					Btn_Play.performClick();
				}
			},150l);
		}
		beforePausePlayState=false;
		str_point="";
		if(btn_more!=null){
			btn_more.postDelayed(new Runnable() {
				@Override
				public void run() {
					IMG_setting();
				}
			}, 1800);
		}
		// The device address lookup runs on a background thread; getInfoWindow reads its result.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getAddressByGoogle(0.0,0.0);
			}
		}).start();
	}
	@Override
	public void onPause() {
		mWakeLock.release();
		// With a session active, a running replay is paused through the play button so its icon
		// and flag stay in step; without a session the map is cleared.
		if(isContinue){
			beforePausePlayState= isRuning;
			if((beforePausePlayState)){
				Btn_Play.performClick();
			}
		}else{
			ClearMap();
		}
		super.onPause();
	}

	private LinearLayout ll_progress_container;

	private TextView pop_play_finished;

	private ProgressBar pb_play_progress;

	private LatLng lastCameraCenter = null;

	private Polyline currentPolyline;

	private PolylineOptions currentPolylineOptions;

	/**
	 * Main-looper handler for manual-mode step delays; OK and replay drop all its pending
	 * messages.
	 */
	private Handler mHandler=new Handler(Looper.getMainLooper());

	/**
	 * Caches the map view's screen origin on first use, then reports whether the projected point
	 * lies at least margin px inside every edge. For example, origin (0,200), size 1080x1500 and
	 * margin 100 accept x in 100..980 and y in 300..1600.
	 */
	private boolean isLatlngVisibleRegionOnMap(LatLng targetLatlng,int margin) {
		if(mMapViewPointY==0){
			 int[] locations=new int[2];
			 mGoogleMapView.getLocationOnScreen(locations);
			 mMapViewPointX=locations[0];
			 mMapViewPointY=locations[1];
		}
		Point targetMapPoint = mGoogleMap.getProjection().toScreenLocation(targetLatlng);//0、0 是地图左上角
		if((targetMapPoint.x  < mMapViewPointX +margin) || (targetMapPoint.x > mMapViewPointX + mGoogleMapView.getWidth()-margin)
				|| (targetMapPoint.y  < mMapViewPointY +margin) || (targetMapPoint.y > mMapViewPointY + mGoogleMapView.getHeight()-margin))
		{
			return false;
		}
		return true;

	}
	/**
	 * Shows the figure if hidden, records its geographic position and places it at the projected
	 * point with the same offsets as the step animator.
	 */
	private void moveBaby(LatLng newBabyPointLatlng) {
		if (mMapViewPointY == 0) {
			int[] lacations=new int[2];
			mGoogleMapView.getLocationOnScreen(lacations);
			mMapViewPointY=lacations[0];
		}
		if (baby_view.getVisibility()==View.GONE){
			baby_view.setVisibility(View.VISIBLE);
		}
		Point startPointOnMap = mGoogleMap.getProjection().toScreenLocation(newBabyPointLatlng);
		babyLatlng=newBabyPointLatlng;
		Log.w(TAG,String.format("moveBaby():%s,%s---->%s,%s",newBabyPointLatlng.latitude,newBabyPointLatlng.longitude,startPointOnMap.x,startPointOnMap.y));
		baby_view.setX(startPointOnMap.x-33);
		baby_view.setY((startPointOnMap.y-mMapViewPointY+baby_view.getMeasuredHeight()+ScreenUtils.dip2px(context,64)));
		baby_view.invalidate();
	}

	/**
	 * On a direction change the other animation is swapped in and started; otherwise the current
	 * one is only restarted if stopped.
	 */
	private void chanageBabyBearing(int direction) {
		if(currentBabyAnimationDrawable !=BabyAnimationDrawables[direction]){
			currentBabyAnimationDrawable.stop();
			currentBabyAnimationDrawable =BabyAnimationDrawables[direction];
			baby_view.setBackgroundDrawable(currentBabyAnimationDrawable);
			currentBabyAnimationDrawable.start();
		}else if(!currentBabyAnimationDrawable.isRunning()){
			currentBabyAnimationDrawable.start();
		}

	}
	/**
	 * Each of these three methods only sets its toggle button's icon from the matching flag.
	 */
	private void onChanageHistoryRouteZoomMapMode() {
		int iconResouceID= isManualZoomMap ?R.drawable.history_trace_manual_zoom:R.drawable.history_trace_auto_zoom;
		btn_manual_zoom_map.setBackgroundResource(iconResouceID);
	}
	private void onChanageHistoryRouteRectifyMode() {
		int iconResouceID= isRectifyTrack ?R.drawable.history_trace_rectify:R.drawable.history_trace_no_rectify;
		btn_rectify_track.setBackgroundResource(iconResouceID);
	}
	private void onChanageHistoryRoutePlayMode(){
		int iconResouceID= isShowingLine ?R.drawable.history_line:R.drawable.history_point;
		btn_showLine.setBackgroundResource(iconResouceID);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	/**
	 * Segment headings in degrees, split into raw and rectified halves as described where it is
	 * allocated; -1 marks a rectified heading not yet computed.
	 */
	private float[] MoveRotationArray;
	/**
	 * Screen-space heading of a segment in degrees, clockwise from pointing right, since screen y
	 * grows downward. asin gives -90..90 and the quadrant fixes map it into 0..360: straight down
	 * gives 90, left-down with asin 45 gives 135, left-up with -45 gives 225, right-up with -45
	 * gives 315.
	 */
	private void calculateAngle(Projection mProjection,LatLng startPoint,LatLng endPoint,int moveRotationIndex) {
		Point startPoint1 = mProjection.toScreenLocation(startPoint);
		Point endPoint1 = mProjection.toScreenLocation(endPoint);
		double bearing;

		double lineLength = Math.sqrt(Math.pow(startPoint1.x - endPoint1.x, 2)
				+ Math.pow(startPoint1.y - endPoint1.y, 2));//勾股定律算斜边。
		if(lineLength!=0) {

			double y=endPoint1.y - startPoint1.y;
			double radian2 = Math.asin(y/lineLength);//弧度制度sin
			if ((endPoint1.x < startPoint1.x) && (endPoint1.y >= startPoint1.y)) {
				radian2 = Math.PI - radian2;
			} else if ((endPoint1.x < startPoint1.x) && (endPoint1.y < startPoint1.y)) {
				radian2 = Math.PI - radian2;
			} else if ((endPoint1.x >= startPoint1.x) && (endPoint1.y < startPoint1.y)) {
				radian2 +=  2 * Math.PI;
			}
			bearing = (radian2 * 180) / Math.PI;//由弧度制转换为角度制
		}else{
			// A zero-length segment reuses the previous index's heading, or 0 at index 0.
			bearing=moveRotationIndex==0?0:MoveRotationArray[moveRotationIndex-1];
		}
		MoveRotationArray[moveRotationIndex]=(float)bearing;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false keeps the map's default marker-click behaviour, which shows the marker's
		// info window.
		return false;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// With null here, markers for which getInfoWindow also returns null use the default info
		// window contents.
		return null;
	}

}
