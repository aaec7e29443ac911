/*
 * Lets the user post a text update with camera photos. Each capture adds a bitmap to the photo
 * list, and the post menu item checks the input and sends the text, user number and location
 * through AsyncTaskHandler. When that reply arrives, networkListener reads a poi id from it. If a
 * photo was attached and the id isn't "0", ImageGalleryTask posts the encoded JPEG, named after
 * that id, to the sendPOI URL. The fields update, sendphoto, encodedImage and poi_id carry state
 * between these steps, so checkData must run before actionSend, and the first reply must arrive
 * before the image upload starts.
 */
package com.obrivel.uptourism.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.adapter.PhotoItem;
import com.obrivel.uptourism.adapter.PhotosAdapter;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.datahandler.JSONParser;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.Alert;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.AsyncTaskHandler;
import com.obrivel.uptourism.util.Base64;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EYRUpdatePOIActivity extends ActionBarActivity {

	/**
	 * Request code that networkListener checks, so it handles only the reply to the update sent by
	 * actionSend.
	 */
	private int SEND_UPDATE_REQUEST = 33;
	private ImageButton bCapture, bLoc;
	private Button bClose;
	private EditText etUpdate;
	private ListView lvPhotos;
	private List<PhotoItem> items;
	private View footerView;
	private PhotosAdapter photoAdapter;

	private String update = "";
	private String msg = "";
	private String TAG = EYRSendUpdateActivity.class.getName();

	private ArrayList<String> filePath;

	private ProgressDialog progressDialog;
	int noOfImages = -1;
	String poi_id = null;
	String encodedImage;
	private static final int CAMERA_REQUEST = 1888;
	/**
	 * 1 when checkData encoded at least one photo, 0 otherwise; it sets has_image and decides
	 * whether the listener starts the image upload.
	 */
	int sendphoto = 0;
	private Bitmap locationImage;
	private Uri selectedImageUri;
	/**
	 * Built once per instance from SystemManager's web service URL; ImageGalleryTask posts the
	 * image here.
	 */
	String URL = SystemManager.getWebServiceURL() + "/sendPOI";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		filePath = new ArrayList<String>();

		// With the openCamera extra set, the camera opens before the layout is even set; its
		// result still reaches onActivityResult after initialize has run.
		boolean openCam = this.getIntent().getBooleanExtra("openCamera", false);
		if (openCam) {
			camera();
		}
		setContentView(R.layout.activity_send_update);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		initialize();
	}

	private void initialize() {
		bCapture = (ImageButton) findViewById(R.id.btn_capture);
		etUpdate = (EditText) findViewById(R.id.ed_update);
		lvPhotos = (ListView) findViewById(R.id.lv_photos);

		bCapture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				camera();
			}
		});

		items = new ArrayList<PhotoItem>();
		photoAdapter = new PhotosAdapter(this, R.layout.layout_send_photo_list_item, items);
		lvPhotos.setAdapter(photoAdapter);
		lvPhotos.setDivider(null);
		lvPhotos.setDividerHeight(0);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer also opens the camera; it is attached to the list only once the first photo
		// is added.
		footerView = inflater.inflate(R.layout.footer_view, null, false);

		footerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				camera();
			}
		});
	}

	private void camera() {

		Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(cameraIntent, CAMERA_REQUEST);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful camera capture is handled; a cancelled one leaves the list unchanged.
		if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {

			// Without an output file in the intent, the camera returns a small bitmap in the
			// "data" extra rather than the full-size image.
			locationImage = (Bitmap) data.getExtras().get("data");

			PhotoItem item = new PhotoItem(locationImage, null, bClose);
			selectedImageUri = data.getData();

			items.add(item);
			photoAdapter.notifyDataSetChanged();
			// The footer is added when the list goes from empty to one item, so it appears once
			// however many photos follow.
			if (items.size() == 1)
				lvPhotos.addFooterView(footerView, null, true);

			String picturePath = null;

			try {
				picturePath = selectedImageUri.getPath();

				// A MediaStore file path is preferred and the raw URI path is the fallback. A null
				// URI throws here and is only logged, so the photo still stays in the list.
				String imagePath = getPath(selectedImageUri);
				if (imagePath != null) {
					filePath.add(imagePath);
				} else if (picturePath != null) {
					filePath.add(picturePath);
				} else {
					Toast.makeText(getApplicationContext(), "Unknown path", Toast.LENGTH_LONG).show();
					Log.e("Bitmap", "Unknown path");
				}
			} catch (Exception e) {
				Log.e(e.getClass().getName(), e.getMessage(), e);
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_send_update, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		ObrivelLogger.d(TAG, "Entering onOptionsItemSelected");
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;

		case R.id.MENU_POST:
			checkData();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void checkData() {
		// Reset on each post attempt; the loop below sets it to 1 as soon as one photo is encoded.
		sendphoto = 0;

		update = etUpdate.getEditableText().toString();

		noOfImages = items.size();
		ObrivelLogger.d(TAG, "actionSend Number of Images " + noOfImages);
		for (int i = 0; i < noOfImages; i++) {
			Bitmap image = items.get(i).getImage();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Each photo is encoded as JPEG at quality 90 and then as Base64. encodedImage is
			// overwritten on each pass, so after the loop it holds the last photo in the list,
			// which is the one ImageGalleryTask uploads.
			image.compress(Bitmap.CompressFormat.JPEG, 90, stream);

			byte[] imageInByte = stream.toByteArray();
			encodedImage = Base64.encodeBytes(imageInByte);
			Log.v("log_tag", System.currentTimeMillis() + ".jpg");

			sendphoto = 1;
		}

		// Example: empty text and no photos shows the toast and sends nothing; text "hi" with no
		// photos sends has_image 0; any photo with empty text still posts.
		if (update.length() == 0 && sendphoto == 0) {
			Toast.makeText(getApplicationContext(), "Please provide an update before posting",
					Toast.LENGTH_LONG).show();
		} else {
			actionSend();
		}

	}

	private void actionSend() {
		ObrivelLogger.d(TAG, "Entering actionSend");
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Uploading..");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		Map<String, String> params = new HashMap<String, String>();

		String userNo = SystemManager.getUserNumber();
		String userlatloc = SystemManager.getUserLat() + "," + SystemManager.getUserLong();
		ObrivelLogger.d(TAG, "loc = " + userlatloc);
		params.put("userno", userNo);
		params.put("content", update);
		params.put("loc", userlatloc);
		if (sendphoto == 1) {
			params.put("has_image", "1");
		} else {
			params.put("has_image", "0");
		}

		// ApiConstants turns the sendtravelupdate call and these parameters into the request URL.
		String url = ApiConstants.instance().createUrl("sendtravelupdate", params);

		NetworkMessage message = new NetworkMessage();
		message.listener = networkListener;
		message.url = url;
		message.extra = "Loading..";
		message.requestCode = SEND_UPDATE_REQUEST;
		// The reply comes back through networkListener, carrying SEND_UPDATE_REQUEST as its
		// request code.
		new AsyncTaskHandler(true, "Loading...", true).execute(message);
	}

	/**
	 * Handles the first request's reply. On an OK code, the poi id parsed from the body decides
	 * between starting the image upload, finishing with a success toast, or showing an error and
	 * going back.
	 */
	NetworkListener networkListener = new NetworkListener() {

		@Override
		public void requestCompleted(NetworkMessage message, Object extra) {
			progressDialog.dismiss();
			ObrivelLogger.d(TAG, "requestCompleted");

			if (message.responseCode == AppConstants.HTTP_NETWORK_OK
					&& (message.requestCode == SEND_UPDATE_REQUEST)) {

				byte[] responseBody = message.responseBody;
				ObrivelLogger.d(TAG, "Response = " + responseBody);

				String data = new String(responseBody);
				ObrivelLogger.d(TAG, "Data = " + data);
				// Example: a parsed id of "42" with a photo starts the upload of "42.jpg"; "42"
				// without a photo finishes at once; "0" shows the error dialog either way.
				poi_id = JSONParser.parseSendUpdates(data);
				ObrivelLogger.d(TAG, "requestCompleted poi_id = " + poi_id);

				// a poi id of "0" means the update was rejected
				if (sendphoto == 1 && !"0".equals(poi_id)) {
					new ImageGalleryTask().execute();
					// Cleared once the upload has started; the upload itself reads encodedImage
					// and poi_id.
					sendphoto = 0;
				}

				else if (sendphoto == 0 && !"0".equals(poi_id)) {
					Toast.makeText(EYRUpdatePOIActivity.this, "Post Successful!", Toast.LENGTH_LONG)
							.show();
					onBackPressed();
				}

				else {

					Log.e("CHECK", "3");
					Alert.showInfo(EYRUpdatePOIActivity.this, "Post Unsuccessful!",
							getResources().getString(R.string.data_error), "Ok");
					onBackPressed();
				}
				Log.e("CHECK", "4");
			}

			else {
				// A non-OK response leaves the screen open, stores this text in msg and shows it.
				msg = "Files could not be uploaded. Please try again later.";
				Toast.makeText(EYRUpdatePOIActivity.this, msg, Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Detaches the footer only when no photos remain; position is not used here.
	 */
	public void removeView(int position) {
		if (items.size() == 0)
			lvPhotos.removeFooterView(footerView);
	}

	/**
	 * Joins lines without their line breaks. On a read error it returns an empty string.
	 */
	private String convertStreamToString(InputStream is) {
		String line = "";
		StringBuilder total = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		try {

			while ((line = rd.readLine()) != null) {
				total.append(line);
			}

		}

		catch (Exception e) {
			Log.e(TAG, "Stream Exception", e);
			return "";
		}

		return total.toString();
	}

	/**
	 * Posts the last encoded photo as a form field named encodeType, with imageName set to the poi
	 * id plus ".jpg". It reports "Success" only when the status field of the JSON reply equals
	 * "OK".
	 */
	class ImageGalleryTask extends AsyncTask<Void, Void, String> {
		String myString = "";

		@Override
		protected String doInBackground(Void... params) {

			ObrivelLogger.d(TAG, "Entering doInBackground");

			HttpClient httpClient = new DefaultHttpClient();
			try {

				HttpPost httpPost = new HttpPost(URL);

				ObrivelLogger.d(TAG, "Entering doInBackground");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("encodeType", encodedImage));
				nameValuePairs.add(new BasicNameValuePair("imageName", poi_id + ".jpg"));

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity entity = response.getEntity();

				StringBuilder sb = new StringBuilder();

				if (entity != null) {
					InputStream inputStream = entity.getContent();

					// s is the whole body read as one string; the status check below parses s.
					String s = convertStreamToString(inputStream);

					String line = "";
					BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					inputStream.close();
					System.out.println("res  " + sb.toString());

					JSONObject myJSON = new JSONObject(s);

					myString = myJSON.getString("status");

					System.out.println("String myString  " + myString);
				}

			} catch (Exception e) {
				Log.v("log_tag", "Error in http connection " + e.toString());

			} finally {
				// The connection manager is shut down on success and failure alike.
				httpClient.getConnectionManager().shutdown();
			}

			// myString stays empty after any exception or a missing body, which yields
			// "Unsuccessful".
			if (myString.equals("OK"))
				return "Success";
			else
				return "Unsuccessful";

		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(final String success) {

			// Either way the screen closes after the toast or dialog; the listener has normally
			// already closed the progress dialog.
			dismissProgressBar();
			Log.e("CHECK", "1");
			if (success.equals("Success")) {
				Log.e("CHECK", "2");
				Toast.makeText(EYRUpdatePOIActivity.this, "Post Successful!", Toast.LENGTH_LONG)
						.show();

			} else {
				Log.e("CHECK", "3");
				Alert.showInfo(EYRUpdatePOIActivity.this, "Post Unsuccessful!",
						getResources().getString(R.string.data_error), "Ok");
			}
			Log.e("CHECK", "4");

			onBackPressed();

		}
	}

	private void dismissProgressBar() {
		// The field is set to null only when the current activity isn't finishing; otherwise the
		// dialog is dismissed but the reference is kept.
		if (progressDialog != null && !(SystemManager.getCurrentActivity().isFinishing())
				&& progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		} else if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Looks up the file path for the URI in MediaStore's DATA column; returns null when the
	 * resolver gives no cursor.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };

		ObrivelLogger.d(TAG, "Entering getPath " + uri);

		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {

			try {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// Only the first row of the query result is read.
				cursor.moveToFirst();
				return cursor.getString(column_index);
			} finally {
				cursor.close();
			}
		}
		return null;
	}
}
