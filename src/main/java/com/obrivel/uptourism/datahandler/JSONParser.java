/*
 * Turns JSON response strings from the app's server into model objects and lists, with one static
 * method for each kind of response. Almost every method reads a top-level status field and
 * compares it with OK, case-insensitively. Only then does it read a result object, a list array,
 * or both. Most methods catch JSONException, log it and return null, an empty list, or the items
 * parsed before the failure. Several list parsers estimate a distance from the user's stored
 * position, read through SystemManager, and parseTravelUpdates and parseHotelList write a last
 * update id back through SystemManager. Apart from those SystemManager calls the methods share no
 * state and can be called in any order.
 */
package com.obrivel.uptourism.datahandler;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.obrivel.uptourism.adapter.HotelItem;
import com.obrivel.uptourism.adapter.HotelListUpdateItem;
import com.obrivel.uptourism.adapter.TravelSafeItem;
import com.obrivel.uptourism.adapter.TravelUpdateItem;
import com.obrivel.uptourism.chardham.CharDhamTourDataItem;
import com.obrivel.uptourism.data.Activation;
import com.obrivel.uptourism.data.ApplicationMessage;
import com.obrivel.uptourism.data.ApplicationVersion;
import com.obrivel.uptourism.data.BannerInfoDataItem;
import com.obrivel.uptourism.data.CharDhamRegData;
import com.obrivel.uptourism.data.CityInfoMessage;
import com.obrivel.uptourism.data.CityListData;
import com.obrivel.uptourism.data.EYRMessage;
import com.obrivel.uptourism.data.GBTAddress;
import com.obrivel.uptourism.data.Image;
import com.obrivel.uptourism.data.Information;
import com.obrivel.uptourism.data.InterimReg;
import com.obrivel.uptourism.data.MoreCityInfo;
import com.obrivel.uptourism.data.NetworkStatusMessage;
import com.obrivel.uptourism.data.POIDealsData;
import com.obrivel.uptourism.data.POIDetailedMessage;
import com.obrivel.uptourism.data.POIMessage;
import com.obrivel.uptourism.data.PYHHotel;
import com.obrivel.uptourism.data.PYHReq;
import com.obrivel.uptourism.data.PYHReqStatus;
import com.obrivel.uptourism.data.Route;
import com.obrivel.uptourism.data.RouteMessage;
import com.obrivel.uptourism.data.RouteUpdateDetailItem;
import com.obrivel.uptourism.data.RouteUpdateItem;
import com.obrivel.uptourism.data.TARegReq;
import com.obrivel.uptourism.data.TripMessage;
import com.obrivel.uptourism.data.UserPkgInfo;
import com.obrivel.uptourism.data.WeekendItem;
import com.obrivel.uptourism.experience.ExperienceDataItem;
import com.obrivel.uptourism.experience.ExperienceOptionItem;
import com.obrivel.uptourism.poidetails.PoiDetailsDataItem;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class contains all the code for parsing the server responses.
 * 
 */
public class JSONParser {
	/**
	 * Log tag built from the class's simple name. The ObrivelLogger.d, .e and .v calls and the
	 * Log.v calls use it, while the ObrivelLogger.debug calls carry their own method-name prefixes
	 * instead.
	 */
	private static final String TAG = JSONParser.class.getSimpleName();
	/**
	 * Almost every parser compares the response's status field with this value, ignoring case.
	 * parsePYHReqStatus is the exception: it compares with the literal "OK" case-sensitively.
	 */
	private static final String SUCCESS = ("OK");
	/**
	 * Mostly used as the starting value of a local status variable, which is overwritten once the
	 * response's status has been read.
	 */
	private static final String FAILURE = ("NOK");

	/**
	 * The class keeps no state, so an instance is needed only to call parsePYHBookingConfirmation,
	 * the one parser that is not static.
	 */
	public JSONParser() {
	}

	public static GBTAddress getAddressFromJson(String addressJson) {
		// Returns an address only when the status is OK. Any other status, and any JSON failure,
		// gives null.
		ObrivelLogger.d(TAG, "getAddressFromJson(START)" + addressJson);
		GBTAddress contact = null;
		try {

			// Both status and result are read before the status check. A response lacking either
			// key therefore throws JSONException and yields null even when its status is not OK.
			JSONObject jsonObject = new JSONObject(addressJson);
			String status = jsonObject.getString("status");
			JSONObject result = jsonObject.getJSONObject("result");
			ObrivelLogger.d(TAG, "getAddressFromJson(STATUS, RESULT)("
					+ status + "," + null + ")");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				// The addr, city and citycode values become the first three GBTAddress arguments
				// in that order, and the fourth argument is the current time in milliseconds.
				String ph = result.getString("addr");
				String area = result.getString("city");
				String orgName = result.getString("citycode");
				System.out.println(ph);
				contact = new GBTAddress(ph, area, orgName,
						System.currentTimeMillis());
			}

		} catch (JSONException e) {
			// Keeps the contract that failure means null. contact is only assigned after all three
			// reads succeed, so it is already null on this path.
			contact = null;
			ObrivelLogger.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		return contact;

	}

