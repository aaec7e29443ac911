/*
 * Lets the user write a travel update, attach camera photos and post them in two stages. The
 * system camera saves each photo to a timestamped file under the public Pictures directory. The
 * photo is then decoded into a bitmap and listed through PhotosAdapter. Posting requires text or a
 * photo, asks for a category in a dialog, and sends the text, location and category through
 * AsyncTaskHandler; the reply yields an update id. When a photo was attached, ImageGalleryTask
 * then posts one Base64 JPEG named after that id. Location fixes from LocationMessageServiceWorker
 * reach handleMessage through a Handler created on the main thread.
 */
package com.obrivel.uptourism.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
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
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.adapter.PhotoItem;
import com.obrivel.uptourism.adapter.PhotosAdapter;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.data.ApplicationMessage;
import com.obrivel.uptourism.datahandler.JSONParser;
import com.obrivel.uptourism.listener.MessageListener;
import com.obrivel.uptourism.service.LocationMessageServiceWorker;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.Alert;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.AsyncTaskHandler;
import com.obrivel.uptourism.util.Base64;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

/**
 * Implements Handler.Callback so the Handler built in initialize delivers location messages to
 * handleMessage.
 */
public class EYRSendUpdateActivity extends ActionBarActivity implements Handler.Callback{

	private Handler handler;
	private String update = "";
	private String msg = "";
	private String TAG = EYRSendUpdateActivity.class.getName();
	/**
	 * Request code set on the post message; requestCompleted treats a response as this post only
	 * when the code matches.
	 */
	private int SEND_UPDATE_REQUEST = 33;
	
	private EditText etUpdate;

	/**
	 * Set when posting starts; cleared on empty input or whenever the category dialog closes.
	 * handleMessage resends only while it is true.
	 */
	private boolean hasUpdate = false;
	private boolean isSending = false;
	private boolean hasLocation = false;
	private ProgressDialog progressDialog;
	
	private ImageButton bCapture;
	private Button bClose;
	
	/**
	 * Request code for the camera intent, matched in onActivityResult.
	 */
	private final static int CAMERA_REQUEST = 1888;
	private ArrayList<String> filePath;
	private ImageButton bLoc;
	/**
	 * Path of the file the camera is told to write, set by getOutputMediaFile and saved across
	 * recreation because onActivityResult reads the file's length from it.
	 */
	private String pictureImagePath;

	private Bitmap locationImage;
	
	private List<PhotoItem> items;
	private PhotosAdapter photoAdapter;
	private ListView lvPhotos;
	private View footerView;
	private Uri fileUri;
	
	private Uri selectedImageUri;
	
	/**
	 * JPEG quality applied to every image in checkData. It starts at 100 and is lowered in
	 * onActivityResult when a capture exceeds 1 MiB, so the last such capture decides it for all
	 * images.
	 */
	double compressRatio = 100;
	static int imageNo;
	
	/**
	 * Starts at -1 so the first capture makes it 0; checkData replaces it with the list size.
	 */
	int noOfImages = -1;
	/**
	 * Id returned by the text post; it names the uploaded image and decides whether the photo
	 * upload starts.
	 */
	String update_id = null;
	/**
	 * 1 when checkData encoded at least one image, else 0; drives has_image and whether
	 * requestCompleted starts the photo upload.
	 */
	int sendphoto = 0;
	/**
	 * Category sent with both requests; the dialog sets "gen" or "warn".
	 */
	String cat ="warn";

	/**
	 * Base64 JPEG filled in by checkData and posted by ImageGalleryTask.
	 */
	String encodedImage;
	
	/**
	 * Built once, when the activity object is created, from the web service base URL.
	 */
	String URL = SystemManager.getWebServiceURL()+ "/travelUpdateImage";
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		filePath = new ArrayList<String>();
		// Restores the capture target, since the system may destroy this activity while the camera
		// app is in front; without it onActivityResult would have no path or Uri.
		if(savedInstanceState != null)
		{
			pictureImagePath = savedInstanceState.getString("pictureImagePath");
			fileUri = savedInstanceState.getParcelable("fileUri");
		}
		// Registers this screen's listener with the shared location worker; its messages travel
		// through handler to handleMessage.
		LocationMessageServiceWorker.getInstance().init(2);
		LocationMessageServiceWorker.getInstance()
								.setMessageListener(locationListener);

