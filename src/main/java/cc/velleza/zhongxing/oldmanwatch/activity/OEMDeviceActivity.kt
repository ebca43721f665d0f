/*
 * Binds a DeviceActivity to OEMBaseActivity and inherits every no-op hook unchanged.
 */
package cc.velleza.zhongxing.oldmanwatch.activity

class OEMDeviceActivity constructor(private val deviceActivity: DeviceActivity) : OEMBaseActivity() {

}
