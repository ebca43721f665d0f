/*
 * Shows a device's daily reminder list, lets the user add, edit, delete and toggle entries, and
 * sends the whole list to the server in one request. onRefresh loads the list from the server into
 * mAdapter, whose setNewData drops entries that are not usable and sets the loading layout to
 * empty or success. Edits return through onActivityResult, which puts the result at nextIndex. The
 * footer save button and the swipe delete action set flag and then call setDailyReminders, so flag
 * must be set before each call.
 */
package cc.velleza.zhongxing.oldmanwatch.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cc.velleza.zhongxing.oldmanwatch.R
import cc.velleza.zhongxing.oldmanwatch.config.Api
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue
import cc.velleza.zhongxing.oldmanwatch.entity.SHX520AlarmClock
import cc.velleza.zhongxing.oldmanwatch.utils.HttpCallback
import cc.velleza.zhongxing.oldmanwatch.utils.JSONHelper
import cc.velleza.zhongxing.oldmanwatch.utils.ScreenUtils
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil
import cc.velleza.zhongxing.oldmanwatch.view.SlideSwitch
import cc.velleza.zhongxing.oldmanwatch.view.StatedButton
import cc.velleza.zhongxing.oldmanwatch.view.SwipeMenuBuilder

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.weavey.loading.lib.LoadingLayout

import retrofit2.Call

/**
 * 类说明：日常提醒
 */