		// Starting the camera before setContentView works because camera only builds and starts
		// the intent; the result arrives after initialize has set up the views.
		if(getIntent().getBooleanExtra("openCamera", false)){
			camera();
			
		}
		setContentView(R.layout.activity_send_update);
		ActionBar actionBar=getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);	
		initialize();
		

	}

	private void initialize() 
	{
		// Created on the main thread with this activity as callback, so messages posted from any
		// thread run handleMessage on the main thread.
		handler = new Handler(EYRSendUpdateActivity.this);
		bCapture = (ImageButton) findViewById(R.id.btn_capture);

		etUpdate = (EditText) findViewById(R.id.ed_update);
		lvPhotos = (ListView) findViewById(R.id.lv_photos);
		
		bCapture.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				camera();
			}
		});

		// items is handed to PhotosAdapter; onActivityResult appends to it and calls
		// notifyDataSetChanged, checkData reads it.
		items = new ArrayList<PhotoItem>();
		photoAdapter = new PhotosAdapter(EYRSendUpdateActivity.this, R.layout.layout_send_photo_list_item, items);
		lvPhotos.setAdapter(photoAdapter);
		lvPhotos.setDivider(null);
		lvPhotos.setDividerHeight(0);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// Inflated here but attached to the list only after a photo is added, and taken off by
		// removeView when the list is empty; tapping it opens the camera.
		footerView =  inflater.inflate(R.layout.footer_view, null, false);
		footerView.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				camera();
			}
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Persisted so a result delivered to a recreated activity can still find the capture file
		// and its Uri.
		outState.putString("pictureImagePath", pictureImagePath);
		outState.putParcelable("fileUri", fileUri);
	}

	private void camera()
	{
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// A null Uri means the picture directory could not be made; the camera is then not
		// started.
		fileUri = getOutputMediaFileUri();
		if(fileUri == null)
		{
			Toast.makeText(this, "Unable to create picture directory", Toast.LENGTH_SHORT).show();
			return;
		}
		// EXTRA_OUTPUT makes the camera write the full-size image to this file instead of
		// returning a thumbnail in the result intent.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		startActivityForResult(cameraIntent, CAMERA_REQUEST); 
	}
	
	private Uri getOutputMediaFileUri(){
        File mediaFile = getOutputMediaFile();
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
 }
    
    private File getOutputMediaFile(){
    	
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
    	
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                  Environment.DIRECTORY_PICTURES), "MyCameraApp");
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.
    	
        // Create the storage directory if it does not exist
        
        if (! mediaStorageDir.exists()){
            // If mkdirs fails there is nowhere for the photo, so null is returned and camera shows
            // a toast.
            if (! mediaStorageDir.mkdirs()){
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
            
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        
        // Names look like EO_yyyyMMdd_HHmmss.jpg, with one-second resolution.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator+ "EO_"+ timeStamp + ".jpg");
       
        // Side effect: records the path for onActivityResult. The file itself is written by the
        // camera app.
        pictureImagePath = mediaFile.getPath();
        
        return mediaFile;
    }
	
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{

		if (requestCode == CAMERA_REQUEST  && resultCode == Activity.RESULT_OK)
		{
			
			ContentResolver cr = this.getContentResolver();
			File mf = new File(pictureImagePath);
			double imageSize = mf.length();
			ObrivelLogger.d(TAG, "getOutputMediaFile Image Size = " + imageSize);
			
			//If size more than 1 mb then compress
			if(imageSize > (1 * 1024 * 1024))
			{
				// Aims at roughly 100 quality per MiB: a 4 MiB capture gives 104857600 / 4194304 =
				// 25, a 2 MiB capture 50. Files of 1 MiB or less leave the previous value.
				compressRatio = ((100 * 1024) * (1024) )/imageSize;
				
				int Ratio = (int)compressRatio;
				ObrivelLogger.d(TAG, "getOutputMediaFile CompressRatio = " + Ratio);
			}
			
			try
			{
				// Decodes the full file through the Uri; any failure, including a missing file,
				// ends in the toast below and adds no item.
				locationImage = MediaStore.Images.Media.getBitmap(cr, fileUri);

				noOfImages++;
				ObrivelLogger.d(TAG, "onActivityResult Image Height, Width = "+ locationImage.getHeight()+" "+locationImage.getWidth());
				
				PhotoItem item = new PhotoItem(locationImage, null, bClose);
				items.add(item);

				photoAdapter.notifyDataSetChanged();

			} 
			catch (Exception e) 
			{
				Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
				Log.d(TAG, "Failed to load", e);
			}

		}
		// Cancelled or unrelated results stop here; the path bookkeeping below runs only after a
		// successful capture.
		if (requestCode != CAMERA_REQUEST || resultCode != Activity.RESULT_OK)
		{
			return;
		}
		// The footer is added when the list holds exactly one photo, which is right after the
		// first successful capture.
		if(items.size() == 1)
		{
			lvPhotos.addFooterView(footerView, null, true);
		}	
		try
		{
			String uriPath = fileUri.getPath();
			// If getPath gives null, the Uri's own path is used instead; an exception from either
			// lookup is only logged and the photo stays listed.
			String imgPath = getPath(fileUri);

			if(imgPath != null)
			{
				filePath.add(imgPath);
			}
			else if(uriPath != null)
			{
				filePath.add(uriPath);
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Unknown path",
						Toast.LENGTH_LONG).show();
				Log.e("Bitmap", "Unknown path");
			}
		}
		catch (Exception e) 
		{
			Log.e(e.getClass().getName(), e.getMessage(), e);
		}

		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.activity_send_update, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		ObrivelLogger.d(TAG, "Entering onOptionsItemSelected");
		
		// home goes back, MENU_POST starts posting, other items go to the superclass.
		switch (item.getItemId()) 
		{
		case android.R.id.home:
			onBackPressed();
			return true;

		case R.id.MENU_POST:
			checkData();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	private void checkData()
	{
		ObrivelLogger.d(TAG, "Entering actionSend");
		
		// Reset so only images present now count toward has_image.
		sendphoto = 0;
		
		
		hasUpdate = true;
		isSending = true;
		
		update = etUpdate.getEditableText().toString();
		
		// Truncated to the int quality that Bitmap.compress takes; a 3 MiB capture gives 33.33,
		// which becomes 33.
		int compRatio = (int)compressRatio;
		noOfImages = items.size();
		
		ObrivelLogger.d(TAG, "actionSend Number of Images "+ noOfImages);
		
		// Only the last image's encoding is kept for upload
		for(int i=0;i<noOfImages; i++)
		{
			Bitmap image = items.get(i).getImage();
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inSampleSize = 2;
			
			ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
			// Every bitmap is still recompressed and encoded in turn at the shared quality.
			image.compress(Bitmap.CompressFormat.JPEG, compRatio, stream2);
			
			byte[] byteArray = stream2.toByteArray();
			encodedImage = Base64.encodeBytes(byteArray);
			Log.v("log_tag", System.currentTimeMillis()+".jpg");
			
			// Any image at all marks the post as carrying a photo.
			sendphoto = 1;
		}
		// Empty text with no photo is rejected and clears hasUpdate; text alone or a photo alone
		// is enough.
		if((update.length() == 0 && sendphoto==0))
		{
			Toast.makeText(getApplicationContext(), "Please provide an update before posting", Toast.LENGTH_LONG).show();
			hasUpdate = false;
		}
		else
		{
		popup();
		}
	}

	/**
	 * Shows a cancelable category dialog; only OK with a checked radio button goes on to
	 * actionSend.
	 */
	private void popup()
	{
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.layout_popup_cat);
		dialog.setTitle("Choose a category");
		dialog.setCancelable(true);
		// Runs on OK, Cancel and back alike, which is what limits hasUpdate to the dialog's
		// lifetime.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface d)
			{
				hasUpdate = false;
			}
		});

		final RadioGroup rgCategory = (RadioGroup) dialog.findViewById(R.id.rgCategory);
			
		Button bOK = (Button) dialog.findViewById(R.id.bOK);
		Button bCancel = (Button) dialog.findViewById(R.id.bCancel);

		bOK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With no button checked, the toast is shown and the dialog stays open.
				switch (rgCategory.getCheckedRadioButtonId()) 
				{
				case R.id.rbGeneral:
					cat = "gen";
					// Dismissing before actionSend means hasUpdate is already false when the
					// request starts.
					dialog.dismiss();
					actionSend();
					break;
				case R.id.rbWarn:
					cat = "warn";
					dialog.dismiss();
					actionSend();
					break;
				default: 
					Toast.makeText(getApplicationContext(), "Please select a category before proceeding.", Toast.LENGTH_LONG).show();
					break;
				}
			}
		});
		bCancel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	private void actionSend() 
	{
		ObrivelLogger.d(TAG, "Entering actionSend");

			// Closed by requestCompleted, by a location fix in handleMessage, by a null location
			// message, or after the photo upload.
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Uploading..");
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			
			Map<String, String> params = new HashMap<String, String>();
			
			String userNumber = SystemManager.getUserNumber();
			// Sent as "lat,long" from the coordinates SystemManager holds at this moment.
			String location = SystemManager.getUserLat()+","+SystemManager.getUserLong();
			
			ObrivelLogger.d(TAG, "loc = "+location);
			params.put("userno", userNumber);
			params.put("content", update);
			params.put("loc", location);
			params.put("cat", cat);
			if(sendphoto==1)
				params.put("has_image","1");
			else
				params.put("has_image","0");
			
			
			// All fields go into ApiConstants.createUrl; the reply comes back to networkListener
			// tagged with SEND_UPDATE_REQUEST.
			String url = ApiConstants.instance().createUrl("sendtravelupdate",params);
			NetworkMessage message = new NetworkMessage();
			message.listener =  networkListener;
			message.url = url;
			message.extra = "Loading..";
			message.requestCode = SEND_UPDATE_REQUEST;
			
			new AsyncTaskHandler(true, "Loading...", true).execute(message);
	}

	/**
	 * Handles the text post's reply: with a photo and a valid id it starts ImageGalleryTask,
	 * otherwise it leaves the screen after a toast or an alert.
	 */
	NetworkListener networkListener = new NetworkListener() 
	{
		@Override
		public void requestCompleted(NetworkMessage networkMessage, Object message) 
		{	
			// Dismissed first, whatever the outcome; requestCompleted opens no other progress
			// dialog before the photo upload.
			progressDialog.dismiss();
			ObrivelLogger.d(TAG, "requestCompleted");
			if(networkMessage.responseCode == AppConstants.HTTP_NETWORK_OK && networkMessage.requestCode == SEND_UPDATE_REQUEST)
			{
				byte[] res = networkMessage.responseBody;
				ObrivelLogger.d(TAG, "Response = "+res);
				
				String data = new String(res);
				ObrivelLogger.d(TAG, "Data = "+data);
				// The parsed value is the new update's id, and "0" is handled as a failed post. A
				// null id is not equal to "0", so it takes the success branches.
				update_id = JSONParser.parseSendUpdates(data);

				ObrivelLogger.d(TAG, "requestCompleted update_id = "+update_id);
				if(sendphoto == 1 && !"0".equals(update_id))
				{
					// The photo is posted only now because its name is built from update_id;
					// sendphoto is reset so a later reply cannot start a second upload.
					new ImageGalleryTask().execute();
					sendphoto = 0;
				}
				else if(sendphoto == 0  && !"0".equals(update_id))
				{
					Toast.makeText(EYRSendUpdateActivity.this, "Post Successful!",Toast.LENGTH_LONG).show();
					onBackPressed();
				}
				else
				{
					Log.e("CHECK", "3");
					// The alert is shown and the screen is left at once through onBackPressed.
					Alert.showInfo(EYRSendUpdateActivity.this, "Post Unsuccessful!", getResources().getString(R.string.data_error), "Ok");
					onBackPressed();
				}
				Log.e("CHECK", "4");
			}
			else
			{
				// On a failed or unrelated response msg is set and shown. The activity stays open
				// so the user can retry.
				msg = "Files could not be uploaded. Please try again later.";
				Toast.makeText(EYRSendUpdateActivity.this, msg, Toast.LENGTH_LONG).show();
			}
		}
	};
	
	/**
	 * Forwards location worker messages to handler, with the message id as what and the text as
	 * obj; a null message only closes the progress dialog.
	 */
	MessageListener locationListener = new MessageListener()
	{

		@Override
		public void updateMessage(ApplicationMessage message, Object extra) 
		{
			if(message != null)
			{
				handler.sendMessage(Message.obtain(handler, message.getMessageId(), 0 , 0 , message.getMessage()));
			}
			else
			{	
				if(progressDialog != null)
					progressDialog.dismiss();
			}
		}
	};
	
	/**
	 * pos is not read; once items is empty the add-photo footer is taken off the list.
	 */
	public void removeView(int pos)
	{
		if(items.size() == 0)
	    {
	        lvPhotos.removeFooterView(footerView);
	    } 
	}
	@Override
	public boolean handleMessage(Message message) 
	{
		ObrivelLogger.d(TAG, "Entering handleMessage");
		
		switch (message.what) 
		{
		// Location fix: marks hasLocation, closes the progress dialog and shows the coordinates.
		case 101: //Location
			hasLocation = true;
			dismissProgressBar();
			Toast.makeText(getApplicationContext(), "lat = "+SystemManager.getUserLat()+" log = "+SystemManager.getUserLong(), Toast.LENGTH_LONG).show();
			// hasUpdate is true only while the category dialog is open, so a fix arriving then
			// sends the update with the new coordinates.
			if(hasUpdate)
				actionSend();
			// true marks the message handled; other ids return false and go on to the Handler's
			// own handling.
			return true;
		}
		return false;
	}
	
	/**
	 * Only a showing dialog is dismissed. The field is cleared only when the current activity is
	 * not finishing, so a dialog that is already hidden keeps its reference.
	 */
	private void dismissProgressBar()
	{	
		if(progressDialog != null)
		{
			// Checks whatever SystemManager reports as the current activity, which need not be
			// this one.
			if (!SystemManager.getCurrentActivity().isFinishing()) 
			{
				if (progressDialog.isShowing()) 
				{
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
			else
			{
				if (progressDialog.isShowing()) 
				{
					progressDialog.dismiss();
				}
			}
		}
	}
	
	/**
	 * Posts the encoded image as form fields after the text post succeeded, and reports "Success"
	 * only when result.message is exactly "OK".
	 */
	class ImageGalleryTask extends AsyncTask<Void, Void, String> {
		 String myString = "";
	        @Override
	        protected String doInBackground(Void... unused) {
	        	ObrivelLogger.d(TAG, "Entering doInBackground");
	            HttpClient httpclient = new DefaultHttpClient();
	            InputStream inputStream = null;
	            try {
	                HttpPost httppost = new HttpPost(URL);
	                
	                ObrivelLogger.d(TAG, "Entering doInBackground");
	                
	    			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    			// Fields are the Base64 image, the category and a name of update_id plus
	    			// ".jpg", e.g. 57.jpg for id 57.
	    			nameValuePairs.add(new BasicNameValuePair("encodeType", encodedImage));
	    			nameValuePairs.add(new BasicNameValuePair("cat", cat));
	    			nameValuePairs.add(new BasicNameValuePair("imageName", update_id +".jpg"));
	    				
	    				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	    				HttpResponse response = httpclient.execute(httppost);
	    				HttpEntity entity = response.getEntity();
	    				StringBuilder builder = new StringBuilder();
	    				if (entity != null)
					    {
					    inputStream = entity.getContent();
					    // convertStreamToString reads the body to its end, so res holds the whole
					    // reply; the reader below runs on the same stream afterwards and only
					    // feeds the printed text.
					    String res = convertStreamToString(inputStream);
					    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
					    String line;
					    while ((line = reader.readLine()) != null)
					    {
					        builder.append(line);
					    }
					    inputStream.close();
					    
					    System.out.println("res  "+ builder.toString());
					    
					    // Expects a JSON object with result.message; a network or parse error is
					    // caught, leaves myString empty and gives "Unsuccessful".
					    JSONObject jObj = new JSONObject(res).getJSONObject("result");
	    			 	myString = jObj.getString("message");
	    			 	System.out.println("String myString  "+ myString);
	    			}
	    			}
	            catch(Exception e){
	                Log.v("log_tag", "Error in http connection "+e.toString());
	                
	            }
	            finally {
	                if (inputStream != null) {
	                    try {
	                        inputStream.close();
	                    } catch (Exception ignored) {
	                    }
	                }
	                // Releases this client's connections; each upload builds its own client.
	                httpclient.getConnectionManager().shutdown();
	            }
	       if(myString.equals("OK"))
	       {
	    	   return "Success";
	       }
	       else{
	    	   return "Unsuccessful";
	       }
	    }
	 
	        protected void onProgressUpdate(Void... unsued) {
	        }
	 
	        /**
	         * Runs on the main thread. The screen is left through onBackPressed whether or not the
	         * upload worked; failure only adds a toast.
	         */
	        protected void onPostExecute(String sResponse) {
	        	dismissProgressBar();
	        	if (!"Success".equals(sResponse)) {
	        		Toast.makeText(EYRSendUpdateActivity.this, "Photo could not be uploaded.", Toast.LENGTH_LONG).show();
	        	}
	        	onBackPressed();
	        }
	    }
	 /**
	  * Joins lines without their line breaks; a read error is logged and the text read so far is
	  * returned.
	  */
	 private String convertStreamToString(InputStream inputStream)
	    {
	        StringBuilder sb = new StringBuilder();
	        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
	        String line = null;
	        try {
	            while ((line = reader.readLine()) != null) {
	                sb.append(line);
	            }
	        } catch (Exception e) {
	            Log.e(TAG, "Stream Exception", e);
	        } 
	       
	        return sb.toString();
	    }
	 /**
	  * Queries the DATA column for the Uri; returns null when the query yields no cursor, and
	  * closes any cursor it got.
	  */
	 public String getPath(Uri uri) {
	        String[] projection = { MediaStore.Images.Media.DATA };
	        ObrivelLogger.d(TAG, "Entering getPath "+ uri);
	        
	        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
	        
	        if (cursor != null) {
	            try {
	                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	                cursor.moveToFirst();
	                return cursor.getString(column_index);
	            } finally {
	                cursor.close();
	            }
	        } else
	            return null;
	    }
	}
