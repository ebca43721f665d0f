/*
 * Shows a camera preview under a viewfinder overlay, decodes QR codes from preview frames off the
 * main thread, and binds the first code read. The camera starts once the surface exists and camera
 * permission is granted, from surfaceCreated or onRequestPermissionsResult, whichever sees both.
 * It stops when the surface or the activity is destroyed. A frame is skipped while another is
 * decoding or after a result. A decoded Result is posted to the main handler, and handleDecode
 * passes its text to bind, the same method AddWatchActivity uses for a typed IMEI.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.utils.ApiExecutor;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import zxing.decoding.QrScanHandler;
import zxing.view.ViewfinderView;

/**
 * Binds a new watch by scanning the QR code on it (the code holds the watch's IMEI). On success
 * MainActivity is told (ACTION_ADD_DEVICE) to reload the bindings with the new watch as current.
 */
public class ScanningBindDeviceActivity1 extends BaseActivity implements QrScanHandler, SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 7;

    private ViewfinderView viewfinderView;
    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * Main-looper handler. Decode results are posted here so handleDecode runs on the UI thread,
     * and getHandler returns it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Decode thread and its handler are created in startCamera; stopCamera quits the thread.
     */
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * One reader serves every frame and is reset after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Set when a frame is posted and cleared on the decode thread, hence volatile; while true, new
     * frames are dropped, so at most one is queued.
     */
    private volatile boolean decoding = false;
    /**
     * True once a code is accepted; it blocks further frames and results until a failed bind
     * clears it.
     */
    private boolean done = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        surfaceView = new SurfaceView(this);
        viewfinderView = new ViewfinderView(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(viewfinderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        surfaceView.getHolder().addCallback(this);
        // Without permission the request goes out here; the camera then starts from the permission
        // result, or from surfaceCreated if the surface appears later.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts only if the surface is already valid; otherwise surfaceCreated starts the camera
        // when it appears.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
            startCamera(surfaceView.getHolder());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopCamera();
    }

    private void startCamera(SurfaceHolder holder) {
        // Both start paths can run, and this guard keeps a second open from happening.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open() returns the first back-facing camera, or null when there is none, in
            // which case nothing starts.
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // The decode thread exists before the preview callback is set, so the first frame
            // finds decodeHandler ready.
            decodeThread = new HandlerThread("qr-decode");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper());
            camera.setPreviewCallback(this);
        } catch (Exception e) {
            Log.e(TAG, "camera: " + e);
            // Any failure releases whatever was opened so far.
            stopCamera();
        }
    }

    private void stopCamera() {
        if (camera != null) {
            // The callback is removed before release so no frame is delivered for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Drops the frame while busy, after a result, or before the decode thread exists.
        if (decoding || done || decodeHandler == null) {
            return;
        }
        final Camera.Size size = cam.getParameters().getPreviewSize();
        decoding = true;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first width times height bytes of the preview buffer are read as
                    // luminance over the full frame, not mirrored; for example 1280 by 720 reads
                    // 921,600 bytes.
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
                    // Throws when the frame holds no readable code; the catch below ignores that
                    // case.
                    final Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleDecode(result, null);
                        }
                    });
                } catch (Exception notFound) {
                    // no code in this frame
                } finally {
                    // Runs on both outcomes: the reader is reset and the flag cleared so the next
                    // frame is accepted.
                    reader.reset();
                    decoding = false;
                }
            }
        });
    }

    /**
     * This method and the next two implement QrScanHandler, returning the overlay, the main-thread
     * handler and this activity.
     */
    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void handleDecode(final Result rawResult, final Bitmap bitmap) {
        // Repeat and empty results are ignored. done is set before binding so frames decoded
        // during the request are dropped.
        if (done || rawResult == null || TextUtils.isEmpty(rawResult.getText())) {
            return;
        }
        done = true;
        // The trimmed text is used as both serial number and name.
        String serialnumber = rawResult.getText().trim();
        bind(this, ApiExecutor.newInstance(this), serialnumber, serialnumber);
    }

    @Override
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    @Override
    protected void onDestroy() {
        // The camera is released here as well, in case surfaceDestroyed has not run.
        stopCamera();
        super.onDestroy();
    }

    /**
     * Binds the watch to the current user (R_BindDevice_V3); on success tells MainActivity to
     * reload the bindings with it as current and finishes the activity with RESULT_OK.
     */
    static void bind(final BaseActivity activity, ApiExecutor executor, final String serialnumber, final String name) {
        // The map is built on the caller's thread and is also passed as the executor's last
        // argument.
        final Map<String, Object> map = new HashMap<>();
        // Needs a logged-in user, since getCurUser().LoginName is read directly.
        map.put("LoginName", VellezaConfig.getCurUser().LoginName);
        map.put("Serialnumber", serialnumber);
        map.put("Name", name);
        // The response stops this dialog in both branches.
        activity.showProgressDialog(R.string.on_load_data_wait);
        executor.executeOnNewThread(Api.R_BindDevice_V3, new ApiAction<String>() {
            @Override
            public String request(int token) {
                return NetHelper.getInstance().invoke(token, map, String.class, activity);
            }

            @Override
            public void response(ReturnValue value) {
                activity.stopProgressDialog();
                // Only a result whose string form is "0" counts as bound; a result of 1, or null
                // (which reads as "null"), fails.
                if (value.isSuccess && "0".equals(String.valueOf(value.result))) {
                    ToastUtil.show(activity, activity.getString(R.string.tips_data_operation_success));
                    // The broadcast is limited to this app's package, and WillToAddDevice carries
                    // the new serial number.
                    Intent intent = new Intent(MainActivity.ACTION_ADD_DEVICE);
                    intent.setPackage(activity.getPackageName());
                    intent.putExtra("WillToAddDevice", serialnumber);
                    activity.sendBroadcast(intent);
                    // RESULT_OK is what AddWatchActivity's onActivityResult waits for to close the
                    // form after a scan.
                    activity.setResult(RESULT_OK);
                    activity.finish();
                } else {
                    ToastUtil.show(activity, activity.getString(R.string.tips_data_operation_fail));
                    // The scanner alone clears done so later frames can be tried again;
                    // AddWatchActivity just stays open for another tap.
                    if (activity instanceof ScanningBindDeviceActivity1) {
                        ((ScanningBindDeviceActivity1) activity).done = false;
                    }
                }
            }
        }, map);
    }
}
