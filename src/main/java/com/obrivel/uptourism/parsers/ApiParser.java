/*
 * Turns the JSON text of server responses into Android Bundles for the rest of the app. One lazily
 * created instance is shared through getInstance, and parseData picks one private parser for each
 * numeric request type. Most parsers read a top-level "status" and pull fields with strict
 * getters, so a missing key raises JSONException. They fill model objects and lists and store them
 * under fixed keys such as "status", "list" or "json"; a few hand back the raw response text
 * unparsed. Several parsers work out each place's distance from the user position stored in
 * SystemManager, and one starts image loads as a side effect.
 */
package com.obrivel.uptourism.parsers;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.addcity.City;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.citydetails.CityDetailsDataItem;
import com.obrivel.uptourism.citydetails.CityPoiItem;
import com.obrivel.uptourism.citydetails.NearByMePlacesDataItems;
import com.obrivel.uptourism.citydetails.NearByMePoiItem;
import com.obrivel.uptourism.data.Image;
import com.obrivel.uptourism.experience.ExperienceByCriteriaItem;
import com.obrivel.uptourism.experience.ExperienceCategoryItem;
import com.obrivel.uptourism.experience.ExperienceDataItem;
import com.obrivel.uptourism.experience.ExperienceOptionItem;
import com.obrivel.uptourism.experience.ExperienceSubCategoryItem;
import com.obrivel.uptourism.packages.PackageByCriteriaItem;
import com.obrivel.uptourism.poidetails.ActivityOptionItem;
import com.obrivel.uptourism.poidetails.PoiDetailsDataItem;
import com.obrivel.uptourism.pyh.confirmations.BookingConfirmationRequestDataItem;
import com.obrivel.uptourism.pyh.confirmations.PaymentEoPayload;
import com.obrivel.uptourism.pyh.hotel.CheckStatusDataItem;
import com.obrivel.uptourism.pyh.hotel.HotelDetailsItem;
import com.obrivel.uptourism.pyh.hotel.HotelListDataItem;
import com.obrivel.uptourism.pyh.hotel.HotelListPack;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.state.CityDetailsItem;
import com.obrivel.uptourism.state.PoiDetailsItem;
import com.obrivel.uptourism.state.StateContentItem;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.touristdestination.DestinationCitiesItem;
import com.obrivel.uptourism.touristdestination.TouristDestinationItem;
import com.obrivel.uptourism.travelforum.TravelForumCommentItem;
import com.obrivel.uptourism.travelforum.TravelForumItem;
import com.obrivel.uptourism.util.logs.EoLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-response state, so one instance can serve every request; each parser builds and
 * returns a fresh Bundle.
 */
public class ApiParser {

	/**
	 * The single shared instance. It is created on the first getInstance call and kept in this
	 * static field afterwards.
	 */
	private static ApiParser mApiParser;
	private Context ctx = ObrivelApplication.getContext();
	/**
	 * Tag for the log lines written while parsing state information.
	 */
	private static final String TAG = ApiParser.class.getSimpleName();


	/**
	 * Because the method is synchronized, the null check and the creation happen together, so two
	 * threads calling at once still get the same object.
	 */
	public static synchronized ApiParser getInstance() {
		if (mApiParser == null) {
			mApiParser = new ApiParser();
		}

		return mApiParser;
	}

	/**
	 * Returns null for request types without a parser. JSONException comes from missing keys or
	 * malformed text. NumberFormatException comes from coordinate or charge values that are not
	 * numeric. Request types REQ_CHECK_HOTEL_STATUS and REQ_REQUEST_CANCELATION share one parser.
	 */
	public Bundle parseData(int requestType, String response)  throws JSONException,NumberFormatException{
		Bundle data = null;



		// Logs the request type and the raw body joined with no separator, so type 117 with body
		// {"status":"OK"} logs as 117{"status":"OK"}. The body is logged before any parsing, so a
		// failed parse still leaves its input in the log.
		EoLog.log(EoLog.Level.I, "EOG_RESPONSE_IN_PARSING",
				requestType + response);
		// Dispatch on the numeric request type; unknown types yield null
		switch (requestType) {
		case APICallback.REQ_PACKAGE_BY_CRITERIA:
		    data = parsePackageByCriteria(response);
		    break;
		case APICallback.REQ_IMAGE_CACHING:
		    data = parseCacheImages(response);
		    break;
		case APICallback.REQ_HOTEL_LIST:
			data = parseHotelListData(response);
			break;
		case APICallback.REQ_CHECK_HOTEL_STATUS:
		case APICallback.REQ_REQUEST_CANCELATION:
            data = parseCheckHotelStatus(response);
            break;
		case APICallback.REQ_PRICE_YOUR_HOTEL:
			data = parsePriceYourHotelRequest(response);
			break;
		// Literal labels sit beside APICallback constants. Java rejects duplicate case values, so
		// giving any constant used here the same value as one of these literals would stop the
		// switch from compiling.
		case 117:
			data = parsePaymentProcess(response);
			break;
		case APICallback.REQ_HOTEL_DETAILS:
			data = parseHotelDetails(response);
			break;
		case 112:
			data = parseBookingConfirmationData(response);
			break;
		case APICallback.REQ_FORGOT_PASSWORD:
			data = parseForgotPasswordRequest(response);
			break;
		case APICallback.REQ_POI_DETAILS:
			data = parsePoiDetailsInfo(response);
			break;
		case 129:
			data= parseCheckSum(response);
			break;
		case APICallback.REQ_PROFILE_UPDATED:
			data = parseProfileUpdation(response);
			break;
		case 115:
			data =parseGenerateHashSum(response);
			break;
		case APICallback.REQ_CITY_LOCAL_INFO:
			data =parseCityLocalInfo(response);
			break;
		case APICallback.REQ_STATE_LOCAL_INFO:
			data =parseStateLocalInfo(response);
			break;
		case APICallback.REQ_TOURIST_DESTINATION:
			data = parseTouristDestination(response);
			break;
		case APICallback.REQ_DESTINATION_GRID:
			data = parseDestinationGrid(response);
			break;
		case APICallback.REQ_TRAVEL_FORUM_THREADS:
			data = parseTravelForum(response);
			break;
		case APICallback.REQ_TRAVEL_FORUM_THREAD_COMMENTS:
			data = parseTravelForumComments(response);
			break;


		case APICallback.REQ_EXPERIENCE_CATEGORY:
			data = parseExperienceCategory(response);
			break;
		case APICallback.REQ_EXPERIENCE_SUBCATEGORY:
			data = parseExperienceSubCategory(response);
			break;
		case APICallback.REQ_EXPERIENCE_DETAILS:
			data = parseExperienceDetails(response);
			break;
		case APICallback.REQ_EXPERIENCE_QUERY:
			data = parseExperienceQuery(response);
			break;
		case APICallback.REQ_EXPERIENCE_BY_CRITERIA:
			data = parseExperienceByCriteria(response);
			break;
		case APICallback.REQ_NEAR_BY_ME_INFO:
			data = parseNearByMePlacesInfo(response);
			break;
		case APICallback.REQ_WEATHER_UPDATE:
			data = parseWeatherUpdate(response);
			break;
		case APICallback.REQ_STATE_DATA:
			data = parseStateHomeData(response);
			break;
		case 100:
			data = parseRouteUpdate(response);
			break;
			case APICallback.REQ_QUIZ_SUBMIT:
			    data = parseQuizData(response);
			    break;
		case APICallback.REQ_ACTIVITY_REQUEST:
			data = parseActivityRequestResponse(response);
			break;
		case 159:
			data = parseConfirmPaymentResponse(response);
			break;
		case 127:
		    data = parseCharDhamRegInterim(response);
		    break;
		case 130:
		    data = parseCharDhamRegConfirm(response);
		    break;
		case APICallback.REQ_STATE_POLYGON:
		    data = parseStatePolygon(response);
		    break;
		case APICallback.REQ_CITY_LIST:
		    data = parseCityList(response);
		    break;
			default:
				break;
		}

		return data;
	}

	/**
	 * Does no JSON parsing. The raw body goes under "result", so malformed text reaches the caller
	 * unchanged and this path cannot raise JSONException.
	 */
	public Bundle parseConfirmPaymentResponse(String response){
		Bundle bundle = new Bundle();
		bundle.putSerializable("result", response);
		return bundle;
	}

