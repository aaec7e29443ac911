/*
 * Shows the details of one point of interest and lets the user act on it. onCreate either takes a
 * serialized POIDetailedMessage from the intent or, for three push/external flow types, fetches it
 * over the network; both paths store it in poiDetail and call initUIComponents, which binds views
 * and runs fillPOIDetails to fill each section, the image pager and the deals list. Later actions
 * (terms link, feedback, coupon, share, review, map) read that same poiDetail field, so they
 * assume it is already set. Network replies come back through one of two NetworkListener fields,
 * and requestCode picks the handling.
 */
package com.obrivel.uptourism.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.adapter.POIDealsAdapter;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.customviews.parallaxviewpager.ParallaxViewPager;
import com.obrivel.uptourism.data.ApplicationMessage;
import com.obrivel.uptourism.data.EYRMessage;
import com.obrivel.uptourism.data.Image;
import com.obrivel.uptourism.data.POIDealsData;
import com.obrivel.uptourism.data.POIDetailedMessage;
import com.obrivel.uptourism.datahandler.JSONParser;
import com.obrivel.uptourism.listener.MessageListener;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.service.ImageLoader;
import com.obrivel.uptourism.share.ui.PostActivity;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.ui.callback.EYREULACallback;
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
 * Activity displays information regarding a particular POI.
 * Activity requests for Point of Interest data to backend server service
 */
public class EYRPOIDetailsActivity extends BaseActivity implements Handler.Callback, MessageListener, View.OnClickListener {

    private static final String TAG = EYRPOIDetailsActivity.class.getName();

    /**
     * Request codes tag each NetworkMessage so a shared listener can tell which reply it received;
     * each value must stay distinct, because networkListener branches on equality alone.
     */
    private static final int POI_COUPON_CODE = 2;
    private static final int POI_DETAIL_REQUEST = 1;
    private static final int POI_FEEDBACK_QUES_REQUEST = 3;
    private static final int POI_TNC_REQUEST = 4;

    // Handles the POI detail response when the details are fetched on open
    NetworkListener networkListener1 = new NetworkListener() {

        @Override
        public void requestCompleted(NetworkMessage message, Object data) {
            // This listener only checks for POI_DETAIL_REQUEST with an OK status. Any other code
            // or status falls to the same error alert, so it should only be attached to the detail
            // request.
            ObrivelLogger.d(TAG, "requestCompleted");

            if (message.responseCode == AppConstants.HTTP_NETWORK_OK && message.requestCode == POI_DETAIL_REQUEST) {
                byte[] response = message.responseBody;
                // new String(byte[]) decodes with the platform default charset before the JSON is
                // parsed.
                String strResponse = new String(response);
                System.out.println("**********" + strResponse);
                // The parsed result goes into the poiDetail field before initUIComponents runs.
                // initUIComponents and fillPOIDetails read the field, not their argument, so this
                // assignment must come first.
                poiDetail = JSONParser.parsePOIDetailedMessage(strResponse);
                if (poiDetail == null) {
                    Alert.showInfo(EYRPOIDetailsActivity.this, "Error!", getResources().getString(R.string.data_fetch_error), "Ok");
                } else {
                    initUIComponents(poiDetail);
                }
            } else {
                Alert.showInfo(EYRPOIDetailsActivity.this, "Error!", getResources().getString(R.string.data_fetch_error), "Ok");
            }
        }
    };

    /**
     * In the code shown, getTermsAndConditions, getFeedbackQuestions and getCouponCode attach this
     * listener. getPOIDetails sends its request through networkListener1 instead.
     */
    NetworkListener networkListener = new NetworkListener() {

        @Override
        public void requestCompleted(NetworkMessage message, Object data) {
            ObrivelLogger.d(TAG, "requestCompleted");

            // Shared by the terms, coupon, feedback-question and detail requests. requestCode
            // picks the branch.
            if (message.requestCode == POI_DETAIL_REQUEST) {
                if (message.responseCode == AppConstants.HTTP_NETWORK_OK) {

                    byte[] response = message.responseBody;

                    String strResponse = new String(response);
                    System.out.println("**********" + strResponse);
                    poiDetail = JSONParser.parsePOIDetailedMessage(strResponse);
                    // fillPOIDetails appends deals to listDealsData, so the list is replaced
                    // first. Otherwise the deals would be added on top of earlier entries.
                    listDealsData = new ArrayList<POIDealsData>();
                    fillPOIDetails();
                    if (poiDetail == null) {
                        Alert.showInfo(activityInstance, "Error!", getResources().getString(R.string.data_fetch_error), "Ok");
                    }
                } else {
                    Alert.showInfo(activityInstance, "Error!", getResources().getString(R.string.data_fetch_error), "Ok");
                }
            } else if (message.requestCode == POI_COUPON_CODE) {
                if (message.responseCode == AppConstants.HTTP_NETWORK_OK) {
                    byte[] response = message.responseBody;
                    // extra holds the boxed list position that getCouponCode stored, so the reply
                    // can be matched back to the row that asked for it.
                    int position = (Integer) message.extra;
                    String strResponse = new String(response);
                    System.out.println("**********" + strResponse);
                    String couponcode = JSONParser
                            .parseCouponCodeMessage(strResponse);
                    if (couponcode == null) {
                        Alert.showInfo(activityInstance, "Error!", "Coupon code couldn't be fetched. Please try later",
                                "Ok");
                    } else {
                        // On success the coupon code replaces the text of that row's redeem button
                        // (see updateView).
                        updateView(position, couponcode);
                    }
                } else {
                    Alert.showInfo(activityInstance, "Error!", "Coupon code couldn't be fetched. Please try later", "Ok");
                }
            }
            else if (message.requestCode == POI_TNC_REQUEST) {
                // Unlike the other branches, a non-OK status or a null parse result ends here with
                // no alert. Only a parsed message opens the terms dialog.
                if (message.responseCode == AppConstants.HTTP_NETWORK_OK) {
                   byte[] response = message.responseBody;
                    String strResponse = new String(response);
                    EYRMessage eyrMessage= JSONParser.parsetTermCondResponse(strResponse);
                    if(eyrMessage!=null){
                        String msgStr = eyrMessage.getMessage();
                        showTermsNConditionDialog(msgStr);
                    }
                    }
            } else if (message.requestCode == POI_FEEDBACK_QUES_REQUEST) {
                if (message.responseCode == AppConstants.HTTP_NETWORK_OK) {
                    // The questionnaire parses the reply itself.
                    Intent intent = new Intent(activityInstance, EYRPOIFeedBackQuesActivity.class);
                    // The raw reply body is passed on as a string together with the current
                    // poiDetail, so the questionnaire screen receives both.
                    intent.putExtra("FEEDBACK_JSON", new String(message.responseBody));
                    intent.putExtra("POI_DETAIL", poiDetail);
                    startActivity(intent);
                } else {
                    Alert.showInfo(activityInstance, "Error!", getResources().getString(R.string.data_fetch_error), "Ok");
                }
            }
        }

    };

