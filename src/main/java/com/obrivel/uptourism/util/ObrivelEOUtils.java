/*
 * Gathers unrelated static helpers for push-message registration and display. They save the
 * registration ID to a text file, send it to the server synchronously and log whether the reply
 * confirms it, format and parse dates in one shared pattern, build an intent that opens a place's
 * detail screen, and show a pick-list dialog that fills a text field. The methods share no state
 * and can be called in any order. The date pair round-trips to the minute, since getDate parses
 * exactly what getDateString produces.
 */
package com.obrivel.uptourism.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.EditText;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.comm.network.Client;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.data.POIDetailedMessage;
import com.obrivel.uptourism.data.POIMessage;
import com.obrivel.uptourism.datahandler.JSONParser;
import com.obrivel.uptourism.db.NotificationDBStore;
import com.obrivel.uptourism.ui.activity.EYRPOIDetailsActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ObrivelEOUtils {

	private static boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * Writes two lines to obrivel/GCM.txt on external storage: a timestamp, then the ID. Errors are
	 * printed and swallowed.
	 */
	public static void writeGCMRegIDToSDFile(String gcmRegID) {
		// The folder is created on demand; if mkdirs fails, the FileOutputStream below throws, and
		// the exception is only printed.
		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/obrivel");
		if(!folder.exists()){
			folder.mkdirs();
		}

		File gcmFile = new File(folder, "GCM.txt");
		if (gcmFile.exists()) {
			gcmFile.delete();
			try {
				gcmFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		TimeZone timeZone = TimeZone.getTimeZone("Asia/Calcutta");
		// setDefault changes the default time zone for the whole process, so later date formatting
		// anywhere in the app uses this zone.
		TimeZone.setDefault(timeZone);
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(timeZone);
		Date d = cal.getTime();
		try {
			FileOutputStream fout = new FileOutputStream(gcmFile);
			PrintWriter pw = new PrintWriter(fout);
			pw.println(d.toLocaleString());
			pw.println(gcmRegID);
			pw.flush();
			pw.close();
			fout.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocks the calling thread for the whole HTTP exchange. Results are written back into the
	 * request's responseBody and responseCode and are otherwise only logged. A null request does
	 * nothing.
	 */
	public static void sendSyncHttpCall(NetworkMessage request, String TAG) {

		if(request != null){
			String url = request.url;

			try {
				Client httpclient = new Client(url);
				request.responseBody = httpclient.execute();
				request.responseCode = AppConstants.HTTP_NETWORK_OK;
			} catch (IOException e) {
				e.printStackTrace();
				request.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
			}catch(Exception e){
				e.printStackTrace();
				request.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
			}

			if(request.responseCode == AppConstants.HTTP_NETWORK_OK){
				byte[] responseBody = request.responseBody;

				// The body is decoded with the platform default charset before the JSON check.
				String message = new String(responseBody);
				System.out.println("**********" + message);

				boolean status = JSONParser.isGCMIDUpdated(message);
				if(status){

					ObrivelLogger.d(TAG, "GCM ID Registered with Obrivel");
				}else{
					ObrivelLogger.d(TAG, "GCM Registration Failed with Obrivel. Status Code : " + request.responseCode);
				}
			}else{
				ObrivelLogger.d(TAG, "GCM Registration Failed with Obrivel. Status Code : " + request.responseCode);
			}
		}
	}

	public static String getDateString(Date d1) {
		// hh is the 12-hour hour and a is the AM/PM marker; Locale.ENGLISH keeps month names and
		// the marker in English whatever the device language.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.ENGLISH);

		if (d1 != null) {
			return dateFormat.format(d1);
		} else {
			return null;
		}
	}

	public static Date getDate(String date) throws ParseException {

		ObrivelLogger.d("ObrivelEOUtils", "GetDate date = : " + date);

		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.ENGLISH);
		if (date== null){
			return null;
		} else {
			return dateFormat.parse(date);
		}
	}

	public static void initNotificationData() {

		NotificationDBStore.getInstance().updateNotificationData();

	}

	/**
	 * Returns true for null, empty or whitespace-only input; for example "   " trims to empty and
	 * counts as invalid.
	 */
	public static Boolean isInvalidString(String val){

		if(val== null || val.trim().equals("")){
			return true;
		}else{
			return false;
		}
	}

	public static Date getDateAfterDays(int days){

		// The date moves by calendar days in this zone and keeps the current time of day; a
		// negative count goes back, so -1 gives this time yesterday.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"));
		calendar.add(Calendar.DATE, days);
		return calendar.getTime();
	}

	public static Intent getPOIDetailIntent(POIDetailedMessage model, Context mContext){

		// The details text is the name, locality and type joined by single spaces.
		String details = model.getPoiName() + " " + model.getLocality()+" "+model.getType();

		POIMessage poiModel = new POIMessage(model.getPoiId(),
				model.getPoiName(),
				model.getCatId(),
				model.getCatCode(),
				model.getStarRating(),
				model.getDiscount(),
				model.getDiscount(),
				model.getEyrStatus(),
				model.getImageflag(),
				model.getLocality(),
				model.getType(),
				model.getLat(),
				model.getLongi(),
				0.0F,
				model.getDealList(),
				model.getSubflag(),
				details);

		Intent intent = new Intent(mContext, EYRPOIDetailsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("POI_ID", poiModel.getPoiid());
		intent.putExtra("POI_CITY_CODE", model.getCityCode());
		intent.putExtra("POI_CITY_NAME", model.getCityname());
		intent.putExtra("POI_CAT_ID", poiModel.getCatid());
		intent.putExtra("POI_CAT_CODE", poiModel.getCatCode());
		// flowType marks the intent as coming from a push message, and the full model is also
		// serialized into the extras under eyr.poidetail.
		intent.putExtra("flowType", "GCMMsg");

		Bundle bundle = new Bundle();

		bundle.putSerializable("eyr.poidetail", model);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}


	/**
	 * convert list to dialog and wait for user click at specific location.
	 * @param mContext Context of activity on which dialog has to be create.
	 * @param tag_id Tag id, not used.
	 * @param view EditText view on which value to be set.
	 * @param title Title at the top of dialog .
	 * @param list List of items to be set.
	 */
	public static void showDialog(Context mContext, int tag_id, final EditText view, String title, ArrayList<String> list){
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(mContext, R.style.CustomDialogTheme);
		// A selection indexes into this array, so item i in the dialog sets the field to list
		// element i; an empty list shows only the title and Cancel.
		final CharSequence[] cs = (CharSequence[]) list.toArray(new CharSequence[list.size()]);
		builderSingle.setTitle(title);
		builderSingle.setItems(cs,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				view.setText(cs[item]);
			}
		});


		// Cancel has an empty handler, so tapping it just dismisses the dialog without touching
		// the field.
		builderSingle.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builderSingle.create().show();
	}
}
