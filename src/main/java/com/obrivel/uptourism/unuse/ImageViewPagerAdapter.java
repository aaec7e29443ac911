/*
 * Supplies a four-page pager, building a new fragment for each position on request. As a state
 * pager adapter it can destroy pages scrolled out of view and keep only their saved state, so
 * getItem may be called again for the same position.
 */
package com.obrivel.uptourism.unuse;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;

import java.util.ArrayList;

public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;

    private ArrayList<Integer> mImagesArrayList;

    private LayoutInflater mLayoutInflater;


    public ImageViewPagerAdapter(FragmentManager fm) {


        super(fm);


    }

    @Override
    public Fragment getItem(int i) {
        // Positions 0 to 3 each map to one new fragment. Any other index falls through to return
        // null, so this switch must stay in step with getCount.
        switch (i) {
            case 0:
                return new BannerUrlFragment();

            case 1:
                return new DrivingTipsFragment();

            case 2:
                //Char Dham weather
                return new CharDhamWeatherFragment();

            case 3:
                //Char Dham Route
                return new CharDhamRouteFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        // Fixed page count, so adding a case above also means raising this number.
        return 4;
    }


}
