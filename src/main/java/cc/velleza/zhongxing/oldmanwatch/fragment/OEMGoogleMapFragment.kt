/*
 * Wraps a GoogleMapFragment and overrides oemTarget with an empty body.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment

class OEMGoogleMapFragment(private val googleMapFragment: GoogleMapFragment):OEMBaseFragment() {
    override fun oemTarget(action: Int, target: Any) {
    }
}