    /**
     * Opened from the review menu item. It needs poiDetail, and a snackbar anchored on the toolbar
     * is shown when it is null.
     */
    protected void formulateResponse() {
        if (poiDetail == null) {
            Snackbar.make(toolbar, "Something went wrong.", Snackbar.LENGTH_SHORT).show();
            return;
        }
        Intent eyrFeedbackIntent = new Intent(EYRPOIDetailsActivity.this, EYRFeedbackActivity.class);
        // Each extra value gets a leading "=" before it. For example, a POI id of 42 is sent as
        // "=42".
        eyrFeedbackIntent.putExtra("ph", "=" + SystemManager.getActivatedPhoneNumber());
        eyrFeedbackIntent.putExtra("userno", "=" + SystemManager.getUserNumber());
        eyrFeedbackIntent.putExtra("poiid", "=" + poiDetail.getPoiId());
        startActivity(eyrFeedbackIntent);
    }

    /**
     * Image list shown by the pager. fbPost also reads it and takes the first entry as the share
     * image.
     */
    private ArrayList<Image> images;
    private ArrayList<String> hashTags;
    /**
     * Central state for the screen. It is set in onCreate or by a detail reply, and read by every
     * fill, request and menu action.
     */
    private POIDetailedMessage poiDetail;
    ImageView imgeview;
	/**
	 * Assigned in initUIComponents. Used as the context for alerts in networkListener and for
	 * LongOperation's progress dialog.
	 */
	private EYRPOIDetailsActivity activityInstance;
	String cityName;
	String cityCode;
	String catCode;
    String catId;
	String poiId;
	String lat;
	String lng;
	/**
	 * Backing list for POIDealsAdapter. fillPOIDetails appends one POIDealsData per deal in
	 * poiDetail's deal list.
	 */
	ArrayList<POIDealsData> listDealsData;
    /**
     * Copied from the intent extras. It decides whether onCreate fetches details over the network,
     * and onBackPressed reads it again from the intent.
     */
    String flowType;
	ListView listViewPOIDeals;
    private EYREULACallback eulaDialog;
	ProgressDialog progressDialog;
	POIDealsAdapter poiDealsAdapter;
    private ParallaxViewPager mParallaxViewPager;
    private ImageLoader imageLoader;
    private ImagePagerAdapter pagerAdapter;
    TextView tvCityName;
	
	
	/**
	 * With no extras bundle, nothing is read and no view is populated beyond the layout and
	 * toolbar.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eyrpoidetails);
		SystemManager.setCurrentActivity(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

		Bundle extrasBundle = getIntent().getExtras();
		if (extrasBundle != null ) {
			poiId = extrasBundle.getString("POI_ID");
			cityCode = extrasBundle.getString("POI_CITY_CODE");
			cityName = extrasBundle.getString("POI_CITY_NAME");
            catId = extrasBundle.getString("POI_CAT_ID");
			catCode = extrasBundle.getString("POI_CAT_CODE");
            flowType = extrasBundle.getString("flowType");

            ObrivelLogger.d(TAG, "FlowType = " + flowType);

            // These three flow types carry only ids, so the details are fetched and the UI is
            // built later in networkListener1. Any other value, including null, expects a
            // serialized POIDetailedMessage under "eyr.poidetail".
            if("GCMMsg".equals(flowType) || "HotelMsg".equals(flowType) ||"externalRequest".equals(flowType)){
                getPOIDetails(cityCode,cityName,catId,catCode,poiId);
            }
            else {
                poiDetail = (POIDetailedMessage) extrasBundle.getSerializable("eyr.poidetail");
                initUIComponents(poiDetail);
            }
		}
	}

    /**
     * Binds the header views and the back button, then fills every section through fillPOIDetails.
     * The deals list is shown only when the POI reports deals. The views must be looked up before
     * fillPOIDetails runs, because it writes into textCategoryName, textPOIName, textOwner and
     * textDealTermsNConditon. The terms link starts INVISIBLE, and fillPOIDetails reveals it only
     * for owners other than "EO".
     */
    private void initUIComponents(POIDetailedMessage poiDetailDetail){
        SystemManager.setCurrentActivity(activityInstance);
        eulaDialog = new EYREULACallback(this, this);
        textCategoryName = (TextView) findViewById(R.id.textCategoryName);
        textPOIName = (TextView) findViewById(R.id.textPOIName);
        textOwner = (TextView) findViewById(R.id.textPOIOwner);
        textDealTermsNConditon = (TextView) findViewById(R.id.textDealTermsNConditions);
        textDealTermsNConditon.setVisibility(View.INVISIBLE);
        textDealTermsNConditon.setOnClickListener(this);
        imgeview = (ImageView) findViewById(R.id.back_button);
        mParallaxViewPager = (ParallaxViewPager) findViewById(R.id.image_parallax_view_pager);
        imgeview.setOnClickListener(this);
        if(!"GCMMsg".equals(flowType)){
            ObrivelLogger.d(TAG, "Setting Image Invisible ");
        }
        if (poiDetail.getDiscount() != null && poiDetail.getDiscount().length() != 0 && !poiDetail.getDiscount().equalsIgnoreCase("0")) {

        }

        // From here on, the alerts in networkListener and LongOperation have a context to use.
        activityInstance = this;

        RelativeLayout layHeaderView = (RelativeLayout) findViewById(R.id.layoutDealListHeader);
        listDealsData = new ArrayList<POIDealsData>();

        // Must run before the adapter is built, so the adapter gets a populated listDealsData.
        fillPOIDetails();
        // The visibility check below parses getDealCount() with Integer.parseInt. A null or
        // non-numeric value throws NumberFormatException. The reported count, not the size of
        // listDealsData, decides whether the header and list appear.
        listViewPOIDeals = (ListView) findViewById(R.id.listPOIDeals);

        // Show the deals list only when the POI has deals
        if (Integer.parseInt(poiDetail.getDealCount()) > 0) {
            layHeaderView.setVisibility(View.VISIBLE);
            listViewPOIDeals.setVisibility(View.VISIBLE);
            poiDealsAdapter = new POIDealsAdapter(EYRPOIDetailsActivity.this, listDealsData);
            listViewPOIDeals.setAdapter(poiDealsAdapter);
            poiDealsAdapter.notifyDataSetChanged();
        } else {
            layHeaderView.setVisibility(View.GONE);
            listViewPOIDeals.setVisibility(View.GONE);
        }
    }


