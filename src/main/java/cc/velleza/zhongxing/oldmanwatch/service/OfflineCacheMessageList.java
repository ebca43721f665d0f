/*
 * Throttles bursts of messages. put hands each MessageHandler to one worker thread, which converts
 * the message and queues the result in a DelayQueue with a delay computed from arrival spacing and
 * queue size, capped by a per-window deadline. get drains the queue into one batch for a listener.
 * The two sides meet on this instance's monitor: put notifies after queuing, and get waits when
 * the queue is empty or a burst is flagged. taskCount counts pending put tasks, so an interceptor
 * is told to stop subscribing at five times the count limit and to resume once the backlog is
 * done.
 */
package cc.velleza.zhongxing.oldmanwatch.service;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 借用{@link DelayQueue}对消息进行降频处理
 */
public class OfflineCacheMessageList<T> {
    private static final String TAG = "OfflineCacheMessageList";

    private long lastMessageReceivedTime = 0;//上一次收到消息的时间
    private long maxTriggerTime;//限制，所有消息最长也必须在这以时间之内执行存储，缓存的存储或者被执行
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();//固定线程池，单线程，防止开启太多线程。

    private int maxMessageCountLimit = 100;//单次消息缓存数量限制
    private long messageLimitSleepTime = 10000;//限制单次消息数量超过上限时暂停放行新消息的时间(默认10000ms)
    /**
     * Set by the worker when more than 10 messages pile up within 500 ms of each other. get then
     * pauses up to one second before taking, letting more of the burst land in the same batch.
     */
    private boolean isLargeMessageArrived = false;

    /**
     * Ordered by trigger time, so take returns the message whose time comes first.
     */
    private DelayQueue<DelayTask<T>> mDelayQueue = new DelayQueue<>();
    private MessageInterceptor mMessageInterceptor;//消息拦截器
    private int taskCount;//消息个数


    /**
     * A zero for either value is replaced by its default, 100 or 10000 ms, when put runs.
     */
    public void setMaxMessageCountLimit(int maxMessageCountLimit, long messageLimitSleepTime) {
        this.maxMessageCountLimit = maxMessageCountLimit;
        this.messageLimitSleepTime = messageLimitSleepTime;
    }

    public void setMessageInterceptor(MessageInterceptor messageInterceptor) {
        this.mMessageInterceptor = messageInterceptor;
    }

    /**
     * Runs once at the end of every task path. When the pending count falls to zero and the
     * interceptor was told to stop, it is cleared and told to resume with onIntercept(false,
     * false).
     */
    private void onTaskFinished() {
        taskCount--;
        if (taskCount <= 0) {
            if (mMessageInterceptor != null && mMessageInterceptor.isNeedIntercept) {
                Log.w(TAG, "消息处理完成，重新开始订阅。。。");
                mMessageInterceptor.isNeedIntercept = false;
                mMessageInterceptor.onIntercept(false, false);
            }
        }
    }

