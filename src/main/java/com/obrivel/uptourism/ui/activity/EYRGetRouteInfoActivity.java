/*
 * Shows the routes of a trip that it asks the server to make active, and from that list can fetch
 * city details for each route in turn. onCreate builds the request from the "params" map passed in
 * the intent. networkListener receives both that reply and every city info reply, and tells them
 * apart by requestCode. Route replies replace tripRoutes and feed the list adapter on the UI
 * thread, while city replies go to processCityInfoMessage, which stores the city in TripService
 * and opens the tab activity. The simulation button walks tripRoutes on a background thread, and
 * getCityInfo runs each request on its own looper thread.
 */
package com.obrivel.uptourism.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.adapter.GetRouteInfoAdapter;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.data.CityInfoMessage;
import com.obrivel.uptourism.data.Route;
import com.obrivel.uptourism.datahandler.JSONParser;
import com.obrivel.uptourism.listener.ConfirmationListener;
import com.obrivel.uptourism.service.TripService;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.Alert;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.AsyncTaskHandler;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class EYRGetRouteInfoActivity extends ActionBarActivity implements View.OnClickListener {
	private static final String TAG = EYRGetRouteInfoActivity.class.getName();
	private ArrayList<Route> tripRoutes;
	/**
	 * Request code that marks the make-trip-active reply in networkListener; GET_ROUTE_CITY_INFO
	 * marks city info replies.
	 */
	private final int GET_ROUTE_REQUEST=96;
	private static final int GET_ROUTE_CITY_INFO = 3;
	
	private ListView listView;
	private GetRouteInfoAdapter getInfoAdapter;
	private Toolbar toolbar;
	private Button btnRouteinfo;
	private ImageView imgeview;
	boolean isRequestCompleted=false;
	
	/**
	 * Filled from the intent in onCreate; its tripname and tripdate entries go to the adapter and
	 * to the tab activity.
	 */
	private HashMap<String, String> params = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_list);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);	
	
		Log.e(TAG, "in EYRGetRouteInfo");
		Intent msg = getIntent();
		try {
			// The extra is cast unchecked to a map of strings, which becomes the url parameters
			// for the makeusertripactive call.
			params = (HashMap<String, String>)msg.getSerializableExtra("params");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e(TAG, params.toString());
		
		String url = ApiConstants.instance().createUrl("makeusertripactive", params);
		NetworkMessage message = new NetworkMessage();
		message.listener = networkListener;
		message.url = url;
		message.requestCode = GET_ROUTE_REQUEST;
		// With no network no request is sent, and the no-route text shows at once.
		if (!SystemManager.isNetworkConnected()) {
			dismissProgressDialog();
			TextView textNoRouteDetails = (TextView) findViewById(R.id.textNoRouteDetails);
			textNoRouteDetails.setVisibility(View.VISIBLE);
		} else {
			// The progress layout stays visible until networkListener dismisses it after the reply
			// is handled.
			showProgressDialog();
			try {
				new AsyncTaskHandler(true, "Loading..", true)
						.execute(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The adapter starts on an empty list; networkListener later hands it the parsed list,
		// replacing this reference.
		tripRoutes=new ArrayList<Route>();
		listView = (ListView)findViewById(R.id.listRouteInfo);
		getInfoAdapter=new GetRouteInfoAdapter(EYRGetRouteInfoActivity.this);
		getInfoAdapter.setRouteInfoList(tripRoutes);
		getInfoAdapter.setTripDate(params.get("tripdate"));
		getInfoAdapter.setTripName(params.get("tripname"));
		listView.setAdapter(getInfoAdapter);
		getInfoAdapter.notifyDataSetChanged();
		listView.setItemsCanFocus(true);
		// Draws a one pixel light gray line between rows.
		ColorDrawable divider = new ColorDrawable(Color.LTGRAY);
		listView.setDivider(divider);
		listView.setDividerHeight(1);
		
		btnRouteinfo = (Button) findViewById(R.id.btnRouteSimulation);
		imgeview = (ImageView)findViewById(R.id.back_button);
		imgeview.setOnClickListener(this);

		btnRouteinfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This runs only with at least two routes. Each route gets its own city info
				// request, spaced by a 15 second sleep, so three routes keep a background thread
				// busy for 45 seconds.
				if (tripRoutes.size() > 1) {
					new Thread() {
						public void run() {
							for (int i = 0; i < tripRoutes.size(); i++) {
								routeSimulationMode(i);
								SystemClock.sleep(15000);
							}
						}
					}.start();
				}
				
			}
		});
	}

	/** Closes the loading and shows that the trip has no route details. */
	private final Runnable showNoRouteDetails = new Runnable() {
		@Override
		public void run() {
			dismissProgressDialog();
			TextView textNoRouteDetails = (TextView) findViewById(R.id.textNoRouteDetails);
			textNoRouteDetails.setVisibility(View.VISIBLE);
		}
	};

	NetworkListener networkListener = new NetworkListener() {
		@Override
		public void requestCompleted(NetworkMessage message, Object data) {
			ObrivelLogger.d(TAG, "requestCompleted");
			Log.e(TAG, "in requestCompleted");
			// A reply with any other response code gets no handling here.
			if (message.responseCode == AppConstants.HTTP_NETWORK_OK) {				
				if(message.requestCode==GET_ROUTE_REQUEST){
				try
				{
				Log.e(TAG, tripRoutes.toString());
				Log.e(TAG, "in GET_ROUTE_REQUEST");
				byte[] responseBody = message.responseBody;		          
				String str1 = new String(responseBody);
				// If the parser returns null, size() below throws, and the catch then sets
				// tripRoutes to an empty list so the simulation button's size check still works.
				tripRoutes = JSONParser.parsetRouteInfo(str1);
				if (tripRoutes.size() == 0) {
					runOnUiThread(showNoRouteDetails);
				} else {
					// View changes go through runOnUiThread so they happen on the UI thread,
					// whatever thread delivers this callback.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							dismissProgressDialog();
							getInfoAdapter.setRouteInfoList(tripRoutes);
							getInfoAdapter.notifyDataSetChanged();
						}
					});
				}
				}
				catch (Exception e) {
					e.printStackTrace();
					if (tripRoutes == null) {
						tripRoutes = new ArrayList<Route>();
					}
					runOnUiThread(showNoRouteDetails);
				}
			  }
				// City info replies arrive here through the wrapping listener built in
				// getCityInfo.
				if (message.requestCode == GET_ROUTE_CITY_INFO) {
					processCityInfoMessage(message);
				}
			}
		}
	};

	/**
	 * Requests city info for the route at index i, using that route's city id and name.
	 */
	private void routeSimulationMode(int i) {
		getCityInfo(tripRoutes.get(i).getCityid(), tripRoutes.get(i).getCityname(), GET_ROUTE_CITY_INFO);
	}

	public void getCityInfo(final String cityCode, final String cityName, final int code) {
		ObrivelLogger.d(TAG, "getCityMessageByCode(IN)");
		
	 // Looper.prepare gives this thread a message queue before AsyncTaskHandler is created.
	 // Looper.loop then blocks until the request completes and its listener quits the looper.
	 new Thread() {
			public void run() {
				Looper.prepare();
				final Looper looper = Looper.myLooper();
				ObrivelLogger.d(TAG, "getCityMessageByCode(Inside RUN)");
				
				// Each value is prefixed with an empty string to turn it into a String, so a null
				// value becomes the text "null".
				HashMap map = new HashMap();
				map.put("ph", "" + SystemManager.getActivatedPhoneNumber());
				map.put("tripid", "" + TripService.getInstance().getActiveTripId());
				map.put("citycode", "" + cityCode);
				map.put("userno", "" + SystemManager.getUserNumber());
				map.put("cityname", "" + cityName);
				
				NetworkMessage message = new NetworkMessage();
				String url = ApiConstants.instance().createUrl("cityinfopoilist", map);
				message.url = url;
				ObrivelLogger.d(TAG, "getCityMessageByCode(WS URL)"+message.url);
				// The wrapper forwards to the shared networkListener and then quits this thread's
				// looper in finally, so Looper.loop returns and the thread ends even if handling
				// throws.
				message.listener = new NetworkListener() {
					@Override
					public void requestCompleted(NetworkMessage msg, Object data) {
						try {
							networkListener.requestCompleted(msg, data);
						} finally {
							looper.quit();
						}
					}
				};
				message.requestCode = GET_ROUTE_CITY_INFO;
				message.extra = "Loading City Details...";		
				new AsyncTaskHandler(false, "Loading...", true)
						.execute(message);
				Looper.loop();
			}
		}.start();
		// Logged right after the thread starts, so it does not wait for the request.
		ObrivelLogger.d(TAG, "getCityMessageByCode(OUT)");
	}
				
	/**
	 * Runs for each city info reply, even one with an empty body or one the parser returns null
	 * for. In those cases TripService keeps its current city, but the tab activity still opens.
	 */
	private void processCityInfoMessage(NetworkMessage message) {
		ObrivelLogger.d(TAG, "processCityInfoMessage (IN)" + message.responseCode);
		byte[] responseBody = message.responseBody;
		if (responseBody != null && responseBody.length > 0) {
			String jsonDataVal = new String(responseBody);
			ObrivelLogger.d(TAG, "processCityInfoMessage *****" + jsonDataVal);
			CityInfoMessage cityInfo = JSONParser
					.parseCityInfoMessage(jsonDataVal);
			ObrivelLogger.d(TAG, "parsed city info" + cityInfo);
			if (cityInfo != null){
				TripService.getInstance().setRouteCity(cityInfo);
			}
		}
		ObrivelLogger.d(TAG, "processCityInfoMessage (OUT)");

		// Because every reply reaches this point, a simulation over three routes can open this
		// activity up to three times, about 15 seconds apart.
		Intent intent = new Intent(this,EYRFragmentTabsActivity.class);
		intent.putExtra("ACTIVE_TRIP_ROUTE_NAME", params.get("tripname"));
		intent.putExtra("ACTIVE_TRIP_START_DATE", params.get("tripdate"));
		intent.putExtra("CITY_INFO_MODE", AppConstants.TRIP_ROUTE_INFO);
		dismissProgressDialog();
		startActivity(intent);
		// Clears TripService's trip progress listener once the tab activity has been started.
		TripService.getInstance().setTripProgressListener(null);
	}
	@Override
	protected void onResume()
	  {
	 super.onResume();
	 
	 
	  }
	
	/**
	 * Progress is shown by making the layoutProgressBar view visible, not by a dialog.
	 */
	public void showProgressDialog(){
		findViewById(R.id.layoutProgressBar).setVisibility(View.VISIBLE);

	}
	
	public void dismissProgressDialog(){
		findViewById(R.id.layoutProgressBar).setVisibility(View.GONE);
	}
	
	/**
	 * Does the same as dismissProgressDialog.
	 */
	public void dismissProgressDialogSec() {
		findViewById(R.id.layoutProgressBar).setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.common_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.MENU_HOME :
				
			{	
				onBackPressed();
				return true;				
			}
			case R.id.MENU_CONTACT_US :
				Alert.showInfo(
						EYRGetRouteInfoActivity.this,
						getResources().getString(R.string.contact_us_title),
						getResources().getString(R.string.contact_us_email)+" "+getResources().getString(R.string.contact_us_mobile),
						"Ok");
				return true;
			case R.id.MENU_RATE_US :
				launchMarket();
				return true;
				
			case R.id.MENU_EXIT : {
				String msg = "";
				ObrivelLogger.d(TAG, "EXIT APP MENU CALLED");
				// An active trip id of "-1" is treated as no trip running, which picks the plainer
				// question.
				if((TripService.getInstance().getActiveTripId().equalsIgnoreCase("-1"))){
					msg = "Do you want to exit?";
				}else{
					msg = "Trip is running. Do you want to exit?";
				}

				Alert.showConfirmation(EYRGetRouteInfoActivity.this, 
						new ConfirmationListener() {
						
						@Override
						public void onConfirmationSet(boolean confirm) {
							// On yes it stops location tracking, resets the trip id to "-1",
							// closes the logger, shows the home screen and then kills the process.
							if (confirm) {
								SystemManager.getApplicationInstance()
										.stopLocationService();
								SystemManager.setActiveTripId("-1");
								ObrivelLogger.close();
								Intent i = new Intent(Intent.ACTION_MAIN);
								i.addCategory(Intent.CATEGORY_HOME);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			            		startActivity(i);
								android.os.Process.killProcess(android.os.Process.myPid()); 
							}
						}
					}, "Confirmatation", msg, "Yes", "No");
				return true;
			}
			default :
				return super.onOptionsItemSelected(item);
		}
	}

	private void launchMarket() {
		// Opens this app's page in a store app through the market scheme; a toast shows when no
		// app handles it.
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
		// Only the back image is registered with this listener, and it acts like the system back
		// key.
		switch (v.getId()) {
			case R.id.back_button :{
				onBackPressed();
			}
			break;
		}		
	}	
}