	/**
	 * Sends a "poidetail" request with poiid, userno and ph. The phone number is concatenated with
	 * "" so a string goes into the parameter map. The reply is handled by networkListener1, which
	 * builds the UI.
	 */
	private void getPOIDetails(String cityCode, String cityName, String catId,
			String catCode2, String poiId) {

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("poiid", poiId);
        parameters.put("userno", SystemManager.getUserNumber());
        parameters.put("ph", ""+SystemManager.getActivatedPhoneNumber());

        String url = ApiConstants.instance().createUrl("poidetail", parameters);

        NetworkMessage message = new NetworkMessage();
        message.listener = networkListener1;
        message.url = url;
        message.requestCode = POI_DETAIL_REQUEST;
        // A separate AsyncTaskHandler runs each request, and its completion is delivered to
        // message.listener.
        new AsyncTaskHandler(true, "Loading...", true).execute(message);

	}

	TextView textCategoryName;
	TextView textPOIName;
	TextView textOwner;
	TextView textDealTermsNConditon;
	TextView textPOICouponInfo;
    Button btnGiveFeedbackPositive;
    Button btnGiveFeedbackNegative;
    private TextView btnTRHBookNow;
    private RelativeLayout btnTRHBookNow_rl;

	/**
	 * Writes poiDetail into every section of the layout. A section's container is hidden when its
	 * value is null or empty. Deal entries are appended to listDealsData, so callers reset that
	 * list first. The method also builds the image pager and configures the book-now button, so
	 * calling it again replaces the pager adapter and can start another swipe timer.
	 */
	private void fillPOIDetails() {
		// Filling the Category Name

		setCategoryName();

		// setCategoryName leaves the text untouched for a null or unknown catCode. With a known
		// category the header becomes "<category name> : <cityName>"; otherwise it is just
		// cityName.
		if (!textCategoryName.getText().toString().equals(null)&& !textCategoryName.getText().toString().equals(""))
		{

			String strCategoryName = textCategoryName.getText().toString();
			strCategoryName += " : " + cityName;
			textCategoryName.setText(strCategoryName);

		}
		else
		{
			String strCategoryName = cityName;
			textCategoryName.setText(strCategoryName);
		}

		// Filling the POI Name
		textPOIName.setText(poiDetail.getPoiName());

		// Filling the Owner
		if (poiDetail.getOwner() != null
				&& !poiDetail.getOwner().equalsIgnoreCase("EO")) {
			// A non-"EO" owner shows both the owner line and the terms link. A null owner or "EO"
			// hides the owner line and keeps the terms link INVISIBLE.
			textOwner.setVisibility(View.VISIBLE);
			textOwner.setText(poiDetail.getOwner());

			textDealTermsNConditon.setVisibility(View.VISIBLE);

		} else {
			textOwner.setVisibility(View.GONE);
			textDealTermsNConditon.setVisibility(View.INVISIBLE);
		}

		if (poiDetail.getDiscount() != null && poiDetail.getDiscount().length() > 0
				&& !poiDetail.getDiscount().equalsIgnoreCase("0")) {

		}

		// Filling the Address info for POI
		TextView textAddress = (TextView) findViewById(R.id.textPOIAddress);
		// An empty address is written as "", so the row stays visible but blank.
		if (poiDetail.getAddress() != null && poiDetail.getAddress().length() > 0) {
			textAddress.setText(poiDetail.getAddress());
		} else {
			textAddress.setText("");
		}

		// Filling the Phone Number for the POI
		final TextView textPhone = (TextView) findViewById(R.id.textPOIPhone);
		// There are two phone fields. If both are null or empty, the row is hidden. If both are
		// present, the row shows "ph1, ph2". If only one is present, the row shows that one. For
		// example, ph1="" and ph2="123" reaches the third branch and shows "123". Only the case
		// with ph1 null and ph2 present sets plain text; the others go through Html.fromHtml.
		if ((poiDetail.getPoiph1() == null || poiDetail.getPoiph1().length() == 0)
				&& (poiDetail.getPoiph2() == null || poiDetail.getPoiph2()
				.length() == 0)) {
			findViewById(R.id.layout_poi_phone).setVisibility(View.GONE);
		} else if (poiDetail.getPoiph1() != null
				&& poiDetail.getPoiph1().length() > 0
				&& poiDetail.getPoiph2() != null
				&& poiDetail.getPoiph2().length() > 0) {
			textPhone.setText(Html.fromHtml(poiDetail.getPoiph1() + ", "
					+ poiDetail.getPoiph2()));
		} else if (poiDetail.getPoiph1() != null
				&& poiDetail.getPoiph1().length() == 0
				&& poiDetail.getPoiph2() != null
				&& poiDetail.getPoiph2().length() > 0) {
			textPhone.setText(Html.fromHtml(poiDetail.getPoiph2()));
		} else if (poiDetail.getPoiph1() == null
				&& poiDetail.getPoiph2() != null
				&& poiDetail.getPoiph2().length() > 0) {
			textPhone.setText(poiDetail.getPoiph2());
		} else if (poiDetail.getPoiph1() != null
				&& poiDetail.getPoiph1().length() > 0
				&& poiDetail.getPoiph2() != null
				&& poiDetail.getPoiph2().length() == 0) {
			textPhone.setText(Html.fromHtml(poiDetail.getPoiph1()));
		} else if (poiDetail.getPoiph1() != null
				&& poiDetail.getPoiph1().length() > 0
				&& poiDetail.getPoiph2() == null) {
			textPhone.setText(Html.fromHtml(poiDetail.getPoiph1()));
		}
		// The tap listener is attached even when the phone row was hidden above. The dialog it
		// opens lists each non-empty number with its own dial button.
		textPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog alertDialog = new AlertDialog.Builder(EYRPOIDetailsActivity.this).create();

                LayoutInflater inflater = (LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.layout_dialphone, null);

                // Defining the Phone Number
                if (poiDetail.getPoiph1() != null
                        && poiDetail.getPoiph1().length() > 0) {

                    view.findViewById(R.id.layoutDialPhoneFirst).setVisibility(
                            View.VISIBLE);
                    TextView textPhone1 = (TextView) view
                            .findViewById(R.id.textPhoneFirst);
                    textPhone1.setText(poiDetail.getPoiph1());
                    Button dial = (Button) view.findViewById(R.id.btnDialFirst);
                    dial.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // trim strips surrounding spaces before building the tel: URI, so "
                            // 0135 " becomes "tel:0135". ACTION_DIAL opens the dialer with the
                            // number filled in; it does not place the call.
                            String uri = "tel:"
                                    + poiDetail.getPoiph1().trim();
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse(uri));
                            startActivity(intent);
                        }
                    });
                } else {
                    view.findViewById(R.id.layoutDialPhoneFirst).setVisibility(
                            View.GONE);
                }

                if (poiDetail.getPoiph2() != null
                        && poiDetail.getPoiph2().length() > 0) {
                    view.findViewById(R.id.layoutDialPhoneSecond)
                            .setVisibility(View.VISIBLE);
                    TextView textPhone2 = (TextView) view
                            .findViewById(R.id.textPhoneSecond);
                    textPhone2.setText(poiDetail.getPoiph2());
                    Button dial = (Button) view
                            .findViewById(R.id.btnDialSecond);
                    dial.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            String uri = "tel:"
                                    + poiDetail.getPoiph2().trim();
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse(uri));
                            startActivity(intent);
                        }
                    });
                } else {
                    view.findViewById(R.id.layoutDialPhoneSecond)
                            .setVisibility(View.GONE);
                }

                alertDialog.setView(view);
                alertDialog.setTitle("Dial Phone");
                alertDialog.setCancelable(true);
                // The back key still dismisses this dialog, but touches outside it do not. The
                // neutral Cancel button dismisses it explicitly.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                alertDialog.show();
            }
        });

		// Defining the Landmark Values for the POI
		TextView textLandMark = (TextView) findViewById(R.id.textPOILandMark);
		// Same case analysis as the phone numbers, applied to the two landmark fields: hidden when
		// both are empty, joined with ", " when both are present, otherwise the single non-empty
		// value.
		if ((poiDetail.getLandmark1() == null || poiDetail.getLandmark1().length() == 0)
				&& (poiDetail.getLandmark2() == null || poiDetail
				.getLandmark2().length() == 0)) {
			findViewById(R.id.layout_poi_landmark).setVisibility(View.GONE);
		} else if (poiDetail.getLandmark1() != null
				&& poiDetail.getLandmark1().length() > 0
				&& poiDetail.getLandmark2() != null
				&& poiDetail.getLandmark2().length() > 0) {
			textLandMark
					.setText(Html.fromHtml(poiDetail.getLandmark1() + ", "
							+ poiDetail.getLandmark2()));
		} else if (poiDetail.getLandmark1() != null
				&& poiDetail.getLandmark1().length() == 0
				&& poiDetail.getLandmark2() != null
				&& poiDetail.getLandmark2().length() > 0) {
			textLandMark.setText(Html.fromHtml(poiDetail.getLandmark2()));
		} else if (poiDetail.getLandmark1() == null
				&& poiDetail.getLandmark2() != null
				&& poiDetail.getLandmark2().length() > 0) {
			textLandMark.setText(poiDetail.getLandmark2());
		} else if (poiDetail.getLandmark1() != null
				&& poiDetail.getLandmark1().length() > 0
				&& poiDetail.getLandmark2() != null
				&& poiDetail.getLandmark2().length() == 0) {
			textLandMark.setText(Html.fromHtml(poiDetail.getLandmark1()));
		} else if (poiDetail.getLandmark1() != null
				&& poiDetail.getLandmark1().length() > 0
				&& poiDetail.getLandmark2() == null) {
			textLandMark.setText(Html.fromHtml(poiDetail.getLandmark1()));
		}

		// Filling the Website details for the POI
		final TextView textURL = (TextView) findViewById(R.id.textPOIWebsite);
		// With no website, only the container is hidden. The click listener below is still set on
		// the text view.
		if (poiDetail.getWebsite() != null && poiDetail.getWebsite().length() > 0) {
			textURL.setText(poiDetail.getWebsite());
		} else {
			findViewById(R.id.layout_poi_website).setVisibility(View.GONE);
		}
		textURL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent browsingWebpage = new Intent(Intent.ACTION_VIEW);
				Log.e(TAG,textURL.getText().toString());
				browsingWebpage.setData(Uri.parse("http://"+textURL.getText().toString()));
				startActivity(browsingWebpage);
			}
		});

		// Filling the Contact Details for the Available Person
		TextView textCnctPerson = (TextView) findViewById(R.id.textPOICnct);
		// The contact-person, weekly-off and available-time rows follow one rule: the row is shown
		// with the text when the value is non-empty, and hidden otherwise.
		if (poiDetail.getContact() != null && poiDetail.getContact().length() > 0) {
			findViewById(R.id.layout_poi_cnctperson).setVisibility(
					View.VISIBLE);
			textCnctPerson.setText(poiDetail.getContact());
		} else {
			findViewById(R.id.layout_poi_cnctperson).setVisibility(View.GONE);
		}

		// Setting the Weekly Off info for the POI
		TextView textWeeklyOff = (TextView) findViewById(R.id.textWeeklyOff);
		if (poiDetail.getWeeklyOff() != null
				&& poiDetail.getWeeklyOff().length() > 0) {
			findViewById(R.id.layout_poi_weeklyoff).setVisibility(View.VISIBLE);
			textWeeklyOff.setText(poiDetail.getWeeklyOff());
		} else {
			findViewById(R.id.layout_poi_weeklyoff).setVisibility(View.GONE);
		}

		// Setting the Available Time info for the POI

		TextView textAvailableTime = (TextView) findViewById(R.id.textAvailableTime);
		if (poiDetail.getAvailableTimeInfo() != null
				&& poiDetail.getAvailableTimeInfo().length() > 0) {
			findViewById(R.id.layout_poi_availableTime).setVisibility(
					View.VISIBLE);
			textAvailableTime.setText(poiDetail.getAvailableTimeInfo());
		} else {
			findViewById(R.id.layout_poi_availableTime)
					.setVisibility(View.GONE);
		}

		// Showing the Detail Description for the POI
		TextView textPOIDescription = (TextView) findViewById(R.id.textPOIDescription);
		// The description is rendered as HTML and scrolls inside its own TextView through
		// ScrollingMovementMethod.
		if (poiDetail.getDetail() != null && poiDetail.getDetail().length() > 0) {
			textPOIDescription.setText(Html.fromHtml(poiDetail
					.getDetail()));
			textPOIDescription.setMovementMethod(new ScrollingMovementMethod());
		} else {
			findViewById(R.id.layout_poi_descrip)
					.setVisibility(View.GONE);
		}


		// Filling the Images for the POI
        ObrivelLogger.d(TAG, "FlowType, ImageFlag "+ flowType +" "+poiDetail.getImageflag());

         // The path is iPath followed by cityCode_catCode_poiId.jpg. For example, iPath "p/" with
         // codes C, A and id 7 gives "p/C_A_7.jpg". Here it is only logged; the fallback below
         // rebuilds the same path.
         String imageURL = poiDetail.getiPath()
                 + poiDetail.getCityCode() + "_"
                    + poiDetail.getCatCode() + "_"
                    + poiDetail.getPoiId() + ".jpg";

         ObrivelLogger.d(TAG, "POI ID" + imageURL);
         images = poiDetail.getImageList();
        ObrivelLogger.i(TAG, " IMAGE COUNT normal : " + images.size() + images.toString());



        // Fall back to a default image when the POI has none
        if (images.size() == 0) {
            // When the POI has no images, one entry is added so the pager always has at least one
            // page. catId "9" gets iPath + "trh_screen.png" as its original image only. Any other
            // category gets the cityCode_catCode_poiId.jpg path as both original and thumbnail.
            if("9".equals(catId)) {
                Image image = new Image();
                image.setOriginalImage(poiDetail.getiPath() + "trh_screen.png");
                images.add(image);
            }else {
                Image image = new Image();
                image.setOriginalImage(poiDetail.getiPath() + poiDetail.getCityCode() + "_" + poiDetail.getCatCode() + "_" + poiDetail.getPoiId() + ".jpg");
                image.setThumbImage(poiDetail.getiPath() + poiDetail.getCityCode() + "_" + poiDetail.getCatCode() + "_" + poiDetail.getPoiId() + ".jpg");
                images.add(image);
            }
        }

        // The adapter constructor starts the auto-swipe timer when there is more than one image.
        // The fallback above guarantees images.get(0) exists for fbPost.
        pagerAdapter = new ImagePagerAdapter(images);
        mParallaxViewPager.setAdapter(pagerAdapter);

		// Collect the hash tags into a single string
		hashTags = poiDetail.getHashTagList();
        ObrivelLogger.i(TAG, " IMAGE COUNT normal : " + images.size() + images.toString());
		// Tags are joined with a trailing space after each one, so ["a","b"] becomes "a b ". A
		// null or empty tag list leaves the string empty.
		String hashTagString = "";
		if (hashTags != null && hashTags.size() > 0) {
			for (String tag : hashTags) {
				hashTagString += tag + " ";
			}

		}
		if (hashTagString.length() > 0) {

		}


        // Filling the Book Your Room for TRH
        btnTRHBookNow = (TextView) findViewById(R.id.btnTRHBookNow);
        // The button gets a solid red background with a 1dp corner radius, converted to pixels by
        // returnScaleFactor.
        fillRoundRectStroked(btnTRHBookNow, Color.parseColor("#F44336"), 1);
        btnTRHBookNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mWebIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.gmvnl.in"));
                startActivity(mWebIntent);
            }
        });
        // Any category code other than "TRH" (including null) disables the button and hides it.
        // INVISIBLE keeps its layout space.
        if (!"TRH".equals(catCode)) {
            btnTRHBookNow.setEnabled(false);
            btnTRHBookNow.setVisibility(View.INVISIBLE);
        }

        // Filling the Deals List
		for (int i = 0; i < poiDetail.getDealList().size(); i++) {
			String deal_id = poiDetail.getDealList().get(i)
					.getDeal_id();
			String deal_name = poiDetail.getDealList().get(i)
					.getDeal_detail();
			String deal_amt = poiDetail.getDealList().get(i)
					.getDeal_discount();
			String deal_count = poiDetail.getDealList().get(i)
					.getDeal_used();
			String total_count = poiDetail.getDealList().get(i)
					.getDeal_total();
			POIDealsData dealsData = new POIDealsData(deal_id,
					deal_name, deal_amt, deal_count, total_count);

			listDealsData.add(dealsData);
		}
	}

	/**
	 * Maps catCode to a display name, ignoring case. The hotel and restaurant codes share the
	 * foods name. A null or unmatched code sets nothing.
	 */
	private void setCategoryName() {
		if (catCode != null) {
			if (catCode.equalsIgnoreCase(AppConstants.POI_CATGRY_ATTRACTIONS_CODE)) {
				textCategoryName.setText(AppConstants.POI_CATGRY_ATTRACTIONS_NAME);
			} else if (catCode.equalsIgnoreCase(AppConstants.POI_CATGRY_HOTL_CODE)
					|| catCode.equalsIgnoreCase(AppConstants.POI_CATGRY_REST_CODE)) {
				textCategoryName.setText(AppConstants.POI_CATGRY_FOODS_NAME);
			} else if (catCode.equalsIgnoreCase(AppConstants.POI_CATGRY_SHOPPING_CODE)) {
				textCategoryName.setText(AppConstants.POI_CATGRY_SHOPPING_NAME);
			} else if (catCode.equalsIgnoreCase(AppConstants.POI_CATGRY_UTILITY_CODE)) {
				textCategoryName.setText(AppConstants.POI_CATGRY_UTILITY_NAME);
			} else if (catCode.equalsIgnoreCase(AppConstants.POI_CATGRY_TRH_CODE)) {
				textCategoryName.setText(AppConstants.POI_CATGRY_TRH_NAME);
			}
		}
	}

    /**
     * Gives the view a filled rectangle background in the given color. The radius is in dp and is
     * converted to pixels; no stroke is set.
     */
    private void fillRoundRectStroked(View view, int color, float radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(returnScaleFactor(radius));
        view.setBackground(gradientDrawable);


    }
	/**
	 * Converts dp to pixels, rounding by adding 0.5 before truncating. At density 1.5, 3dp gives
	 * 3*1.5+0.5 = 5.0, so 5px. At density 2.0, 1dp gives 2.5, which truncates to 2px.
	 */
	private int returnScaleFactor(float pixel) {
		int px = (int) (pixel * getResources().getDisplayMetrics().density + 0.5f);
		return px;
	}

	/**
	 * Reads the discount, coupon flag and coupon code from poiDetail, trimming each one. A null
	 * value makes trim throw, and a non-numeric discount makes parseInt throw, before any of the
	 * checks run.
	 */
	private void initCoupon() {
		String strSaleAmt = "";
		String couponFlag = "";
		String couponCode = "";
		strSaleAmt = poiDetail.getDiscount();
		strSaleAmt = strSaleAmt.trim();
		int salesAmt = Integer.parseInt(strSaleAmt);

		couponFlag = poiDetail.getCouponflag();
		couponFlag = couponFlag.trim();
		couponCode = poiDetail.getCouponcode();
		couponCode = couponCode.trim();

		if ((strSaleAmt != null && salesAmt > 0)
				&& (couponFlag != null && couponFlag.length() > 0 && couponFlag
				.equalsIgnoreCase("1"))
				&& ((couponCode != null && couponCode.length() == 0) || (couponCode
				.equalsIgnoreCase("NA")))) {

		} else if ((couponCode != null && couponCode.length() > 0)
				&& couponCode.equalsIgnoreCase("0")) {

		}
	}

    Button btnLikeOnFB;

	/**
	 * Requests the terms text for this POI through the "termcond" endpoint. It needs poiDetail to
	 * be set. The reply goes to networkListener's POI_TNC_REQUEST branch, which opens
	 * showTermsNConditionDialog.
	 */
	private void getTermsAndConditions() {

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", "RDNA");
        parameters.put("ph", ""+SystemManager.getActivatedPhoneNumber());
        parameters.put("userno", SystemManager.getUserNumber());
        parameters.put("poiid", poiDetail.getPoiId());

        String url = ApiConstants.instance().createUrl("termcond", parameters);

        NetworkMessage message = new NetworkMessage();
        message.listener = networkListener;
        message.url = url;
        message.requestObject = poiDetail;
        message.requestCode = POI_TNC_REQUEST;
        new AsyncTaskHandler(true, "Loading...", true).execute(message);

	}

	/**
	 * Requests the feedback questions for this POI. It needs poiDetail to be set. An OK reply
	 * launches EYRPOIFeedBackQuesActivity with the raw reply and poiDetail.
	 */
	private void getFeedbackQuestions() {

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("ph", ""+SystemManager.getActivatedPhoneNumber());
        parameters.put("userno", SystemManager.getUserNumber());
        parameters.put("poiid", poiDetail.getPoiId());

        NetworkMessage message = new NetworkMessage();
        message.listener = networkListener;
        message.url = ApiConstants.instance().createUrl(ApiConstants.POI_GET_FEEDBACK, parameters);
        message.requestCode = POI_FEEDBACK_QUES_REQUEST;
        new AsyncTaskHandler(true, "Loading...", true).execute(message);

	}

	/**
	 * Asks for a coupon code for one deal, sending dealCode as deal_id. The list position travels
	 * in message.extra so the reply can update that row's button.
	 */
	public void getCouponCode(int position, String dealCode){

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("ph", ""+SystemManager.getActivatedPhoneNumber());
        parameters.put("userno", SystemManager.getUserNumber());
        parameters.put("poiid", poiDetail.getPoiId());
        parameters.put("deal_id", dealCode);

        String url = ApiConstants.instance().createUrl("getcouponcode", parameters);

        NetworkMessage message = new NetworkMessage();
        message.listener = networkListener;
        message.extra = position;
        message.url = url;
        message.requestObject = poiDetail;
        message.requestCode = POI_COUPON_CODE;
        new AsyncTaskHandler(true, "Getting Coupon Code...", true).execute(message);

	}


	/**
	 * Registers this activity with SystemManager again each time it returns to the foreground, as
	 * onCreate does.
	 */
	@Override
	public void onResume() {
		super.onResume();
		SystemManager.setCurrentActivity(this);

	}

	/**
	 * getChildAt counts only the rows currently laid out, so the absolute position is shifted by
	 * the first visible position. For example, index 5 with first visible 3 gives child 2.
	 */
	private void updateView(int index, String couponCode) {
		// Get the list row of the deal whose coupon was fetched
		View view = listViewPOIDeals.getChildAt(index
				- listViewPOIDeals.getFirstVisiblePosition());
		Button redeemButton = (Button) view
				.findViewById(R.id.btnPoiDealsRedeem);
		redeemButton.setText(couponCode);
		// The button then shows the code and no longer reacts to taps.
		redeemButton.setClickable(false);
	}
    /**
     * Set by animatePager and cancelled in onDestroy.
     */
    private Timer swipeTimer;

    /**
     * Handles the back button and the terms link, both registered in initUIComponents.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.textDealTermsNConditions:
                getTermsAndConditions();
                break;

        }
    }

    /**
     * Shows the terms text in a dialog that cannot be cancelled with the back key, so only the OK
     * button closes it. The title comes from the obrivel_eula_title string.
     */
    private void showTermsNConditionDialog(String msgStr) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        String title = getResources().getString(R.string.obrivel_eula_title);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_euladialog, null);
        alertDialog.setTitle(title);
        TextView eulaTextView = (TextView) view.findViewById(R.id.textEulaText);
        eulaTextView.setText(msgStr);
        alertDialog.setView(view);
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Pager adapter with one ImageView per image. Each page loads its original image URL through
     * ImageProvider's loader. Tapping a page opens FullScreenImageActivity with the whole list and
     * the tapped position.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<Image> images;

        private ImagePagerAdapter(ArrayList<Image> images) {
            this.images = images;
            // Auto-swipe starts only for two or more images. A single page never advances.
            if(images.size()>1)
                animatePager();
            ObrivelLogger.i(TAG, " IMAGE COUNT in adapter : " + images.size() + images.toString());
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            ImageView imageView = new ImageView(view.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String url = images.get(position).getOriginalImage();
            ImageProvider.getInstance().getImageLoader().displayImage(url,
                    imageView, ImageProvider.getInstance().getAdvancedOptions());

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(EYRPOIDetailsActivity.this, FullScreenImageActivity.class);
                    intent.putExtra("image_list", images);
                    intent.putExtra("current_page", position);
                    startActivity(intent);
                }
            });
            view.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            // Removes exactly the view that instantiateItem returned, since that view is the page
            // key.
            view.removeView((ImageView) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own view, so matching by identity is enough.
            return object == view;
        }

    }

    /**
     * A progress-dialog wrapper whose background step does no work. onPreExecute shows the dialog,
     * cancelling the dialog cancels the task, and onPostExecute dismisses the dialog and clears
     * the field.
     */
    private class LongOperation extends AsyncTask<String, Void, Void> {


        @Override
        protected void onPreExecute() {
            ObrivelLogger.d(TAG, "onPreExecute[IN]");
            progressDialog = new ProgressDialog(activityInstance);
            progressDialog.setMessage("Loading..");
            progressDialog.setCanceledOnTouchOutside(false);
            // The back key cancels the dialog and, through the listener, the task. Touches outside
            // do not.
            progressDialog.setCancelable(true);
            progressDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            LongOperation.this.cancel(true);
                        }
                    });
            progressDialog.show();
            ObrivelLogger.d(TAG, "onPreExecute[OUT]");
        }

        @Override
        protected Void doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            ObrivelLogger.d(TAG, "onPostExecute");
            super.onPostExecute(result);

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * onStart and onStop report the activity start and stop as a pair to Google Analytics.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);

    }

    /**
     * Cancelling the timer stops its task from posting page changes to the pager after the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (swipeTimer != null) {
            swipeTimer.cancel();
            swipeTimer = null;
        }
        super.onDestroy();
    }

    /**
     * For "GCMMsg" flows, the splash screen is started with FLAG_ACTIVITY_SINGLE_TOP and this
     * activity is finished. The default back handling still runs afterwards in every case.
     */
    @Override
    public void onBackPressed() {
        String flowType = getIntent().getExtras().getString("flowType");
        if ("GCMMsg".equals(flowType)) {
            Intent startMain = new Intent(this, EYRSplashScreenActivity.class);
            startMain.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(startMain);
            finish();
        }
        super.onBackPressed();

    }

    /**
     * Returning false tells the Handler this callback did not consume the message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void updateMessage(ApplicationMessage message, Object data) {

    }
    //Toolbar
    private Toolbar toolbar;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.poidetails, menu);
        return true;
    }
    /**
     * Each menu id goes to one action: rate opens the store, feedback requests questions, review
     * opens the feedback form, share opens the post screen, and map opens directions. Unmatched
     * ids fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.MENU_RATE_US) {
            launchMarket();
            return true;
        }
        if (id == R.id.MENU_FEEDBACK) {
            getFeedbackQuestions();
            return true;
        }
        if (id == R.id.MENU_REVIEW) {
            formulateResponse();
            return true;
        }
        if (id == R.id.MENU_SHARE) {
            fbPost();
            return true;
        }
        if (id == R.id.MENU_MAP) {

            String uriBegin = "http://maps.google.com/maps?saddr=";
            String latLngSrc = "" + SystemManager.getUserLat() + "," + SystemManager.getUserLong();
            String daddr = "&daddr=";
            String latLngDest = poiDetail.getLat() + "," + poiDetail.getLongi();
            String uri = uriBegin + latLngSrc + daddr + latLngDest;
            Intent directionsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            directionsIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startActivity(directionsIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Opens the share screen with poiDetail and the first image's original URL. It shows a
     * snackbar and returns when poiDetail is null.
     */
    private void fbPost() {

        if (poiDetail == null) {
            Snackbar.make(toolbar, "Something went wrong.", Snackbar.LENGTH_SHORT).show();
            return;
        }
        Intent notifyIntent = new Intent(this, PostActivity.class);
        notifyIntent.putExtra("eyr.poidetail", poiDetail);
        notifyIntent.putExtra("image", images.get(0).getOriginalImage());
        startActivity(notifyIntent);

    }

    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }
    private void animatePager() {
        swipeTimer = new Timer();
        // The timer fires every 5000 ms after a 5000 ms delay on its own thread, so the page
        // change is posted to the UI thread.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    public void run() {
                        // Advance to the next image, wrapping around to the first
                        int CurrentIndex = 0;
                        int currentPage = mParallaxViewPager.getCurrentItem();
                        // Advances one page and wraps to 0 after the last page. With 3 pages, the
                        // sequence is 0 to 1, 1 to 2, then 2 back to 0.
                        if (currentPage < pagerAdapter.getCount() - 1) {
                            CurrentIndex = currentPage + 1;
                        }
                        ObrivelLogger.i("TEST123", "" + CurrentIndex);
                        mParallaxViewPager.setCurrentItem(CurrentIndex, true);
                    }
                });
            }
        }, 5000, 5000);
    }
}
