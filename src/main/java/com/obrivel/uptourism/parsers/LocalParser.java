/*
 * Turns a JSON string into either a hotel-request status item or a booking confirmation item,
 * chosen by request id, and returns it as a plain Object for the caller to cast. The single
 * instance keeps no per-call state, so each call works only on its own local objects. Required
 * keys are read with getString, which throws JSONException when a key is missing; optional keys
 * use optString, which yields an empty string instead.
 */
package com.obrivel.uptourism.parsers;

import android.os.Bundle;

import com.obrivel.uptourism.data.Image;
import com.obrivel.uptourism.pyh.confirmations.BookingConfirmationRequestDataItem;
import com.obrivel.uptourism.pyh.hotel.CheckStatusDataItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalParser
{
    private static final String TAG = "LocalParser";
    /**
     * Created lazily by getInstance, which is synchronized so that two threads cannot build
     * separate instances.
     */
    private static LocalParser mLocalParser;
    /**
     * Request ids that callers pass to pick the item type; any other id makes parseData return
     * null.
     */
    public static final int LOCAL_PARSER_PYH_REQUESTS = 3001;
    public static final int LOCAL_PARSER_PYH_REQUESTS_CONFIRMED = 3002;

    private LocalParser()
    {

    }

    public synchronized static LocalParser getInstance()
    {
        if(mLocalParser==null)
        {
            mLocalParser=new LocalParser();
        }
        return mLocalParser;
    }

    /**
     * Throws JSONException for malformed input or a missing required key, and
     * NumberFormatException when conv_value is not a float string such as "12.5".
     */
    public Object parseData(int requestId, String data) throws JSONException, NumberFormatException
    {
        Bundle bundle=new Bundle();

        JSONObject jsonObject = null;

        switch (requestId) {
            case LOCAL_PARSER_PYH_REQUESTS: {
                jsonObject = new JSONObject(data);
                CheckStatusDataItem item = new CheckStatusDataItem();
                // All keys from requestId through status_msg are required; hotelReqId and
                // city_name may be absent and then become empty strings.
                item.setReqid(jsonObject.getString("requestId"));
                item.setStarRating(jsonObject.getString("star_rating"));
                item.setPrice(jsonObject.getString("price"));
                item.setRooms(jsonObject.getString("rooms"));
                item.setAdults(jsonObject.getString("adults"));
                item.setChild(jsonObject.getString("child"));
                item.setDistance(jsonObject.getString("distance"));
                item.setCheckindate(jsonObject.getString("checkindate"));
                item.setCheckout(jsonObject.getString("checkout"));
                item.setCreatedOn(jsonObject.getString("created_on"));
                item.setNights(jsonObject.getString("nights"));
                item.setFinalStatus(jsonObject.getString("final_status"));
                item.setInternalStatus(jsonObject.getString("internal_status"));
                item.setStatusMsg(jsonObject.getString("status_msg"));
                item.setHotelReqId(jsonObject.optString("hotelReqId"));
                item.setCityName(jsonObject.optString("city_name"));
                return item;

            }
            case LOCAL_PARSER_PYH_REQUESTS_CONFIRMED: {
                jsonObject = new JSONObject(data);
                BookingConfirmationRequestDataItem item = new BookingConfirmationRequestDataItem();
                item.setName(jsonObject.getString("name"));
                // bookingId is optional even though most other fields here are required, so an
                // item may carry an empty id.
                item.setId(jsonObject.optString("bookingId"));
                item.setCheckout(jsonObject.getString("checkout"));
                item.setRooms(jsonObject.getString("rooms"));
                item.setAddress(jsonObject.getString("address"));
                item.setAddressCity(jsonObject.getString("address_city"));
                item.setLandmark(jsonObject.getString("landmark"));
                item.setWebsite(jsonObject.getString("website"));
                item.setCheckinDate(jsonObject.getString("checkin_date"));
                item.setNights(jsonObject.getString("nights"));
                item.setAdults(jsonObject.getString("adults"));
                item.setChild(jsonObject.getString("child"));
                item.setStarRating(jsonObject.getString("star_rating"));
                item.setPrice(jsonObject.getString("price"));
                item.setEmail(jsonObject.getString("guest_email"));
                item.setUserName(jsonObject.getString("guest_name"));
                item.setMobileNo(jsonObject.getString("guest_mobile"));
                item.setStatus(jsonObject.getString("status"));
                item.setPdf(jsonObject.optString("file"));
                item.setPyhContactPerson(jsonObject.getString("pyh_contact_person"));
                item.setPhoneNo(jsonObject.getString("phone1"));
                item.setSmsNo(jsonObject.getString("sms_no"));
                item.setTermsUrl(jsonObject.optString("terms"));
                item.setHotelLatitude(jsonObject.optString("lat"));
                item.setHotelLongitude(jsonObject.optString("longi"));

                // The conv_tax block is optional as a whole, but when present all four of its keys
                // are required: {"conv_value":"49.0"} alone fails on conv_label.
                JSONObject finalPriceObj = jsonObject.optJSONObject("conv_tax");
                if (finalPriceObj != null) {
                    item.setConvenienceLabel(finalPriceObj.getString("conv_label"));
                    // Only the convenience value is converted to a float; the tax value stays a
                    // string.
                    item.setConvenienceCharges(Float.parseFloat(finalPriceObj.getString("conv_value")));
                    item.setTaxLabel(finalPriceObj.getString("tax_label"));
                    item.setTaxCharges(finalPriceObj.getString("tax_value"));
                }

                // Agency fields are required only when status is exactly "BDU"; for any other
                // status they are left unset.
                if (jsonObject.getString("status").equals("BDU"))
                {
                    item.setAgencyLabel(jsonObject.getString("agency_label"));
                    item.setAgencyName(jsonObject.getString("agency_name"));
                    item.setTaContact(jsonObject.getString("ta_contact"));
                    item.setContactPerson(jsonObject.getString("contact_person"));
                    item.setTaEmail(jsonObject.getString("ta_email"));
                }
                // imgList is required even when empty; an empty array yields an empty image list,
                // not null.
                JSONArray jsonArray = jsonObject.getJSONArray("imgList");
                ArrayList<Image> images = new ArrayList<>();

                if (jsonArray.length() > 0) {
                    for (int index = 0; index < jsonArray.length(); index++) {
                        // jsonObject is reused for each image entry; all top-level fields were
                        // read above, so nothing later needs the outer object.
                        jsonObject = jsonArray.getJSONObject(index);
                        Image image = new Image();
                        image.setOriginalImage(jsonObject.getString("imgPath"));
                        image.setThumbImage(jsonObject.getString("tPath"));
                        images.add(image);
                    }
                }

                item.setImages(images);
                return item;
            }
            // Unknown ids return null rather than throwing, so callers must check for null.
            default:
                return null;

        }
    }
}
