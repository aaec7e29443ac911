package com.obrivel.uptourism.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obrivel.uptourism.data.NotificationData;
import com.obrivel.uptourism.db.NotificationDBStore;
import com.obrivel.uptourism.system.NotificationsDateHolder;
import com.obrivel.uptourism.util.ObrivelEOUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Date;

/** The clean-up service removes expired notifications and keeps the others. */
@RunWith(RobolectricTestRunner.class)
public class DbCleanupServiceTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private static NotificationData notification(int id, long expiresIn) {
        Date now = new Date();
        return new NotificationData(id, "Kumbh Mela", "Bathing dates announced", false, now,
                new Date(now.getTime() + expiresIn), "GENERAL", "1", "", "");
    }

    @Test
    public void expiredNotificationsAreRemoved() {
        NotificationDBStore store = NotificationDBStore.getInstance();
        store.storeNotification(notification(9101, -DAY));
        store.storeNotification(notification(9102, 7 * DAY));
        ObrivelEOUtils.initNotificationData();
        assertTrue(NotificationsDateHolder.notifications.contains(notification(9101, 0)));

        Robolectric.buildIntentService(DbCleanupService.class, new Intent()).create().handleIntent();

        assertNull(store.getNotification(9101));
        assertNotNull(store.getNotification(9102));
        assertFalse(NotificationsDateHolder.notifications.contains(notification(9101, 0)));
        assertTrue(NotificationsDateHolder.notifications.contains(notification(9102, 0)));
        store.removeExpiredNotification(Collections.singletonList(notification(9102, 0)));
    }
}
