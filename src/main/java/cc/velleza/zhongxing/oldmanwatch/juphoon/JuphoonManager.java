/*
 * Keeps one lazily created instance that wraps a Juphoon client, its media device and its call
 * object. The constructor builds all three in a fixed order, because the device needs the client
 * and the call needs both. The manager registers itself as the callback for all three. Client
 * state changes and call item add, remove and update events are forwarded to EventBus; the other
 * callbacks are left empty. login sends no new request when the client is already logged in.
 */
package cc.velleza.zhongxing.oldmanwatch.juphoon;

import cc.velleza.zhongxing.oldmanwatch.bean.JCDuoEvent;
import cc.velleza.zhongxing.oldmanwatch.bean.JuphoonLoginStateBean;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaApplication;

import com.juphoon.cloud.JCCall;
import com.juphoon.cloud.JCCallCallback;
import com.juphoon.cloud.JCCallItem;
import com.juphoon.cloud.JCClient;
import com.juphoon.cloud.JCClientCallback;
import com.juphoon.cloud.JCMediaDevice;
import com.juphoon.cloud.JCMediaDeviceCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the Juphoon cloud client, media device and call of the app. The account is the user's
 * phone; the watch is called by its serial number. Login states and call changes are posted on
 * EventBus as JuphoonLoginStateBean and JCDuoEvent.
 */
public class JuphoonManager implements JCClientCallback, JCCallCallback, JCMediaDeviceCallback {
    private static final String APP_KEY = "YOUR_JUPHOON_APP_KEY";

    /**
     * Created by the first getInstance call and kept after that.
     */
    private static JuphoonManager instance;

    private final JCClient mClient;
    private final JCMediaDevice mMediaDevice;
    private final JCCall mCall;

    private JuphoonManager() {
        // The order matters: the media device is created from the client, and the call is created
        // from both.
        mClient = JCClient.create(VellezaApplication.getContext(), APP_KEY, this);
        mMediaDevice = JCMediaDevice.create(mClient, this);
        mCall = JCCall.create(mClient, mMediaDevice, this);
    }

    /**
     * Synchronized so two threads calling this for the first time at once do not build two
     * clients.
     */
    public static synchronized JuphoonManager getInstance() {
        if (instance == null) {
            instance = new JuphoonManager();
        }
        return instance;
    }

    public boolean login(String account, String password) {
        // Being logged in already counts as success without a new request. Otherwise the result of
        // JCClient.login is returned, and subscribers see the later state change through
        // onClientStateChange.
        if (mClient.getState() == JCClient.STATE_LOGINED) {
            return true;
        }
        return mClient.login(account, password);
    }

    public boolean loginOut() {
        return mClient.logout();
    }

    public int getLoginState() {
        return mClient.getState();
    }

    public boolean callPhone(String userId, boolean video, String extraParam) {
        return mCall.call(userId, video, extraParam);
    }

    public JCCall getCall() {
        return mCall;
    }

    public JCMediaDevice getMediaDevice() {
        return mMediaDevice;
    }

    @Override
    public void onLogin(boolean result, int reason) {
    }

    @Override
    public void onLogout(int reason) {
    }

    @Override
    public void onClientStateChange(int state, int oldState) {
        // Only the new state is posted; oldState is not passed on.
        EventBus.getDefault().post(new JuphoonLoginStateBean(state));
    }

    @Override
    public void onCallItemAdd(JCCallItem item) {
        // Each kind of call item change is wrapped in its own JCDuoEvent type, so subscribers can
        // tell add, remove and update apart.
        EventBus.getDefault().post(new JCDuoEvent(new JCDuoEvent.CallAdd(item)));
    }

    @Override
    public void onCallItemRemove(JCCallItem item, int reason) {
        EventBus.getDefault().post(new JCDuoEvent(new JCDuoEvent.CallRemove(item, reason)));
    }

    @Override
    public void onCallItemUpdate(JCCallItem item) {
        EventBus.getDefault().post(new JCDuoEvent(new JCDuoEvent.CallUpdate(item)));
    }

    @Override
    public void onCameraUpdate() {
    }

    @Override
    public void onAudioOutputTypeChange(boolean speaker) {
    }
}
