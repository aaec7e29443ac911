/*
 * Shows the signed-in user's profile (name, email, mobile, address, emergency contact, PIN, travel
 * agent id and photo) and saves edits back to the server and to SystemManager. Each editable field
 * is loaded from SystemManager, starts disabled, and has a text watcher that keeps map in step
 * with the values that differ from the stored ones. The save button validates the input and then
 * either sends at once or first resizes and compresses the chosen photo on a background thread,
 * posting back to the main thread to send. apiHit registers this activity as the APICallback for
 * REQ_PROFILE_UPDATED and sends the request, so APIHandler reports back through
 * onStartNetworkTask, onError and onSuccessParserTask. On a parsed success the field texts and
 * returned image URLs are stored and the screen finishes.
 */
package com.obrivel.uptourism.ui.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.authentication.pin.PinResetDialog;
import com.obrivel.uptourism.authentication.pin.SetPinDialog;
import com.obrivel.uptourism.authentication.pin.VerifyPinListener;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.data.Image;
import com.obrivel.uptourism.listener.ConfirmationListener;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.service.TripService;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.Alert;
import com.obrivel.uptourism.util.CircleImageView;
import com.obrivel.uptourism.util.ObrivelLogger;
import com.obrivel.uptourism.util.Urls;
import com.obrivel.uptourism.util.Utility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile screen. Every field starts disabled, and its edit button enables it and reveals the save
 * button. Edited values are collected in map and sent as one multipart request under operation id
 * REQ_PROFILE_UPDATED.
 */
public class EYRUserInfoActivity extends BaseActivity implements View.OnClickListener, APICallback,VerifyPinListener {

    /**
     * Log tag used by ObrivelLogger and Log in this class.
     */
    private static final String TAG = EYRUserInfoActivity.class.getName();

    /**
     * Each edit button enables one field and reveals btnSaveChanges; the mobile field has no edit
     * button and stays disabled.
     */
    Button btnUserName, btnUserEmail, btnUserMob;
    private Button btnEmergencyContact;
    EditText editUserName, editUserEmail, editUserMob;
    Button btnSaveChanges;
    private Toolbar toolbar;
    /**
     * Only assigned here, so onStartNetworkTask shows the progress dialog for every started task.
     */
    private boolean loader = true;
    private ImageView imgeView;
    private boolean canUpdate = true;
    private String email, name;
    /**
     * Holds only the fields whose text differs, ignoring case, from the stored value. Keys are
     * "name", "email", "address" and "emergency_contact". profileUpdationParameters copies it
     * without emptying it.
     */
    private HashMap<String, String> map;
    private EditText enterConfirmPassword;
    private EditText enterPassword, enterConfirmPassword3, enterConfirmPassword4;
    private ProgressDialog progressDialog;
    private CheckBox showPassword;
    private Bitmap mImageBitmap;
    private CircleImageView photoCircle;
    /**
     * The two request codes tell onActivityResult whether the result is a camera capture or a
     * gallery pick.
     */
    private static final int CAMERA_REQUEST = 279;
    private static final int Gallery_Image = 927;
    /**
     * Set by openCamera before the capture intent and kept in onSaveInstanceState, so
     * onActivityResult can still find the captured file if the activity is recreated while the
     * camera app is in front.
     */
    private Uri fileUri;              // file url to store image/video
    private ArrayList<Image> mImageArrayList;
    /**
     * Local path of the captured or picked photo, set only in onActivityResult and read by the
     * save button and imageCompression.
     */
    private String imagePath;
    private String thumbImageSet, imageImageSet;
    private Button mCameraBtn;
    private Button mGalleryBtn;
    private Button mCancelBtn;
    /**
     * True once a readable photo has been chosen; decides whether saving compresses and attaches
     * an image, and is cleared if the file is gone at save time.
     */
    private boolean isHavingImage;
    private boolean havingImage;
    /**
     * Camera photos pass true and gallery photos false as the last argument of
     * resizeAndCompressImageBeforeSend.
     */
    private boolean isFromGallery;
    Button mSetPinBtn;
    EditText mSetPinEt;
    EditText editAddress;
    EditText editEmergencyContact;
    private Button btnAddress;

