/*
 * Tracks one active trip as a singleton. It receives address updates from
 * LocationMessageServiceWorker and builds up a cache of city information for the cities on the
 * trip's route. startTrip or resumeTrip registers this object as the address listener.
 * updateAddressInfo then maps each address to a route city and either reuses cached data or calls
 * getCityMessageByCode, which sends the request from a new thread. Responses return through
 * networkListener, processCityInfoMessage and addNewCityInfo, which store the city, notify the
 * listeners and, for a current city, fetch its next city 3 seconds later. Background threads read
 * tripRoute, currentCity and isCancelled, so pauseTrip, stopTrip and resetTrip set isCancelled to
 * keep late responses from being applied.
 */
package com.obrivel.uptourism.service;

import android.os.Looper;

import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.data.ApplicationMessage;
import com.obrivel.uptourism.data.CityInfoMessage;
import com.obrivel.uptourism.data.GBTAddress;
import com.obrivel.uptourism.data.Route;
import com.obrivel.uptourism.data.TripMessage;
import com.obrivel.uptourism.data.TripRoute;
import com.obrivel.uptourism.datahandler.JSONParser;
import com.obrivel.uptourism.listener.AddressListener;
import com.obrivel.uptourism.listener.MessageListener;
import com.obrivel.uptourism.listener.TripListener;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.AsyncTaskHandler;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Implements AddressListener so LocationMessageServiceWorker can push each new address into
 * updateAddressInfo.
 */
public class TripService implements AddressListener {
	private static final String TAG = TripService.class.getName();
	/**
	 * Trip states are stored in currentState by setCurrentState and read back through
	 * getTripState.
	 */
	public static final int TRIP_NOT_STARTED = -1;
	public static final int TRIP_RUNNING = 0;
	public static final int TRIP_PAUSED = 1;
	public static final int TRIP_COMPLETE = 2;
	/**
	 * Request codes travel in NetworkMessage.requestCode and come back to addNewCityInfo, where
	 * they decide whether a result becomes the current city or is only cached.
	 */
	private static final int GET_CURRENT_CITY_INFO = 1;
	private static final int GET_NEXT_CITY_INFO = 2;

	// Singleton Instance
	private static TripService service = new TripService();

	/**
	 * Non-null while a trip is active. startTrip accepts a new route only when this is null, and
	 * fetch threads read it when they run.
	 */
	private TripRoute tripRoute = null;
	/**
	 * Results are appended as they arrive without checking for an existing code, so the same code
	 * can appear twice; every lookup returns the first case-insensitive match.
	 */
	private LinkedList<CityInfoMessage> cityList = new LinkedList<CityInfoMessage>();
	/**
	 * Set when a current-city response arrives or when an address matches a city that is already
	 * cached.
	 */
	private CityInfoMessage currentCity = null;
	/**
	 * Updated only for addresses whose city code, after NCR mapping, is not blank.
	 */
	private GBTAddress lastAddress;
	private CityInfoMessage routeCity = null;
	/**
	 * While true, processCityInfoMessage discards network responses.
	 */
	private boolean isCancelled = false;
	private Boolean isUpdated=false;

	// This listener will be set by the active instance, and will be called
	// upon in case of any trip function
	public MessageListener listener;
	private String selectedCityCode;
	private TripListener tripListener;
	
	/**
	 * Starts as TRIP_NOT_STARTED and is changed only through setCurrentState.
	 */
	private int currentState=TRIP_NOT_STARTED;
	
	/**
	 * Static and separate from the active trip, so stopTrip and resetTrip leave it untouched.
	 */
	private static ArrayList<TripMessage> plannedTripsCache=new ArrayList<TripMessage>();
	
	public void setCurrentState(int tripState) {
		this.currentState = tripState;
	};

	public static synchronized TripService getInstance() {
		return service;
	}

