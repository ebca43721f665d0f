/*
 * Polls a scheduled item once a second until its display end time passes, then hands the item's
 * tag id to the overdue listener. Each message carries an Item that pairs a tag id with a
 * CustomsizeDisplayDate. The handler either reports the item as overdue or posts it again with the
 * same 1000 ms delay, so one item keeps re-posting itself until it expires or cancelMsg is called.
 * Errors during the check are logged and reported instead of being thrown.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import android.os.Message;

import cn.com.dalsano.zalrivik.norvarex.domain.CustomsizeDisplayDate;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMseageListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.utils.NorvarexLog;

public class ViewOverdueController {

    private static final String reportTag = ViewOverdueController.class.getSimpleName();

    private HandlerMessageController handlerController;
    private HandleOverdueListener overDueListener;

    public ViewOverdueController() {
        this.handlerController = new HandlerMessageController();
        this.handlerController.setWhat(1);

        this.handlerController.setHandleMessageListener(new HandleMseageListener() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // The cast expects every message object to be an Item; anything else throws,
                    // is caught below, and ends polling for that message.
                    Item item = (Item) msg.obj;
                    if(item.isOverdue()){
                        if(overDueListener != null){
                            overDueListener.handleOverdue(item.getTagId());
                        }
                    }else {
                        // The same Item is posted again after another 1000 ms, so the check
                        // repeats until the end time has passed.
                        sendObjDelayed(item);
                    }
                } catch (Exception e) {
                    NorvarexLog.e("过期处理出错");
                    e.printStackTrace();
                    LiveOsManager.sLivePlatform.getReport().report(reportTag,e);
                }
            }
        });
    }

    public void setHandleOverdueListener(HandleOverdueListener overDueListener) {
        this.overDueListener = overDueListener;
    }

    /**
     * Each call starts its own polling chain, so registering one tag twice leads to two
     * handleOverdue callbacks for it.
     */
    public void sendObjDelayed(String tagId, CustomsizeDisplayDate item) {
        Item itemObj = new Item(tagId, item);
        handlerController.sendObjDelayed(itemObj, 1000);
    }

    private void sendObjDelayed(Item item) {
        handlerController.sendObjDelayed(item, 1000);
    }

    public void cancelMsg() {
        handlerController.cancelMsg();
    }

    public interface HandleOverdueListener {
        void handleOverdue(Object obj);
    }

    class Item {
        private String tagId;
        private CustomsizeDisplayDate item;

        Item(String tagId, CustomsizeDisplayDate item) {
            this.tagId = tagId;
            this.item = item;
        }

        public String getTagId() {
            return tagId;
        }

        public CustomsizeDisplayDate getItem() {
            return item;
        }

        /**
         * The item counts as overdue only when the current epoch millisecond value is strictly
         * greater than end; at exactly end it stays pending for one more tick.
         */
        public boolean isOverdue() {
            long end = item.getEnd();
            long currentTimeMillis = System.currentTimeMillis();
            return currentTimeMillis > end;
        }
    }

}
