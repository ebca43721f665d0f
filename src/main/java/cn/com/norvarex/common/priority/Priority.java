package cn.com.norvarex.common.priority;

/**
 * Order in which queued requests are started: HIGH before LOW.
 */
public enum Priority {
    /**
     * The default of every Request, and what setPriority(null) gives.
     */
    LOW,
    HIGH
}