	/**
	 * If no trip is active, restarts the location worker, registers this listener and stores the
	 * route, without changing currentState. If a trip is already active, only a case-insensitive
	 * id match succeeds: with active id "T1", a route with id "t1" returns true and sets
	 * TRIP_RUNNING without touching the worker, while any other id returns false.
	 */
	public boolean startTrip(TripRoute trip) {
		if (trip == null)
			return false;
		if (trip.getTrip() != null && tripRoute == null) {
			// First Deregister Any Listener Active
			LocationMessageServiceWorker.getInstance().deinit();

			// Start the location service again in mode 2
			LocationMessageServiceWorker.getInstance().init(2);
			// Registration comes after init so the restarted worker delivers its addresses to
			// updateAddressInfo.
			LocationMessageServiceWorker.getInstance().setAddressListener(this);
			tripRoute = trip;
			isCancelled = false;
			return true;
		} else {
			if (trip.getTrip().getId()
					.equalsIgnoreCase(tripRoute.getTrip().getId())) {
				 isCancelled = false;
				 setCurrentState(TRIP_RUNNING);
				 return true;
			}

		}
		return false;
	}

	/**
	 * Keeps cityList and tripRoute, so resumeTrip continues with the cities already cached; only
	 * responses still in flight are dropped.
	 */
	public boolean pauseTrip() {
		LocationMessageServiceWorker.getInstance().deinit();
		LocationMessageServiceWorker.getInstance().setAddressListener(null);
		isCancelled = true;
		setCurrentState(TRIP_PAUSED);
		return true;
	}

	/**
	 * Repeats startTrip's worker registration but keeps the current route. It does not check the
	 * current state first.
	 */
	public boolean resumeTrip() {
		LocationMessageServiceWorker.getInstance().init(2);
		LocationMessageServiceWorker.getInstance().setAddressListener(this);
		isCancelled = false;
		setCurrentState(TRIP_RUNNING);
		return true;
	}
	
	public int getTripState(){
		return currentState;
	}
	
	/**
	 * Clears the same trip data as stopTrip, but leaves the location worker and its listeners
	 * registered; lastAddress and routeCity are kept.
	 */
	public void resetTrip(){
		isCancelled = true;
		cityList.clear();
		currentCity = null;
		listener = null;
		tripListener = null;
		tripRoute = null;
		selectedCityCode = null;
		setCurrentState(TRIP_NOT_STARTED);
	}

	/**
	 * Besides clearing trip data, unregisters both worker listeners; lastAddress and routeCity
	 * stay as they were.
	 */
	public boolean stopTrip() {
		// First de-register from the location service
		LocationMessageServiceWorker.getInstance().deinit();

		// Next dereference all services
		LocationMessageServiceWorker.getInstance().setAddressListener(null);
		LocationMessageServiceWorker.getInstance().setNotificationListener(null);

		setCurrentState(TRIP_NOT_STARTED);
		// Prevent pending network routines from posting their results back
		isCancelled = true;
		// clear other values
		cityList.clear();
		currentCity = null;
		listener = null;
		tripListener = null;
		tripRoute = null;
		selectedCityCode = null;
		return true;
	}

	public TripMessage getActiveTrip() {
		if (tripRoute != null) {
			return tripRoute.getTrip();
		} else
			return null;
	}
	
	public GBTAddress getLastAddress() {
		return lastAddress;
	}

	/**
	 * Returns the text "-1" when there is no trip or the route has no TripMessage.
	 */
	public String getActiveTripId() {
		if (tripRoute != null && tripRoute.getTrip() != null)
			return tripRoute.getTrip().getId();
		else
			return "-1";
	}

	public void setTripProgressListener(MessageListener listener) {
		this.listener = listener;
	}

	public void setTripListener(TripListener listener) {
		this.tripListener = listener;
	}

	public void setSelectedCityCode(String selectedCityCode) {
		this.selectedCityCode = selectedCityCode;
	}

	/**
	 * Returns null when no code is selected or the selected city has not been fetched yet.
	 */
	public CityInfoMessage getSelectedCity() {
		ObrivelLogger.v(TAG, "getSelectedCity(IN)");
		CityInfoMessage selectedCity = null;
		for (CityInfoMessage iter : cityList) {
			if (selectedCityCode != null
					&& iter.getCityCode().equalsIgnoreCase(selectedCityCode)) {
				selectedCity = iter;
				break;
			}
		}
		ObrivelLogger.v(TAG, "getSelectedCity(OUT)" + selectedCityCode);
		return selectedCity;
	}
	