    Button btnRegisterTravelAgent;
    /**
     * Full path of the latest camera file name built by getMediaFile.
     */
    private String displayImagePath;
    private int hashMapSize;
    private Button photoBtn;
    EditText editRegisterTravelAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initComponents does not touch fileUri, so restoring fileUri after it only matters for a
        // later camera result.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initComponents();
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // fileUri may still be null here when no capture was started; the restored value is then
        // null too.
        outState.putParcelable("fileUri", fileUri);
    }

    /**
     * Creates map before any text watcher that writes to it, then loads each field from
     * SystemManager, disables it, and wires the photo, edit, PIN, travel agent and save buttons.
     */
    private void initComponents() {
        map = new HashMap<>();
        editUserMob = (EditText) findViewById(R.id.textProfileUserMob);
        photoCircle = (CircleImageView) findViewById(R.id.photoCircle);
        photoBtn = (Button) findViewById(R.id.photoBtn);
        editUserName = (EditText) findViewById(R.id.textProfileUserName);
        photoCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImageOptionsDialog();
            }
        });
        // The text is set before the watcher is attached, so loading the stored name does not add
        // a "name" entry to map.
        editUserName.setText(SystemManager.getUserName());
        editUserName.setSelection(editUserName.getText().length());
        editUserName.setEnabled(false);
        editUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every keystroke against the stored value, so typing a change and then
                // typing it back removes the key; for example stored "abc" and typed "ABC" count
                // as unchanged because the comparison ignores case.
                if (!SystemManager.getUserName().equalsIgnoreCase(editUserName.getText().toString())) {
                    map.put("name", editUserName.getText().toString());
                } else {
                    map.remove("name");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The mobile number has no watcher and no edit button, so it is never part of the update
        // body.
        editUserMob.setText(SystemManager.getActivatedPhoneNumber());

        editUserMob.setEnabled(false);
        imgeView = (ImageView) findViewById(R.id.back_button);
        imgeView.setOnClickListener(this);
        editUserEmail = (EditText) findViewById(R.id.textProfileUserEmail);
        if (Utility.getInstance().isValidEmail(editUserEmail.getText().toString())) {
            editUserEmail.setText(SystemManager.getUserEmail());
        }

        editUserEmail.setSelection(editUserEmail.getText().length());
        editUserEmail.setEnabled(false);
        editUserEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!SystemManager.getUserEmail().equalsIgnoreCase(editUserEmail.getText().toString())) {
                    map.put("email", editUserEmail.getText().toString());
                } else {
                    map.remove("email");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        editAddress = (EditText) findViewById(R.id.etAddress);
        editAddress.setText(SystemManager.getAddress());
        editAddress.setSelection(editAddress.getText().length());
        editAddress.setEnabled(false);
        editAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!SystemManager.getAddress().equalsIgnoreCase(editAddress.getText().toString())) {
                    map.put("address", editAddress.getText().toString());
                } else {
                    map.remove("address");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editEmergencyContact = (EditText) findViewById(R.id.etEmergencyContact);
        editEmergencyContact.setText(SystemManager.getEmergencyContact());
        editEmergencyContact.setSelection(editEmergencyContact.getText().length());
        editEmergencyContact.setEnabled(false);
        editEmergencyContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!SystemManager.getEmergencyContact().equalsIgnoreCase(editEmergencyContact.getText().toString())) {
                    map.put("emergency_contact", editEmergencyContact.getText().toString());
                } else {
                    map.remove("emergency_contact");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mSetPinEt = (EditText) findViewById(R.id.setPinEt);
        // PasswordTransformationMethod masks the stored PIN while the field stays disabled.
        mSetPinEt.setText(SystemManager.getPin());
        mSetPinEt.setTransformationMethod(new PasswordTransformationMethod());
        mSetPinEt.setEnabled(false);
        mSetPinEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSetPinEt.setEnabled(true);
                btnSaveChanges.setVisibility(View.VISIBLE);
            }
        });

        editRegisterTravelAgent = (EditText) findViewById(R.id.etRegisterTravelAgent);
        editRegisterTravelAgent.setEnabled(false);
        // A non-empty travel agent id is shown read-only, and the register button below is hidden
        // for the same condition.
        if (SystemManager.getTravelAgentId() != null && !SystemManager.getTravelAgentId().isEmpty()) {
            editRegisterTravelAgent.setText("Travel Agent ID = " + SystemManager.getTravelAgentId());
        }

        btnUserName = (Button) findViewById(R.id.btnProfileUserName);
        btnUserEmail = (Button) findViewById(R.id.btnProfileUserEmail);
        btnAddress = (Button) findViewById(R.id.btnAddress);
        btnEmergencyContact = (Button) findViewById(R.id.btnEmergencyContact);
        btnSaveChanges = (Button) findViewById(R.id.btnSaveChanges);
        mSetPinBtn = (Button) findViewById(R.id.setPinBtn);
        btnRegisterTravelAgent = (Button) findViewById(R.id.btnRegisterTravelAgent);
        if (SystemManager.getTravelAgentId() != null && !SystemManager.getTravelAgentId().isEmpty()) {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            btnRegisterTravelAgent.setVisibility(View.INVISIBLE);
        }

        btnAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSaveChanges.setVisibility(View.VISIBLE);
                editAddress.setEnabled(true);
            }
        });

        photoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageOptionsDialog();
            }
        });

        mSetPinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty PIN field or no stored PIN opens SetPinDialog, which reports to
                // onPinVerified; otherwise PinResetDialog opens without this activity set as its
                // listener, and the two dialogs use the support and the platform fragment manager
                // respectively.
                if (mSetPinEt.getText().toString().length() == 0
                        || mSetPinEt.getText().toString() == null
                        || SystemManager.getPin() == null) {
                    SetPinDialog setPinDialog = new SetPinDialog(EYRUserInfoActivity.this);
                    setPinDialog.setPinVerifyListener(EYRUserInfoActivity.this);
                    setPinDialog.show(getSupportFragmentManager(),"Set Pin");
                } else {
                    PinResetDialog pinResetDialog = new PinResetDialog(EYRUserInfoActivity.this);
                    pinResetDialog.show(getFragmentManager(),"Reset Pin");
                }
            }
        });

        btnRegisterTravelAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts EYRTravelAgentActivity on top of this screen, which stays on the back
                // stack.
                Intent registerTravelAgent = new Intent(getApplicationContext(),EYRTravelAgentActivity.class);
                startActivity(registerTravelAgent);
            }
        });

        btnEmergencyContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSaveChanges.setVisibility(View.VISIBLE);
                editEmergencyContact.setEnabled(true);
            }
        });

        btnSaveChanges.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: network, non-empty name, non-empty email, valid email; the
                // first failure shows a Snackbar and nothing is sent, while address and emergency
                // contact are not validated.
                if (!SystemManager.isNetworkConnected()) {
                    Snackbar.make(v, "Sorry, No internet connection. Please, try again later", Snackbar.LENGTH_SHORT).show();
                } else {
                    if (editUserName.getText().length() == 0) {
                        Snackbar.make(v, "User name can not be blank.", Snackbar.LENGTH_SHORT).show();
                    } else if (editUserEmail.getText().length() == 0) {
                        Snackbar.make(v, "User email can not be blank.", Snackbar.LENGTH_SHORT).show();
                    } else if (!Utility.getInstance().isValidEmail(editUserEmail.getText().toString())) {
                        Snackbar.make(v, "Invalid email", Snackbar.LENGTH_SHORT).show();
                    } else {
                        // A photo that has vanished since it was chosen is dropped and the
                        // remaining field changes are sent without an image, after a second
                        // network check.
                        if (isHavingImage) {
                            if (!new File(imagePath).exists()) {
                                isHavingImage = false;
                                if (!SystemManager.isNetworkConnected()) {
                                    Snackbar.make(v, "Sorry, No internet connection. Please, try again later", Snackbar.LENGTH_SHORT).show();
                                } else {
                                    apiHit(null);
                                }
                            } else {
                                // The isAlive check stops a second tap from starting another
                                // compression while one runs; a finished Thread cannot be
                                // restarted, so a fresh one is built each time, and the progress
                                // dialog covers the compression time.
                                if (!imageCompressionThread.isAlive()) {
                                    imageCompressionThread = new Thread(imageCompression);
                                    imageCompressionThread.start();
                                    startProgressBar();
                                }
                            }

                        } else {
                            // No photo chosen, so only the changed fields in map and "userno" are
                            // sent.
                            apiHit(null);
                        }
                    }
                }
            }
        });

        if (SystemManager.getUserEmail() != null && SystemManager.getUserEmail().length() > 0) {
            // Replacing the text fires the email watcher attached above, but the text equals the
            // stored email, so the watcher only removes "email" from map.
            editUserEmail.setText(SystemManager.getUserEmail());
        }

        btnUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSaveChanges.setVisibility(View.VISIBLE);
                editUserName.setEnabled(true);
            }
        });

        btnUserEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSaveChanges.setVisibility(View.VISIBLE);
                editUserEmail.setEnabled(true);
            }
        });

        // The stored image URL is loaded into the circle view, and photoBtn is made visible only
        // when such a URL exists.
        if (SystemManager.getUserProfileImage() != null) {
            ImageProvider.getInstance().getImageLoader().displayImage(SystemManager.getUserProfileImage(), photoCircle, ImageProvider.getInstance().getProfileImageOptions());
            photoBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reveals the save button as soon as the photo options open, even if the user then cancels;
     * the camera and gallery buttons launch their intents and dismiss the dialog, and the picture
     * comes back through onActivityResult.
     */
    private void openImageOptionsDialog() {
        btnSaveChanges.setVisibility(View.VISIBLE);
        photoCircle.setEnabled(true);
        View alertDialogView = getLayoutInflater().inflate(R.layout.s_change_dp_dialog_box, null);
        mCameraBtn = (Button) alertDialogView.findViewById(R.id.camera_btn);
        mGalleryBtn = (Button) alertDialogView.findViewById(R.id.gallery_btn);
        mCancelBtn = (Button) alertDialogView.findViewById(R.id.cancel_btn);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(EYRUserInfoActivity.this);
        alertDialog.setView(alertDialogView);
        final AlertDialog alertDialog1 = alertDialog.create();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        alertDialog1.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));
        // Taps outside the dialog do not close it, so the cancel button is the explicit way out.
        alertDialog1.setCanceledOnTouchOutside(false);
        mCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                alertDialog1.dismiss();
            }
        });
        mGalleryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
                alertDialog1.dismiss();
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.dismiss();
            }
        });
        alertDialog1.show();
    }

    private void openGallery() {
        // Open an Intent with the ACTION_PICK, with the content URI
        // MediaStore.Images.Media.EXTERNAL_CONTENT_URI and request code Gallery_Image
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), Gallery_Image);
    }

    /**
     * Runs off the main thread and passes the part of imagePath from its last "/" on as the name,
     * so "/storage/pics/a.jpg" gives "/a.jpg" with the leading slash kept.
     */
    Runnable imageCompression = new Runnable() {
        @Override
        public void run() {
            final String path;
            if (isFromGallery) {
                path = Utility.getInstance().resizeAndCompressImageBeforeSend(EYRUserInfoActivity.this, imagePath, imagePath.substring(imagePath.lastIndexOf("/")), false);
            } else {
                path = Utility.getInstance().resizeAndCompressImageBeforeSend(EYRUserInfoActivity.this, imagePath, imagePath.substring(imagePath.lastIndexOf("/")), true);
            }
            // A non-null path means compression succeeded; both outcomes are posted to the main
            // looper because the progress dialog, Toast and apiHit are handled on the UI thread,
            // and a null path only closes the dialog.
            if (path != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Network is checked again because compression can take long enough for
                        // the connection to drop.
                        if (!SystemManager.isNetworkConnected()) {
                            Toast.makeText(getApplicationContext(), "Sorry, No internet connection. Please, try again later", Toast.LENGTH_SHORT).show();
                            dismissProgressBar();
                        } else {
                            apiHit(path);
                        }
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressBar();
                    }
                });
            }
        }
    };
    /**
     * Created unstarted so the first isAlive check in the save listener is false.
     */
    Thread imageCompressionThread = new Thread(imageCompression);

    /**
     * Any exception here, including one from a null fileUri, is caught and only printed, so no
     * callback or dialog change follows.
     */
    private void profileUpdationRequest() {
        JSONObject object = profileUpdationParameters();
        try {
            APIHandler.getInstance(getApplicationContext()).doMultiPartRequest(REQ_PROFILE_UPDATED, 2, fileUri.getPath(), object.toString(), fileUri.getPath(), 120);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the body from "userno" plus every changed field. Entries stay in map, so a second
     * save sends the same changes again.
     */
    private JSONObject profileUpdationParameters() {
        JSONObject object = new JSONObject();
        try {
            // "userno" is put first and map never holds that key, so it cannot be overwritten by a
            // field entry.
            object.put("userno", SystemManager.getUserNumber());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Iterator<Map.Entry<String, String>> itr = map.entrySet().iterator();
        while (itr.hasNext()) {
            try {
                Map.Entry<String, String> entry = itr.next();
                // A failing put is printed and skipped, so one bad entry does not stop the loop
                // from adding the rest.
                object.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return object;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the shared common_menu, whose items are handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.common_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true to consume the event; any other id goes to the superclass.
        switch (item.getItemId()) {
            case R.id.MENU_HOME:
                onBackPressed();
                return true;
            case R.id.MENU_CONTACT_US:
                Alert.showInfo(this, getResources().getString(R.string.contact_us_title), getResources().getString(R.string.contact_us_email) + " " + getResources().getString(R.string.contact_us_mobile), "Ok");
                return true;

            case R.id.MENU_RATE_US:
                launchMarket();
                return true;
            case R.id.MENU_EXIT:
                ObrivelLogger.d(TAG, "EXIT APP MENU CALLED");
                String alertMessage = "Do you want to exit?";
                String activeTripId = TripService.getInstance().getActiveTripId();
                // "-1" marks no running trip, the same value written back on exit; any other id
                // switches to the trip warning text.
                if (!activeTripId.equalsIgnoreCase("-1")) {
                    alertMessage = "Trip is running. Do you want to exit?";
                }
                ConfirmationListener listener = new ConfirmationListener() {
                    @Override
                    public void onConfirmationSet(boolean confirmed) {
                        if (confirmed) {
                            // On confirm the location service stops, the trip id resets to "-1",
                            // the logger closes, the home screen is brought up and the process is
                            // killed, so nothing after killProcess runs.
                            SystemManager.getApplicationInstance().stopLocationService();
                            SystemManager.setActiveTripId("-1");
                            // Closing logger;
                            ObrivelLogger.close();
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                };
                String title = "Confirmatation";
                String yesLabel = "Yes";
                String noLabel = "No";
                Alert.showConfirmation(this, listener, title, alertMessage, yesLabel, noLabel);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void launchMarket() {
        // The market scheme is handled by a store app if one is installed; without one,
        // startActivity throws ActivityNotFoundException and a Toast is shown instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener; other ids fall through and do
        // nothing.
        switch (v.getId()) {

            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

    /**
     * fileUri must be set before launching because the camera writes to the EXTRA_OUTPUT location
     * and onActivityResult reads that same path; when no file can be made the camera is not
     * started.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Null when the storage folder could not be created.
        fileUri = getFileUri();
        if (fileUri == null) {
            Toast.makeText(this, "Unable to create image file", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    /**
     * Wraps the planned file as a file scheme Uri, passing null through unchanged.
     */
    private Uri getFileUri() {
        File mediaFile = getMediaFile();
        return mediaFile != null ? Uri.fromFile(mediaFile) : null;
    }

    /**
     * Builds a path under the public Pictures folder's "Phoenix" subfolder and records it in
     * displayImagePath; only the folder is created here, while the file is left for the camera app
     * to write.
     */
    private File getMediaFile() {
        File mediaStorageDir = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Phoenix");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // mkdirs returning false means the folder could not be made, and the null return makes
            // openCamera show its error Toast.
            if (!mediaStorageDir.mkdirs()) {

                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        displayImagePath = mediaStorageDir.getPath() + File.separator
                + "EO_" + timeStamp + ".jpg";
        return new File(displayImagePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither branch uploads anything; each only records imagePath and sets the photo flags
        // for the next save, and a cancelled pick or capture changes nothing.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            ContentResolver resolver = getApplicationContext().getContentResolver();

            try {
                // Only the bounds are decoded to confirm the capture is readable. Upload uses the
                // file path.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(fileUri.getPath(), options);

                // BitmapFactory leaves outWidth and outHeight non-positive when it cannot decode
                // the file, so an empty or unreadable capture leaves isHavingImage and imagePath
                // unchanged.
                if (options.outWidth > 0 && options.outHeight > 0) {
                    imagePath = fileUri.getPath();
                    ImageProvider.getInstance().getImageLoader().displayImage("file://" + imagePath, photoCircle, ImageProvider.getInstance().getProfileImageOptions());
                    isFromGallery = false;
                    isHavingImage = true;
                }

            } catch (Exception e) {
                Log.d(TAG, "Failed to load ", e);
            }
        } else if (requestCode == Gallery_Image && resultCode == RESULT_OK) {
            // The picked content Uri is resolved to a file path through the DATA column, because
            // compression and upload read a path, not a Uri.
            Uri selectedImageUri = data.getData();
            String[] selectPathFromGallery = {MediaStore.Images.Media.DATA};
            Cursor cursorToGalleryImage = getContentResolver().query(selectedImageUri, selectPathFromGallery, null, null, null);
            // All three checks must pass: a cursor was returned, it has a first row, and that row
            // holds a path.
            if (cursorToGalleryImage != null && cursorToGalleryImage.moveToFirst()
                    && cursorToGalleryImage.getString(cursorToGalleryImage.getColumnIndex(selectPathFromGallery[0])) != null) {
                int columnIndex = cursorToGalleryImage.getColumnIndex(selectPathFromGallery[0]);
                imagePath = cursorToGalleryImage.getString(columnIndex);
                ImageProvider.getInstance().getImageLoader().displayImage("file://" + imagePath, photoCircle, ImageProvider.getInstance().getProfileImageOptions());
                isHavingImage = true;
                isFromGallery = true;
                // The cursor is closed on the success path here and on the failure path below.
                cursorToGalleryImage.close();
            } else {
                if (cursorToGalleryImage != null) {
                    cursorToGalleryImage.close();
                }
                // LENGTH_INDEFINITE keeps the message until it is dismissed or replaced.
                Snackbar.make(photoCircle, "Unable to detect image path", Snackbar.LENGTH_INDEFINITE).show();
            }
        }
    }


    /**
     * Registers this activity for REQ_PROFILE_UPDATED before sending, so the request's progress,
     * error and parser callbacks reach this screen.
     */
    private void apiHit(String path) {
        APIHandler.getInstance(getApplicationContext()).registerCallback(REQ_PROFILE_UPDATED, this);
        // map is read but not cleared, so a failed save can be repeated with the same changes.
        JSONObject object = profileUpdationParameters();
        // With a photo, the compressed path is attached when given and imagePath otherwise;
        // without one, null is passed as the file so only the JSON body is sent.
        if (isHavingImage) {
            try {
                if (path != null) {
                    APIHandler.getInstance(getApplicationContext()).doMultiPartRequest(REQ_PROFILE_UPDATED, 2, Urls.getProfileUpdatedUrl(), object.toString(), path, 120);
                } else {
                    APIHandler.getInstance(getApplicationContext()).doMultiPartRequest(REQ_PROFILE_UPDATED, 2, Urls.getProfileUpdatedUrl(), object.toString(), imagePath, 120);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                APIHandler.getInstance(getApplicationContext()).doMultiPartRequest(REQ_PROFILE_UPDATED, 2, Urls.getProfileUpdatedUrl(), object.toString(), null, 120);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStartNetworkTask(int operationTypeId) {
        // Reuses or creates the dialog through startProgressBar, which keeps one already shown
        // during compression.
        if (loader) {
            startProgressBar();
        }
    }

    /**
     * A hidden dialog is reused and a showing one is kept. Otherwise a new, non-cancelable one is
     * created.
     */
    private void startProgressBar() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        } else if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // The same "Uploading..." text is shown whether or not a photo is being sent.
            progressDialog.setMessage("Uploading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    @Override
    public void onSuccessNetworkTask(int operationTypeId, Object response) {
    }

    @Override
    public void onError(int operationTypeId, Object errorMessage) {
        // Only the dialog closes; fields and map are kept, so the user can tap save again.
        dismissProgressBar();
    }

    private void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Cleared so the next startProgressBar builds a fresh dialog instead of reusing a
            // dismissed one.
            progressDialog = null;
        }
    }

    @Override
    public void onSuccessParserTask(int operationTypeId, Bundle result) {
        // Stores the current field texts rather than values read from the response; the name is
        // written even when unchanged, and the email only when valid, which save has already
        // checked.
        SystemManager.setUserName(editUserName.getText().toString());
        if (Utility.getInstance().isValidEmail(editUserEmail.getText().toString())) {
            SystemManager.setUserEmail(editUserEmail.getText().toString());
        }
        SystemManager.setUserAddress(editAddress.getText().toString());
        SystemManager.setEmergencyContact(editEmergencyContact.getText().toString());
        // result carries "thumb" and "image" URLs; each is cleared from the image cache before
        // being stored and preloaded, so a new picture under the same URL replaces the cached
        // copy.
        if (result != null) {
            thumbImageSet = result.getString("thumb");
            imageImageSet = result.getString("image");
            ImageProvider.getInstance().clearUrlFromCaching(thumbImageSet);
            ImageProvider.getInstance().clearUrlFromCaching(imageImageSet);
            SystemManager.setUserProfileImage(thumbImageSet);
            SystemManager.setUserProfileImage(imageImageSet);
            ImageProvider.getInstance().getImageLoader().loadImage(thumbImageSet, null);
            ImageProvider.getInstance().getImageLoader().loadImage(imageImageSet, null);
        }
        dismissProgressBar();
        // The Toast uses the application context, so it still shows after the activity has
        // finished.
        finish();
        Toast.makeText(getApplicationContext(), "Changes saved", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStartParserTask(int operationTypeId) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters REQ_PROFILE_UPDATED so that a late response does not call back into a destroyed
        // activity.
        APIHandler.getInstance(getApplicationContext()).unregisterCallback(REQ_PROFILE_UPDATED);

    }

    @Override
    public void onPinVerified(boolean verified) {
        // The masked field is refreshed from the stored PIN whether or not verification succeeded;
        // only a success marks the PIN as verified.
        mSetPinEt.setText(SystemManager.getPin());
        if(verified){
            SystemManager.setPinVerified(true);
        }
    }
}
