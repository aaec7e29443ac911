/*
 * Shows a five-row emergency menu and turns each tap into an action. SOS asks for confirmation and
 * then either opens the police app or its store page, or sends an in-app emergency message. The
 * police and hospital rows open a map search around the user's stored coordinates. The text-help
 * and travel-safe rows start other activities. The fragment is its own click listener, so every
 * row goes through the single onClick switch on the view id.
 */
package com.obrivel.uptourism.emergency.updated;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.emergency.EYREmergencyActivity;
import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.service.LocationMessageServiceWorker;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.ui.activity.EYRLedTextDisplay;

/**
 * Emergency screen with five tappable rows: SOS, text help, nearby police stations, nearby
 * hospitals and the list of nearby rescuers.
 */
public class EmergencyFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_emergency, container, false);
    }

    /**
     * Runs after onCreateView has returned the inflated layout, so getView() is non-null for the
     * findViewById calls in the two helpers.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListeners();
        setTypeFace();
    }

    /**
     * Applies the regular font to the four description texts and the medium font to the four title
     * texts, which keeps titles and descriptions visually distinct.
     */
    private void setTypeFace() {
        ((TextView)getView().findViewById(R.id.cons_hospital_desc_tv)).setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Regular());
        ((TextView)getView().findViewById(R.id.cons_police_station_desc_tv)).setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Regular());
        ((TextView)getView().findViewById(R.id.cons_help_desc_tv)).setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Regular());
        ((TextView)getView().findViewById(R.id.cons_help_2_desc_tv)).setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Regular());
        ((TextView)getView().findViewById(R.id.cons_hospital_tv)).setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        ((TextView)getView().findViewById(R.id.cons_police_station_tv)).setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        ((TextView)getView().findViewById(R.id.cons_help_tv)).setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        ((TextView)getView().findViewById(R.id.cons_help_2_tv)).setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());

    }

    /**
     * Registers this fragment on the four row containers and the travel-safe text. Any id added
     * here also needs a matching case in onClick, or the tap does nothing.
     */
    private void initListeners() {
        getView().findViewById(R.id.sos_ll).setOnClickListener(this);
        getView().findViewById(R.id.text_help_ll).setOnClickListener(this);
        getView().findViewById(R.id.police_station_ll).setOnClickListener(this);
        getView().findViewById(R.id.hospital_ll).setOnClickListener(this);
        getView().findViewById(R.id.travel_safe_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sos_ll:
                // SOS does nothing until the user confirms. The dialog is rebuilt on each tap, and
                // its Confirm handler holds the whole branching logic.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Message Alert!");
                builder.setIcon(R.drawable.ic_warning);
                builder.setMessage("This will send a SOS message to nearby police stations and nearby tourists.");
                builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The branch depends on the user's state name, compared without regard to
                        // case, so "uttarakhand" and "UTTARAKHAND" both match. A match hands the
                        // SOS off to an external app. Any other state sends the in-app emergency
                        // message instead.
                        if(SystemManager.getUserState().compareToIgnoreCase("Uttarakhand") == 0) {
                            PackageManager manager = getActivity().getPackageManager();
                            // getLaunchIntentForPackage returns null when that package is not
                            // installed, and that null is what sends control to the store-page
                            // path.
                            Intent i = manager.getLaunchIntentForPackage("com.eukpolice.uttarakhandpolice");
                            if (i != null) {
                                // NEW_TASK lets the police app open in its own task instead of on
                                // top of this app's back stack.
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            } else {
                                // Opens the store listing through a market URI. If no app on the
                                // device handles that scheme, the catch below shows a toast
                                // instead of crashing.
                                Intent in = new Intent(Intent.ACTION_VIEW);
                                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                in.setData(Uri.parse("market://details?id=com.eukpolice.uttarakhandpolice"));
                                try {
                                    startActivity(in);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(getContext(), "Police app not available", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else {
                            LocationMessageServiceWorker.getInstance().sendEmergencyMessage();
                            // This toast appears only after the in-app message, not when only the
                            // police app or its store page was opened.
                            Toast.makeText(getContext(), "Message Sent Successfully", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // A null listener means Cancel only closes the dialog.
                builder.setNegativeButton("Cancel", null);
                AlertDialog ad = builder.create();
                ad.show();
                break;

            case R.id.text_help_ll:
                // Opens the text-help screen with no extras, so that screen starts from its own
                // defaults.
                startActivity(new Intent(getContext(), EYRLedTextDisplay.class));
                break;

            case R.id.police_station_ll:
                // Builds a geo URI centred on the stored position with a text query. For example,
                // latitude 30.3 and longitude 78.0 give "geo:30.3,78.0?q=Police Station".
                Uri location = Uri.parse("geo:" + SystemManager.getUserLat() + "," + SystemManager.getUserLong() + "?q=Police Station");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
                // Limits the intent to that single maps package, so no app chooser appears.
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
                break;

            case R.id.hospital_ll:
                // Same geo URI scheme as the police row, with "Hospital" as the search text.
                Uri hospital_loc = Uri.parse("geo:" + SystemManager.getUserLat() + "," + SystemManager.getUserLong() + "?q=Hospital");
                Intent mapHospitalIntent = new Intent(Intent.ACTION_VIEW, hospital_loc);
                mapHospitalIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapHospitalIntent);
                break;

            case R.id.travel_safe_tv:
                // The travel-safe text opens the rescuer list screen.
                startActivity(new Intent(getContext(), EYREmergencyActivity.class));
                break;
        }
    }
}