	/**
	 * Passes the raw body through under "result", the same way the confirm-payment parser does.
	 * The body contains nothing that raises the declared JSONException.
	 */
	public Bundle parseActivityRequestResponse(String response) throws JSONException{
		Bundle bundle = new Bundle();
		bundle.putSerializable("result", response);
		return bundle;
	}
	/**
	 * Reads the point-of-interest details under "result" and the top-level "status". Every scalar
	 * field uses getString, so one missing key such as "landmark1" or "catcod" stops the whole
	 * parse. These keys must match the server's spelling exactly, because they do not follow the
	 * setter names.
	 */
	private Bundle parsePoiDetailsInfo(String response) throws JSONException {

		Bundle data = null;
		JSONObject jsonObject = new JSONObject(response);
		String status = jsonObject.getString("status");
		JSONObject resultObj = jsonObject.getJSONObject("result");

		Log.v("parsePoiDetailsInfo-->",response);

		PoiDetailsDataItem poiDetailsDataItem = new PoiDetailsDataItem();
		poiDetailsDataItem.setPhoneNo(resultObj.getString("ph"));
		poiDetailsDataItem.setUserNo(resultObj.getString("userno"));
		poiDetailsDataItem.setCityCode(resultObj.getString("citycode"));
		poiDetailsDataItem.setCityName(resultObj.getString("cityname"));
		poiDetailsDataItem.setLat(resultObj.getString("lat"));
		poiDetailsDataItem.setLng(resultObj.getString("lng"));
		poiDetailsDataItem.setCatId(resultObj.getString("catid"));
		poiDetailsDataItem.setCatCode(resultObj.getString("catcod"));
		poiDetailsDataItem.setImageFlag(resultObj.getString("imageflag"));
		poiDetailsDataItem.setiPath(resultObj.getString("ipath"));
		poiDetailsDataItem.setPoiId(resultObj.getString("poiid"));
		poiDetailsDataItem.setPoiName(resultObj.getString("poiname"));
		poiDetailsDataItem.setType(resultObj.getString("type"));
		poiDetailsDataItem.setLandmark(resultObj.getString("landmark1"));
		poiDetailsDataItem.setLocality(resultObj.getString("locality"));
		poiDetailsDataItem.setAddress(resultObj.getString("address"));
		poiDetailsDataItem.setWebsite(resultObj.getString("website"));
		poiDetailsDataItem.setContact(resultObj.getString("contact"));
		poiDetailsDataItem.setDetail(resultObj.getString("detail"));
		poiDetailsDataItem.setEyrStatus(resultObj.getString("eyr_status"));
		poiDetailsDataItem.setStarRating(resultObj.getString("star_rating"));

		// imgList must be present even when it is empty, and each entry needs both imgPath and
		// tPath.
		JSONArray jsonArray = resultObj.getJSONArray("imgList");
		ArrayList<Image> imageArrayList = new ArrayList<>();
		for (int index = 0; index < jsonArray.length(); index++) {

			JSONObject tempObj = jsonArray.getJSONObject(index);
			Image image = new Image();
			image.setOriginalImage(tempObj.getString("imgPath"));
			image.setThumbImage(tempObj.getString("tPath"));
			imageArrayList.add(image);
		}

		poiDetailsDataItem.setImageList(imageArrayList);
		// Activity options are read only when catid is the string "10"; getString turns a JSON
		// number 10 into "10". For any other category, activityList is not read and
		// setActivityOptionItemList is not called, so the item keeps whatever default its class
		// gives.
		if (("10").equals(poiDetailsDataItem.getCatId())) {
			JSONArray options = resultObj.getJSONArray("activityList");
            ArrayList<ActivityOptionItem> activityOptionItems = new ArrayList<>();
            for (int index = 0; index < options.length(); index++) {

                JSONObject tempObj = options.getJSONObject(index);
                ActivityOptionItem activityOptionItem= new ActivityOptionItem();
                activityOptionItem.setId(tempObj.getString("id"));
                activityOptionItem.setName(tempObj.getString("name"));
                activityOptionItem.setDesc(tempObj.getString("desc"));
                activityOptionItem.setPrice(tempObj.getString("price"));
                activityOptionItem.setDiscountedPrice(tempObj.getString("discountedPrice"));
                activityOptionItem.setNeedConfirm(tempObj.getString("needConfirm"));
                activityOptionItems.add(activityOptionItem);
            }
            poiDetailsDataItem.setActivityOptionItemList(activityOptionItems);

        }
		// The Bundle is built only after every read has succeeded. Callers therefore get both
		// "status" and "poi", or an exception was thrown.
		data = new Bundle();
		data.putString("status", status);
		data.putSerializable("poi", poiDetailsDataItem);
		return data;
	}

	/**
	 * Unlike most parsers here, a null body returns null instead of reaching a JSON constructor.
	 * Any other body goes unparsed under "response".
	 */
	private Bundle parseQuizData(String response) throws JSONException{
	    if (response== null)
            return null;
	    Bundle  bundle = new Bundle();
        bundle.putString("response",response);
        return  bundle;
    }
	/**
	 * Joins the image gallery from "result" with the place list, which sits at the top level under
	 * "list" rather than inside "result". A null body returns null before any parsing.
	 */
	private Bundle parseNearByMePlacesInfo(String response) throws JSONException {

		if(response == null)
			return null;
		Bundle data = null;
		JSONObject jsonObject = new JSONObject(response);
		String status = jsonObject.getString("status");
		JSONObject resultObj = jsonObject.getJSONObject("result");


		ArrayList<NearByMePoiItem> nearByMePoiItemArrayList = new ArrayList<NearByMePoiItem>();
		NearByMePlacesDataItems nearByMePlacesDataItems = new NearByMePlacesDataItems();
		// totalpoi is stored as text, with no numeric check.
		nearByMePlacesDataItems.setTotalpoi(resultObj.getString("totalpoi"));

		JSONArray array = resultObj.getJSONArray("imgList");
		ArrayList<Image> imageArrayList = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {

			Image image = new Image();
			image.setOriginalImage(array.getJSONObject(i).getString("imgPath"));
			image.setThumbImage(array.getJSONObject(i).getString("tPath"));
			imageArrayList.add(image);
		}
		nearByMePlacesDataItems.setImgList(imageArrayList);
		array = jsonObject.getJSONArray("list");
		// Each place gets a distance from the user. A non-numeric lat or longi from the server, or
		// a non-numeric stored user position, throws NumberFormatException and drops the whole
		// list.
		for (int i = 0; i < array.length(); i++) {
			NearByMePoiItem nearByMePoiItem = new NearByMePoiItem();
			nearByMePoiItem.setPoiId(array.getJSONObject(i).getString("poiid"));
			nearByMePoiItem.setName(array.getJSONObject(i).getString("name"));
			nearByMePoiItem.setCatId(array.getJSONObject(i).getString("catid"));
			nearByMePoiItem.setCatCode(array.getJSONObject(i).getString("catcode"));
			nearByMePoiItem.setDetail(array.getJSONObject(i).getString("detail"));
			nearByMePoiItem.setImageFlag(array.getJSONObject(i).getString("imageflag"));
			nearByMePoiItem.setImage(array.getJSONObject(i).getString("image"));
			nearByMePoiItem.setEyr_status(array.getJSONObject(i).getString("eyr_status"));
			nearByMePoiItem.setType(array.getJSONObject(i).getString("type"));
			nearByMePoiItem.setLat(array.getJSONObject(i).getString("lat"));
			nearByMePoiItem.setLongi(array.getJSONObject(i).getString("longi"));
			nearByMePoiItem.setOwner(array.getJSONObject(i).getString("owner"));
			nearByMePoiItem.setSubflag(array.getJSONObject(i).getString("subflag"));

			String latitude = nearByMePoiItem.getLat(), longitude = nearByMePoiItem.getLongi();
			double uLat = 0, uLng = 0, poiLat = 0, poiLng = 0;
			// The user position is read again from SystemManager for every place, so each item is
			// measured against whatever value is stored at that moment.
			uLat = Double.parseDouble(SystemManager.getUserLat());
			uLng = Double.parseDouble(SystemManager.getUserLong());
			poiLat = Double.parseDouble(latitude);
			poiLng = Double.parseDouble(longitude);

			float[] distance = new float[1];

			// Location.distanceBetween writes the great-circle distance in metres into
			// distance[0].
			Location.distanceBetween(uLat,
					uLng, poiLat,
					poiLng, distance);
			// Converts metres to kilometres, scales by 125/100 in float and truncates toward zero.
			// For example, 8400 m gives 8.4, then 1050, then 10.5, and 10 is stored. Anything
			// under 800 m ends up as 0.
			int distanceInKm = (int) ((distance[0] / 1000)*125/100);
			nearByMePoiItem.setDistance(distanceInKm);

			nearByMePoiItemArrayList.add(nearByMePoiItem);
		}
		nearByMePlacesDataItems.setNearByMePoiItems(nearByMePoiItemArrayList);

		data = new Bundle();
		data.putString("status", status);
		data.putSerializable("list", nearByMePlacesDataItems);
		return data;
	}

