/*
 * Lists hospitals in a ListView. onActivityCreated looks up the list view, and updateView, called
 * from EmergencyFragment, gives it a new TravelSafeAdapter over the supplied items. updateView
 * relies on initViews having already set mHospitalLv.
 */
package com.obrivel.uptourism.emergency;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.adapter.TravelSafeAdapter;
import com.obrivel.uptourism.adapter.TravelSafeItem;

import java.util.List;

public class HospitalFragment extends Fragment {
    private ListView mHospitalLv;
    private TravelSafeAdapter hospitalAdapter;

    public HospitalFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_hospital2, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {
        mHospitalLv = (ListView) getView().findViewById(R.id.hospital_lv);

    }

    public void updateView(List<TravelSafeItem> rv_items) {
        // Each call builds a new adapter instead of changing the old one, so the list shows
        // exactly the latest items passed in.
        hospitalAdapter = new TravelSafeAdapter(getContext(), rv_items);
        mHospitalLv.setAdapter(hospitalAdapter);
    }
}
