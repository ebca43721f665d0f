/*
 * Shows the walking way from the phone's position to the watch's. onCreate builds a full-screen
 * map with an info bar on top, then draws both markers, a gray straight line and the straight-line
 * distance at once. It then starts an asynchronous walking-route search with this activity as the
 * listener. onWalkRouteSearched draws the first route in blue, appends its length and time, and
 * reports the outcome to TTSController. The lifecycle methods forward each event to the MapView,
 * which needs them to run.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;

import cc.velleza.zhongxing.oldmanwatch.TTSController;

import java.util.ArrayList;
import java.util.List;

/**
 * Walking way from the phone to the watch on the AMap map. Extras: "my_LatLng" and
 * "watch_LatLng" (AMap LatLng), "addressName" (the watch's address). The straight line is drawn
 * at once and replaced by the walking route when the route search answers.
 */
public class SimpleGPSNaviActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener {

    /**
     * Made in onCreate before the extras are checked, so the lifecycle methods below always have a
     * map view to forward to.
     */
    private MapView mapView;
    private AMap aMap;
    private TextView infoView;
    private LatLng myLatLng, watchLatLng;
    /**
     * Shared singleton from TTSController.getInstance; initialised in onCreate and destroyed in
     * onDestroy.
     */
    private TTSController ttsController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myLatLng = getIntent().getParcelableExtra("my_LatLng");
        watchLatLng = getIntent().getParcelableExtra("watch_LatLng");
        String addressName = getIntent().getStringExtra("addressName");

        FrameLayout root = new FrameLayout(this);
        mapView = new MapView(this);
        root.addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        infoView = new TextView(this);
        // ARGB colour: alpha 0xcc (204 of 255) over black, so the map shows faintly through the
        // info bar.
        infoView.setBackgroundColor(0xcc000000);
        infoView.setTextColor(Color.WHITE);
        infoView.setPadding(24, 24, 24, 24);
        root.addView(infoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // MapView needs the activity's onCreate forwarded before getMap is used.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        ttsController = TTSController.getInstance(getApplicationContext());
        ttsController.init();

        // The check comes after the views and TTS are set up because finish() still leads to
        // onDestroy, which calls mapView and ttsController.
        if (myLatLng == null || watchLatLng == null) {
            finish();
            return;
        }
        // Straight-line metres as a float, cut down to an int, e.g. 152.8 becomes 152.
        int meters = (int) AMapUtils.calculateLineDistance(myLatLng, watchLatLng);
        // With no address the bar shows only the distance, e.g. "152 m".
        infoView.setText((addressName == null ? "" : addressName + "\n") + meters + " m");
        aMap.addMarker(new MarkerOptions().position(myLatLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
        aMap.addMarker(new MarkerOptions().position(watchLatLng).title(addressName));
        aMap.addPolyline(new PolylineOptions().add(myLatLng, watchLatLng).color(Color.GRAY).width(8));
        // The 100 px padding keeps both markers off the screen edge.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(myLatLng).include(watchLatLng).build(), 100));

        try {
            RouteSearch routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(this);
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    new LatLonPoint(myLatLng.latitude, myLatLng.longitude), new LatLonPoint(watchLatLng.latitude, watchLatLng.longitude));
            routeSearch.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(fromAndTo));
        } catch (Exception e) {
            Log.e(TAG, "route search: " + e);
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int code) {
        // A failed code, no result or no path all count as failure; the code is handed to the TTS
        // controller.
        if (code != AMapException.CODE_AMAP_SUCCESS || result == null || result.getPaths() == null || result.getPaths().isEmpty()) {
            ttsController.onCalculateRouteFailure(code);
            return;
        }
        // Only the first path the search returns is drawn.
        WalkPath path = result.getPaths().get(0);
        List<LatLng> points = new ArrayList<>();
        // The two ends are added around the step points so the blue line reaches both markers.
        points.add(myLatLng);
        for (WalkStep step : path.getSteps()) {
            for (LatLonPoint p : step.getPolyline()) {
                points.add(new LatLng(p.getLatitude(), p.getLongitude()));
            }
        }
        points.add(watchLatLng);
        // Drawn wider than the gray straight line (12 against 8).
        aMap.addPolyline(new PolylineOptions().addAll(points).color(Color.BLUE).width(12));
        // Distance is in metres and duration in seconds, and the division is integer, so 410 m
        // over 375 s adds " / 410 m, 6 min".
        infoView.append(" / " + (int) path.getDistance() + " m, " + path.getDuration() / 60 + " min");
        ttsController.onCalculateRouteSuccess(new AMapCalcRouteResult());
    }

    /**
     * Only walking routes are searched, so the bus, drive and ride callbacks have nothing to do.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int code) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int code) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int code) {
    }

    /**
     * Each lifecycle event is passed on to the MapView after the activity's own handling.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Releases the TTS controller that onCreate initialised.
        ttsController.destroy();
    }
}