	/**
	 * Has the same layout as the nearby parser: header fields and imgList come from "result", and
	 * the place list from top-level "list". Each place's lat and longi are parsed for the distance
	 * before its other keys are read.
	 */
	private Bundle parseCityLocalInfo(String response) throws JSONException{
		Bundle data = null;
		JSONObject jsonObject = new JSONObject(response);
		String status = jsonObject.getString("status");
		JSONObject resultObj = jsonObject.getJSONObject("result");

		ArrayList<CityPoiItem> cityPoiItemArrayList = new ArrayList<CityPoiItem>();
		CityDetailsDataItem cityDetailsDataItem = new CityDetailsDataItem();
		cityDetailsDataItem.setPhoneNo(resultObj.getString("ph"));
		cityDetailsDataItem.setUserNo(resultObj.getString("userno"));
		cityDetailsDataItem.setCityCode(resultObj.getString("citycode"));
		cityDetailsDataItem.setCityName(resultObj.getString("cityname"));
		cityDetailsDataItem.setCityLat(resultObj.getString("citylat"));
		cityDetailsDataItem.setCityLongi(resultObj.getString("citylongi"));
		cityDetailsDataItem.setiPath(resultObj.getString("ipath"));
		cityDetailsDataItem.setShortHistory(resultObj.getString("shorthistory"));


		JSONArray array = resultObj.getJSONArray("imgList");
		ArrayList<Image> imageArrayList = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {

			JSONObject jsonObject1 = array.getJSONObject(i);
			Image image = new Image();
			image.setOriginalImage(jsonObject1.getString("imgPath"));
			image.setThumbImage(jsonObject1.getString("tPath"));
			imageArrayList.add(image);
		}
		cityDetailsDataItem.setImgList(imageArrayList);
		array = jsonObject.getJSONArray("list");
		for (int i = 0; i < array.length(); i++) {

			JSONObject jsonObject1 = array.getJSONObject(i);
			CityPoiItem cityPoiItem = new CityPoiItem();
			String latitude = jsonObject1.getString("lat");
			String longitude = jsonObject1.getString("longi");

			double uLat = 0, uLng = 0, poiLat = 0, poiLng = 0;
			uLat = Double.parseDouble(SystemManager.getUserLat());
			uLng = Double.parseDouble(SystemManager.getUserLong());
			poiLat = Double.parseDouble(latitude);
			poiLng = Double.parseDouble(longitude);

			float[] distance = new float[1];

			Location.distanceBetween(uLat,
					uLng, poiLat,
					poiLng, distance);
			// Uses the same 1.25 scaling and truncation as the nearby parser, so both give equal
			// kilometre values for equal coordinates.
			int distanceInKm = (int) ((distance[0] / 1000)*125/100);

			cityPoiItem.setPoiId(jsonObject1.getString("poiid"));
			cityPoiItem.setName(jsonObject1.getString("name"));
			cityPoiItem.setCatId(jsonObject1.getString("catid"));
			cityPoiItem.setCatCode(jsonObject1.getString("catcode"));
			cityPoiItem.setStarRating(jsonObject1.getString("starrating"));
			cityPoiItem.setDiscount(jsonObject1.getString("discount"));
			cityPoiItem.setShortDetail(jsonObject1.getString("shortdetail"));
			cityPoiItem.setImageFlag(jsonObject1.getString("imageflag"));
			cityPoiItem.setImage(jsonObject1.getString("image"));
			cityPoiItem.setEyr_status(jsonObject1.getString("eyr_status"));
			cityPoiItem.setType(jsonObject1.getString("type"));
			cityPoiItem.setLocality(jsonObject1.getString("locality"));
			cityPoiItem.setOwner(jsonObject1.getString("owner"));
			cityPoiItem.setSubFlag(jsonObject1.getString("subflag"));
			cityPoiItem.setLat(latitude);
			cityPoiItem.setLongi(longitude);
			cityPoiItem.setDistance(distanceInKm);

			cityPoiItemArrayList.add(cityPoiItem);
		}
		cityDetailsDataItem.setCityPoiItems(cityPoiItemArrayList);

		data = new Bundle();
		data.putString("status", status);
		data.putSerializable("list", cityDetailsDataItem);

		return data;
	}

    /**
     * Builds one state page from three lists (cities, points of interest and activities) plus a
     * gallery, all nested under the "list" object. Only "status" is read from the top level.
     */
    private Bundle parseStateLocalInfo(String response) throws JSONException{
        Bundle data = null;
        JSONObject jsonObject = new JSONObject(response);
        String status = jsonObject.getString("status");
        // jsonObject now points to the "list" object. Every later key, including the closing
        // imgList, is looked up inside it.
        jsonObject = jsonObject.getJSONObject("list");
        ArrayList<CityDetailsItem> cityDetailsItemArrayList = new ArrayList<>();
        ArrayList<PoiDetailsItem> poiDetailsItemArrayList = new ArrayList<>();
        ArrayList<PoiDetailsItem> activityDetailsItemArrayList = new ArrayList<>();
        StateContentItem stateDetailsDataItem = new StateContentItem();

        stateDetailsDataItem.setPhoneNo(jsonObject.getString("ph"));
        stateDetailsDataItem.setUserNo(jsonObject.getString("userno"));

        stateDetailsDataItem.setStateCode(jsonObject.getString("statecode"));
        stateDetailsDataItem.setStateName(jsonObject.getString("statename"));
        stateDetailsDataItem.setShortHistory(jsonObject.getString("shorthistory"));
        stateDetailsDataItem.setCapital(jsonObject.getString("capital"));
        stateDetailsDataItem.setPopulation(jsonObject.getString("population"));

        JSONArray citiesArray = jsonObject.getJSONArray("city_info");

        for (int i = 0; i < citiesArray.length(); i++){

            JSONObject jsonObject1 = citiesArray.getJSONObject(i);
            CityDetailsItem cityDetailsItem = new CityDetailsItem();

            // City entries keep their coordinates as latitude1 and longitude1, unlike the lat and
            // longi keys used by the poi and activity entries.
            String lat = jsonObject1.getString("latitude1"), lng = jsonObject1.getString("longitude1");

            double uLat = 0, uLng = 0, poiLat = 0, poiLng = 0;
            uLat = Double.parseDouble(SystemManager.getUserLat());
            uLng = Double.parseDouble(SystemManager.getUserLong());
            poiLat = Double.parseDouble(lat);
            poiLng = Double.parseDouble(lng);

            float[] distance = new float[1];

            Location.distanceBetween(uLat, uLng, poiLat, poiLng, distance);
            int distanceInKm = (int) ((distance[0] / 1000)*125/100);

            cityDetailsItem.setCityCode(jsonObject1.getString("citycode"));
            cityDetailsItem.setHistory(jsonObject1.getString("history"));
            cityDetailsItem.setName(jsonObject1.getString("name"));
            cityDetailsItem.setState(jsonObject1.getString("state"));
            cityDetailsItem.setDistrict(jsonObject1.getString("district"));
            cityDetailsItem.setCity_area_km(jsonObject1.getString("city_area_km"));
            // Each city's population is read from its own "population" key, the same name as the
            // state-level field above but looked up inside the city object.
            cityDetailsItem.setCity_Population(jsonObject1.getString("population"));
            cityDetailsItem.setCityWebsite(jsonObject1.getString("city_website"));
            cityDetailsItem.setImageLoaded(jsonObject1.getString("image_loaded"));
            cityDetailsItem.setEyrStatus(jsonObject1.getString("eyr_status"));
            cityDetailsItem.setDistance(distanceInKm);
            cityDetailsItem.setLatitude1(lat);
            cityDetailsItem.setLongitude1(lng);

            // Each city has its own required imgList, separate from the state gallery read at the
            // end.
            JSONArray imgArray = jsonObject1.getJSONArray("imgList");
            ArrayList<Image> imageArrayList = new ArrayList<>();
            for (int j = 0; j < imgArray.length(); j++) {

                JSONObject imgObj = imgArray.getJSONObject(j);
                Image image = new Image();
                image.setOriginalImage(imgObj.getString("imgPath"));
                image.setThumbImage(imgObj.getString("tPath"));
                imageArrayList.add(image);
            }
            cityDetailsItem.setImageArrayList(imageArrayList);
            cityDetailsItemArrayList.add(cityDetailsItem);
        }

        JSONArray poiArray = jsonObject.getJSONArray("poi_list");

        for (int i = 0; i < poiArray.length(); i++) {

            JSONObject jsonObject1 = poiArray.getJSONObject(i);
            PoiDetailsItem poiDetailsItem = new PoiDetailsItem();
            String latitude = jsonObject1.getString("lat");
            String longitude = jsonObject1.getString("longi");

            double uLat = 0, uLng = 0, poiLat = 0, poiLng = 0;
            uLat = Double.parseDouble(SystemManager.getUserLat());
            uLng = Double.parseDouble(SystemManager.getUserLong());
            poiLat = Double.parseDouble(latitude);
            poiLng = Double.parseDouble(longitude);

            float[] distance = new float[1];

            Location.distanceBetween(uLat,
                    uLng, poiLat,
                    poiLng, distance);
            int distanceInKm = (int) ((distance[0] / 1000)*125/100);

            poiDetailsItem.setPoiId(jsonObject1.getString("poiid"));
            poiDetailsItem.setPoiName(jsonObject1.getString("name"));
            poiDetailsItem.setShortDetail(jsonObject1.getString("shortdetail"));
            poiDetailsItem.setImageFlag(jsonObject1.getString("imageflag"));
            poiDetailsItem.setImage(jsonObject1.getString("image"));
            poiDetailsItem.setPoiEyrStatus(jsonObject1.getString("eyr_status"));
            poiDetailsItem.setPoiLocality(jsonObject1.getString("locality"));
            poiDetailsItem.setPoiSubflag(jsonObject1.getString("subflag"));
            poiDetailsItem.setPoiLat(latitude);
            poiDetailsItem.setPoiLongi(longitude);
            poiDetailsItem.setDistance(distanceInKm);

            poiDetailsItemArrayList.add(poiDetailsItem);
        }

        JSONArray activityArray = jsonObject.getJSONArray("activity_list");

        for (int i = 0; i < activityArray.length(); i++) {

            JSONObject jsonObject1 = activityArray.getJSONObject(i);
            // An entry whose poiid is "-1" ends the loop with break, so that entry and every entry
            // after it are left out. For example, ids 5, 9, -1, 12 keep only 5 and 9. A compareTo
            // result of 0 here is plain string equality.
            if (("-1").compareTo(jsonObject1.getString("poiid")) == 0)
                break;
            PoiDetailsItem poiDetailsItem = new PoiDetailsItem();
            String latitude = jsonObject1.getString("lat");
            String longitude = jsonObject1.getString("longi");

            double uLat = 0, uLng = 0, poiLat = 0, poiLng = 0;
            uLat = Double.parseDouble(SystemManager.getUserLat());
            uLng = Double.parseDouble(SystemManager.getUserLong());
            poiLat = Double.parseDouble(latitude);
            poiLng = Double.parseDouble(longitude);

            float[] distance = new float[1];

            Location.distanceBetween(uLat,
                    uLng, poiLat,
                    poiLng, distance);
            int distanceInKm = (int) ((distance[0] / 1000)*125/100);

            poiDetailsItem.setPoiId(jsonObject1.getString("poiid"));
            poiDetailsItem.setPoiName(jsonObject1.getString("name"));
            poiDetailsItem.setShortDetail(jsonObject1.getString("shortdetail"));
            poiDetailsItem.setImageFlag(jsonObject1.getString("imageflag"));
            poiDetailsItem.setImage(jsonObject1.getString("image"));
            poiDetailsItem.setPoiEyrStatus(jsonObject1.getString("eyr_status"));
            poiDetailsItem.setPoiLocality(jsonObject1.getString("locality"));
            poiDetailsItem.setPoiSubflag(jsonObject1.getString("subflag"));
            poiDetailsItem.setPoiLat(latitude);
            poiDetailsItem.setPoiLongi(longitude);
            poiDetailsItem.setDistance(distanceInKm);

            activityDetailsItemArrayList.add(poiDetailsItem);
        }

        // The state gallery is read after all three lists are built. If imgList is missing, the
        // exception discards those lists along with everything else.
        JSONArray imgArray = jsonObject.getJSONArray("imgList");

        Log.v(TAG, "parseStateLocalInfo 111111 ");
        ArrayList<Image> imageArrayList = new ArrayList<>();
        for (int i = 0; i < imgArray.length(); i++) {

            JSONObject imgObj = imgArray.getJSONObject(i);
            Image image = new Image();
            image.setOriginalImage(imgObj.getString("imgPath"));
            image.setThumbImage(imgObj.getString("tPath"));
            imageArrayList.add(image);
        }
        Log.v(TAG, "parseStateLocalInfo 22222 ");
        stateDetailsDataItem.setImgList(imageArrayList);
        stateDetailsDataItem.setPoiDetailsItemArrayList(poiDetailsItemArrayList);
        stateDetailsDataItem.setActivityDetailsItemArrayList(activityDetailsItemArrayList);
        stateDetailsDataItem.setCityDetailsItemArrayList(cityDetailsItemArrayList);

        data = new Bundle();
        data.putString("status", status);
        // The state item is stored under "state_localdetails" rather than "list", so callers of
        // this request type must read that key.
        data.putSerializable("state_localdetails", stateDetailsDataItem);
        Log.v(TAG, "parseStateLocalInfo 333333 ");
        return data;
    }