    /**
     * 存入消息数据
     *
     * @param messageHandler 消息处理回调
     * @param maxDelayTime   根据消息结果计算出的最大延迟时间 将会保证该消息(其中的一部分消息)在此范围之内被get到
     */
    public <D> void put(final MessageHandler<T, D> messageHandler, int maxDelayTime) {
        if (maxMessageCountLimit == 0) {
            maxMessageCountLimit = 100;
        }
        if (messageLimitSleepTime == 0) {
            messageLimitSleepTime = 10000;
        }
        Task task = new Task<MessageHandler<T, D>>() {
            @Override
            public void run() {
                // Handlers convert on the worker thread. A null result drops the message but still
                // counts the task as finished.
                T originalMessage = target.handle();
                if (originalMessage == null) {
                    onTaskFinished();
                    return;
                }
                boolean needWait = false;
                synchronized (OfflineCacheMessageList.this) {
                    Log.w(TAG, "put 开始添加新消息,threadId:" + Thread.currentThread().getId());
                    if (maxMessageCountLimit == 0) {
                        maxMessageCountLimit = 100;
                    }
                    if (messageLimitSleepTime == 0) {
                        messageLimitSleepTime = 10000;
                    }

                    int delayTime;
                    int size = mDelayQueue.size();

                    // An empty queue opens a new window. The deadline is now plus maxDeyTime
                    // milliseconds, with at least 100 ms, so 50 becomes 100. The last-received
                    // time is reset so this message gets zero delay.
                    if (size == 0) {
                        if (maxDeyTime < 100) {
                            maxDeyTime = 100;
                        }
                        maxTriggerTime = System.nanoTime() + TimeUnit.NANOSECONDS.convert(maxDeyTime, TimeUnit.MILLISECONDS);
                        lastMessageReceivedTime = 0;
                    }
                    if (lastMessageReceivedTime == 0) {
                        lastMessageReceivedTime = System.currentTimeMillis();
                        delayTime = 0;
                    } else {
                        long curTime = System.currentTimeMillis();
                        long timeInterval = curTime - lastMessageReceivedTime;
                        // size is at least 1 here, because an empty queue forces the branch above.
                        // For example, a 2000 ms gap with 4 queued and maxDeyTime 1000 gives
                        // max(500, 250) = 500 ms.
                        if (timeInterval > 500) {
                            //以时间间隔规则限制
                            delayTime = (int) Math.max(timeInterval / size, maxDeyTime / size);
                            if (delayTime == 0) {
                                delayTime = 100;
                            }
                            isLargeMessageArrived = false;
                            lastMessageReceivedTime = curTime;
                        } else {
                            //以数量规则限制
                            //根据设置的 maxDelayTime ,及每秒可以接收的消息大小预计出所有消息应该均摊下来的延迟时间，这样的话只要保证所有消息的延迟时间不超过maxDelayTime,那么maxDelayTime 时间所接收到的消息（仅仅是接收到的消息不包括可能上时间段未处理完毕的消息），之后就可以根据实际情况来取消或重新订阅消息了
                            delayTime = (maxDeyTime * size) / maxMessageCountLimit;

                            // The first message to push a rapid stream past 10 queued sets the
                            // burst flag, wakes get and returns early, skipping the limit check
                            // below.
                            if (size > 10) {
                                if (!isLargeMessageArrived) {
                                    lastMessageReceivedTime = curTime;
                                    mDelayQueue.put(new DelayTask(originalMessage, delayTime));
                                    isLargeMessageArrived = true;
                                    OfflineCacheMessageList.this.notify();
                                    Log.w(TAG, "通知更新");
                                    onTaskFinished();
                                    return;
                                } else {
                                    isLargeMessageArrived = true;
                                    lastMessageReceivedTime = curTime;
                                }
                            } else {
                                lastMessageReceivedTime = curTime;
                            }
                        }
                    }
                    mDelayQueue.put(new DelayTask(originalMessage, delayTime));
                    // Reaching the count limit, 100 by default, makes the worker pause after
                    // leaving the lock.
                    if (maxMessageCountLimit > 0 && messageLimitSleepTime > 0 && mDelayQueue.size() >= maxMessageCountLimit) {
                        needWait = true;
                    }
                    Log.w(TAG, "put delayTime:" + delayTime + "  size:" + mDelayQueue.size());
                    // During a burst, get is not woken for each message, which lets messages
                    // collect until the limit is hit.
                    if (!isLargeMessageArrived || needWait) {
                        Log.w(TAG, "通知更新");
                        //允许访问
                        OfflineCacheMessageList.this.notify();
                    }
                }
                // The wait uses the class monitor, outside the instance lock, so get can still
                // drain the queue. Because there is only one worker thread, later put tasks are
                // held for up to messageLimitSleepTime.
                if (needWait) {
                    synchronized (OfflineCacheMessageList.class) {
                        Log.w(TAG, "put 达到限制,休眠" + messageLimitSleepTime + "ms");
                        try {
                            OfflineCacheMessageList.class.wait(messageLimitSleepTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                onTaskFinished();
            }
        };
        // The handler and delay cap are set on the task before it is submitted, because the worker
        // reads them in run.
        task.target = messageHandler;
        task.maxDeyTime = maxDelayTime;
        singleThreadExecutor.submit(task);
        taskCount++;

        // A pending count of five times the limit, 500 by default, tells the interceptor to stop
        // all subscriptions until onTaskFinished resumes them.
        if (taskCount >= maxMessageCountLimit * 5) {
            if (mMessageInterceptor != null) {
                Log.w(TAG, "消息太多，取消订阅。。。");
                mMessageInterceptor.isNeedIntercept = true;
                mMessageInterceptor.onIntercept(true, true);
            }
        }
    }

    /**
     * 获取全部消息
     * 如果没有则等待...
     */
    public void get(OnAddFinishListener onAddFinishListener) throws Exception {
        // take blocks until the head message is due, and no message's trigger time is later than
        // its window's deadline. While the burst flag is set, the wait(1000) releases the monitor,
        // so the worker can keep queuing.
        List<Object> result = new ArrayList<>();
        while (!mDelayQueue.isEmpty()) {
            if (isLargeMessageArrived) {
                synchronized (this) {
                    Log.w(TAG, "get 可能有大量消息推送过来,等待一定时间....");
                    this.wait(1000);
                    isLargeMessageArrived = false;
                }
            }
            DelayTask<T> delayTask = mDelayQueue.take();
            if (delayTask != null) {
                result.add(delayTask.target);
            }
        }

        // Clearing the deadline and last-received time makes the next put after the drain open a
        // fresh window.
        synchronized (this) {
            maxTriggerTime = 0;
            lastMessageReceivedTime = 0;
        }
        // With nothing drained, get waits for a notify from put, then starts over.
        if (result.isEmpty()) {
            synchronized (this) {
                Log.w(TAG, "get 没有消息,开始等待...");
                this.wait();
            }
            get(onAddFinishListener);
            return;
        }
        Log.w(TAG, "get size:" + result.size() + ",threadId:" + Thread.currentThread().getId());
        onAddFinishListener.onFinished(result);
    }

    /**
     * The outer class sets isNeedIntercept directly. onIntercept(true, true) means stop all
     * subscriptions, and (false, false) means resume. Because onIntercept is package-private,
     * subclasses must be in this package.
     */
    public abstract static class MessageInterceptor {
        private boolean isNeedIntercept;

        public MessageInterceptor() {
            isNeedIntercept = false;
        }

        public boolean isNeedIntercept() {
            return isNeedIntercept;
        }

        /**
         * @param isAll       取消订阅所有消息
         */
        abstract void onIntercept(boolean isIntercept, boolean isAll);
    }

    /**
     * The trigger time is the earlier of the window deadline and now plus the delay. For example,
     * with the deadline 300 ms away and a 500 ms delay, the message is due at 300 ms.
     */
    private class DelayTask<T> implements Delayed {
        private final int delayTime;
        private T target;
        private final long triggerTime;

        public DelayTask(T target, int delayTime) {
            this.target = target;
            this.delayTime = delayTime;
            this.triggerTime = Math.min(maxTriggerTime, (System.nanoTime() + TimeUnit.NANOSECONDS.convert(delayTime, TimeUnit.MILLISECONDS)));
        }

        @Override
        public long getDelay(TimeUnit unit) {
            return unit.convert(triggerTime - System.nanoTime(), TimeUnit.NANOSECONDS);
        }

        @Override
        public int compareTo(Delayed delayed) {
            DelayTask<T> other = (DelayTask<T>) delayed;
            return triggerTime < other.triggerTime ? -1 : (triggerTime > other.triggerTime ? 1 : 0);
        }
    }


    /**
     * Wraps a raw message of type D. handle() returns null unless a subclass overrides it, and a
     * null result is dropped by put.
     */
    public static class MessageHandler<T, D> {
        protected D originalMessage;

        public MessageHandler(D originalMessage) {
            this.originalMessage = originalMessage;
        }

        T handle() {
            return null;
        }
    }

    /**
     * Carries one put call's handler and delay cap into the runnable that runs on the worker
     * thread.
     */
    private abstract class Task<T extends MessageHandler> implements Runnable {
        T target;
        int maxDeyTime;
    }

    /**
     * Receives each drained batch, in trigger-time order, on the thread that called get.
     */
    public interface OnAddFinishListener<T> {
        void onFinished(List<T> result);
    }
}
