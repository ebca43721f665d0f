package cc.velleza.zhongxing.oldmanwatch.bluetooth;

/**
 * Placeholder type of the map fragments' (unused) Bluetooth event manager field.
 */
public class BluetoothEventManager {
}
