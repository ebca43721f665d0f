/*
 * Wraps the default EventBus so registering or unregistering an object twice is harmless, because
 * each call first checks isRegistered.
 */
package cn.yc.base.utils

import org.greenrobot.eventbus.EventBus

class EventBusUtils {
    companion object{
        /**
         * 避免重复注册EventBus
         *
         * @param any 注册的对象
         */
        fun registerEventBus(any: Any){
            // EventBus throws if an already registered subscriber registers again, so this check
            // is required.
            if (!EventBus.getDefault().isRegistered(any)) {
                EventBus.getDefault().register(any)
            }
        }

        /**
         * 避免重复取消注册EventBus
         *
         * @param any 取消注册的对象
         */
        fun unregisterEventBus(any: Any){
            if (EventBus.getDefault().isRegistered(any)) {
                EventBus.getDefault().unregister(any)
            }
        }
    }
}
