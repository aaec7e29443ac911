/*
 * Shows four tiles (ATM, fuel pump, pharmacy and currency exchange) and, when one is tapped, opens
 * a map search for that kind of place around the user's stored location. onCreateView only
 * inflates the layout. onActivityCreated then sets the fonts and click listeners, and both steps
 * need getView() to return the inflated view. onClick builds a geo: URI from SystemManager's
 * latitude and longitude plus a search word, and sends it as a VIEW intent limited to the Google
 * Maps package.
 */
package com.obrivel.uptourism;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.system.SystemManager;

public class NearbyAttractionsServicesFragment extends Fragment implements View.OnClickListener{

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.f_nearby_services,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These run here rather than in the constructor because getView() is null until
        // onCreateView has returned.
        initListeners();
        setTypeFace();
    }

    /**
     * The description texts get the regular face and the tile titles get the medium face.
     */
    private void setTypeFace() {
        ((TextView) getView().findViewById(R.id.cons_atm_desc_tv)).setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Regular());
        ((TextView) getView().findViewById(R.id.cons_fuel_pumps_desc_tv)).setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Regular());
        ((TextView) getView().findViewById(R.id.cons_pharmacies_desc_tv)).setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Regular());
        ((TextView) getView().findViewById(R.id.cons_exchange_desc_tv)).setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Regular());
        ((TextView) getView().findViewById(R.id.cons_atm_tv)).setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        ((TextView) getView().findViewById(R.id.cons_fuel_pumps_tv)).setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        ((TextView) getView().findViewById(R.id.cons_pharmacies_tv)).setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        ((TextView) getView().findViewById(R.id.cons_exchange_tv)).setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
    }

    /**
     * All four tap areas share this fragment as their listener, and onClick tells them apart by
     * view id.
     */
    private void initListeners() {
        getView().findViewById(R.id.atm_ll).setOnClickListener(this);
        getView().findViewById(R.id.text_fuel_pumps_ll).setOnClickListener(this);
        getView().findViewById(R.id.pharmacies_ll).setOnClickListener(this);
        getView().findViewById(R.id.exchange_ll).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Worked example: with a latitude of 26.85 and a longitude of 80.95, the ATM tile builds
        // "geo:26.85,80.95?q=ATM", which asks the maps app to search for ATMs near that point. The
        // other cases differ only in the query word.
        switch (v.getId()) {
            case R.id.atm_ll:

                String AtmLocation="geo:" + SystemManager.getUserLat() + "," +SystemManager.getUserLong()+"?q=" +"ATM";
                Uri uriAtm = Uri.parse(AtmLocation);
                Intent intentAtm = new Intent(Intent.ACTION_VIEW, uriAtm);
                // setPackage sends the intent only to the maps app, so no app chooser is shown.
                intentAtm.setPackage("com.google.android.apps.maps");
                startActivity(intentAtm);

                break;
            case R.id.text_fuel_pumps_ll:

                // The query word contains a space and goes to Uri.parse as written, without
                // encoding.
                String PetrolLocation="geo:" + SystemManager.getUserLat() + "," +SystemManager.getUserLong()+"?q=" +"Petrol Pump";
                Uri uriPetrol = Uri.parse(PetrolLocation);
                Intent intentPetrol= new Intent(Intent.ACTION_VIEW, uriPetrol);
                intentPetrol.setPackage("com.google.android.apps.maps");
                startActivity(intentPetrol);


                break;
            case R.id.pharmacies_ll:


                String MedicalLocation="geo:" + SystemManager.getUserLat() + "," +SystemManager.getUserLong()+"?q=" +"Medical Store";
                Uri uriMedical = Uri.parse(MedicalLocation);
                Intent intentMedical= new Intent(Intent.ACTION_VIEW, uriMedical);
                intentMedical.setPackage("com.google.android.apps.maps");
                startActivity(intentMedical);

                break;
            case R.id.exchange_ll:

                String CurrencyLocation="geo:" + SystemManager.getUserLat() + "," +SystemManager.getUserLong()+"?q=" +"Currency Exchanger";
                Uri uriCurrency = Uri.parse(CurrencyLocation);
                Intent intentCurrency= new Intent(Intent.ACTION_VIEW, uriCurrency);
                intentCurrency.setPackage("com.google.android.apps.maps");
                startActivity(intentCurrency);


                break;
        }

    }
}
