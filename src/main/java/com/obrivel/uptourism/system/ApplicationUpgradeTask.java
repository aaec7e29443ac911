/*
 * Downloads an APK from the address given by SystemManager into the external storage download
 * folder while a horizontal progress dialog shows the percentage, then opens the system install
 * prompt for the saved file. onPreExecute builds the dialog on the current activity,
 * doInBackground streams the bytes and reports percentages through publishProgress, and
 * onProgressUpdate moves the dialog's bar. The running flag is cleared by cancelling the dialog or
 * by onCancelled; it stops the copy loop and skips the install. Any failure sets isError, which
 * cancels the dialog and shows a toast.
 */
package com.obrivel.uptourism.system;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.obrivel.uptourism.util.ObrivelLogger;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Async task for down load the App Upgrade process
 */
public class ApplicationUpgradeTask extends AsyncTask<Void, String, Void> {

	private static final String TAG = ApplicationUpgradeTask.class
			.getName();
	/**
	 * Checked by the copy loop and before installing, so a cancelled download stops copying and is
	 * not offered for install.
	 */
	private boolean running = true;
	public  ProgressDialog progressDialog;
	/**
	 * Set by either catch block; the finally block reads it to cancel the dialog and post the
	 * failure toast on the UI thread.
	 */
	private boolean isError=false;



	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ObrivelLogger.d(TAG, "onPreExecute[IN]");

		progressDialog = new ProgressDialog(SystemManager.getCurrentActivity());
		progressDialog.setMessage("Downloading file..");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		// Cancelling the dialog with the back key cancels the task and clears running, which ends
		// the copy loop after its next read.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				ApplicationUpgradeTask.this.cancel(true);
				running = false;
			}
		});
		progressDialog.show();
		ObrivelLogger.d(TAG, "onPreExecute[OUT]");

	}

	@Override
	protected void onCancelled() {
		ObrivelLogger.d(TAG, "onCancelled");
		// After a cancel, AsyncTask calls this instead of onPostExecute, so the dialog cleanup in
		// onPostExecute does not run on this path.
		running = false;
	}

	@Override
	protected Void doInBackground(Void... params) {

		ObrivelLogger.d(TAG, "doInBackground[IN]");
		HttpURLConnection connection = null;
		DataInputStream stream = null;
		FileOutputStream out = null;
		try {
			// The fixed file name is appended directly to the prefix, so the prefix must already
			// end with a path separator.
			URL url = new URL(
                    SystemManager.getAppDownloadURL()+"ExploreYourRoute.apk");

			// This connection is used only to learn the content length that scales the percentage.
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoOutput(false);

			// connect
			connection.connect();

			// file length
			int lenghtOfFile = connection.getContentLength();
			ObrivelLogger.d(TAG, "File size" + lenghtOfFile);

			String PATH = Environment.getExternalStorageDirectory() + "/download/";
			ObrivelLogger.d(TAG, "download file path" + PATH);
			File file = new File(PATH);
			if (!file.exists()) {
				file.mkdirs();
			}

			ObrivelLogger.d(TAG, "For test :"+Environment.getDownloadCacheDirectory());

			// The file is saved under this name, not the downloaded one; removeDownloadedAppFile
			// and InstallApplication use the same path.
			File outputFile = new File(file, "ExploreOuting.apk");
			long total = 0;
			// openStream makes a second request to the same URL, and the body is read from that
			// request.
			stream = new DataInputStream(url.openStream());

			out = new FileOutputStream(outputFile);

			byte[] buffer = new byte[1024];
			long upgradeProgress = 0;
			int pr = 0;
			int noOfBytes;

			// The read happens before running is checked, so the chunk read at the moment of
			// cancelling is discarded.
			while (((noOfBytes = stream.read(buffer)) != -1)
					&& running == true) {
				total += noOfBytes;
				// Percentage of bytes received, for example 512000 of 1024000 bytes gives 50.
				upgradeProgress = (int) (total * 100 / lenghtOfFile);
				this.publishProgress("" + (int) upgradeProgress);

				if ((upgradeProgress % 10 == 0) && (pr != upgradeProgress)) {
					pr = (int) upgradeProgress;
				}

				out.write(buffer, 0, noOfBytes);
			}
			stream.close();
			out.close();

			ObrivelLogger.d(TAG, "downloadFileOnSDCard(Out)");
			// Only a download that was not cancelled is handed to the installer.
			if(running==true)
			{
				InstallApplication();

			}
		} catch (IOException e) {
			ObrivelLogger.d(TAG, "downloadOnSDCard IOException" + e.getMessage());
			isError = true;
		}catch (Exception e) {
			ObrivelLogger.d(TAG, "downloadOnSDCard Exception" + e.getMessage());
			isError = true;

		}finally {
			try { if (stream != null) stream.close(); } catch (IOException ignored) {}
			try { if (out != null) out.close(); } catch (IOException ignored) {}
			if (connection != null) connection.disconnect();
			if(isError){
				progressDialog.cancel();
				SystemManager.getCurrentActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(SystemManager.getCurrentActivity(), "Application download failed", Toast.LENGTH_LONG).show();
					}
				});
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(String... values) {

		ObrivelLogger.d(TAG, "ANDRO_ASYNC" + values[0]);

		// The percentage string sent by publishProgress is parsed back to an int for the bar.
		progressDialog.setProgress(Integer.parseInt(values[0]));
	}

	@Override
	protected void onPostExecute(Void result) {
		ObrivelLogger.d(TAG, "onPostExecute");
		super.onPostExecute(result);
		// Dismisses the dialog and drops the reference so a finished task keeps no dialog alive.
		if (progressDialog!= null) {
			progressDialog.dismiss();
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/**
	 * Deletes the APK at the fixed path the download writes to, if it is present.
	 */
	public void removeDownloadedAppFile() {

		ObrivelLogger.d(TAG, "removeDownloadedAppFile[IN]");

		String fileName = Environment.getExternalStorageDirectory()
                + "/download/ExploreOuting.apk";
		ObrivelLogger.d(TAG, "download file path" + fileName);
		File file = new File(fileName);
		if (file.exists()) {
			file.delete();
		}

		ObrivelLogger.d(TAG, "removeDownloadedAppFile[OUT]");
	}
	
	@SuppressWarnings("static-access")
	public void UnInstallApplication()
	{
		// An ACTION_DELETE intent with a package URI asks the system to uninstall this app.
		Uri packageURI = Uri.parse("package:"+SystemManager.getContext().getPackageName());
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,packageURI);
        SystemManager.getCurrentActivity().startActivity(uninstallIntent); 
	}

	/**
	 *  Prompts installation of the downloaded application file
	 */
	@SuppressWarnings("static-access")
	public void InstallApplication() {

		ObrivelLogger.d(TAG, "InstallApplication[IN]");    
		// The data set here is replaced by setDataAndType below, which points the view intent at
		// the saved APK with the package-archive MIME type so the installer handles it.
		Uri packageURI = Uri.parse(SystemManager.getContext().getPackageName());
		Intent promptInstall = new Intent(Intent.ACTION_VIEW,packageURI).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		promptInstall.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory()+ "/download/ExploreOuting.apk")),"application/vnd.android.package-archive");
		SystemManager.getCurrentActivity().startActivity(promptInstall);
		ObrivelLogger.d(TAG, "InstallApplication[OUT]");
	}

}
