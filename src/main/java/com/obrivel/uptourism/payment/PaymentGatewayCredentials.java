/*
 * Static switch between production and staging payment-gateway settings. Each getter checks
 * isProduction and returns the matching merchant id, website, industry type, checksum server URL,
 * SDK service, flavour tag or callback URL, while CHANNEL_ID is shared by both modes.
 * PaymentManager reads these getters both when it posts the checksum request and when it builds
 * the SDK order parameters. Both steps read the same flag, so they always agree on the mode.
 */
package com.obrivel.uptourism.payment;

import com.paytm.pgsdk.PaytmPGService;

public class PaymentGatewayCredentials {

    private static String MID_STAGING = "YOUR_MID_STAGING";
    private static String MID_PRODUCTION = "YOUR_MID_PRODUCTION";

    private static String WEBSITE_PRODUCTION = "YOUR_WEBSITE_PRODUCTION";
    private static String WEBSITE_STAGING = "YOUR_WEBSITE_STAGING";

    private static String CHANNEL_ID = "WAP";

    private static String INDUSTRY_TYPE_ID_STAGING = "Retail";
    private static String INDUSTRY_TYPE_ID_PRODUCTION = "Retail92";

    private static String SERVER_URL_STAGING = "http://staging.payments.example/api/paytm/generateChecksum.php";
    private static String SERVER_URL_PRODUCTION = "http://payments.example/api/paytm/generateChecksum.php";

    private static String CALLBACK_URL = "https://secure.paytm.in/paytmchecksum/paytmCallback.jsp";
    private static String CALLBACK_URL_PROD = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=";

    /**
     * Private and never reassigned in this class, so every getter takes the production branch;
     * setting it to false moves all of them to staging together.
     */
    private static boolean isProduction = true;

    public static String getMid() {
        if (isProduction) {
            return MID_PRODUCTION;
        } else {
            return MID_STAGING;
        }
    }

    public static String getIndustryTypeId() {
        if (isProduction) {
            return INDUSTRY_TYPE_ID_PRODUCTION;
        } else {
            return INDUSTRY_TYPE_ID_STAGING;
        }
    }

    public static String getWebsite() {
        if (isProduction) {
            return WEBSITE_PRODUCTION;
        } else {
            return WEBSITE_STAGING;
        }
    }

    public static String getServerUrl() {
        if (isProduction) {
            return SERVER_URL_PRODUCTION;
        } else {
            return SERVER_URL_STAGING;
        }
    }

    public static String getChannelId() {
        return CHANNEL_ID;
    }

    /**
     * The SDK service instance comes from the same flag, so the gateway environment matches the
     * merchant id and website sent with the order.
     */
    public static PaytmPGService getPGService() {
        if (isProduction) {
            return PaytmPGService.getProductionService();
        } else {
            return PaytmPGService.getStagingService();
        }
    }

    /**
     * Short tag for the active mode: "PRD" in production, "DEV" otherwise.
     */
    public static String getPaymentServerFlavour() {
        if (isProduction) {
            return "PRD";
        } else {
            return "DEV";
        }
    }

    /**
     * In production the order id is appended to the callback base, so order id "B42" gives the
     * base URL ending in "ORDER_ID=B42"; in staging orderId is ignored and a fixed URL is
     * returned.
     */
    public static String getPaytmCallbackUrl(String orderId) {
        if (isProduction) {
            return CALLBACK_URL_PROD + orderId;
        } else {
            return CALLBACK_URL;
        }
    }

}
