/*
 * Shows one travel forum thread with its replies and lets the user post a reply, optionally with a
 * camera photo. On activity creation it takes the thread from ForumChatActivity, puts it first in
 * the list, and pages replies from the server through APIHandler, whose results come back to this
 * class by request id. A reply is first written to the offline requests table under a timestamp
 * request id and then posted if the network is up. A network success deletes that row, while an
 * error or no network starts PendingRequestService and leaves the row in place. The progress
 * dialog, the havingImage flag and fileUri are state shared by the camera, send and callback
 * paths.
 */
package com.obrivel.uptourism.travelforum;

import android.app.Activity;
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
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.db.EyrContract;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.service.PendingRequestService;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.ObrivelLogger;
import com.obrivel.uptourism.util.Urls;
import com.obrivel.uptourism.util.Utility;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumChatFragment extends Fragment implements APICallback, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ItemFunctionListener {

    private Bitmap mImageBitmap;
    private TravelForumItem mTravelForumItem;
    /**
     * Backs the adapter: the thread item at index 0, then each fetched page of replies appended in
     * arrival order.
     */
    private ArrayList<TravelForumCommentItem> mTravelForumCommentArrayList;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ForumChatAdapter mAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private ImageView mCameraButton;
    private ImageView mSendButton;
    private EditText mCommentEt;
    private String mLatitude;
    private String mLongitude;

    /**
     * File URI the camera app writes to; onActivityResult, actionSend and hitApi all read its
     * path, so it is saved across recreation.
     */
    private Uri fileUri;
    private String pictureImagePath;
    private String descriptionText;
    /**
     * Payload built by actionSend and sent by hitApi; it is a field so the compression thread's
     * main-thread callback can send it later.
     */
    private JSONObject jsonObject;
    /**
     * Set by loadMore; while true, network starts show no blocking progress dialog.
     */
    private boolean loadMore;
    /**
     * Last row position that triggered paging; onLastItemReached skips a repeat of it and the
     * scroll listener resets it to 0.
     */
    private int mLastPositionForHit;
    private ProgressDialog progressDialog;
    private ArrayList<TravelForumCommentItem> travelForumCommentItems;

    private final static int CAMERA_REQUEST = 235;
    /**
     * Links the offline-table row to the network result: set before the insert and matched when
     * deleting after a successful post.
     */
    private String mRequestId;
    /**
     * True only after a captured photo's bounds decoded to a positive size; cleared by clearData,
     * and at send time if the file no longer exists.
     */
    private boolean havingImage;
    private AlertDialog alert;
    private static final String TAG = "ForumChatFragment";

    public ForumChatFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forum_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");
        }
        // Request id 100 posts a reply and REQ_TRAVEL_FORUM_THREAD_COMMENTS fetches replies. Both are unregistered in
        // onDestroy.
        APIHandler.getInstance(getContext()).registerCallback(100, this);
        APIHandler.getInstance(getContext()).registerCallback(REQ_TRAVEL_FORUM_THREAD_COMMENTS, this);
        mTravelForumCommentArrayList = new ArrayList<>();
        travelForumCommentItems = new ArrayList<>();

        // If the thread is missing, the screen closes and returns before init, so no request is
        // made.
        if (getActivity() instanceof ForumChatActivity) {
            ForumChatActivity activity = (ForumChatActivity) getActivity();
            mTravelForumItem = activity.getTravelForumDetails();
            if(mTravelForumItem == null) {
                getActivity().finish();
                return ;
            }
            // The thread itself is wrapped as a comment item with reply count "0" so the adapter
            // shows the question above its replies.
            TravelForumCommentItem travelForumCommentItem = new TravelForumCommentItem(mTravelForumItem.getUpdateId(), mTravelForumItem.getUpdateContent(), mTravelForumItem.getHasImage(), mTravelForumItem.getCreatedOn(), mTravelForumItem.getCategory(), mTravelForumItem.getCreatedBy(), "0", 2, mTravelForumItem.getImage(), mTravelForumItem.getUsername());
            mTravelForumCommentArrayList.add(travelForumCommentItem);
            travelForumCommentItems.add(travelForumCommentItem);
        }
        init();
        // The first page starts at 1; later pages start at the adapter's item count, which
        // includes the thread row, so 100 fetched replies give 101 items and a next start of 101.
        getForumThreads(1);
    }

    public void init() {
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.forum_chat_recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        mCameraButton = (ImageView) getView().findViewById(R.id.camera_btn);
        mSendButton = (ImageView) getView().findViewById(R.id.send_button);
        mCommentEt = (EditText) getView().findViewById(R.id.comment_et);

        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new ForumChatAdapter(mTravelForumCommentArrayList, getContext());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // curPos is one past the last visible row, e.g. first visible 80 with 10 rows on
                // screen gives 90.
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                LinearLayoutManager mLinearLayoutManager = ((LinearLayoutManager)mRecyclerView.getLayoutManager());
                int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                int curPos = (visibleItemCount + firstVisibleItemPosition);
                // Scrolling back above the last paging position clears it, so reaching that same
                // last row again can trigger another load; e.g. a last hit at 100 and curPos 90
                // resets it to 0.
                if (curPos < mLastPositionForHit && firstVisibleItemPosition >= 0) {
                    ObrivelLogger.i(TAG, "CONDITION FOUND at " + curPos + "and last hit was at " + mLastPositionForHit);
                    mLastPositionForHit = 0;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mCameraButton.setOnClickListener(this);
        mSendButton.setOnClickListener(this);
        mLatitude = SystemManager.getUserLat();
        mLongitude = SystemManager.getUserLong();
        // Pull-to-refresh is turned off here; paging goes through onLastItemReached.
        mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void onStartNetworkTask(int id) {
        // The blocking dialog is shown only while loadMore is false, so paging requests run
        // without it.
        if (!loadMore) {
            startProgress();
        }
    }

    @Override
    public void onSuccessNetworkTask(final int id, final Object object) {
        // The adapter gets this listener only here, so onLastItemReached is wired only once some
        // request has succeeded.
        mAdapter.setFunctionCallbackListener(this);
        switch (id) {
            case 100: {
                // A successful post removes its offline copy by mRequestId; the success dialog
                // waits for the parser step.
                int deletedRow = deleteRequestFromDb();
                if (deletedRow > 0) {
                    ObrivelLogger.i(TAG, "Request successfully removed from db");
                }
            }
            break;
        }
    }

    @Override
    public void onError(final int id, final Object object) {
        // A failed post keeps its offline row, since only a success deletes it; the service is
        // started and the user is told the request continues in the background.
        if (id == 100) {
            Intent intent = new Intent(getContext(), PendingRequestService.class);
            getActivity().startService(intent);
            createOkDialog();
        }
        // Runs for every id, so a failed reply fetch also closes the dialog.
        dismissProgressBar();
    }

    @Override
    public void onStartParserTask(final int id) {
    }

    @Override
    public void onSuccessParserTask(final int id, final Bundle bundle) {
        switch (id) {
            case 100: {
                // The success dialog is shown and the input cleared at once; the OK button clears
                // it again.
                createOkDialogForSuccessPost();
                clearData();
                dismissProgressBar();
            }
            break;
            case REQ_TRAVEL_FORUM_THREAD_COMMENTS: {
                if (bundle != null) {
                    // The parsed page is read from the "list" key; anything that is not an
                    // ArrayList is ignored and the list stays as it was.
                    Serializable object = bundle.getSerializable("list");
                    if (object instanceof ArrayList) {
                        ArrayList<TravelForumCommentItem> tempListItem = (ArrayList<TravelForumCommentItem>) object;
                        mTravelForumCommentArrayList.addAll(tempListItem);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Stops the refresh spinner even when the bundle is null or holds no list.
                mSwipeRefreshLayout.setRefreshing(false);
                if (!loadMore) {
                    dismissProgressBar();
                }
            }
            break;
        }
    }

    private void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Nulled after dismissing so startProgress builds a fresh dialog next time.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void startProgress() {
        // Three cases: an existing hidden dialog is shown again, a showing one is left alone, and
        // with none a new non-cancelable dialog is made.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        } else if (progressDialog != null && progressDialog.isShowing()) {
            //do nothing
            return;
        } else {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading data ..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    public void onDestroy() {
        // Releases both ids claimed in onActivityCreated and hitApi.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_TRAVEL_FORUM_THREAD_COMMENTS);
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(100);
        super.onDestroy();
    }

    private void getForumThreads(int start) {
        JSONObject requestJson = getForumRequestJson(start);
        try {
            ObrivelLogger.i(TAG, "MAKING HIT "+requestJson.toString());
            // Sent as a POST under REQ_TRAVEL_FORUM_THREAD_COMMENTS; results arrive in onSuccessParserTask.
            APIHandler.getInstance(getContext()).doRequest(REQ_TRAVEL_FORUM_THREAD_COMMENTS, 2, Urls.getTravelForumThreadsUrl(), requestJson.toString());
        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private JSONObject getForumRequestJson(int start) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userno", SystemManager.getUserNumber());
            // start and maxrecord are sent as strings; each page asks for up to 100 replies. A
            // JSONException leaves a partly filled object, which is still returned and sent.
            jsonObject.put("start", "" + start);
            jsonObject.put("maxrecord", "" + 100);
            // Needs mTravelForumItem to be set, which onActivityCreated does before the first
            // call.
            jsonObject.put("threadid", mTravelForumItem.getUpdateId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void onRefresh() {
        loadMore();
    }

    private void loadMore() {
        // Marks the request as paging so onStartNetworkTask skips the blocking dialog.
        loadMore = true;
        // The start index is the current row count, thread row included.
        getForumThreads(mAdapter.getItemCount());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_btn:
                openCamera();
                break;
            case R.id.send_button:
                checkDataAndSend();
                break;
        }
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri outputUri = getOutputMediaFileUri();
        // If no file could be made, fileUri keeps its previous value and the camera is not opened.
        if (outputUri == null) {
            Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
            return;
        }
        fileUri = outputUri;
        // Asks the camera app to write the full image to this file instead of returning a
        // thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // start the image capture Intent
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    private Uri getOutputMediaFileUri() {
        File mediaFile = getOutputMediaFile();
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    private File getOutputMediaFile() {
        // Photos go to a MyCameraApp folder under the public Pictures directory; a failed mkdirs
        // returns null, which openCamera reports with an error toast.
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
        String mImageName = "EO_" + timeStamp + ".jpg";
        // Also stores the path in pictureImagePath; the name is EO_ plus a yyyyMMdd_HHmmss
        // timestamp to the second.
        pictureImagePath = mediaStorageDir.getPath() + File.separator + mImageName;
        return new File(pictureImagePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or other results are ignored, so the previous photo state stays.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {

            ContentResolver contentResolver = getActivity().getContentResolver();
            try {
                // Only the bounds are decoded to confirm the file holds an image. The preview is
                // loaded from the file path.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(fileUri.getPath(), options);
                ObrivelLogger.d(TAG, "Image Height = " + options.outHeight + ", Width = " + options.outWidth);
                // On a failed decode the size is not positive, so havingImage keeps its previous
                // value.
                if (options.outWidth > 0 && options.outHeight > 0) {
                    // The preview replaces the camera button's icon; clearData restores the icon.
                    ImageProvider.getInstance().getImageLoader().displayImage("file://" + fileUri.getPath(), mCameraButton, ImageProvider.getInstance().getOptions());
                    havingImage = true;
                }
            } catch (Exception e) {
                Log.d(TAG, "Failed to load ", e);
            }
        }
    }

    private void checkDataAndSend() {
        descriptionText = mCommentEt.getEditableText().toString().trim();
        // Input is trimmed first, so blank text or text that trims to the literal "null" is
        // rejected with a toast.
        if (descriptionText.isEmpty() || descriptionText.equals("null")) {
            Toast.makeText(FacebookSdk.getApplicationContext(), "Please provide message before posting.", Toast.LENGTH_LONG).show();
        } else {
            actionSend();
        }
    }

    private void actionSend() {
        Utility.getInstance().hideKeyboard(getContext(), mCommentEt);
        // The id must exist before the queue insert and stay set until the success callback
        // deletes by it.
        GenerateRequestId();
        String userNo = "";
        jsonObject = new JSONObject();
        // jsonObject1 is the queued copy, holding the photo's path under "image"; the field
        // jsonObject is what hitApi sends, with the photo going as a separate file part.
        JSONObject jsonObject1 = new JSONObject();
        userNo = SystemManager.getUserNumber();
        String location = mLatitude + "," + mLongitude;
        try {
            jsonObject1.put("userno", userNo);
            jsonObject1.put("content", descriptionText);
            jsonObject1.put("loc", location);
            jsonObject1.put("threadid", mTravelForumItem.getUpdateId());
            if (havingImage) {
                jsonObject1.put("has_image", "1");
                jsonObject1.put("image", fileUri.getPath());
            } else {
                jsonObject1.put("has_image", "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The row is written before the network check, so the reply is kept whether or not the
        // post below goes out.
        insertToRequestQueueAndPost(jsonObject1.toString());
        startProgress();

        if (Utility.getInstance().checkNetworkConnection(getContext())) {
            try {
                jsonObject.put("userno", userNo);
                jsonObject.put("content", descriptionText);
                jsonObject.put("loc", location);
                jsonObject.put("threadid", mTravelForumItem.getUpdateId());
                if (havingImage) {
                    File imageFile = new File(fileUri.getPath());
                    // If the photo file has been removed since capture, the reply goes out as text
                    // only.
                    if (!imageFile.exists()) {
                        jsonObject.put("has_image", "0");
                        havingImage = false;
                        hitApi();
                    } else {
                        jsonObject.put("has_image", "1");
                        // A Thread can be started only once, so each photo reply runs it on a new one.
                        new Thread(imageCompressionsThread).start();
                    }
                } else {
                    jsonObject.put("has_image", "0");
                    hitApi();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Offline: the queued row is left for PendingRequestService and the user gets the
            // background-send dialog.
            Intent intent = new Intent(getContext(), PendingRequestService.class);
            getActivity().startService(intent);
            dismissProgressBar();
            createOkDialog();
        }
    }

    private void hitApi() {
        // DbRequestService takes id 100 over and drops it when it ends, so it is claimed again here.
        APIHandler.getInstance(getContext()).registerCallback(100, this);
        try {
            ObrivelLogger.i(TAG, jsonObject.toString());
            // The photo is passed as a file path only while havingImage is still true.
            if (havingImage) {
                APIHandler.getInstance(getContext()).doMultiPartRequest(100, 2, Urls.getTravelForumUpdateUrl(), jsonObject.toString(), fileUri.getPath(), 120);
            } else {
                APIHandler.getInstance(getContext()).doMultiPartRequest(100, 2, Urls.getTravelForumUpdateUrl(), jsonObject.toString(), null, 120);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String GenerateRequestId() {
        // The id is the current time in milliseconds plus a fixed suffix, e.g. 1234 gives
        // "1234_RouteUpdate".
        long timeNow = Calendar.getInstance().getTimeInMillis();
        mRequestId = timeNow + "_RouteUpdate";
        return mRequestId;
    }

    private void insertToRequestQueueAndPost(final String json) {
        ContentValues contentValues = new ContentValues();
        // The whole reply JSON goes in the image_uri column; roadstatus tags the row's kind and
        // request_id keys it for deletion.
        contentValues.put("image_uri", json);
        contentValues.put("roadstatus", "sendtravelquery_comment");
        contentValues.put("request_id", mRequestId);
        getActivity().getContentResolver().insert(
                EyrContract.TableOfflineRequests.CONTENT_URI,
                contentValues);
    }

    public Dialog createOkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
        builder.setMessage(getString(R.string.request_sent_in_background));
        builder.setCancelable(true);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.cancel();
                clearData();
            }
        });
        alert = builder.create();
        // These calls override the builder's setCancelable(true), so only the OK button closes the
        // dialog and clears the input.
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        alert.show();
        return alert;
    }

    private void clearData() {
        mCommentEt.setText("");
        havingImage = false;
        // Puts back the camera icon that a photo preview replaced.
        mCameraButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_camera));
    }

    private int deleteRequestFromDb() {
        // Returns the number of rows deleted, or 0 when no request id has been generated yet.
        if (mRequestId != null) {
            String selection = "request_id" + "= ?";
            String[] selectionArgs = new String[]{mRequestId};
            return getActivity().getContentResolver().delete(
                    EyrContract.TableOfflineRequests.CONTENT_URI, selection, selectionArgs);
        }
        mRequestId = null;
        return 0;
    }

    public Dialog createOkDialogForSuccessPost() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
        builder.setMessage("Successfully posted. Will be public once approved by admin.");
        builder.setCancelable(true);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.cancel();
                clearData();
            }
        });
        alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        alert.show();
        return alert;
    }

    /**
     * Compresses the photo off the main thread, then posts hitApi back to the main looper. If
     * compression returns null, it is handled as a failed post, so the queued copy is retried later.
     */
    Thread imageCompressionsThread = new Thread(new Runnable() {
        @Override
        public void run() {
            String mImageBitmap = null;
            // The output name is the path's tail from the last '/', slash included, e.g.
            // "/EO_x.jpg" for ".../MyCameraApp/EO_x.jpg".
            mImageBitmap = Utility.getInstance().resizeAndCompressImageBeforeSend(getContext(), fileUri.getPath(), fileUri.getPath().substring(fileUri.getPath().lastIndexOf("/")), true);
            // Only null versus non-null matters here; hitApi still uploads the file at fileUri's
            // path.
            if (mImageBitmap != null) {
                // hitApi reads fragment state and calls APIHandler, so it is posted back to the
                // main thread.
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

    @Override
    public void onItemClick(int position, View view) {

    }

    @Override
    public void onLastItemReached(int position) {
        ObrivelLogger.i(TAG, "LAST ITEM REACHED " + position);
        // Repeated calls for the same position, as when the last row is bound again, start no
        // second load.
        if (mLastPositionForHit != position) {
            mLastPositionForHit = position;
            ObrivelLogger.i(TAG, "GOING for hit at " + position);
            loadMore();
        }
    }
}
