/*
 * Wraps a SecurityfenceFragment in an OEMBaseFragment and keeps every base hook unchanged.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment

class OEMElectronicfenceFragment(private val electronicfenceFragment: SecurityfenceFragment) : OEMBaseFragment() {

}
