/*
 * Keeps at most one RFCOMM link. Messages are handled on the main looper and call the synchronized
 * connect and disconnect; connect starts a thread that blocks in socket connect and then reads
 * until the link drops, reporting through broadcasts limited to this package. The fields socket,
 * device and closing are shared between the main thread and the connect threads: device marks the
 * current attempt, so an older thread that finishes late closes its socket, and closing tells a
 * thread whether disconnect ended the link.
 */
package cc.velleza.zhongxing.oldmanwatch.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import androidx.core.app.NotificationCompat;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Bluetooth anti-loss link between the phone and the watch. Bound clients send what=4081 with
 * the device in the Bundle under "device" to connect (serial port profile), what=4082 to drop the
 * link. The state is broadcast inside the app: connected, connect failed, disconnected (the
 * link was lost) and every state change (extra "state": 0 none, 2 connecting, 3 connected).
 */
public class BluetoothService extends Service {

    public static final String ACTION_BLUETOOTH_CONNECTED = VellezaConfig.APP_PACKAGE_NAME + ".ACTION_BLUETOOTH_CONNECTED";
    public static final String ACTION_BLUETOOTH_DISCONNECT = VellezaConfig.APP_PACKAGE_NAME + ".ACTION_BLUETOOTH_DISCONNECT";
    public static final String ACTION_BLUETOOTH_CONNECT_FAIL = VellezaConfig.APP_PACKAGE_NAME + ".ACTION_BLUETOOTH_CONNECT_FAIL";
    public static final String ACTION_BLUETOOTH_CONNECTION_STATE_CHANGE = VellezaConfig.APP_PACKAGE_NAME + ".ACTION_BLUETOOTH_CONNECTION_STATE_CHANGE";
    public static final String EXTRA_DEVICE = "device";

    /**
     * Message codes that bound clients send through the Messenger.
     */
    public static final int MSG_CONNECT = 4081;
    public static final int MSG_DISCONNECT = 4082;

    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * A Handler on the main looper, so connect and disconnect requests are handled one at a time.
     */
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECT:
                    // Uses the same key as EXTRA_DEVICE; a message without a device is ignored.
                    BluetoothDevice device = msg.getData().getParcelable("device");
                    if (device != null) {
                        connect(device);
                    }
                    break;
                case MSG_DISCONNECT:
                    disconnect();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    });

    /**
     * Volatile because the connect threads read these fields outside the lock. socket is null
     * while connecting and after a disconnect; device is the target of the latest connect; closing
     * is set by disconnect and cleared by the next connect.
     */
    private volatile BluetoothSocket socket;
    private volatile BluetoothDevice device;
    private volatile boolean closing;
    private int state = STATE_NONE;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationCompat.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new NotificationCompat.Builder(this, "chatMessage") : new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(getString(R.string.app_name));
        startForeground(1002, builder.build());
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        disconnect();
        super.onDestroy();
    }

    private void setState(int state, BluetoothDevice device) {
        this.state = state;
        Intent intent = new Intent(ACTION_BLUETOOTH_CONNECTION_STATE_CHANGE);
        intent.putExtra("state", state);
        send(intent, device);
    }

    private void send(Intent intent, BluetoothDevice device) {
        // setPackage limits the broadcast to this app.
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_DEVICE, device);
        sendBroadcast(intent);
    }

    private synchronized void connect(final BluetoothDevice target) {
        // Any previous link is closed first; then device is set, so a thread from an earlier
        // attempt that is still connecting finds device != target and drops its socket.
        disconnect();
        closing = false;
        device = target;
        setState(STATE_CONNECTING, target);
        new Thread("BluetoothService-connect") {
            @Override
            public void run() {
                BluetoothSocket s = null;
                try {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter != null) {
                        // Discovery slows a connect, so it is stopped first.
                        adapter.cancelDiscovery();
                    }
                    s = target.createRfcommSocketToServiceRecord(SPP_UUID);
                    // Blocks until the link is up or fails, which is why this runs on its own
                    // thread.
                    s.connect();
                } catch (IOException | SecurityException e) {
                    // SecurityException is caught alongside IOException, so a refused Bluetooth
                    // call also ends as a failed connect.
                    closeQuietly(s);
                    setState(STATE_NONE, target);
                    send(new Intent(ACTION_BLUETOOTH_CONNECT_FAIL), target);
                    return;
                }
                synchronized (BluetoothService.this) {
                    // Checked under the lock. If disconnect ran or another connect replaced the
                    // target during the blocking connect, the new socket is closed; STATE_NONE is
                    // reported only when the target is still the current one.
                    if (closing || device != target) {
                        closeQuietly(s);
                        if (device == target) {
                            setState(STATE_NONE, target);
                        }
                        return;
                    }
                    socket = s;
                }
                setState(STATE_CONNECTED, target);
                send(new Intent(ACTION_BLUETOOTH_CONNECTED), target);
                // the link is kept open; reading ends when it drops
                try {
                    InputStream in = s.getInputStream();
                    byte[] buffer = new byte[256];
                    // read returns -1 at end of stream or throws once the socket is closed, and
                    // either way the loop ends.
                    while (in.read(buffer) >= 0) {
                        // the watch sends nothing the phone needs
                    }
                } catch (IOException ignored) {
                }
                closeQuietly(s);
                // Cleared only if socket still holds this link and not a newer one.
                if (socket == s) {
                    socket = null;
                }
                setState(STATE_NONE, target);
                // When disconnect closed the link, it has already broadcast DISCONNECT, so it is
                // not sent twice.
                if (!closing) {
                    send(new Intent(ACTION_BLUETOOTH_DISCONNECT), target);
                }
            }
        }.start();
    }

    private synchronized void disconnect() {
        closing = true;
        BluetoothSocket s = socket;
        socket = null;
        closeQuietly(s);
        // DISCONNECT is broadcast only when a link was open; cancelling a connect still in
        // progress only sets closing, and its thread then closes the socket when the connect
        // returns.
        if (s != null && device != null) {
            send(new Intent(ACTION_BLUETOOTH_DISCONNECT), device);
        }
    }

    /**
     * Accepts null; close errors are ignored.
     */
    private static void closeQuietly(BluetoothSocket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
