package cn.com.norvarex.common.observer;

public class ObservableManager {

    /**
     * Separate from the MQTT helper's own observable, so observers registered here do not get MQTT
     * messages.
     */
    private static final NorvarexObservable sDefault = new NorvarexObservable();

    /**
     * The observable the whole SDK shares.
     */
    public static NorvarexObservable getDefaultObserable() {
        return sDefault;
    }
}