	public static List<HotelListUpdateItem> parseHotelList(String myitemsJSONString) {
		// Returns null when the status is not OK or the top level cannot be parsed. An OK response
		// always yields a list, which is empty if the "Hotel list" key, whose name contains a
		// space, is missing or null.
		ObrivelLogger.debug("parseTravelUpdates(IN)" + myitemsJSONString);
		List<HotelListUpdateItem> hotelList = null;

		try {

			JSONObject json = new JSONObject(myitemsJSONString);

			String status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				hotelList = new ArrayList<HotelListUpdateItem>();
				// isNull is true both for a missing key and for an explicit JSON null, so either
				// form gives an empty list rather than an exception.
				if (!json.isNull("Hotel list")) {

					JSONArray itemsJSONArray = json.getJSONArray("Hotel list");
					for (int idx = 0; idx < itemsJSONArray.length(); idx++) {

						HotelListUpdateItem hlItem = new HotelListUpdateItem();
						// The cast expects every array element to be an object. A primitive
						// element raises ClassCastException, which is not a JSONException and so
						// passes this method's handler and reaches the caller.
						JSONObject itemObject = (JSONObject) (itemsJSONArray
								.get(idx));
						// Each getString call needs its key to be present. If one item lacks any
						// of these thirteen keys, JSONException ends the loop and the caller
						// receives the hotels already added.
						hlItem.set_hotel_id(itemObject.getString("hotel_id"));
						hlItem.set_hotel_name(itemObject.getString("name"));
						hlItem.set_address(itemObject.getString("address"));
						hlItem.set_city(itemObject.getString("city"));
						hlItem.set_hotel_state(itemObject.getString("state"));
						hlItem.set_pin_code(itemObject.getString("pincode"));
						hlItem.set_phoneNo(itemObject.getString("phoneNo"));
						hlItem.set_contact_per(itemObject
								.getString("contact_person"));
						hlItem.set_amenities(itemObject.getString("amenties"));
						hlItem.set_reviews(itemObject.getString("reviews"));
						hlItem.set_userID(itemObject.getString("userId"));
						hlItem.set_number_of_rooms(itemObject.getString("number_of_rooms"));
						hlItem.set_room_rate(itemObject.getString("room_rate"));
						hotelList.add(hlItem);
					}
				}
				// Clears the stored last update id on every OK response, but only after the whole
				// loop has finished. A failure inside the loop skips this call while still
				// returning the partial list.
				SystemManager.setLastUpdateID(null);

			}
		} catch (JSONException e1) {
			ObrivelLogger.debug("parseHotelList(Exc) " + e1.getMessage());
			e1.printStackTrace();
		}
		ObrivelLogger.debug("parseHotelList(OUT)" + hotelList);
		return hotelList;
	}

	
	
	public static ArrayList<Information> getInformationFromJson(
			String addressJson) {
		// Works like parseCityMessage, but also requires an OK status and a result object. Every
		// Information receives the same city, mobile and name, taken once from result, paired with
		// one cityMessage entry's category and text.
		ObrivelLogger.d(TAG, "getInformationFromJson(START)" + addressJson);
		ArrayList<Information> info = null;
		JSONArray cityArray;
		String name = null, mb = null, rd = null;
		try {
			JSONObject jsonObject = new JSONObject(addressJson);
			String status = jsonObject.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				// The cityMessage array and the result object are both fetched before any item is
				// built. A response missing either one therefore leaves info null rather than an
				// empty list.
				cityArray = jsonObject.getJSONArray("cityMessage");
				JSONObject result = jsonObject.getJSONObject("result");
				ObrivelLogger.d(TAG,
						"getInformationFromJson(STATUS, RESULT,CITY)("
								+ status + "," + null + "," + cityArray + ")");
				name = result.getString("name");
				mb = result.getString("mobile");
				rd = result.getString("city");
				// info is created only after the three result fields have been read, so a failure
				// up to this point returns null rather than an empty list.
				info = new ArrayList<Information>();

				HashMap<String, String> map = new HashMap<String, String>();

				for (int idx = 0; idx < cityArray.length(); idx++) {

					JSONObject itemObject = cityArray.getJSONObject(idx);

					String cmsg = itemObject.getString("msg");
					String cc = itemObject.getString("cat");
					// Each Information is stamped with System.currentTimeMillis() at the moment it
					// is built, not with a single time for the whole response.
					Information information = new Information(rd, mb, name, cc,
							cmsg, System.currentTimeMillis());
					info.add(information);

				}
			}
		} catch (JSONException e) {
			// items parsed before the failure are kept
			ObrivelLogger.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		return info;

	}

	public static ArrayList<Information> parseCityMessage(String addressJson) {
		// Does no status check. The cityMessage array is read straight from the top level, and the
		// first three Information arguments are left null because no result object is consulted.
		ObrivelLogger.d(TAG, "parseMessageInfo(START)" + addressJson);
		ArrayList<Information> info = null;
		JSONArray cityArray;
		try {
			JSONObject jsonObject = new JSONObject(addressJson);
			cityArray = jsonObject.getJSONArray("cityMessage");
			// Created after the array lookup. A response without cityMessage therefore gives null,
			// while an empty cityMessage array gives an empty list.
			info = new ArrayList<Information>();
			HashMap<String, String> map = new HashMap<String, String>();
			for (int idx = 0; idx < cityArray.length(); idx++) {
				JSONObject itemObject = cityArray.getJSONObject(idx);
				String cmsg = itemObject.getString("msg");
				String cc = itemObject.getString("cat");
				Information information = new Information(null, null, null, cc, cmsg,
						System.currentTimeMillis());
				info.add(information);
			}
		} catch (JSONException e) {
			// items parsed before the failure are kept
			ObrivelLogger.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Parse the JSON string to get Status and Message
	 * 
	 * @param strValue
	 * @return
	 */
	public static ApplicationMessage parsetGeneric(String strValue) {

		// An OK status yields a success message whose text is the literal OK. Any other status
		// needs result.message, and if result or message is missing the method returns null
		// instead of a failure message.
		ObrivelLogger.v(TAG, "parsetGeneric(IN)" + strValue);
		ApplicationMessage appMessage = null;
		try {
			JSONObject json = new JSONObject(strValue);
			String status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				appMessage = new ApplicationMessage(AppConstants.SUCCESS, SUCCESS);
			} else {
				JSONObject result = json.getJSONObject("result");
				String message = result.getString("message");
				appMessage = new ApplicationMessage(AppConstants.FAILURE, message);
			}
		} catch (JSONException e) {
			appMessage = null;
			ObrivelLogger.e(TAG, e.getMessage());
			e.printStackTrace();
		}

		ObrivelLogger.v(TAG, "parsetGeneric(END)" + appMessage);
		return appMessage;

	}

	public static ArrayList<Route> parsetActivateTrip(String strValue) {

		// Builds the same route list as parsetRouteInfo, but first checks the routes value in its
		// text form before reading it as an array.
		ObrivelLogger.v(TAG, "parsetActivateTrip(IN)" + strValue);
		ArrayList<Route> routeList = null;
		Route route = null;
		try {
			JSONObject json = new JSONObject(strValue);
			String status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				routeList = new ArrayList<Route>();
				// getString turns the routes value into text. An empty string therefore skips the
				// array read and leaves an empty list, while an array value produces non-empty
				// text and goes on to getJSONArray.
				int length = json.getString("routes").length();
				if (length > 0) {
					JSONArray routes = json.getJSONArray("routes");
					for (int idx = 0; idx < routes.length(); idx++) {
						JSONObject jobject = (JSONObject) (routes.get(idx));
						String cityId = jobject.getString("cityid");
						String cityName = jobject.getString("cityname");
						String sequence = jobject.getString("sequence");
						String distance = jobject.getString("distance");
						// All four route fields stay strings here; sequence and distance are not
						// converted to numbers.
						route = new Route(cityId, cityName, sequence, distance);
						routeList.add(route);
					}
				}

			}
		} catch (JSONException e) {
			// On failure, routeList keeps whatever was added before the exception, or stays null
			// if the status check or the list creation had not been reached.
			ObrivelLogger.e(TAG, e.getMessage());
			e.printStackTrace();
		}

		ObrivelLogger.v(TAG, "parsetActivateTrip(OUT)" + routeList);
		return routeList;

	}

	public static ArrayList<TripMessage> parsePlannedTripsResponse(String tripJSONString) {
		// The list is created up front, so this method never returns null. A non-OK status, a
		// parse failure or a missing trips array gives an empty list, and a failing item gives a
		// partial one.
		ObrivelLogger.debug("parsePlannedTripsResponse(IN)" + tripJSONString);
		ArrayList<TripMessage> tripList = new ArrayList<TripMessage>();
		JSONArray tripArray = null;
		String status = FAILURE;
		TripMessage tripMessage = null;
		try {

			JSONObject json = new JSONObject(tripJSONString);

			status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {

				// result must be present even though only the trips array feeds the list. Without
				// it JSONException is thrown here and the list stays empty.
				JSONObject result = json.getJSONObject("result");
				ObrivelLogger.d(TAG, "parsePlannedTripsResponse(STATUS, RESULT)("
						+ status + "," + result + ")");

				// fetch the trips array element
				tripArray = json.getJSONArray("trips");

				int length = tripArray.length();

				for (int idx = 0; idx < length; idx++) {
					JSONObject jobject = (JSONObject) (tripArray.get(idx));
					// tripid, name, startdate, enddate, km and tstatus fill the TripMessage
					// arguments in that order, so km arrives as the distance and tstatus as the
					// last argument.
					String tripId = jobject.getString("tripid");
					String name = jobject.getString("name");
					String startDate = jobject.getString("startdate");
					String endDate = jobject.getString("enddate");
					String distance = jobject.getString("km");
					String tag = jobject.getString("tstatus");
					tripMessage = new TripMessage(tripId, name, startDate,
							endDate, distance, tag);
					tripList.add(tripMessage);
				}

			}
		} catch (JSONException e11) {
			ObrivelLogger.debug("parsePlannedTripsResponse(Exc) "
					+ e11.getMessage());
			e11.printStackTrace();
		}
		ObrivelLogger.debug("parsePlannedTripsResponse(OUT)" + tripList.size());
		return tripList;
	}

	public static CityInfoMessage parseLocalCityInfoMessage(String cityInfoJsonString) {

		// Builds a city, its POIs and its city images. Unlike parseCityInfoMessage it reads
		// imgList, expects no next-city keys (passing empty strings for them), and reads deals
		// only when the POI's JSON text mentions deal_id.
		ObrivelLogger.debug("parseLocalCityInfoMessage(IN)" + cityInfoJsonString);
		CityInfoMessage cityInfoMessage = null;
		POIMessage poiMessage = null;
		String status = FAILURE;

		try {
			JSONObject json = new JSONObject(cityInfoJsonString);

			status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				JSONObject result = json.getJSONObject("result");
				ObrivelLogger.d(TAG, "parseLocalCityInfoMessage(STATUS, RESULT)("
						+ status + "," + result + ")");
				String ph = result.getString("ph");
				String userno = result.getString("userno");
				String cityCode = result.getString("citycode");
				String cityName = result.getString("cityname");
				String totalPOI = result.getString("totalpoi");

			// FOR CITY IMAGES
			
			ArrayList<Image> imageArrayList = new ArrayList<Image>();
			// imgList is required here, so a response without it throws and the whole method
			// returns null. Each image entry needs both imgPath and tPath.
			JSONArray imageObj = result.getJSONArray("imgList");
			for (int idx2 = 0; idx2 < imageObj.length(); idx2++) {
				
				JSONObject imageDetObj = imageObj.getJSONObject(idx2);
				Image cityImage = new Image();
				cityImage.setOriginalImage(imageDetObj.getString("imgPath"));
				cityImage.setThumbImage(imageDetObj.getString("tPath"));
				imageArrayList.add(cityImage);
			}
				
				String imgPath = result.getString("ipath");
				String shorthistory = "";

				// The user's stored position is parsed inside the OK branch. A non-numeric stored
				// value throws NumberFormatException, which the JSONException handler does not
				// catch, so it reaches the caller.
				double lat1 = Double.parseDouble(SystemManager.getUserLat());
				double lng1 = Double.parseDouble(SystemManager.getUserLong());
				// shorthistory, citylat and citylongi are optional. A missing key or a JSON null
				// leaves an empty string instead of failing the parse.
				if (!result.isNull("shorthistory")) {
					shorthistory = result.getString("shorthistory");
				}
				String cityLat = "";
				if (!result.isNull("citylat")) {
					cityLat = result.getString("citylat");
				}
				String CityLongi = "";
				if (!result.isNull("citylongi")) {
					CityLongi = result.getString("citylongi");
				}
				ArrayList<POIMessage> poiList = new ArrayList<POIMessage>();
				// The POI list sits at the top level beside result, not inside it. When it is
				// absent, the city is still built, with an empty POI list.
				if (!json.isNull("list")) {
					JSONArray list = json.getJSONArray("list");
					int length = list.length();
					for (int idx = 0; idx < length; idx++) {
						JSONObject jobject = (JSONObject) (list.get(idx));
						String poiId = jobject.getString("poiid");
						String name = jobject.getString("name");
						String catId = jobject.getString("catid");
						String catCode = jobject.getString("catcode");
						String starRating = jobject.getString("starrating");
						String discount = jobject.getString("discount");
						String shortDetail = jobject.getString("shortdetail");
						String eyrStatus = jobject.getString("eyr_status");
						String imageFlag = jobject.getString("imageflag");
						String type = jobject.getString("type");
						String lat = jobject.getString("lat");
						String longi = jobject.getString("longi");

						String locality = jobject.getString("locality");
						
						String subscribed =  jobject.getString("subflag");

						// The POI coordinates arrive as strings. They are parsed to doubles only
						// for the distance, and their string form is what POIMessage receives.
						double lat2 = Double.parseDouble(lat);
						double lng2 = Double.parseDouble(longi);
						float dist[] = new float[1];
						     // Location.distanceBetween writes the distance between the two
						     // points, in metres, into dist[0].
						     Location.distanceBetween(lat1,  lng1, lat2,lng2, dist);
						ObrivelLogger.debug("parseHotelResort res........." + dist[0]);
						float dist1 = ( dist[0]  / 1000 ) ;
						// Converts metres to kilometres and then scales by 125/100. For example,
						// 40,000 m becomes 40 km and then 40 * 125 / 100 = 50, which is stored as
						// driveDist.
						float driveDist = dist1* 125/100;
						
						ArrayList<POIDealsData> listdeals = new ArrayList<POIDealsData>();

						if (!jobject.isNull("poideal")) {

							// The check searches the whole POI object's JSON text. If deal_id
							// appears anywhere in it, poideal is read as an array; a poideal
							// without that text, such as an empty string, is skipped rather than
							// throwing.
							if (jobject.toString().contains("deal_id")) {
								JSONArray dealsArray = jobject
										.getJSONArray("poideal");

								if (dealsArray != null
										&& dealsArray.length() > 0) {

									for (int idx2 = 0; idx2 < dealsArray
											.length(); idx2++) {
										JSONObject itemObject = (JSONObject) (dealsArray
												.get(idx2));
										String dealid = itemObject
												.getString("deal_id");
										// Each deal needs deal_id, disc_type and discount. The
										// POIDealsData constructor takes discount before
										// disc_type.
										String disTyp = itemObject.getString("disc_type");
										String percent = itemObject
												.getString("discount");
										
										POIDealsData poiDealsData = new POIDealsData(
												dealid, percent,disTyp);
										listdeals.add(poiDealsData);
									}
								}
							}
						}

						// COLLECT THE SEARCH PARAMETERS --------
						String searchStr = name + " " + locality + " " + type;
						// The search text built just above joins name, locality and type with
						// single spaces. For example, "Lake View", "Mall Road" and "hotel" give
						// "Lake View Mall Road hotel".
						poiMessage = new POIMessage(poiId, name, catId,
								catCode, starRating, discount, shortDetail,
								eyrStatus, imageFlag, locality, type, lat,
								longi, driveDist, listdeals,subscribed, searchStr);

						poiList.add(poiMessage);
					}
				}
				ObrivelLogger.debug("parseLocalCityInfoMessage(OUT)" + poiList.size());
				// totalpoi must be an integer string. Integer.valueOf turns "12" into 12, but ""
				// or "12.0" throws NumberFormatException, which this method does not catch. Both
				// next-city slots receive empty strings.
				cityInfoMessage = new CityInfoMessage(ph, userno, cityCode,
						cityName, (Integer.valueOf(totalPOI).intValue()), "", "", 
						imgPath, shorthistory, cityLat, CityLongi, poiList,imageArrayList);

			}
		} catch (JSONException e11) {
			ObrivelLogger.debug("parseCityInfoMessage(Exc) " + e11.getMessage());
			e11.printStackTrace();
		}

		ObrivelLogger.debug("parseCityInfoMessage(OUT)" + cityInfoMessage);
		return cityInfoMessage;
	}
	
	
	public static String parseCouponCodeMessage(String cityInfoJsonString) {

		// Returns only the coupon code, yet ph, userno and poiid must also be present in result.
		// If any of them is missing, getString throws and the method returns null.
		ObrivelLogger.debug("parseCouponCodeMessage(IN)" + cityInfoJsonString);
		String status = FAILURE;
		String couponCode = null;

		try {
			JSONObject json = new JSONObject(cityInfoJsonString);

			status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				JSONObject result = json.getJSONObject("result");
				ObrivelLogger.d(TAG, "parseCouponCodeMessage(STATUS, RESULT)("
						+ status + "," + result + ")");
				String ph = result.getString("ph");
				String userno = result.getString("userno");
				String poiid = result.getString("poiid");
				couponCode = result.getString("couponcode");

			}
		} catch (JSONException e11) {
			ObrivelLogger.debug("parseCouponCodeMessage(Exc) " + e11.getMessage());
			e11.printStackTrace();
		}

		ObrivelLogger.debug("parseCouponCodeMessage(OUT)" + couponCode);
		return couponCode;
	}

	public static CityInfoMessage parseCityInfoMessage(String cityInfoJsonString) {

		// Same structure as parseLocalCityInfoMessage, but without city images and with the
		// next-city keys; poideal is read whenever it is not null, without any text check.
		ObrivelLogger.debug("parseCityInfoMessage(IN)" + cityInfoJsonString);
		CityInfoMessage cityInfoMessage = null;
		POIMessage poiMessage = null;
		String status = FAILURE;

		try {
			JSONObject json = new JSONObject(cityInfoJsonString);

			status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				JSONObject result = json.getJSONObject("result");
				ObrivelLogger.d(TAG, "parseCityInfoMessage(STATUS, RESULT)("
						+ status + "," + result + ")");
				String ph = result.getString("ph");
				String userno = result.getString("userno");
				String cityCode = result.getString("citycode");
				String cityName = result.getString("cityname");
				String totalPOI = result.getString("totalpoi");
				// ncitycode and ncityname are mandatory here, so a response without them yields
				// null.
				String nextCityCode = result.getString("ncitycode");
				String nextCityName = result.getString("ncityname");
				String imgPath = result.getString("ipath");
				String shorthistory = "";

				// The user's position is parsed once per response. A non-numeric stored value
				// raises NumberFormatException to the caller rather than returning null.
				double lat1 = Double.parseDouble(SystemManager.getUserLat());
				double lng1 = Double.parseDouble(SystemManager.getUserLong());
				if (!result.isNull("shorthistory")) {
					shorthistory = result.getString("shorthistory");
				}
				String cityLat = "";
				if (!result.isNull("citylat")) {
					cityLat = result.getString("citylat");
				}
				String CityLongi = "";
				if (!result.isNull("citylongi")) {
					CityLongi = result.getString("citylongi");
				}
				ArrayList<POIMessage> poiList = new ArrayList<POIMessage>();
				if (!json.isNull("list")) {
					JSONArray list = json.getJSONArray("list");
					int length = list.length();
					for (int idx = 0; idx < length; idx++) {
						JSONObject jobject = (JSONObject) (list.get(idx));
						String poiId = jobject.getString("poiid");
						String name = jobject.getString("name");
						String catId = jobject.getString("catid");
						String catCode = jobject.getString("catcode");
						String starRating = jobject.getString("starrating");
						String discount = jobject.getString("discount");
						String shortDetail = jobject.getString("shortdetail");
						String eyrStatus = jobject.getString("eyr_status");
						String imageFlag = jobject.getString("imageflag");
						String type = jobject.getString("type");
						String lat = jobject.getString("lat");
						String longi = jobject.getString("longi");

						String locality = jobject.getString("locality");

						double lat2 = Double.parseDouble(lat);
						double lng2 = Double.parseDouble(longi);
						float dist[] = new float[1];
						     Location.distanceBetween(lat1,  lng1, lat2,lng2, dist);
						ObrivelLogger.debug("parseHotelResort res........." + dist[0]);
						// Same 1.25 scaling as the other distance parsers: 12,000 m becomes 12 km
						// and then 15.
						float dist1 = ( dist[0]  / 1000 ) ;
						float driveDist = dist1* 125/100;
						
						
						String subFlag = jobject.getString("subflag");
						
						ArrayList<POIDealsData> listdeals = new ArrayList<POIDealsData>();

						// Any poideal that is not null must be an array. Any other value throws
						// JSONException, and the whole city becomes null.
						if (!jobject.isNull("poideal")) {

							JSONArray dealsArray = jobject
									.getJSONArray("poideal");

							if (dealsArray != null && dealsArray.length() > 0) {

								for (int idx2 = 0; idx2 < dealsArray.length(); idx2++) {
									JSONObject itemObject = (JSONObject) (dealsArray
											.get(idx2));
									String dealid = itemObject
											.getString("deal_id");
									String disTyp = itemObject.getString("disc_type");
									String percent = itemObject
											.getString("discount");
									POIDealsData poiDealsData = new POIDealsData(
											dealid, percent, disTyp);
									listdeals.add(poiDealsData);
								}
							}
						}

						// COLLECT THE SEARCH PARAMETERS --------
						String searchStr = name + " " + locality + " " + type;
						poiMessage = new POIMessage(poiId, name, catId,
								catCode, starRating, discount, shortDetail,
								eyrStatus, imageFlag, locality, type, lat,
								longi, driveDist, listdeals, subFlag, searchStr);

						poiList.add(poiMessage);
					}
				}
				ObrivelLogger.debug("parsePlannedTripsResponse(OUT)" + poiList.size());
				// An empty image list is passed, so CityInfoMessage always receives a non-null
				// list from both city parsers.
				cityInfoMessage = new CityInfoMessage(ph, userno, cityCode,
						cityName, (Integer.valueOf(totalPOI).intValue()),
						nextCityCode, nextCityName, imgPath, shorthistory,
						cityLat, CityLongi, poiList,new ArrayList<Image>());

			}
		} catch (JSONException e11) {
			ObrivelLogger.debug("parseCityInfoMessage(Exc) " + e11.getMessage());
			e11.printStackTrace();
		}

		ObrivelLogger.debug("parseCityInfoMessage(OUT)" + (cityInfoMessage != null
				? cityInfoMessage.getCityLat() + " " + cityInfoMessage.getCityLng() : null));
		return cityInfoMessage;
	}

	public static MoreCityInfo parseCityDetailInfoMessage(String cityInfoJsonString) {

		// All fourteen result keys and the imgList array are required, so any missing one yields
		// null.
		ObrivelLogger.debug("parseCityDetailInfoMessage(IN)" + cityInfoJsonString);
		MoreCityInfo moreCityInfo = null;
		String status = FAILURE;

		try {
			JSONObject json = new JSONObject(cityInfoJsonString);

			status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				JSONObject result = json.getJSONObject("result");
				ObrivelLogger.d(TAG, "parseCityDetailInfoMessage(STATUS, RESULT)("
						+ status + "," + result + ")");
				String ph = result.getString("ph");
				String userno = result.getString("userno");
				String cityCode = result.getString("citycode");
				String imgPath = result.getString("ipath");
				String hist = result.getString("history");
				String state = result.getString("state");
				String dist = result.getString("district");
				String area = result.getString("city_area_km");
				String pop = result.getString("population");
				String website = result.getString("city_website");
				String city_lat = result.getString("latitude1");
				String city_lng = result.getString("longitude1");
				String img_load = result.getString("image_loaded");
				String eyr_status = result.getString("eyr_status");

				// FOR CITY IMAGES
				ArrayList<Image> imageArrayList = new ArrayList<Image>();
				// Each image entry needs both imgPath and tPath, and the images keep their array
				// order.
				JSONArray imageObj = result.getJSONArray("imgList");
				for (int idx2 = 0; idx2 < imageObj.length(); idx2++) {

					JSONObject imageDetObj = imageObj.getJSONObject(idx2);
					Image cityImage = new Image();
					cityImage
							.setOriginalImage(imageDetObj.getString("imgPath"));
					cityImage.setThumbImage(imageDetObj.getString("tPath"));
					imageArrayList.add(cityImage);
				}

				// The arguments follow the order of the reads above and end with the image list.
				moreCityInfo = new MoreCityInfo(ph, userno, cityCode, imgPath,
						hist, state, dist, area, pop, website, city_lat,
						city_lng, img_load, eyr_status, imageArrayList);

			}
		} catch (JSONException e11) {
			ObrivelLogger.debug("parseCityDetailInfoMessage(Exc) " + e11.getMessage());
			e11.printStackTrace();
		}

		ObrivelLogger.debug("parseCityDetailInfoMessage(OUT)" + moreCityInfo);
		return moreCityInfo;
	}

	public static POIDetailedMessage parsePOIDetailedMessage(String poiJSONString) {
		// Parses the full detail of one POI. result holds the POI fields, its images and its hash
		// tags, while its deals come from a separate top-level deals array.
		ObrivelLogger.debug("parsePOIDetailedMessage(IN)" + poiJSONString);
		POIDetailedMessage poiDetailedMessage = null;
		String status = FAILURE;

		try {
			JSONObject json = new JSONObject(poiJSONString);

			status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				JSONObject result = json.getJSONObject("result");
				ObrivelLogger.d(TAG, "parseCityInfoMessage(STATUS, RESULT)("
						+ status + "," + result + ")");
				String ph = result.getString("ph");
				String userNo = result.getString("userno");
				String cityCode = result.getString("citycode");
				String catId = result.getString("catid");
				// The category code key here is catcod, not the catcode used by the list parsers.
				String catCode = result.getString("catcod");
				String lat = result.getString("lat");
				String lng = result.getString("lng");
				String imgPath = result.getString("ipath");
				
				ArrayList<Image> imageArrayList = new ArrayList<Image>();
				JSONArray imageObj = result.getJSONArray("imgList");
				for (int idx2 = 0; idx2 < imageObj.length(); idx2++) {
					
					JSONObject imageDetObj = imageObj.getJSONObject(idx2);
					Image cityImage = new Image();
					cityImage.setOriginalImage(imageDetObj.getString("imgPath"));
					cityImage.setThumbImage(imageDetObj.getString("tPath"));
					imageArrayList.add(cityImage);
				}

				// hash_list is required. Its elements are read with getString, so each one is
				// stored as text.
				JSONArray arr = result.getJSONArray("hash_list");

				ArrayList<String> hashList = new ArrayList<String>();
				
				for (int i = 0; i < arr.length(); i++) {
					
					hashList.add(arr.getString(i));
				}
				
				// An empty hash_list is replaced by one default tag, so the list handed to
				// POIDetailedMessage is never empty.
				if (hashList.size() == 0) {
					hashList.add("#ExploreOuting");
				}
				

				String poiId = result.getString("poiid");
				String poiName = result.getString("poiname");
				String poiType = result.getString("type");
				String poiLandmark1 = result.getString("landmark1");
				String poiLandmark2 = result.getString("landmark2");
				String poiWebsite = result.getString("website");
				String poiPh1 = result.getString("poiph1");
				String poiPh2 = result.getString("poiph2");
				String eyr_status = result.getString("eyr_status");
				String poiRating = result.getString("star_rating");
				String poiDiscount = result.getString("discount");

				String poiCouponFlag = result.getString("couponflag");
				String poiCouponCode = result.getString("couponcode");
				String poiDetail = result.getString("detail");
				String poiAddress = result.getString("address");
				String poiDealCount = result.getString("deal_count");
				String cityName = result.getString("cityname");
				String imgFlag = result.getString("imageflag");

				String poiLocality = result.getString("locality");
				String sub = result.getString("subflag");

				// buf gathers the non-blank operating-time fields oper_t1 to oper_t3, joined by ",
				// ".
				StringBuffer buf = new StringBuffer();
				String poiContact = result.isNull("contact") ? null : null;
				// contact and owner stay null unless they are present and non-blank after
				// trimming. The value stored is the untrimmed string.
				if (!result.isNull("contact")) {
					String temp = result.getString("contact");
					if (temp.trim().length() != 0) {
						poiContact = result.getString("contact");
					}
				}
				String poiOwner = result.isNull("owner") ? null : null;
				if (!result.isNull("owner")) {
					String temp = result.getString("owner");
					if (temp.trim().length() != 0) {
						poiOwner = result.getString("owner");
					}
				}
				ArrayList<POIDealsData> listdeals = new ArrayList<POIDealsData>();
				// Deals are read from the top level rather than from result. Each deal carries a
				// detail text and used and total counts, all kept as strings.
				if (!json.isNull("deals")) {

					JSONArray dealsArray = json.getJSONArray("deals");

					for (int idx2 = 0; idx2 < dealsArray.length(); idx2++) {

						JSONObject jobject = (JSONObject) (dealsArray.get(idx2));

						String dealid = jobject.getString("deal_id");
						String dealDetail = jobject.getString("deal_detail");
						String percent = jobject.getString("discount");
						String usedeals = jobject.getString("used");
						String totaldeals = jobject.getString("total");

						POIDealsData poiDealsData = new POIDealsData(dealid,
								dealDetail, percent, usedeals, totaldeals);
						listdeals.add(poiDealsData);
					}
				}
				// wkly_off defaults to an empty string when it is missing, null or blank.
				String poiWkly_off = "";
				if (!result.isNull("wkly_off")) {
					String temp = result.getString("wkly_off");
					if (temp.trim().length() != 0) {
						poiWkly_off = result.getString("wkly_off");
					}
				}
				
				if (!result.isNull("oper_t1")) {
					String temp = result.getString("oper_t1");
					if (temp.trim().length() != 0) {
						buf.append(result.getString("oper_t1"));
					}
				}
				
				// The separator is added only when buf already holds text. With oper_t1 "9-12", a
				// blank oper_t2 and oper_t3 "4-8", the result is "9-12, 4-8"; with only oper_t3
				// set it is just "4-8".
				if (!result.isNull("oper_t2")) {
					String temp = result.getString("oper_t2");
					if (temp.trim().length() != 0) {
						buf.append((buf.length() > 0 ? ", " : "") + result.getString("oper_t2"));
					}
				}
				
				if (!result.isNull("oper_t3")) {
					String temp = result.getString("oper_t3");
					if (temp.trim().length() != 0) {
						buf.append((buf.length() > 0 ? ", " : "") + result.getString("oper_t3"));
					}
				}
				

				// The argument order differs from the order of the reads. lat and lng come before
				// catId, and the operating-time text, weekly off, city name, image flag, locality
				// and subflag come after the deals list.
				poiDetailedMessage = new POIDetailedMessage(
						ph,
						userNo,
						cityCode,
						lat,
						lng,
						catId,
						catCode,
						imgPath,
						poiId,
						poiName,
						poiType,
						poiLandmark1,
						poiLandmark2,
						poiWebsite,
						poiPh1,
						poiPh2,
						poiDiscount,
						poiCouponFlag,
						poiCouponCode,
						poiDetail,
						eyr_status,
						poiRating,
						poiAddress,
						poiContact,
						poiOwner,
						poiDealCount,
						listdeals,
						buf.toString(),
						poiWkly_off,
						cityName,
						imgFlag,
						poiLocality,
						sub,imageArrayList,hashList);

			}
		} catch (JSONException e11) {
			ObrivelLogger.debug("parsePOIDetailedMessage(Exc) " + e11.getMessage());
			e11.printStackTrace();
		}

		ObrivelLogger.debug("parsePOIDetailedMessage(OUT)" + poiDetailedMessage);
		return poiDetailedMessage;
	}

	/**
	 * Parse the JSON string to check if send pin Service was OK or NOK. We also
	 * retrieve the user number from the response
	 * 
	 * @param responseXML
	 * @return
	 */
	public static NetworkStatusMessage parseActivationCodeResponse(String responseXML) {
		// The entity is created first and is always returned. If parsing fails part way, the four
		// setters at the end never run, so the caller gets an entity without this response's
		// values.
		NetworkStatusMessage statusEntity = new NetworkStatusMessage();
		ObrivelLogger.debug("parsetActivationResponse(IN)");
		try {
			String status = FAILURE;
			String userNo = null;
			String message = null;
			String password = null;
			Bundle big = null;
			Image image = null;
			JSONObject json = new JSONObject(responseXML);
			// result is required even for a non-OK status, because message, ph and password are
			// read from it unconditionally.
			JSONObject result = json.getJSONObject("result");

			// A missing or null status leaves FAILURE as the status passed on.
			if (!json.isNull("status")) {
				status = json.getString("status");
				if (status.equalsIgnoreCase(SUCCESS)) {
					// userno is optional: any exception while reading it is logged and userNo
					// stays null.
					try {
						userNo = result.getString("userno");
					} catch (Exception e) {
						ObrivelLogger.e(TAG,
								"Error parsing USERNO in JSON in parsetActivationResponse "
										+ e.getMessage());
					}
				}
			}

			message = result.getString("message");

			// ph must be present, since a missing key aborts the parse at this point.
			String ph = result.getString("ph");
			password = result.getString("password");
			JSONObject jsonImage = result.optJSONObject("image");
			
			// A non-empty password is stored through SystemManager.setPin before the entity's
			// fields are set. A later failure, for example in the image block, therefore still
			// leaves the new pin stored.
			String temp = result.getString("password");
			if (temp != null && !temp.equalsIgnoreCase("")) {
				SystemManager.setPin(temp);
			}

			// optJSONObject returns null when image is missing or is not an object. The bundle is
			// attached only when that object has a non-empty image value, and in that case thumb
			// is required too.
			if (jsonImage != null
					&& !jsonImage.getString("image").equalsIgnoreCase("")) {
				image = new Image();
				image.setOriginalImage(jsonImage.getString("image"));
				image.setThumbImage(jsonImage.getString("thumb"));
				big = new Bundle();
				big.putSerializable("image", image);
				statusEntity.setBundleExtra(big);
			}

			// The extra carries the user number, which is null unless the status was OK and userno
			// was readable.
			statusEntity.setExtra(userNo);
			statusEntity.setNetworkStatus(status);
			statusEntity.setNetworkMessage(message);
			statusEntity.setNetworkPassword(password);
		} catch (JSONException e) {
			ObrivelLogger.e(TAG, "Error parsing JSON in parsetActivationResponse "
					+ e.getMessage());
		}
		return statusEntity;
	}

	/**
	 * Parse the JSON string to get Status and Message
	 * 
	 * @param strValue
	 * @return
	 */
	public static Activation parsetActivationResponse(String strValue) {

		// On OK, result.message is required and userno is optional. On any other status, message
		// is still required and the user number is null.
		ObrivelLogger.debug("parsetActivationResponse(IN)" + strValue);
		Activation activationResult = null;
		try {
			JSONObject json = new JSONObject(strValue);
			String status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				JSONObject result = json.getJSONObject("result");
				ObrivelLogger.d(TAG, "parsetActivationResponse(STATUS, RESULT)("
						+ status + "," + result + ")");
				String message = result.getString("message");
				// Fallback user number, kept when userno is missing or unreadable. The empty catch
				// below swallows that failure.
				String userNo = "19";
				try {
					userNo = result.getString("userno");
				} catch (Exception e) {
				}
				System.out.println("Message, Status :" + message + ","
						+ status);
				// The status is passed through as received, in its original case, so callers must
				// compare it themselves.
				activationResult = new Activation(status, message, userNo);
			} else {
				JSONObject result = json.getJSONObject("result");
				String message = result.getString("message");
				System.out.println("Message, Status :" + message + ","
						+ status);
				activationResult = new Activation(status, message, null);
			}
		} catch (JSONException e) {
			// Any JSONException, including a missing result or message, makes the method return
			// null.
			ObrivelLogger.e(TAG, "parsetActivationResponse " + e.getMessage());
			e.printStackTrace();
			activationResult = null;
		}

		return activationResult;
	}

	/**
	 * Parse the JSON string to get Status and Message
	 * 
	 * @param strValue
	 * @return
	 */
	public static InterimReg parseInterimRegResponse(String strValue) {

		// Works like parsetActivationResponse but also carries a phone number. On OK, userno and
		// ph fall back to fixed defaults when absent, while a non-OK response must carry message,
		// ph and userno or the method returns null.
		ObrivelLogger.debug("parseInterimRegResponse(IN)" + strValue);
		InterimReg interimReg = null;
		try {
			JSONObject json = new JSONObject(strValue);
			String status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				JSONObject result = json.getJSONObject("result");
				ObrivelLogger.d(TAG, "parseInterimRegResponse(STATUS, RESULT)("
						+ status + "," + result + ")");
				String message = result.getString("message");
				String userNo = "19";
				String ph = "0000000000";
				try {
					userNo = result.getString("userno");
				} catch (Exception e) {
				}
				try {
					ph = result.getString("ph");
				} catch (Exception e) {
				}
				System.out.println("Message, Status :" + message + ","
						+ status);
				interimReg = new InterimReg(status, message, ph, userNo);
			} else {
				// In the non-OK branch all three keys are mandatory, with no fallbacks.
				JSONObject result = json.getJSONObject("result");
				String message = result.getString("message");
				String ph = result.getString("ph");
				String userNo = result.getString("userno");
				System.out.println("Message, Status :" + message + ","
						+ status);
				interimReg = new InterimReg(status, message, ph, userNo);
			}
		} catch (JSONException e) {
			ObrivelLogger.e(TAG, "parseInterimRegResponse " + e.getMessage());
			e.printStackTrace();
			interimReg = null;
		}

		return interimReg;
	}

	/***
	 * Parse the GET ROUTES response.
	 */

	public static ArrayList<RouteMessage> parseRoutesResponse(String tripJSONString) {
		// Always returns a list. It is empty on a non-OK status, a parse failure or a missing
		// routes array, and partial if an item fails.
		ObrivelLogger.debug("parseRoutesResponse(IN)" + tripJSONString);

		ArrayList<RouteMessage> tripList = new ArrayList<RouteMessage>();
		JSONArray tripArray = null;
		String status = FAILURE;
		RouteMessage tripMessage = null;
		try {

			JSONObject json = new JSONObject(tripJSONString);

			status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {

				// result must exist even though the routes come from the top-level routes array;
				// without it the list stays empty.
				JSONObject result = json.getJSONObject("result");
				ObrivelLogger.d(TAG, "parseRoutesResponse(STATUS, RESULT)("
						+ status + "," + result + ")");

				// fetch the routes array element
				tripArray = json.getJSONArray("routes");

				int length = tripArray.length();

				for (int idx = 0; idx < length; idx++) {
					JSONObject jobject = (JSONObject) (tripArray.get(idx));
					// id, name and created_on fill the RouteMessage arguments in that order, so
					// created_on goes into the date slot.
					String tripId = jobject.getString("id");
					String name = jobject.getString("name");
					String startDate = jobject.getString("created_on");
					tripMessage = new RouteMessage(tripId, name, startDate);
					tripList.add(tripMessage);
				}

			}
		} catch (JSONException e11) {
			e11.printStackTrace();
		}
		return tripList;
	}

	/**
	 * Parse the JSON string to get ID and Text
	 * 
	 * @param strValue
	 * @return
	 */
	public static EYRMessage parsetTermCondResponse(String strValue) {

		// Builds an EYRMessage from result.id and result.text whatever the status value is, as
		// long as status, result, id and text all exist. Otherwise it returns null.
		ObrivelLogger.debug("parsetActivationResponse(IN)" + strValue);
		EYRMessage eyrMsg = null;
		try {
			JSONObject json = new JSONObject(strValue);
			String status = json.getString("status");
			JSONObject result = json.getJSONObject("result");
			ObrivelLogger.d(TAG, "parsetTermCondResponse(STATUS, RESULT)("
					+ status + "," + result + ")");
			String id = result.getString("id");
			String text = result.getString("text");
			System.out.println("Id, Text:" + id + "," + text);
			eyrMsg = new EYRMessage(id, text);
		} catch (JSONException e) {
			ObrivelLogger.d(TAG, "parsetActivationResponse " + e.getMessage());
			e.printStackTrace();
			eyrMsg = null;
		}
		return eyrMsg;
	}

	public static ApplicationVersion parsetAppVersionResponse(String strValue) {

		// result is read before the status check, so a response without result gives null even
		// when its status is not OK.
		ObrivelLogger.d(TAG, "parsetAppVersionResponse(IN)" + strValue);
		ApplicationVersion appVersion = null;
		try {
			JSONObject json = new JSONObject(strValue);
			String status = json.getString("status");

			JSONObject result = json.getJSONObject("result");
			ObrivelLogger.d(TAG, "parsetAppVersionResponse(STATUS, RESULT)("
					+ status + "," + result + ")");

			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				String versionName = result.getString("vname");
				String versionCode = result.getString("vcode");
				String appURL = result.getString("url");
				ObrivelLogger.d(TAG, "versionName,versionCode,appURL, Status :"
								+ versionName + "," + versionCode + ","
								+ appURL + "," + status);
				// vcode must be an integer string. "12" becomes 12, but "1.2" throws
				// NumberFormatException, which is not handled here and reaches the caller.
				appVersion = new ApplicationVersion(versionName,
						Integer.valueOf(versionCode), appURL, status);

			}
		} catch (JSONException e) {
			e.printStackTrace();
			appVersion = null;
			ObrivelLogger.debug("parsetAppVersionResponse(Exception)" + e.getMessage());
		}
		ObrivelLogger.debug("parsetAppVersionResponse(OUT)" + (appVersion != null ? appVersion
				.toString() : "NULL"));
		return appVersion;

	}

	public static ArrayList<Route> parsetRouteInfo(String strValue) {

		// Returns null for a non-OK status or an unparseable top level. routeList is created
		// before the routes read, so on OK a missing routes array returns an empty list, and a
		// failing item returns the routes before it.
		ObrivelLogger.v(TAG, "parsetRouteInfo(IN)" + strValue);
		ArrayList<Route> routeList = null;
		Route route = null;
		try {
			JSONObject json = new JSONObject(strValue);
			String status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				routeList = new ArrayList<Route>();
				JSONArray routes = json.getJSONArray("routes");
				for (int idx = 0; idx < routes.length(); idx++) {
					JSONObject jobject = (JSONObject) (routes.get(idx));
					String cityId = jobject.getString("cityid");
					String cityName = jobject.getString("cityname");
					String sequence = jobject.getString("sequence");
					String distance = jobject.getString("distance");
					route = new Route(cityId, cityName, sequence, distance);
					routeList.add(route);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return routeList;

	}

	public static ArrayList<UserPkgInfo> parseUserPackageInfo(String strJsonValue) {
		// Null means the status was not OK or the top level failed to parse. An OK response
		// without a list gives an empty list, and a bad item gives the packages before it.
		ObrivelLogger.v(TAG, "parseUserPackageInfo(IN)" + strJsonValue);
		String status = null;
		ArrayList<UserPkgInfo> packageList = null;
		UserPkgInfo userPkgInfo = null;
		try {
			JSONObject json = new JSONObject(strJsonValue);

			status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				packageList = new ArrayList<UserPkgInfo>();
				if (!json.isNull("list")) {
					JSONArray list = json.getJSONArray("list");
					for (int idx = 0; idx < list.length(); idx++) {
						JSONObject jobject = (JSONObject) (list.get(idx));
						// pkgid, cityid, cityname, descr and subflag are all required for each
						// package.
						String packageId = jobject.getString("pkgid");
						String cityId = jobject.getString("cityid");
						String cityName = jobject.getString("cityname");
						String description = jobject.getString("descr");
						String subscribedFlag = jobject.getString("subflag");
						userPkgInfo = new UserPkgInfo(packageId, cityId,
								cityName, description, subscribedFlag);
						packageList.add(userPkgInfo);
					}

				}
			} else if (status != null) {
				status.equalsIgnoreCase(FAILURE);
			}
		} catch (JSONException e) {
			ObrivelLogger.e(TAG, "parseUserPackageInfo() " + e.getMessage());
		}
		return packageList;
	}

	public static ArrayList<CityListData> parseCityList(String strJsonValue) {
		// Same shape as parseUserPackageInfo, with three required keys per city: cityid, cityname
		// and state.
		ObrivelLogger.v(TAG, "parseCityList(IN)" + strJsonValue);
		String status = null;
		ArrayList<CityListData> cityList = null;
		CityListData cityItem = null;
		try {
			JSONObject json = new JSONObject(strJsonValue);

			status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				cityList = new ArrayList<CityListData>();
				if (!json.isNull("list")) {
					JSONArray list = json.getJSONArray("list");
					for (int idx = 0; idx < list.length(); idx++) {
						JSONObject jobject = (JSONObject) (list.get(idx));
						String cityId = jobject.getString("cityid");
						String cityName = jobject.getString("cityname");
						String state = jobject.getString("state");
						cityItem = new CityListData(cityId, cityName, state);
						cityList.add(cityItem);
					}

				}
			}
		} catch (JSONException e) {
			ObrivelLogger.e(TAG, "parseCityList() " + e.getMessage());
		}
		return cityList;
	}

	public static ArrayList<String> parseMessageList(String strJsonValue) {
		// Collects the msg field of each list object in array order. The result is null only for a
		// non-OK status or a failure before the list is created.
		ObrivelLogger.v(TAG, "parseMessageList(IN)" + strJsonValue);
		String status = null;
		ArrayList<String> messageList = null;
		try {
			JSONObject json = new JSONObject(strJsonValue);

			status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				messageList = new ArrayList<String>();
				if (!json.isNull("list")) {
					JSONArray list = json.getJSONArray("list");
					for (int idx = 0; idx < list.length(); idx++) {
						JSONObject jobject = (JSONObject) (list.get(idx));
						String text = jobject.getString("msg");
						messageList.add(text);
					}

				}
			}
		} catch (JSONException e) {
			ObrivelLogger.e(TAG, "parseMessageList() " + e.getMessage());
		}
		return messageList;
	}

	/**
	 * return true if status is missing or not SUCCESS, else false
	 * 
	 * @param strJsonValue
	 * @return
	 */
	public static boolean getStatus(String strJsonValue) {
		// Returns true only when a status key is present and is not OK, ignoring case. Unparseable
		// input or a missing status key leaves "OK" in place, so the result is false.
		String status = "OK";
		try {
			JSONObject jObj = new JSONObject(strJsonValue);
			status = jObj.getString("status");

		} catch (JSONException e) {
			status = "OK";
			e.printStackTrace();
		}
		return (status == null || !status.equalsIgnoreCase(SUCCESS)) ? true
				: false;
	}

	
	public static Boolean isGCMIDUpdated(String responseXML) {
		// Returns TRUE only for an OK status whose result.msg, after trimming, equals the exact
		// success text below, with case and spelling exactly as written. Every other outcome,
		// including parse failures, returns FALSE.
		ObrivelLogger.debug("isGCMIDUpdated(IN)" + responseXML);
		try {

			JSONObject json = new JSONObject(responseXML);

			String status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {

				JSONObject result = json.getJSONObject("result");
				ObrivelLogger.d(TAG, "isGCMIDUpdated(STATUS, RESULT)(" + status + ","
						+ result + ")");
				String msgId = result.getString("msg");
				if ("Device Id updated sucessfully".equals(msgId.trim())) {
					
					return Boolean.TRUE;
				}

			}

		} catch (JSONException e11) {
			ObrivelLogger.debug("isGCMIDUpdated(Exc) " + e11.getMessage());
			e11.printStackTrace();
		}
		return Boolean.FALSE;
	}
	/**
	 * Parse the JSON string to get update text, date, Id and flag to check if
	 * an image is present
	 * 
	 * @param myitemsJSONString
	 * @return
	 */
	public static List<TravelUpdateItem> parseTravelUpdates(
			String myitemsJSONString) {
		// Returns null unless the status is OK. Each list item then needs update_id,
		// update_content, created_on, has_image and category.
		ObrivelLogger.debug("parseTravelUpdates(IN)" + myitemsJSONString);
		List<TravelUpdateItem> itemList = null;

		try {

			JSONObject json = new JSONObject(myitemsJSONString);

			String status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				// lastID tracks the update_id of each item in turn. After the loop it holds the id
				// of the last array element, or null when the list is missing or empty.
				String lastID = null;
				itemList = new ArrayList<TravelUpdateItem>();
				if (!json.isNull("list")) {

					JSONArray itemsJSONArray = json.getJSONArray("list");
					for (int idx = 0; idx < itemsJSONArray.length(); idx++) {

						// Starts from neutral defaults, an empty title and date, no image, id 0
						// and category gen, which the setters below then overwrite.
						TravelUpdateItem tuItem = new TravelUpdateItem("", "",
								false, 0, "gen");
						JSONObject itemObject = (JSONObject) (itemsJSONArray
								.get(idx));
						lastID = itemObject.getString("update_id");
						tuItem.setTitle(itemObject.getString("update_content"));
						tuItem.setSecondTitle(itemObject.getString("created_on"));
						// update_id must parse as an int. A non-numeric id throws
						// NumberFormatException, which this method's handler does not catch.
						tuItem.setUpdateId(Integer.parseInt(itemObject
								.getString("update_id")));
						// Only the exact string "1" sets the image flag, so "0", "true" or "01"
						// all leave it false.
						tuItem.setImageflag(itemObject.getString("has_image")
								.equals("1") ? true : false);
						tuItem.setCategory(itemObject.getString("category"));
						itemList.add(tuItem);
					}
				}
				// Stored only after the whole loop succeeds, so ids 101, 102 and 103 store 103. An
				// item failure skips this write but still returns the items parsed before it.
				SystemManager.setLastUpdateID(lastID);

			}
		} catch (JSONException e1) {
			ObrivelLogger.debug("parseTravelUpdates(Exc) " + e1.getMessage());
			e1.printStackTrace();
		}
		ObrivelLogger.debug("parseTravelUpdates(OUT)" + itemList);
		return itemList;
	}

	
	public static ArrayList<String> parseTravelNews(String myitemsJSONString) {
		// Reads news strings from result.list rather than from a top-level list. The result is
		// null unless the status is OK, and the list is created before result is read, so an OK
		// response without result returns an empty list.
		ObrivelLogger.debug("parseTravelNews(IN)" + myitemsJSONString);
		ArrayList<String> newsList = null;

		try {

			JSONObject json = new JSONObject(myitemsJSONString);

			String status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				newsList = new ArrayList<String>();
				JSONObject result = json.getJSONObject("result");
				if (!result.isNull("list")) {

					JSONArray itemsJSONArray = result.getJSONArray("list");
					for (int idx = 0; idx < itemsJSONArray.length(); idx++) {

						JSONObject itemObject = (JSONObject) (itemsJSONArray
								.get(idx));
						newsList.add(itemObject.getString("news"));
					}
				}
			}
		} catch (JSONException e1) {
			ObrivelLogger.debug("parseTravelNews(Exc) " + e1.getMessage());
			e1.printStackTrace();
		}
		ObrivelLogger.debug("parseTravelNews(OUT)" + newsList);
		return newsList;
	}
	
	public static ArrayList<String> parseDrivingTips(String myitemsJSONString) {
		// Same layout as parseTravelNews, collecting each item's tip field from result.list.
		ObrivelLogger.debug("parseDrivingTips(IN)" + myitemsJSONString);
		ArrayList<String> tipList = null;

		try {

			JSONObject json = new JSONObject(myitemsJSONString);

			String status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				tipList = new ArrayList<String>();
				JSONObject result = json.getJSONObject("result");
				if (!result.isNull("list")) {

					JSONArray itemsJSONArray = result.getJSONArray("list");
					for (int idx = 0; idx < itemsJSONArray.length(); idx++) {

						JSONObject itemObject = (JSONObject) (itemsJSONArray
								.get(idx));
						tipList.add(itemObject.getString("tip"));
					}
				}
			} else {
				tipList = null;
			}
		} catch (JSONException e1) {
			ObrivelLogger.debug("parseDrivingTips(Exc) " + e1.getMessage());
			e1.printStackTrace();
		}
		ObrivelLogger.debug("parseDrivingTips(OUT)" + tipList);
		return tipList;
	}
	
	public static ArrayList<String> parseCharDhamWeather(String myitemsJSONString) {
		// Same layout as parseTravelNews, collecting each item's weather field from result.list.
		ObrivelLogger.debug("parseCharDhamWeather(IN)" + myitemsJSONString);
		ArrayList<String> tipList = null;

		try {

			JSONObject json = new JSONObject(myitemsJSONString);

			String status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				tipList = new ArrayList<String>();
				JSONObject result = json.getJSONObject("result");
				if (!result.isNull("list")) {

					JSONArray itemsJSONArray = result.getJSONArray("list");
					for (int idx = 0; idx < itemsJSONArray.length(); idx++) {

						JSONObject itemObject = (JSONObject) (itemsJSONArray
								.get(idx));
						tipList.add(itemObject.getString("weather"));
					}
				}
			} else {
				tipList = null;
			}
		} catch (JSONException e1) {
			ObrivelLogger.debug("parseCharDhamWeather(Exc) " + e1.getMessage());
			e1.printStackTrace();
		}
		ObrivelLogger.debug("parseCharDhamWeather(OUT)" + tipList);
		return tipList;
	}
	
	
	public static ArrayList<String> parseCharDhamRoadStatus(String myitemsJSONString) {
		// Same layout as parseTravelNews, collecting each item's road field from result.list.
		ObrivelLogger.debug("parseCharDhamRoadStatus(IN)" + myitemsJSONString);
		ArrayList<String> tipList = null;

		try {

			JSONObject json = new JSONObject(myitemsJSONString);

			String status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				tipList = new ArrayList<String>();
				JSONObject result = json.getJSONObject("result");
				if (!result.isNull("list")) {

					JSONArray itemsJSONArray = result.getJSONArray("list");
					
					// An OK response with an empty list yields one fixed all-clear message, so
					// that case still gives the caller one line to show. A missing or null list
					// gives an empty list instead.
					if (itemsJSONArray.length() == 0)  {
						tipList.add("All Routes are Open, We Wish You a Safe Yatra..!!");
					}
					else {
						for (int idx = 0; idx < itemsJSONArray.length(); idx++) {

							JSONObject itemObject = (JSONObject) (itemsJSONArray
									.get(idx));
							tipList.add(itemObject.getString("road"));
						}
					}
				}
			} else {
				tipList = null;
			}
		} catch (JSONException e1) {
			ObrivelLogger.debug("parseCharDhamWeather(Exc) " + e1.getMessage());
			e1.printStackTrace();
		}
		ObrivelLogger.debug("parseCharDhamWeather(OUT)" + tipList);
		return tipList;
	}
	
	
	public static ArrayList<String> parseReferralMsg(String myitemsJSONString) {
		// Same layout as parseTravelNews, collecting each item's msg field from result.list.
		ObrivelLogger.debug("parseReferralMsg(IN)" + myitemsJSONString);
		ArrayList<String> tipList = null;

		try {

			JSONObject json = new JSONObject(myitemsJSONString);

			String status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				tipList = new ArrayList<String>();
				JSONObject result = json.getJSONObject("result");
				if (!result.isNull("list")) {

					JSONArray itemsJSONArray = result.getJSONArray("list");
					for (int idx = 0; idx < itemsJSONArray.length(); idx++) {

						JSONObject itemObject = (JSONObject) (itemsJSONArray
								.get(idx));
						tipList.add(itemObject.getString("msg"));
					}
				}
			} else {
				tipList = null;
			}
		} catch (JSONException e1) {
			ObrivelLogger.debug("parseReferralMsg(Exc) " + e1.getMessage());
			e1.printStackTrace();
		}
		ObrivelLogger.debug("parseReferralMsg(OUT)" + tipList);
		return tipList;
	}
	
	/**
	 * Parse the JSON string to get the id of the sent update
	 * 
	 * @param myitemsJSONString
	 * @return
	 */
	public static String parseSendUpdates(String myitemsJSONString) {
		// Returns result.update_id for an OK status. A non-OK status or any parse failure gives
		// null.
		ObrivelLogger.debug("parseTravelUpdates(IN)" + myitemsJSONString);

		String updateId = null;

		try {

			JSONObject json = new JSONObject(myitemsJSONString);
			String status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				JSONObject itemObject = (JSONObject) (json.getJSONObject("result"));
				updateId = itemObject.getString("update_id");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		return updateId;
	}
	

	/**
	 * Parsing TravelSafe.
	 * @param travelJSONString
	 * @return
	 */
	public static List<TravelSafeItem> parseTravelSafe(String travelJSONString) {

		// Parses rescue contacts and attaches to each one an estimated distance from the user's
		// stored position.
		ObrivelLogger.debug("parseTravelSafe(IN)" + travelJSONString);
		Log.e("JSON", travelJSONString);
		List<TravelSafeItem> tsList = null;
		TravelSafeItem tsItem = null;
		int idx = 0;
		int length = 0;

		// The user's coordinates are parsed before the try block. A non-numeric stored value
		// throws NumberFormatException to the caller before the response is even examined.
		double userLat = Double.parseDouble(SystemManager.getUserLat());
		double userLong = Double.parseDouble(SystemManager.getUserLong());

		try {
			JSONObject json = new JSONObject(travelJSONString);

			String status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				tsList = new ArrayList<TravelSafeItem>();
				if (!json.isNull("list")) {

					JSONArray itemsJSONArray = json.getJSONArray("list");
					for (idx = 0; idx < itemsJSONArray.length(); idx++) {

						JSONObject itemObject = (JSONObject) (itemsJSONArray
								.get(idx));
						tsItem = new TravelSafeItem();
						// All ten keys are required for each item, and the lat and longi strings
						// must also be numeric for the distance step below.
						tsItem.setType(itemObject.getString("type"));
						tsItem.setName(itemObject.getString("rescuername"));
						tsItem.setRescureId(itemObject.getString("rescuerid"));
						tsItem.setPhone1(itemObject.getString("phone1"));
						tsItem.setPhone2(itemObject.getString("phone2"));
						tsItem.setPhone3(itemObject.getString("phone3"));
						tsItem.setLat(itemObject.getString("lat"));
						tsItem.setLongi(itemObject.getString("longi"));
						tsItem.setAddress(itemObject.getString("address"));
						tsItem.setAddress_city(itemObject.getString("address_city"));

						double lat = Double.parseDouble(tsItem.getLat());
						double lng = Double.parseDouble(tsItem.getLongi());

						//calculate distance in km
						float dist[] = new float[1];
						Location.distanceBetween(userLat, userLong, lat, lng, dist);
						
						float dist1 = ( dist[0]  / 1000 ) ;
						// Same scaling as the other distance parsers: 8,000 m becomes 8 km and
						// then 8 * 125 / 100 = 10.
						float driveDist = dist1* 125/100;
						
						tsItem.setDist(driveDist);

						tsList.add(tsItem);
						// length counts only the items actually added, so the log loop below stays
						// inside the list even after a failure mid-loop. When the status is not
						// OK, tsList is null and length stays 0, so the loop does not run.
						length++;
					}
				}
			}
		} catch (JSONException e1) {
			ObrivelLogger.debug("parseTravelUpdates - Exception "
					+ e1.getMessage());
			e1.printStackTrace();
		}

		for (idx = 0; idx < length; idx++) {
			ObrivelLogger.debug("parseTravelUpdates(OUT)........."
					+ tsList.get(idx).getName());
		}

		return tsList;
	}
	
	
	public static List<HotelItem> parseHotelResortList(String hotelJSONString) {

		// Works like parseTravelSafe but keeps only the hotels whose scaled distance is at most
		// 500.
		ObrivelLogger.debug("parseHotelResort(IN)" + hotelJSONString);
		Log.e("JSON", hotelJSONString);
		List<HotelItem> tsList = null;
		HotelItem tsItem = null;
		int idx = 0;
		int length = 0;

		double userLat = Double.parseDouble(SystemManager.getUserLat());
		double userLong = Double.parseDouble(SystemManager.getUserLong());

		try {
			JSONObject json = new JSONObject(hotelJSONString);

			String status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				tsList = new ArrayList<HotelItem>();
				if (!json.isNull("list")) {

					JSONArray hotelArray = json.getJSONArray("list");
					for (idx = 0; idx < hotelArray.length(); idx++) {

						JSONObject hotelDetails = (JSONObject) (hotelArray
								.get(idx));
						tsItem = new HotelItem();
						tsItem.setHotelId(hotelDetails.getString("poiid"));
						tsItem.setHotelName(hotelDetails.getString("name"));
						tsItem.setCityId(hotelDetails.getString("city_id"));
						tsItem.setCity(hotelDetails.getString("city"));
						tsItem.setCatId(hotelDetails.getString("catid"));
						tsItem.setCatCode(hotelDetails.getString("catcode"));
						tsItem.setStarRating(hotelDetails
								.getString("starrating"));
						tsItem.setDiscount(hotelDetails.getString("discount"));
						tsItem.setShortDetail(hotelDetails
								.getString("shortdetail"));
						tsItem.setImageflag(hotelDetails.getString("imageflag"));
						tsItem.setStarRating(hotelDetails
								.getString("starrating"));
						// The coordinates are stored as strings first and read back through the
						// getters for the distance step. Non-numeric values throw
						// NumberFormatException to the caller.
						tsItem.setlat(hotelDetails.getString("lat"));
						tsItem.setLongi(hotelDetails.getString("longi"));
						tsItem.setLocality(hotelDetails.getString("locality"));
						tsItem.setImage(hotelDetails.getString("image"));

						double lat2 = Double.parseDouble(tsItem.getLat());
						double lng2 = Double.parseDouble(tsItem.getLongi());
						float dist[] = new float[1];
						Location.distanceBetween(userLat, userLong, lat2, lng2,
								dist);
						ObrivelLogger.debug("parseHotelResort res........."
								+ dist[0]);
						float dist1 = (dist[0] / 1000);
						ObrivelLogger.debug("parseHotelResort dist........."
								+ dist1);
						float driveDist = dist1 * 125 / 100;
						ObrivelLogger.debug("parseHotelResortdist........."
								+ driveDist);

						tsItem.setDist(driveDist);
						float hh = tsItem.getDist();
						ObrivelLogger.debug("parseHotelResort dist1........."
								+ hh);
						// A scaled 500 matches 400 km in a straight line. For example, 420,000 m
						// gives 525 and is dropped, while 380,000 m gives 475 and is kept; exactly
						// 500 is kept.
						if (hh <= 500) {
							tsList.add(tsItem);
							// length counts only the hotels kept, so it matches the list size used
							// by the log loop.
							length++;
						}
					}
				}
			}
		} catch (JSONException e1) {
			ObrivelLogger.debug("parseHotelResortList - Exception "
					+ e1.getMessage());
			e1.printStackTrace();
		}

		for (idx = 0; idx < length; idx++) {
			ObrivelLogger.debug("parseHotelResort(OUT)........."
					+ tsList.get(idx).getHotelName());
		}

		return tsList;

	}

	
	public static List<WeekendItem> parseWeekendGWList(String hotelJSONString) {

		// Parses city entries with the same distance calculation as parseTravelSafe but applies no
		// distance filter. Coordinates come from the lat and lon keys, and history becomes the
		// short detail.
		ObrivelLogger.debug("parseHotelResort(IN)" + hotelJSONString);
		Log.e("JSON", hotelJSONString);
		List<WeekendItem> tsList = null;
		WeekendItem tsItem = null;
		int idx = 0;
		int length = 0;

		double userLat = Double.parseDouble(SystemManager.getUserLat());
		double userLong = Double.parseDouble(SystemManager.getUserLong());

		try {
			JSONObject json = new JSONObject(hotelJSONString);

			String status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				tsList = new ArrayList<WeekendItem>();
				if (!json.isNull("list")) {

					JSONArray hotelArray = json.getJSONArray("list");
					for (idx = 0; idx < hotelArray.length(); idx++) {

						JSONObject hotelDetails = (JSONObject) (hotelArray
								.get(idx));
						tsItem = new WeekendItem();
						
						tsItem.setCityId(hotelDetails.getString("cityid"));
						tsItem.setCity(hotelDetails.getString("cityname"));
						tsItem.setDistrict(hotelDetails.getString("district"));
						tsItem.setArea(hotelDetails.getString("area"));
						tsItem.setPopulation(hotelDetails.getString("population"));
						tsItem.setWebsite(hotelDetails.getString("website"));
						tsItem.setState(hotelDetails.getString("state"));
						
						tsItem.setlat(hotelDetails.getString("lat"));
						// The longitude key here is lon, not the longi used by the other distance
						// parsers.
						tsItem.setLongi(hotelDetails.getString("lon"));
						tsItem.setShortDetail(hotelDetails.getString("history"));
						tsItem.setImageflag(hotelDetails.getString("imageflag"));
						

						double lat2 = Double.parseDouble(tsItem.getLat());
						double lng2 = Double.parseDouble(tsItem.getLongi());
						float dist[] = new float[1];
						Location.distanceBetween(userLat, userLong, lat2, lng2,
								dist);
						float dist1 = (dist[0] / 1000);
						float driveDist = dist1 * 125 / 100;
						ObrivelLogger.debug("parseWeekendGWList........." + tsItem.getCity() + " " + driveDist);
						tsItem.setDist(driveDist);
						tsList.add(tsItem);
						length++;
						
					}
				}
			}
		} catch (JSONException e1) {
			ObrivelLogger.debug("parseHotelResortList - Exception "
					+ e1.getMessage());
			e1.printStackTrace();
		}

		for (idx = 0; idx < length; idx++) {
			ObrivelLogger.debug("parseWeekendGWList(OUT)........."
					+ tsList.get(idx).getCity());
		}

		return tsList;

	}
	


	public static PYHReq parsePYHReq(String pyhJSON) {

		// Builds a PYHReq for any status value, OK or not, provided result.message exists;
		// otherwise it returns null.
		ObrivelLogger.debug("parsePYHReq(IN)" + pyhJSON);
		PYHReq pyhReq = null;
		String message;

		try {
			JSONObject json = new JSONObject(pyhJSON);
			String status = json.getString("status");
			if (status != null) {
				JSONObject result = json.getJSONObject("result");
				ObrivelLogger.d(TAG, "parsePYHReq(STATUS, RESULT)(" + status + ","
						+ result + ")");
				message = result.getString("message");

				System.out.println("Message, Status :" + message + ","
						+ status);
				pyhReq = new PYHReq(status, message);
			}
		} catch (JSONException e) {
			ObrivelLogger.e(TAG, "parsePYHReq " + e.getMessage());
			e.printStackTrace();
		}
		ObrivelLogger.d(TAG, "parsePYHReq(END)" + pyhReq);
		return pyhReq;
	}

	public static PYHReqStatus parsePYHReqStatus(String pyhJSON) {

		ObrivelLogger.debug("parsePYHReqStatus(IN)" + pyhJSON);
		PYHReqStatus pyhReq = null;
		String message;

		try {
			JSONObject json = new JSONObject(pyhJSON);

			String status = json.getString("status");
			// message is read from the top level before the status is checked, so a response
			// without it returns null for every status.
			message = json.getString("message");
			// The comparisons are case-sensitive. OK builds the full request status from result,
			// NOK builds a message-only status, and any other value, such as "ok", returns null.
			if (status.equals("OK")) {
				JSONObject result = json.getJSONObject("result");
				ObrivelLogger.d(TAG, "parsePYHReqStatus(STATUS, RESULT)(" + status
						+ "," + message);

				// All twelve result keys are required. The nights value is passed in the days
				// position, and enable_pay arrives as a string.
				String reqID = result.getString("reqid");
				String starRating = result.getString("star_rating");
				String price = result.getString("price");
				String rooms = result.getString("rooms");
				String checkInDate = result.getString("checkindate");
				String days = result.getString("nights");
				String adults = result.getString("adults");
				String child = result.getString("child");
				String distance = result.getString("distance");
				String dated = result.getString("dated");
				String isPayButton_enabled = result.getString("enable_pay");
				String status_msg = result.getString("status_msg");
				System.out.println("Message, Status :" + message + ","
						+ status);
				pyhReq = new PYHReqStatus(reqID, starRating, price, rooms,
						checkInDate, days, adults, child, distance, dated,
						isPayButton_enabled, status_msg, message);
			} else if (status.equals("NOK")) {
				pyhReq = new PYHReqStatus(message);
			}
		} catch (JSONException e) {
			ObrivelLogger.e(TAG, "parsePYHReq " + e.getMessage());
			e.printStackTrace();
		}
		ObrivelLogger.d(TAG, "parsePYHReq(END)" + pyhReq);
		return pyhReq;
	}

	public static List<PYHHotel> parsePYHHotelList(String hotelListJSONString) {

		// Returns null unless the status is OK and a list array is present. Each hotel needs all
		// seventeen keys read below.
		ObrivelLogger.debug("parsePYHHotelList(IN)" + hotelListJSONString);
		List<PYHHotel> hotelList = null;

		try {

			JSONObject json = new JSONObject(hotelListJSONString);

			String status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				PYHHotel hotelItem;

				// The array is read before the list is created, so a missing list gives null
				// rather than an empty list.
				JSONArray itemsJSONArray = json.getJSONArray("list");
				hotelList = new ArrayList<PYHHotel>();
				for (int idx = 0; idx < itemsJSONArray.length(); idx++) {
					JSONObject jobject = (JSONObject) (itemsJSONArray.get(idx));
					hotelItem = new PYHHotel();
					hotelItem.setHotelId(jobject.getString("hotelid"));
					hotelItem.setHotelName(jobject.getString("name"));
					hotelItem.setHotelLat(jobject.getString("lat"));
					hotelItem.setHotelLongi(jobject.getString("longi"));
					hotelItem.setHotelAddress(jobject.getString("address"));
					hotelItem.setHotelAddressCity(jobject.getString("address_city"));
					hotelItem.setHotelLandmark(jobject.getString("landmark"));
					hotelItem.setHotelWebsite(jobject.getString("website"));
					hotelItem.setHotelContactPerson(jobject.getString("contact_person"));
					hotelItem.setHotelPhone(jobject.getString("phone"));
					hotelItem.setHotelSMSNo(jobject.getString("sms_no"));
					hotelItem.setHotelAdvancePercent(jobject.getString("advance_percent"));
					hotelItem.setHotelDetail(jobject.getString("detail"));
					hotelItem.setHotelImageLoaded(jobject.getString("image_loaded"));
					hotelItem.setInternalId(jobject.getString("internal_id"));
					hotelItem.setHandlingFee(jobject.getString("handling_fee"));
					hotelItem.setHotelIPath(jobject.getString("iPath"));

					hotelList.add(hotelItem);
				}
			}
		} catch (JSONException e1) {
			ObrivelLogger.debug("parsePYHHotelList(Exc) " + e1.getMessage());
			e1.printStackTrace();
		}
		ObrivelLogger.debug("parsePYHHotelList(OUT)" + hotelList);
		return hotelList;

	}

	/**
	 * Check if Booking Confirmation was OK or not
	 * @param bcJSON
	 * @return
	 */
	public boolean parsePYHBookingConfirmation(String bcJSON) {
		// Instance method. Returns true only for an OK status; any other status or a parse failure
		// gives false.
		ObrivelLogger.debug("parseTravelUpdates(IN)" + bcJSON);

		try {

			JSONObject json = new JSONObject(bcJSON);
			String status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				return true;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return false;
	}

	public static TARegReq parseTARegReq(String taRegJSON) {

		// Works like parsePYHReq but also requires result.taId, which is passed as the third
		// argument.
		ObrivelLogger.debug("parsePYHReq(IN)" + taRegJSON);
		TARegReq taReq = null;
		String message;

		try {
			JSONObject json = new JSONObject(taRegJSON);
			String status = json.getString("status");
			if (status != null) {
				JSONObject result = json.getJSONObject("result");
				ObrivelLogger.d(TAG, "parsePYHReq(STATUS, RESULT)(" + status + ","
						+ result + ")");
				message = result.getString("message");
				String id = result.getString("taId");

				System.out.println("Message, Status :" + message + ","
						+ status);
				taReq = new TARegReq(status, message, id);
				ObrivelLogger.e(TAG, "parseTARegReq " + message + " " + id);
			}
		} catch (JSONException e) {
			ObrivelLogger.e(TAG, "parseTARegReq " + e.getMessage());
			e.printStackTrace();
		}
		ObrivelLogger.d(TAG, "parseTARegReq(END)" + taReq);
		return taReq;
	}
	
	/**
	 * Parsing Road Updates.
	 * @param roadUpdateJSONString
	 * @return
	 */
	public static ArrayList<RouteUpdateItem> parseRoadUpdates(String roadUpdateJSONString) {
		
		// Never returns null. Entries are read from result.list, and each needs id, lat, lng,
		// locname and routestatus.
		ObrivelLogger.debug("parseRoadUpdates(IN)" + roadUpdateJSONString);
		ArrayList<RouteUpdateItem> riList = new ArrayList<RouteUpdateItem>();
		int idx = 0;

		try {
			JSONObject json = new JSONObject(roadUpdateJSONString);

			String status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				JSONObject result = json.getJSONObject("result");
				if (!result.isNull("list")) {

					JSONArray itemsJSONArray = result.getJSONArray("list");
					for (idx = 0; idx < itemsJSONArray.length(); idx++) {

						JSONObject itemObject = (JSONObject) (itemsJSONArray
								.get(idx));
						RouteUpdateItem tuItem = new RouteUpdateItem();
						tuItem.setId(itemObject.getString("id"));
						tuItem.setLat(itemObject.getString("lat"));
						tuItem.setLng(itemObject.getString("lng"));
						tuItem.setLocName(itemObject.getString("locname"));
						tuItem.setRouteStatus(itemObject
								.getString("routestatus"));
						riList.add(tuItem);
					}
				}
			}
		} catch (JSONException e1) {
			ObrivelLogger
					.debug("parseRoadUpdates(Exc) " + e1.getMessage());
			e1.printStackTrace();
		}
		ObrivelLogger.debug("parseRoadUpdates(OUT)" + riList);
		return riList;
	}

	/***
	 * Parse Route Updates Details.
	 * 
	 * 
	 * @param roadUpdateJSONString
	 * @return
	 */
	public static ArrayList<RouteUpdateDetailItem> parseRoadUpdateDetails(
			String roadUpdateJSONString) {

		// Returns null for a non-OK status. The list is created before result is read, so an OK
		// response missing result gives an empty list.
		ObrivelLogger.debug("parseRoadUpdateDetails(IN)"
				+ roadUpdateJSONString);
		ArrayList<RouteUpdateDetailItem> riList = null;
		int idx = 0;
		RouteUpdateDetailItem roadItem = null;
		try {
			JSONObject json = new JSONObject(roadUpdateJSONString);

			String status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				riList = new ArrayList<RouteUpdateDetailItem>();
				JSONObject result = json.getJSONObject("result");
				if (!result.isNull("list")) {

					JSONArray itemsJSONArray = result.getJSONArray("list");
					for (idx = 0; idx < itemsJSONArray.length(); idx++) {

						JSONObject itemObject = (JSONObject) (itemsJSONArray
								.get(idx));

						roadItem = new RouteUpdateDetailItem();
						roadItem.setId(itemObject.getString("id"));
						roadItem.setRouteUpdateId(itemObject
								.getString("routeupdateid"));
						// The name key is stored as the updatedBy value.
						roadItem.setUpdatedBy(itemObject.getString("name"));
						roadItem.setComment(itemObject.getString("comment"));
						roadItem.setCreatedOn(itemObject
								.getString("createdon"));
						roadItem.setImageLoc(itemObject
								.getString("imagefile"));
						ObrivelLogger.debug("parseRoadUpdateDetails Adding ID "
								+ roadItem.getId() + " "
								+ roadItem.getComment());
						riList.add(roadItem);
					}
				}
			}
		} catch (JSONException e1) {
			ObrivelLogger.debug("parseRoadUpdateDetails(Exc) "
					+ e1.getMessage());
			e1.printStackTrace();
		}
		ObrivelLogger.debug("parseRoadUpdateDetails(OUT)" + riList);
		return riList;
	}

	/***
	 * Parse Road Updates status when updates are sent
	 * @param roadUpdateJSONString
	 * @return
	 */
	public static String parseSendRoadUpdates(String roadUpdateJSONString) {
		// Same contract as parseSendUpdates: result.update_id on OK, otherwise null.
		ObrivelLogger.debug("parseTravelUpdates(IN)" + roadUpdateJSONString);
		String roadId = null;
		try {

			JSONObject json = new JSONObject(roadUpdateJSONString);
			String status = json.getString("status");
			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				JSONObject itemObject = (JSONObject) (json
						.getJSONObject("result"));
				roadId = itemObject.getString("update_id");
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return roadId;
	}

	/***
	 * Parse State Local Activities
	 * @param stateActivitiesJSONSting
	 * @return
	 */
	public static ArrayList<PoiDetailsDataItem> parseStateActivites(String stateActivitiesJSONSting) {

		// Does no status check. The list object and its activity_list array are required, and the
		// method returns null only on JSONException.
		try {

			JSONObject json = new JSONObject(stateActivitiesJSONSting);
			String status = json.getString("status");

			JSONObject result = json.getJSONObject("list");

			ArrayList<PoiDetailsDataItem> stateActivityList = new ArrayList<PoiDetailsDataItem>();

			JSONArray activityArray = result.getJSONArray("activity_list");
			for (int idx = 0; idx < activityArray.length(); idx++) {

				JSONObject activityJson = activityArray.getJSONObject(idx);

				// Entries after the one whose poiid is exactly "-1" are never read, even if they
				// are valid.
				if ("-1".compareTo(activityJson.getString("poiid")) == 0) {
					break; // No more POI data
				}

				PoiDetailsDataItem activityItem = new PoiDetailsDataItem();

				String cityLat = activityJson.getString("lat");
				String cityLont = activityJson.getString("longi");

				// The user's coordinates are re-read and parsed for every entry. A non-numeric
				// stored value throws NumberFormatException to the caller.
				double lat1 = Double.parseDouble(SystemManager.getUserLat());
				double lng1 = Double.parseDouble(SystemManager.getUserLong());

				double lat2 = Double.parseDouble(cityLat);
				double lng2 = Double.parseDouble(cityLont);
				float dist[] = new float[1];
				Location.distanceBetween(lat1, lng1, lat2, lng2, dist);

				activityItem.setPoiId(activityJson.getString("poiid"));
				activityItem.setPoiName(activityJson.getString("name"));
				activityItem.setCityName(activityJson.getString("city"));
				activityItem.setDetail(activityJson.getString("shortdetail"));
				activityItem.setImageFlag(activityJson.getString("imageflag"));
				activityItem.setEyrStatus(activityJson.getString("eyr_status"));
				activityItem.setLocality(activityJson.getString("locality"));
				// The lat and longi strings are stored as received, not the parsed numbers.
				activityItem.setLat(cityLat);
				activityItem.setLng(cityLont);

				stateActivityList.add(activityItem);
			}
			Log.v(TAG, "parseStateLocalInfo 333333 ");
			return stateActivityList;
		} catch (JSONException e1) {
			ObrivelLogger.debug("parseTravelUpdates(Exc) " + e1.getMessage());
			e1.printStackTrace();
		}

		return null;
	}

	
	
	/***
	 * Parse CharDham Tour List
	 * @param jsonString
	 * @return
	 */
	public static ArrayList<CharDhamTourDataItem> parseCharDhamTourList(String jsonString) {


		// Returns null unless the status is OK. list must be an object holding messageArray even
		// for a non-OK status, because it is read before the check.
		Log.v("ParseCharDhamTourList", jsonString);

		try {

			JSONObject json = new JSONObject(jsonString);
			String status = json.getString("status");

			JSONObject chardham_input = json.getJSONObject("list");

			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				ArrayList<CharDhamTourDataItem> chardham_adaptor = new ArrayList<CharDhamTourDataItem>();

				JSONArray messageArray = chardham_input.getJSONArray("messageArray");
				for (int idx = 0; idx < messageArray.length(); idx++) {

					JSONObject chardham = messageArray.getJSONObject(idx);

					// Entries after the one whose id is exactly "-1" are never read.
					if ("-1".compareTo(chardham.getString("id")) == 0) {
						break; // No more tour data
					}

					CharDhamTourDataItem charDhamDataItem = new CharDhamTourDataItem();

					charDhamDataItem.setTourId(chardham.getString("id"));
					charDhamDataItem.setType(chardham.getString("type"));
					charDhamDataItem.setName(chardham.getString("name"));
					// The from key becomes the start location, and price becomes the one-adult
					// price.
					charDhamDataItem.setStartLocation(chardham.getString("from"));
					charDhamDataItem.setDuration(chardham.getString("duration"));
					charDhamDataItem.setPrice1Adult(chardham.getString("price"));
					charDhamDataItem.setTransportType(chardham.getString("transport"));
					charDhamDataItem.setFrequecy(chardham.getString("frequency"));
					charDhamDataItem.setVia(chardham.getString("via"));
					charDhamDataItem.setReportingTime(chardham.getString("reporting_time"));
					charDhamDataItem.setReportingPlace(chardham.getString("reporting_place"));
					charDhamDataItem.setItinerary(chardham.getString("itinerary"));
					charDhamDataItem.setImage(chardham.getString("image"));

					chardham_adaptor.add(charDhamDataItem);
				}
				Log.v(TAG, "parseStateLocalInfo 333333 ");
				return chardham_adaptor;
			}
		} catch (JSONException e1) {
			ObrivelLogger.debug("parseTravelUpdates(Exc) " + e1.getMessage());
			e1.printStackTrace();
		}


		return null;
	}
	
	
	
	

	public static ExperienceDataItem parseExperienceDetails(String jsonDetailsString)
			throws JSONException {
		// Declares JSONException but catches it itself and returns null on failure. Every list
		// element writes into the same item, so the returned item holds the last element's fields,
		// and an empty list returns an item with nothing set.
		try {
			JSONObject json = new JSONObject(jsonDetailsString);

			String status = json.getString("status");

			JSONObject result = json.getJSONObject("result");
			// result.userno must exist, since a missing key aborts the parse with a null return.
			String userno = result.getString("userno");

			JSONArray detailsArray = json.getJSONArray("list");
			ExperienceDataItem experienceDataItem = new ExperienceDataItem();

			for (int idx = 0; idx < detailsArray.length(); idx++) {
				JSONObject details = detailsArray.getJSONObject(idx);

				experienceDataItem.setId(details.getString("id"));
				experienceDataItem.setName(details.getString("name"));
				experienceDataItem.setDetails(details.getString("detail"));
				experienceDataItem.setImage(details.getString("image"));
				// Only an activity value of exactly "1" reads the activityArray of options; any
				// other value marks the item as having no options.
				if ("1".equals(details.getString("activity"))) {
					JSONArray tempactivityArray = details
							.getJSONArray("activityArray");
					ArrayList<ExperienceOptionItem> activityArrayList = new ArrayList<ExperienceOptionItem>();
					for (int idx1 = 0; idx1 < tempactivityArray.length(); idx1++) {
						JSONObject activityobject = tempactivityArray
								.getJSONObject(idx1);
						// Each option needs id, name, details, price, image and is_conf_req, all
						// kept as strings.
						ExperienceOptionItem experienceOptionItem = new ExperienceOptionItem();
						experienceOptionItem.setId(activityobject.getString("id"));
						experienceOptionItem.setName(activityobject
								.getString("name"));
						experienceOptionItem.setDetails(activityobject
								.getString("details"));
						experienceOptionItem.setPrice(activityobject
								.getString("price"));
						experienceOptionItem.setImage(activityobject
								.getString("image"));
						experienceOptionItem.setIsConfReq(activityobject
								.getString("is_conf_req"));

						activityArrayList.add(experienceOptionItem);

					}
					experienceDataItem.setExperienceOption(true);
					experienceDataItem.setExperienceOptionItemsList(activityArrayList);
				} else {
					experienceDataItem.setExperienceOption(false);
				}

			}
			return experienceDataItem;

		} catch (JSONException e1) {
			ObrivelLogger
					.debug("ExperienceDataItem(Exc) " + e1.getMessage());
			e1.printStackTrace();
		}
		return null;
	}

	
	
	/***
	 * Parse CharDham Registration List
	 * @param jsonString
	 * @return
	 */
	public static ArrayList<CharDhamRegData> parseCharDhamRegList(String jsonString) {


		// Works like parseCharDhamTourList but without the "-1" stop. Each entry needs id, name,
		// age, sex and travel_date.
		Log.v("ParseCharDhamRegList", jsonString);

		try {

			JSONObject json = new JSONObject(jsonString);
			String status = json.getString("status");

			JSONObject chardham_input = json.getJSONObject("list");

			if ((status != null) && (status.equalsIgnoreCase(SUCCESS))) {
				ArrayList<CharDhamRegData> chardham_adaptor = new ArrayList<CharDhamRegData>();

				JSONArray messageArray = chardham_input.getJSONArray("messageArray");
				for (int idx = 0; idx < messageArray.length(); idx++) {

					JSONObject chardham = messageArray.getJSONObject(idx);


					String id = chardham.getString("id");
					String name = chardham.getString("name");
					String age = chardham.getString("age");
					String sex = chardham.getString("sex");
					String traveldate = chardham.getString("travel_date");

					// The constructor takes the five values in the order they were read.
					CharDhamRegData charDhamRegData = new CharDhamRegData(id, name, age, sex, traveldate);
					chardham_adaptor.add(charDhamRegData);
				}
				Log.v(TAG, "parseCharDhamRegList");
				return chardham_adaptor;
			}
		} catch (JSONException e1) {
			ObrivelLogger.debug("parseCharDhamRegList(Exc) " + e1.getMessage());
			e1.printStackTrace();
		}


		return null;
	}
	
	
	public static ArrayList<BannerInfoDataItem> parseBannerInfoData(String jsonString) {

		// Never returns null. It catches every Exception and returns the items added before the
		// failure, or an empty list.
		ArrayList<BannerInfoDataItem> dataItem = new ArrayList<BannerInfoDataItem>();
		try {
		JSONObject json = new JSONObject(jsonString);
		// The status is trimmed before the case-insensitive comparison, so " ok " counts as OK
		// here, unlike in the other parsers.
		if (json.getString("status")!=null&&json.getString("status").trim().equalsIgnoreCase(SUCCESS)) {
			// json is replaced by the result object, so the list is read from inside result.
			json = json.getJSONObject("result");
			JSONArray jsonArray = json.getJSONArray("list");
			
			for (int iLoop = 0; iLoop < jsonArray.length(); iLoop++) {
				 BannerInfoDataItem temp = new BannerInfoDataItem();
				// A type of "text", in any case and with surrounding spaces ignored, fills heading
				// and content; any other type fills image, cat, id and cap instead.
				if(jsonArray.getJSONObject(iLoop).getString("type").trim().equalsIgnoreCase("text")) {
				
					temp.setHeading(jsonArray.getJSONObject(iLoop).getString("heading"));
					temp.setContent(jsonArray.getJSONObject(iLoop).getString("content"));
				}else {
					temp.setImage(jsonArray.getJSONObject(iLoop).getString("image"));
					temp.setCat(jsonArray.getJSONObject(iLoop).getString("cat"));
					temp.setId(jsonArray.getJSONObject(iLoop).getString("id"));
					temp.setCap(jsonArray.getJSONObject(iLoop).getString("cap"));
				
				}
				// The type is stored untrimmed, after the branch-specific fields, so every item
				// carries its type whichever branch was taken.
				temp.setType(jsonArray.getJSONObject(iLoop).getString("type"));
				dataItem.add(temp);
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dataItem;
	}

}
