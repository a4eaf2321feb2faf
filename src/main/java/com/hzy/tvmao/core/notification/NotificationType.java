package com.hzy.tvmao.core.notification;

/**
 * Event types sent through NotificationCenter.
 */
public class NotificationType {
    /** An IR frame was sent. */
    public static final int IR_SENT = 1;
}
