/*
 * One tick of a track playback that steps a device marker along a queued route on a Google map.
 * Each run hops to the main thread, takes the next point from totlaLatlngList and moves or creates
 * the blue device marker. It then extends latlngList and the red polyline drawn from it, and
 * centres the camera on the point. All of this state lives in the enclosing GoogleMapFragment.
 * When the queue is empty, the tick cancels the fragment's timer, which ends playback.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment;

import android.graphics.Color;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.TimerTask;

class GoogleMapFragment$25$1 extends TimerTask {
    final GoogleMapFragment$25 this$1;

    GoogleMapFragment$25$1(final GoogleMapFragment$25 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        // The step changes map objects, so it runs on the main thread.
        this.this$1.this$0.context.runOnUiThread(new Runnable() {
            final GoogleMapFragment$25 this$1 = GoogleMapFragment$25$1.this.this$1;

            @Override
            public void run() {
        if (this.this$1.this$0.totlaLatlngList.size() != 0) {
            // tracePointCount is filled from the queue size on a tick where it is still 0; with 20
            // points queued, it becomes 20 before the first point is removed.
            if (this.this$1.this$0.tracePointCount == 0) {
                this.this$1.this$0.tracePointCount = this.this$1.this$0.totlaLatlngList.size();
            }
            // poll removes the head of the queue, so each tick consumes exactly one point.
            this.this$1.this$0.lastLatLng = this.this$1.this$0.totlaLatlngList.poll();
            // The start marker goes on the first point of latlngList, and only once that list
            // already holds points.
            if (this.this$1.this$0.Startmarker == null && this.this$1.this$0.latlngList != null && this.this$1.this$0.latlngList.size() > 0) {
                final LatLng startLatLng = this.this$1.this$0.latlngList.get(0);
                this.this$1.this$0.Startmarker = this.this$1.this$0.addMarker(startLatLng);
            }
            if (this.this$1.this$0.marker == null) {
                // The device marker is created on the first tick with a centred anchor and the
                // device name as its title; later ticks only move it.
                final MarkerOptions options = new MarkerOptions()
                        .position(this.this$1.this$0.lastLatLng)
                        .anchor(0.5f, 0.5f)
                        .title(this.this$1.this$0.mMobileDevice.getDeviecName())
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
                        .draggable(true);
                this.this$1.this$0.marker = this.this$1.this$0.mGoogleMap.addMarker(options);
            } else {
                this.this$1.this$0.marker.setPosition(this.this$1.this$0.lastLatLng);
            }
            // Once the path has two or more points, a point equal to the path's last point is not
            // appended and gets an end marker instead. For example, with path [A, B], a next point
            // of B adds a marker at B and leaves the path unchanged.
            if (this.this$1.this$0.latlngList.size() > 1) {
                final LatLng endLatLng = this.this$1.this$0.latlngList.get(this.this$1.this$0.latlngList.size() - 1);
                if (!this.this$1.this$0.lastLatLng.equals(endLatLng)) {
                    this.this$1.this$0.latlngList.add(this.this$1.this$0.lastLatLng);
                } else {
                    this.this$1.this$0.addMarker(endLatLng);
                }
            } else {
                this.this$1.this$0.latlngList.add(this.this$1.this$0.lastLatLng);
            }
            // The polyline is created the first time the path has two points; from three points
            // on, each tick replaces its points with the whole path.
            if (this.this$1.this$0.lineCs == null && this.this$1.this$0.latlngList.size() > 1) {
                final PolylineOptions options2 = new PolylineOptions();
                options2.color(Color.RED).width(6.0f).addAll(this.this$1.this$0.latlngList);
                this.this$1.this$0.lineCs = this.this$1.this$0.mGoogleMap.addPolyline(options2);
            }
            if (this.this$1.this$0.latlngList.size() > 2) {
                this.this$1.this$0.lineCs.setPoints(this.this$1.this$0.latlngList);
            }
            this.this$1.this$0.mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(this.this$1.this$0.lastLatLng, this.this$1.this$0.zoom));
        } else {
            // An empty queue means playback is over. Any failure while cancelling the timer is
            // logged under the "StartTrace()" tag.
            try {
                this.this$1.this$0.timer.cancel();
            } catch (Exception e) {
                this.this$1.this$0.logger.e("StartTrace()", e);
            }
        }
            }
        });
    }
}
