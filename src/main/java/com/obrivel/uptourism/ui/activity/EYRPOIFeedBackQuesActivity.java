/*
 * Shows the feedback questions for one point of interest and submits the user's ratings to the
 * server. onCreate reads the question JSON and the POI details from the intent extras. It parses
 * the questions into two parallel lists, question text and one answer record per question id, and
 * hands both, along with this activity, to POIQuestionsAdapter. feedbackBtnEnabled, which this
 * class never calls itself, enables the submit button only once every answer is rated. Submitting
 * builds a sorted parameter map, turns it into the createfeedback URL and sends it through
 * AsyncTaskHandler; networkListener then either closes the screen or shows a failure toast.
 */
package com.obrivel.uptourism.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.adapter.POIQuestionsAdapter;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.data.FeedBackQuesData;
import com.obrivel.uptourism.data.FeedBackQuestions;
import com.obrivel.uptourism.data.POIDetailedMessage;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.AsyncTaskHandler;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EYRPOIFeedBackQuesActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = EYRPOIFeedBackQuesActivity.class.getName();

	private ListView listFeedbackQuestions;
	private POIQuestionsAdapter poiQuesAdapter;
	private POIDetailedMessage poiDetails;
	private ArrayList<FeedBackQuestions> feedbackQues;
	private ArrayList<FeedBackQuesData> feedbackResp;
	private Button btnSendFeedback;
	private ImageView imageView;
	/**
	 * Request code set on the outgoing message and checked in networkListener to recognise the
	 * reply.
	 */
	private static final int POI_FEEDBACK_RESPONSE = 1;
	private Toolbar mToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_poi_feedback_questions);
		SystemManager.setCurrentActivity(this);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		Bundle extras = getIntent().getExtras();
		String feedBackQuestions = null;
		if (extras != null) {
			feedBackQuestions = extras
					.getString("FEEDBACK_JSON");
			poiDetails = (POIDetailedMessage) extras
					.getSerializable("POI_DETAIL");
		}
		TextView textPoiName;
		textPoiName = (TextView) findViewById(R.id.textPOIName);
		imageView = (ImageView)findViewById(R.id.back_button);
		imageView.setOnClickListener(this);
		// The POI_DETAIL extra is read here without a null check, so this screen needs it to be
		// present.
		textPoiName.setText(poiDetails.getPoiName());
		btnSendFeedback = (Button) findViewById(R.id.buttonSubmitFeedback);
		// Both lists must exist before parseJsonData, which appends to them.
		feedbackQues = new ArrayList<FeedBackQuestions>();
		feedbackResp = new ArrayList<FeedBackQuesData>();
		// Parsing must finish before the adapter is built, because the adapter receives these two
		// lists.
		parseJsonData(feedBackQuestions);
		listFeedbackQuestions = (ListView) findViewById(R.id.listPOIFeedbackQues);
		poiQuesAdapter = new POIQuestionsAdapter(this, feedbackQues,
				feedbackResp, this);
		listFeedbackQuestions.setAdapter(poiQuesAdapter);
		poiQuesAdapter.notifyDataSetChanged();
		btnSendFeedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When offline, only a toast is shown and no request is built.
				if (SystemManager.isNetworkConnected()) {
					formulateResponse();
				} else {
					Toast.makeText(EYRPOIFeedBackQuesActivity.this, getResources()
							.getString(R.string.no_internet_connection),
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	protected void formulateResponse() {
		Map<String, String> params = new HashMap<String, String>();
		// Each value starts with "=", so ph maps to "=" followed by the phone number.
		params.put("ph", "=" + SystemManager.getActivatedPhoneNumber());
		params.put("userno", "=" + SystemManager.getUserNumber());
		params.put("poiid", "=" + poiDetails.getPoiId());
		params.put("catid", "=" + poiDetails.getCatId());
		params.put("poicat", "=" + poiDetails.getCatCode());
		// each answer is sent as a key of the form que_id<id>=<rating> with an empty value
		for (int i = 0; i < poiQuesAdapter.getFeedbackResponseData().size(); i++) {
			params.put(
					"que_id"
							+ ((FeedBackQuesData) poiQuesAdapter.getFeedbackResponseData().get(i))
									.getQuestionID()
							+ '='
							+ ((FeedBackQuesData) poiQuesAdapter.getFeedbackResponseData().get(i))
									.getCurrent(), "");

		}
		// Sorting orders the keys alphabetically, e.g. catid, ph, poicat, poiid, then the que_id
		// entries, then userno, before the URL is built.
		TreeMap<String, String> sortedMap = new TreeMap<String, String>(params);
		System.out.println(sortedMap);
		String urlString = ApiConstants.instance().createUrlResponse(
				"createfeedback", sortedMap);
		System.out.println(urlString);
		// The message carries the listener, a label, the URL and the request code that
		// networkListener checks on reply.
		NetworkMessage networkObject = new NetworkMessage();
		networkObject.listener = networkListener;
		networkObject.extra = "Requesting Feedback...";
		networkObject.url = urlString;
		networkObject.requestCode = POI_FEEDBACK_RESPONSE;
		new AsyncTaskHandler(true, "Submitting Feedback...", true).execute(networkObject);

	}

	/**
	 * Expects an object whose "list" array holds entries with "que_id" and "questions"; each entry
	 * adds one item to both lists at the same index. A JSONException stops parsing, keeps the
	 * entries added so far and is only logged.
	 */
	private void parseJsonData(String jsonFilePath) {
		JSONObject obj;
		try {
			obj = new JSONObject(jsonFilePath);
			JSONArray array = obj.getJSONArray("list");
			for (int count = 0; count < array.length(); count++) {
				JSONObject jsonObject = array.getJSONObject(count);
				String queID = jsonObject.getString("que_id");
				String questionText = jsonObject.getString("questions");
				FeedBackQuestions feedbackQuestions = new FeedBackQuestions(
						questionText, queID);
				FeedBackQuesData feedback = new FeedBackQuesData(queID);
				feedbackQues.add(feedbackQuestions);
				feedbackResp.add(feedback);
			}

		} catch (JSONException e) {
			ObrivelLogger.e(TAG, "Error parsing data " + e.toString());
		}
	}

	NetworkListener networkListener = new NetworkListener() {
		@Override
		public void requestCompleted(NetworkMessage message, Object object) {
			ObrivelLogger.d(TAG, "requestCompleted");
			// Only a successful reply to this request shows the toast and closes the screen. Any
			// other reply leaves the screen open and shows a failure message.
			if (message.responseCode == AppConstants.HTTP_NETWORK_OK) {
				if (message.requestCode == POI_FEEDBACK_RESPONSE) {
					Toast.makeText(
							EYRPOIFeedBackQuesActivity.this,
							"Thank You! Your Feedback has been submitted Successfully.",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			} else if (message.requestCode == POI_FEEDBACK_RESPONSE) {
				Toast.makeText(
						EYRPOIFeedBackQuesActivity.this,
						"Your Feedback could not be submitted. Please try again.",
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	public void feedbackBtnEnabled() {
		// enabled only when there are questions and every one has been rated (1000 means unrated)
		boolean flag = poiQuesAdapter.getFeedbackResponseData().size() > 0;
		for (int i = 0; i < poiQuesAdapter.getFeedbackResponseData().size(); i++) {
			// Example: ratings 3, 1000 and 5 give a false flag at the second answer, the loop
			// stops and the button is disabled.
			if (((FeedBackQuesData) poiQuesAdapter.getFeedbackResponseData().get(i)).getCurrent() == 1000) {
				flag = false;
				break;
			}
		}
		if (flag) {
			// The enabled state also sets a green background and WhiteSmoke text.
			btnSendFeedback.setEnabled(true);
			btnSendFeedback.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_green));
			btnSendFeedback.setTextColor(getResources().getColor(
					R.color.WhiteSmoke));

		} else {
			// The disabled state changes only the background, so the text color stays as it was
			// last set.
			btnSendFeedback.setEnabled(false);
			btnSendFeedback.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_disabled));

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		// Only the back button is registered with this listener.
		case R.id.back_button:
			onBackPressed();
			break;
		}
	}
}
