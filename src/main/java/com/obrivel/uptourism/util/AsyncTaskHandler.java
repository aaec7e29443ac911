/*
 * Runs one network request off the UI thread. onPreExecute may show a progress dialog on
 * SystemManager's current activity, doInBackground fetches the message's URL through Client and
 * writes the body and a status code back into that NetworkMessage, and onPostExecute dismisses the
 * dialog and reports SUCCESS or FAILURE to the message's listener. When the task is cancelled,
 * AsyncTask calls onCancelled instead of onPostExecute, so only the dialog is dismissed and the
 * listener is never told.
 */
package com.obrivel.uptourism.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.obrivel.uptourism.comm.network.Client;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.system.SystemManager;

import java.io.IOException;

public class AsyncTaskHandler extends AsyncTask<NetworkMessage, Integer, Void>
{
	/**
	 * Set in doInBackground and read in onPostExecute; it stays null when execute is called with
	 * no arguments.
	 */
	NetworkMessage message;

	private static final String TAG = AsyncTaskHandler.class.getName();
	public ProgressDialog progressDialog;  
	String displayMessage="Loading...";
	private boolean showDialog=true;
	private boolean setCancelable=true;

    Activity currActObj;

	public AsyncTaskHandler(boolean showDialog, String message, boolean setCancelable)
	{
		this.showDialog = showDialog;
		this.displayMessage = message;
		setSetCancelable(setCancelable);
	}
    public AsyncTaskHandler(boolean showDialog, String message, boolean setCancelable,Activity currActObj)
    {
        this.showDialog = showDialog;
        this.displayMessage = message;
        setSetCancelable(setCancelable);
        this.currActObj = currActObj;
    }


    @Override
	protected void onPreExecute()
	{
		ObrivelLogger.d(TAG, "onPreExecute[IN]");
		// The dialog depends on SystemManager's current activity, not on currActObj; with no
		// current activity or showDialog false, the request runs without one.
		if((SystemManager.getCurrentActivity() != null) && showDialog)
		{
			progressDialog = new ProgressDialog(SystemManager.getCurrentActivity());
			progressDialog.setMessage(displayMessage);
			progressDialog.setCancelable(isSetCancelable());
			progressDialog.setCanceledOnTouchOutside(false);
            // A finishing activity gets no show() call, but the dialog object is still kept and
            // later dismissed.
            if(!SystemManager.getCurrentActivity().isFinishing() )
			    progressDialog.show();
		}
		else{
			ObrivelLogger.d(TAG, "onPreExecute(), current acivity is NULL");
		}
		ObrivelLogger.d(TAG, "onPreExecute[OUT]");
	}

	@Override
	protected Void doInBackground(NetworkMessage... paramVarargs)
	{
		if(paramVarargs != null && paramVarargs.length > 0 )
		{
			message = paramVarargs[0];

			String url = message.url;
			Client client;
			byte[] response;
			try
			{
				client = new Client(url);
				response  = client.execute();

				message.responseBody = response;
				// Any response that execute returns without throwing is recorded as
				// HTTP_NETWORK_OK.
				message.responseCode = AppConstants.HTTP_NETWORK_OK;
			} catch (IOException e)
			{
				e.printStackTrace();
				// Both catch branches record HTTP_NETWORK_CONNECTION_ERROR and leave responseBody
				// unset.
				message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
			}
			catch (Exception e) {
				e.printStackTrace();
				message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
			}

		}
		return null;
	}

	@Override
	protected void onPostExecute(Void paramResult)
	{
		ObrivelLogger.d(TAG, "onPostExecute");	
		ObrivelLogger.d(TAG, "onPostExecute");
		super.onPostExecute(paramResult);
        try
        {
            if (progressDialog != null)
            {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // A null message or listener throws here, lands in the catch below and is only logged,
            // so no listener hears about the request.
            message.listener.requestCompleted(message,message.responseCode == AppConstants.HTTP_NETWORK_OK ? AppConstants.SUCCESS : AppConstants.FAILURE);
        }
        catch (Exception e){
            ObrivelLogger.d(TAG, "onPostExecute Exce"+e.getMessage());

        }
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		
		super.onProgressUpdate(values);
	}

	public void setSetCancelable(boolean setCancelable) {
		this.setCancelable = setCancelable;
	}

	public boolean isSetCancelable() {
		return setCancelable;
	}

	@Override
	protected void onCancelled(Void result) {
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
