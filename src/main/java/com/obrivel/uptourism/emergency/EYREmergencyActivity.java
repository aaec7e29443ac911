/*
 * Shows an emergency screen whose toolbar menu offers going back, reloading the screen, opening an
 * LED text display and sending an SOS. onCreate inflates the layout, installs the toolbar as the
 * action bar and then wires the back image to this activity's onClick. The SOS item first asks for
 * confirmation. On confirm, users whose state is Uttarakhand are sent to a police app or its store
 * listing, while every other user triggers an in-app emergency message through
 * LocationMessageServiceWorker.
 */
package com.obrivel.uptourism.emergency;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.service.LocationMessageServiceWorker;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.ui.activity.EYRLedTextDisplay;

public class EYREmergencyActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private ImageView mImgeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eyremergency);
        mToolbar = ((Toolbar) findViewById(R.id.toolbar));
        setSupportActionBar(mToolbar);
        // initViews must run before initListener, because initListener attaches the listener to
        // the view that initViews looks up.
        initViews();

        initListener();
    }

    public void initViews() {
        mImgeView = (ImageView) findViewById(R.id.back_button);
    }

    public void initListener() {
        mImgeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The back image behaves like the system back key, since it calls the superclass
        // onBackPressed directly.
        if (v.getId() == R.id.back_button) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.fragment_eyrtravel_safe, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.MENU_HOME:
                onBackPressed();
                return true;
            case R.id.MENU_REFRESH:
                // finish followed by startActivity with the same intent replaces this instance
                // with a fresh one, so the screen reloads instead of stacking a second copy.
                finish();
                startActivity(getIntent());
                return true;
            case R.id.MENU_LED_DISPLAY:
                Intent intent = new Intent(getApplicationContext(), EYRLedTextDisplay.class);
                startActivity(intent);
                return true;
            case R.id.MENU_POLICE_CONNECT:
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("Message Alert!");
                alertDialog.setIcon(R.drawable.ic_warning);
                alertDialog.setMessage("This will send a SOS message to nearby police stations and nearby tourists.");
                alertDialog.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                         // compareToIgnoreCase returning 0 means the strings are equal apart from
                         // case, so "uttarakhand" and "UTTARAKHAND" both take this branch.
                         if(SystemManager.getUserState().compareToIgnoreCase("Uttarakhand") == 0) {
                             Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.eukpolice.uttarakhandpolice");
                             // null when the police app is not installed
                             if (launchIntent != null) {
                                 // NEW_TASK makes the police app start in its own task rather than
                                 // on top of this activity's task.
                                 launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                 startActivity(launchIntent);
                             }
                             else{
                                 Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                                 marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                 marketIntent.setData(Uri.parse("market://details?id=com.eukpolice.uttarakhandpolice"));
                                 try {
                                     startActivity(marketIntent);
                                 } catch (ActivityNotFoundException e) {
                                     Toast.makeText(getApplicationContext(), "Police app not available", Toast.LENGTH_SHORT).show();
                                 }
                             }
                         }
                        else{
                             LocationMessageServiceWorker.getInstance().sendEmergencyMessage();
                             // This toast appears only on the in-app SOS path, not in the Uttarakhand
                             // branch that only opens the police app or its store page.
                             Toast.makeText(getApplicationContext(), "Message Sent Successfully", Toast.LENGTH_SHORT).show();
                         }
                    }
                });
                // A null listener means Cancel only dismisses the dialog.
                alertDialog.setNegativeButton("Cancel",null);
                alertDialog.create().show();
                return true;
            // Items not listed above fall through to the superclass so that it can handle them.
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