	/**
	 * Runs on the network callback path. A current-city result replaces currentCity, notifies both
	 * listeners and, when it names a next city, schedules a fetch of that city; a next-city result
	 * is only cached. Any other request code is ignored.
	 */
	public void addNewCityInfo(int requestCode,CityInfoMessage cityInfo) {
		ObrivelLogger.v(TAG, "addNewCityInfo(IN)"+requestCode + "," + cityInfo.getCityCode());
		switch (requestCode) {
		// User has reached This city, 
		//for temporary config first change the current city then fire next city call after 3 sec
		case GET_CURRENT_CITY_INFO:
			this.currentCity = cityInfo;
			cityList.add(cityInfo);
			
			updateAllListeners(this.currentCity);		
			
			//Start now Next City Call
			if(this.currentCity.getnCityCode()!=null && this.currentCity.getnCityCode().length()>0){
				// Example: current city A whose next code is B; after 3 seconds this thread calls
				// getCityMessageByCode("B", ..., GET_NEXT_CITY_INFO).
				new Thread(){
					public void run() {
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Reads currentCity after the sleep, so a newer current city wins, and
						// after stopTrip or resetTrip (currentCity null) nothing is fetched.
						CityInfoMessage latestCity = currentCity;
						if (latestCity != null)
							getCityMessageByCode(latestCity.getnCityCode(),latestCity.getnCityName(), GET_NEXT_CITY_INFO);
					}
				}.start();
			}
			
			break;
		// Some Successfully Fetched city, just add to the group
		case GET_NEXT_CITY_INFO:
			// Next-city results notify no listener and leave currentCity unchanged; getNextCity
			// reads them from the cache later.
			cityList.add(cityInfo);
			break;
		}
		ObrivelLogger.v(TAG, "addNewCityInfo(OUT)");
	}

	/**
	 * Returns "NDLS" for any of the four listed codes, in any letter case, and null otherwise,
	 * including for null input. For example, "ggn" becomes "NDLS".
	 */
	private String checkAndGetNCRCity(String cityinfoCode){
		if(cityinfoCode != null && ((cityinfoCode.equalsIgnoreCase("NODA")) || (cityinfoCode.equalsIgnoreCase("GGN")) || (cityinfoCode.equalsIgnoreCase("FDB")) || (cityinfoCode.equalsIgnoreCase("NDLS")))){
			return "NDLS";
		}else{
			return null;
		}
	}
	
