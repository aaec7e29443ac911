/*
 * Shows one line of travel news, supplied by SystemManager, in a medium Roboto font. Tapping
 * anywhere on the view asks the hosting HomeActivity to open a fixed news page.
 */
package com.obrivel.uptourism.unuse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.system.SystemManager;

public class TravelNewsFragment extends Fragment {


    /**
     * This initial text is always replaced in the constructor by the value of
     * SystemManager.getTravelNews.
     */
    String travelNews = "Department of Tourism, Government of Rajasthan to Launch Wanderly App soon";


    /**
     * The framework recreates fragments through this no-argument constructor, so the news is
     * reread on every new instance.
     */
    public TravelNewsFragment() {

        travelNews = SystemManager.getTravelNews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup travelNewsView = (ViewGroup) inflater.inflate(R.layout.f_travel_news, container, false);

        TextView newsTextview = (TextView) travelNewsView.findViewById(R.id.f4textViewRow1);

        newsTextview.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());

        newsTextview.setText(travelNews);

        // The whole layout is the tap target. The cast requires the host activity to be a
        // HomeActivity, or a tap throws ClassCastException.
        travelNewsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((HomeActivity) getActivity()).openUrl("https://www.wanderly.example/news.html");
            }
        });

        return travelNewsView;
    }
}
