/*
 * Lets the user choose or type a Wi-Fi network name and password, then shows them as a QR code in
 * a dialog. Tapping search first passes a fine-location permission check. showWifiList then opens
 * a WifiListDialog, and onRefresh turns Wi-Fi on, scans after short delays and fills the dialog
 * with SSID/BSSID entries. Picking an entry copies its name into the name field. A connectivity
 * receiver lives from onCreateView to onDestroyView and passes current connection info to the
 * dialog once it exists. The nested dialog fragment reads name and password from its arguments and
 * draws a square QR image sized to its ImageView.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import cc.velleza.zhongxing.oldmanwatch.R
import cc.velleza.zhongxing.oldmanwatch.dialog.WifiListDialog
import cc.velleza.zhongxing.oldmanwatch.entity.WifiInfo
import cc.velleza.zhongxing.oldmanwatch.utils.QRCodeUtil
import cc.velleza.zhongxing.oldmanwatch.utils.RequestLock
import cc.velleza.zhongxing.oldmanwatch.utils.WifiAdmin
import cc.velleza.zhongxing.oldmanwatch.view.StatedButton
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions
import java.io.File

/**
 * 扫描绑定WIFI界面
 */
@RuntimePermissions
class WifiConnectFragment : BaseFragment() {

    var et_wifi_name: EditText? = null
    var et_wifi_password: EditText? = null
    var btn_generateWifiQr: StatedButton? = null
    var btn_search: StatedButton? = null
    var wifiAdmin: WifiAdmin? = null
    var mWifiListDialog: WifiListDialog? = null
    var mInputMethodManager: InputMethodManager? = null
    var mRequestLock_searchButton: RequestLock? = null

    /**
     * Two backgrounds for the QR button, both parsed in onCreateView: index 0 is the light-gray
     * disabled look and index 1 the primary-color enabled look.
     */
    private val status = arrayOfNulls<Drawable>(2)
    /**
     * Set by showWifiList just before onRefresh, so the loading view is started and stopped only
     * for a user-started search. It is cleared once the list arrives or Wi-Fi can't be opened.
     */
    var isShowLoadingView: Boolean = false

    /**
     * Titles the bar and hides the previous-page container. The layout must hold an R.id.rl_layout
     * view that is a FrameLayout, otherwise this throws.
     */
    override fun initNavBar(v: View?) {
        super.initNavBar(v)
        val title: TextView? = v?.findViewById(R.id.tv_title)
        title?.setText(R.string.function_device_wifi)
        val rl_previous_page = v?.findViewById<View>(R.id.rl_layout)
        if (rl_previous_page == null) {
            throw NullPointerException("null cannot be cast to non-null type android.widget.FrameLayout")
        }
        (rl_previous_page as FrameLayout).setVisibility(View.INVISIBLE)
    }

