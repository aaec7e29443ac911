package com.obrivel.uptourism.touristdestination;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obrivel.uptourism.BackendTestSupport;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.citydetails.*;
import com.obrivel.uptourism.state.*;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.ui.activity.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DestExploreWip extends BackendTestSupport {
    @Before
    public void user() {
        SystemManager.setUserNumber("101");
        SystemManager.setActivatedPhoneNumber("9876543210");
        SystemManager.setUserName("Asha");
        SystemManager.setAccountActivated(true);
        SystemManager.setUserLat("27.17");
        SystemManager.setUserLong("78.01");
    }

    void dump(View v, String ind) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) System.out.println(ind + v.getClass().getSimpleName() + " " + ((TextView) v).getText());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + " ");
    }

    void run(String name, Intent in) {
        try {
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(in.getComponent().getClassName()), in).setup().get();
            waitFor(() -> false == true && false);
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50); }
            System.out.println("=== " + name + " toast=" + ShadowToast.getTextOfLatestToast() + " finishing=" + a.isFinishing());
            dump(a.getWindow().getDecorView(), "");
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            System.out.println("next=" + next);
        } catch (Throwable t) {
            System.out.println("=== " + name + " FAIL " + t);
            t.printStackTrace(System.out);
        }
    }

    @Test
    public void all() throws Exception {
        android.content.Context c = RuntimeEnvironment.getApplication();
        if (false) run("tourist", new Intent(c, TouristDestinationActivity.class));
        TouristDestinationItem it = new TouristDestinationItem(); it.setCode("HER"); it.setName("Heritage");
        if (false) run("cities", new Intent(c, DestinationCitiesActivity.class).putExtra("destination_item", it).putExtra("BackPress", "TouristDestinationFragment"));
        CityDetailsItem ci = new CityDetailsItem(); ci.setName("Agra"); ci.setCityCode("AGR");
        if (false) run("citydetails", new Intent(c, CityDetailsActivity.class).putExtra("statecontent_item", ci));
        CityPoiItem pi = new CityPoiItem(); pi.setPoiId("101");
        if (false) run("poicity", new Intent(c, PoiCityDetailsActivity.class).putExtra("poi_city_details_item", pi));
        if (false) run("nearby", new Intent(c, NearbyMeActivity.class));
        run("select", new Intent(c, EOSelectCurrentCityActivity.class).putExtra("CityName", "Agra").putExtra("CityId", "AGR"));
        run("tabs", new Intent(c, EYRFragmentTabsActivity.class).putExtra("CITY_INFO_MODE", 1));
        run("selectlist", new Intent(c, EOSelectCurrentCityActivity.class));
    }
}
