// Stand-in for the views that the kotlin-android-extensions plugin (removed from Kotlin) generated
// for layout activity_edit_daily_reminders: each property looks up the view of the same id.
package kotlinx.android.synthetic.main.activity_edit_daily_reminders

import android.app.Activity
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import cc.velleza.zhongxing.oldmanwatch.R
import com.aigestudio.wheelpicker.WheelPicker

/**
 * Looked up on each access; the plugin cached views.
 */
val Activity.textView_title: TextView get() = findViewById(R.id.textView_title)
val Activity.imageButton_setting: ImageButton get() = findViewById(R.id.imageButton_setting)
val Activity.id_tvRight: TextView get() = findViewById(R.id.id_tvRight)
val Activity.et_remark: EditText get() = findViewById(R.id.et_remark)
val Activity.hour: WheelPicker get() = findViewById(R.id.hour)
val Activity.min: WheelPicker get() = findViewById(R.id.min)