	/**
	 * Example with route A,B,C where A is cached: an address in A makes A current, notifies
	 * listeners and fetches B with GET_NEXT_CITY_INFO. An address in C with C cached completes the
	 * trip. An address in an uncached route city is fetched with GET_CURRENT_CITY_INFO. A null
	 * address is ignored.
	 */
	@Override
	public void updateAddressInfo(GBTAddress addr) {
		ObrivelLogger.v(TAG, "updateAddressInfo(IN)");
		if (addr != null) {
			String cityInfoCode = addr.getCityCode();
			if(checkAndGetNCRCity(cityInfoCode)!=null){
				ObrivelLogger.v(TAG, "NCR city, updating city code for" + cityInfoCode);
				cityInfoCode = this.checkAndGetNCRCity(cityInfoCode);
				ObrivelLogger.v(TAG, "NCR city, updated city code to" + cityInfoCode);
			}
			ObrivelLogger.v(TAG, "updateAddressInfo(citycode)" + cityInfoCode);
			String cityName = addr.getCity();

			// Make sure we have some other city code
			if (cityInfoCode != null && cityInfoCode.trim().length() > 0) {
				// lastAddress is set only here, before the route check, so addresses off the route
				// are recorded too.
				this.lastAddress = addr;
				// check if newly arrived address is in route
				if (isAddressInRouteList(cityInfoCode)) {
					// Now get if the city is already added to our collection
					CityInfoMessage cInfo = isCityAdded(cityInfoCode);
					// If city already found, just check if it is the last city,
					// if it is then just finish the trip
					// Else check if next city information is not available then
					// fire the network routine
					int nextRequestCode = GET_CURRENT_CITY_INFO;
					// The cached city becomes current right away, before it is checked for being
					// the last city.
					if (cInfo != null) {
						this.currentCity = cInfo;
						ObrivelLogger.v(TAG, "new address city already added" + cInfo.getCityCode());
						if (hasLastCityReached(cInfo.getCityCode())) {
							//THis trip was set earlier and now making it complete	
							setCurrentState(TRIP_COMPLETE);
							updateAllListeners(cInfo);
							// Completion stops location updates but keeps tripRoute and
							// isCancelled, so responses already in flight are still processed.
							LocationMessageServiceWorker.getInstance().deinit();
							LocationMessageServiceWorker.getInstance().setAddressListener(null);
							return;
						}
						nextRequestCode = GET_NEXT_CITY_INFO;
						updateAllListeners(cInfo);
						
						// If the next city is already cached, there is nothing left to fetch.
						CityInfoMessage nCity = isCityAdded(cInfo.getnCityCode());
						if(nCity!=null){
							ObrivelLogger.v(TAG, "new city Info found");
							return;
						}else{
							// Redirects the fetch below to the next city, using the
							// GET_NEXT_CITY_INFO code set above.
							cityInfoCode = cInfo.getnCityCode();
							cityName = cInfo.getnCityName();
							ObrivelLogger.v(TAG, "new city Info Not found"+cityInfoCode);
						}
					}

					// Fetch the missing city info from the network
					getCityMessageByCode(cityInfoCode,cityName, nextRequestCode);
				} else {
					ObrivelLogger.v(TAG, "New address not found is route list");
					//Send Some Notification to UI
					if(listener!=null){
						// Only the progress listener is told about addresses that are off the
						// route; tripListener is not called.
						ApplicationMessage localMsg = new ApplicationMessage();
						localMsg.setMessageId(10);
						listener.updateMessage(localMsg, null);
					}
					return;
				}
			}else{
				ObrivelLogger.v(TAG, "New address city id is null or empty");
				return;
			}
		}
		ObrivelLogger.v(TAG, "updateAddressInfo(OUT)"+addr);
	}
	
	/**
	 * Sends the same city to both listeners; either listener may be null and is then skipped.
	 */
	private void updateAllListeners(CityInfoMessage cInfo){
		ApplicationMessage msg = new ApplicationMessage();
		msg.setMessageId(AppConstants.MSG_CITYINFO_POIS);
		msg.setMessage(cInfo);
		if(listener!=null){
			listener.updateMessage(msg, null);
		}
		//Update the trip listener too
		if(tripListener!=null){
			tripListener.tripUpdates(4096, cInfo);
		}
	}
	
	/**
	 * Compares the code with each route's city id, ignoring case; returns false when no trip is
	 * active.
	 */
	public boolean isAddressInRouteList(String cityCode) {
		ObrivelLogger.v(TAG, "isAddressInRouteList(OUT)"+cityCode);
		if (tripRoute != null) {
			ArrayList<Route> routeList = tripRoute.getRoutes();
			for(Route iter : routeList){
				ObrivelLogger.v(TAG, "isAddressInRouteList(route citycode)"+iter.getCityid());
				if(iter.getCityid().equalsIgnoreCase(cityCode)){
					ObrivelLogger.v(TAG, "isAddressInRouteList(Matched)");
					return true;
				}
			}
		}
		ObrivelLogger.v(TAG, "isAddressInRouteList(OUT): CityCode Not found"+cityCode);
		return false;
	}

	/**
	 * requestCode is passed through unchanged so addNewCityInfo knows which kind of fetch this
	 * answers. The body is decoded with the platform default charset. Empty bodies and unparsable
	 * JSON are ignored.
	 */
	private void processCityInfoMessage(NetworkMessage addrMessage) {
		ObrivelLogger.d(TAG, "processCityInfoMessage (IN)"+addrMessage.responseCode);
		if (!isCancelled) {
			byte[] data = addrMessage.responseBody;
			if (data != null && data.length > 0) {
				String json = new String(data);
				ObrivelLogger.d(TAG,	"processCityInfoMessage *****" + json);
				CityInfoMessage cityInfo = JSONParser.parseCityInfoMessage(json);
				ObrivelLogger.d(TAG, "parsed city info" + cityInfo);
				if (cityInfo != null) {
					this.addNewCityInfo(addrMessage.requestCode, cityInfo);
				}
			}
		}
		ObrivelLogger.d(TAG, "processCityInfoMessage (OUT)");
	}

