/*
 * Shows one city as a scrolling screen: an image pager that auto-advances, a short history with a
 * "More..." link, and a list of points of interest (POIs). The city shown is held in
 * currentCityInfoMessage; onResume picks it from TripService or the location workers according to
 * the CITY_INFO_MODE argument, and updatePOIs redraws everything from it. Trip and location
 * updates arrive through tripUpdates or updateMessage, are posted to a Handler, and are applied in
 * handleMessage on the main thread. Taps on a POI or on the history start a network request; the
 * shared networkListener parses the reply and opens a detail activity. Next and previous buttons
 * step along the trip route when a trip is shown.
 */
package com.obrivel.uptourism.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.adapter.POIsAdapter;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.customviews.parallaxviewpager.ParallaxViewPager;
import com.obrivel.uptourism.data.ApplicationMessage;
import com.obrivel.uptourism.data.CityInfoMessage;
import com.obrivel.uptourism.data.Image;
import com.obrivel.uptourism.data.MoreCityInfo;
import com.obrivel.uptourism.data.POIDetailedMessage;
import com.obrivel.uptourism.data.POIMessage;
import com.obrivel.uptourism.data.Route;
import com.obrivel.uptourism.datahandler.JSONParser;
import com.obrivel.uptourism.listener.ConfirmationListener;
import com.obrivel.uptourism.listener.MessageListener;
import com.obrivel.uptourism.listener.TripListener;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.service.CurrentLocationMessageServiceWorker;
import com.obrivel.uptourism.service.ImageLoader;
import com.obrivel.uptourism.service.LocationMessageServiceWorker;
import com.obrivel.uptourism.service.TripService;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.ui.activity.EOSelectCurrentCityActivity;
import com.obrivel.uptourism.ui.activity.EYRMoreCityInfoActivity;
import com.obrivel.uptourism.ui.activity.EYRPOIDetailsActivity;
import com.obrivel.uptourism.ui.activity.FullScreenImageActivity;
import com.obrivel.uptourism.util.Alert;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.AsyncTaskHandler;
import com.obrivel.uptourism.util.ObrivelLogger;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Hosts must implement OnCityChangeListener, because onAttach casts the activity to it.
 */
public class EOCityDetailsFragment extends Fragment implements MessageListener, TripListener, Handler.Callback {

    private static final String TAG = EOCityDetailsFragment.class.getName();
    private TextView textPointsOfIntNum;
    private TextView textCityInfo;
    private Button btnPointsOfIntNum;
    private LinearLayout ll;
    private TextView textNoPOI;
    private TextView textCurrAddress;
    private Button btnNextCity;
    private Button btnPrevCity;
    private Button btnCurrCity;
    private Button btnChangeCity;
    private TextView textRoute;
    /**
     * All POIs of the city on screen, sorted by distance in updatePOIs; the list view may show
     * only some of them.
     */
    private ArrayList<POIMessage> POIsCache = new ArrayList<POIMessage>();
    private ArrayList<POIMessage> listPOISubscribed = new ArrayList<POIMessage>();
    private ListView listCityPOI;
    private Handler handler;
    private ImageLoader imageLoader;
    Button stopTrip = null;
    private ParallaxViewPager mParallaxViewPager;
    private Timer swipeTimer;
    private ImagePagerAdapter pagerAdapter;
    private CityInfoMessage currentCityInfoMessage;
    private OnCityChangeListener listener;
    private POIsAdapter poiAdapter;
    private FragmentActivity fa;
    private Context activityInstance;
    /**
     * Saved scroll position of the POI list: index is the first visible row and top is that row's
     * pixel offset. They are written in onPause and restored in onResume; -1 means nothing has
     * been saved yet.
     */
    private int index = -1;
    private int top = 0;
    /**
     * Read from the CITY_INFO_MODE argument and compared with AppConstants.LOCAL_CITY_INFO,
     * TRIP_ROUTE_INFO and TRIP_CITY_INFO to decide where the city comes from and which trip
     * controls are visible.
     */
    private int cityInfoType;

