// Stand-in for the views that the kotlin-android-extensions plugin (removed from Kotlin) generated
// for layout activity_video_didate1: each property looks up the view of the same id.
package kotlinx.android.synthetic.main.activity_video_didate1

import android.view.View
import android.widget.TextView
import cc.velleza.zhongxing.oldmanwatch.R
import cn.yc.base.BaseActivity
import cn.yc.base.view.custom.xrecycler.XRecyclerView
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Each read calls findViewById again in this stub, unlike the kotlin-android-extensions plugin,
 * which caches each looked-up view per activity.
 */
val BaseActivity.video_didate_play: TextView get() = findViewById(R.id.video_didate_play)
val BaseActivity.video_didate_name: TextView get() = findViewById(R.id.video_didate_name)
val BaseActivity.video_didate_title: TextView get() = findViewById(R.id.video_didate_title)
val BaseActivity.video_didate_toll: TextView get() = findViewById(R.id.video_didate_toll)
val BaseActivity.video_didate_author: TextView get() = findViewById(R.id.video_didate_author)
val BaseActivity.video_didate_age: TextView get() = findViewById(R.id.video_didate_age)
val BaseActivity.video_didate_description: TextView get() = findViewById(R.id.video_didate_description)
val BaseActivity.video_didate_stop: View get() = findViewById(R.id.video_didate_stop)
val BaseActivity.video_didate_back: View get() = findViewById(R.id.video_didate_back)
val BaseActivity.video_didate_img: SimpleDraweeView get() = findViewById(R.id.video_didate_img)
val BaseActivity.video_didate_rv: XRecyclerView get() = findViewById(R.id.video_didate_rv)
