/*
 * Shows a non-cancelable terms-and-conditions dialog and tells the listener when the user accepts
 * it. When the network is up and nothing is cached yet, show() starts an AsyncTask. The task
 * downloads the text on a worker thread, stores its id and text in SystemManager, and reports a
 * code through requestCompleted. That code travels as a Message to handleMessage, which builds and
 * shows the dialog from SystemManager's stored text. The Handler uses the looper of the thread
 * that runs the constructor, so that thread decides where the dialog is shown.
 */
package com.obrivel.uptourism.ui.callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.data.ApplicationMessage;
import com.obrivel.uptourism.data.EYRMessage;
import com.obrivel.uptourism.datahandler.JSONParser;
import com.obrivel.uptourism.listener.MessageListener;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class EYREULACallback implements Handler.Callback {
 private static final String TAG     = EYREULACallback.class.getName() ;
 /**
  * Appended to SystemManager's web service base URL to form the GET endpoint.
  */
 public  static final String   OBRIVEL_WS_API_NAME    = "/usrmobtermcond";

 /**
  * Both codes end in showInternal; only the text stored in SystemManager differs.
  */
 private static final int TC_REQUEST_COMPLETED = 1 ;
 private static final int TC_REQUEST_FAILED    = 2 ;
 
 private MessageListener listener ;
 private AlertDialog     dialog  ;
 private Handler         messageHandler ;
 private ProgressDialog progressDialog;

 
 private Activity        mActivity ;
 /**
  * Set by the worker thread; once it is non-null, later show() calls skip the download.
  */
 EYRMessage result ;
 public EYREULACallback(Activity activity , MessageListener     listener) {
  this.mActivity = activity ;
  this.listener  =   listener ;
  // One dialog instance is created here and reused on every showInternal call.
  dialog = new AlertDialog.Builder (activity).create ();
  messageHandler = new Handler (this) ;
 }

 /**
  * Returns null if the package is not found; showInternal calls it but ignores the result.
  */
 private PackageInfo getPackageInfo ()   {
  PackageInfo pInfo = null ;
  try  {
   pInfo = mActivity.getPackageManager ().getPackageInfo (mActivity.getPackageName (), PackageManager.GET_ACTIVITIES);
  } catch (PackageManager.NameNotFoundException e)  {
   e.printStackTrace ();
  }
  
  return pInfo ;
 }

 /**
  * Fetches only when connected and not yet fetched; otherwise it shows whatever text is already
  * stored.
  */
 public void show ()  {
  if (SystemManager.isNetworkConnected () && result==null) {
       ObrivelLogger.d(TAG, "In EYREULACallback Show") ;
      
    // Fetch the T&Cs in the background; the task shows a progress dialog meanwhile
    
    LongOperation longOpr = new LongOperation ();
	longOpr.execute ();
	
  } else {
      ObrivelLogger.d(TAG, "In EYREULACallback Show 1") ;
        showInternal ();
  }
 }

 public void showInternal ()  {
  getPackageInfo ();
  String msg   = mActivity.getString (R.string.obrivel_eula_title);

  // Holds the downloaded text after a successful fetch; after a failure it holds whatever was
  // stored before.
  String tcMsg = SystemManager.getTCText ();

  LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
  View view = inflater.inflate (R.layout.layout_euladialog, null); // no layout should be applied to this view

  dialog.setTitle (msg);
  TextView tview = (TextView) view.findViewById (R.id.textEulaText);
  tview.setText (tcMsg);

  dialog.setView (view);
  // With cancel disabled, Back cannot close the dialog, so the Accept button is the only way out.
  dialog.setCancelable (false);
  dialog.setButton (DialogInterface.BUTTON_POSITIVE,  mActivity.getString(R.string.obrivel_bt_accept),
    new DialogInterface.OnClickListener () {
     public void onClick (DialogInterface dialog, int which) {
      dialog.dismiss ();
      ApplicationMessage msg = new ApplicationMessage ();
      // 5: application policy accepted
      msg.setMessageId (5);
      // The second argument is always null for this message.
      listener.updateMessage (msg, null);
     }}
  ); 
  dialog.show ();
 }
 
 public void dismiss()  {
  if (dialog!=null) {
   dialog.dismiss ();
  }
 }

 /**
  * Runs on the AsyncTask's worker thread. Each outcome (parsed, unparsable, bad URL, I/O error,
  * other exception) ends in a requestCompleted call.
  */
 private void getTCFromServer () {
     
  InputStream in = null;
  DataInputStream  rd = null;
  try  {
   StringBuffer  theQT = new StringBuffer () ;
   theQT.append (SystemManager.getWebServiceURL ());
   theQT.append (OBRIVEL_WS_API_NAME) ;
   ObrivelLogger.d(TAG, "T&Cs complete URL" + theQT.toString ()) ;

   URL url = new URL(theQT.toString ());

   HttpURLConnection conn = (HttpURLConnection)url.openConnection();
   conn.setRequestMethod ("GET");
   conn.setDoOutput (false);
   
   in = conn.getInputStream();          
   rd = new DataInputStream (in) ;
     ByteArrayOutputStream baos = new ByteArrayOutputStream ();
     
   int rc = 0;
   byte[] sbuf = new byte [ AppConstants.CONNECTION_READ_BUFFER_SIZE ];
   // Grows by copying on each read: reads of 1024, 1024 and 500 bytes give lengths 1024, 2048 and
   // 2548.
   byte[] svBuff = new byte [0];
   
   // Stops when read returns -1 at end of stream, or 0.
   while ((rc = rd.read (sbuf)) > 0) {
    byte[] tmparr = new byte [svBuff.length+rc];
    System.arraycopy (svBuff,0,tmparr,0, svBuff.length);
    System.arraycopy (sbuf,  0,tmparr,svBuff.length, rc);
    svBuff = tmparr;
   }
   
   // Decoded with the platform default charset.
   String response = new String (svBuff) ;
   System.out.println("T&Cs response from WS " + response) ;
   result = JSONParser.parsetTermCondResponse (response);
   baos.close ();
   
   if(result != null)  {  
    // Stored before requestCompleted so the text is already there when the handler runs
    // showInternal.
    SystemManager.setTCID (result.getId ());
    SystemManager.setTCText ((String)result.getMessage ()) ;
    EYREULACallback.this.requestCompleted (TC_REQUEST_COMPLETED, "Phone has successfully activated");
    
   } else {
    EYREULACallback.this.requestCompleted (TC_REQUEST_FAILED, "");
   }
  }    catch (MalformedURLException e )  {
   e.printStackTrace ();
   ObrivelLogger.d (TAG,e.getMessage ());
      EYREULACallback.this.requestCompleted (TC_REQUEST_FAILED, "");
  }   catch (IOException  e )  {
   //In case of Error 404 this code will be get executed
   ObrivelLogger.d (TAG,e.getMessage ());
   e.printStackTrace ();
      EYREULACallback.this.requestCompleted (TC_REQUEST_FAILED, "");
  }  catch (Exception e)  {
   ObrivelLogger.d (TAG,e.getMessage ());
      EYREULACallback.this.requestCompleted (TC_REQUEST_FAILED, "");
  }   finally {
   // The wrapper is closed first, then the raw stream, each guarded separately so one failure does
   // not skip the other.
   if (rd!=null) {
    try {
     rd.close ();
    }  catch (IOException e) {
     e.printStackTrace ();
    }
   }
   
   if (in!=null)   {
    try {
     in.close ();
    }  catch (IOException e) {
     e.printStackTrace ();
    }
   }
  }
     
 }
 
 
    
    
     /**
      * Called from the worker thread. The code travels as msg.what and the string as msg.obj, but
      * handleMessage reads only what. Clearing progressDialog here makes onPostExecute's null
      * check skip it.
      */
     public  void requestCompleted(int code, String result) {
         if(progressDialog != null) {
          progressDialog.dismiss ();
          progressDialog.cancel ();
          progressDialog = null ;
         }
         
         Message msg = Message.obtain (messageHandler, code, result);
         messageHandler.sendMessage (msg);
     }

    
     @Override
     public boolean handleMessage (Message msg) {
         // Success and failure both show the dialog; unknown codes return false so the Handler can
         // process them itself.
         switch (msg.what)   {
                  case TC_REQUEST_COMPLETED:
                       showInternal ();
                    return true;
                     
                  case TC_REQUEST_FAILED:
                      showInternal ();
                    return true;
                    
                  default:
                     break ;
         }
         
         return false;
     }
     
     
     
     /**
      * Started by execute() with no arguments, so params is empty and num prints 0.
      */
     private class LongOperation extends AsyncTask<String, Void, Void> {

         @Override
         protected Void doInBackground(String... params) {
          
             int num = params.length;
             System.out.println (num);
             
             getTCFromServer ();
             return null;
         }


         @Override
         protected void onPreExecute() {
           ObrivelLogger.d (TAG,"onPreExecute[IN]");
           progressDialog = new ProgressDialog (mActivity);
           progressDialog.setMessage ("Loading..");
           progressDialog.setCanceledOnTouchOutside (false);
           // Back cancels the dialog, which calls cancel(true) on the task. AsyncTask then runs
           // onCancelled instead of onPostExecute, but the download may still finish and post its
           // code.
           progressDialog.setCancelable (true);
           progressDialog.setOnCancelListener (new DialogInterface.OnCancelListener ()   {

            @Override
            public void onCancel (DialogInterface dialog) {
             LongOperation.this.cancel (true);
            }
            
           });
           
           progressDialog.show ();
           ObrivelLogger.d (TAG,"onPreExecute[OUT]");
         }


         @Override
         protected void onPostExecute(Void v) {
          ObrivelLogger.d (TAG,"onPostExecute");
             super.onPostExecute (v);
             // Usually already null because requestCompleted cleared it before the task returned.
             if(progressDialog != null) {
              progressDialog.dismiss ();
              progressDialog.cancel ();
              progressDialog = null ;
             }
         }


         @Override
         protected void onProgressUpdate(Void... values) { }
     }
 
}
