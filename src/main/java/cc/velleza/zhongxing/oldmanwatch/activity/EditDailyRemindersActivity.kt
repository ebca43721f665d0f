/*
 * Edits one daily reminder that the caller passes in and hands it back. onCreate reads the
 * reminder and an operation code from the intent extras. It fills the hour wheel with 00–23 and
 * the minute wheel with 00–59, loads the remark field, and turns the title-bar text button into a
 * completion action. On completion, an empty remark is rejected with a toast. Otherwise the remark
 * and both wheel positions are written back into the same entity, which is returned with the
 * unchanged operation code as RESULT_OK before the screen finishes.
 */
package cc.velleza.zhongxing.oldmanwatch.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import cc.velleza.zhongxing.oldmanwatch.R
import cc.velleza.zhongxing.oldmanwatch.entity.SHX520AlarmClock.SHX520AlarmClockEntity
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_edit_daily_reminders.*

/**
 * 提醒设置界面
 */
class EditDailyRemindersActivity : BaseActivity() {

    override fun initViews() {

    }

    override fun registerListeners() {

    }

    // These keys name the intent extras used both to receive the reminder and operation and to
    // return them in the result.
    companion object {
        /**
         * 当前提醒项
         */
        val CurDailyReminders = "CurDailyReminders"
        /**
         * 操作
         */
        val Operate = "Operate"
    }

    /**
     * 提醒项
     */
    private var mDailyReminders: SHX520AlarmClockEntity? = null

    /**
     * 操作
     */
    private var operate: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_daily_reminders)
        textView_title.setText(R.string.set_daily_reminders)
        imageButton_setting.visibility = View.GONE
        id_tvRight.visibility = View.VISIBLE
        id_tvRight.setText(R.string.complete)
        id_tvRight.setTextColor(Color.WHITE)
        id_tvRight.textSize = 16f
        id_tvRight.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val remarkk = et_remark.text.toString().trim();
                if (TextUtils.isEmpty(remarkk)) {
                    ToastUtil.show(context, R.string.tips_daily_reminders_not_be_null);
                    return;
                }
                if (mDailyReminders != null) {
                    mDailyReminders?.remork = remarkk;
                    // Each wheel position equals its hour or minute value because both lists start
                    // at 0; the minute wheel's position is stored in s.
                    mDailyReminders?.h = hour.currentItemPosition;
                    mDailyReminders?.s = min.currentItemPosition;

                }

                val intent = Intent();
                intent.putExtra(CurDailyReminders, mDailyReminders);
                intent.putExtra(Operate, operate);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

        });

        val intent = getIntent()
        mDailyReminders = intent.getSerializableExtra(CurDailyReminders) as SHX520AlarmClockEntity
        // The operation code defaults to 0 when absent and is only passed back, never changed
        // here.
        operate = intent.getIntExtra(Operate, 0)
        if (mDailyReminders != null) {
            hour.setData(getNumberStringArray(0, 23).toList())
            min.setData(getNumberStringArray(0, 59).toList())
            hour.setSelectedItemPosition(mDailyReminders!!.h);
            min.setSelectedItemPosition(mDailyReminders!!.s);
            if (!TextUtils.isEmpty(mDailyReminders!!.remork))
                et_remark.setText(mDailyReminders!!.remork);
        }
    }

    /**
     * 得到 start 到 end 的数组(01,02,03表示 )
     */
    private fun getNumberStringArray(start: Int, end: Int): Array<String> {
        // Example: start 0 and end 23 give 24 slots, each filled at index i - start with two-digit
        // text, so 5 becomes "05".
        var nums = Array(end - start + 1) { "" }
        for (i in start..end) {
            nums[i - start] = String.format("%02d", i);
        }
        return nums
    }

}
