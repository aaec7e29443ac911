/*
 * Shows one quiz question read from the local database and lets the user answer with a radio
 * option or free text. The reply is posted to the quiz endpoint through the shared APIHandler.
 * onActivityCreated registers this fragment under QUIZ_REQUEST, then initViews loads the quiz and
 * wires the listeners. When a quiz exists and has not expired, initViews also shows the question
 * and a countdown. The handler's callbacks open and close a progress dialog, and an OK status
 * greys out the submit button. onDestroy unregisters the callback and cancels the timer.
 */
package com.obrivel.uptourism.unuse;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.data.QuizData;
import com.obrivel.uptourism.db.UniversalDbHelper;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.statefeatures.StateFeaturesConfig;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.Urls;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizFragment extends Fragment implements APICallback {

    private static final String TAG = QuizFragment.class.getSimpleName();

    /**
     * Request id used for registerCallback, doRequest and unregisterCallback, so all three calls
     * must use this same value.
     */
    private static final int QUIZ_REQUEST = 139;

    ImageView img_question;
    TextView txt_question, txt_timer, btnSendRequest;

    EditText edittxt_answer;

    View view;

    /**
     * Holds the checked radio label or the trimmed typed text. Null or blank means no answer yet.
     */
    String answere = null;

    private ProgressDialog progressDialog;

    private CountDownTimer countDownTimer;


    RadioGroup radioGroup;
    QuizData mQuizData;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.f_quiz, container, false);
        return view;
    }

    /**
     * Root view from onCreateView. All view lookups go through it, so it is null until
     * onCreateView has run.
     */
    public View getViewFragment() {
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered before the views are set up and removed in onDestroy with the same id, so
        // callbacks only reach this fragment in between.
        APIHandler.getInstance(getContext()).registerCallback(QUIZ_REQUEST, this);

        //resources etc init goes here
        init();
        initListeners();
        initViews();
    }

    private void init() {

    }

    private void initListeners() {

    }

    /**
     * Finds the views and hides the question, options and timer until a valid quiz is shown. It
     * then loads the quiz row, wires the listeners, and finally either disables the submit button
     * or shows the question.
     */
    private void initViews() {
        txt_question = (TextView) getViewFragment().findViewById(R.id.txt_question);
        txt_timer = (TextView) getViewFragment().findViewById(R.id.txt_timer);
        img_question = (ImageView) getViewFragment().findViewById(R.id.img_question);
        edittxt_answer = (EditText) getViewFragment().findViewById(R.id.edittxt_answer);

        btnSendRequest = (TextView) getViewFragment().findViewById(R.id.btnSendRequest);
        radioGroup = (RadioGroup) getViewFragment().findViewById(R.id.radioGroup);

        txt_question.setVisibility(View.GONE);
        radioGroup.setVisibility(View.GONE);
        txt_timer.setVisibility(View.GONE);

        // The expiry check below treats a null result the same as an expired quiz.
        mQuizData = UniversalDbHelper.getInstance(getActivity()).getQuizDetails();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // checkedId is the id of the newly checked button. It is looked up in the fragment
                // root, and that button's label becomes the answer.
                RadioButton btn_answere = (RadioButton) getViewFragment().findViewById(checkedId);
                answere = btn_answere.getText().toString();
                Toast.makeText(getActivity(), btn_answere.getText(), Toast.LENGTH_SHORT).show();
            }
        });


        btnSendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When options exist, a checked radio answer wins, and the text field is only read
                // if nothing was checked. Without options, the typed text always replaces the
                // answer. For example, with options and nothing checked, typing " Agra " gives
                // "Agra".
                if (!(mQuizData.getOptions() == null)) {
                    if (answere == null || answere.trim().equalsIgnoreCase(""))
                        answere = edittxt_answer.getText().toString().trim();
                } else {
                    answere = edittxt_answer.getText().toString().trim();
                }

                // A blank answer shows a prompt, and no request is sent.
                if (answere == null || answere.trim().equalsIgnoreCase(""))
                    Toast.makeText(getActivity(), "Please select options or write your answere", Toast.LENGTH_SHORT).show();
                else
                    submitRequest();
            }
        });


        try {

            // With no quiz or an expired one, the button is greyed out and made unclickable, and
            // ShowQuestionDetails is not called, so the question stays hidden. Exceptions from the
            // expiry check or from showing the question are caught and printed here.
            if (mQuizData == null || mQuizData.isQuizExpire(mQuizData.getValidity().trim())) {

                btnSendRequest.setClickable(false);
                btnSendRequest.setBackgroundColor(Color.parseColor("#d3d3d3"));

            } else {

                ShowQuestionDetails();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Builds a JSON body with the user number, activated phone, push id, app id, trimmed quiz id
     * and reply. The body is handed to APIHandler under QUIZ_REQUEST, and results come back
     * through the APICallback methods below.
     */
    private void submitRequest() {
        try {

            JSONObject mJSONObject = new JSONObject();
            mJSONObject.put("userno", SystemManager.getUserNumber());
            mJSONObject.put("ph", SystemManager.getActivatedPhoneNumber());
            mJSONObject.put("gcmid", StateFeaturesConfig.GCM_ID);
            mJSONObject.put("appid", "YOUR_APP_ID");
            mJSONObject.put("quizid", mQuizData.getquizid().trim());
            mJSONObject.put("reply", answere);

            APIHandler.getInstance(getContext()).doRequest(QUIZ_REQUEST, 1, Urls.getQuizUrl(), mJSONObject.toString());

        } catch (Exception e) {
            // Any exception while building the body, such as a null quiz id failing at trim, is
            // printed, and no request is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void onStartNetworkTask(int requestId) {

        // Shows the progress dialog as soon as the handler reports the network task has started.
        startProgress();

    }

    @Override
    public void onSuccessNetworkTask(int requestId, Object response) {

        // Network success only closes the dialog; the reply itself is read in onSuccessParserTask.
        dismissProgressBar();

    }

    @Override
    public void onStartParserTask(int requestId) {

    }

    @Override
    public void onError(int requestId, Object response) {

        // Errors just close the dialog, and no message is shown to the user.
        dismissProgressBar();
    }

    @Override
    public void onSuccessParserTask(int requestId, Bundle bundle) {

        // Expects the bundle key "response" to hold JSON text shaped like
        // {"status":"OK","result":{"msg":"..."}}.
        if (bundle != null) {


            try {

                // The dialog is dismissed first, so it closes even when a missing key throws
                // below.
                dismissProgressBar();

                String status;
                String message;
                String response = bundle.get("response").toString();
                JSONObject mJSONObject = new JSONObject(response);

                JSONObject result = mJSONObject.getJSONObject("result");
                message = result.getString("msg").toString();

                // The message is toasted before the status is read, so it appears whatever the
                // status is.
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();


                status = mJSONObject.getString("status");

                // Only a status of OK, compared trimmed and case-insensitively, disables the
                // button, so any other status leaves the user free to resubmit.
                if (status.trim().equalsIgnoreCase("OK")) {

                    btnSendRequest.setClickable(false);
                    btnSendRequest.setBackgroundColor(Color.parseColor("#d3d3d3"));

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        APIHandler.getInstance(getContext()).unregisterCallback(QUIZ_REQUEST);

        // Cancelling stops onTick and onFinish from writing to views after the fragment is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

    private void dismissProgressBar() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Set to null after dismissing, so the next startProgress builds a new dialog.
            progressDialog = null;
        }

    }

    private void startProgress() {

        // An existing hidden dialog is shown again. Otherwise, whether the field is null or its
        // dialog is already showing, a new non-cancelable dialog is built and shown.
        if (progressDialog != null && !progressDialog.isShowing()) {

            progressDialog.show();

        } else {

            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Requesting ..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }

    }

    /**
     * Returns at once when there is no quiz. Otherwise it reveals the question and timer and
     * renders the question as HTML. It then chooses image or no image, and within each, options or
     * text field by type. Finally it starts the countdown and calls deleteQuiz with the quiz id.
     */
    public void ShowQuestionDetails() throws JSONException {
        if (mQuizData == null)
            return;

        txt_question.setVisibility(View.VISIBLE);
        txt_timer.setVisibility(View.VISIBLE);

        txt_question.setText(Html.fromHtml(mQuizData.getQuestion().trim()));

        if (mQuizData.getImage_url() == null || mQuizData.getImage_url().trim().equalsIgnoreCase("")) {
            // A type of "O", trimmed and in either case, shows the radio options and hides the
            // text field. Any other type shows the text field instead.
            if (mQuizData.getType().trim().equalsIgnoreCase("O")) {

                radioGroup.setVisibility(View.VISIBLE);
                edittxt_answer.setVisibility(View.GONE);


                // Options must be a JSON object with keys a, b, c and d, or getString throws and
                // the timer never starts. For example,
                // {"a":"Agra","b":"Kashi","c":"Mathura","d":"Ayodhya"} labels the first four radio
                // children in that order.
                JSONObject mJsonObject = new JSONObject(mQuizData.getOptions());
                String a = mJsonObject.getString("a");
                String b = mJsonObject.getString("b");
                String c = mJsonObject.getString("c");
                String d = mJsonObject.getString("d");


                // Only the first four children get labels; any further children keep their layout
                // text.
                for (int i = 0; i < radioGroup.getChildCount(); i++) {
                    if (i == 0) {
                        ((RadioButton) radioGroup.getChildAt(i)).setText(a);
                    } else if (i == 1) {
                        ((RadioButton) radioGroup.getChildAt(i)).setText(b);
                    } else if (i == 2) {
                        ((RadioButton) radioGroup.getChildAt(i)).setText(c);
                    } else if (i == 3) {
                        ((RadioButton) radioGroup.getChildAt(i)).setText(d);
                    }
                }
            } else {

                radioGroup.setVisibility(View.GONE);
                edittxt_answer.setVisibility(View.VISIBLE);

            }

            img_question.setVisibility(View.GONE);
        } else {

            img_question.setVisibility(View.VISIBLE);
            // FIT_XY stretches the image to the view's bounds regardless of aspect ratio.
            img_question.setScaleType(ImageView.ScaleType.FIT_XY);

            // The image loads asynchronously with the home-screen display options, while the rest
            // of the setup continues.
            ImageProvider.getInstance().getImageLoader().displayImage(mQuizData.getImage_url(), img_question, ImageProvider.getInstance().getHomeScreenDisplayImageOptions());


            // Same option or text-field choice as in the no-image branch.
            if (mQuizData.getType().trim().equalsIgnoreCase("O")) {
                radioGroup.setVisibility(View.VISIBLE);
                edittxt_answer.setVisibility(View.GONE);

                JSONObject mJsonObject = new JSONObject(mQuizData.getOptions());
                String a = mJsonObject.getString("a");
                String b = mJsonObject.getString("b");
                String c = mJsonObject.getString("c");
                String d = mJsonObject.getString("d");


                for (int i = 0; i < radioGroup.getChildCount(); i++) {
                    if (i == 0) {
                        ((RadioButton) radioGroup.getChildAt(i)).setText(a);
                    } else if (i == 1) {
                        ((RadioButton) radioGroup.getChildAt(i)).setText(b);
                    } else if (i == 2) {
                        ((RadioButton) radioGroup.getChildAt(i)).setText(c);
                    } else if (i == 3) {
                        ((RadioButton) radioGroup.getChildAt(i)).setText(d);
                    }
                }
            } else {
                radioGroup.setVisibility(View.GONE);
                edittxt_answer.setVisibility(View.VISIBLE);
            }

        }

        // getTime is read as seconds, so "30" gives 30000 ms in 1000 ms ticks. A non-numeric value
        // throws NumberFormatException, which initViews catches. The product is computed as an
        // int, so values above 2147483 seconds overflow.
        countDownTimer = new CountDownTimer(Integer.parseInt(mQuizData.getTime()) * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so a tick at 29400 ms shows 29.
                txt_timer.setText("Time: " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                // Time running out disables the button in the same way as a successful submit.
                txt_timer.setText("Time up!");
                btnSendRequest.setClickable(false);
                btnSendRequest.setBackgroundColor(Color.parseColor("#d3d3d3"));
            }
        }.start();

        // Runs after the timer has started and passes the quiz id untrimmed, whereas submitRequest
        // sends the trimmed id.
        UniversalDbHelper.getInstance(getActivity()).deleteQuiz(mQuizData.getquizid());
    }


}