    /**
     * Looks the views up in ll, the root inflated in onCreateView, so it can only run after
     * onCreateView has returned.
     */
    private void initView() {

        btnNextCity = (Button) ll.findViewById(R.id.ncityname);
        btnPrevCity = (Button) ll.findViewById(R.id.prevCity);
        btnPointsOfIntNum = (Button) ll.findViewById(R.id.buttonPointsOfIntNum);
        textCurrAddress = (TextView) ll.findViewById(R.id.address);
        stopTrip = (Button) ll.findViewById(R.id.stoptrip);
        btnCurrCity = (Button) ll.findViewById(R.id.currentCity);
        btnChangeCity = (Button) ll.findViewById(R.id.btnChangeCity);
        textCityInfo = (TextView) ll.findViewById(R.id.cityinfo);
        textNoPOI = (TextView) ll.findViewById(R.id.textNoPoi);
        textPointsOfIntNum = (TextView) ll.findViewById(R.id.textPointsOfIntNum);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ObrivelLogger.d(TAG, "EOCityDetailsFragment OnActivityCreated ");

        super.onActivityCreated(savedInstanceState);
        // Kept in fa because the button handlers and network callbacks run after this method has
        // returned and still need the host activity.
        fa = super.getActivity();
        SystemManager.setCurrentActivity(fa);
        initView();

        String tmpRoute = getArguments().getString("ACTIVE_TRIP_ROUTE_NAME");
        cityInfoType = getArguments().getInt("CITY_INFO_MODE");

        listCityPOI = (ListView) ll.findViewById(R.id.listCityPOI);
        // No adapter has been set on the list yet, so this call returns at its null check;
        // updatePOIs sizes the list again once it has data.
        setListViewHeightBasedOnChildren(listCityPOI);

        mParallaxViewPager = (ParallaxViewPager) getView().findViewById(R.id.image_parallax_view_pager);

        // Registers for trip updates; tripUpdates posts each one to the handler created below.
        TripService.getInstance().setTripListener(this);

        textRoute = (TextView) ll.findViewById(R.id.routepath);
        if (tmpRoute != null) textRoute.setText(Html.fromHtml(tmpRoute));

        ArrayList<POIMessage> listPOIs = new ArrayList<POIMessage>();

        // This is only a placeholder adapter. It is built before onResume has chosen a city, so
        // currentCityInfoMessage may still be null here, and updatePOIs replaces it.
        poiAdapter = new POIsAdapter(fa, POIsCache, currentCityInfoMessage, true);
        listCityPOI.setAdapter(poiAdapter);

        imageLoader = new ImageLoader(fa.getApplicationContext());
        imageLoader.defaultImageId(R.drawable.main_img);

        // The handler is bound to the main thread, so handleMessage can touch views even when
        // updates come from other threads.
        handler = new Handler(this);
        activityInstance = fa;

        btnNextCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next route stop is looked up from the city shown now, so the city must have
                // been set by onResume before this button is tapped.
                Route rt = TripService.getInstance().getNextCity(currentCityInfoMessage.getCityCode());
                if (rt != null) {
                    CityInfoMessage nextCityInfo = TripService.getInstance().getCityInfo(rt.getCityid());
                    if (nextCityInfo != null) {
                        // displayNextCityInfo runs before the assignment because it labels the
                        // previous-city button with the old currentCityInfoMessage. Swapping the
                        // two lines would give that button the new city's own name.
                        displayNextCityInfo(nextCityInfo);
                        currentCityInfoMessage = nextCityInfo;
                        // Keeps TripService's selected city in step with the screen, so onResume
                        // shows the same city after returning.
                        TripService.getInstance().setSelectedCityCode(currentCityInfoMessage.getCityCode());
                    }

                }
            }
        });

        btnPrevCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Route rt = TripService.getInstance().getPrevCity(currentCityInfoMessage.getCityCode());
                if (rt != null) {
                    CityInfoMessage tmpCity = TripService.getInstance().getCityInfo(rt.getCityid());
                    if (tmpCity != null) {
                        // Called before the assignment for the same reason as the next button:
                        // displayPrevCityInfo labels the next-city button with the city being
                        // left.
                        displayPrevCityInfo(tmpCity);
                        currentCityInfoMessage = tmpCity;
                        TripService.getInstance().setSelectedCityCode(currentCityInfoMessage.getCityCode());
                    }
                }
            }
        });


        btnPointsOfIntNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        stopTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In trip mode, a confirmed "Yes" reaches confirmListener, which finishes the host
                // with result 512. In the other modes the button restarts the location worker
                // instead, by calling deinit and then init.
                if (cityInfoType == AppConstants.TRIP_CITY_INFO) Alert.showConfirmation(activityInstance, confirmListener, "Confirmation!", "Do you want to pause the trip", "Yes", "No");
                else {
                    LocationMessageServiceWorker.getInstance().deinit();
                    LocationMessageServiceWorker.getInstance().init(1);
                }


            }
        });

        btnChangeCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the city picker from whatever activity SystemManager last recorded, then
                // finishes this host so that going back does not return to a stale city.
                Intent in = new Intent(SystemManager.getCurrentActivity(), EOSelectCurrentCityActivity.class);
                SystemManager.getCurrentActivity().startActivity(in);
                fa.finish();

            }
        });

        listCityPOI.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes the adapter's own list, which holds only the rows shown,
                // not POIsCache. The rows are attractions after updatePOIs and subscribed POIs
                // after a next or previous step.
                POIMessage poiElement = (POIMessage) poiAdapter.getPoiListData().get(position);
                getPOIDetails(poiElement);

            }
        });
    }

    /**
     * Sets the list height from the item count so it can sit inside an outer scrolling layout
     * without scrolling on its own. Only the first item is measured, and only for logging.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        ObrivelLogger.d(TAG, "EOCityDetailsFragment setListViewHeightBasedOnChildren Count = " + String.valueOf(listAdapter.getCount()));
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0) {
                listItem.measure(0, 0);
                ObrivelLogger.d(TAG, "EOCityDetailsFragment setListViewHeightBasedOnChildren, MeasuredHeight = " + String.valueOf(listItem.getMeasuredHeight()));
                ObrivelLogger.d(TAG, "EOCityDetailsFragment setListViewHeightBasedOnChildren, Height = " + String.valueOf(listItem.getHeight()));
                listItem.getMeasuredHeight();
            }
        }


        // Fixed height per item regardless of the measured height
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Each row gets 400 pixels, whatever its measured size. For example, 3 adapter items give
        // a height of 1200 and an empty adapter gives 0.
        params.height = listAdapter.getCount() * 400;
        listView.setLayoutParams(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ObrivelLogger.d(TAG, "EOCityDetailsFragment OnCreateView");

        // Inflated without attaching to the container; the fragment manager attaches the returned
        // view. ll is kept because initView and onActivityCreated look up children in it.
        ll = (LinearLayout) inflater.inflate(R.layout.activity_local_city_details, container, false);
        return ll;
    }

    /**
     * Request codes let the single networkListener tell replies apart; CITY_DETAIL_INFO_REQUEST
     * (4) is the other one it handles.
     */
    private final int POI_DETAIL_REQUEST = 1;
    /**
     * Handles the replies to both getPOIDetails and showCityDetails. Only an HTTP OK with one of
     * the two known request codes opens a screen. Any other code or status, and any reply that
     * fails to parse, shows the same data-fetch error alert.
     */
    NetworkListener networkListener = new NetworkListener() {
        @Override
        public void requestCompleted(NetworkMessage networkMessage, Object object) {

            ObrivelLogger.d(EOCityDetailsFragment.TAG, "requestCompleted");

            if (networkMessage.responseCode == AppConstants.HTTP_NETWORK_OK && networkMessage.requestCode == POI_DETAIL_REQUEST) {

                byte[] body = networkMessage.responseBody;
                // The body is decoded with the platform default charset before JSON parsing.
                String jsonData = new String(body);
                System.out.println("**********" + jsonData);

                POIDetailedMessage detailInfo = JSONParser.parsePOIDetailedMessage(jsonData);
                if (detailInfo == null) {
                    Alert.showInfo(activityInstance, "Error!", getResources().getString(R.string.data_fetch_error), "Ok");
                } else {

                    // requestObject is the POI that getPOIDetails attached, so its ids go into the
                    // extras without being parsed again from the reply.
                    POIMessage poiMsg = (POIMessage) networkMessage.requestObject;
                    Intent in = new Intent(activityInstance, EYRPOIDetailsActivity.class);
                    in.putExtra("POI_ID", poiMsg.getPoiid());
                    in.putExtra("POI_CITY_CODE", currentCityInfoMessage.getCityCode());
                    in.putExtra("POI_CITY_NAME", currentCityInfoMessage.getCityName());
                    in.putExtra("POI_CAT_ID", poiMsg.getCatid());
                    in.putExtra("POI_CAT_CODE", poiMsg.getCatCode());

                    Bundle bundle = new Bundle();
                    // The parsed detail is passed as a Serializable extra, so the detail activity
                    // needs no second request.
                    bundle.putSerializable("eyr.poidetail", detailInfo);
                    in.putExtras(bundle);
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    activityInstance.startActivity(in);

                }
            } else if (networkMessage.responseCode == AppConstants.HTTP_NETWORK_OK && networkMessage.requestCode == CITY_DETAIL_INFO_REQUEST) {
                byte[] body = networkMessage.responseBody;

                String jsonData = new String(body);
                // The city name, image path and code come from currentCityInfoMessage when the
                // reply arrives. If the city changed while the request was running, the new city's
                // values are used.
                MoreCityInfo moreInfo = JSONParser.parseCityDetailInfoMessage(jsonData);
                if (moreInfo == null) {
                    Alert.showInfo(activityInstance, "Error!", getResources().getString(R.string.data_fetch_error), "Ok");
                } else {
                    Intent in = new Intent(activityInstance, EYRMoreCityInfoActivity.class);
                    in.putExtra("CITY_NAME", currentCityInfoMessage.getCityName());
                    in.putExtra("CITY_IPATH", currentCityInfoMessage.getiPath());
                    in.putExtra("CITY_CODE", currentCityInfoMessage.getCityCode());

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("eyr.morecitydetail", moreInfo);
                    in.putExtras(bundle);
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activityInstance.startActivity(in);
                }
            } else {
                Alert.showInfo(activityInstance, "Error!", getResources().getString(R.string.data_fetch_error), "Ok");
            }
        }
    };
    /**
     * Purpose		: Sets network message to the asynctask and invoke networkListener.requestCompleted()
     * for further operation
     * Params		: POIMessage poiElement
     * return		: void
     */
    private void getPOIDetails(POIMessage poiElement) {

        // Create Message to send to Async Task framework
        Map<String, String> params = new HashMap<String, String>();
        params.put("citycode", currentCityInfoMessage.getCityCode());
        params.put("cityname", currentCityInfoMessage.getCityName());
        params.put("catid", poiElement.getCatid());
        params.put("catcode", poiElement.getCatCode());
        params.put("poiid", poiElement.getPoiid());
        params.put("userno", SystemManager.getUserNumber());
        params.put("ph", "" + SystemManager.getActivatedPhoneNumber());


        String url = ApiConstants.instance().createUrl("poidetail", params);

        NetworkMessage nm = new NetworkMessage();
        nm.listener = networkListener;
        nm.extra = "Creating Trip....";
        nm.url = url;
        // Stored so that networkListener can read the POI's ids back from the reply.
        nm.requestObject = poiElement;
        nm.requestCode = POI_DETAIL_REQUEST;

        // Execute async task to process the messages
        AsyncTaskHandler asyncTaskHandler = new AsyncTaskHandler(true, "Loading...", true);
        // AsyncTaskHandler runs the request off the main thread and calls
        // networkListener.requestCompleted with the result.
        asyncTaskHandler.execute(nm);
    }

    @Override
    public void onResume() {
        super.onResume();
        SystemManager.setCurrentActivity(fa);

        // Route mode prefers TripService's route city and falls back to the selected city. Trip
        // mode prefers the selected city and falls back to the current city, and registers again
        // for trip updates. Other modes keep any city already shown and otherwise ask the location
        // workers.
        if (cityInfoType == AppConstants.TRIP_ROUTE_INFO) {
            if (TripService.getInstance().getRouteCity() != null)
                currentCityInfoMessage = TripService.getInstance().getRouteCity();
            else
                currentCityInfoMessage = TripService.getInstance().getSelectedCity();
        } else if (cityInfoType == AppConstants.TRIP_CITY_INFO) {
            if (TripService.getInstance().getSelectedCity() == null)
                currentCityInfoMessage = TripService.getInstance().getCurrentCity();
            else
                currentCityInfoMessage = TripService.getInstance().getSelectedCity();
            TripService.getInstance().setTripListener(this);
        } else if (currentCityInfoMessage == null) {
            // If LocationMessageServiceWorker has no city, CurrentLocationMessageServiceWorker is
            // asked instead, and this fragment listens to that worker, even if it also returned
            // null.
            currentCityInfoMessage = LocationMessageServiceWorker.getInstance().getCurrentCityInfo();

            if (currentCityInfoMessage == null) {
                currentCityInfoMessage = CurrentLocationMessageServiceWorker.getInstance().getCurrentCityInfo();
                CurrentLocationMessageServiceWorker.getInstance().setInformationListener(this);
            } else {
                LocationMessageServiceWorker.getInstance().setInformationListener(this);
            }
        }

        // In local and route modes updatePOIs reads the city name without a null check, so a city
        // must have been found by this point.
        updatePOIs();

        textCityInfo.requestFocus();

        // The "no POI" text depends on POIsCache, which holds every POI of the city, not only the
        // attractions shown in the list.
        if (POIsCache.size() > 0) {
            textNoPOI.setVisibility(View.GONE);
        } else {
            textNoPOI.setVisibility(View.VISIBLE);
        }

        // Restores the scroll position saved in onPause, after updatePOIs has set the new adapter.
        if (index != -1)
            listCityPOI.setSelectionFromTop(index, top);

        ObrivelApplication.setListSubscribed(listPOISubscribed);
        updatePOIListCount();
    }

    /**
     * Receives city info updates posted to the handler
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Only what code MSG_CITYINFO_POIS is handled, which is the code tripUpdates posts. The city is replaced
        // when none is set yet, or when the incoming city code differs, ignoring case. A null city
        // is ignored once a city is set. Returning false lets the Handler's own handleMessage run
        // as well.
        if (msg.what == AppConstants.MSG_CITYINFO_POIS) {
            CityInfoMessage obj = (CityInfoMessage) msg.obj;
            if (currentCityInfoMessage == null || (obj != null && !obj.getCityCode().equalsIgnoreCase(currentCityInfoMessage.getCityCode()))) {
                currentCityInfoMessage = obj;
                updatePOIs();
            }
        }
        return false;
    }

    @Override
    public void updateMessage(ApplicationMessage message, Object requestObject) {
        // Forwards any application message to the main-thread handler with its id as what. For the
        // MSG_CITYINFO_POIS id, the payload must be a CityInfoMessage, because handleMessage casts
        // it.
        handler.sendMessage(Message.obtain(handler, message.getMessageId(), 0, 0, message.getMessage()));
    }

    /**
     * Starts one auto-swipe timer, cancelling the previous one first so that only one timer
     * advances the pager at a time. onStop also cancels it.
     */
    private void animatePager() {
        if (swipeTimer != null) swipeTimer.cancel();
        final Timer timer = new Timer();
        swipeTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the page change is posted to the UI
                // thread. Once the fragment has no activity, the timer cancels itself.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int current = mParallaxViewPager.getCurrentItem();
                            int next;
                            // Moves one page ahead and wraps to the start. With 3 images the pages
                            // go 0, 1, 2, 0, and so on.
                            if (current < (pagerAdapter.getCount() - 1)) {
                                next = current + 1;
                            } else {
                                next = 0;
                            }
                            ObrivelLogger.i("TEST123", "" + next);
                            mParallaxViewPager.setCurrentItem(next, true);
                        }
                    });
                } else {
                    timer.cancel();
                }
            }
        }, 5000, 5000);
    }

    /**
     * Redraws the whole screen from currentCityInfoMessage: the trip controls for the mode, the
     * image pager, the sorted and filtered POI list, and the history text.
     */
    private void updatePOIs() {

        // Local and route modes hide every trip control and show only the city name in the address
        // field.
        if (cityInfoType == AppConstants.LOCAL_CITY_INFO || cityInfoType == AppConstants.TRIP_ROUTE_INFO) {
            btnPrevCity.setVisibility(View.GONE);
            btnNextCity.setVisibility(View.GONE);
            btnCurrCity.setVisibility(View.GONE);
            stopTrip.setVisibility(View.GONE);
            textCurrAddress.setText(Html.fromHtml(currentCityInfoMessage.getCityName()));
            textRoute.setVisibility(View.GONE);
        } else {

            if (currentCityInfoMessage != null) TripService.getInstance().setSelectedCityCode(currentCityInfoMessage.getCityCode());

            if (currentCityInfoMessage != null) {
                btnCurrCity.setText(Html.fromHtml(currentCityInfoMessage.getCityName()));
                btnNextCity.setText(Html.fromHtml(currentCityInfoMessage.getnCityName()));
                int tripState = TripService.getInstance().getTripState();
                // When TripService reports trip state 2, the pause button is made INVISIBLE, which
                // hides it but keeps its space in the layout.
                if (tripState == 2) {
                    stopTrip.setVisibility(Button.INVISIBLE);
                } else {
                    stopTrip.setVisibility(Button.VISIBLE);
                }
                if (TripService.getInstance().getLastAddress() != null) {

                    textCurrAddress.setText(Html.fromHtml(TripService.getInstance().getLastAddress().getCity()));
                }

                // The previous-city button appears only when the route has a stop before this
                // city.
                Route rt = TripService.getInstance().getPrevCity(currentCityInfoMessage.getCityCode());
                if (rt != null) {
                    btnPrevCity.setText(Html.fromHtml(rt.getCityname()));
                    btnPrevCity.setVisibility(Button.VISIBLE);
                } else {
                    btnPrevCity.setVisibility(Button.INVISIBLE);
                }
            }


        }
        if (currentCityInfoMessage != null) {
            mParallaxViewPager.setVisibility(View.VISIBLE);
            ArrayList<Image> tempImageArray = currentCityInfoMessage.getImages();
            ObrivelLogger.i(TAG, " IMAGE COUNT normal : " + tempImageArray.size() + tempImageArray.toString());
            // A city with no images still shows one, built from the image path plus the city code
            // plus ".jpg". For example, path "img/" and code "ABC" give "img/ABC.jpg". This is
            // added to the list returned by getImages().
            if (tempImageArray.size() == 0) {
                Image img = new Image();
                img.setOriginalImage(currentCityInfoMessage.getiPath() + currentCityInfoMessage.getCityCode() + ".jpg");
                img.setThumbImage(currentCityInfoMessage.getiPath() + currentCityInfoMessage.getCityCode() + ".jpg");
                tempImageArray.add(img);
            }
            // A new adapter is built on every redraw; its constructor restarts the auto-swipe
            // timer when there is more than one image.
            pagerAdapter = new ImagePagerAdapter(tempImageArray);
            mParallaxViewPager.setAdapter(pagerAdapter);


            ArrayList<POIMessage> listPOISubscribed = new ArrayList<POIMessage>();
            // From here on, POIsCache refers to the list returned by getPoiList(), and the sort
            // below reorders that list in place.
            POIsCache = currentCityInfoMessage.getPoiList();

            // Sort POIs by distance
            int n = POIsCache.size();
            // Bubble sort, ascending by distance. It swaps only on a strict greater-than, so equal
            // distances keep their order. For example, 5,2,9,1 becomes 2,5,1,9 after the first
            // pass, then 2,1,5,9, then 1,2,5,9.
            for (int i = 0; i < n; i++)
                for (int j = 1; j < (n - i); j++) {
                    if (POIsCache.get(j - 1).getDist() > POIsCache.get(j).getDist()) {
                        //swap the elements!
                        POIMessage temp = POIsCache.get(j - 1);
                        POIsCache.set(j - 1, POIsCache.get(j));
                        POIsCache.set(j, temp);
                    }
                }
            ArrayList<POIMessage> listPOIs = new ArrayList<POIMessage>();

            for (int i = 0; i < POIsCache.size(); i++) {
                // subflag must be a decimal integer string, since Integer.parseInt throws
                // NumberFormatException otherwise.
                if (Integer.parseInt(POIsCache.get(i).getSubflag()) == 1) {
                    listPOISubscribed.add(POIsCache.get(i));
                }

                // Only POIs in the attractions category reach the list view, still in distance
                // order.
                if (POIsCache.get(i).getCatCode().equals(AppConstants.POI_CATGRY_ATTRACTIONS_CODE)) {
                    listPOIs.add(POIsCache.get(i));
                }
            }

            poiAdapter = new POIsAdapter(fa, listPOIs, currentCityInfoMessage, true);
            listCityPOI.setAdapter(poiAdapter);
            // Sized after the adapter is set; with no adapter the helper would return without
            // changing the height.
            setListViewHeightBasedOnChildren(listCityPOI);
            poiAdapter.notifyDataSetChanged();

            // Appends an underlined bold "More..." after the short history. The whole text view is
            // clickable and fetches the full city details.
            textCityInfo.setText(TextUtils.concat(Html.fromHtml(currentCityInfoMessage.getShortHistory()), " ", Html.fromHtml("<u><b><font ssize='4' color='blue'>More...</font></b></u>")));
            textCityInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // showCityInfo
                    showCityDetails();
                }
            });
            textPointsOfIntNum.setVisibility(View.GONE);

            String imageUrl = currentCityInfoMessage.getiPath() + currentCityInfoMessage.getCityCode() + ".jpg";
        }
    }

    /**
     * Display next nearest city informations
     */
    private void displayNextCityInfo(CityInfoMessage cityInfo) {
        // Shows the next route city without changing currentCityInfoMessage; the click handler
        // assigns that after this returns.
        if (cityInfo != null) {
            POIsCache = cityInfo.getPoiList();

            // Recounts from the new POIsCache, so the deals button matches the city being shown.
            updatePOIListCount();

            ArrayList<POIMessage> listPOISubscribed = new ArrayList<POIMessage>();

            for (int i = 0; i < POIsCache.size(); i++) {
                if (Integer.parseInt(POIsCache.get(i).getSubflag()) == 1) {
                    listPOISubscribed.add(POIsCache.get(i));
                }
            }

            // Unlike updatePOIs, this list is neither sorted nor limited to attractions; it shows
            // the POIs whose subflag is 1.
            poiAdapter = new POIsAdapter(fa, listPOISubscribed, cityInfo, true);
            listCityPOI.setAdapter(poiAdapter);
            poiAdapter.notifyDataSetChanged();

            btnCurrCity.setText(Html.fromHtml(cityInfo.getCityName()));
            textCityInfo.setText(Html.fromHtml(cityInfo.getShortHistory()));
            textPointsOfIntNum.setText(Html.fromHtml(cityInfo.getTotalPOI() + " Points of Interest"));
            btnNextCity.setText(Html.fromHtml(cityInfo.getnCityName()));

            // The images are used as given, with no path-based fallback, so a city without images
            // leaves the pager empty.
            pagerAdapter = new ImagePagerAdapter(cityInfo.getImages());
            mParallaxViewPager.setAdapter(pagerAdapter);

            // Still holds the city being left, which becomes the previous stop relative to the new
            // one.
            if (currentCityInfoMessage.getCityName() != null) {
                btnPrevCity.setText(Html.fromHtml(currentCityInfoMessage.getCityName()));
                btnPrevCity.setVisibility(Button.VISIBLE);
            } else {
                btnPrevCity.setVisibility(Button.INVISIBLE);
            }
        }
    }

    /**
     * Display previous nearest city informations
     */
    private void displayPrevCityInfo(CityInfoMessage cityInfo) {
        // Mirrors displayNextCityInfo for a step backwards, labelling the next-city button with
        // the city being left.
        if (cityInfo != null) {

            POIsCache = cityInfo.getPoiList();

            updatePOIListCount();

            ArrayList<POIMessage> listPOISubscribed = new ArrayList<POIMessage>();

            for (int i = 0; i < POIsCache.size(); i++) {
                if (Integer.parseInt(POIsCache.get(i).getSubflag()) == 1) {
                    listPOISubscribed.add(POIsCache.get(i));
                }
            }

            poiAdapter = new POIsAdapter(fa, listPOISubscribed, cityInfo, true);
            listCityPOI.setAdapter(poiAdapter);
            poiAdapter.notifyDataSetChanged();

            btnCurrCity.setText(Html.fromHtml(cityInfo.getCityName()));
            textCityInfo.setText(Html.fromHtml(cityInfo.getShortHistory()));
            textPointsOfIntNum.setText(Html.fromHtml(cityInfo.getTotalPOI() + " Points of Interest"));
            btnNextCity.setVisibility(Button.VISIBLE);
            btnNextCity.setText(Html.fromHtml(currentCityInfoMessage.getCityName()));

            // The label comes from the stop before the new city. When there is none, or it has no
            // name, the button is hidden.
            Route rt = TripService.getInstance().getPrevCity(cityInfo.getCityCode());

            if (rt != null && rt.getCityname() != null) {
                btnPrevCity.setText(Html.fromHtml(rt.getCityname()));
            } else {
                btnPrevCity.setVisibility(Button.INVISIBLE);
            }

            pagerAdapter = new ImagePagerAdapter(cityInfo.getImages());
            mParallaxViewPager.setAdapter(pagerAdapter);

            String imageUrl = cityInfo.getiPath() + cityInfo.getCityCode() + ".jpg";

        }
    }

    @Override
    public void tripUpdates(int newstate, CityInfoMessage cityinfo) {
        // Trip updates use what code MSG_CITYINFO_POIS so handleMessage picks them up on the handler's thread.
        handler.sendMessage(Message.obtain(handler, AppConstants.MSG_CITYINFO_POIS, 0, 0, cityinfo));
    }

    /**
     * Marks replies to showCityDetails so networkListener opens the more-info screen.
     */
    private final int CITY_DETAIL_INFO_REQUEST = 4;

    /**
     * Perform an asynchronous operation on server to fetch more details about cities
     */
    private void showCityDetails() {

        // The request identifies the user by phone and user number and the city by code and name;
        // the city must already be set.
        Map<String, String> params = new HashMap<String, String>();
        params.put("ph", "" + SystemManager.getActivatedPhoneNumber());
        params.put("userno", SystemManager.getUserNumber());
        params.put("citycode", currentCityInfoMessage.getCityCode());
        params.put("cityname", currentCityInfoMessage.getCityName());

        String url = ApiConstants.instance().createUrl("getcitydetailinfo", params);

        NetworkMessage nm = new NetworkMessage();
        nm.listener = networkListener;
        nm.extra = "Loading City Info....";
        nm.url = url;
        nm.requestCode = CITY_DETAIL_INFO_REQUEST;

        // Execute async task to process the messages
        AsyncTaskHandler asyncTaskHandler = new AsyncTaskHandler(true, "Loading City Info...", true);
        asyncTaskHandler.execute(nm);
    }

    /**
     * Returns the city currently on screen, which may be null before onResume has chosen one.
     */
    public CityInfoMessage getCurrentCityInfo() {
        return currentCityInfoMessage;
    }

    /**
     * Pager adapter for parallax viewpager to set images in viewpager
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<Image> images;

        /**
         * Starting the timer here means that each time a pager gets multiple images, auto-swiping
         * begins with no separate call.
         */
        private ImagePagerAdapter(ArrayList<Image> images) {
            this.images = images;

            if (images.size() > 1) animatePager();

            ObrivelLogger.i(TAG, " IMAGE COUNT in adapter : " + images.size() + images.toString());
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int page) {
            // One ImageView is created per page, sized to wrap its content and centre-cropped; the
            // original (not thumbnail) image is loaded into it asynchronously.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String originalImage = images.get(page).getOriginalImage();
            ImageProvider.getInstance().getImageLoader().displayImage(originalImage, imageView, ImageProvider.getInstance().getAdvancedOptions());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full-screen viewer receives the whole image list and the tapped page
                    // index, so it can open at that image.
                    Intent in = new Intent(getActivity(), FullScreenImageActivity.class);
                    in.putExtra("image_list", images);
                    in.putExtra("current_page", page);
                    startActivity(in);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as its key, so an identity check is enough.
            return object == view;
        }
    }

    ConfirmationListener confirmListener = new ConfirmationListener() {

        @Override
        public void onConfirmationSet(boolean isSet) {
            // Runs only on "Yes", and only while a host is known. Result 512 tells the caller that
            // the trip was paused from here.
            if (isSet && fa != null) {
                fa.setResult(512);
                fa.finish();
            }
        }
    };

    /*
     * Listeners and supporting methods
     */
    public interface OnCityChangeListener {
        /**
         * Requests are tagged with a code; onCityChange always uses 1.
         */
        public void onCityChanged(int requestCode, CityInfoMessage nextCityMsg);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        //Verify that the host activity implements the callback interface
        try {
            // Instantiate the OnCityChangeListener so we can send events to the host
            listener = (OnCityChangeListener) activity;
        } catch (ClassCastException e) {
            //The Activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implemenet MyListFragment.OnItemSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onCityChange does not call a detached host.
        listener = null;
    }

    public void setOnCityChangeListener(OnCityChangeListener listener) {
        this.listener = listener;
    }

    public void showNavigationToCity() {
        ObrivelLogger.d(TAG, "EOCityDetailsFragment showNavigationToCity");
        if (currentCityInfoMessage != null) {
            // Builds a directions query from the user's stored position to the city's coordinates.
            // The activity is pinned to the Google Maps app, so startActivity throws
            // ActivityNotFoundException if no such activity is installed.
            String uri = "http://maps.google.com/maps?saddr=" + SystemManager.getUserLat() + "," + SystemManager.getUserLong() + "&daddr=" + currentCityInfoMessage.getCityLat() + "," + currentCityInfoMessage.getCityLng();
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startActivity(intent);
        } else {
            ObrivelLogger.d(TAG, "EOCityDetailsFragment showNavigationToCity - currentCityInfoMessage NULL");
        }
    }

    public void onCityChange(CityInfoMessage cityInfo) {
        if (listener != null) listener.onCityChanged(1, cityInfo);
    }

    /**
     * Fills the application-wide list with the POIs of POIsCache whose subflag is 0 and shows
     * their count on the deals button. For example, 5 POIs with subflags 1,0,0,1,0 give "3 More
     * Deals". With none, the button is removed from the layout.
     */
    public void updatePOIListCount() {

        // Cleared first so that counts from an earlier city are not added to the new one.
        ObrivelApplication.getListSubscribed().clear();

        if (ObrivelApplication.getListSubscribed() != null && ObrivelApplication.getListSubscribed().size() == 0) {
            for (int i = 0; i < POIsCache.size(); i++) {
                if (Integer.parseInt(POIsCache.get(i).getSubflag()) == 0) {
                    ObrivelApplication.getListSubscribed().add(POIsCache.get(i));
                }
            }
        }


        if (ObrivelApplication.getListSubscribed().size() > 0) {
            btnPointsOfIntNum.setVisibility(Button.VISIBLE);
            btnPointsOfIntNum.setText(Html.fromHtml(ObrivelApplication.getListSubscribed().size() + " More Deals"));
        } else {
            btnPointsOfIntNum.setVisibility(Button.GONE);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Reports the host activity as started to Google Analytics while this fragment is visible;
        // onStop reports the matching stop.
        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops auto-swiping while the fragment is hidden; the next adapter built by updatePOIs
        // starts it again.
        if (swipeTimer != null) swipeTimer.cancel();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Saves the first visible row and its pixel offset so that onResume can put the list
            // back where it was. Any failure is only printed, so pausing goes ahead.
            index = listCityPOI.getFirstVisiblePosition();
            View v = listCityPOI.getChildAt(0);
            top = (v == null) ? 0 : v.getTop();

        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
