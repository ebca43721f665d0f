/*
 * Plays back a track one point per timer tick. Each run takes the next point from the fragment's
 * pending queue, moves one animated marker there, extends the drawn path, and centres the camera
 * on that point. The state it reads and writes lives in fields of the fragment and carries over
 * between ticks. Once the queue is drained, it cancels the fragment's timer.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment;

import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.TimerTask;

class MapFragment$30$1 extends TimerTask {

    final MapFragment$30 outer;

    MapFragment$30$1(MapFragment$30 outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void run() {
        // An empty queue ends playback; if cancelling the timer throws, the exception is logged
        // and not rethrown.
        if (this.outer.fragment.totlaLatlngList.size() == 0) {
            try {
                this.outer.fragment.timer.cancel();
            } catch (Exception e) {
                this.outer.fragment.logger.e("StartTrace()", e);
            }
        } else {
            // Records the queue size once, on the first tick that finds points, before the first
            // poll removes one; later ticks leave it unchanged.
            if (this.outer.fragment.tracePointCount == 0) {
                this.outer.fragment.tracePointCount = this.outer.fragment.totlaLatlngList.size();
            }

            this.outer.fragment.lastLatLng =
                    this.outer.fragment.totlaLatlngList.poll();
            LatLng lngTop;
            // The start marker is placed once, at the first path point, and only after the path
            // already holds a point.
            if (this.outer.fragment.Startmarker == null
                    && this.outer.fragment.latlngList != null
                    && this.outer.fragment.latlngList.size() > 0) {
                lngTop = this.outer.fragment.latlngList.get(0);
                this.outer.fragment.Startmarker =
                        this.outer.fragment.addMarker(lngTop);
            }

            // The moving marker is created once with the fragment's icon list as an animation, and
            // later ticks only move it.
            if (this.outer.fragment.marker == null) {
                MarkerOptions options = (new MarkerOptions())
                        .position(this.outer.fragment.lastLatLng).anchor(0.5F, 0.5F)
                        .title(VellezaConfig.getCurDevice().DeviceName)
                        .icons(this.outer.fragment.markerList).draggable(true).period(24);
                this.outer.fragment.marker =
                        this.outer.fragment.mGaodeMap.addMarker(options);
            } else {
                this.outer.fragment.marker
                        .setPosition(this.outer.fragment.lastLatLng);
            }

            // With two or more path points, a point equal to the last one is not appended again,
            // and a marker is added there instead; with fewer points, every polled point is
            // appended.
            if (this.outer.fragment.latlngList.size() > 1) {
                lngTop = this.outer.fragment.latlngList
                        .get(this.outer.fragment.latlngList.size() - 1);
                if (!this.outer.fragment.lastLatLng.equals(lngTop)) {
                    this.outer.fragment.latlngList
                            .add(this.outer.fragment.lastLatLng);
                } else {
                    this.outer.fragment.addMarker(lngTop);
                }
            } else {
                this.outer.fragment.latlngList
                        .add(this.outer.fragment.lastLatLng);
            }

            // The polyline is created once, on the tick that first gives the path two points, and
            // addAll draws both. From the third point on, the setPoints call below redraws the
            // whole list.
            if (this.outer.fragment.lineCs == null
                    && this.outer.fragment.latlngList.size() > 1) {
                PolylineOptions lineOptions = new PolylineOptions();
                // opaque red
                lineOptions.color(-65536).width(6.0F)
                        .addAll(this.outer.fragment.latlngList);
                this.outer.fragment.lineCs =
                        this.outer.fragment.mGaodeMap.addPolyline(lineOptions);
            }

            if (this.outer.fragment.latlngList.size() > 2) {
                this.outer.fragment.lineCs
                        .setPoints(this.outer.fragment.latlngList);
            }

            this.outer.fragment.mGaodeMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(this.outer.fragment.lastLatLng,
                            this.outer.fragment.zoom));
        }
    }
}
