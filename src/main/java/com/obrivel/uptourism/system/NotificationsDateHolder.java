/*
 * Process-wide static notification state: a set of NotificationData and two unread counters,
 * shared by every class that reads or updates them.
 */
package com.obrivel.uptourism.system;

import com.obrivel.uptourism.data.NotificationData;

import java.util.HashSet;
import java.util.Set;

/**
 * Notification data holder.
 */

public class NotificationsDateHolder {

    public static Set<NotificationData> notifications = new HashSet<>();
    public static int unreadCount = 0;
    public static int unreadUserMsgCount = 0;
}
