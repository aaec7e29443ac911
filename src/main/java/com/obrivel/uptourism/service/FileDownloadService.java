/*
 * A bound service with no start logic; onBind returns the instance from
 * FileDownloadServiceWorker.getInstance() as its binder.
 */
package com.obrivel.uptourism.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FileDownloadService extends Service {

	static final String TAG = "FileDownloadService";
	FileDownloadServiceWorker worker = FileDownloadServiceWorker.getInstance();

	@Override
	public IBinder onBind(Intent intent) {
		return worker;
	}



}
