/*
 * Fetches the details of one route update from the server and shows them as a list on a
 * single-page ViewPager. onCreate reads the update id, location name and coordinates from the
 * intent extras. initialize measures the screen and getRouteUpdateDetails sends the request, then
 * networkListener parses the reply and calls setAdapter. The list adapter sits in a static field
 * so the static UpdateGeneralFragment can attach it when its view is built, and onDestroy clears
 * that field only while it still holds this activity's adapter. The options menu passes the same
 * extras on to the send-update screen or opens the store listing.
 */
package com.obrivel.uptourism.ui.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.adapter.RouteUpdateDetailAdapter;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.data.RouteUpdateDetailItem;
import com.obrivel.uptourism.datahandler.JSONParser;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.Alert;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.AsyncTaskHandler;
import com.obrivel.uptourism.util.CommonCode;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EYRRouteUpdateDetails extends BaseActivity implements ActionBar.TabListener, View.OnClickListener {

	private ListView updates;

	private ArrayList<RouteUpdateDetailItem> routeUpdateDetailItemList;

	/**
	 * Request code set on the outgoing message and checked in requestCompleted, so only a reply to
	 * this request is parsed.
	 */
	private static final int ROUTE_UPDATE_DETAILS = 65;

	private String TAG = EYRRouteUpdateDetails.class.getName();

	private Context mContext;

	private ProgressDialog progressDialog;

	List<RouteUpdateDetailItem> updateDetailList;

	String routeUpdateId;
	String locName;
	String lat;
	String lng;

	private ImageView imgeView;

	UpdatePagerAdapter mUpdatePagerAdapter;

	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	ViewPager mViewPager;

	private boolean bFlag = false;

	private Toolbar toolbar;

	private Display display;

	/**
	 * Half the screen width minus a 10-pixel margin, set in initialize. For example, a display
	 * 1080 px wide gives 1080 / 2 - 10 = 530. It is static, so every instance shares it.
	 */
	private static int width;

	/**
	 * Static so UpdateGeneralFragment, a static nested class with no reference to the activity,
	 * can read it in onCreateView. It stays null until the first successful reply reaches
	 * setAdapter.
	 */
	private static RouteUpdateDetailAdapter routeUpdateDetailAdapter;

	/**
	 * Records the adapter this instance created, so onDestroy can tell whether another instance
	 * has since replaced the static field.
	 */
	private RouteUpdateDetailAdapter ownAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_update_details);
		CommonCode.setContext(getApplicationContext());
		SystemManager.setCurrentActivity(this);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		mContext = this;
		// With no extras, all four fields stay null and the request is sent with a null update id.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			routeUpdateId = extras.getString("UPDATE_ID");
			locName = extras.getString("LOC_NAME");
			lat = extras.getString("LAT");
			lng = extras.getString("LNG");

		}
		initialize();

	}

	private void initialize() {
		display = getWindowManager().getDefaultDisplay();
		// Above HONEYCOMB the full display size comes from getSize, and each dimension less 10 is
		// also stored in AppConstants. Older devices use getWidth and leave AppConstants
		// untouched.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			Point size = new Point();
			display.getSize(size);
			AppConstants.width = size.x - 10;
			AppConstants.height = size.y - 10;
			width = size.x / 2 - 10;
		} else {
			width = display.getWidth() / 2 - 10;
		}

		// Must run after onCreate has read the extras, because it sends routeUpdateId.
		getRouteUpdateDetails(routeUpdateId);
	}

	private void getRouteUpdateDetails(String updateId) {

		// The dialog can be cancelled with back but not by touching outside it. requestCompleted
		// dismisses it whatever the response.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading..");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		String loadingString = "Loading...";

		Map<String, String> params = new HashMap<String, String>();
		params.put("userno", SystemManager.getUserNumber());
		params.put("updateid", updateId);

		// The query carries the current user number and the update id, and the endpoint name
		// selects the route-update-details call.
		String url = ApiConstants.instance().createUrl(
				"getrouteupdatedetails", params);

		NetworkMessage message = new NetworkMessage();
		message.listener = networkListener;
		message.url = url;
		message.extra = "Loading..";
		message.requestCode = ROUTE_UPDATE_DETAILS;
		// The message carries networkListener, so requestCompleted runs when AsyncTaskHandler
		// finishes.
		new AsyncTaskHandler(true, loadingString, true).execute(message);
	}

	NetworkListener networkListener = new NetworkListener() {

		@Override
		public void requestCompleted(NetworkMessage message, Object data) {
			// Dismissed first, so neither the success path nor either failure path leaves it
			// showing.
			progressDialog.dismiss();
			ObrivelLogger.d(TAG, "requestCompleted");
			// Both the HTTP status and the request code must match. Anything else shows the
			// fetch-error alert and closes the screen.
			if (message.responseCode == AppConstants.HTTP_NETWORK_OK
					&& message.requestCode == ROUTE_UPDATE_DETAILS) {
				byte[] response = message.responseBody;
				// Decodes the body with the platform default charset.
				String responseString = new String(response);
				System.out.println("**********" + responseString);
				updateDetailList = JSONParser
						.parseRoadUpdateDetails(responseString);

				// A null result from the parser means no updates for this location. An info alert
				// is shown and the activity finishes without building the pager.
				if (updateDetailList == null) {
					Alert.showInfo(EYRRouteUpdateDetails.this,
							"No Update Available for this Location",
							getResources().getString(R.string.no_update), "Ok");
					finish();
				} else {
					setAdapter();
				}
			} else {
				Alert.showInfo(EYRRouteUpdateDetails.this, "Error!",
						getResources().getString(R.string.data_fetch_error),
						"Ok");
				onBackPressed();
				finish();
			}
		}
	};

	public void setAdapter() {
		ObrivelLogger.d(TAG, "setAdapter");
		// Assigns the static field through this. The adapter wraps updateDetailList, so the
		// fragment's list shows the parsed items.
		this.routeUpdateDetailAdapter = new RouteUpdateDetailAdapter(
				EYRRouteUpdateDetails.this, updateDetailList);
		ownAdapter = routeUpdateDetailAdapter;

		// FragmentPagerAdapter keeps its fragments attached through the support fragment manager,
		// and getCount allows only one page.
		mUpdatePagerAdapter = new UpdatePagerAdapter(
				getSupportFragmentManager());

		mViewPager = (ViewPager) findViewById(R.id.routeUpdatePager);
		imgeView = (ImageView) findViewById(R.id.back_button);
		imgeView.setOnClickListener(this);

		// The static adapter is assigned before this call, so a page view built from it can attach
		// the list.
		mViewPager.setAdapter(mUpdatePagerAdapter);
		// A page restored after recreation keeps the view it built before this adapter existed.
		ListView restoredList = (ListView) mViewPager.findViewById(R.id.lvUpdates);
		if (restoredList != null) {
			restoredList.setAdapter(routeUpdateDetailAdapter);
		}

		mViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {

					}
				});

		// bFlag is set once per instance, so this block runs only on the first call to setAdapter.
		if (!this.bFlag) {

			for (int i = 0; i < this.mUpdatePagerAdapter.getCount(); i++) {

			}

			this.bFlag = true;
		}

	}

	@Override
	protected void onDestroy() {
		// Another instance may have replaced the static adapter. Clearing it only while it is
		// still this one's releases this activity's reference without wiping a newer instance's
		// list.
		if (routeUpdateDetailAdapter == ownAdapter) {
			routeUpdateDetailAdapter = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_route_updates, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// Posting an update passes on the same update id, location name and coordinates, with
		// openCamera given as the string "false".
		if (id == R.id.MENU_POST_UPDATES) {
			Intent i = new Intent(mContext, EYRSendRouteUpdateActivity.class);
			Bundle b = new Bundle();
			b.putString("UPDATE_ID", routeUpdateId);
			b.putString("LOC_NAME", locName);
			b.putString("LAT", lat);
			b.putString("LNG", lng);
			b.putString("openCamera", "false");
			i.putExtras(b);
			startActivity(i);

			return true;
		} else if (id == R.id.MENU_RATE_US) {
			launchMarket();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void launchMarket() {
		// The market URI opens this package's store page. If no app handles it,
		// ActivityNotFoundException is caught and a toast is shown instead.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_button) {
			onBackPressed();
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// Tab positions map straight to pager pages, and only position 0 exists.
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

	}

	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class UpdatePagerAdapter extends FragmentPagerAdapter {

		public UpdatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			switch (position) {
			// Only position 0 yields a fragment, with section number 1. Any other position returns
			// null, which matches getCount of 1.
			case 0:
				return UpdateGeneralFragment.newInstance(position + 1);
			default:
				break;
			}
			return null;
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case 0:
				// The single page is titled with the location name from the extras, or null if
				// none were given.
				return locName;
			default:
				break;
			}
			return null;
		}
	}

	/**
	 * Page fragment that shows the update list. It takes its adapter from the activity's static
	 * field, not from its arguments.
	 */
	public static class UpdateGeneralFragment extends Fragment {
		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";

		private ListView generalList;

		private RelativeLayout btn_sendUpdate;

		private RelativeLayout btn_sendPhoto;

		/**
		 * Returns a new instance of this fragment for the given section number.
		 */
		public static UpdateGeneralFragment newInstance(int sectionNumber) {
			// The section number goes into the arguments bundle so it survives fragment
			// recreation. onCreateView does not read it.
			UpdateGeneralFragment fragment = new UpdateGeneralFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(
					R.layout.route_update_detail_content_view, container, false);

			generalList = (ListView) rootView.findViewById(R.id.lvUpdates);
			// This may be null if no reply has arrived yet, leaving the list empty until an
			// adapter is set on it.
			generalList.setAdapter(routeUpdateDetailAdapter);

			generalList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
						}

					});

			return rootView;
		}

	}

}
