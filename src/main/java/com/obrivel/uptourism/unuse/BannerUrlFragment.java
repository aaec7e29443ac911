/*
 * Shows a welcome banner for the current state theme held by StateManager. It displays the
 * capitalized state name, applies the theme's banner text colour to both labels, and loads the
 * image at the theme's navigation URL; tapping that image opens StateActivity. The layout is
 * inflated in onCreateView and filled in onActivityCreated, where getView() already returns it.
 */
package com.obrivel.uptourism.unuse;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.state.StateActivity;
import com.obrivel.uptourism.statemodulation.StateManager;
import com.obrivel.uptourism.util.Utility;

public class BannerUrlFragment extends Fragment {

    private TextView stateTv, welcomeToTv;
    private RelativeLayout imageTopRl;
    private ImageView stateBannerIv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.f_banner, container, false);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        stateTv = (TextView) getView().findViewById(R.id.state_tv);
        welcomeToTv = (TextView) getView().findViewById(R.id.welcome);
        imageTopRl = (RelativeLayout) getView().findViewById(R.id.imageTop);
        stateBannerIv = (ImageView) getView().findViewById(R.id.state_banner_iv);

        // Every line below reads StateManager's current theme, so a theme must be set before this
        // fragment's activity is created.
        String stateName = Utility.getInstance().capitalizeWord(StateManager.getManager().getCurrentStateTheme().getStateName(), " ");
        // A name that contains a space, such as a two-word state, is drawn at 35sp, and a single
        // word at 50sp (setTextSize uses sp by default).
        if(stateName.contains(" "))
        {
            stateTv.setTextSize(35);
        }
        else
        {
            stateTv.setTextSize(50);
        }

        stateTv.setText(stateName);
        stateTv.setTextColor(StateManager.getManager().getCurrentStateTheme().getBannerTextColor());
        welcomeToTv.setTextColor(StateManager.getManager().getCurrentStateTheme().getBannerTextColor());

        // Uses the same home-screen display options as the other banner images.
        ImageProvider.getInstance().getImageLoader()
                .displayImage(StateManager.getManager().getCurrentStateTheme().getNavigationUrl(),
                        stateBannerIv, ImageProvider.getInstance().getHomeScreenDisplayImageOptions());

        stateTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        welcomeToTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());


        // Each tap starts a new StateActivity with no extras.
        stateBannerIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), StateActivity.class);
                startActivity(intent);
            }
        });

    }


}
