/*
 * Runs the lifecycle of one AMap MapView and one Google MapView for subclasses. Subclasses set
 * mGaodeMapView or mGoogleMapView and then call the matching create method; the private created
 * fields remember which view received onCreate, so each view gets onCreate once and onDestroy
 * once, even when a subclass calls the create method again or swaps views. Resume, pause, save and
 * low-memory calls are forwarded to whichever views are set, with pause forwarded before super and
 * resume after.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import cc.velleza.zhongxing.oldmanwatch.Constant;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaApplication;

/**
 * Base of the map fragments (AMap and Google variants). A subclass creates its MapView, puts it
 * in mGaodeMapView or mGoogleMapView and calls onGaoDeMapViewCreate / onGoogleMapViewCreate;
 * from then on the map view follows the fragment's lifecycle. The Google map arrives in
 * onMapReady.
 */
public class BaseMapFragment extends BaseFragment implements OnMapReadyCallback {

    /**
     * Map service of this fragment: Constant.MapServiceType_Gaode or Constant.MapServiceType_Google.
     */
    protected int mapServiceType = Constant.MapServiceType_Gaode;

    protected com.amap.api.maps.MapView mGaodeMapView;
    protected AMap mGaodeMap;
    protected com.google.android.gms.maps.MapView mGoogleMapView;
    protected GoogleMap mGoogleMap;

    /** The map views created through this class, destroyed with the fragment. */
    private com.amap.api.maps.MapView createdGaodeMapView;
    private com.google.android.gms.maps.MapView createdGoogleMapView;

    /**
     * Picks the AMap fragment or the Google one: by Constant.AppDefaultMapType when it names one of
     * the two services, otherwise by the locale (AMap for simplified Chinese).
     */
    public static BaseFragment chooseMapType(BaseMapFragment gaode, BaseMapFragment google) {
        // Any AppDefaultMapType other than the two service values leaves the choice to
        // VellezaApplication.isChinese().
        switch (Constant.AppDefaultMapType) {
            case Constant.MapServiceType_Gaode:
                return gaode;
            case Constant.MapServiceType_Google:
                return google;
            default:
                return VellezaApplication.isChinese() ? gaode : google;
        }
    }

    /** Creates the AMap view in mGaodeMapView; its map is then in mGaodeMap. */
    protected void onGaoDeMapViewCreate(Bundle savedInstanceState) {
        // Called before the subclass has set the view, it does nothing and mGaodeMap keeps its old
        // value.
        if (mGaodeMapView == null) {
            return;
        }
        // A repeat call with the same view skips onCreate; a different view replaces the old one,
        // which is destroyed first.
        if (createdGaodeMapView != mGaodeMapView) {
            if (createdGaodeMapView != null) {
                createdGaodeMapView.onDestroy();
            }
            mGaodeMapView.onCreate(savedInstanceState);
            createdGaodeMapView = mGaodeMapView;
        }
        // The map is read on every call, so mGaodeMap is ready as soon as this returns.
        mGaodeMap = mGaodeMapView.getMap();
    }

    /** Creates the Google map view in mGoogleMapView; its map comes to onMapReady. */
    protected void onGoogleMapViewCreate(Bundle savedInstanceState) {
        if (mGoogleMapView == null) {
            return;
        }
        if (createdGoogleMapView != mGoogleMapView) {
            if (createdGoogleMapView != null) {
                createdGoogleMapView.onDestroy();
            }
            mGoogleMapView.onCreate(savedInstanceState);
            createdGoogleMapView = mGoogleMapView;
        }
        // Asynchronous: mGoogleMap stays null until onMapReady, so a subclass cannot use it right
        // after this call.
        mGoogleMapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mGaodeMapView != null) {
            mGaodeMapView.onResume();
        }
        if (mGoogleMapView != null) {
            mGoogleMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        // Maps pause before super.onPause, mirroring onResume, which resumes them after super.
        if (mGaodeMapView != null) {
            mGaodeMapView.onPause();
        }
        if (mGoogleMapView != null) {
            mGoogleMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both views save into the same Bundle.
        if (mGaodeMapView != null) {
            mGaodeMapView.onSaveInstanceState(outState);
        }
        if (mGoogleMapView != null) {
            mGoogleMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mGaodeMapView != null) {
            mGaodeMapView.onLowMemory();
        }
        if (mGoogleMapView != null) {
            mGoogleMapView.onLowMemory();
        }
    }

    @Override
    public void onDestroy() {
        // Destroys only the views created here; a view that was set but never passed to a create
        // method is not destroyed.
        if (createdGaodeMapView != null) {
            createdGaodeMapView.onDestroy();
            createdGaodeMapView = null;
        }
        if (createdGoogleMapView != null) {
            createdGoogleMapView.onDestroy();
            createdGoogleMapView = null;
        }
        // The map references are cleared so nothing uses them after their views are destroyed.
        mGaodeMap = null;
        mGoogleMap = null;
        super.onDestroy();
    }
}
