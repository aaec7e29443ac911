/*
 * Seeds the singleton NotificationDBStore with one notification already past its expiry and one
 * still valid. It then opens the list screen, takes the service start it recorded and runs that
 * service on the test thread. Finally it checks both the store and the static set in
 * NotificationsDateHolder.
 */
package com.obrivel.uptourism.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obrivel.uptourism.data.NotificationData;
import com.obrivel.uptourism.db.NotificationDBStore;
import com.obrivel.uptourism.system.NotificationsDateHolder;
import com.obrivel.uptourism.ui.activity.NotificationListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;

/** Opening the notification list starts the clean-up, which removes expired notifications and keeps the others. */
@RunWith(RobolectricTestRunner.class)
public class DbCleanupServiceTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. It is a long so that offsets such
     * as -DAY and 7 * DAY can be added straight to Date.getTime().
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Builds a notification created now whose expiry is now plus expiresIn. A negative offset
     * gives an expiry in the past; zero is used only to build a lookup copy that shares the id.
     */
    private static NotificationData notification(int id, long expiresIn) {
        Date now = new Date();
        return new NotificationData(id, "Kumbh Mela", "Bathing dates announced", false, now,
                new Date(now.getTime() + expiresIn), "GENERAL", "1", "", "");
    }

    @Test
    public void expiredNotificationsAreRemovedWhenTheListOpens() {
        NotificationDBStore store = NotificationDBStore.getInstance();
        // An expiry one day back (9101) and one seven days ahead (9102) give one notification to
        // remove and one to keep.
        store.storeNotification(notification(9101, -DAY));
        store.storeNotification(notification(9102, 7 * DAY));

        Robolectric.buildActivity(NotificationListActivity.class, new Intent().putExtra("from_home", true)).setup();
        // Robolectric records service starts without running them, and getNextStartedService
        // returns the oldest start not yet taken. Opening the list screen must therefore make the
        // clean-up the first service it starts.
        Intent cleanup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DbCleanupService.class.getName(), cleanup.getComponent().getClassName());
        // The recorded intent is replayed into a fresh IntentService controller, whose
        // handleIntent runs the clean-up synchronously before the assertions.
        Robolectric.buildIntentService(DbCleanupService.class, cleanup).create().handleIntent();

        assertNull(store.getNotification(9101));
        assertNotNull(store.getNotification(9102));
        // The in-memory set is checked as well as the database, using a freshly built copy with
        // the same id as the lookup key.
        assertFalse(NotificationsDateHolder.notifications.contains(notification(9101, 0)));
        assertTrue(NotificationsDateHolder.notifications.contains(notification(9102, 0)));
        // The store is a process-wide singleton, so the kept notification is passed back to its
        // removal method before the test ends.
        store.removeExpiredNotification(Collections.singletonList(notification(9102, 0)));
    }
}
