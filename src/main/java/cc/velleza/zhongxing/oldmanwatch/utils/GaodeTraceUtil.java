/*
 * Keeps a shared static point list and a generation counter, both guarded by the class lock.
 * queryProcessedTrace splits a snapshot into copied batches, so points added later don't join a
 * running query. Each batch sends the next request only after delivering its own, which keeps
 * batches in order. reset clears the points and bumps generation, so late answers to a superseded
 * query and the rest of its chain are dropped.
 */
package cc.velleza.zhongxing.oldmanwatch.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;

import cc.velleza.zhongxing.oldmanwatch.config.VellezaApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Track correction through AMap's trace service: the raw points are collected with addLatlng,
 * then queryProcessedTrace sends them in batches, one after the other, and hands each corrected
 * batch to the listener in order. A batch the service cannot correct is handed on as it was.
 */
public class GaodeTraceUtil {

    /**
     * With 1200 points the batches are 0-499, 500-999 and 1000-1199: three requests, the third
     * flagged last.
     */
    private static final int BATCH_SIZE = 500;

    public interface MyTraceListener {
        /** A corrected batch; isLastItem on the last one. */
        void onTraceHandled(boolean isLastItem, List<TraceLocation> track);

        /** The first batch has been handed over. */
        void onTraceFirstQueryFinished();
    }

    /**
     * Points stay until reset, so every query sends all of them again, and a new track needs reset
     * first.
     */
    private static final List<TraceLocation> points = new ArrayList<>();
    /** Bumped by reset, so that answers to an older query are dropped. */
    private static int generation = 0;

    public static synchronized void reset() {
        points.clear();
        generation++;
    }

    public static synchronized void addLatlng(double lat, double lng, long time) {
        TraceLocation location = new TraceLocation();
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(time);
        points.add(location);
    }

    public static synchronized void queryProcessedTrace(int coordinateType, MyTraceListener listener) {
        List<List<TraceLocation>> batches = new ArrayList<>();
        for (int i = 0; i < points.size(); i += BATCH_SIZE) {
            batches.add(new ArrayList<>(points.subList(i, Math.min(points.size(), i + BATCH_SIZE))));
        }
        // No points: the listener gets one empty last batch, then the first-query signal,
        // synchronously.
        if (batches.isEmpty()) {
            listener.onTraceHandled(true, new ArrayList<TraceLocation>());
            listener.onTraceFirstQueryFinished();
            return;
        }
        // The generation is captured now, so a reset between requests drops every later answer.
        query(generation, batches, 0, coordinateType, listener);
    }

    /**
     * index both picks the batch and is the lineID sent to the service.
     */
    private static void query(final int gen, final List<List<TraceLocation>> batches, final int index, final int coordinateType,
                              final MyTraceListener listener) {
        final List<TraceLocation> batch = batches.get(index);
        TraceListener traceListener = new TraceListener() {
            // Stops a second callback for the same batch, for example from the catch below, from
            // delivering twice or starting the next request twice.
            private boolean done = false;

            @Override
            public void onRequestFailed(int lineID, String errorInfo) {
                deliver(batch);
            }

            @Override
            public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {
            }

            @Override
            public void onFinished(int lineID, List<LatLng> linepoints, int distance, int waitingtime) {
                if (linepoints == null || linepoints.isEmpty()) {
                    deliver(batch);
                    return;
                }
                // Corrected points carry only latitude and longitude; their time is left unset,
                // unlike the raw points.
                List<TraceLocation> corrected = new ArrayList<>();
                for (LatLng p : linepoints) {
                    TraceLocation location = new TraceLocation();
                    location.setLatitude(p.latitude);
                    location.setLongitude(p.longitude);
                    corrected.add(location);
                }
                deliver(corrected);
            }

            private void deliver(List<TraceLocation> track) {
                synchronized (GaodeTraceUtil.class) {
                    // This is checked and set under the lock that reset uses, so a reset either
                    // drops this delivery or comes after it; the listener is then called outside
                    // the lock.
                    if (done || gen != generation) {
                        return;
                    }
                    done = true;
                }
                boolean last = index == batches.size() - 1;
                listener.onTraceHandled(last, track);
                // This comes after batch 0's onTraceHandled, even when that batch is also the
                // last.
                if (index == 0) {
                    listener.onTraceFirstQueryFinished();
                }
                if (!last) {
                    // The next request starts from inside this callback, which makes the batches
                    // strictly sequential.
                    query(gen, batches, index + 1, coordinateType, listener);
                }
            }
        };
        try {
            LBSTraceClient.getInstance(VellezaApplication.getContext()).queryProcessedTrace(index, batch, coordinateType, traceListener);
        } catch (Throwable e) {
            // A request that throws counts as failed, so the raw batch is delivered and the chain
            // continues.
            traceListener.onRequestFailed(index, String.valueOf(e));
        }
    }
}
