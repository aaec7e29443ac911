/*
 * Displays one experience: its name, HTML details in a collapsible text block, an image and, when
 * the record has options, a list of option rows, plus a button that sends a callback query.
 * onActivityCreated registers for both request ids and asks ExperienceDetailsActivity which launch
 * mode was used. It then calls init and either renders the passed item at once or requests it by
 * id or by sub-category. Both fetches are sent under REQ_EXPERIENCE_DETAILS and land in
 * onSuccessParserTask, which keeps the first record and renders it the same way
 * displayExperienceDetails does. The query response only changes the button.
 */
package com.obrivel.uptourism.experience;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.travelforum.ItemFunctionListener;
import com.obrivel.uptourism.util.Urls;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one experience from a passed item, a fetch by id, or a fetch by sub-category (first result
 * only). REQ_EXPERIENCE_DETAILS loads data and REQ_EXPERIENCE_QUERY sends a callback query.
 */
public class ExperienceDetailsFragment extends Fragment implements APICallback, ItemFunctionListener{
    private RecyclerView mExperienceOptionRv;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<ExperienceOptionItem> mExperienceOptionItemArrayList;
    /**
     * The record being shown. It stays null until an item is passed in or a fetch returns one, and
     * sendQuery does nothing while it is null.
     */
    private ExperienceDataItem mexperienceDataItem;
    private ProgressDialog progressDialog;
    private ArrayList<ExperienceDataItem> mExperienceDataItemArrayList;
    /**
     * Cleared after the first REQ_EXPERIENCE_DETAILS list, so a later sendQuery shows no progress dialog either.
     */
    private boolean allowLoader = true;
    private ExperienceOptionAdapter mAdapter;
    private String extraType, extraId;
    private ImageView expImage;
    TextView expNameTv, expDetailsTv, expDetailsExpand;
    /**
     * True while the details text is at full length; the expand control reads it to decide whether
     * the next tap collapses or expands.
     */
    private Boolean all_lines = true;
    /**
     * ltd_lines is the collapsed height, in lines, used by the expand control.
     */
    private int ltd_lines = 10,num_lines;

    private RelativeLayout btnSendQuery_rl;
    private TextView btnSendQuery;

    private String expSubCat;
    private boolean expOpt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_experience_details, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        APIHandler.getInstance(getContext()).registerCallback(REQ_EXPERIENCE_DETAILS, this);
        APIHandler.getInstance(getContext()).registerCallback(REQ_EXPERIENCE_QUERY, this);

