/*
 * Holds two fixed URL strings for use elsewhere: a campaign-tracking redirect that lands on a
 * hotel search page, and a privacy policy page.
 */
package com.obrivel.uptourism.util;

public class ObrivelConstants {

    public static final String CLEARTRIP_HOTELS_URL ="http://d.adx.io/dclicks?xb=YOUR_ADX_CAMPAIGN_ID&xnw=xsync&xtg=Affiliate&xd=1&xtm_source=obrivel&xtm_medium=cpa&xtm_campaign=AFF_ID&xtm_content=Default&xtm_term=AFF_CLICKID&xu=http://www.cleartrip.com/hotels?utm_source=obrivel&utm_medium=cpa&utm_campaign=affid";

    public static final String PRIVACY_POLICY_URL = "https://www.travelsite.example/privacy-and-policy.html";
}
