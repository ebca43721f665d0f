// Stand-in for the views that the kotlin-android-extensions plugin (removed from Kotlin) generated
// for layout fragment_user_account_logout_dialog: each property looks up the view of the same id in
// the fragment's view.
package kotlinx.android.synthetic.main.fragment_user_account_logout_dialog

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import cc.velleza.zhongxing.oldmanwatch.R

/**
 * Throws with no view yet; the plugin gave null.
 */
val Fragment.btn_unbind: TextView get() = requireView().findViewById(R.id.btn_unbind)
val Fragment.btn_cancel: TextView get() = requireView().findViewById(R.id.btn_cancel)
val Fragment.et_input: EditText get() = requireView().findViewById(R.id.et_input)
