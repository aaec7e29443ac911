/*
 * Builds a home-screen banner from entry 0 of the static HomeActivity.arrayListBannerInfoData
 * list. A "text" entry sets the title and body from its heading and content. Any other type draws
 * the entry's image over an AntiqueWhite background, with the caption centred and a tap opening an
 * experience or point-of-interest screen. When the list is empty, the body keeps the driving tip
 * read from SystemManager at construction, and a tap opens the Char Dham registration screen.
 */
package com.obrivel.uptourism.unuse;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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
import com.obrivel.uptourism.ui.activity.EYRCharDhamRegActivity;

public class DrivingTipsFragment extends Fragment
{
    /**
     * Replaced by SystemManager's tip in the constructor, which runs after this initializer.
     */
    String drivingTips = "Avoid Late Night Driving between 2AM to 6AM as even if You are Feeling Fresh, Someone who has been Driving All Night may Doze-off";

    /**
     * DrivingTipsFragment Constructor
     * Getting Driving Tips From System Manager
     */
    public DrivingTipsFragment()
    {
        // Fetched once per instance; the view shows the tip current at construction.
        drivingTips = SystemManager.getDrivingTip();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.f_driving_tips, container, false);

        // Shows the stored driving tip unless a text banner supplies content; an image banner clears it.
        TextView tvRow1 = (TextView) rootView.findViewById(R.id.f3textViewRow1);

        tvRow1.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        tvRow1.setText(drivingTips);


        ImageView imageView = (ImageView) rootView.findViewById(R.id.img_banner);
        TextView textView = (TextView) rootView.findViewById(R.id.text_title);

        // Any non-empty list uses entry 0; only an empty list reaches the registration fallback.
        if (HomeActivity.arrayListBannerInfoData.size() >= 1)
        {
            // Trimmed and case-insensitive, so "TEXT" also selects the text layout, which gets no
            // click listener.
            if (HomeActivity.arrayListBannerInfoData.get(0).getType().trim().equalsIgnoreCase("text"))
            {
                //Set Title Data
                textView.setText(HomeActivity.arrayListBannerInfoData.get(0).getHeading().trim());

                //Set Content Data
                tvRow1.setText(HomeActivity.arrayListBannerInfoData.get(0).getContent().trim());

            }

            else
            {
                //Set Image Here
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageProvider.getInstance().getImageLoader().displayImage(HomeActivity.arrayListBannerInfoData.get(0).getImage(), imageView, ImageProvider.getInstance().getHomeScreenDisplayImageOptions());

                // The AntiqueWhite background shows behind the image until it loads and through
                // any transparent pixels.
                imageView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.AntiqueWhite));


                //Set Title Data
                if (HomeActivity.arrayListBannerInfoData.get(0).getCap() != null) {
                    textView.setText(HomeActivity.arrayListBannerInfoData.get(0).getCap().trim());
                }
                //Set Content Data
                tvRow1.setText("");

                // Adds CENTER_IN_PARENT with RelativeLayout.TRUE (-1) so the caption is centred
                // over the image.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                textView.setLayoutParams(params);


                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks up entry 0 again when tapped. "exp" in any case opens
                        // ExperienceDetailsActivity with the trimmed id as "Data"; every other
                        // category opens PoiCityDetailsActivity.
                        if (HomeActivity.arrayListBannerInfoData.get(0).getCat().toString().equalsIgnoreCase("exp"))
                        {
                            Intent intent = new Intent(getActivity(), ExperienceDetailsActivity.class);
                            intent.putExtra("Type","EXP_DATA_ID");
                            intent.putExtra("Data", HomeActivity.arrayListBannerInfoData.get(0).getId().trim());
                            startActivity(intent);
                        }

                        else
                        {
                            // The item sent under "poi_city_details_item" has only its poi id set.
                            CityPoiItem poiItem = new CityPoiItem();
                            poiItem.setPoiId(HomeActivity.arrayListBannerInfoData.get(0).getId().trim());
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
            // A tap opens the registration screen only when no banner entries exist.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), EYRCharDhamRegActivity.class);
                    startActivity(intent);
                }
            });

        }

        return rootView;
    }

    private void openUrl(String webUrl)
    {
        // Parses the URI and sends it as the intent's only data, with no action and
        // FLAG_ACTIVITY_NEW_TASK, through the host activity, which must be attached.
        Uri webpage = Uri.parse(webUrl);
        Intent intent = new Intent();
        intent.setData(webpage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }

}
