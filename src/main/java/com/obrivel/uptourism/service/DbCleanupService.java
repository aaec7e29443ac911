/*
 * Finds the notifications in the shared in-memory list NotificationsDateHolder.notifications whose
 * isExpired returns true, and asks NotificationDBStore to remove them. onHandleIntent runs on the
 * IntentService worker thread and rebuilds expiredList through getExpiredNotifications. It then
 * deletes only when at least one entry matched, and otherwise logs how many notifications are
 * held.
 */
package com.obrivel.uptourism.service;

import android.app.IntentService;
import android.content.Intent;

import com.obrivel.uptourism.data.NotificationData;
import com.obrivel.uptourism.db.NotificationDBStore;
import com.obrivel.uptourism.system.NotificationsDateHolder;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.util.ArrayList;
import java.util.List;

public class DbCleanupService extends IntentService {

	private static final String TAG = "DbCleanupService";
	List<NotificationData> expiredList;

	public DbCleanupService(String name) {
		super(name);
	}

	/**
	 * The system needs a no-argument constructor to create the service from the manifest.
	 */
	public DbCleanupService() {
		super("DbCleanupService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ObrivelLogger
				.v(TAG, "Starting DBCleaupService for Notifications.......");
		getExpiredNotifications();
		ObrivelLogger.v(TAG,
				"Total Expired Notification found:::::  " + expiredList.size());

		// When nothing has expired, nothing is removed and only the in-memory count is logged.
		if (null != expiredList && expiredList.size() > 0) {
			NotificationDBStore.getInstance(). removeExpiredNotification(expiredList);
		} else {
			ObrivelLogger.v(TAG,
					"No Expired Notifications to delete. Total Notifications in DB :::: "
							+ NotificationsDateHolder.notifications.size());
		}
	}

	private void getExpiredNotifications() {
		// A fresh list is built on each intent, so no matches carry over from an earlier run.
		expiredList = new ArrayList<NotificationData>();

		for (NotificationData notificationData : NotificationsDateHolder.notifications) {
			boolean isExpired = notificationData.isExpired();

			if (isExpired) {
				expiredList.add(notificationData);
			}
		}

	}

}