    /**
     * Acts only on connectivity changes, and only after a list dialog has been created and
     * WifiAdmin reports current connection info; the dialog then gets that info and redraws.
     */
    private val mBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (ConnectivityManager.CONNECTIVITY_ACTION == action) {
                if (mWifiListDialog != null) {
                    val wifiInfo = wifiAdmin?.wifiInfo
                    if (wifiInfo != null) {
                        mWifiListDialog!!.update(wifiInfo)
                        mWifiListDialog!!.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Undoes the registration made in onCreateView. The catch absorbs the exception
     * unregisterReceiver throws when the receiver isn't registered, so the view is still torn
     * down.
     */
    override fun onDestroyView() {
        try {
            context.unregisterReceiver(mBroadcastReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initPreviousPage()

        rootView = inflater.inflate(R.layout.fragment_wifi_connect, null)

        et_wifi_name = rootView.findViewById(R.id.et_wifi_name)
        et_wifi_password = rootView.findViewById(R.id.et_wifi_password)
        btn_search = rootView.findViewById(R.id.btn_search)
        btn_generateWifiQr = rootView.findViewById(R.id.btn_generateWifiQr)

        mInputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // The backgrounds must be ready before the watcher below first runs, since it applies
        // them.
        status[0] = StatedButton.parseSescribedBackgroundDrawable(this.context,
                getString(R.string.describedDrawable_colorLightGray_round_corner_5dp_rectangle))
        status[1] = StatedButton.parseSescribedBackgroundDrawable(this.context,
                getString(R.string.describedDrawable_colorPrimary_round_corner_5dp_rectangle))

        if (et_wifi_name != null) {
            et_wifi_name?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Enables the QR button with the primary background only while the name field
                // holds text; an empty name disables it and turns it gray.
                override fun afterTextChanged(s: Editable?) {
                    if (btn_generateWifiQr != null) {
                        if (s!!.toString() == null || s.toString().length == 0) {
                            btn_generateWifiQr!!.setEnabled(false)
                            btn_generateWifiQr!!.setBackgroundDrawable(status[0])
                        } else {
                            btn_generateWifiQr!!.setEnabled(true)
                            btn_generateWifiQr!!.setBackgroundDrawable(status[1])
                        }
                    }
                }
            })
            // Setting empty text right after attaching the watcher runs it once, so the button
            // starts disabled and gray.
            et_wifi_name?.setText("")
        }

        if (btn_generateWifiQr != null) {
            // Trimmed name and password travel under the keys WifiName and WifiPassword, which
            // GenerateWifiQrDialogFragment.onCreate reads back.
            btn_generateWifiQr!!.setOnClickListener {
                val wifiName = et_wifi_name?.text.toString().trim()
                val wifiPassword = et_wifi_password?.text.toString().trim()

                val bundle = Bundle()
                bundle.putString("WifiName", wifiName)
                bundle.putString("WifiPassword", wifiPassword)
                val generateWifiQrDialogFragment = GenerateWifiQrDialogFragment()
                generateWifiQrDialogFragment.setArguments(bundle)
                generateWifiQrDialogFragment.show(childFragmentManager, "GenerateWifiQrDialogFragment")
            }
        }
        if (btn_search != null) {
            // Goes through attemptLoginWithPermissionCheck instead of calling showWifiList, so the
            // scan sits behind the ACCESS_FINE_LOCATION requirement declared on attemptLogin.
            btn_search!!.setOnClickListener { attemptLoginWithPermissionCheck(it) }
        }
        // Registered once per created view, and paired with the unregister in onDestroyView.
        context.registerReceiver(mBroadcastReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

        return rootView
    }

    /**
     * Runs once fine location is held; Android needs it to return Wi-Fi scan results.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    fun attemptLogin(it: View) {
        showWifiList(it)
    }

    /**
     * 显示wifi列表
     */
    fun showWifiList(v: View) {
        // Hides the keyboard using the clicked view's window token so it doesn't cover the list
        // dialog.
        mInputMethodManager?.hideSoftInputFromWindow(v.windowToken, 0)
        mRequestLock_searchButton = RequestLock.getRequestLock(v)

        // The dialog is built once and reused across searches. Its item callback writes the chosen
        // SSID into the name field, and the text watcher then enables the QR button.
        if (mWifiListDialog == null) {
            mWifiListDialog = WifiListDialog(context as Activity, object : WifiListDialog.ItemClickListener {
                override fun onItem(value: String) {
                    et_wifi_name?.setText(value)
                }
            })
        }
        if (mWifiListDialog != null && !mWifiListDialog!!.isShowing) {
            mWifiListDialog!!.show()
        }

        isShowLoadingView = true

        this.onRefresh()
    }

    /**
     * 刷新wifi列表
     */
    fun onRefresh() {
        // WifiAdmin is fetched on every refresh. The dialog title moves from opening, to scanning,
        // to either the list or not-found. It shows the can't-open title instead if OpenWifi
        // returns false.
        wifiAdmin = WifiAdmin.getInstance(context)
        if (null == mWifiListDialog) {
            return
        }
        mWifiListDialog!!.setTitle(R.string.tips_opening_wifi_service)
        if (null == wifiAdmin) {
            return
        }

        if (wifiAdmin!!.OpenWifi()) {
            // Waits 100 ms after Wi-Fi is turned on, then starts a scan and reads the list once,
            // only to choose the next delay.
            rootView.postDelayed({
                mWifiListDialog!!.setTitle(R.string.tips_scanning_wifi_network)
                if (isShowLoadingView) {
                    mWifiListDialog!!.startLoadingView()
                }
                wifiAdmin!!.startScan()
                wifiAdmin!!.setWifiList()
                val wifiList = wifiAdmin!!.wifiList
                // The second wait is 150 ms if the first read already held more than 10 networks,
                // otherwise 3000 ms. For example, 4 networks found gives 3 s for the scan to fill
                // in before the list is read again and shown.
                rootView.postDelayed({
                    if (isShowLoadingView) {
                        mWifiListDialog!!.stopLoadingView()
                        isShowLoadingView = false
                    }
                    val list = wifiAdmin!!.wifiList
                    val mListWifiInfo = ArrayList<WifiInfo>()

                    // Each scan result becomes a WifiInfo carrying only SSID and BSSID, in the
                    // order returned. An empty or null list shows the not-found title instead of
                    // replacing the adapter.
                    if (list != null && list.size > 0) {
                        for (scanResult in list) {
                            val item = WifiInfo()
                            item.SSID = scanResult.SSID
                            item.BSSID = scanResult.BSSID
                            mListWifiInfo.add(item)
                        }
                        mWifiListDialog!!.setAdater(mListWifiInfo)
                        // Passes the current connection info after the adapter is set, so the
                        // dialog can relate it to the new entries.
                        val wifiInfo = wifiAdmin!!.wifiInfo // 获取wifi信息
                        if (wifiInfo != null) {
                            mWifiListDialog!!.update(wifiInfo)
                        }
                        mWifiListDialog!!.setTitle(R.string.wifi_list)
                    } else {

                        mWifiListDialog!!.setTitle(R.string.tips_not_find_any_wifi_network)
                    }
                    mWifiListDialog!!.notifyDataSetChanged()
                }, if (wifiList != null && wifiList.size > 10) 150L else 3000L)
            }, 100)
        } else {
            // No delayed step runs on this path, so the flag is cleared here.
            isShowLoadingView = false
            mWifiListDialog!!.setTitle(R.string.tips_can_not_open_wifi_service)
        }
    }

    /**
     * super runs first, then the result goes to the two-argument overload that decides whether
     * attemptLogin runs.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // NOTE: delegate the permission handling to generated method
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * 生成WIFI二维码对话框
     */
    class GenerateWifiQrDialogFragment : AppCompatDialogFragment() {
        internal var wifiName: String? = null
        internal var wifiPassword: String? = null
        internal var qrImgPath: String? = null

        override fun onAttach(context: Context) {
            super.onAttach(context)
        }

        /**
         * Reads the keys written by the QR button's click listener; without arguments both values
         * stay null.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val bundle = this.getArguments()
            if (bundle != null) {
                wifiName = bundle.getString("WifiName")
                wifiPassword = bundle.getString("WifiPassword")
            }
        }

        /**
         * Done in onStart, when the dialog window exists. It dims what lies behind to half,
         * stretches to full width and sets a transparent ColorDrawable(0) background, so only the
         * layout's own shape shows.
         */
        override fun onStart() {
            super.onStart()
            val dlg = getDialog()
            val window = dlg!!.getWindow()
            val params = window!!.getAttributes()
            params.dimAmount = 0.5f
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            window.setBackgroundDrawable(ColorDrawable(0))
            window.setAttributes(params)
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val view = inflater.inflate(R.layout.fragment_generate_wifi_qr_dialog, null)

            val btn_close = view.findViewById<Button>(R.id.btn_close)
            val iv_qr = view.findViewById<ImageView>(R.id.iv_qr)

            btn_close.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // dismissAllowingStateLoss lets the close button work even after the host has
                    // saved its state.
                    dismissAllowingStateLoss()
                }
            })

            // The QR payload is the name and password joined by a comma; for example, Home and
            // abc123 give "Home,abc123".
            val content = wifiName + "," + wifiPassword
            // A fixed file name in the cache directory, so every dialog uses the same path.
            qrImgPath = "${context?.getCacheDir()?.getAbsolutePath()}${File.separator}wifi_qr.png"

            if (iv_qr != null) {

                // Posted so the ImageView has been measured; its height serves as both sides,
                // giving a square code that fits the view.
                iv_qr.post {
                    val iv_qr_height = iv_qr.getMeasuredHeight()
                    // 自定义二维码logo和二维码图片大小
                    val QR_WIDTH = iv_qr_height
                    val QR_HEIGHT = iv_qr_height
                    val logo = BitmapFactory.decodeResource(iv_qr.getResources(), R.mipmap.ic_launcher)
                    // The ImageView is loaded from qrImgPath only when createQRImage returns true;
                    // otherwise it stays empty.
                    val flag = QRCodeUtil.createQRImage(content, QR_WIDTH, QR_HEIGHT, logo, qrImgPath)

                    if (flag) {
                        iv_qr.setImageBitmap(BitmapFactory.decodeFile(qrImgPath))
                    }
                }
            }

            return view
        }
    }

}