class DailyRemindersActivity : BaseListActivity(), SlideSwitch.SlideListener {
    //日常提醒列表适配器
    private val mAdapter = object : BaseQuickAdapter<SHX520AlarmClock.SHX520AlarmClockEntity, BaseViewHolder>(R.layout.list_item_daily_reminders) {
        // Marks that the next holder is built from an inflated item layout, so the single-view
        // overload below wraps only that view in a swipe menu.
        override fun createBaseViewHolder(parent: ViewGroup, layoutResId: Int): BaseViewHolder {
            isInflatedItemView = true
            return super.createBaseViewHolder(parent, layoutResId)
        }

        // Views reaching this overload without the inflating call first, such as added footers,
        // keep isInflatedItemView false and are passed through unwrapped.
        override fun createBaseViewHolder(itemView: View): BaseViewHolder {
            var itemView = itemView
            if (isInflatedItemView) {
                val lp = itemView.layoutParams
                isInflatedItemView = false
                // Wraps the row in a swipe menu with only right_menu_1 shown, and moves the
                // original layout params onto the wrapper so the row keeps its size.
                val builder = SwipeMenuBuilder().setContentView(itemView).build()
                builder.setVisibility(R.id.left_menu, false)
                builder.setVisibility(R.id.right_menu_2, false)
                itemView = builder.swipeMenuLayout
                itemView.layoutParams = lp
            }
            return super.createBaseViewHolder(itemView)
        }

        // Throws if data is null. Only entries with isUseable set are kept, so the shown list can
        // be shorter than the server list, and indexes into data count only usable entries.
        override fun setNewData(data: MutableList<SHX520AlarmClock.SHX520AlarmClockEntity>?) {
            val newData = ArrayList<SHX520AlarmClock.SHX520AlarmClockEntity>()
            data!!.forEach {
                if (it.isUseable) {
                    newData.add(it)
                }
            }
            // An empty filtered list shows the empty placeholder image set in onCreate; otherwise
            // the content is shown.
            findViewById<LoadingLayout>(R.id.mLoadingLayout).status = if (newData.isEmpty()) LoadingLayout.Empty else LoadingLayout.Success
            super.setNewData(newData)
        }

        // Set only by the inflating overload and cleared as soon as one view is wrapped.
        private var isInflatedItemView = false

        // Rebinds each row: the swipe delete action, time, remark, on/off switch, divider and the
        // click that opens the editor.
        override fun convert(helper: BaseViewHolder, item: SHX520AlarmClock.SHX520AlarmClockEntity) {
            SwipeMenuBuilder.getSwipeMenuBuilder(helper.itemView)
                    .setOnClickListener(R.id.right_menu_1, View.OnClickListener {
                        flag = 0
                        setDailyReminders(data.indexOf(item))
                    })
            val index = data.indexOf(item)
            // Formats the h and s fields as two digits each, e.g. h=7, s=5 gives "07:05".
            val timeStr = String.format("%02d:%02d", item.h, item.s)
            helper.setText(R.id.tv_time, timeStr)
            helper.setText(R.id.tv_remark, item.remork)
            val switch_daily_reminders = helper.getView<SlideSwitch>(R.id.switch_daily_reminders)
            // Any nonzero mode shows the switch as on. The entity is stored as the tag so toggled
            // can find it.
            switch_daily_reminders.setStateWithoutNoListener(item.mode != 0)
            switch_daily_reminders.tag = item
            switch_daily_reminders.setSlideListener(this@DailyRemindersActivity)
            val id_line = helper.getView<View>(R.id.id_line)
            val lp = id_line.layoutParams as ViewGroup.MarginLayoutParams
            // The last row's divider gets a -1 left margin; every other row's divider is indented
            // 16dp.
            lp.leftMargin = if (index == data.size - 1) -1 else ScreenUtils.dip2px(context, 16)
            // Remembers this row's position so onActivityResult replaces the same entry. Operate 0
            // tells the editor it is editing an existing item.
            helper.getView<View>(R.id.content).setOnClickListener(View.OnClickListener {
                nextIndex = index
                val intent = Intent(context, EditDailyRemindersActivity::class.java)
                intent.putExtra(EditDailyRemindersActivity.CurDailyReminders, item)
                intent.putExtra(EditDailyRemindersActivity.Operate, 0)
                startActivityForResult(intent, 1)
            })
        }
    }
    /**
     * Position where an edited or newly created reminder is written in onActivityResult; data.size
     * means append.
     */
    internal var nextIndex: Int = 0
    /**
     * Also overwritten from the editor's Operate extra in onActivityResult.
     */
    internal var flag: Int = 0//flag：0->delete,1->add
    /**
     * Holds the title bar's add button, not the footer save button. Its visibility follows the
     * list size with a limit of 8.
     */
    var btn_add: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.textView_title).text = getString(R.string.daily_reminders).replace("\\n", "")
        (findViewById<ImageButton>(R.id.imageButton_setting)).setImageResource(R.drawable.icon_add)
        val lp = findViewById<ImageButton>(R.id.imageButton_setting).layoutParams
        lp.width = ScreenUtils.dip2px(context, 24)
        // Makes the add button square, 24dp by 24dp.
        findViewById<ImageButton>(R.id.imageButton_setting).layoutParams.height = findViewById<ImageButton>(R.id.imageButton_setting).layoutParams.width
        findViewById<ImageButton>(R.id.imageButton_setting).setOnClickListener {
            // A new item goes after the last entry, e.g. with 3 entries nextIndex becomes 3.
            nextIndex = if (mAdapter.data == null) 0 else mAdapter.data.size
            val intent = Intent(context, EditDailyRemindersActivity::class.java)
            intent.putExtra(EditDailyRemindersActivity.CurDailyReminders, SHX520AlarmClock.SHX520AlarmClockEntity())
            intent.putExtra(EditDailyRemindersActivity.Operate, 1)
            startActivityForResult(intent, 1)
        }
        setLoadingLayoutEmpty(R.drawable.reminder_placehold)

        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(context)//这里用线性显示 类似于listview
        findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator = DefaultItemAnimator()//设置加载时候的默认动画
        mAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.mRecyclerView))

        //设置底部保存按钮
        val headView = FrameLayout(this)
        headView.layoutParams = RecyclerView.LayoutParams(-1, -1)
        val btn_add = StatedButton(this)
        val lp2 = FrameLayout.LayoutParams(-1, ScreenUtils.dip2px(this, 48))
        lp2.topMargin = ScreenUtils.dip2px(this, 36)
        lp2.leftMargin = ScreenUtils.dip2px(this, 64)
        lp2.bottomMargin = ScreenUtils.dip2px(this, 16)
        lp2.rightMargin = lp2.leftMargin
        lp2.gravity = Gravity.CENTER_HORIZONTAL
        btn_add.layoutParams = lp2
        btn_add.setText(R.string.save)
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadius = ScreenUtils.dip2px(this, 5).toFloat()
        shape.setColor(resources.getColor(R.color.colorPrimary))
        btn_add.setBackgroundDrawable(shape)
        headView.addView(btn_add)
        // The save button sits in a footer, so it is drawn below the last reminder.
        mAdapter.addFooterView(headView)
        // The field now points at the title-bar add button, which starts hidden until a load or
        // save result decides whether it is shown.
        this.btn_add = findViewById<ImageButton>(R.id.imageButton_setting)
        if (this.btn_add != null) {
            this.btn_add!!.visibility = View.INVISIBLE
        }
        // flag=1 skips the removal step in setDailyReminders, so the current list is sent as it
        // is.
        btn_add.setOnClickListener {
            //添加项
            flag = 1
            setDailyReminders(0)
        }
        // Loads the list from the server when the screen opens.
        onRefresh()
    }

    /**
     * Takes the entity returned by the editor and writes it into the adapter list at nextIndex.
     * Editing does not send anything to the server; only the save button does.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            val dailyReminders = data.getSerializableExtra(EditDailyRemindersActivity.CurDailyReminders) as SHX520AlarmClock.SHX520AlarmClockEntity
            flag = data.getIntExtra(EditDailyRemindersActivity.Operate, 0)
            // Casts the adapter's own list, so the changes below edit that list in place before
            // setNewData filters it again.
            val dailyReminders_list = mAdapter.data as ArrayList<SHX520AlarmClock.SHX520AlarmClockEntity> ?: ArrayList<SHX520AlarmClock.SHX520AlarmClockEntity>()
            // Example: with 3 entries, nextIndex 3 appends a new entry, while nextIndex 1 replaces
            // the second entry.
            if (dailyReminders_list.size == nextIndex) {
                dailyReminders_list.add(dailyReminders)
            } else {
                dailyReminders_list[nextIndex] = dailyReminders
            }
            // Refilters the list. An entity returned as not usable disappears from view here.
            mAdapter.setNewData(dailyReminders_list)
            ToastUtil.show(context, "日常提醒已更新")
            if (btn_add != null) {
                // Hides the add button once there are 8 or more reminders.
                btn_add!!.visibility = if (mAdapter.data != null && mAdapter.data.size >= 8) View.INVISIBLE else View.VISIBLE
            }
        }
    }

    /**
     * 保存、删除日常提醒
     */
    private fun setDailyReminders(deleteIndex: Int) {
        // Holds the removed entity so it can be put back if the server rejects the change.
        var tempDailyReminders: SHX520AlarmClock.SHX520AlarmClockEntity? = null
        if (flag == 0) {
            //删除项
            tempDailyReminders = mAdapter.data[deleteIndex]
            // Removes the entry from the list before the request, so the request body built later
            // leaves it out.
            mAdapter.remove(deleteIndex)
        }
        context.showProgressDialog(R.string.on_load_data_wait)
        // Read-only copy for the callback below, which needs a stable value.
        val toDeleteEntity = tempDailyReminders
        mApiExecutor.executeWithRetrofit(Api.SHX5200SetAlarmclock_V2, object : ApiAction<Any>() {
            override fun request(api: String, service: Class<*>, callback: HttpCallback<*>?): Call<*> {
                callback?.setResultParseSetting(false, String::class.java)
                val vRequestData = SHX520AlarmClock()
                vRequestData._id = VellezaConfig.getCurDeviceSerialnumber()
                val dailyReminders_list = mAdapter.data
                // Adds a blank entity with an empty remark to the adapter's own list when it is
                // empty, so the request still carries one item.
                if (dailyReminders_list.size == 0) {
                    //列表为空时补一个空项再提交
                    val alarmEntity = SHX520AlarmClock.SHX520AlarmClockEntity()
                    alarmEntity.remork = ""
                    dailyReminders_list.add(alarmEntity)
                }
                vRequestData.setSHX520AlarmClockEntity(dailyReminders_list)
                // Wraps the serialized object under the key "SHX520AlarmClock", giving
                // {"SHX520AlarmClock":{...}}.
                val vRequestCmd = "{\"SHX520AlarmClock\":" + JSONHelper.toComplexJSON(vRequestData) + "}"
                return mNetHelper.invoke(api, false, vRequestCmd, service, callback)!!
            }

            // Success is recognised only when the result equals the literal "命令提交成功". Any other
            // non-null result rolls back. A null result only leaves the progress dialog closed.
            override fun response(returnValue: ReturnValue?) {
                context.stopProgressDialog()
                if (returnValue != null) {
                    if ("命令提交成功" == returnValue.result) {
                        ToastUtil.showToastCenter(context, if (flag == 1) R.string.tips_save_success else R.string.tips_delete_success)//命令提交成功
                        // After a delete, refilters the list so the loading layout switches to
                        // empty when nothing is left.
                        if (flag == 0) {
                            mAdapter.setNewData(mAdapter.data)
                        }
                        if (btn_add != null) {
                            btn_add!!.visibility = if (mAdapter.data == null || mAdapter.data.size < 8) View.VISIBLE else View.INVISIBLE
                        }
                    } else {
                        //回滚数据
                        if (flag == 0) {
                            // Puts the removed entity back at its old position. Example: deleting
                            // index 2 of 3 leaves size 2, so 2 == 2 appends it. Deleting index 0
                            // inserts it at the front.
                            if (deleteIndex==mAdapter.data.size){
                                mAdapter.addData(toDeleteEntity!!)
                            }else{
                                mAdapter.addData(deleteIndex,toDeleteEntity!!)
                            }
                        }
                        if (btn_add != null) {
                            btn_add!!.visibility = if (mAdapter.data == null || mAdapter.data.size < 8) View.VISIBLE else View.INVISIBLE
                        }
                        ToastUtil.showToastCenter(context, R.string.tips_data_operation_fail)//数据操作失败
                    }
                }

            }
        })
    }

    //重新从服务器获取日常提醒
    override fun onRefresh() {
        // Fetches the reminders for the current device serial number and replaces the whole
        // adapter list. Any unsaved local changes are lost.
        mApiExecutor.executeWithRetrofit(Api.SHX520Getalarmclock, object : ApiAction<Any>() {
            override fun request(api: String, service: Class<*>, callback: HttpCallback<*>?): Call<*> {
                callback?.setResultParseSetting(false, SHX520AlarmClock::class.java)
                // The request body is a single-quoted JSON-style string that carries only the
                // serial number.
                return mNetHelper.invoke(api, false, "{'Serialnumber':'" + VellezaConfig.getCurDeviceSerialnumber() + "'}", service, callback)!!
            }

            override fun onError(e: Throwable) {
                findViewById<LoadingLayout>(R.id.mLoadingLayout).status = LoadingLayout.Error
                findViewById<SwipeRefreshLayout>(R.id.mRefreshLayout).isRefreshing = false
            }

            override fun response(returnValue: ReturnValue?) {
                findViewById<SwipeRefreshLayout>(R.id.mRefreshLayout).isRefreshing = false
                if (returnValue != null) {
                    // On success, the parsed SHX520AlarmClock's entity list goes through the
                    // filtering setNewData.
                    if (returnValue.isSuccess) {
                        val alarmClock = returnValue.result as SHX520AlarmClock
                        val dailyReminders_list = alarmClock.getSHX520AlarmClockEntity()
                        // A null list from the server would throw in setNewData, because that
                        // method applies !! to its argument.
                        mAdapter.setNewData(dailyReminders_list)
                        if (btn_add != null) {
                            btn_add!!.visibility = if (mAdapter.data == null || mAdapter.data.size < 8) View.VISIBLE else View.INVISIBLE
                        }
                    } else {
                        // On a server-side failure, the add button is shown and the list is marked
                        // empty, while the adapter data stays as it was.
                        if (btn_add != null) {
                            btn_add!!.visibility = View.VISIBLE
                        }
                        findViewById<LoadingLayout>(R.id.mLoadingLayout).status = LoadingLayout.Empty
                    }
                }
            }
        })
    }

    /**
     * Changes mode on the row's entity in place: 1 when switched on, 0 when off. The change
     * reaches the server only with the next save or delete request, which sends the whole list.
     */
    override fun toggled(v: View, isOpen: Boolean) {
        val daily = v.tag as SHX520AlarmClock.SHX520AlarmClockEntity
        daily.mode = if (isOpen) 1 else 0
    }
}
