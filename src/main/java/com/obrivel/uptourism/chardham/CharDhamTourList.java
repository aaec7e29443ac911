/*
 * Fetches the tour list on creation and handles both of its requests through one network listener,
 * telling them apart by request code. A list reply is parsed into tours and bound to the list
 * view. A tap shows the itinerary in a confirmation dialog, and confirming sends a query whose
 * JSON reply becomes a toast. The activity registers itself with SystemManager in onCreate and
 * again in onResume, so the current-activity reference follows it back to the foreground.
 */
package com.obrivel.uptourism.chardham;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.datahandler.JSONParser;
import com.obrivel.uptourism.listener.ConfirmationListener;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.Alert;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.AsyncTaskHandler;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the Char Dham tours from "chardhamtourlist". Tapping a tour shows its itinerary and offers
 * to send a query for it ("chardhamtourquery"), after which the tour operator calls the user.
 */
public class CharDhamTourList extends BaseActivity implements View.OnClickListener {
    private static final String TAG = CharDhamTourList.class.getName();
    /**
     * The listener checks only for this code; any other code is handled as a query reply.
     */
    private static final int TOUR_LIST_REQUEST = 1;
    private static final int TOUR_QUERY_REQUEST = 2;

    private Toolbar toolbar;
    /**
     * Set only from a list reply. The click handler indexes it by row position, which matches
     * because the adapter is built from this same list.
     */
    private ArrayList<CharDhamTourDataItem> tours;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_char_dham_tour_list);
        SystemManager.setCurrentActivity(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // back_button is the only view wired to this listener, so onClick does not check which
        // view was clicked.
        findViewById(R.id.back_button).setOnClickListener(this);

        Map<String, String> params = new HashMap<String, String>();
        params.put("userno", SystemManager.getUserNumber());
        sendRequest(ApiConstants.CHAR_DHAM_TOUR_LIST, params, TOUR_LIST_REQUEST);
    }

    @Override
    public void onResume() {
        super.onResume();
        SystemManager.setCurrentActivity(this);
    }

    /**
     * Builds the URL from the method and params and tags the message with the request code, which
     * the shared listener uses to route the reply. It then runs the message through
     * AsyncTaskHandler with a "Loading..." label.
     */
    private void sendRequest(String method, Map<String, String> params, int requestCode) {
        NetworkMessage msg = new NetworkMessage();
        msg.listener = networkListener;
        msg.url = ApiConstants.instance().createUrl(method, params);
        msg.requestCode = requestCode;
        new AsyncTaskHandler(true, "Loading...", true).execute(msg);
    }

    private void sendQuery(CharDhamTourDataItem tour) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userno", SystemManager.getUserNumber());
        // The empty-string prefix turns the value into a string whatever its type, so a null
        // becomes the text "null".
        params.put("ph", "" + SystemManager.getActivatedPhoneNumber());
        params.put("name", "" + SystemManager.getUserName());
        params.put("tour_id", tour.getTourId());
        sendRequest(ApiConstants.CHAR_DHAM_TOUR_QUERY, params, TOUR_QUERY_REQUEST);
    }

    NetworkListener networkListener = new NetworkListener() {
        @Override
        public void requestCompleted(NetworkMessage msg, Object responseData) {
            ObrivelLogger.d(TAG, "requestCompleted");
            // The HTTP check comes first, so a failed query shows the same data fetch alert as a
            // failed list.
            if (msg.responseCode != AppConstants.HTTP_NETWORK_OK) {
                Alert.showInfo(CharDhamTourList.this, "Error!", getResources().getString(R.string.data_fetch_error), "Ok");
            } else if (msg.requestCode == TOUR_LIST_REQUEST) {
                tours = JSONParser.parseCharDhamTourList(new String(msg.responseBody));
                // A null or empty parse shows a toast and sets no adapter, so the list view stays
                // empty.
                if (tours == null || tours.isEmpty()) {
                    Toast.makeText(CharDhamTourList.this, "Not Found ...", Toast.LENGTH_LONG).show();
                } else {
                    showTours();
                }
            } else {
                showQueryReply(new String(msg.responseBody));
            }
        }
    };

    private void showTours() {
        ListView listView = (ListView) findViewById(R.id.lv_char_dham_tour_list);
        // Resource id 0 is passed because getView inflates char_dham_tour_item itself and never
        // uses the ArrayAdapter default row.
        listView.setAdapter(new ArrayAdapter<CharDhamTourDataItem>(this, 0, tours) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A row is inflated only when none is free. No holder is kept, so findViewById
                // runs for every field on each bind.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.char_dham_tour_item, parent, false);
                }
                CharDhamTourDataItem tour = getItem(position);
                ((TextView) convertView.findViewById(R.id.tour_name)).setText(tour.getName());
                ((TextView) convertView.findViewById(R.id.tour_duration)).setText(tour.getDuration());
                ((TextView) convertView.findViewById(R.id.tour_route)).setText(tour.getStartLocation() + " via " + tour.getVia());
                ((TextView) convertView.findViewById(R.id.tour_price)).setText("Rs " + tour.getPrice1Adult());
                // The image is requested on every bind with the shared loader and options, so a
                // recycled row's ImageView is pointed at the new tour's image.
                ImageProvider.getInstance().getImageLoader().displayImage(tour.getImage(),
                        (ImageView) convertView.findViewById(R.id.tour_image), ImageProvider.getInstance().getOptions());
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Final so the dialog callback, which runs after this method returns, still sends
                // the query for the tapped tour.
                final CharDhamTourDataItem tour = tours.get(position);
                Alert.showConfirmation(CharDhamTourList.this, new ConfirmationListener() {
                    @Override
                    public void onConfirmationSet(boolean send) {
                        if (send) {
                            sendQuery(tour);
                        }
                    }
                }, tour.getName(), tour.getItinerary() + "\n\nReporting: " + tour.getReportingTime() + ", "
                        + tour.getReportingPlace(), "Send Query", "Cancel");
            }
        });
    }

    /**
     * The reply is {"status", "result"}; any status other than OK shows the result text.
     */
    private void showQueryReply(String reply) {
        try {
            JSONObject json = new JSONObject(reply);
            // The status is compared ignoring case, so "ok" also counts as success. A missing key
            // throws JSONException, which is logged and shows no toast.
            String text = "OK".equalsIgnoreCase(json.getString("status")) ? "Thank you, we will call you" : json.getString("result");
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            ObrivelLogger.e(TAG, "showQueryReply " + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Any click, which here can only be the back button, behaves like the system back key.
        onBackPressed();
    }
}
