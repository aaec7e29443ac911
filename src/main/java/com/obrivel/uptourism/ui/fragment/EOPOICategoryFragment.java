/*
 * Lists one category of points of interest for a city, or, for the nearby ATM/pump category, shows
 * buttons that open map searches around the user's position. onActivityCreated reads the
 * arguments, picks the city through loadCityInfo, and loadPOIs filters that city's POIs into
 * poiList for a POIsAdapter. A text watcher narrows poiList into searchList on every keystroke.
 * Tapping a row sends a detail request, and networkListener opens the details screen when the
 * request succeeds. refreshView swaps in another city, and onPause saves the scroll position so
 * onActivityCreated can put it back if it runs again on this instance.
 */
package com.obrivel.uptourism.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.adapter.POIsAdapter;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.data.CityInfoMessage;
import com.obrivel.uptourism.data.POIDetailedMessage;
import com.obrivel.uptourism.data.POIMessage;
import com.obrivel.uptourism.datahandler.JSONParser;
import com.obrivel.uptourism.service.CurrentLocationMessageServiceWorker;
import com.obrivel.uptourism.service.LocationMessageServiceWorker;
import com.obrivel.uptourism.service.TripService;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.ui.activity.EYRPOIDetailsActivity;
import com.obrivel.uptourism.util.Alert;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.AsyncTaskHandler;
import com.obrivel.uptourism.util.ObrivelLogger;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EOPOICategoryFragment extends Fragment
{
	private static final String TAG = EOPOICategoryFragment.class.getName();
	private FragmentActivity fragmentActivity;
	private LinearLayout rootLayout;
	private LinearLayout mSearchNearbyLayout;

	TextView textNoPoiDet, cityName, catName, btnMsg;
	Button btnUseGMapAtm,btnUseGMapPumps,btnUseGMapCurrency,btnUseGMapPharmacy;
	ImageView imageEYRLogo, searchButton;
	String catCode, categoryNameLabel;
	int cityInfoType;
	EditText editSearchBox;

	private CityInfoMessage mCityInfo;
	private CityInfoMessage pkgCityInfo;
	POIsAdapter poiAdapter;
	ListView listCategoriesData;
	boolean isUserPacakge;
	boolean isUserPkgSub;
	Activity activityInstance;
	ArrayList<POIMessage> poiList = new ArrayList<POIMessage>();
	ArrayList<POIMessage> searchList = new ArrayList<POIMessage>();

	/**
	 * Tags the detail request so that networkListener only acts on replies to getPOIDetails.
	 */
	private static final int POI_DETAIL_REQUEST = 1;

	/**
	 * index is the first visible row and top is that row's pixel offset, both saved in onPause; -1
	 * means no position has been saved yet.
	 */
	private int index = -1;
	private int top = 0;
	/**
	 * Number of rows the adapter holds after loadPOIs has run.
	 */
	private int poi_count=0;
	@Override
	public View onCreateView(final LayoutInflater inflater,final ViewGroup container,Bundle savedInstanceState){
		ObrivelLogger.d(TAG,"EOPOICategoryFragment OnCreateView ");
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootLayout = (LinearLayout) inflater.inflate(R.layout.activity_eyrcategory_pois,container,false);
		return rootLayout;
	}

	/**
	 * Swaps in a new POIsAdapter over the given list on every call, passing false as the last
	 * argument where the category list passes true; row clicks then index into this list.
	 */
	public void displaySearchList(ArrayList<POIMessage> searchPOIList)
	{
		poiAdapter = new POIsAdapter(fragmentActivity,searchPOIList,isUserPacakge,isUserPkgSub,mCityInfo, false);
		listCategoriesData.setAdapter(poiAdapter);
		poiAdapter.notifyDataSetChanged();
	}
	/**
	 * Needs rootLayout from onCreateView and arguments that hold a non-null CAT_ID_FOR_POI,
	 * because catCode.equals is called on it below.
	 */
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		ObrivelLogger.d(TAG,"EOPOICategoryFragment OnActivityCreated ");
		fragmentActivity = super.getActivity();
		catCode = getArguments().getString("CAT_ID_FOR_POI");
		cityInfoType = getArguments().getInt("CITY_INFO_MODE");

		isUserPacakge = getArguments().getBoolean("USER_PKG_INFO");
		isUserPkgSub = getArguments().getBoolean("USER_PKG_ISSUB");
		// CITY_INFO_MSG is read only in package mode; loadCityInfo uses it when cityInfoType is
		// TRIP_PKG_INFO.
		if(isUserPacakge)
			pkgCityInfo = (CityInfoMessage) getArguments().getSerializable("CITY_INFO_MSG");


		activityInstance = fragmentActivity;
		cityName = (TextView) rootLayout.findViewById(R.id.cityname);
		catName = (TextView) rootLayout.findViewById(R.id.catname);
		textNoPoiDet = (TextView) rootLayout.findViewById(R.id.textNoPoiDet);
		btnUseGMapAtm = (Button) rootLayout.findViewById(R.id.btnUseGMapAtm);
		btnUseGMapPumps = (Button) rootLayout.findViewById(R.id.btnUseGMapPump);
		btnUseGMapCurrency = (Button) rootLayout.findViewById(R.id.btnUseGMapMoney);
		btnUseGMapPharmacy = (Button) rootLayout.findViewById(R.id.btnUseGMapPharmacy);
		btnMsg = (TextView) rootLayout.findViewById(R.id.btnMsg);

		mSearchNearbyLayout = (LinearLayout) rootLayout.findViewById(R.id.extraLayout);



		SystemManager.setCurrentActivity(activityInstance);
		listCategoriesData = (ListView) rootLayout.findViewById(R.id.listCategoryPois);
		if(!catCode.equals(AppConstants.POI_CATGRY_NEARBY_ATM_PUMP_CODE))
		{
			mSearchNearbyLayout.setVisibility(View.INVISIBLE);
			// mCityInfo has to be resolved first, because the adapter, loadPOIs and getPOIDetails
			// all read it.
			loadCityInfo();
			catName.setText(getCategoryName());
			// This adapter starts over the still-empty poiList; it must exist before loadPOIs,
			// which calls removeAll on it when no POI matches.
			poiAdapter = new POIsAdapter(fragmentActivity,poiList,isUserPacakge,isUserPkgSub,mCityInfo,true);
			listCategoriesData.setAdapter(poiAdapter);
			poiAdapter.notifyDataSetChanged();
			listCategoriesData.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// In package mode only a subscribed user gets details, and everyone else gets
					// a toast. Outside package mode every tap fetches details. The position is
					// resolved through the adapter currently in place, which after typing is the
					// search adapter.
					if(isUserPacakge)
					{
						if(isUserPkgSub)
						{
							POIMessage requestObject = (POIMessage) poiAdapter.getPoiListData().get(position);
							getPOIDetails(requestObject);
						}
						else
						{
							Toast.makeText(getActivity(),"Kindly Subscribe to Pacakge",Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						POIMessage requestObject = (POIMessage) poiAdapter.getPoiListData().get(position);
						getPOIDetails(requestObject);
					}
				}
			});

			editSearchBox = ((EditText) rootLayout.findViewById(R.id.editSearchPOIBox));
			editSearchBox.setText("");
			editSearchBox.setFocusable(true);

			editSearchBox.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					// The typed text is lowercased and trimmed, but the length test uses the
					// untrimmed length. For example, "fort " (5 chars) keeps "Red Fort" (8 chars,
					// contains "fort") but drops "Fort" (4 chars) even though it contains "fort".
					// Empty text has length 0 and every string contains "", so all POIs come back.
					int textLengthEntered = editSearchBox.getText().length();
					String entText = editSearchBox.getText().toString().toLowerCase().trim();
					searchList.clear();

					for (int a = 0; a < poiList.size(); a++)
					{
						if (textLengthEntered <= poiList.get(a).getSearchString().length())
						{
							if (poiList.get(a).getSearchString().toLowerCase().contains(entText))
							{
								searchList.add(poiList.get(a));
							}
						}
					}
					displaySearchList(searchList);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after){}

				@Override
				public void afterTextChanged(Editable editable){}
			});

			SystemManager.setCurrentActivity(fragmentActivity);
			// Fills poiList and replaces the placeholder adapter when the city has matching POIs.
			loadPOIs();
			editSearchBox.setText("");
			// Puts back the scroll position that onPause saved, if there is one.
			if(index != -1)
			{
				listCategoriesData.setSelectionFromTop(index,top);
			}
		}
		else
		{

			// Nearby mode has no POI list, so the search box and list are hidden and the four map
			// buttons take their place.
			editSearchBox = ((EditText) rootLayout.findViewById(R.id.editSearchPOIBox));
			editSearchBox.setVisibility(View.INVISIBLE);
			catName.setText(getCategoryName());
			if(mCityInfo != null)
				cityName.setText(mCityInfo.getCityName());

			mSearchNearbyLayout.setVisibility(View.VISIBLE);
			btnUseGMapAtm.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					ObrivelLogger.d(TAG, "On Button Clicked");

					// Builds a geo URI such as geo:<lat>,<long>?q=ATM around the user's stored
					// position. setPackage limits the intent to the Google Maps app, and
					// startActivity throws ActivityNotFoundException if no activity can handle it.
					Uri gmmIntentUri = Uri.parse("geo:"+ SystemManager.getUserLat()+","+SystemManager.getUserLong()+"?q=ATM");
					Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
					mapIntent.setPackage("com.google.android.apps.maps");
					startActivity(mapIntent);

				}
			});
			btnUseGMapPumps.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					ObrivelLogger.d(TAG, "On Button Clicked");

					// The query text keeps its space as written; the other buttons differ only in
					// the search term.
					Uri gmmIntentUri = Uri.parse("geo:"+ SystemManager.getUserLat()+","+SystemManager.getUserLong()+"?q=Petrol Pump");
					Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
					mapIntent.setPackage("com.google.android.apps.maps");
					startActivity(mapIntent);

				}
			});
			btnUseGMapCurrency.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					ObrivelLogger.d(TAG, "On Button Clicked");

					Uri gmmIntentUri = Uri.parse("geo:"+ SystemManager.getUserLat()+","+SystemManager.getUserLong()+"?q=Currency Exchanger");
					Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
					mapIntent.setPackage("com.google.android.apps.maps");
					startActivity(mapIntent);

				}
			});
			btnUseGMapPharmacy.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					ObrivelLogger.d(TAG, "On Button Clicked");

					Uri gmmIntentUri = Uri.parse("geo:"+ SystemManager.getUserLat()+","+SystemManager.getUserLong()+"?q=Medical Store");
					Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
					mapIntent.setPackage("com.google.android.apps.maps");
					startActivity(mapIntent);

				}
			});
			btnMsg.setVisibility(View.VISIBLE);
			btnMsg.setText("  Search "+getCategoryName());
			listCategoriesData.setVisibility(View.GONE);


		}

	}

	public void onResume()
	{
		super.onResume();
	}

	/**
	 * Keeps POIs whose category matches and whose subflag parses to 1. The restaurant category
	 * also takes hotel-coded POIs. Any exception, such as a non-numeric subflag, finishes the host
	 * activity.
	 */
	private void loadPOIs()
	{

		// Any exception in the filtering or view updates ends in the catch, which finishes the
		// host activity.
		try
		{
			if(mCityInfo != null)
			{
				cityName.setText(mCityInfo.getCityName());

				getCategoryName();

				ArrayList<POIMessage> poiListTemp = mCityInfo.getPoiList();
				poiList.clear();
				for(POIMessage poiObj: poiListTemp)
				{

					if (catCode != null)
					{
						// After a hotel-coded POI is added in restaurant mode, continue skips the
						// second check below, so that POI cannot be added twice.
						if (catCode.equalsIgnoreCase(AppConstants.POI_CATGRY_REST_CODE))
						{
							if (poiObj.getCatCode().equalsIgnoreCase(AppConstants.POI_CATGRY_HOTL_CODE))
							{
								if (Integer.parseInt(poiObj.getSubflag()) == 1)
								{
									poiList.add(poiObj);
									continue;
								}
							}
						}
						if (poiObj.getCatCode().equalsIgnoreCase(catCode))
						{
							if (Integer.parseInt(poiObj.getSubflag()) == 1)
							{
								poiList.add(poiObj);
							}
						}
					}
				}

				if(poiList != null && poiList.size() > 0)
				{
					poiAdapter = new POIsAdapter(fragmentActivity,poiList,isUserPacakge,isUserPkgSub,mCityInfo,true);
					listCategoriesData.setAdapter(poiAdapter);
					poiAdapter.notifyDataSetChanged();
				}
				else
				{
					// Nothing matched, so the adapter already in place is emptied instead of being
					// replaced.
					poiAdapter.removeAll();
				}
			}
			// This still runs when mCityInfo is null, using the placeholder adapter, so the
			// not-found text then shows an empty city name.
			poi_count=poiAdapter.getCount();
			if(poiAdapter.getCount() < 1)
			{
				textNoPoiDet.setVisibility(View.VISIBLE);
				textNoPoiDet.setText(getCategoryName()+" Data for " + (mCityInfo != null ? mCityInfo.getCityName() : "") + " \n Not Found");
				listCategoriesData.setVisibility(View.GONE);
			}
			else
			{
				textNoPoiDet.setVisibility(View.GONE);
				listCategoriesData.setVisibility(View.VISIBLE);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			getActivity().finish();
		}

	}

	/**
	 * Chooses the city by mode. Route mode prefers the route city and falls back to the selected
	 * city. City mode uses the selected city, and package mode uses the city passed in the
	 * arguments. Any other mode tries the location worker's current city, then the
	 * current-location worker's city, and leaves mCityInfo null if both are null.
	 */
	private void loadCityInfo()
	{
		if(cityInfoType == AppConstants.TRIP_ROUTE_INFO)
		{
			if (TripService.getInstance().getRouteCity() != null)
				mCityInfo = TripService.getInstance().getRouteCity();
			else
				mCityInfo = TripService.getInstance().getSelectedCity();
		}
		else
		if(cityInfoType == AppConstants.TRIP_CITY_INFO)
		{
			mCityInfo = TripService.getInstance().getSelectedCity();
		}
		else
		if(cityInfoType == AppConstants.TRIP_PKG_INFO)
		{
			mCityInfo = pkgCityInfo;
		}
		else
		{
			mCityInfo = LocationMessageServiceWorker.getInstance().getCurrentCityInfo();
			if (mCityInfo == null)
			{
				if (CurrentLocationMessageServiceWorker.getInstance().getCurrentCityInfo() != null)
					mCityInfo = CurrentLocationMessageServiceWorker.getInstance().getCurrentCityInfo();
			}
		}
	}

	/**
	 * Sends the city code and name, the POI's category id, category code and POI id, and the user
	 * number and phone as query values to the poidetail URL. It needs a non-null mCityInfo. The ""
	 * + prefix turns the phone value into a String, and the POI travels as requestObject so the
	 * reply handler can read its ids.
	 */
	private void getPOIDetails(POIMessage poi)
	{
		Map dataMap = new HashMap<>();
		dataMap.put("citycode",mCityInfo.getCityCode());
		dataMap.put("cityname",mCityInfo.getCityName());
		dataMap.put("catid",poi.getCatid());
		dataMap.put("catcode",poi.getCatCode());
		dataMap.put("poiid",poi.getPoiid());
		dataMap.put("userno",SystemManager.getUserNumber());
		dataMap.put("ph",""+SystemManager.getActivatedPhoneNumber());
		String url = ApiConstants.instance().createUrl("poidetail",dataMap);
		NetworkMessage networkMessage = new NetworkMessage();
		networkMessage.listener = networkListener;
		networkMessage.extra = "POI Details....";
		networkMessage.url = url;
		networkMessage.requestObject = poi;
		networkMessage.requestCode = POI_DETAIL_REQUEST;
		new AsyncTaskHandler(true,"Loading Details...",true).execute(networkMessage);
	}

	NetworkListener networkListener = new NetworkListener()
	{
		// Only a reply with HTTP_NETWORK_OK and requestCode POI_DETAIL_REQUEST is parsed; every
		// other reply shows the data-fetch error alert.
		@Override public void requestCompleted(NetworkMessage networkMessage,Object reqObject)
		{
			ObrivelLogger.d(TAG,"requestCompleted");
			if(networkMessage.responseCode == AppConstants.HTTP_NETWORK_OK
					&& networkMessage.requestCode == POI_DETAIL_REQUEST)
			{
				byte[] responseByte = networkMessage.responseBody;
				// new String(byte[]) decodes the body with the platform's default charset.
				String response = new String(responseByte);
				System.out.println("**********"+response);
				POIDetailedMessage poiDetail = JSONParser.parsePOIDetailedMessage(response);
				// A null result from JSONParser is treated like a failed request.
				if(poiDetail == null)
				{
					Alert.showInfo(activityInstance,"Error!",
							getResources().getString(R.string.data_fetch_error),"Ok");
				}
				else
				{
					POIMessage poiRequestObject = (POIMessage) networkMessage.requestObject;
					Intent intent = new Intent(activityInstance,EYRPOIDetailsActivity.class);
					intent.putExtra("POI_ID",poiRequestObject.getPoiid());
					intent.putExtra("POI_CITY_CODE",mCityInfo.getCityCode());
					intent.putExtra("POI_CITY_NAME",mCityInfo.getCityName());
					intent.putExtra("POI_CAT_ID",poiRequestObject.getCatid());
					intent.putExtra("POI_CAT_CODE",poiRequestObject.getCatCode());
					Bundle b = new Bundle();
					b.putSerializable("eyr.poidetail",poiDetail);
					intent.putExtras(b);
					// FLAG_ACTIVITY_CLEAR_TOP brings back an existing details activity in the task
					// and closes the activities above it, rather than stacking another one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activityInstance.startActivity(intent);
				}
			}
			else
			{
				Alert.showInfo(activityInstance,"Error!",
						getResources().getString(R.string.data_fetch_error),"Ok");
			}
		}
	};

	/**
	 * Sets the list's height to its summed row heights plus dividers plus 5%. For example, 3 rows
	 * of 100 px with a 2 px divider give 300 + 2*2 + 300*5/100 = 319 px. measure(0,0) measures
	 * each row with UNSPECIFIED specs. A list with no adapter is left unchanged.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView, Context c, int flag)
	{

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
		{
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++)
		{
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + (totalHeight * 5 / 100);
		listView.setLayoutParams(params);

	}

	/**
	 * Does the same sum without the 5% margin, so the example above returns 304. The value is
	 * written into the list's LayoutParams object but setLayoutParams is not called. A list with
	 * no adapter gives 0.
	 */
	public int getHeightListView(ListView listView)
	{

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
		{
			return 0;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++)
		{
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		return params.height;
	}

	/**
	 * Turns catCode into a display name: both the hotel and restaurant codes give the foods name,
	 * and a null or unmatched code gives "None".
	 */
	private String getCategoryName()
	{

		if (catCode != null)
		{
			if (catCode.equalsIgnoreCase(AppConstants.POI_CATGRY_ATTRACTIONS_CODE))
				return AppConstants.POI_CATGRY_ATTRACTIONS_NAME;
			else
			if (catCode.equalsIgnoreCase(AppConstants.POI_CATGRY_HOTL_CODE)
					|| catCode.equalsIgnoreCase(AppConstants.POI_CATGRY_REST_CODE))
				return AppConstants.POI_CATGRY_FOODS_NAME;
			else
			if (catCode.equalsIgnoreCase(AppConstants.POI_CATGRY_SHOPPING_CODE))
				return AppConstants.POI_CATGRY_SHOPPING_NAME;
			else
			if (catCode.equalsIgnoreCase(AppConstants.POI_CATGRY_UTILITY_CODE))
				return AppConstants.POI_CATGRY_UTILITY_NAME;
			else
			if (catCode.equalsIgnoreCase(AppConstants.POI_CATGRY_NEARBY_ATM_PUMP_CODE))
				return AppConstants.POI_CATGRY_NEARBY_ATM_PUMP_NAME;
			else
			if (catCode.equalsIgnoreCase(AppConstants.POI_CATGRY_PUMP_CODE))
				return AppConstants.POI_CATGRY_PUMP_NAME;
			else
			if (catCode.equalsIgnoreCase(AppConstants.POI_CATGRY_UTILITY_CODE))
				return AppConstants.POI_CATGRY_UTILITY_NAME;
		}
		return "None";
	}

	/**
	 * Public way to show another city; all the work is done in loadNextPrevCityInfo.
	 */
	public void refreshView(CityInfoMessage infoMessage)
	{
		loadNextPrevCityInfo(infoMessage);
	}



	/**
	 * Makes the passed city current and re-filters it the same way loadPOIs does, but the empty text reads
	 * "Coming Soon". There is no try/catch here, so a non-numeric subflag reaches the caller. With
	 * a null city it does nothing.
	 */
	private void loadNextPrevCityInfo(CityInfoMessage infoMessage)
	{
		mCityInfo = infoMessage;
		if (mCityInfo != null)
		{
			if (mCityInfo != null)
			{
				cityName.setText(mCityInfo.getCityName());
				getCategoryName();
				ArrayList<POIMessage> poiListTemp = mCityInfo.getPoiList();
				poiList.clear();
				for (POIMessage poiObj : poiListTemp)
				{
					if (catCode != null)
					{
						if (catCode.equalsIgnoreCase(AppConstants.POI_CATGRY_REST_CODE))
						{
							if (poiObj.getCatCode().equalsIgnoreCase(AppConstants.POI_CATGRY_HOTL_CODE))
							{
								if (Integer.parseInt(poiObj.getSubflag()) == 1)
								{
									poiList.add(poiObj);
									continue;
								}
							}
						}
						if (poiObj.getCatCode().equalsIgnoreCase(catCode))
						{
							if (Integer.parseInt(poiObj.getSubflag()) == 1)
							{
								poiList.add(poiObj);
							}
						}
					}
				}
				if (poiList != null && poiList.size() > 0)
				{
					poiAdapter = new POIsAdapter(fragmentActivity, poiList, isUserPacakge, isUserPkgSub, mCityInfo,true);
					listCategoriesData.setAdapter(poiAdapter);
					poiAdapter.notifyDataSetChanged();
				}
				else
				{
					poiAdapter.removeAll();
				}
			}
			// When mCityInfo is non-null, this count is always that of the adapter just rebuilt or
			// emptied above.
			if (poiAdapter.getCount() < 1)
			{
				textNoPoiDet.setVisibility(View.VISIBLE);
				textNoPoiDet.setText(getCategoryName() +" for " + mCityInfo.getCityName() + " \nComing Soon...");
				listCategoriesData.setVisibility(View.GONE);
			}
			else
			{
				textNoPoiDet.setVisibility(View.GONE);
				listCategoriesData.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Saves the first visible row and its top offset, which is negative when the row is partly
	 * scrolled off. Any error here is printed and otherwise ignored.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		try
		{
			index = listCategoriesData.getFirstVisiblePosition();
			View v = listCategoriesData.getChildAt(0);
			top = (v == null) ? 0 : (v.getTop());
		}
		catch(Throwable throwable)
		{
			throwable.printStackTrace();
		}
	}

	/**
	 * Paired with onStop so that analytics brackets the time the fragment is started.
	 */
	@Override
	public void onStart()
	{
		super.onStart();

		// Begin Analytics
		GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
	}

	@Override
	public void onStop()
	{
		super.onStop();

		// End Analytics
		GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
	}
}
