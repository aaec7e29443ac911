/*
 * Collects a road-status update (comment text, open or blocked status, a location and an optional
 * camera photo) and uploads it as a multipart request, while also keeping a copy in a local queue.
 * The location comes either from the launching intent's extras or from a map screen started for a
 * result, and either way a background task fetches a static map thumbnail to display. On send, the
 * input is validated and a row keyed by a time-based request id is inserted through the content
 * provider. The upload is then attempted directly when a network is present, or handed to
 * DbRequestService otherwise. The API callbacks delete that row on success, or start the service
 * and show a notice on error, and the activity finishes once a result arrives.
 */
package com.obrivel.uptourism.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.adapter.PhotoItem;
import com.obrivel.uptourism.adapter.PhotosAdapter;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.constants.RequestStatus;
import com.obrivel.uptourism.db.EyrContract;
import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.service.DbRequestService;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.ObrivelLogger;
import com.obrivel.uptourism.util.Utility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Acts as the API callback for request key 100, which is registered in hitApi and removed in
 * onDestroy, and as the click and touch listener shared by several views.
 */
public class EYRSendRouteUpdateActivity extends BaseActivity implements
		APICallback,View.OnClickListener,View.OnTouchListener {

	/**
	 * CAMERA_REQUEST and LAUNCH_MAP are the request codes that onActivityResult uses to tell the
	 * photo result from the map result.
	 */
	private static final int CAMERA_REQUEST = 1888;
	private String msg = "";
	private String TAG = EYRSendRouteUpdateActivity.class.getName();
	private String update;
	private Toolbar toolbar;
	private static int LAUNCH_MAP = 1;
	private ImageButton bCapture, bLoc;
	private ImageView imgView;
	private View footerView;
	private ListView lvPhotos;
	private PhotosAdapter photoAdapter;
	private List<PhotoItem> items;
	private Bitmap mImageBitmap;
	private Uri fileUri;
	private ImageView iv;
	private ImageView mcaptureiv, delete;
	private JSONObject jsonObject;
	String roadStatus;
	private TextInputEditText etUpdate;
	private ScrollView mScrollView;
	private AlertDialog alert;
	/**
	 * Set by both network callbacks, on success and on error; onResume finishes the activity
	 * whenever it is true.
	 */
	private boolean isResponseAchived;
	/**
	 * Holds the id from the latest GenerateRequestId call; deleteRequestFromDb uses it to remove
	 * the matching queued row.
	 */
	private String mRequestId;
	String routeUpdateId, locName;
	private ProgressDialog progressDialog;
	private TextInputLayout mTextInputLayout;
	/**
	 * True only after a capture decoded to positive dimensions, and false again after the photo is
	 * deleted; it decides has_image, the queued image_uri and whether compression runs before
	 * upload.
	 */
	private boolean havingImage = false;
	RadioGroup rgRoadStatus;
	TextView tLoc;
	private ArrayList<String> filePath = null;
	Button btnSendRequest;
	private Bitmap locationImage;
	/**
	 * Path of the newest file made by getOutputMediaFile; camera() points fileUri at this same
	 * file before starting the capture.
	 */
	private String pictureImagePath;

	String URL = SystemManager.getWebServiceURL() + "/routeupdateimage";
	/**
	 * Endpoint passed by hitApi for both the text-only and the image upload.
	 */
	String URL_2 = SystemManager.getWebServiceURL() + "/sendrouteupdates2";
	String openCamera;
	String lat, lng, add;
	/**
	 * Raw "lat,lng" string from the map screen's result, split into lat and lng in
	 * onActivityResult.
	 */
	private String latLng;
	/*
	 * Thread to compress the image before it is sent.
	 */
	Thread imageCompressionsThread = new Thread(new Runnable() {
		@Override
		public void run() {
			// Compresses the captured file off the main thread; the third argument is the path
			// from the last "/" on, so "/x/EO_a.jpg" gives "/EO_a.jpg".
			String bitmap = Utility.getInstance().resizeAndCompressImageBeforeSend(
					EYRSendRouteUpdateActivity.this,
					fileUri.getPath(),
					fileUri.getPath().substring(fileUri.getPath().lastIndexOf("/")),
					true);
			// The upload is posted only when compression produced a bitmap. A null result is
			// handled as an upload error, so the queued row is retried later.
			if(bitmap != null){
				// Both outcomes are posted to the main looper because hitApi and onError touch the
				// progress dialog and show dialogs.
				Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        hitApi();
                    }
                });
			} else {
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						onError(100, null);
					}
				});
			}
		}
	});

	/*
	 * (non-Javadoc)
	 * @see
	 * com.obrivel.uptourism.base.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output Uri saved in onSaveInstanceState, so a photo result that
		// arrives after the activity was recreated still finds its file.
		if (savedInstanceState != null) {
			fileUri = savedInstanceState.getParcelable("file_uri");
		}
		filePath = new ArrayList<String>();
		setContentView(R.layout.activity_mark_road_issue);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			routeUpdateId = b.getString("UPDATE_ID");
			locName = b.getString("LOC_NAME");
			add = b.getString("LOC_NAME");
			lat = b.getString("LAT");
			lng = b.getString("LNG");
			openCamera = b.getString("opencamera");

			// The thumbnail is fetched only when both coordinates were passed; the task parses
			// them as doubles.
			if(lat != null && lng != null){
				SendTask request = new SendTask(lat,lng);
				request.execute();
			}

		}
		// Runs after the extras are read, so a passed location name is shown.
		initialize();

	}

	/*
	 * Initializing the layout items
	 */
	private void initialize() {
		bCapture = (ImageButton) findViewById(R.id.btn_capture);
		bLoc = (ImageButton) findViewById(R.id.btn_loc);
		btnSendRequest = (Button) findViewById(R.id.btnSendRequest);
		tLoc = (TextView) findViewById(R.id.txtlbtn);
		rgRoadStatus = (RadioGroup)findViewById(R.id.rgUpdCategory);
		mScrollView = (ScrollView) findViewById(R.id.hotelScrollLayout);
		imgView = (ImageView) findViewById(R.id.back_button);
		iv = (ImageView) findViewById(R.id.img1);
		mcaptureiv = (ImageView) findViewById(R.id.captured_iv);
		delete = (ImageView) findViewById(R.id.delete_tv);
		etUpdate = (TextInputEditText) findViewById(R.id.ed_update);
		mTextInputLayout = (TextInputLayout) findViewById(R.id.input_layout_password);

		// These touch listeners only change alpha for pressed feedback; the actual clicks go to
		// onClick.
		bCapture.setOnTouchListener(this);
		bLoc.setOnTouchListener(this);

		etUpdate.setTypeface(AppResources.getInstance(getApplicationContext())
				.getFontRoboto_Regular());
		mTextInputLayout.setTypeface(AppResources
				.getInstance(getApplicationContext()).getFontRoboto_Regular());
		btnSendRequest.setTypeface(AppResources.getInstance(
				getApplicationContext()).getFontRoboto_Medium());

		imgView.setOnClickListener(this);
		delete.setOnClickListener(this);
		btnSendRequest.setOnClickListener(this);
		bCapture.setOnClickListener(this);
		iv.setOnClickListener(this);

		ObrivelLogger.d(TAG, "RouteUpdateId = " + routeUpdateId);

		// Stops the ScrollView from intercepting gestures that start in the text field so the
		// field can scroll its own text; returning false lets the field still handle the touch.
		etUpdate.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mScrollView.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		etUpdate.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hideKeyboard();
				}
			}
		});
		etUpdate.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Clears the error set by checkData as soon as the text holds any non-blank
				// character.
				if (etUpdate.getText().toString().trim().length() > 0) {
					mTextInputLayout.setError(null);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		/*
		 * Receiving the name and update-id passed
		 */
		if ((routeUpdateId != null && !routeUpdateId.isEmpty() && !routeUpdateId.equals("null"))
							|| (locName != null && !locName.isEmpty() && !locName.equals("null"))) {
			// When an update id or a location name came with the intent, the location is fixed:
			// the picker button is hidden and disabled and the name is shown. The literal string
			// "null" counts as absent.
			bLoc.setVisibility(View.INVISIBLE);
			bLoc.setEnabled(false);
			tLoc.setText(locName);
		} else {
			tLoc.setVisibility(View.INVISIBLE);
		}

		// Visibility follows the enabled state, so the picker shows only when no location was
		// preset.
		bLoc.setVisibility(bLoc.isEnabled() ? View.VISIBLE : View.INVISIBLE);
		bLoc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The map picker needs a network; without one a centred toast is shown and nothing
				// is launched.
				if (!Utility.getInstance().checkNetworkConnection(
						EYRSendRouteUpdateActivity.this)) {
					Toast toast = Toast.makeText(EYRSendRouteUpdateActivity.this,
							"No Internet Connection.", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				Intent i = new Intent(EYRSendRouteUpdateActivity.this,
						LaunchMapActivity.class);
				startActivityForResult(i, LAUNCH_MAP);

			}
		});

		items = new ArrayList<PhotoItem>();
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View,
	 * android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Alpha drops to 0.8 on ACTION_DOWN and returns to 1.0 on any other action. Returning
		// false leaves the click to onClick.
		if (v == bCapture || v == bLoc) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setAlpha(0.8f);
			} else {
				v.setAlpha(1.0f);
			}
		}
		return false;
	}

	/**
	 * Downloads a static map image centred on the coordinates, with a red marker at the same
	 * point. It blocks on the network, so it is called only from SendTask.doInBackground. It
	 * returns null when the request or decoding fails, and the finally block closes the stream and
	 * shuts the client down on every call.
	 */
	public Bitmap getGoogleMapThumbnail(double lati, double longi) {
		String URL = "http://maps.google.com/maps/api/staticmap?center=" + lati
				+ "," + longi + "&zoom=13&size=800x400&maptype=roadmap&format=png&visual_refresh=true&markers=color:red%7C"+lati+","+longi;
		Bitmap bmp = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet request = new HttpGet(URL);

        InputStream in = null;
        try {
            in = httpclient.execute(request).getEntity().getContent();
            bmp = BitmapFactory.decodeStream(in);

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            httpclient.getConnectionManager().shutdown();
        }
        return bmp;
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Uses the text field's window token; it is called when the field loses focus.
		imm.hideSoftInputFromWindow(etUpdate.getWindowToken(), 0);
	}

	private void camera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri outputUri = getOutputMediaFileUri(); // create a file to save the image
		// When no file can be made, fileUri keeps its previous value and no capture starts.
		if (outputUri == null) {
			Toast.makeText(this, "Unable to create image file.", Toast.LENGTH_SHORT).show();
			return;
		}
		fileUri = outputUri;
		// The camera writes the full image to this Uri instead of returning a thumbnail, and
		// onActivityResult reads it back from the same path.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the
		// image file name
		cameraIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
		
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
	}

	
    /**
     * Create a file Uri for saving an image or video
     */
    private Uri getOutputMediaFileUri() {
        File file = getOutputMediaFile();
        return file == null ? null : Uri.fromFile(file);
    }
 
    /**
     * Create a File for saving an image or video
     */
    private File getOutputMediaFile() {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
 
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
        //create directory if it is not exists
        if (! mediaStorageDir.exists()) {
            // A directory that cannot be created makes the method return null, which camera()
            // reports with a toast.
            if (! mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
 
        // The file name is "EO_" plus a timestamp with one-second resolution in yyyyMMdd_HHmmss
        // form.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        
        pictureImagePath = mediaStorageDir.getPath() + File.separator + "EO_" + timeStamp + ".jpg";
        return new File(pictureImagePath);
    }
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		ObrivelLogger.d(TAG, "onActivityResult");
		// This first LAUNCH_MAP block only logs; the full handling happens in the later block.
		if (requestCode == LAUNCH_MAP && resultCode == RESULT_OK) {
			latLng = imageReturnedIntent.getStringExtra("LatLng");
			ObrivelLogger.d(TAG, latLng);
		}
		if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
			ContentResolver cr = this.getContentResolver();
			try {
				// Only the bounds are decoded to confirm the capture produced an image.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(fileUri.getPath(), options);
				ObrivelLogger.d(TAG, "Image Height = " + options.outHeight
						+ ", Width = " + options.outWidth);

				// An empty or undecodable file leaves the dimensions non-positive, so the preview
				// and havingImage stay unchanged.
				if (options.outWidth > 0 && options.outHeight > 0) {
					switchToCapturedIv(true);
					ImageProvider.getInstance().getImageLoader().displayImage("file://" + fileUri.getPath(),
							mcaptureiv, ImageProvider.getInstance().getOptions());
					havingImage = true;
				}

			} catch (Exception e) {
				Log.d(TAG, "Failed to load ", e);
			}
		}
		if (requestCode == LAUNCH_MAP && resultCode == RESULT_OK) {
			add = imageReturnedIntent.getStringExtra("Address");
			// "new" marks a location picked on the map; it is sent as updateid.
			routeUpdateId = "new";
			latLng = imageReturnedIntent.getStringExtra("LatLng");
			ObrivelLogger.d(TAG, latLng);
			// The LatLng extra must be "lat,lng"; "12.5,77.25" gives lat "12.5" and lng "77.25",
			// and a value without a comma throws here.
			lat = latLng.split(",")[0];
			lng = latLng.split(",")[1];
			SendTask request = new SendTask(lat,lng);
			request.execute();
			// Once a location has been picked, the picker stays locked.
			bLoc.setEnabled(false);
			bLoc.setVisibility(View.INVISIBLE);
			bLoc.setEnabled(false);

		}
	}


	/*
	 * (non-Javadoc)
	 * @see
	 * android.support.v7.app.AppCompatActivity#onOptionsItemSelected(android
	 * .view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		ObrivelLogger.d(TAG, "Entering onOptionsItemSelected");
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void checkData() {

		update = etUpdate.getEditableText().toString().trim();

		// Checks run in order: text, then latitude, then road status. Only the first failure is
		// reported, and nothing is sent. The literal "null" counts as empty text.
		if (update.isEmpty() || update.equals("null")) {

			mTextInputLayout.setErrorEnabled(true);
			mTextInputLayout.setError("Please provide your comment before posting");
			etUpdate.setError("Required");
			return;

		} else if (lat == null  || lat.isEmpty()
				|| lat.equals("null") ) {
			Toast.makeText(getApplicationContext(),
					"Please provide Location before posting.",
					Toast.LENGTH_LONG).show();
			return;
		}else{
			
			// Maps the checked radio button to "o" (open) or "b" (blocked); with no selection the
			// send stops.
			switch ( rgRoadStatus.getCheckedRadioButtonId() ) {
			case R.id.rbOpen:
				roadStatus = "o";
				break;
			case R.id.rbBlock:
				roadStatus = "b";
				break;
			default:
				Toast.makeText(getApplicationContext(),
						"Please select the road status.",
						Toast.LENGTH_SHORT).show();
				return;
			}
			actionSend();
		}

	}

	/**
	 * Queues the update locally first, then either uploads it now or leaves it to
	 * DbRequestService.
	 */
	private void actionSend() {
		jsonObject = new JSONObject();
		HashMap<String, String> params_post = new HashMap<String, String>();
		String userno = SystemManager.getUserNumber();
		String loc = lat+","+lng;

		params_post.put("userno", userno);
		params_post.put("content", update);
		params_post.put("loc", loc);
		params_post.put("updateid", routeUpdateId);
		params_post.put("address", add);
		params_post.put("roadstatus", roadStatus);

		// GenerateRequestId also stores the id in mRequestId, which later deletes this same row
		// after a successful upload.
		params_post.put("request_id", GenerateRequestId());
		if (havingImage) {
			params_post.put("has_image", "1");
		} else {
			params_post.put("has_image", "0");
		}
		
		// The row is inserted before the network check, so the update is kept whether the upload
		// runs now, fails or never starts.
		insertToRequestQueueAndPost(params_post);

		startProgress();
		
		if (Utility.getInstance()
				.checkNetworkConnection(this)) {

			try {
				// The JSON body repeats the queued fields except request_id.
				jsonObject.put("userno", userno);
				jsonObject.put("content", update);
				jsonObject.put("loc", loc);
				jsonObject.put("updateid", routeUpdateId);
				jsonObject.put("address",  add);
				jsonObject.put("roadstatus",  roadStatus);

				/*
				 * Hit API here with image or without image
				 */
				if(havingImage){
					// The photo file may have been removed since capture; the update is then sent
					// text-only and havingImage is cleared.
					if(!new File(fileUri.getPath()).exists()){
						jsonObject.put("has_image", "0");
						havingImage = false;
						hitApi();
					}else{
						jsonObject.put("has_image", "1");
						// Compression runs on the shared thread, which calls hitApi or onError
						// when it finishes.
						imageCompressionsThread.start();
					}
				}else{
					jsonObject.put("has_image", "0");
					hitApi();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			/*
			 * Fill in db queue for handling later
			 */
			Intent i = new Intent(EYRSendRouteUpdateActivity.this, DbRequestService.class);
			// Without a network the queued row is left to the service, the progress dialog is
			// dropped, and the user is told the update will go in the background.
			startService(i);
			dismissProgressBar();
			createOkDialog();
		}

	}


	private void hitApi(){
		// Registers under key 100 before sending so the response reaches this activity; onDestroy
		// unregisters the same key.
		APIHandler.getInstance(this).registerCallback(100, this);

		try {
			ObrivelLogger.i(TAG, jsonObject.toString());

			// The image path is attached only when havingImage is true; the other arguments are
			// the same in both branches.
			if(havingImage){
				APIHandler.getInstance(this).doMultiPartRequest(100, 2,
						URL_2, jsonObject.toString(), fileUri.getPath(), 120);
			}else{
				APIHandler.getInstance(this).doMultiPartRequest(100, 2,
						URL_2, jsonObject.toString(), null, 120);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the params into the queue table's columns; "userno" is stored as "user_number".
	 */
	private void insertToRequestQueueAndPost(HashMap<String, String> params_post) {

		ContentValues mContentValues = new ContentValues();
		mContentValues.put("user_number",
				params_post.get("userno"));
		mContentValues.put("content",
				params_post.get("content"));
		mContentValues.put("loc",
				params_post.get("loc"));
		mContentValues.put("updateid",
				params_post.get("updateid"));
		mContentValues.put("address",
				params_post.get("address"));
		mContentValues.put("roadstatus",
				params_post.get("roadstatus"));
		mContentValues.put("request_id",
				params_post.get("request_id"));
		if (havingImage) {
			// An image row is queued with the file path; a text-only row gets an empty image_uri.
			mContentValues.put("image_uri", fileUri.getPath());
			// An image row gets status PENDING and a text-only row gets NOT_AVAILABLE. request_status always
			// starts at PENDING.
			mContentValues.put("image_available_status", Integer.valueOf(RequestStatus.PENDING));
		} else {
			/*
			 * Send empty image
			 */
			mContentValues.put("image_uri", "");
			mContentValues.put("image_available_status", Integer.valueOf(RequestStatus.NOT_AVAILABLE));
		}
		mContentValues.put("request_status", Integer.valueOf(RequestStatus.PENDING));
		getContentResolver().insert(EyrContract.TableTravelUserUpdates.CONTENT_URI,
				mContentValues);

	}
	
	private void dismissProgressBar() {
		// Dismisses only a dialog that is showing, and clears the reference so startProgress
		// builds a fresh one next time.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void updateProgressBar() {
		// Changes only the title; the dialog stays until onSuccessParserTask dismisses it.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.setTitle("Update Added");
	}

	/**
	 * Resolves a content Uri to a file path through the MediaStore DATA column of the first row.
	 * It returns null when the query gives no cursor, and the cursor is closed in finally.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		ObrivelLogger.d(TAG, "Entering getPath " + uri);
		Cursor cursor = getContentResolver().query(uri, projection, null, null,
				null);
		if (cursor != null) {
			try {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				return cursor.getString(column_index);
			} finally {
				cursor.close();
			}
		} else{
			return null;
		}

	}
	@Override
	public void onStartNetworkTask(int reqId) {
		ObrivelLogger.i(TAG, "onStartNetworkTask");
	}

	@Override
	public void onSuccessNetworkTask(int reqId, Object result) {
		ObrivelLogger.i(TAG, "onSuccessNetworkTask");
		// A network success does not finish the screen; that happens in onSuccessParserTask. Here
		// the queued row matching mRequestId is removed.
		updateProgressBar();
		isResponseAchived = true;
		int value = deleteRequestFromDb();
		if (value > 0) {
			ObrivelLogger.i(TAG, "Request successfully removed from db");
		}
	}

	@Override
	public void onError(int reqId, Object error) {
		ObrivelLogger.i(TAG, "onError");
		dismissProgressBar();
		isResponseAchived = true;
		/*
		 * Fill in db queue for handling later
		 */
		Intent i = new Intent(EYRSendRouteUpdateActivity.this, DbRequestService.class);
		// The row queued in actionSend stays in place, and the service is started to handle it
		// later.
		startService(i);
		createOkDialog();
	}

	@Override
	public void onStartParserTask(int reqId) {
		ObrivelLogger.i(TAG, "onStartParserTask");
	}

	@Override
	public void onSuccessParserTask(int reqId, Bundle bundle) {
		ObrivelLogger.i(TAG, "onSuccessParserTask");
		// The last step of a successful upload: dismisses progress, confirms and closes.
		dismissProgressBar();
		Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	private String GenerateRequestId() {
		Calendar currentDate = Calendar.getInstance();
		// Time in milliseconds plus a suffix; for example, 123456 gives "123456_RouteUpdate". Two
		// sends in the same millisecond would share an id.
		mRequestId = currentDate.getTimeInMillis() + "_RouteUpdate";
		return mRequestId;
	}

	private void startProgress() {
		// Reuses a dialog that exists but is hidden; otherwise it builds a new "Uploading.."
		// dialog that cannot be cancelled.
		if(progressDialog != null && !progressDialog.isShowing()){

			progressDialog.show();
		}else{
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Uploading..");
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	/**
	 * once response is successfully received than row is deleted
	 */
	private int deleteRequestFromDb() {
		// Returns the number of rows deleted, or 0 when no request id has been generated yet.
		if(mRequestId != null){
			return getContentResolver().delete(EyrContract.TableTravelUserUpdates.CONTENT_URI,
					"request_id= ?",
					new String[] { mRequestId });
		}else{
			mRequestId = null;
			return 0;
		}

	}

	public Dialog createOkDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
		builder.setMessage(getString(R.string.request_sent_in_background));
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				finish();
			}
		});
		alert = builder.create();
		alert.setCanceledOnTouchOutside(false);
		// The dialog-level setCancelable(false) overrides the builder's true, so only OK closes
		// it, and OK also finishes the activity.
		alert.setCancelable(false);
		alert.show();
		return alert;
	}

	@Override
	protected void onResume() {
		// If a callback set the flag while the activity was away, returning to it closes any shown
		// dialog, shows a toast and finishes.
		if (isResponseAchived) {
			if (alert != null) {
				if (alert.isShowing()) {
					alert.dismiss();
				}
			}

			Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
			dismissProgressBar();
			finish();
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the camera output Uri so onCreate can restore it after the activity is recreated.
		outState.putParcelable("file_uri", fileUri);
	}

	@Override
	protected void onDestroy() {
		APIHandler.getInstance(this).unregisterCallback(100);
		super.onDestroy();
	}

	/**
	 * Delete Image dialog to delete previously taken image.
	 */
	public Dialog createDeleteConfirmationDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
		builder.setMessage(getString(R.string.delete_image));
		builder.setCancelable(true);
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();

			}
		});
		builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				dialog.cancel();
				// Brings back the capture button; fileUri is kept, but with havingImage false the
				// next send is text-only.
				switchToCapturedIv(false);
				havingImage = false;
				mImageBitmap = null;
			}
		});
		// Shares the alert field with createOkDialog, so onResume may dismiss this dialog too.
		alert = builder.create();
		alert.setCanceledOnTouchOutside(false);
		alert.setCancelable(false);
		alert.show();
		return alert;
	}

	private void switchToCapturedIv(boolean b) {
		if (b) {
			bCapture.setVisibility(View.GONE);
			mcaptureiv.setVisibility(View.VISIBLE);
			delete.setVisibility(View.VISIBLE);
		} else {
			bCapture.setVisibility(View.VISIBLE);
			mcaptureiv.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button:
				onBackPressed();
				break;
			case R.id.btnSendRequest:
				checkData();
				break;
			case R.id.img1:

				// Clicking the thumbnail reopens the map picker and passes the current coordinates
				// as "lat" and "long" when both are set.
				if (!Utility.getInstance().checkNetworkConnection(EYRSendRouteUpdateActivity.this)) {
					Toast toast = Toast.makeText(EYRSendRouteUpdateActivity.this,
							"No Internet Connection.", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else{
					Intent i = new Intent(this, LaunchMapActivity.class);
					if(lat != null && lng != null){
						i.putExtra("lat",lat);
						i.putExtra("long",lng);
					}
					startActivityForResult(i, LAUNCH_MAP);
				}

				break;
			case R.id.btn_capture:
				camera();
				break;
			case R.id.delete_tv:
				createDeleteConfirmationDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * Fetches the map thumbnail for coordinates captured at construction, so later changes to the
	 * activity's lat and lng fields do not affect a running task; the Bitmap input parameter is
	 * not used.
	 */
	private class SendTask extends AsyncTask<Bitmap,String,Bitmap> {
		private String lat;
		private String lng;
		public SendTask(String lat,String lng){
			this.lat = lat;
			this.lng = lng;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Locks the picker once the thumbnail task finishes; a null bitmap clears the image
			// view.
			bLoc.setEnabled(false);
			bLoc.setVisibility(View.INVISIBLE);
			bLoc.setEnabled(false);
			iv.setImageBitmap(bitmap);
		}

		@Override
		protected Bitmap doInBackground(Bitmap... params) {
			Bitmap bitmap = null;
			try {
				// A non-numeric coordinate throws here; the exception is caught and the task
				// returns null.
				bitmap  = getGoogleMapThumbnail(Double.parseDouble(lat),Double.parseDouble(lng));
			}catch(Exception e){
				e.printStackTrace();

			}
			return bitmap;
		}
	}
}