    /**
     * Returns the body unparsed under "json" without checking it, so a malformed body is handed on
     * and the caller's own parsing must cope.
     */
    private Bundle parseStateHomeData(String response) throws JSONException{

        Bundle bundle = new Bundle();
        bundle.putString("json", response);
        return bundle;
    }

    private Bundle parseStatePolygon(String response) throws JSONException{
        Bundle data = null;

        // Throws if the response is not valid JSON
        new JSONObject(response);

        // The original text is stored, not the parsed object, so the caller parses it again.
        data = new Bundle();
        data.putString("json", response);

        return data;
    }

    /**
     * Reads result.image and result.date. Both are required and are returned as strings under the
     * same names.
     */
    private Bundle parseWeatherUpdateImage(String response) throws JSONException{
        JSONObject resultObj = new JSONObject(response);
        resultObj = resultObj.getJSONObject("result");
        Bundle bundle = new Bundle();
        bundle.putString("image", resultObj.getString("image"));
        bundle.putString("date", resultObj.getString("date"));
        return bundle;
    }
	
	/**
	 * message is required. title uses optString, so it becomes an empty string when the server
	 * leaves it out.
	 */
	private Bundle parsePriceYourHotelRequest(String response) throws JSONException {
		JSONObject jsonObject = new JSONObject(response);
		String status = jsonObject.getString("status");

		JSONObject resultObj = jsonObject.getJSONObject("result");

		String resultMessage = resultObj.getString("message");
		String serverTitle = resultObj.optString("title");

        Bundle data = new Bundle();
        data.putString("status", status);
        data.putString("message", resultMessage);
        data.putString("title", serverTitle);
        return data;
	}

