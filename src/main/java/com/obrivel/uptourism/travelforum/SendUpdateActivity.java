/*
 * Lets the user write a travel update, optionally attach a photo from the camera app, and post it
 * with the user's stored location. On post, the description and latitude are checked, and the
 * request is written to the offline request table before anything is sent. With a network
 * connection it is then sent as a multipart request, after compressing the photo on a worker
 * thread if there is one. Without a connection, or on error, PendingRequestService is started and
 * a dialog says the request goes out in the background. The API callback registered with id 100
 * deletes the queued row when the network task succeeds and closes the screen once parsing
 * succeeds.
 */
package com.obrivel.uptourism.travelforum;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.db.EyrContract;
import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.service.PendingRequestService;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.ObrivelLogger;
import com.obrivel.uptourism.util.Utility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SendUpdateActivity extends BaseActivity implements View.OnClickListener, APICallback
        , TextWatcher,  View.OnTouchListener {

    private Toolbar toolbar;
    private TextInputEditText mDescriptionTiet;
    private TextInputLayout mDescriptionLayout;
    private ImageView mBackBtn, mCapturedIv;
    private TextView mPostTv, mDeleteTv, mReplaceTv;
    private ImageButton mCaptureBtn;
    private LinearLayout mActionsLl;
    private String descriptionText;
    /**
     * isResponseAchieved is set by both onSuccessNetworkTask and onError, and onResume reads it to
     * close a screen whose response arrived while it was paused. havingImage becomes true only
     * after a capture decodes with positive bounds, and it decides both has_image and whether a
     * file part is uploaded.
     */
    private boolean isResponseAchieved, havingImage;
    /**
     * Network payload, rebuilt on each actionSend and read by hitApi, which may run from a
     * main-thread runnable after compression finishes.
     */
    private JSONObject jsonObject;
    private ProgressDialog progressDialog;
    /**
     * mRequestId is the key shared by the offline row inserted in insertToRequestQueueAndPost and
     * the delete in deleteRequestFromDb.
     */
    private String mLatitude, mLongitude, mUrl, mRequestId;
    /**
     * Target file of the camera capture. It is saved in onSaveInstanceState because the activity
     * can be recreated while the camera app is in front.
     */
    private Uri fileUri;
    private Bitmap mImageBitmap;
    /**
     * Holds the most recently created dialog, so that onResume can dismiss it.
     */
    private AlertDialog alert;

    /**
     * Request code that onActivityResult matches to recognise the camera result.
     */
    private static final int CAMERA_REQUEST = 1888;
    private String pictureImagePath;
    private String TAG = SendUpdateActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored here because onActivityResult runs after onCreate when the activity is
        // recreated, and it needs fileUri to locate the captured file.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");
        }
        setContentView(R.layout.s_send_update);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initialize();
    }

    private void initialize(){
        mBackBtn = (ImageView) findViewById(R.id.back_button);
        mCaptureBtn = (ImageButton) findViewById(R.id.btn_capture);
        mDescriptionTiet = (TextInputEditText) findViewById(R.id.description_tiet);
        mCapturedIv = (ImageView) findViewById(R.id.captured_iv);
        mPostTv = (TextView) findViewById(R.id.post_tv);
        mActionsLl = (LinearLayout) findViewById(R.id.replace_delete_ll);
        mDeleteTv = (TextView) findViewById(R.id.delete_tv);
        mReplaceTv = (TextView) findViewById(R.id.replace_tv);
        mDescriptionLayout = (TextInputLayout) findViewById(R.id.description_tin_layout);

        mPostTv.setTypeface(AppResources.getInstance(getApplicationContext()).getFontRoboto_Medium());
        mReplaceTv.setTypeface(AppResources.getInstance(getApplicationContext()).getFontRoboto_Medium());
        mDeleteTv.setTypeface(AppResources.getInstance(getApplicationContext()).getFontRoboto_Medium());

        mDescriptionTiet.addTextChangedListener(this);

        mBackBtn.setOnClickListener(this);
        mPostTv.setOnClickListener(this);
        mCaptureBtn.setOnClickListener(this);
        mDeleteTv.setOnClickListener(this);
        mReplaceTv.setOnClickListener(this);
        mCapturedIv.setOnClickListener(this);
        mCaptureBtn.setOnTouchListener(this);

        // Location is read once at creation. checkData rejects a post whose latitude is null,
        // empty or the text "null", but it does not check longitude.
        mLatitude=(SystemManager.getUserLat());
        mLongitude=(SystemManager.getUserLong());
        mUrl=(SystemManager.getWebServiceURL()+ "/sendtravelquery");

    }

    /**
     * Each call creates a new target path, so Replace writes a new file rather than overwriting
     * the previous one. If no path can be made, the method shows a toast and returns without
     * starting the camera.
     */
    private void openCamera(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = getOutputMediaFileUri();
        if (fileUri == null) {
            Toast.makeText(getApplicationContext(), "Unable to access storage.", Toast.LENGTH_LONG).show();
            return;
        }
        // EXTRA_OUTPUT makes the camera app write the full image to fileUri, which is why
        // onActivityResult ignores the returned intent's data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    private Uri getOutputMediaFileUri() {
        File mediaFile = getOutputMediaFile();
        // Null comes back when getOutputMediaFile could not create the directory.
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    //create a file to save the image
    private File getOutputMediaFile() {

        // Only a path under the public Pictures directory is built here. The camera app creates
        // the file itself.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The timestamp has second resolution, so two captures within the same second map to the
        // same path.
        pictureImagePath = mediaStorageDir.getPath() + File.separator + "EO_" + timeStamp + ".jpg";
        File mediaFile = new File(pictureImagePath);
        return mediaFile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or result, including a cancelled capture, leaves the view and
        // havingImage as they were.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            ContentResolver contentResolver = getContentResolver();

            try{

                // Only the bounds are decoded to confirm the capture produced an image. Display goes
                // through the image loader from the file path.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(fileUri.getPath(), options);
                ObrivelLogger.d(TAG,"Image Height = "+options.outHeight + ", Width = "+options.outWidth);

                // A missing or undecodable file gives non-positive bounds, so the preview stays
                // hidden and havingImage is not set.
                if(options.outWidth > 0 && options.outHeight > 0){
                    switchToCapturedIv(true);
                    ImageProvider.getInstance().getImageLoader().displayImage("file://" +fileUri.getPath(),
                            mCapturedIv, ImageProvider.getInstance().getOptions());
                    havingImage = true;
                }
            }catch (Exception exception){
                // Failures such as a null fileUri are only logged, and the screen stays in its
                // no-image state.
                Log.d(TAG, "Failed to load ", exception);
            }
        }
    }

    private void checkData(){
        // Text is trimmed, so whitespace-only input counts as empty. The literal text "null" is
        // rejected too.
        descriptionText = mDescriptionTiet.getEditableText().toString().trim();

        // Both the layout and the field get an error. onTextChanged later clears only the layout's
        // error.
        if(descriptionText.isEmpty() || descriptionText.equals("null")){
            mDescriptionLayout.setError("Please provide description.");
            mDescriptionTiet.setError("Required");
            return;
        }

        if(mLatitude==null || mLatitude.isEmpty() || mLatitude.equals("null") ) {
            Toast.makeText(getApplicationContext(),"Please provide Location before posting.",Toast.LENGTH_LONG).show();
            return;
        }

        actionSend();
    }

    /**
     * The request id is generated first because the offline row uses it. The row is inserted
     * before any network attempt, so the request stays queued even if the upload fails or the
     * screen closes.
     */
    private void actionSend(){
        GenerateRequestId();
        jsonObject=new JSONObject();

        // The offline copy stores the local image path, not the image content.
        JSONObject jsonObjectForDbOnly = new JSONObject();
        final String userNo = SystemManager.getUserNumber();
        final String location = mLatitude+","+mLongitude;
        try{
            jsonObjectForDbOnly.put("userno", userNo);
            jsonObjectForDbOnly.put("content", descriptionText);
            jsonObjectForDbOnly.put("loc", location);
            if(havingImage){
                jsonObjectForDbOnly.put("has_image","1");
                jsonObjectForDbOnly.put("image",fileUri.getPath());
            }else{
                jsonObjectForDbOnly.put("has_image","0");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        insertToRequestQueueAndPost(jsonObjectForDbOnly.toString());

        // The progress dialog is shown in both branches. The offline branch dismisses it at once.
        startProgress();
        if (Utility.getInstance().checkNetworkConnection(this)) {
            try{
                jsonObject.put("userno",userNo);
                jsonObject.put("content", descriptionText);
                jsonObject.put("loc", location);

                if(havingImage){

                    // The captured file may have been removed since capture. In that case the post
                    // goes out text-only, and havingImage is cleared so hitApi sends no file part.
                    if(!new File(fileUri.getPath()).exists()){
                        jsonObject.put("has_image","0");
                        havingImage = false;
                        hitApi();
                    }else {
                        jsonObject.put("has_image","1");
                        // Compression runs off the main thread. The worker posts hitApi, or
                        // onError on failure, back to the main looper.
                        imageCompressionsThread.start();
                    }

                }else{
                    jsonObject.put("has_image","0");
                    hitApi();
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            // Without network the queued row is left for PendingRequestService, and the OK dialog
            // finishes the activity.
            Intent stickyService = new Intent(this, PendingRequestService.class);
            startService(stickyService);
            dismissProgressBar();
            createOkDialog();
        }
    }

    /**
     * A single worker that resizes and compresses the captured file. Its third argument is the
     * file name with its leading slash, for example ".../MyCameraApp/EO_x.jpg" gives "/EO_x.jpg".
     * A null result is turned into onError(100, null), which takes the same fallback as a network
     * failure.
     */
    Thread imageCompressionsThread = new Thread(new Runnable() {
        @Override
        public void run() {
            final String imagePath = Utility.getInstance().resizeAndCompressImageBeforeSend(SendUpdateActivity.this, fileUri.getPath(), fileUri.getPath().substring(fileUri.getPath().lastIndexOf("/")), true);
            if (imagePath != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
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

    private void hitApi(){

        // Registers this activity for id 100 immediately before each request. onDestroy
        // unregisters it.
        APIHandler.getInstance(this).registerCallback(100, this);
        try {
            ObrivelLogger.i(TAG, jsonObject.toString());
            // Both branches send a multipart request. Only the file-path argument differs, and it
            // is null when there is no image.
            if(havingImage){
                APIHandler.getInstance(this).doMultiPartRequest(100, 2, mUrl, jsonObject.toString(), fileUri.getPath(), 120);
            }else{
                APIHandler.getInstance(this).doMultiPartRequest(100, 2, mUrl, jsonObject.toString(), null, 120);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole JSON payload goes in the image_uri column, and roadstatus names the endpoint.
     * request_id lets the success path find this row again.
     */
    private void insertToRequestQueueAndPost(String payload) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("image_uri", payload);
        contentValues.put("roadstatus", "sendtravelquery");
        contentValues.put("request_id", mRequestId);
        getContentResolver().insert(EyrContract.TableOfflineRequests.CONTENT_URI, contentValues);
    }

    /**
     * The reference is nulled so that the next startProgress builds a fresh dialog.
     */
    private void dismissProgressBar(){
        if(progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Only changes the title. The dialog closes later, in onSuccessParserTask or onResume.
     */
    private void updateProgressBar(){
        if(progressDialog!=null && progressDialog.isShowing())
        progressDialog.setTitle("Update Added");
    }

    @Override
    public void onStartNetworkTask(int requestId) {
        ObrivelLogger.i(TAG, "onStartNetworkTask");
    }

    /**
     * Network success removes the queued row matching mRequestId. Closing the screen waits for the
     * parser callback.
     */
    @Override
    public void onSuccessNetworkTask(int requestId, Object data) {
        ObrivelLogger.i(TAG, "onSuccessNetworkTask");
        updateProgressBar();
        isResponseAchieved = true;

        int deletedRows = deleteRequestFromDb();
        if(deletedRows > 0){
            ObrivelLogger.i(TAG, "Request successfully removed from db");
        }

    }

    /**
     * On error the queued row is kept, PendingRequestService is started, and the background-send
     * dialog is shown.
     */
    @Override
    public void onError(int requestId, Object error) {
        ObrivelLogger.i(TAG, "onError");
        dismissProgressBar();

        isResponseAchieved = true;
        Intent stickyService = new Intent(this, PendingRequestService.class);
        startService(stickyService);
        createOkDialog();
    }

    @Override
    public void onStartParserTask(int requestId) {
        ObrivelLogger.i(TAG, "onStartParserTask");
    }

    /**
     * Parser success is the normal exit: the dialog closes, a toast appears and the activity
     * finishes.
     */
    @Override
    public void onSuccessParserTask(int requestId, Bundle extras) {
        ObrivelLogger.i(TAG, "onSuccessParserTask");

        dismissProgressBar();
        Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * The id is the current milliseconds plus a suffix, for example 1700000000000 gives
     * "1700000000000_RouteUpdate". Two posts in the same millisecond would share an id.
     */
    private String GenerateRequestId() {
        mRequestId = Calendar.getInstance().getTimeInMillis()+"_RouteUpdate";
        return mRequestId;
    }

    /**
     * Re-shows an existing hidden dialog. Otherwise it builds one that back and outside touches
     * cannot cancel.
     */
    private void startProgress() {
        if(progressDialog!=null && !progressDialog.isShowing()) {
            progressDialog.show();
        } else {
            progressDialog=new ProgressDialog(this);
            progressDialog.setMessage("Please wait ..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }
    }

    /**
     * Returns the number of rows deleted, or 0 when no request id exists yet.
     */
    private int deleteRequestFromDb(){
        if (mRequestId != null) {
            return getContentResolver().delete(EyrContract.TableOfflineRequests.CONTENT_URI, "request_id= ?", new String[]{mRequestId});
        }
        mRequestId = null;
        return 0;
    }

    /**
     * The builder's setCancelable(true) is overridden by alert.setCancelable(false), so the OK
     * button, which finishes the activity, is the only way out.
     */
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
        alert.setCancelable(false);
        alert.show();
        return alert;
    }

    /**
     * Confirming hides the preview and clears havingImage. The file on disk and fileUri are left
     * as they are.
     */
    public Dialog createDeleteConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setMessage(Html.fromHtml("<b>Delete<b> Image<b>?<b>"));

        builder.setCancelable(true);
        builder.setNegativeButton(R.string.cancel,  new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.setPositiveButton(R.string.delete,  new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                switchToCapturedIv(false);
                havingImage =false;
                mImageBitmap = null;

            }
        });

        alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        alert.show();
        return alert;
    }

    @Override
    protected void onResume() {

        // Covers a response that arrived while paused, for example behind a dialog. Because
        // onError sets the flag too, this path also shows "Success" and finishes.
        if (isResponseAchieved) {

            if(alert!=null && alert.isShowing()){
                alert.dismiss();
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
        // Saves the capture target so onCreate can restore it after recreation.
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    protected void onDestroy() {

        // Removes the id 100 callback registered in hitApi.
        APIHandler.getInstance(this).unregisterCallback(100);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.back_button:
                finish();
                break;

            case R.id.btn_capture:
                openCamera();
                break;

            // Image state is cleared before the camera opens. If the capture is then cancelled, no
            // image is shown or posted.
            case R.id.replace_tv:
                switchToCapturedIv(false);
                havingImage =false;
                mImageBitmap = null;
                openCamera();
                break;

            case R.id.delete_tv:
                createDeleteConfirmationDialog();
                break;

            case R.id.post_tv:
                checkData();
                break;

        }
    }

    /**
     * true shows the preview with the Replace/Delete row and hides the capture button. false does
     * the reverse.
     */
    private void switchToCapturedIv(boolean flag){
        if(flag){
            mCaptureBtn.setVisibility(View.GONE);
            mCapturedIv.setVisibility(View.VISIBLE);
            mActionsLl.setVisibility(View.VISIBLE);
        }else{
            mCaptureBtn.setVisibility(View.VISIBLE);
            mCapturedIv.setVisibility(View.GONE);
            mActionsLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clears only the layout's error, and only once non-blank text is present.
        if(mDescriptionTiet.getText().toString().trim().length()>0)
            mDescriptionLayout.setError(null);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Gives press feedback: alpha is 0.8 on ACTION_DOWN and is restored to 1.0 for any other
        // action. Returning false lets the click still reach onClick.
        if(v == mCaptureBtn){
          if(event.getAction() == MotionEvent.ACTION_DOWN){
              v.setAlpha(0.8f);
          }else{
              v.setAlpha(1.0f);
          }
        }
        return false;
    }

}