	/**
	 * Each call starts its own thread, which prepares a Looper, creates the AsyncTaskHandler on
	 * that thread and then enters the message loop.
	 */
	private void getCityMessageByCode(final String cityCode,final String cityName, final int requestCode) {
		ObrivelLogger.d(TAG, "getCityMessageByCode(IN)");
		new Thread() {
			public void run() {
				TripRoute route = tripRoute;
				if (route == null)
					return;
				Looper.prepare();
				ObrivelLogger.d(TAG, "getCityMessageByCode(Inside RUN)");
				Map<String, String> all_params_user = new HashMap<String, String>();
				all_params_user.put("ph", "" + SystemManager.getActivatedPhoneNumber());
				// tripRoute is read when the thread runs, not when the request is queued; if it is
				// null then, no request is sent. Null arguments are sent as the text "null" because
				// of the "" + concatenation.
				all_params_user.put("tripid", "" + route.getTrip().getId());
				all_params_user.put("citycode", "" + cityCode);
				all_params_user.put("userno", ""+SystemManager.getUserNumber());
				all_params_user.put("cityname", ""+cityName);

				NetworkMessage notMsg = new NetworkMessage();
				notMsg.url = ApiConstants.instance().createUrl("cityinfopoilist", all_params_user);

				ObrivelLogger.d(TAG, "getCityMessageByCode(WS URL)"+ notMsg.url);
				notMsg.listener = networkListener;
				notMsg.requestCode = requestCode;
				notMsg.extra = "Loading Trips...";
				// Next-city fetches pass false as the first AsyncTaskHandler argument, and
				// current-city fetches pass true.
				if (requestCode == GET_NEXT_CITY_INFO)
					new AsyncTaskHandler(false, "Loading...", true).execute(notMsg);
				else
					new AsyncTaskHandler(true, "Loading...", true).execute(notMsg);
				Looper.loop();
			}
		}.start();
		ObrivelLogger.d(TAG, "getCityMessageByCode(OUT)");
	}

	/**
	 * Responses other than HTTP_NETWORK_OK are dropped with no retry, so that city stays uncached
	 * until another address or response triggers a new fetch.
	 */
	NetworkListener networkListener = new NetworkListener() {
		@Override
		public void requestCompleted(NetworkMessage addrMessage, Object caller) {
			if (addrMessage.responseCode == AppConstants.HTTP_NETWORK_OK) {
				processCityInfoMessage(addrMessage);
			}
		}
	};
	
