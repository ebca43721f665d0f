package cc.velleza.zhongxing.oldmanwatch.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Pairing calls of BluetoothDevice that are reached by reflection.
 */
public class ClsUtils {

    /** Starts pairing with the device; true if the request was sent. */
    public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        // The method is looked up by name on btClass. Lookup or invoke failures are thrown to the
        // caller.
        Method createBondMethod = btClass.getMethod("createBond");
        return (Boolean) createBondMethod.invoke(device);
    }

    /** Cancels a pairing in progress with the device; true if done. */
    public static boolean cancelBondProcess(Class<?> btClass, BluetoothDevice device) throws Exception {
        // Same lookup as createBond, for "cancelBondProcess".
        Method cancelBondMethod = btClass.getMethod("cancelBondProcess");
        return (Boolean) cancelBondMethod.invoke(device);
    }
}