	/**
	 * No "status" key is read or stored, so the Bundle holds only the city list. Each entry needs
	 * all six keys, and its coordinates are kept as text.
	 */
	private Bundle parseCityList(String response)throws JSONException{
        JSONObject jsonObject = new JSONObject(response);
        JSONArray jsonArray = jsonObject.getJSONArray("list");
        ArrayList<City> cities = new ArrayList<>();
        for(int i=0;i<jsonArray.length();i++){
            JSONObject object = jsonArray.getJSONObject(i);
            City city = new City();
            city.setCityId(object.getString("cityid"));
            city.setCityName(object.getString("cityname"));
            city.setCityLatitude(object.getString("lat"));
            city.setCityLongitude(object.getString("longi"));
            city.setCityLocation(object.getString("location"));
            city.setCityState(object.getString("state"));
            cities.add(city);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("list",cities);
		return bundle;
    }

	/**
	 * No top-level status is read. Every field comes from "result", and the extra data added
	 * depends on payment_status.
	 */
	private Bundle parsePaymentProcess(String response) throws JSONException {

		Bundle data = null;
		JSONObject jsonObject = new JSONObject(response);
		JSONObject resultObj = jsonObject.getJSONObject("result");

		String payment_status = resultObj.getString("payment_status");

		PaymentEoPayload paymentEoPayload = new PaymentEoPayload();

		paymentEoPayload.setPaymentStatus(payment_status);
		paymentEoPayload.setBookingId(resultObj.getString("booking_id"));
		paymentEoPayload.setMsg(resultObj.getString("msg"));
		paymentEoPayload.setUserRequestId(resultObj.getString("user_request_id"));
		paymentEoPayload.setHotelReqId(resultObj.getString("hotelReqId"));

		data = new Bundle();

		// payment_status "0" adds a checksum to the payload, and "1" adds the file value to the
		// Bundle as "pdf". Any other value adds neither. A result with payment_status "1" and file
		// "a.pdf" gives a Bundle with "pdf" and "payment_payload" and a payload with no checksum.
		// Comparing these digits while ignoring case is the same as plain equality.
		if (payment_status.equalsIgnoreCase("0")) {
			paymentEoPayload.setChecksum(resultObj.getString("checksum"));
		}
        else {
            if (payment_status.equalsIgnoreCase("1")) {
                data.putString("pdf", resultObj.getString("file"));
            }
        }
			// The payload is stored for every payment_status value, so a call that throws nothing
			// always yields "payment_payload".
			data.putSerializable("payment_payload", paymentEoPayload);

		return data;
	}
	
	/**
	 * Reads status, checksum and message from the top level, not from a "result" object, and
	 * stores the checksum under "checksum".
	 */
	private Bundle parseCheckSum(String response) throws JSONException {
		Bundle data = null;
		JSONObject jsonObject = new JSONObject(response);
		
		data = new Bundle();
		String status = jsonObject.getString("status");
		String checkSum = jsonObject.getString("checksum");
		String message = jsonObject.getString("message");
		data.putString("checksum", checkSum);
		data.putString("status", status);
		data.putString("message", message);
		return data;
	}
	
	
	/**
	 * Both the hotel fields and the gallery are inside result.hotel_info; only status comes from
	 * the top level.
	 */
	private Bundle parseHotelDetails(String response) throws JSONException {

		Bundle data = null;
		JSONObject jsonObject = new JSONObject(response);
		String status = jsonObject.getString("status");
		
		JSONObject resultObj = jsonObject.getJSONObject("result");
		JSONObject hotelInfoObj = resultObj.getJSONObject("hotel_info");
		HotelDetailsItem hotelDetailsItem = new HotelDetailsItem();
		hotelDetailsItem.setName(hotelInfoObj.getString("name"));
		hotelDetailsItem.setAddress(hotelInfoObj.getString("address"));
		hotelDetailsItem.setRooms(hotelInfoObj.getString("rooms"));
		hotelDetailsItem.setAddressCity(hotelInfoObj.getString("address_city"));
		hotelDetailsItem.setLandmark(hotelInfoObj.getString("landmark"));
		hotelDetailsItem.setWebsite(hotelInfoObj.getString("website"));
		hotelDetailsItem.setPrice(hotelInfoObj.getString("price"));
		hotelDetailsItem.setDetail(hotelInfoObj.getString("detail"));

		JSONArray array = hotelInfoObj.getJSONArray("imgList");
		ArrayList<Image> imageArrayList = new ArrayList<>();
		for (int index = 0; index < array.length(); index++) {

			JSONObject tempObj = array.getJSONObject(index);
			Image image = new Image();
			image.setOriginalImage(tempObj.getString("imgPath"));
			image.setThumbImage(tempObj.getString("tPath"));
			imageArrayList.add(image);
		}
		hotelDetailsItem.setImages(imageArrayList);
		data = new Bundle();
		data.putString("status", status);
		data.putSerializable("hotel_details", hotelDetailsItem);
		return data;
	}

    /**
     * Stores the whole raw body under "check_sum" without parsing it. This key differs from the
     * "checksum" key written by parseCheckSum, so callers must read the key that matches their
     * request type.
     */
    private Bundle parseGenerateHashSum(String response) throws JSONException {
        Bundle data = new Bundle();
        data.putString("check_sum", response);
        return data;
    }
	
	/**
	 * The image object, with both thumb and image, is required. pin is optional and becomes an
	 * empty string when missing.
	 */
	private Bundle parseProfileUpdation(String response)throws JSONException {
			Bundle data = null;
			JSONObject obj = new JSONObject(response);
			String status = obj.getString("status");
	        JSONObject jsonObject = obj.getJSONObject("image");
	        String thumbImg = jsonObject.getString("thumb");
	        String largeImg = jsonObject.getString("image");
	        String pin = obj.optString("pin");
	        data = new Bundle();
	        data.putString("status", status);
	        data.putString("thumb",thumbImg);
            data.putString("image",largeImg);
            data.putString("pin", pin);
	        
	        return data;
	        }
	        
		
		/**
		 * pin is read with getString here, so a reply without pin throws JSONException. In the
		 * profile parser, pin is optional.
		 */
		private Bundle parseForgotPasswordRequest(String response) throws JSONException {
			JSONObject jsonObject = new JSONObject(response);
			String status = jsonObject.getString("status");
			String pin    = jsonObject.getString("pin");
			
			Bundle data = new Bundle();
			data.putString("status", status);
			data.putString("pin", pin);
			return data;
		}
		
		/**
		 * Two different statuses are involved. The Bundle's "status" comes from the top level,
		 * while the item's status comes from result.hotel_info and also decides whether the agency
		 * fields are read.
		 */
		private Bundle parseBookingConfirmationData(String response)
				throws JSONException {

			Bundle data = null;
			JSONObject jsonObject = new JSONObject(response);
			String status = jsonObject.getString("status");
			JSONObject resultObj = jsonObject.getJSONObject("result");
			// resultObj now points to hotel_info, so every later key, the imgList and the "json"
			// string all come from that inner object.
			resultObj = resultObj.getJSONObject("hotel_info");

			BookingConfirmationRequestDataItem bookingConfirmationRequestDataItem = new BookingConfirmationRequestDataItem();

			bookingConfirmationRequestDataItem.setName(resultObj.getString("name"));
			// bookingId, file, terms, lat and longi use optString and become empty strings when
			// absent; all other fields in this block are required.
			bookingConfirmationRequestDataItem.setId(resultObj.optString("bookingId"));
			bookingConfirmationRequestDataItem.setCheckout(resultObj.getString("checkout"));
			bookingConfirmationRequestDataItem.setRooms(resultObj.getString("rooms"));
			bookingConfirmationRequestDataItem.setAddress(resultObj.getString("address"));
			bookingConfirmationRequestDataItem.setAddressCity(resultObj.getString("address_city"));
			bookingConfirmationRequestDataItem.setLandmark(resultObj.getString("landmark"));
			bookingConfirmationRequestDataItem.setWebsite(resultObj.getString("website"));
			bookingConfirmationRequestDataItem.setCheckinDate(resultObj.getString("checkin_date"));
			bookingConfirmationRequestDataItem.setNights(resultObj.getString("nights"));
			bookingConfirmationRequestDataItem.setAdults(resultObj.getString("adults"));
			bookingConfirmationRequestDataItem.setChild(resultObj.getString("child"));
			bookingConfirmationRequestDataItem.setStarRating(resultObj.getString("star_rating"));
			bookingConfirmationRequestDataItem.setPrice(resultObj.getString("price"));
			bookingConfirmationRequestDataItem.setEmail(resultObj.getString("guest_email"));
			bookingConfirmationRequestDataItem.setUserName(resultObj.getString("guest_name"));
			bookingConfirmationRequestDataItem.setMobileNo(resultObj.getString("guest_mobile"));
			bookingConfirmationRequestDataItem.setStatus(resultObj.getString("status"));
			bookingConfirmationRequestDataItem.setPdf(resultObj.optString("file"));

			bookingConfirmationRequestDataItem.setPyhContactPerson(resultObj.getString("pyh_contact_person"));
			bookingConfirmationRequestDataItem.setPhoneNo(resultObj.getString("phone1"));
			bookingConfirmationRequestDataItem.setSmsNo(resultObj.getString("sms_no"));
			bookingConfirmationRequestDataItem.setTermsUrl(resultObj.optString("terms"));
			bookingConfirmationRequestDataItem.setHotelLatitude(resultObj.optString("lat"));
			bookingConfirmationRequestDataItem.setHotelLongitude(resultObj.optString("longi"));
			// conv_tax is optional: optJSONObject returns null when the key is missing or is not
			// an object, and then no convenience or tax fields are set. When conv_tax is present,
			// all four of its keys are required and conv_value must parse as a float. For example,
			// "49.5" becomes 49.5f, while "NA" throws NumberFormatException. tax_value stays text.
			JSONObject afterFinalObj = resultObj.optJSONObject("conv_tax");
			if(afterFinalObj!=null) {
				bookingConfirmationRequestDataItem.setConvenienceLabel(afterFinalObj.getString("conv_label"));
				bookingConfirmationRequestDataItem.setConvenienceCharges(Float.parseFloat(afterFinalObj.getString("conv_value")));
				bookingConfirmationRequestDataItem.setTaxLabel(afterFinalObj.getString("tax_label"));
				bookingConfirmationRequestDataItem.setTaxCharges(afterFinalObj.getString("tax_value"));
			}
			// Only a hotel_info status of exactly "BDU" (case-sensitive) reads the five agency
			// fields, and then each of them is required.
			if (resultObj.getString("status").equals("BDU")) {
				bookingConfirmationRequestDataItem.setAgencyLabel(resultObj.getString("agency_label"));
				bookingConfirmationRequestDataItem.setAgencyName(resultObj.getString("agency_name"));
				bookingConfirmationRequestDataItem.setTaContact(resultObj.getString("ta_contact"));
				bookingConfirmationRequestDataItem.setContactPerson(resultObj.getString("contact_person"));
				bookingConfirmationRequestDataItem.setTaEmail(resultObj.getString("ta_email"));
			}

			JSONArray jsonArray = resultObj.getJSONArray("imgList");
			ArrayList<Image> imageArrayList = new ArrayList<>();
			for (int index = 0; index < jsonArray.length(); index++) {
				JSONObject jsonObject1 = jsonArray.getJSONObject(index);
				Image image = new Image();
				image.setOriginalImage(jsonObject1.getString("imgPath"));
				image.setThumbImage(jsonObject1.getString("tPath"));
				imageArrayList.add(image);
			}
			bookingConfirmationRequestDataItem.setImages(imageArrayList);

			data = new Bundle();
			data.putString("status", status);
			// "json" holds the serialized hotel_info object, not the whole response, so the
			// top-level status is not inside it.
			data.putString("json",String.valueOf(resultObj));
			data.putSerializable("booking_preview_details", bookingConfirmationRequestDataItem);
			return data;
		}

	
	/**
	 * Reads two hotel lists, cnf and alt, from the "list" object, plus three messages from
	 * "msg_list". "result" is read as a string and passed through.
	 */
	private Bundle parseHotelListData(String response) throws JSONException {
		Bundle data = null;
		
		JSONObject jsonObject = new JSONObject(response);
		String status = jsonObject.getString("status");
		String result = jsonObject.getString("result");

		JSONObject listObj = jsonObject.getJSONObject("list");
		JSONArray cnfArray = listObj.getJSONArray("cnf");
		JSONArray altArray = listObj.getJSONArray("alt");
		JSONObject msgList = jsonObject.getJSONObject("msg_list");

		ArrayList<HotelListDataItem> cnfList = new ArrayList<>();
		// Each hotel needs all eleven scalar keys and an imgList; a missing key in either list
		// stops the whole parse.
		for (int i = 0; i < cnfArray.length(); i++) {

			HotelListDataItem hld = new HotelListDataItem();

			JSONObject tempObj = cnfArray.getJSONObject(i);
			hld.setPrice(tempObj.getString("price"));
			hld.setRating(tempObj.getString("rating"));
			hld.setName(tempObj.getString("name"));
			hld.setRequestId(tempObj.getString("requestId"));
			hld.setHotelid(tempObj.getString("hotelId"));
			hld.setHotelRequestId(tempObj.getString("hotelReqId"));
			hld.setAddress(tempObj.getString("address"));
			hld.setAddressCity(tempObj.getString("address_city"));
			hld.setDetail(tempObj.getString("detail"));
			hld.setImageLoaded(tempObj.getString("image_loaded"));
			hld.setIPath(tempObj.getString("iPath"));
			ArrayList<Image> imgList = new ArrayList<>();
			JSONArray array = tempObj.getJSONArray("imgList");
			for (int j = 0; j < array.length(); j++) {
				JSONObject obj = array.getJSONObject(j);
				Image image = new Image();
				image.setOriginalImage(obj.getString("imgPath"));
				image.setThumbImage(obj.getString("tPath"));
				imgList.add(image);
			}
			hld.setImgList(imgList);
			cnfList.add(hld);

		}

		ArrayList<HotelListDataItem> altList = new ArrayList<>();
		// Reads each hotel the same way as the cnf loop. A change to one loop needs the same
		// change here, or the two lists will be built differently.
		for (int i = 0; i < altArray.length(); i++) {
			HotelListDataItem hld = new HotelListDataItem();
			JSONObject tempObj = altArray.getJSONObject(i);
			hld.setPrice(tempObj.getString("price"));
			hld.setRating(tempObj.getString("rating"));
			hld.setName(tempObj.getString("name"));
			hld.setRequestId(tempObj.getString("requestId"));
			hld.setHotelid(tempObj.getString("hotelId"));
			hld.setHotelRequestId(tempObj.getString("hotelReqId"));
			hld.setAddress(tempObj.getString("address"));
			hld.setAddressCity(tempObj.getString("address_city"));
			hld.setDetail(tempObj.getString("detail"));
			hld.setImageLoaded(tempObj.getString("image_loaded"));
			hld.setIPath(tempObj.getString("iPath"));
			ArrayList<Image> imgList = new ArrayList<>();
			JSONArray array = tempObj.getJSONArray("imgList");
			for (int j = 0; j < array.length(); j++) {
				JSONObject obj = array.getJSONObject(j);
				Image image = new Image();
				image.setOriginalImage(obj.getString("imgPath"));
				image.setThumbImage(obj.getString("tPath"));
				imgList.add(image);
			}
			hld.setImgList(imgList);
			altList.add(hld);

		}

		HotelListPack hotelListPack = new HotelListPack();

		hotelListPack.setAltHotelListDataItems(altList);
		hotelListPack.setCnfHotelListDataItems(cnfList);
		// The message keys do not match the setter names: cnf_msg fills the confirm message,
		// normal_msg the alternate message, and alt_msg the negotiate message.
		hotelListPack.setConfirmMessage(msgList.getString("cnf_msg"));
		hotelListPack.setAlternateMessage(msgList.getString("normal_msg"));
		hotelListPack.setNegotiateMessage(msgList.getString("alt_msg"));
		data = new Bundle();
		data.putString("status", status);
		data.putString("result", result);
		data.putSerializable("data", hotelListPack);
		return data;
	}

	/**
	 * Handles both status checks and cancellation replies. Here "result" is an array of request
	 * records, and the Bundle also keeps the raw body under "json".
	 */
	private Bundle parseCheckHotelStatus(String response) throws JSONException {

		Bundle data = null;
		ArrayList<CheckStatusDataItem> checkStatusDataItemArrayList = new ArrayList<CheckStatusDataItem>();
		JSONObject jsonObject = new JSONObject(response);
		String status = jsonObject.getString("status");
		String message = jsonObject.getString("message");
		JSONArray array = jsonObject.getJSONArray("result");
		for (int i = 0; i < array.length(); i++) {

			CheckStatusDataItem checkStatusDataItem = new CheckStatusDataItem();

			JSONObject tempObj = array.getJSONObject(i);
			checkStatusDataItem.setReqid(tempObj.getString("requestId"));
			checkStatusDataItem.setStarRating(tempObj.getString("star_rating"));
			checkStatusDataItem.setPrice(tempObj.getString("price"));
			checkStatusDataItem.setRooms(tempObj.getString("rooms"));
			checkStatusDataItem.setAdults(tempObj.getString("adults"));
			checkStatusDataItem.setChild(tempObj.getString("child"));
			checkStatusDataItem.setDistance(tempObj.getString("distance"));
			checkStatusDataItem.setCheckindate(tempObj.getString("checkindate"));
			checkStatusDataItem.setCheckout(tempObj.getString("checkout"));
			checkStatusDataItem.setCreatedOn(tempObj.getString("created_on"));
			checkStatusDataItem.setNights(tempObj.getString("nights"));
			checkStatusDataItem.setFinalStatus(tempObj.getString("final_status"));
			checkStatusDataItem.setInternalStatus(tempObj.getString("internal_status"));
			checkStatusDataItem.setStatusMsg(tempObj.getString("status_msg"));
			// hotelReqId and city_name are optional and become empty strings when missing; the
			// fourteen keys above are required.
			checkStatusDataItem.setHotelReqId(tempObj.optString("hotelReqId"));
			checkStatusDataItem.setCityName(tempObj.optString("city_name"));

			checkStatusDataItemArrayList.add(checkStatusDataItem);
		}
		data = new Bundle();
		data.putString("status", status);
		data.putString("message", message);
		data.putString("json", response);
		data.putSerializable("list", checkStatusDataItemArrayList);
		return data;
	}

	/**
	 * Expects "list" to be an array of image locations and hands each one to the shared image
	 * loader, with the provider's display options and no listener. The returned Bundle is empty,
	 * so these loads are its only effect. An empty list loads nothing, and a missing list throws
	 * before any load starts.
	 */
	private Bundle parseCacheImages(String response) throws JSONException {

		Bundle data = null;
		JSONObject jsonObject = new JSONObject(response);
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		for (int i = 0; i < jsonArray.length(); i++) {
            ImageProvider.getInstance().getImageLoader().loadImage(jsonArray.getString(i), ImageProvider.getInstance()
                    .getOptions(), null);
		}
        data = new Bundle();


		return data;
	}

	/**
	 * userno comes from "result", and the comment entries come from top-level "list".
	 */
	private Bundle parseTravelForumComments(String response) throws  JSONException{
		Bundle  data = null;

		JSONObject jsonObject = new JSONObject(response);
		String status = jsonObject.getString("status");
		JSONObject jsonObject1 = jsonObject.getJSONObject("result");
		String usrNo = jsonObject1.getString("userno");
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		ArrayList<TravelForumCommentItem> travelForumCommentItemArrayList = new ArrayList<>();
		for(int index = 0;index< jsonArray.length();index++){
			JSONObject jsonObject2 = jsonArray.getJSONObject(index);

			TravelForumCommentItem travelForumItem = new TravelForumCommentItem();
			travelForumItem.setUpdateId(jsonObject2.getString("update_id"));
			travelForumItem.setUpdateContent(jsonObject2.getString("update_content"));
			travelForumItem.setHasImage(jsonObject2.getString("has_image"));
			travelForumItem.setCreatedOn(jsonObject2.getString("created_on"));
			travelForumItem.setCategory(jsonObject2.getString("category"));
			travelForumItem.setUsername(jsonObject2.getString("userName"));
			String createdBy = jsonObject2.getString("created_by");
			travelForumItem.setCreatedBy(createdBy);
			// Position 1 marks a comment whose created_by equals the stored user number, ignoring
			// case; all others get 0. For example, created_by "42" with user number "42" gives 1.
			// A null user number never matches, so it gives 0.
			if(createdBy.equalsIgnoreCase(SystemManager.getUserNumber())){
				travelForumItem.setPosition(1);
			}else{
				travelForumItem.setPosition(0);
			}
			travelForumItem.setIsAdmin(jsonObject2.getString("isAdmin"));

			// image is optional; a missing key is stored as an empty string rather than left null.
			if(jsonObject2.has("image")){
				travelForumItem.setImage(jsonObject2.getString("image"));
			}else{
				travelForumItem.setImage("");
			}
			travelForumCommentItemArrayList.add(travelForumItem);
		}

		data = new Bundle();
		data.putString("status",status);
		data.putString("userno",usrNo);
		data.putSerializable("list",travelForumCommentItemArrayList);
		return data;
	}

	/**
	 * Forum threads use the same layout as the comment parser but carry a reply count and no
	 * position flag.
	 */
	private Bundle parseTravelForum(String response) throws JSONException {

		Bundle data = null;

		JSONObject jsonObject = new JSONObject(response);
		String status = jsonObject.getString("status");
		JSONObject jsonObject1 = jsonObject.getJSONObject("result");
		String userNo = jsonObject1.getString("userno");
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		ArrayList<TravelForumItem> travelForumItemArrayList = new ArrayList<>();
		for (int index = 0; index < jsonArray.length(); index++) {
			JSONObject jsonObject2 = jsonArray.getJSONObject(index);

			TravelForumItem travelForumItem = new TravelForumItem();
			travelForumItem.setUpdateId(jsonObject2.getString("update_id"));
			travelForumItem.setUpdateContent(jsonObject2.getString("update_content"));
			travelForumItem.setHasImage(jsonObject2.getString("has_image"));
			travelForumItem.setCreatedOn(jsonObject2.getString("created_on"));
			travelForumItem.setCategory(jsonObject2.getString("category"));
			travelForumItem.setCreatedBy(jsonObject2.getString("created_by"));
			// getInt accepts a number or a numeric string such as "3", but throws JSONException
			// for text such as "three".
			travelForumItem.setTotReplies(jsonObject2.getInt("totReplies"));
			travelForumItem.setUsername(jsonObject2.getString("userName"));

			if (jsonObject2.has("image")) {
				travelForumItem.setImage(jsonObject2.getString("image"));
			} else {
				travelForumItem.setImage("");
			}
			travelForumItemArrayList.add(travelForumItem);
		}

		data = new Bundle();
		data.putString("status", status);
		data.putString("userno", userNo);
		data.putSerializable("list", travelForumItemArrayList);

		return data;
	}
	/**
	 * Each destination needs code, name, image and tagline; userno comes from "result".
	 */
	private Bundle parseTouristDestination(String response) throws JSONException {
		Bundle data = null;

		JSONObject jsonObject = new JSONObject(response);
		String status = jsonObject.getString("status");
		JSONObject jsonObject1 = jsonObject.getJSONObject("result");
		String userNo = jsonObject1.getString("userno");
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		ArrayList<TouristDestinationItem> touristDestinationItemArrayList = new ArrayList<>();
		for (int index = 0; index < jsonArray.length(); index++) {
			JSONObject jsonObject2 = jsonArray.getJSONObject(index);

			TouristDestinationItem touristDestinationItem = new TouristDestinationItem();

			touristDestinationItem.setCode(jsonObject2.getString("code"));
			touristDestinationItem.setName(jsonObject2.getString("name"));
			touristDestinationItem.setImage(jsonObject2.getString("image"));
			touristDestinationItem.setTagline(jsonObject2.getString("tagline"));
			touristDestinationItemArrayList.add(touristDestinationItem);
		}

		data = new Bundle();
		data.putString("status",status);
		data.putString("userno",userNo);
		data.putSerializable("list",touristDestinationItemArrayList);

		return data;
	}

	/**
	 * Destination entries keep their coordinates under "lat" and "long". The distance uses the
	 * same 125/100 float scaling and truncation as the other distance parsers. A non-numeric
	 * coordinate throws the declared NumberFormatException.
	 */
	private Bundle parseDestinationGrid(String response) throws JSONException,NumberFormatException{
		Bundle data = null;

		JSONObject jsonObject = new JSONObject(response);
		String status = jsonObject.getString("status");
		JSONObject jsonObject1 = jsonObject.getJSONObject("result");
		String userNo = jsonObject1.getString("userno");
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		ArrayList<DestinationCitiesItem> destinationCitiesItemArrayList = new ArrayList<>();
		for (int index = 0; index < jsonArray.length(); index++) {
			JSONObject jsonObject2 = jsonArray.getJSONObject(index);

			DestinationCitiesItem destinationCitiesItem = new DestinationCitiesItem();
			String startLat = jsonObject2.getString("lat");
			String startLong = jsonObject2.getString("long");
			String sLat = SystemManager.getUserLat();
			String sLong = SystemManager.getUserLong();

			float[] distance = new float[1];

			Location.distanceBetween(Double.parseDouble(sLat),
					Double.parseDouble(sLong),Double.parseDouble(startLat),
					Double.parseDouble(startLong),distance);
			int distanceInKm = (int) ((distance[0] / 1000)*125/100);

			destinationCitiesItem.setId(jsonObject2.getString("id"));
			destinationCitiesItem.setName(jsonObject2.getString("name"));
			destinationCitiesItem.setImage(jsonObject2.getString("image"));
			destinationCitiesItem.setState(jsonObject2.getString("state"));
			destinationCitiesItem.setCategory(jsonObject2.getString("category"));
			destinationCitiesItem.setLatitude(startLat);
			destinationCitiesItem.setLongitude(startLong);
			destinationCitiesItem.setDistance(distanceInKm);

			destinationCitiesItemArrayList.add(destinationCitiesItem);
		}

		data = new Bundle();
		data.putString("status",status);
		data.putString("userno",userNo);
		data.putSerializable("list",destinationCitiesItemArrayList);

		return data;
	}

	/**
	 * update_id is read with getInt and stored with putInt, so callers must read it with getInt. A
	 * non-numeric id throws JSONException.
	 */
	private Bundle parseRouteUpdate(String response) throws  JSONException{
		Bundle data = null;

		JSONObject jsonObject = new JSONObject(response);
		String status = jsonObject.getString("status");

		JSONObject jsonObject1 = jsonObject.getJSONObject("result");
		String message = jsonObject1.getString("message");
		int updateId = jsonObject1.getInt("update_id");

		data = new Bundle();
		data.putString("status",status);
		data.putString("message",message);
		data.putInt("update_id",updateId);

		return data;
	}

	/**
	 * Reads the same keys as the route parser but keeps update_id as a string and stores it with
	 * putString, so the value's type differs between the two Bundles.
	 */
	private Bundle parseCharDhamRegInterim(String response) throws JSONException {
		Bundle data = null;
		JSONObject jsonObject = new JSONObject(response);
		String status = jsonObject.getString("status");
		JSONObject jsonObject1 = jsonObject.getJSONObject("result");
		String message = jsonObject1.getString("message");
		String updateid = jsonObject1.getString("update_id");
		data = new Bundle();
		data.putString("status",status);
		data.putString("message",message);
		data.putString("update_id",updateid);
		return data;
	}

	/**
	 * Keeps only the top-level status and result.message.
	 */
	private Bundle parseCharDhamRegConfirm(String response) throws JSONException {
		Bundle data = null;
		JSONObject jsonObject = new JSONObject(response);
		String status = jsonObject.getString("status");
		JSONObject jsonObject1 = jsonObject.getJSONObject("result");
		String message = jsonObject1.getString("message");
		data = new Bundle();
		data.putString("status",status);
		data.putString("message",message);
		return data;
	}

	/**
	 * The Bundle never carries "status". For any status other than exactly "OK" it is returned
	 * empty, so callers can detect failure only by the missing keys.
	 */
	private Bundle parseWeatherUpdate(String response) throws JSONException {
		Bundle data = null;

		JSONObject jsonObject = new JSONObject(response);
		String status = jsonObject.getString("status");

		data = new Bundle();
		// When the status is OK, all fifteen weather_info keys are required and copied as strings
		// under their own names; one missing key throws.
		if(status.equals("OK")) {
			JSONObject jsonObject1 = jsonObject.getJSONObject("result");
			JSONObject jsonObject2 = jsonObject1.getJSONObject("weather_info");

			data.putString("bdn_max", jsonObject2.getString("bdn_max"));
			data.putString("bdn_min", jsonObject2.getString("bdn_min"));
			data.putString("bdn_cond", jsonObject2.getString("bdn_cond"));

			data.putString("kdn_max", jsonObject2.getString("kdn_max"));
			data.putString("kdn_min", jsonObject2.getString("kdn_min"));
			data.putString("kdn_cond", jsonObject2.getString("kdn_cond"));

			data.putString("ggt_max", jsonObject2.getString("ggt_max"));
			data.putString("ggt_min", jsonObject2.getString("ggt_min"));
			data.putString("ggt_cond", jsonObject2.getString("ggt_cond"));

			data.putString("ym_max", jsonObject2.getString("ym_max"));
			data.putString("ym_min", jsonObject2.getString("ym_min"));
			data.putString("ym_cond", jsonObject2.getString("ym_cond"));

			data.putString("sp_product", jsonObject2.getString("sp_product"));
			data.putString("sp_message", jsonObject2.getString("sp_message"));
			data.putString("sp_img_path", jsonObject2.getString("sp_img_path"));
		}
		return data;
	}

	/**
	 * Each category needs id, cat_code, name, image and tagline; userno comes from "result".
	 */
	private Bundle parseExperienceCategory(String response) throws  JSONException{
		Bundle data = null;

			JSONObject jsonObject = new JSONObject(response);
			String status = jsonObject.getString("status");
			JSONObject jsonObject1 = jsonObject.getJSONObject("result");
			String userNo = jsonObject1.getString("userno");
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			ArrayList<ExperienceCategoryItem> experienceCategoryItemArrayList = new ArrayList<>();
			for (int index = 0; index < jsonArray.length(); index++) {
				JSONObject jsonObject2 = jsonArray.getJSONObject(index);

				ExperienceCategoryItem experienceCategoryItem = new ExperienceCategoryItem();

				experienceCategoryItem.setId(jsonObject2.getString("id"));
				experienceCategoryItem.setCatCode(jsonObject2.getString("cat_code"));
				experienceCategoryItem.setName(jsonObject2.getString("name"));
				experienceCategoryItem.setImage(jsonObject2.getString("image"));
				experienceCategoryItem.setTagline(jsonObject2.getString("tagline"));
				experienceCategoryItemArrayList.add(experienceCategoryItem);
			}

			data = new Bundle();
			data.putString("status",status);
			data.putString("userno",userNo);
			data.putSerializable("list",experienceCategoryItemArrayList);

			return data;

	}

	/**
	 * exp_cat_code is stored through setTravelExpCatId, and the activity and experience counts are
	 * kept as text.
	 */
	private Bundle parseExperienceSubCategory(String response) throws JSONException{
		Bundle data = null;

		JSONObject jsonObject = new JSONObject(response);
		String status = jsonObject.getString("status");
		JSONObject jsonObject1 = jsonObject.getJSONObject("result");
		String userNo = jsonObject1.getString("userno");
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		ArrayList<ExperienceSubCategoryItem> experienceSubCategoryItemArrayList = new ArrayList<>();
		for (int index = 0; index < jsonArray.length(); index++) {
			JSONObject jsonObject2 = jsonArray.getJSONObject(index);

			ExperienceSubCategoryItem experienceSubCategoryItem = new ExperienceSubCategoryItem();

			experienceSubCategoryItem.setId(jsonObject2.getString("id"));
			experienceSubCategoryItem.setTravelExpCatId(jsonObject2.getString("exp_cat_code"));
			experienceSubCategoryItem.setName(jsonObject2.getString("name"));
			experienceSubCategoryItem.setnumActivity(jsonObject2.getString("numactivity"));
			experienceSubCategoryItem.setNumExperience(jsonObject2.getString("numexp"));
			experienceSubCategoryItem.setImage(jsonObject2.getString("image"));
			experienceSubCategoryItem.setTagline(jsonObject2.getString("tagline"));

			experienceSubCategoryItemArrayList.add(experienceSubCategoryItem);
		}

		data = new Bundle();
		data.putString("status",status);
		data.putString("userno",userNo);
		data.putSerializable("list",experienceSubCategoryItemArrayList);

		return data;
	}

	/**
	 * Each entry needs id, name, numexp and image. The list size is logged once the loop finishes.
	 */
	private Bundle parsePackageByCriteria(String response) throws JSONException {
		Bundle data = null;

		JSONObject jsonObject = new JSONObject(response);
		String status = jsonObject.getString("status");
		JSONObject jsonObject1 = jsonObject.getJSONObject("result");

		String userNo = jsonObject1.getString("userno");
		Log.v("parseExpByCrit - ", "experienceDataItemItemArrayList Size - ");
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		ArrayList<PackageByCriteriaItem> packageByCriteriaItemArrayList = new ArrayList<>();
		for (int index = 0; index < jsonArray.length(); index++) {
            JSONObject jsonObject2 = jsonArray.getJSONObject(index);
            PackageByCriteriaItem packageByCriteriaItem = new PackageByCriteriaItem();

            packageByCriteriaItem.setId(jsonObject2.getString("id"));
            packageByCriteriaItem.setName(jsonObject2.getString("name"));
            packageByCriteriaItem.setNumExperience(jsonObject2.getString("numexp"));
            packageByCriteriaItem.setImage(jsonObject2.getString("image"));
            packageByCriteriaItemArrayList.add(packageByCriteriaItem);
		}  // end of the for loop

		Log.v("parseExpByCrit - ", "experienceDataItemItemArrayList Size - " + packageByCriteriaItemArrayList.size());
		data = new Bundle();
		data.putString("status",status);
		data.putString("userno",userNo);
		data.putSerializable("list", packageByCriteriaItemArrayList);
		return data;
	}
		/**
		 * Uses the same entry layout and keys as the package parser, but fills
		 * ExperienceByCriteriaItem objects.
		 */
		private Bundle parseExperienceByCriteria(String response) throws JSONException {
		Bundle data = null;

			JSONObject jsonObject = new JSONObject(response);
			String status = jsonObject.getString("status");
			JSONObject jsonObject1 = jsonObject.getJSONObject("result");

			String userNo = jsonObject1.getString("userno");
			Log.v("parseExpByCrit - ", "experienceDataItemItemArrayList Size - ");
            JSONArray jsonArray = jsonObject.getJSONArray("list");
			ArrayList<ExperienceByCriteriaItem> experienceByCriteriaItemArrayList = new ArrayList<>();
			for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonObject2 = jsonArray.getJSONObject(index);
                ExperienceByCriteriaItem experienceByCriteriaItem = new ExperienceByCriteriaItem();

                experienceByCriteriaItem.setId(jsonObject2.getString("id"));
                experienceByCriteriaItem.setName(jsonObject2.getString("name"));
                experienceByCriteriaItem.setNumExperience(jsonObject2.getString("numexp"));
                experienceByCriteriaItem.setImage(jsonObject2.getString("image"));
                experienceByCriteriaItemArrayList.add(experienceByCriteriaItem);
			}  // end of the for loop

			Log.v("parseExpByCrit - ", "experienceDataItemItemArrayList Size - " + experienceByCriteriaItemArrayList.size());
			data = new Bundle();
			data.putString("status",status);
			data.putString("userno",userNo);
			data.putSerializable("list", experienceByCriteriaItemArrayList);
			return data;
	}

