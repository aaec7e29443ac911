/*
 * Builds a home-screen banner from entry 2 of HomeActivity.arrayListBannerInfoData, a list shared
 * through a static field. A "text" entry fills the title and body. Any other type shows its image
 * and optional caption, and on tap opens an experience or point-of-interest screen. With fewer
 * than three entries, the body keeps the road status read from SystemManager at construction, and
 * a tap opens the Char Dham map.
 */
package com.obrivel.uptourism.unuse;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.citydetails.CityPoiItem;
import com.obrivel.uptourism.citydetails.PoiCityDetailsActivity;
import com.obrivel.uptourism.experience.ExperienceDetailsActivity;
import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.ui.activity.EYRCharDhamMapActivity;

public class CharDhamRouteFragment extends Fragment
{
    /**
     * The constructor body runs after this initializer and assigns SystemManager's value, so this
     * literal is replaced on every construction.
     */
    String charDhamRoute = "All Routes are Clear Weather, We Wish You a Safe Yatra ";

    /**
     * CharDhamRouteFragment Constructor
     * Getting Char-Dham Road Status
     * From System Manager
     */
    public CharDhamRouteFragment()
    {
        // Read once per instance; a fragment the framework recreates through this no-arg
        // constructor reads it again.
        charDhamRoute = SystemManager.getCharDhamRoadStatus();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.f_banner_route, container, false);

        TextView tvRow1 = (TextView) rootView.findViewById(R.id.fRotextViewRow1);
        tvRow1.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());

        tvRow1.setText(charDhamRoute);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.img_banner);
        TextView textView = (TextView) rootView.findViewById(R.id.text_title);

        // Needs at least three entries because index 2 is read; the text and image are taken from
        // the list when the view is built.
        if (HomeActivity.arrayListBannerInfoData.size() >= 3)
        {
            // The type is trimmed and compared ignoring case, so " Text " also counts. This branch
            // sets no click listener.
            if (HomeActivity.arrayListBannerInfoData.get(2).getType().trim().equalsIgnoreCase("text"))
            {

                //Set Title Data
                textView.setText(HomeActivity.arrayListBannerInfoData.get(2).getHeading().trim());

                //Set Content Data
                tvRow1.setText(HomeActivity.arrayListBannerInfoData.get(2).getContent().trim());
            }

            else
            {
                //Set Image Here
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageProvider.getInstance().getImageLoader().displayImage(HomeActivity.arrayListBannerInfoData.get(2).getImage(), imageView,            ImageProvider.getInstance().getHomeScreenDisplayImageOptions());



                //Set Caption on textView
                //Set Title Data
                if (HomeActivity.arrayListBannerInfoData.get(2).getCap() != null) {
                    textView.setText(HomeActivity.arrayListBannerInfoData.get(2).getCap().trim());
                }
                //Set Content Data
                tvRow1.setText("");

                // CENTER_IN_PARENT with -1 (RelativeLayout.TRUE) centres the caption over the
                // image once the body text has been cleared.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                textView.setLayoutParams(params);


                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the shared list again at tap time, so it uses whatever is at index
                        // 2 then. A category of "exp" in any case goes to
                        // ExperienceDetailsActivity; anything else is treated as a
                        // point-of-interest id.
                        if (HomeActivity.arrayListBannerInfoData.get(2).getCat().toString().equalsIgnoreCase("exp"))
                        {
                            Intent intent = new Intent(getActivity(), ExperienceDetailsActivity.class);
                            intent.putExtra("Type","EXP_DATA_ID");
                            intent.putExtra("Data", HomeActivity.arrayListBannerInfoData.get(2).getId().trim());
                            startActivity(intent);
                        }

                        else
                        {
                            // The CityPoiItem carries only the id, passed under the
                            // "poi_city_details_item" key.
                            CityPoiItem poiItem = new CityPoiItem();
                            poiItem.setPoiId(HomeActivity.arrayListBannerInfoData.get(2).getId().trim());
                            Intent intent = new Intent(getActivity(), PoiCityDetailsActivity.class);
                            intent.putExtra("poi_city_details_item", poiItem);
                            startActivity(intent);
                        }
                    }
                });
            }
        }

        else
        {
            // Set only when there are too few banner entries, so a tap opens the map instead of a
            // banner target.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), EYRCharDhamMapActivity.class);
                    startActivity(intent);
                }
            });
        }

        return rootView;
    }

    private void openUrl(String webUrl)
    {
        // Builds an intent with only the parsed URI as data, no explicit action and
        // FLAG_ACTIVITY_NEW_TASK, then starts it from the host activity, so getActivity() must be
        // non-null when this is called.
        Uri webpage = Uri.parse(webUrl);
        Intent intent = new Intent();
        intent.setData(webpage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }

}