        // extraType stays null if the host is another activity. Control then goes to the
        // sub-category branch below, whose own instanceof check skips all setup.
        if(getActivity() instanceof ExperienceDetailsActivity) {
            extraType = ((ExperienceDetailsActivity) getActivity()).getExtraType();
            Log.v("ExpDetailsFragment", extraType);
        }
        // Each branch runs init first, because displayExperienceDetails and the response handlers
        // write into the views it looks up.
        if ("EXP_DATA_ITEM".equals(extraType)) {
            if (getActivity() instanceof ExperienceDetailsActivity)
            {
                this.mexperienceDataItem = ((ExperienceDetailsActivity) getActivity()).getExperienceDataItem();
                init();
                displayExperienceDetails();
            }
        }
        else if ("EXP_DATA_ID".equals(extraType)){
            if (getActivity() instanceof ExperienceDetailsActivity)
            {
                extraId = ((ExperienceDetailsActivity) getActivity()).getExpId();
                init();
                getExperienceDetailsByIdThread();
            }
        }
        else {
            if (getActivity() instanceof ExperienceDetailsActivity)
            {
                expSubCat = ((ExperienceDetailsActivity) getActivity()).getExpSubCat();
                init();
                getExperienceDetailsThread();
                Log.v("ExpDetailsFragment", expSubCat);
            }
        }


    }

    private void init()
    {
        expNameTv = (TextView) getView().findViewById(R.id.expName);
        expDetailsTv = (TextView) getView().findViewById(R.id.expDetails);
        expDetailsExpand = (TextView) getView().findViewById(R.id.expDetailsExpand);
        expImage  = (ImageView) getView().findViewById(R.id.exp_img);

        btnSendQuery_rl = (RelativeLayout) getView().findViewById(R.id.btnSendQuery_rl);
        btnSendQuery = (TextView) getView().findViewById(R.id.btnSendQuery);

        // Gives the query button a solid red background with 1 dp rounded corners.
        fillRoundRectStroked(btnSendQuery, Color.parseColor("#F44336"), 1);
        btnSendQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a connection, only a toast is shown and no request is made.
                if(SystemManager.isNetworkConnected()) {
                    sendQuery();
                }else{
                    Toast.makeText(SystemManager.getCurrentActivity(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Toggles the details text between the limited and the full line count
        expDetailsExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // all_lines true means the text is fully shown, so this tap collapses it to
                // ltd_lines and flips the label; otherwise it expands to the TextView's current
                // line count.
                if(all_lines) {
                    expDetailsExpand.setText("View More");
                    expDetailsTv.setLines(ltd_lines);
                    all_lines = false;
                }
                else{
                    expDetailsExpand.setText("View Less");
                    expDetailsTv.setLines(expDetailsTv.getLineCount());
                    all_lines = true;
                }
            }
        });
    }

    private void fillRoundRectStroked(View v, int color, float dpRad)
    {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // The corner radius arrives in dp and is converted to whole pixels for GradientDrawable.
        int radius = returnScaleFactor(dpRad);
        drawable.setCornerRadius(radius);
        v.setBackground(drawable);
    }

    private int returnScaleFactor(float dp)
    {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 1 dp at density
        // 1.5 gives 1.5 + 0.5 = 2.0, so 2 px, and at density 3.0 gives 3.5, so 3 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void getExperienceDetailsThread(){
        JSONObject reqestJson = getExperienceDetailsJson();
        try
        {
            // Fetches by sub-category; the response may hold several records, but only the first
            // is used.
            APIHandler.getInstance(getContext()).doRequest(REQ_EXPERIENCE_DETAILS, 2, Urls.getExperienceDetailsUrl(), reqestJson.toString());
        }
        catch (Exception ex)
        {
            Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    private JSONObject getExperienceDetailsJson()
    {
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("userno", SystemManager.getUserNumber());
            // expSubCat comes from the activity's "SubCatId" extra.
            obj.put("sub_category", expSubCat);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return obj;
    }

    private void getExperienceDetailsByIdThread(){
        JSONObject reqestJson = getExperienceDetailsByIdJson();
        try
        {
            // Shares REQ_EXPERIENCE_DETAILS with the sub-category fetch, so both responses take the same path in
            // onSuccessParserTask.
            APIHandler.getInstance(getContext()).doRequest(REQ_EXPERIENCE_DETAILS, 2, Urls.getExperienceDetailsByIdUrl(), reqestJson.toString());
        }
        catch (Exception ex)
        {
            Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    private JSONObject getExperienceDetailsByIdJson()
    {
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("userno", SystemManager.getUserNumber());
            // The experience id read from the activity's "Data" extra in id mode.
            obj.put("expid", extraId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return obj;
    }

    private void displayExperienceDetails(){

        expNameTv.setText(mexperienceDataItem.getName());
        // Details are HTML, so they are rendered through Html.fromHtml rather than shown as raw
        // markup.
        expDetailsTv.setText(Html.fromHtml(mexperienceDataItem.getDetails()));
        num_lines = expDetailsTv.getLineCount();

        ImageProvider.getInstance().getImageLoader().displayImage(mexperienceDataItem.getImage(), expImage, ImageProvider.getInstance().getTouristDestinationOptions());
        // When options exist, the details start collapsed to 10 lines with a "View More" label, so
        // the first tap on the control expands them. Otherwise all_lines keeps its initial true
        // and the text is shown whole.
        if(mexperienceDataItem.getExperienceOption())
        {
            mExperienceOptionRv = (RecyclerView) getView().findViewById(R.id.experience_option_recycler_view);
            mLayoutManager = new LinearLayoutManager(getContext());
            mExperienceOptionRv.setLayoutManager(mLayoutManager);
            expDetailsTv.setLines(10);
            all_lines = false;
            expDetailsExpand.setText("View More");
            Log.v("SizeofExpOption", Integer.toString(mexperienceDataItem.getExperienceOptionItemsList().size()));
            mAdapter = new ExperienceOptionAdapter(mexperienceDataItem.getExperienceOptionItemsList());
            mExperienceOptionRv.setAdapter(mAdapter);

        }
    }

    private void sendQuery(){

        // No query can be sent until a record is loaded, since its name is part of the request.
        if (mexperienceDataItem == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("userno", SystemManager.getUserNumber());
            object.put("ph", SystemManager.getActivatedPhoneNumber());
            object.put("name", SystemManager.getUserName());
            object.put("exp_name", mexperienceDataItem.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Sent under REQ_EXPERIENCE_QUERY, so the reply is handled by the query branch of
            // onSuccessParserTask instead of the details branch.
            APIHandler.getInstance(getContext()).doRequest(REQ_EXPERIENCE_QUERY, 2, Urls.sendexperiencequery(), object.toString());
        } catch (Exception ex) {
            Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }

    }

    @Override
    public void onStartNetworkTask(int id) {
        if (allowLoader)
            startProgress();
    }

    @Override
    public void onSuccessNetworkTask(int id, Object data) {

    }

    @Override
    public void onError(int id, Object error) {
        dismissProgressBar();
    }

    @Override
    public void onStartParserTask(int id) {

    }

    @Override
    public void onSuccessParserTask(int id, Bundle bundle) {
        if(bundle != null){
            switch (id) {
                case REQ_EXPERIENCE_DETAILS:
                {

                    Serializable serializable = bundle.getSerializable("list");
                    // A response without an ArrayList under "list" leaves the screen as it is; the
                    // dialog is still dismissed below.
                    if (serializable != null && serializable instanceof ArrayList) {
                        allowLoader = false;
                        mExperienceDataItemArrayList = (ArrayList<ExperienceDataItem>) serializable;
                        if (mExperienceDataItemArrayList.size() > 0) {

                            // Only the first record is shown. If a sub-category fetch returns,
                            // say, three records, the other two are ignored. The rendering below
                            // repeats displayExperienceDetails step for step.
                            mexperienceDataItem = mExperienceDataItemArrayList.get(0);
                            expNameTv.setText(mexperienceDataItem.getName());
                            expDetailsTv.setText(Html.fromHtml(mexperienceDataItem.getDetails()));
                            num_lines = expDetailsTv.getLineCount();

                            ImageProvider.getInstance().getImageLoader().displayImage(mexperienceDataItem.getImage(), expImage, ImageProvider.getInstance().getTouristDestinationOptions());
                            if(mexperienceDataItem.getExperienceOption())
                            {
                                mExperienceOptionRv = (RecyclerView) getView().findViewById(R.id.experience_option_recycler_view);
                                mLayoutManager = new LinearLayoutManager(getContext());
                                mExperienceOptionRv.setLayoutManager(mLayoutManager);
                                expDetailsTv.setLines(10);
                                all_lines = false;
                                expDetailsExpand.setText("View More");
                                Log.v("SizeofExpOption", Integer.toString(mexperienceDataItem.getExperienceOptionItemsList().size()));
                                mAdapter = new ExperienceOptionAdapter(mexperienceDataItem.getExperienceOptionItemsList());
                                mExperienceOptionRv.setAdapter(mAdapter);

                            }

                        } else {

                            // An empty list is reported with a centered toast, and the screen is
                            // left through the activity's back handling.
                            Toast toast = Toast.makeText(getActivity(), "Experience Not Found...!! ", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                            toast.show();
                            getActivity().onBackPressed();
                        }
                    }
                    break;
                }

                case REQ_EXPERIENCE_QUERY:
                {
                    // Any non-null bundle under this id counts as a sent query. The button's
                    // container is widened to 850 pixels for the longer thank-you text, and the
                    // button stops accepting clicks so the query is not sent twice.
                    ViewGroup.LayoutParams params = btnSendQuery_rl.getLayoutParams();
                    params.width = 850;
                    btnSendQuery_rl.setLayoutParams(params);
                    btnSendQuery.setText("Thank you, we will call you");
                    btnSendQuery.setClickable(false);
                    break;
                }

            }
        }

        // Runs for every id and also for a null bundle, so the dialog is closed after each parsed
        // response whatever it carried.
        dismissProgressBar();
    }

    private void dismissProgressBar(){
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void startProgress(){
        if(progressDialog != null && !progressDialog.isShowing()){
            progressDialog.show();
        }else{
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading data ..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        // Both request ids are unregistered, through the application context, so responses that
        // arrive after destruction no longer reach this fragment's views.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_EXPERIENCE_DETAILS);
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_EXPERIENCE_QUERY);
        dismissProgressBar();
        super.onDestroy();
    }

    @Override
    public void onItemClick(int id, View view) {

    }

    @Override
    public void onLastItemReached(int id) {

    }

}