	/**
	 * Matches on city code only, ignoring case.
	 */
	private boolean isCityAdded(CityInfoMessage cInfo){
		boolean found = false;
		for(CityInfoMessage iter: cityList){
			if(iter.getCityCode().equalsIgnoreCase(cInfo.getCityCode())){
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * A null code returns null, because equalsIgnoreCase(null) is false for every entry.
	 */
	private CityInfoMessage isCityAdded(String cityCode){
		ObrivelLogger.d(TAG, "isCityAdded(IN)");
		for(CityInfoMessage iter: cityList){
			if(iter.getCityCode().equalsIgnoreCase(cityCode)){
				ObrivelLogger.d(TAG, "isCityAdded(OUT), found" + cityCode);
				return iter;
			}
		}
		ObrivelLogger.d(TAG, "isCityAdded(OUT) NULL");
		return null;
	}

	public CityInfoMessage getCurrentCity() {
		return currentCity;
	}
	
	/**
	 * Only the final route entry counts: for routes A,B,C, "C" returns true and "B" returns false.
	 */
	public boolean hasLastCityReached(String cityCode){
		ObrivelLogger.d(TAG, "hasLastCityReached(IN)" + cityCode);
		if(tripRoute!=null){
			ArrayList<Route> routes = tripRoute.getRoutes();
			if(routes!=null && routes.size()>0){
				Route lastRoute = routes.get(routes.size()-1);
				if(cityCode.equalsIgnoreCase(lastRoute.getCityid())){
					ObrivelLogger.d(TAG, "hasLastCityReached(OUT)true");
					return true;
				}
			}
		}
		ObrivelLogger.d(TAG, "hasLastCityReached(OUT)false");
		return false;
	}
	
	/**
	 * Returns the first cached entry whose code matches, ignoring case, or null.
	 */
	public CityInfoMessage getCityInfo(String cityCode){
		
		ObrivelLogger.d(TAG, "getCityInfo(IN)" + cityCode);
		CityInfoMessage cInfo = null;
		if(cityCode!=null){
			for(CityInfoMessage iter: cityList){
				if(cityCode.equalsIgnoreCase(iter.getCityCode())){
					cInfo = iter;
					ObrivelLogger.d(TAG, "getCityInfo(OUT)" + cInfo);
					break;
				}
			}
		}
		ObrivelLogger.d(TAG, "getNextCityII(OUT)" + cInfo);
		return cInfo;
	}
	
	/**
	 * Returns the route entry before the first match: for routes A,B,C, "B" gives A, while "A" or
	 * an unknown code gives null.
	 */
	public Route getPrevCity(String cityCode){
		ObrivelLogger.d(TAG, "getPrevCityII(IN)" + cityCode);
		if(cityCode!=null && tripRoute!=null ){
			Route lastRoute = null;
			ArrayList<Route> routes = tripRoute.getRoutes();
			for(Route iter : routes){
				String currentTarget = iter.getCityid();
				if(currentTarget.equalsIgnoreCase(cityCode)){
					return lastRoute;
				}else{
					lastRoute = iter;
				}
			}
		}
		ObrivelLogger.d(TAG, "getPrevCityII(OUT)" + null);
		return null;
	}
	
	/**
	 * Uses currentCity's next code and looks it up in the cache, so this returns null until the
	 * next-city fetch has completed.
	 */
	public CityInfoMessage getNextCity(){
		ObrivelLogger.d(TAG, "getNextCity(IN)");
		if(currentCity!=null){
			String midCityCode = currentCity.getnCityCode();
			for(CityInfoMessage iter : cityList){
				if(midCityCode!=null && midCityCode.equalsIgnoreCase(iter.getCityCode())){
					return iter;
				}
			}
		}
		ObrivelLogger.d(TAG, "getNextCity(OUT)" + null);
		return null;
	}
		
	/**
	 * Returns the route entry after the first match: for routes A,B,C, "B" gives C, and "C" or an
	 * unknown code gives null.
	 */
	public Route getNextCity(String cityCode){
		ObrivelLogger.d(TAG, "getNextCityII(IN)" + cityCode);
		Route resultRoute = null;
		if(tripRoute!=null ){
			ArrayList<Route> routes = tripRoute.getRoutes();
			boolean isNextResult = false;
			for(Route iter : routes){
				String currentTarget = iter.getCityid();
				if(!isNextResult && cityCode.equalsIgnoreCase(currentTarget)){
					isNextResult = true;
					continue;
				}
				if(isNextResult){
					resultRoute = iter;
					break;
				}				
			}
		}
		ObrivelLogger.d(TAG, "getNextCityII(OUT)" + resultRoute);
		return resultRoute;
	}

	public CityInfoMessage getRouteCity() {
		return routeCity;
	}

	public void setRouteCity(CityInfoMessage routeCity) {
		this.routeCity = routeCity;
	}
	/**
	 * Returns the list object itself, so callers that change it change the shared cache.
	 */
	public static ArrayList<TripMessage> getPlannedTripsCache() {
		return plannedTripsCache;
	}

	public static void setPlannedTripsCache(
			ArrayList<TripMessage> plannedTripsCache) {
		TripService.plannedTripsCache = plannedTripsCache;
	}

	public Boolean getIsUpdated() {
		return isUpdated;
	}

	public void setIsUpdated(Boolean isUpdated) {
		this.isUpdated = isUpdated;
	}
	
}
