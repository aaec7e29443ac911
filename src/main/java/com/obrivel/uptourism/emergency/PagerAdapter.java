/*
 * Supplies the emergency tab pages to a ViewPager, creating PoliceFragment at position 0 and
 * HospitalFragment at position 1. It records each instantiated fragment by position so that
 * EmergencyFragment can later push data into it through getRegisteredFragment.
 */
package com.obrivel.uptourism.emergency;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.HashMap;

public class PagerAdapter extends FragmentStatePagerAdapter {


    int mNumOfTabs;
    private HashMap<Integer, Fragment> registeredFragments;

    public PagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        registeredFragments = new HashMap<>();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment it restored instead of calling getItem, so
        // recording the returned object keeps the map pointing at the fragment that is actually
        // shown.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    // the fragment instantiated for the position, or null if none yet
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new PoliceFragment();
            case 1:
                return new HospitalFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // The count comes from the constructor; EmergencyFragment passes 2, which matches the two
        // positions getItem handles.
        return mNumOfTabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }
}
