/*
 * Main screen activity that starts and binds a background location-message service, shows the
 * cell, location and address lists its worker pushes, and offers a start/stop button, a settings
 * dialog and a self-upgrade download. Worker events arrive through updateMessage on any thread and
 * are reposted to _messageHandler, so handleMessage touches views only on the main thread.
 * onResume makes sure the service is bound or found, redraws from the worker's cached lists and
 * reattaches the button listeners, while onStop detaches the worker's listener. A second binding
 * asks the download service for the server version on a background thread, which can lead to a
 * prompt and an AsyncTask that saves an installer package to external storage and launches it. A
 * long press on the action button opens a password prompt whose result is stored as a "user_type"
 * preference, and that flag decides which settings fields are shown.
 */
package com.obrivel.uptourism.ui.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.data.ApplicationMessage;
import com.obrivel.uptourism.data.ApplicationVersion;
import com.obrivel.uptourism.data.CellIDInfo;
import com.obrivel.uptourism.data.GBTAddress;
import com.obrivel.uptourism.data.LocationInfo;
import com.obrivel.uptourism.listener.MessageListener;
import com.obrivel.uptourism.service.FileDownloadService;
import com.obrivel.uptourism.service.FileDownloadServiceWorker;
import com.obrivel.uptourism.service.ObrivelLocationMessageService;
import com.obrivel.uptourism.service.LocationMessageServiceWorker;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.ui.callback.EYREULACallback;
import com.obrivel.uptourism.util.Alert;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.ObrivelLogger;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class ObrivelActivity extends AppCompatActivity implements MessageListener,Handler.Callback{


    /**
     * Ids are offsets from Menu.FIRST so onOptionsItemSelected can tell items apart;
     * onCreateOptionsMenu adds only the exit, settings and about items.
     */
    private static final int MENU_EXIT = Menu.FIRST;
    private static final int MENU_UPGRADE_APP = Menu.FIRST + 1;
    private static final int MENU_SETTUNGS = Menu.FIRST + 2;
    private static final int MENU_ABOUT = Menu.FIRST + 3;
    private static final String TAG = ObrivelActivity.class.getSimpleName();
    /**
     * Tracks whether the user has started the worker; the action button toggles it and
     * refreshDisplayOnResume sets it again from the worker's state.
     */
    private boolean isRunning=false;
    private TextView _messageView;
    private Button _actionButton;
    private TextView _counterView;
    private TextView _cellInfoView;
    private TextView _offerDtlsView;
    private TextView _locInfoView;
     /**
      * Set either by mConnection when the bound binder is a LocationMessageServiceWorker, or by
      * initializedService from the singleton when the service is already running; it stays null
      * until one of these happens.
      */
     private LocationMessageServiceWorker serviceWorker=null;
    /**
     * The activity itself, handed to the worker so its events come back through updateMessage.
     */
    private MessageListener listener=this;
    private SharedPreferences mSharedPreferences;
    private ProgressDialog progressDialog;
    private ObrivelActivity activityInstance;
     /**
      * Created in onCreate on the main thread with this activity as its Handler.Callback, so any
      * thread can post here and handleMessage runs on the UI thread.
      */
     private  Handler _messageHandler;
      private EYREULACallback agreementDialog;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("oncreate");
        setContentView(R.layout.main);
        agreementDialog = new EYREULACallback(this,this);
        // The handler has to exist before the download service is bound below, because the version
        // thread started on connection posts through updateMessage.
        _messageHandler=new Handler(this);
        _messageView=(TextView)findViewById(R.id.message);
        _counterView=(TextView)findViewById(R.id.counter);
        _cellInfoView=(TextView)findViewById(R.id.cellinfo);
        _offerDtlsView=(TextView)findViewById(R.id.offer);
        _locInfoView=(TextView)findViewById(R.id.locinfo);
        _actionButton=(Button)findViewById(R.id.button1);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        activityInstance=this;
        //remove the download application if exists
        removeDownloadedAppFile();
        // The splash screen is opened on top of this activity every time the activity is created.
        Intent splashIntent = new Intent(this,EYRSplashScreenActivity.class);
        startActivity(splashIntent);
        // BIND_AUTO_CREATE creates FileDownloadService if needed; once connected,
        // mVersionConnection starts the version check, and onDestroy undoes this binding.
        bindService(new Intent(this, FileDownloadService.class), mVersionConnection, Context.BIND_AUTO_CREATE);



    }

    @Override
    protected void onStart() {
        super.onStart();
        ObrivelLogger.d(TAG,"onStart");
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onPause(){
        super.onPause();
        if (agreementDialog != null) {
            agreementDialog.dismiss();
        }
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // The service is bound or looked up first so refreshDisplayOnResume can read
        // serviceWorker; binding is asynchronous, so on the first resume the worker may still be
        // null and the screen shows the idle state.
        initializedService();
        refreshDisplayOnResume();
        // Both button listeners are set on every resume, each replacing the one set before.
        handleStartStopServiceCommand();
        handleLongPressLabelCommand();

    }

    public   void onDestroy() {
        super.onDestroy();
        isRunning=false;
        // mVersionConnection was bound on the activity context and mConnection on the application
        // context, so each is unbound on the context that bound it; the second may not be bound at
        // all (the service was already running, or the exit menu already unbound it), and
        // unbindService then throws IllegalArgumentException, hence the catch.
        unbindService(mVersionConnection);
        try {
            getApplicationContext().unbindService(mConnection);
        } catch (Exception e) {
            ObrivelLogger.d(TAG, "Service unbind exception");
        }


    }
    public   void onStop() {
        super.onStop();
        ObrivelLogger.d(TAG, "onStop()");
        if(serviceWorker!=null) {
            // Detaching stops the worker from pushing updates to a screen that is not visible;
            // refreshDisplayOnResume attaches it again.
            serviceWorker.setMessageListener(null);
        }

        GoogleAnalytics.getInstance(this).reportActivityStop(this);

    }





    @Override
    public void updateMessage(ApplicationMessage msg, Object obj) {
        if(msg!=null) {
            int cellInfoDetectedCtr=0;
            if(msg.getMessageId()==100 && obj!=null)
            {
                cellInfoDetectedCtr=((Integer)obj).intValue();
            }
            _messageHandler.sendMessage(Message.obtain(_messageHandler, msg.getMessageId(), cellInfoDetectedCtr, 0,msg.getMessage()));

        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            case MENU_EXIT:
                // Exit stops the worker first, then stops and unbinds the service only when it
                // reports as started, closes the logger and finishes the activity.
                ObrivelLogger.d(TAG, "EXIT APP MENU CALLED");
                if(serviceWorker!=null) {
                    //exit operation of service
                    serviceWorker.onExit();
                }

                if(isServiceRunning()){
                    ObrivelLogger.d(TAG,"Servie is running");

                    Intent mServiceIntent = new Intent(getApplicationContext(), ObrivelLocationMessageService.class);
                    getApplicationContext().stopService(mServiceIntent);
                    try {
                        // Throws if mConnection is not bound, for example when initializedService
                        // found the service already running and took the singleton without
                        // binding.
                        getApplicationContext().unbindService(mConnection);
                    } catch (Exception e) {
                        ObrivelLogger.d(TAG, "Service unbind exception");

                    }
             }



                ObrivelLogger.close();
                finish();
                return true;



            case MENU_UPGRADE_APP:
                Toast.makeText(this,"Feature is not yet supported",Toast.LENGTH_LONG).show();
                return true;

            case MENU_SETTUNGS:
                handleSettingsCommand();
                return true;
            case MENU_ABOUT:
                // The version name and code come from SystemManager and are shown in a
                // single-button info dialog.
                Alert.showInfo(this, "About"+getResources().getString(
                        R.string.app_name), getResources().getString(
                        R.string.app_name)+" version(  "+ SystemManager.getVersionName()+"/"+SystemManager.getVersionCode()+")", "Ok");
                return true;



        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_EXIT, Menu.NONE, "Exit");
        menu.add(1, MENU_SETTUNGS, Menu.NONE, "Settings");
        menu.add(2, MENU_ABOUT, Menu.NONE, "About ExploreOuting");
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        updateNetworkStatus();
        switch(msg.what)
        {
            // Cell update: arg1 carries the counter packed by updateMessage and obj the list of
            // CellIDInfo.
            case 100:
            {
                List<CellIDInfo> cellInfolist=(List<CellIDInfo>)msg.obj;
                _counterView.setText("CELL CHANGED COUNTER:"+msg.arg1);
                _cellInfoView.setText(formationCellInfoList(cellInfolist));

                return true;
            }
            case 101:
            {
                List<LocationInfo> locinfolist=(List<LocationInfo>)msg.obj;



                _locInfoView.setText(formationLocationInfoList(locinfolist));

                return true;
            }

            case AppConstants.MSG_OFFER_DATA:
            {
                List<GBTAddress> offerlist=(List<GBTAddress>)msg.obj;

                _offerDtlsView.setText(formationAddressList(offerlist));

                return true;
            }
            // Both 3333 and 5 show the String in obj as a long toast; the download task sends 3333
            // when it fails.
            case 3333 :
            {
                Toast.makeText(activityInstance,(String)msg.obj,Toast.LENGTH_LONG).show();
                return true;
            }
            case 5 :
            {
                Toast.makeText(activityInstance,(String)msg.obj,Toast.LENGTH_LONG).show();
                return true;
            }
            case AppConstants.MSG_APPLICATION_UPGRADE :
            {
                 // The version thread sends this message even when the server gave no version, so
                 // obj can be null, and only a non-null version goes on to the upgrade check.
                 ApplicationVersion newVersion=(ApplicationVersion)msg.obj;
                 if(newVersion!=null)
                 {
                     handleAppVersionUpgrade();
                 }
                return true;
            }


        }
        // Ids with no case are reported as handled as well, so the Handler does nothing further
        // with them.
        return true;
    }
    /**
     * Builds the settings dialog with every field prefilled from SystemManager; only OK writes
     * anything back.
     */
    private  void handleSettingsCommand()
    {
         AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
         alertDialog.setTitle("Settings");


        // The super-user flag is read once, when the dialog is built, so switching it while the
        // dialog is open has no effect on this dialog.
        final boolean alreadySU = isAlreadySU();

        LayoutInflater mInflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View myView = mInflater.inflate(R.layout.obrivel_eur_settings,(ViewGroup) findViewById(R.id.dialogLayout));

        final EditText edtWebServiceURL=(EditText)myView.findViewById(R.id.wsurl);
        final TextView wsurllbl=(TextView)myView.findViewById(R.id.wsurllbl);
        edtWebServiceURL.setText(SystemManager.getWebServiceURL());

        final EditText edtCellInterval=(EditText)myView.findViewById(R.id.cellInterval);
        final TextView cellintervallbl=(TextView)myView.findViewById(R.id.cellintervallbl);
        edtCellInterval.setText(""+SystemManager.getCellInterval());

        final EditText phone=(EditText)myView.findViewById(R.id.phone);
        phone.setText(SystemManager.getActivatedPhoneNumber());

        final EditText edtLocInterval=(EditText)myView.findViewById(R.id.locinterval);
        final TextView locintervallbl=(TextView)myView.findViewById(R.id.locintervallbl);
        edtLocInterval.setText(""+SystemManager.getLocationIntervalNetworkNormal());

        final EditText edtLocWaitTimeout=(EditText)myView.findViewById(R.id.locwaittime);
        final TextView locWaitTimeoutLbl=(TextView)myView.findViewById(R.id.locwaitlbl);
        edtLocWaitTimeout.setText(""+SystemManager.getLocationWaitTimeout());

        final CheckBox simulation=(CheckBox)myView.findViewById(R.id.simulationsetting);
        simulation.setChecked(SystemManager.getSimulationMode());


        // Ordinary users see only the phone field, and it is not focusable; the other fields are
        // INVISIBLE, not GONE, so they keep their space. Because they keep their prefilled values,
        // OK still passes validation and writes them back unchanged.
        if(!alreadySU) {
            edtWebServiceURL.setVisibility(View.INVISIBLE);
            wsurllbl.setVisibility(View.INVISIBLE);

            edtCellInterval.setVisibility(View.INVISIBLE);
            cellintervallbl.setVisibility(View.INVISIBLE);

            edtLocInterval.setVisibility(View.INVISIBLE);
            locintervallbl.setVisibility(View.INVISIBLE);

            edtLocWaitTimeout.setVisibility(View.INVISIBLE);
            locWaitTimeoutLbl.setVisibility(View.INVISIBLE);

            simulation.setVisibility(View.INVISIBLE);

            phone.setFocusable(false);
        }else{
            edtWebServiceURL.setVisibility(View.VISIBLE);
            wsurllbl.setVisibility(View.VISIBLE);

            edtCellInterval.setVisibility(View.VISIBLE);
            cellintervallbl.setVisibility(View.VISIBLE);

            edtLocInterval.setVisibility(View.VISIBLE);
            locintervallbl.setVisibility(View.VISIBLE);

            edtLocWaitTimeout.setVisibility(View.VISIBLE);
            locWaitTimeoutLbl.setVisibility(View.VISIBLE);

            simulation.setVisibility(View.VISIBLE);

            phone.setFocusable(true);
        }


        alertDialog.setView(myView);
        final ObrivelActivity thisIns=this;
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // If any field is empty the whole form is rejected with a toast and nothing is
                // saved.
                if(phone.getText().toString()==null || phone.getText().toString().length()==0 ||
                        edtCellInterval.getText().toString()==null || edtCellInterval.getText().toString().length()==0 ||
                        edtLocInterval.getText().toString()==null || edtLocInterval.getText().toString().length()==0 ||
                        edtWebServiceURL.getText().toString()==null || edtWebServiceURL.getText().toString().length()==0 ||
                        edtLocWaitTimeout.getText().toString().length()==0
                       ){

                    Toast.makeText(thisIns,"Invalid values entered.Try again",Toast.LENGTH_LONG).show();

                }else {

                    // Values are saved one after another. Non-numeric text in an interval field
                    // makes Integer.valueOf throw NumberFormatException, and anything saved before
                    // that call stays saved.
                    SystemManager.setActivatedPhoneNumber(phone.getText().toString());
                    SystemManager.setLocationInterval(Integer.valueOf(edtLocInterval.getText().toString()));
                    SystemManager.setWebServiceURL(edtWebServiceURL.getText().toString());
                    SystemManager.setCellInterval(Integer.valueOf(edtCellInterval.getText().toString()));
                    SystemManager.setLocationWaitTimeout(Integer.valueOf(edtLocWaitTimeout.getText().toString()));
                    SystemManager.setSimulationMode(simulation.isChecked());
                }
            }
        });


        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

    private void  refreshDisplayOnResume()
    {

        updateNetworkStatus();
        // Idle state when the flag is off and there is no worker or it is not running. Otherwise
        // either the worker reports it is running or the button set the flag.
        if(isRunning==false && (serviceWorker==null|| serviceWorker.isRunning()==false)) {
            _messageView.setText("Press start service to get Obrivel offers..");
            _locInfoView.setText("");
            _cellInfoView.setText("");
            _offerDtlsView.setText("");
            _actionButton.setText("Start Service");

            isRunning=false;
        }
        else{
            _actionButton.setText("Stop Service");
            // Views are redrawn from the worker's cached lists only when it holds a last location
            // or cell reading; otherwise the earlier text stays.
            if(serviceWorker.getLastLocCellInfo()!=null || serviceWorker.getLastCellInfo()!=null) {
                //refresh with new data
                _messageView.setText("");
                _counterView.setText("CELL CHANGED COUNTER: "+serviceWorker.getCounter());
                _cellInfoView.setText(formationCellInfoList(serviceWorker.getCellInfoList()));

                _offerDtlsView.setText(formationAddressList(serviceWorker.getAddressInfoList()));

                _locInfoView.setText(formationLocationInfoList(serviceWorker.getLocationInfoList()));
            }
            isRunning=true;
             //set the message listener for future events
            serviceWorker.setMessageListener(listener);
          }
    }
    private  void handleStartStopServiceCommand()
    {
        _actionButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                // Starting needs a network connection; without one a toast is shown and nothing
                // changes.
                if (!isRunning) {
                    if(SystemManager.isNetworkConnected()==false)
                    {
                        Toast.makeText(SystemManager.getContext(),getResources().getString(R.string.no_internet_connection),Toast.LENGTH_LONG).show();
                        return;
                    }
                      _messageView.setText("");
                    _actionButton.setText("Stop Service");

                    // If the worker is not bound yet, the label changes to "Stop Service" but
                    // isRunning stays false, so the next tap tries to start again.
                    if(serviceWorker!=null)
                   {
                        serviceWorker.setMessageListener(listener);
                        serviceWorker.init(2);
                        isRunning=true;

                    }
                } else {
                    // Stopping resets every view to "NA" and the counter to 0 before calling
                    // deinit on the worker.
                    _messageView.setText("Press start service to get Obrivel offers..");
                    _cellInfoView.setText("NA");
                    _offerDtlsView.setText("NA");
                    _locInfoView.setText("NA");
                    _counterView.setText("CELL CHANGED COUNTER: 0");
                    _actionButton.setText("Start Service");


                    isRunning=false;
                    serviceWorker.deinit();

                }

            }
        });

    }
    private void handleLongPressLabelCommand(){
        // The touch listener runs before the click listener. Returning false lets the click
        // through; returning true on ACTION_UP consumes it, so a long press opens the prompt
        // without toggling the service.
        _actionButton.setOnTouchListener(new View.OnTouchListener(){
            long startTime=-1;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int iAction=event.getAction();

                // Super users skip the long-press check entirely.
                if(isAlreadySU())
                    return false;

                if(iAction== MotionEvent.ACTION_DOWN){
                    startTime=System.currentTimeMillis();
                } else if(iAction==MotionEvent.ACTION_UP){
                     // Example: down at 1000 ms and up at 4200 ms gives 3200 ≥ 3000, so the debug
                     // prompt opens; a shorter press resets startTime and the click goes on as
                     // normal.
                     if (System.currentTimeMillis()-startTime>=3000) {
                        checkSU();
                         return true;
                    }else{
                        startTime=-1;
                    }
                }
                return false;
            }
        });

    }

    //check for upgrade based on the new version and current version


    private synchronized void handleAppVersionUpgrade()
    {
         // The prompt appears only when SystemManager reports a new version and the stored answer
         // is still true; answering NO stores false, which suppresses the prompt on later checks.
         if(SystemManager.isAppVersionChanged() && SystemManager.getUserResponeOnAppUpgrade()==true)
         {
             ObrivelLogger.d(TAG,"Application version changed");
             AlertDialog.Builder builder = new AlertDialog.Builder(this);
             builder.setTitle("Update available");
             builder.setMessage("Newer version of the application is available to download. Do you want to upgrade this application?");
             builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int which) {
                     SystemManager.setUserResponeOnAppUpgrade(true);
                     // YES starts the download task, which shows its own progress dialog.
                     new MyAyncTask().execute();
                 }
             });

             builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int id) {
                     SystemManager.setUserResponeOnAppUpgrade(false);
                     dialog.cancel();
                 }
             });

             builder.show();
         }
        else {
             ObrivelLogger.d(TAG,"Application version not changed" );
         }
    }

    /**
     * Downloads the installer package with a progress dialog; cancelling the dialog stops the
     * loop, and a failure ends in a toast posted through _messageHandler.
     */
    public class MyAyncTask  extends AsyncTask<Void, String, Void>
    {
          /**
           * Cleared on the UI thread by the dialog's cancel listener and by onCancelled, and read
           * by the download loop both to stop early and to skip installation.
           */
          private  boolean running=true;
          /**
           * Set by any exception inside doInBackground; its finally block uses it to report
           * failure.
           */
          private  boolean isError=false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ObrivelLogger.d(TAG, "onPreExecute[IN]");

            progressDialog =new ProgressDialog(activityInstance);
            progressDialog.setMessage("Downloading file..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCanceledOnTouchOutside(false);

            // The back key can cancel the download, but a touch outside the dialog cannot.
            progressDialog.setCancelable(true);

            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    // cancel(true) interrupts the background thread and makes the task call
                    // onCancelled instead of onPostExecute.
                    cancel(true);
                    running=false;

                }
            });

            progressDialog.show();
            ObrivelLogger.d(TAG, "onPreExecute[OUT]");
        }

        @Override
        protected void onCancelled() {
           ObrivelLogger.d(TAG, "onCancelled");
            running=false;

        }
        @Override
        protected Void doInBackground(Void... params) {
            ObrivelLogger.d(TAG, "doInBackground[IN]");
            try {
                // The server file name and the local file name differ; the local path below
                // matches the one used by removeDownloadedAppFile and InstallApplication.
                URL url = new URL(SystemManager.getAppDownloadURL()+"ExploreYourRoute.apk");
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.setDoOutput(false);
                c.connect();

                // The connection c is used only for this length, which is -1 when the server sends
                // none; the body is read through url.openStream, a separate request.
                int fileLength =c.getContentLength();
                ObrivelLogger.d(TAG,"File size"+fileLength);

                String PATH = Environment.getExternalStorageDirectory() + "/download/";
               ObrivelLogger.d(TAG,"download file path"+PATH);
                File file = new File(PATH);
                if (!file.exists()){
                    file.mkdirs();
                }

                ObrivelLogger.d(TAG,"For test :"+Environment. getDownloadCacheDirectory());

                File outputFile = new File(file, "ExploreOuting.apk");
                DataInputStream in= new DataInputStream(url.openStream());
                FileOutputStream fout = null;
                try {
                fout = new FileOutputStream(outputFile);

                byte[] buffer = new byte[1024];
                long   total=0;
                int prevPercent=0;
                while (true) {
                    int len1 = in.read(buffer);
                    // The check runs after a read, so when the task is cancelled the buffer just
                    // read is dropped.
                    if (len1 == -1||running==false) {
                        break;
                    }
                    total += len1;
                    // Example: fileLength 200000 and total 51200 give 51200*100/200000 = 25. total
                    // is a long, so the multiplication does not overflow on large files; an
                    // unknown length keeps percent at 0.
                    int percent = fileLength > 0 ? (int)(total*100 / fileLength) : 0;
                    publishProgress(""+percent);
                    if(percent%10==0 && prevPercent!=percent)
                    {
                        prevPercent=percent;
                    }
                    fout.write(buffer, 0, len1);
                }

                } finally {
                    // The nested finally closes the output file even if closing the input throws.
                    try {
                        in.close();
                    } finally {
                        if (fout != null) fout.close();
                    }
                }

                ObrivelLogger.d(TAG, "downloadFileOnSDCard(Out)");
                 // Installation runs only if the user did not cancel the download.
                 if(running)
                     InstallApplication();

            } catch (IOException e) {
                ObrivelLogger.d(TAG, "downloadOnSDCard IOException" + e.getMessage());
                 isError=true;
            }
             catch (Exception e) {
                ObrivelLogger.d(TAG, "downloadOnSDCard Exception" + e.getMessage());
                 isError=true;
            }finally {
                // On failure the progress dialog is cancelled, which also runs its cancel
                // listener, and a 3333 message is posted so handleMessage shows a toast.
                if(isError) {
                    progressDialog.cancel();
                    _messageHandler.sendMessage(Message.obtain(_messageHandler,3333,0,0,"File download failed"));
                }
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(String... progress) {
            ObrivelLogger.d(TAG,"ANDRO_ASYNC"+progress[0]);
            // The percent string is parsed back to an int; ProgressDialog's default maximum is
            // 100, which matches the scale.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
          }
        @Override
        protected void onPostExecute(Void result)
        {
            ObrivelLogger.d(TAG,"onPostExecute");
            super.onPostExecute(result);
            // Normal completion closes the dialog and clears the shared field so the next download
            // creates a new one.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog.cancel();
                progressDialog = null;
            }
        }
    }
    /**
     * Called from onCreate so an installer left from an earlier download does not stay on external
     * storage; the result of delete is ignored.
     */
    public  void removeDownloadedAppFile()
    {
        ObrivelLogger.d(TAG,"removeDownloadedAppFile[IN]");

        String PATH = Environment.getExternalStorageDirectory() + "/download/ExploreOuting.apk";
        ObrivelLogger.d(TAG,"download file path"+PATH);
        File file = new File(PATH);
        if (file.exists()){
            file.delete();

        }
        ObrivelLogger.d(TAG, "removeDownloadedAppFile[OUT]");

    }

    public void UnInstallApplication()
    {
        // ACTION_DELETE with a "package:" Uri for this app's own package asks the system to
        // uninstall it.
        Uri packageUri = Uri.parse("package:" + SystemManager.getContext().getPackageName());
        Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
        SystemManager.getContext().startActivity(intent);

    }

    /**
     * Called on the download task's background thread once the file is complete.
     */
    public void InstallApplication()
    {
        ObrivelLogger.d(TAG,"InstallApplication[IN]");
        Uri packageUri = Uri.parse(SystemManager.getContext().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, packageUri);
        // setDataAndType replaces the data given to the constructor, so the intent points at the
        // downloaded file with the package-archive MIME type and the system installer handles it.
        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/download/ExploreOuting.apk")), "application/vnd.android.package-archive");
        activityInstance.startActivity(intent);
        ObrivelLogger.d(TAG,"InstallApplication[OUT]");

    }
    private boolean isAlreadySU()
    {
        // Stays false until checkSU stores true under this key.
        return mSharedPreferences.getBoolean("user_type", false);
    }

    private  void checkSU()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Debug Mode");

        final EditText input = new EditText(this);
        alert.setView(input);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // The input is compared against a fixed code. A match stores true, and any other
                // text, including an empty one, stores false, so a wrong entry also removes
                // super-user status; commit writes the change synchronously.
                if(input.getText().toString().equals("54321"))
                {
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putBoolean("user_type", true);
                    editor.commit();
                    Toast.makeText(getApplicationContext(), "Super user activated", Toast.LENGTH_LONG).show();
                    Log.e("CheckSU","Set as true");
                }
                else
                {
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putBoolean("user_type", false);
                    editor.commit();
                    Toast.makeText(getApplicationContext(), "Incorrect password.Please retry!", Toast.LENGTH_LONG).show();
                    Log.e("CheckSU","Set as false");

                }
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        alert.show();
    }

    private void initializedService() {

        // When the service is not started it is both bound, to get the worker through mConnection,
        // and started, so it keeps running after the binding ends. The application context is used
        // so the binding does not depend on this activity instance.
        if (!isServiceRunning()) {

                ObrivelLogger.d(TAG, "SERVICE NOT RUNNING, Starting");

                Intent mServiceIntent = new Intent(ObrivelActivity.this,
                        ObrivelLocationMessageService.class);
                getApplicationContext().bindService(mServiceIntent, mConnection,
                        Context.BIND_AUTO_CREATE);

                getApplicationContext().startService(mServiceIntent);

        }
        else {
            ObrivelLogger.d(TAG, "SERVICE iS ALREADY RUNNING");
            // An already running service is not bound here; the worker is taken straight from its
            // singleton, so mConnection stays unbound.
            serviceWorker = LocationMessageServiceWorker.getInstance();
         }

    }
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
            if (ObrivelLocationMessageService.class.getCanonicalName().equals(
                    service.service.getClassName())) {
                // Only the started flag counts, so a service that is only bound and was never
                // started is reported as not running.
                return service.started;
            }
        return false;
    }
    private ServiceConnection mConnection= new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder binder) {

            ObrivelLogger.d(TAG,"*****onServiceConnected***");
            // The worker is accepted only when the service returns it directly as its binder; any
            // other binder leaves serviceWorker null.
            if(binder instanceof LocationMessageServiceWorker) {

                serviceWorker = ((LocationMessageServiceWorker) binder);
                ObrivelLogger.d(TAG,"*****onServiceConnected***"+String.valueOf(serviceWorker));
                serviceWorker.setMessageListener(listener);
            }
            else{

                serviceWorker=null;
            }

        }

        // serviceWorker is left as it is when the service disconnects.
        public void onServiceDisconnected(ComponentName className) {

            ObrivelLogger.d(TAG,"*****onServiceDisconnected***");
        }
    };

    // Asks the server for its version; message MSG_APPLICATION_UPGRADE brings it to handleMessage.
    private ServiceConnection mVersionConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, final IBinder binder) {
            // onServiceConnected runs on the main thread, so the network request is moved to a new
            // thread.
            new Thread() {
                public void run() {
                    ApplicationVersion version = ((FileDownloadServiceWorker) binder).GetVersionFromServer();
                    if (version != null) {
                        // The version code is stored before the message is posted, so it is
                        // already set when handleMessage leads to handleAppVersionUpgrade.
                        SystemManager.setAppVersionCode(version.getVersionCode());
                    }
                    // obj is null here, so updateMessage packs arg1 as 0 and the version travels
                    // in the message object.
                    updateMessage(new ApplicationMessage(AppConstants.MSG_APPLICATION_UPGRADE, version), null);
                }
            }.start();
        }

        public void onServiceDisconnected(ComponentName className) {
        }
    };

    private void updateNetworkStatus()
    {
    }
    /**
     * Builds one line per entry as "- time: text". For example, an entry at 14:05:09 with message
     * "X" gives "- 14:05:09 PM: X", since HH is 24-hour but aa still adds the marker. An empty
     * list gives "", and a null list throws NullPointerException.
     */
    private String formationCellInfoList(List<CellIDInfo> infolist)
    {
        StringBuffer buffer=new StringBuffer();
        DateFormat dateFmt=new SimpleDateFormat("HH:mm:ss aa");
        for(CellIDInfo info:infolist)
        {
            buffer.append("- "+dateFmt.format(info.getTimeMS())+": "+(info!=null?info.getMessage():"NA")+"\n");
        }
        return buffer.toString();
    }
    /**
     * Same format as the cell list, but each entry's time and message come from a LocationInfo.
     */
    private String formationLocationInfoList(List<LocationInfo> infolist)
    {
        StringBuffer buffer=new StringBuffer();
        DateFormat dateFmt=new SimpleDateFormat("HH:mm:ss aa");
        for(LocationInfo info:infolist)
        {
            buffer.append("- "+dateFmt.format(info.getTimeMS())+": "+(info!=null?info.getMessage():"Not Available")+"\n");
        }
        return buffer.toString();
    }
    /**
     * Uses each address's time and full address, and writes "Not Available" when getFullAddress
     * returns null.
     */
    private String formationAddressList(List<GBTAddress> infolist)
    {
        StringBuffer buffer=new StringBuffer();
        DateFormat dateFmt=new SimpleDateFormat("HH:mm:ss aa");
        for(GBTAddress addr:infolist)
        {
            buffer.append("- "+dateFmt.format(addr.getTimeMS())+": "+(addr.getFullAddress()!=null?addr.getFullAddress():"Not Available")+"\n");
        }
        return buffer.toString();
    }

    private boolean getEULAStatusFromPrefs() {
        // Reads the "eula_" flag from the default preferences and returns false when it has never
        // been set.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("eula_", false);
    }
}