	private Bundle parseExperienceDetails(String response) throws JSONException {
		Bundle data = null;

		// This parser catches its own JSONException, prints it and rethrows it. A malformed or
		// incomplete response therefore reaches the caller as a JSONException, not as the null
		// that parseData gives for an unknown request type.
		try {
			JSONObject jsonObject = new JSONObject(response);
			String status = jsonObject.getString("status");
			JSONObject jsonObject1 = jsonObject.getJSONObject("result");

			String userNo = jsonObject1.getString("userno");
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			ArrayList<ExperienceDataItem> experienceDataItemItemArrayList = new ArrayList<>();
			for (int index = 0; index < jsonArray.length(); index++) {
				JSONObject jsonObject2 = jsonArray.getJSONObject(index);
				ExperienceDataItem experienceDataItem = new ExperienceDataItem();
				// Each name is logged before it is stored, so the log shows the last entry reached
				// if a later key is missing.
				Log.v("parseExperienceDetails",jsonObject2.getString("name"));
				experienceDataItem.setId(jsonObject2.getString("id"));
				experienceDataItem.setName(jsonObject2.getString("name"));
				experienceDataItem.setDetails(jsonObject2.getString("detail"));
				experienceDataItem.setImage(jsonObject2.getString("image"));
				Log.v("optionAvail",jsonObject2.getString("act_found"));
				// Only act_found "1" makes activityArray required and attaches options with the
				// flag set to true. "0" or any other value sets the flag to false and leaves the
				// option list unset. Each option needs all six keys.
				if("1".equals(jsonObject2.getString("act_found"))){
					JSONArray options = jsonObject2.getJSONArray("activityArray");

					ArrayList<ExperienceOptionItem> experienceOptionItemArrayList = new ArrayList<>();
					for(int i=0;i<options.length();i++){
					JSONObject activityOption = options.getJSONObject(i);
						ExperienceOptionItem experienceOptionItem = new ExperienceOptionItem();
						experienceOptionItem.setId(activityOption.getString("id"));
						experienceOptionItem.setName(activityOption.getString("name"));
						experienceOptionItem.setDetails(activityOption.getString("details"));
						experienceOptionItem.setPrice(activityOption.getString("price"));
						experienceOptionItem.setImage(activityOption.getString("image"));
						experienceOptionItem.setIsConfReq(activityOption.getString("is_conf_req"));
						Log.v("ActivityOption",activityOption.getString("name"));
						experienceOptionItemArrayList.add(experienceOptionItem);
					}
					experienceDataItem.setExperienceOption(true);
					experienceDataItem.setExperienceOptionItemsList(experienceOptionItemArrayList);
				}
				else
					experienceDataItem.setExperienceOption(false);
				experienceDataItemItemArrayList.add(experienceDataItem);
			} // end of the for loop

			Log.v("parseExpDetails - ", "experienceDataItemItemArrayList Size - " + experienceDataItemItemArrayList.size());
			data = new Bundle();
			data.putString("status",status);
			data.putString("userno",userNo);
			data.putSerializable("list", experienceDataItemItemArrayList);
			return data;
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Checks only that the body parses and has a "status" key. The returned Bundle is empty, and
	 * the status value is not kept.
	 */
	private Bundle parseExperienceQuery(String response) throws JSONException {
		Bundle data = null;
		JSONObject jsonObject = new JSONObject(response);
		String status = jsonObject.getString("status");
		data = new Bundle();

		return data;
	}

}
