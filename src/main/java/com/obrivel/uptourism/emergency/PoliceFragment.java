/*
 * Lists police stations in a ListView. onActivityCreated looks up the list view, and updateView,
 * called from EmergencyFragment, gives it a new TravelSafeAdapter over the supplied items.
 * updateView relies on initViews having already set mPoliceLv.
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

public class PoliceFragment extends Fragment {
    private ListView mPoliceLv;
    private TravelSafeAdapter policeAdapter;

    public PoliceFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_police3, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {
        mPoliceLv = (ListView) getView().findViewById(R.id.police_lv);

    }

    public void updateView(List<TravelSafeItem> rv_items) {
        // Each call replaces the adapter, so the list shows only the items from the most recent
        // call.
        policeAdapter = new TravelSafeAdapter(getContext(), rv_items);
        mPoliceLv.setAdapter(policeAdapter);
    }
}
