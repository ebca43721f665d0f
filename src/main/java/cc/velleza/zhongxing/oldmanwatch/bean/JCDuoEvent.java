/*
 * Wraps one call event in a single Object so that one event type carries it. Receivers check
 * whether getEvent() is a CallAdd, CallUpdate or CallRemove and read its JCCallItem.
 */
package cc.velleza.zhongxing.oldmanwatch.bean;

import com.juphoon.cloud.JCCallItem;

/**
 * EventBus event of the Juphoon call: getEvent() is a CallAdd, CallUpdate or CallRemove.
 */
public class JCDuoEvent {
    private final Object event;

    public JCDuoEvent(Object event) {
        this.event = event;
    }

    public Object getEvent() {
        return event;
    }

    public static class CallAdd {
        public final JCCallItem item;

        public CallAdd(JCCallItem item) {
            this.item = item;
        }
    }

    public static class CallUpdate {
        public final JCCallItem item;

        public CallUpdate(JCCallItem item) {
            this.item = item;
        }
    }

    public static class CallRemove {
        public final JCCallItem item;
        /**
         * The removal reason as an int, passed on as given.
         */
        public final int reason;

        public CallRemove(JCCallItem item, int reason) {
            this.item = item;
            this.reason = reason;
        }
    }
}
