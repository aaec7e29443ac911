/*
 * Shows a server-defined screen built from a DynamicUiData passed in the "dy_data" extra. onCreate
 * reads the notification id and the data. initViews then binds the views, and initData applies the
 * background, the toolbar and one of three content modes: full image, full text, or text plus
 * image. Whether or not data arrived, notifyServer sends a userreadnotification request with the
 * user number and that id; its listener only logs completion. Back closes the screen and opens
 * HomeActivity when this is the task's root activity.
 */
package com.obrivel.uptourism.gcmscreens;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.unuse.HomeActivity;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.AsyncTaskHandler;
import com.obrivel.uptourism.util.ObrivelLogger;
import com.obrivel.uptourism.util.TouchImageView;

import java.util.HashMap;
import java.util.Map;

public class DynamicUiActivity extends BaseActivity implements View.OnClickListener {
    private TouchImageView mMainIv;
    private TextView mMainTv, mDuoTv, mToolbarTv;
    private Toolbar toolbar;
    private DynamicUiData dynamicUiData;
    private ImageView mBackIv, mDuoIv, mExtraTopIv, mExtraBottomIv;
    private RelativeLayout mSingleModeRl, mDuoModeRl, mExtraModeRl, mOuterRl;
    /**
     * Request code placed on the read-receipt NetworkMessage.
     */
    private static final int GENERIC_GCM = 33;
    String notificationId="";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_dynamic_ui);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // getExtras() is null for an intent with no extras, which would throw here. A missing
        // MSG_ID gives null, which is still sent as notificationid.
        notificationId = getIntent().getExtras().getString("MSG_ID");
        Log.i("DynamicUIActivity","Generic GCM - ID "+notificationId);
        if (getIntent().getSerializableExtra("dy_data") != null) {

            dynamicUiData = (DynamicUiData) getIntent().getSerializableExtra("dy_data");
        }

        // Without data, the views are never bound or filled, so the screen shows the layout as
        // inflated.
        if (dynamicUiData != null) {
            initViews();
            initData();
        }
        notifyServer();
    }

    private void initData() {
        // Color.parseColor needs a form such as "#ffffff"; an empty or unknown string throws
        // IllegalArgumentException and stops onCreate.
        mOuterRl.setBackgroundColor(Color.parseColor(dynamicUiData.getBackground()));
        // The stored int is used directly as a View visibility: 0 is VISIBLE, 4 is INVISIBLE and 8
        // is GONE. A payload value of "8" therefore removes the toolbar, and its title is not set.
        toolbar.setVisibility(dynamicUiData.getTaskBarVisibility());
        if (dynamicUiData.getTaskBarVisibility() == View.VISIBLE) {
            mToolbarTv.setText(dynamicUiData.getTaskBarText());
        }

        // Any mode other than the three constants, including "", turns on no content container.
        switch (dynamicUiData.getMode()) {
            case DynamicUiData.MODE_IMAGE_ONLY:
                mSingleModeRl.setVisibility(View.VISIBLE);
                mMainIv.setVisibility(View.VISIBLE);
                ImageProvider.getInstance().getImageLoader().displayImage(dynamicUiData.getMainImageUrl(),
                        mMainIv, ImageProvider.getInstance().getAdvancedOptions());
                break;
            case DynamicUiData.MODE_TEXT_ONLY:
                mSingleModeRl.setVisibility(View.VISIBLE);
                mMainTv.setVisibility(View.VISIBLE);
                // Html.fromHtml renders HTML markup in the message as styled text.
                mMainTv.setText(Html.fromHtml(dynamicUiData.getMainText()));
                mMainTv.setTextColor(Color.parseColor(dynamicUiData.getMainTextColor()));
                break;
            case DynamicUiData.MODE_DUAL:
                mDuoModeRl.setVisibility(View.VISIBLE);
                activateDualModeTextView();
                activateDualModeImageView();
                break;
            default:
                break;
        }
    }

    private void initViews() {
        mBackIv = (ImageView) findViewById(R.id.back_button);
        mToolbarTv = (TextView) findViewById(R.id.toolbar_title_tv);
        mSingleModeRl = (RelativeLayout) findViewById(R.id.single_mode_rl);
        mMainTv = (TextView) findViewById(R.id.main_tv);
        mMainIv = (TouchImageView) findViewById(R.id.main_iv);

        mDuoModeRl = (RelativeLayout) findViewById(R.id.duo_mode_rl);
        mDuoIv = (ImageView) findViewById(R.id.duo_iv);
        mDuoTv = (TextView) findViewById(R.id.duo_tv);
        mExtraModeRl = (RelativeLayout) findViewById(R.id.extra_modes_rl);
        mExtraTopIv = (ImageView) findViewById(R.id.extra_modes_top_iv);
        mExtraBottomIv = (ImageView) findViewById(R.id.extra_modes_bottom_iv);

        mOuterRl = (RelativeLayout) findViewById(R.id.outer_most_rl);
        // The back arrow is the only view given this listener, so onClick treats every click as
        // back.
        mBackIv.setOnClickListener(this);
    }

    private void notifyServer(){

        Map<String , String> params = new HashMap<>();
        params.put("userno", SystemManager.getUserNumber());
        params.put("notificationid", notificationId);
        Log.i("DynamicUIActivity","Notify Server - ID "+notificationId);
        String url = ApiConstants.instance().createUrl("userreadnotification", params);

        Log.e("URL", url);
        NetworkMessage message = new NetworkMessage();
        message.listener = networkListener;
        message.url = url;
        message.requestCode = GENERIC_GCM;
        new AsyncTaskHandler(true, "Loading...", true).execute(message);

    }

    /**
     * The result is ignored; the request only records the read on the server.
     */
    NetworkListener networkListener = new NetworkListener() {
        @Override
        public void requestCompleted(NetworkMessage networkMessage, Object result) {
            ObrivelLogger.d("DynamicUIActivity", "Server Notified about GCM Read");
        }
    };

    @Override
    public void onClick(View view) {
        onBackPressed();
    }

    /**
     * Dual mode reuses the same image URL and text as the single modes.
     */
    private void activateDualModeImageView() {
        mDuoIv.setVisibility(View.VISIBLE);
        ImageProvider.getInstance().getImageLoader().displayImage(dynamicUiData.getMainImageUrl(),
                mDuoIv, ImageProvider.getInstance().getAdvancedOptions());
    }

    private void activateDualModeTextView() {
        mDuoTv.setVisibility(View.VISIBLE);
        mDuoTv.setText(Html.fromHtml(dynamicUiData.getMainText()));
        mDuoTv.setTextColor(Color.parseColor(dynamicUiData.getMainTextColor()));
    }

    @Override
    public void onBackPressed() {
        // isTaskRoot is checked after finishing. When this screen was the root of its task,
        // HomeActivity is started.
        super.onBackPressed();
        finish();
        if(isTaskRoot()) {
            startActivity(new Intent(this, HomeActivity.class));
        }
    }
}
