/*
 * Lets the user share a POI. onCreate shows the POI and image from the intent and registers this
 * screen as the APIHandler callback for REQ_SOCIAL_MEDIA_SHARING, and onDestroy removes that
 * registration. Post starts FbShareActivity for a result. onActivityResult then either calls
 * uploadPost, which sends a JSON body, or shows the returned message. APIHandler drives the
 * progress bar from onStartNetworkTask to either onSuccessNetworkTask, which closes the screen, or
 * onError, which keeps it open.
 */
package com.obrivel.uptourism.share.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.data.POIDetailedMessage;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.share.utility.FbShareActivity;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.ObrivelLogger;
import com.obrivel.uptourism.util.Urls;

import org.json.JSONObject;

/**
 * Share screen for a POI (extras "eyr.poidetail" and "image"): its name and image with a box for
 * the user's own words. Post asks for a Facebook sign-in with publish permission through
 * FbShareActivity. Once signed in, the post is uploaded to the server's share history
 * (fbShareHistory); any other sign-in outcome shows the sign-in's message.
 */
public class PostActivity extends BaseActivity implements APICallback, View.OnClickListener {
    private static final String TAG = PostActivity.class.getName();
    /**
     * Request code for the FbShareActivity launch; onActivityResult drops any result that carries
     * another code.
     */
    private static final int FB_LOGIN_REQUEST = 1;

    /**
     * Both are read once from the intent in onCreate and reused by uploadPost, so the uploaded POI
     * and image are the ones shown on screen.
     */
    private POIDetailedMessage poiDetail;
    private String image;
    /**
     * Read only in uploadPost, after sign-in returns, so the text typed before tapping Post is
     * what gets sent.
     */
    private EditText editPostMessage;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        SystemManager.setCurrentActivity(this);
        // Registered before any request can start; onDestroy unregisters the same id, so the
        // callback does not outlive the screen.
        APIHandler.getInstance(SystemManager.getContext()).registerCallback(REQ_SOCIAL_MEDIA_SHARING, this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.back_button).setOnClickListener(this);

        // The intent must carry a POIDetailedMessage under this key: its name is read right below
        // and uploadPost reads its id and name.
        poiDetail = (POIDetailedMessage) getIntent().getSerializableExtra("eyr.poidetail");
        image = getIntent().getStringExtra("image");

        ((TextView) findViewById(R.id.post_title)).setText(poiDetail.getPoiName());
        ImageProvider.getInstance().getImageLoader().displayImage(image, (ImageView) findViewById(R.id.post_image),
                ImageProvider.getInstance().getOptions());
        editPostMessage = (EditText) findViewById(R.id.post_message);
        findViewById(R.id.btnPost).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        APIHandler.getInstance(SystemManager.getContext()).unregisterCallback(REQ_SOCIAL_MEDIA_SHARING);
    }

    @Override
    public void onClick(View v) {
        // Only btnPost and back_button get this listener, so every other click here comes from the
        // back button.
        if (v.getId() == R.id.btnPost) {
            startActivityForResult(new Intent(this, FbShareActivity.class), FB_LOGIN_REQUEST);
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, or from another request, is ignored and the screen stays as it
        // is.
        if (requestCode != FB_LOGIN_REQUEST || data == null) {
            return;
        }
        // FbShareActivity always answers RESULT_OK; its "status" 2 means signed in.
        if (data.getIntExtra("status", 0) == 2) {
            uploadPost();
        } else {
            // Any status other than 2 lands here, including 0 when the extra is absent.
            Toast.makeText(this, data.getStringExtra("loginResult"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the share body and hands it to APIHandler, and the reply comes back through the
     * callbacks below. With no stored user number, JSONObject.put gets null and leaves "userno"
     * out. An exception while building is only logged, so no request starts and no progress bar
     * appears.
     */
    private void uploadPost() {
        try {
            JSONObject body = new JSONObject();
            body.put("userno", SystemManager.getUserNumber());
            body.put("poi_id", poiDetail.getPoiId());
            body.put("poi_name", poiDetail.getPoiName());
            body.put("image", image);
            // Surrounding whitespace is trimmed; an empty message is still sent.
            body.put("message", editPostMessage.getText().toString().trim());
            APIHandler.getInstance(SystemManager.getContext()).doRequest(REQ_SOCIAL_MEDIA_SHARING, APIHandler.HTTP_POST,
                    Urls.getShareUploadUrl(), body.toString());
        } catch (Exception e) {
            ObrivelLogger.e(TAG, "uploadPost " + e.getMessage());
        }
    }

    /**
     * Dismissed again in both onSuccessNetworkTask and onError.
     */
    @Override
    public void onStartNetworkTask(int requestId) {
        showProgressSeekBar("Sharing...", false);
    }

    /**
     * No parser runs for this request, so both parser callbacks stay empty.
     */
    @Override
    public void onStartParserTask(int requestId) {
    }

    /**
     * The server's reply has no parser, so success is handled on the raw reply.
     */
    @Override
    public void onSuccessNetworkTask(int requestId, Object object) {
        // Any success reply counts as shared; the reply object is not inspected.
        dismissProgressSeekBar();
        Toast.makeText(this, "Shared successfully", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onSuccessParserTask(int requestId, Bundle bundle) {
    }

    /**
     * Keeps the screen open so the user can post again; a null object shows as the text "null".
     */
    @Override
    public void onError(int requestId, Object object) {
        dismissProgressSeekBar();
        Toast.makeText(this, "" + object, Toast.LENGTH_LONG).show();
    }
}
