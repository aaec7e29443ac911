/*
 * Builds the full endpoint addresses the app calls: each method appends one fixed path segment to
 * the base address returned by SystemManager.getWebServiceURL(). The base is read again on every
 * call rather than stored, so a base changed at runtime shows up in the next address built. Plain
 * concatenation is used with no separator handling, and every path here starts with '/', so a base
 * that already ends in '/' would give a doubled slash.
 */
package com.obrivel.uptourism.util;

import com.obrivel.uptourism.system.SystemManager;

/**
 * Holds no state and all members are static, so it is used without an instance.
 */
public class Urls {


    public static String getShareUploadUrl(){
        // With a base of svc this gives svc/fbShareHistory; each method below follows the same
        // pattern with its own path.
        return SystemManager.getWebServiceURL()+ "/fbShareHistory";
    }

    public static String getTravelForumThreadsUrl(){
        return SystemManager.getWebServiceURL()+ "/travelupdatelist";
    }

    public static String getTravelForumUpdateUrl(){
        return SystemManager.getWebServiceURL()+ "/sendtravelquery";
    }

    public static String getTouristDestinationUrl(){
        return SystemManager.getWebServiceURL()+ "/catlist";
    }

    public static String getImageCachingUrl(){
        return SystemManager.getWebServiceURL()+ "/cache_image";
    }

    public static String getDestinationGridUrl(){
        return SystemManager.getWebServiceURL()+ "/catwisecitylist";
    }

    public static String getHotelRequestStatusUrl(){
        return SystemManager.getWebServiceURL()+ "/priceyourhotelstatus";
    }

    public static String getHotelListUrl(){
        return SystemManager.getWebServiceURL()+ "/pyhmyhotels";
    }

    public static String getPriceYourHotelUrl(){
        return SystemManager.getWebServiceURL()+ "/priceyourhotelreq";
    }

    public static String getBookingConfirmationUrl(){
        return SystemManager.getWebServiceURL()+ "/bookingConfirmation";
    }

    public static String getForgotPasswordPinUrl(){
        return SystemManager.getWebServiceURL()+ "/forgot_password";
    }

    public static String getProfileUpdatedUrl(){
        return SystemManager.getWebServiceURL()+ "/profileupdate";
    }

    public static String getConfirmBookingUrl(){
        return SystemManager.getWebServiceURL()+ "/pyhBookingConfirm";
    }

    /**
     * Despite the verb-like name it only returns the processchecksum address, like the getters,
     * and performs no request.
     */
    public static String processCheckSum(){
        return SystemManager.getWebServiceURL()+ "/processchecksum";
    }

    public static String getHotelDetailsUrl() {
        return SystemManager.getWebServiceURL()+ "/pyhDetails";
    }

    public static String getCityListUrl() {
        return SystemManager.getWebServiceURL()+ "/getpyhcitylist";
    }

    public static String getRequestCancellationUrl() {
        return SystemManager.getWebServiceURL()+ "/pyhcancellation";
    }

    public static String getRequestWeatherUpdateUrl() {
        return SystemManager.getWebServiceURL()+ "/weather_update";
    }

    public static String getRequestPolygonUrl() {
        // The path string getcordinates is sent exactly as written, so any edit to it changes
        // which route is requested.
        return SystemManager.getWebServiceURL()+ "/getcordinates";
    }

    public static String getFetchDetailsUrl() {
        return SystemManager.getWebServiceURL()+ "/details";
    }

    /**
     * State basic details come from the home_screen path, not a path matching the method name.
     */
    public static String getStateBasicDetailUrl(){
        return SystemManager.getWebServiceURL()+ "/home_screen";
    }

    public static String getStateLocalInfoUrl(){
        return SystemManager.getWebServiceURL()+ "/getstatelocalinfo";
    }

    public static String getCityLocalInfoUrl(){
        return SystemManager.getWebServiceURL()+ "/getcitylocalinfo";
    }

    public static String getNearByMeInfoUrl(){
        return SystemManager.getWebServiceURL()+ "/nearbypoilist";
    }

    public static String getQuizUrl(){
        return SystemManager.getWebServiceURL()+ "/quiz_reply";
    }

    public static String getPoiLocalInfoUrl(){
        return SystemManager.getWebServiceURL()+ "/poidetail";
    }

    public static String getExperienceCategoryUrl(){
        return SystemManager.getWebServiceURL()+ "/experiencecategorylist";
    }

    public static String getExperienceSubCategoryUrl(){
        return SystemManager.getWebServiceURL()+ "/experiencesubcategorylist";
    }

    public static String getExperienceDetailsUrl(){
        return SystemManager.getWebServiceURL()+ "/getexperiencedetails";
    }

    /**
     * Differs from the plain experience details address only by the trailing byid in the path.
     */
    public static String getExperienceDetailsByIdUrl(){
        return SystemManager.getWebServiceURL()+ "/getexperiencedetailsbyid";
    }


    public static String getStateExperienceDetailsUrl(){
        return SystemManager.getWebServiceURL()+ "/getstateexperiencedetails";
    }

    /**
     * Only builds the sendexperiencequery address; the method name is the path itself, without a
     * get prefix or Url suffix.
     */
    public static String sendexperiencequery(){
        return SystemManager.getWebServiceURL()+ "/sendexperiencequery";
    }

    public static String getExperienceByCriteriaUrl(){
        return SystemManager.getWebServiceURL()+ "/experiencebycriteria";
    }

    public static String getPackageByCriteriaUrl(){
        return SystemManager.getWebServiceURL()+ "/packagebycriteria";
    }

    /**
     * Returns the mybookingstatus address, so activity request data is fetched from that route.
     */
    public static String getActivityRequestUrl(){
        return SystemManager.getWebServiceURL()+ "/mybookingstatus";
    }

    /**
     * Payment confirmation goes to confirmexperiencequery, separate from the bookingConfirmation
     * and pyhBookingConfirm addresses above.
     */
    public static String getConfirmPaymentUrl(){
        return SystemManager.getWebServiceURL()+ "/confirmexperiencequery";
    }

}
