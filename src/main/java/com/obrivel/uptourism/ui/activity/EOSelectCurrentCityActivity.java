package com.obrivel.uptourism.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.adapter.SelectCityAdapter;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.data.ApplicationMessage;
import com.obrivel.uptourism.data.CityInfoMessage;
import com.obrivel.uptourism.data.CityListData;
import com.obrivel.uptourism.data.GBTAddress;
import com.obrivel.uptourism.datahandler.JSONParser;
import com.obrivel.uptourism.listener.MessageListener;
import com.obrivel.uptourism.service.LocationMessageServiceWorker;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.Alert;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.AsyncTaskHandler;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * City picker. Lists the cities from "getcitylist"; tapping one (SelectCityAdapter calls
 * displaycity) loads that city's information and opens the city tabs. A caller that already knows
 * the city passes "CityName" and "CityId", and the list is skipped.
 */
public class EOSelectCurrentCityActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
	private static final String TAG = EOSelectCurrentCityActivity.class.getName();
	private static final int GET_CITY_LIST_REQUEST = 1;

	private Handler handler;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(this);
		setContentView(R.layout.activity_select_current_city);
		SystemManager.setCurrentActivity(this);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		findViewById(R.id.back_button).setOnClickListener(this);

		Bundle b = getIntent().getExtras();
		if (b != null && b.getString("CityId") != null) {
			GBTAddress address = new GBTAddress();
			address.setCity(b.getString("CityName"));
			address.setCityCode(b.getString("CityId"));
			displaycity(address);
		} else {
			getCityList();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		SystemManager.setCurrentActivity(this);
	}

	private void getCityList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userno", SystemManager.getUserNumber());
		params.put("ph", "" + SystemManager.getActivatedPhoneNumber());

		NetworkMessage msg = new NetworkMessage();
		msg.listener = networkListener;
		msg.url = ApiConstants.instance().createUrl(ApiConstants.GET_CITY_LIST, params);
		msg.requestCode = GET_CITY_LIST_REQUEST;
		new AsyncTaskHandler(true, "Loading...", true).execute(msg);
	}

	NetworkListener networkListener = new NetworkListener() {
		@Override
		public void requestCompleted(NetworkMessage msg, Object responseData) {
			ObrivelLogger.d(TAG, "requestCompleted");
			ArrayList<CityListData> cityList = null;
			if (msg.responseCode == AppConstants.HTTP_NETWORK_OK && msg.requestCode == GET_CITY_LIST_REQUEST) {
				cityList = JSONParser.parseCityList(new String(msg.responseBody));
			}
			// A failed request and a non-OK reply both give a null list.
			if (cityList == null) {
				Alert.showInfo(EOSelectCurrentCityActivity.this, "Error!",
						getResources().getString(R.string.data_fetch_error), "Ok");
			} else {
				ListView listView = (ListView) findViewById(R.id.city_list_view);
				listView.setAdapter(new SelectCityAdapter(EOSelectCurrentCityActivity.this, cityList));
			}
		}
	};

	/**
	 * Loads the chosen city's information; handleMessage opens the city tabs when it arrives.
	 */
	public void displaycity(GBTAddress address) {
		// The worker sends nothing for a city it already holds, so that city opens at once.
		CityInfoMessage held = LocationMessageServiceWorker.getInstance().getCurrentCityInfo();
		if (held != null && held.getCityCode().equalsIgnoreCase(address.getCityCode())) {
			openCityTabs();
			return;
		}
		LocationMessageServiceWorker.getInstance().init(2);
		LocationMessageServiceWorker.getInstance().setInformationListener(new MessageListener() {
			@Override
			public void updateMessage(ApplicationMessage message, Object reqId) {
				if (message != null) {
					handler.sendMessage(Message.obtain(handler, message.getMessageId(), 0, 0, message.getMessage()));
				} else {
					dismissProgressSeekBar();
				}
			}
		});
		// Cancelable, so a reply that never comes doesn't hold the user here; cancelling closes the
		// picker.
		showProgressSeekBar("Loading data ..", true);
		LocationMessageServiceWorker.getInstance().getMessageByCityCode(address);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what != AppConstants.MSG_CITYINFO_POIS) {
			return false;
		}
		dismissProgressSeekBar();
		openCityTabs();
		return true;
	}

	private void openCityTabs() {
		Intent intent = new Intent(this, EYRFragmentTabsActivity.class);
		intent.putExtra("CITY_INFO_MODE", AppConstants.LOCAL_CITY_INFO);
		startActivity(intent);
		// The picker is done once the city opens, so Back from the city does not return here.
		finish();
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}
}
