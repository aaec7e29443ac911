/*
 * Shared base activity whose onResume and onPause subscribe and unsubscribe subclass-specific
 * listeners. A LocationIdentifierActivity gets a local broadcast receiver for location and
 * geofence actions, and a HomeActivity is added to StateManager as a state-change listener. It
 * also offers alert-dialog helpers, one reusable progress dialog and a toolbar and status bar
 * color helper.
 */
package com.obrivel.uptourism.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.obrivel.uptourism.geofencing.LocationIdentifierActivity;
import com.obrivel.uptourism.statemodulation.StateManager;
import com.obrivel.uptourism.unuse.HomeActivity;

public class BaseActivity extends AppCompatActivity {

    private IntentFilter intentFilter;
    /**
     * Shared by showProgressSeekBar and dismissProgressSeekBar; it is nulled on dismiss, so the
     * next show builds a new dialog with the new message.
     */
    private ProgressDialog progressDialog;


    //    BroadcastReceiver to receive location and geofence broadcasts and update ui
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "intent_filter_location_updated":
                    break;
                case "intent_filter_geofence_ready":
                    Toast.makeText(BaseActivity.this, "Geo Fencing Precess Completed", Toast.LENGTH_LONG).show();
                    ((LocationIdentifierActivity) BaseActivity.this).updateFencingMap();
                    break;
            }
        }
    };

    /**
     * The receiver is registered only for LocationIdentifierActivity; HomeActivity instead
     * subscribes to StateManager. Any exception during setup is printed and does not stop the
     * resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            intentFilter = new IntentFilter();
            intentFilter.addAction("intent_filter_location_updated");
            if (BaseActivity.this instanceof LocationIdentifierActivity) {
                intentFilter.addAction("intent_filter_geofence_ready");
                LocalBroadcastManager.getInstance(BaseActivity.this)
                        .registerReceiver(receiver, intentFilter);
            } else if (BaseActivity.this instanceof HomeActivity) {
                StateManager.getManager().addStateChangeListener((HomeActivity) BaseActivity.this);
            }

            this.isTaskRoot();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Called for every subclass; LocalBroadcastManager returns quietly when the receiver was
        // never registered.
        LocalBroadcastManager.getInstance(BaseActivity.this).unregisterReceiver(receiver);
        if (BaseActivity.this instanceof HomeActivity) {
            StateManager.getManager().removeStateChangeListener((HomeActivity) BaseActivity.this);
        }
    }


    /**
     * Tapping OK closes the dialog and shows a short "Done" toast.
     */
    public void showSimpleDialog(String msg, String title) {
        android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(this);
        builder1.setMessage(msg);
        builder1.setTitle(title);
        builder1.setCancelable(true);
        builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Toast.makeText(getApplicationContext(), "Done", Toast.LENGTH_SHORT).show();
            }
        });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Method to show warning Dialog
     *
     * @param Message
     * @param title
     */
    public void showWarningDialog(String Message, String title) {
        android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(this);
        builder1.setMessage(Message);
        builder1.setTitle(title);
        builder1.setCancelable(true);
        builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Method to show Progress Seek Bar
     *
     * @param Message
     * @param boolValue
     */
    public void showProgressSeekBar(String Message, Boolean boolValue) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        } else if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(Message);
            progressDialog.setCancelable(boolValue);
            progressDialog.setCanceledOnTouchOutside(false);
            // Outside taps are disabled, so this runs only when boolValue allowed cancelling and
            // the user pressed back, which finishes the activity.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    BaseActivity.this.finish();
                }
            });
            progressDialog.show();
        }

    }

    /**
     * To dismiss or remove the progress bar
     */
    public void dismissProgressSeekBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * colorscreen and colortoolbar are color resource ids. The status bar is colored only on API
     * 21 and above, while the toolbar found by toolbarid is always colored.
     */
    public void ToolbarColorScheme(Toolbar toolbar,
                                   int toolbarid,
                                   int colorscreen,
                                   int colortoolbar) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(colorscreen));
        }

        Toolbar Toolbartest = (Toolbar) findViewById(toolbarid);
        Toolbartest.setBackgroundColor(getResources().getColor(colortoolbar));
    }
}
