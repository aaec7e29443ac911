/*
 * Loads and shows the details of one hotel chosen earlier, with an image pager, a thumbnail strip
 * and a booking button. onActivityCreated reads the hotel from the host activity, finds the views
 * and posts a request carrying the user number and the hotel request id. The APICallback methods
 * show a progress bar when the request starts and close it on error or when parsing ends. A parsed
 * HotelDetailsItem drives setData, which fills the text, links the pager and the strip in both
 * directions and enables booking. The pager and the strip share one image list.
 */
package com.obrivel.uptourism.pyh.hotel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.data.Image;
import com.obrivel.uptourism.pyh.confirmations.BookingActivity;
import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.travelforum.ItemFunctionListener;
import com.obrivel.uptourism.ui.activity.FullScreenImageActivity;
import com.obrivel.uptourism.util.Urls;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one hotel's details for the item handed over by HotelDetailsActivity. Data is requested
 * under REQ_HOTEL_DETAILS, and the screen is filled once the parsed result arrives.
 */
public class HotelDetailsFragment extends Fragment implements ItemFunctionListener, APICallback {
    private ViewPager mHotelImageViewPager;
    private RecyclerView mHotelDetailRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<Image> mHotelOriginalImage;
    private TextView mHotelName, mPriceTv, mHotelStarratingTv, mHotelAddressTv, mBookNowTv,
            mDescriptionTv, mDescriptionDetailTv, mAmenitiesTv, mSeeMoreTv;
    private ImageView mLocationIconIv;
    private HotelDetailsAdapter mHotelDetailsAdapter;
    private ImagePagerAdapter mPagerAdapter;
    private View mDescriptionView;
    private ArrayList<HotelDetailsItem> mHotelDetailsArrayList;
    /**
     * Hotel item from the host activity; it supplies the request id for both the details request
     * and the booking screen, and also the star rating that is shown.
     */
    private HotelListDataItem mHotelDetailsItem;
    private ProgressDialog progressDialog;
    /**
     * Parsed details from the response; it is set before setData reads it.
     */
    private HotelDetailsItem mDetailsItem;

    /**
     * True until the first details arrive; after that, a network task that starts shows no
     * progress bar.
     */
    private boolean loader = true;
    /**
     * Passed to the booking screen as payment_done; nothing in this class sets it to true.
     */
    private boolean bookNowPayment = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_hotel_details, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The callback is registered under REQ_HOTEL_DETAILS before any request is sent, so the response reaches
        // this fragment. onDestroy unregisters the same id.
        APIHandler.getInstance(getContext()).registerCallback(REQ_HOTEL_DETAILS, this);
        // When the host is a HotelDetailsActivity that has no hotel info, there is nothing to
        // request, so the activity finishes and the views are never set up.
        if (getActivity() instanceof HotelDetailsActivity) {
            mHotelDetailsItem = ((HotelDetailsActivity) getActivity()).getHotelInfo();
            if (mHotelDetailsItem == null) {
                getActivity().finish();
                return;
            }
        }
        initializeComponents();
        // Without a connection no request is made, and apart from the snackbar the screen keeps
        // the layout's initial state.
        if (SystemManager.isNetworkConnected()) {
            getHotelList();
        } else {
            Snackbar.make(getView(), "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.", Snackbar
                    .LENGTH_SHORT).show();
        }
    }

    private void getHotelList() {
        JSONObject hotelListRequest = getHotelListRequest();
        try {
            // REQ_HOTEL_DETAILS must match the id registered in onActivityCreated. A failure here is only
            // printed, and the screen stays unfilled.
            APIHandler.getInstance(getContext()).doRequest(REQ_HOTEL_DETAILS, 2, Urls.getHotelDetailsUrl(), hotelListRequest.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request body from the user number and the hotel request id; a failing put is only
     * printed, so the body can lack that key.
     */
    private JSONObject getHotelListRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("userno", SystemManager.getUserNumber());
            object.put("hotelReqId", mHotelDetailsItem.getHotelRequestId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Method to initialize UI Components.
     */
    private void initializeComponents() {
        mHotelImageViewPager = getView().findViewById(R.id.hotel_image_vp);
        mHotelDetailRecyclerView = getView().findViewById(R.id.hotel_detail_recycler_view);
        mHotelName = getView().findViewById(R.id.hotel_name_tv);
        mPriceTv = getView().findViewById(R.id.price_tv);
        mHotelStarratingTv = getView().findViewById(R.id.hotel_star_rating_tv);
        mHotelAddressTv = getView().findViewById(R.id.hotel_address_tv);
        mDescriptionTv = getView().findViewById(R.id.description_tv);
        mDescriptionView = getView().findViewById(R.id.description_view);
        mDescriptionDetailTv = getView().findViewById(R.id.description_detail_tv);
        mSeeMoreTv = getView().findViewById(R.id.see_more_tv);
        mAmenitiesTv = getView().findViewById(R.id.amenities_tv);
        mBookNowTv = getView().findViewById(R.id.book_now_tv);
        mLocationIconIv = getView().findViewById(R.id.location_icon_iv);
        mHotelName.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        mPriceTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        mHotelStarratingTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mHotelAddressTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mDescriptionDetailTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mDescriptionTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        mSeeMoreTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mBookNowTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Medium());
        // The thumbnail strip scrolls horizontally.
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mHotelDetailRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onItemClick(int position, View view) {
        // Called by the thumbnail adapter; the check skips setCurrentItem when the pager already
        // shows the tapped image. A page change then reaches onPageSelected, which sets the
        // strip's selection to the same index.
        if (position != mHotelImageViewPager.getCurrentItem()) {
            mHotelImageViewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onLastItemReached(int itemPosition) {
    }

    @Override
    public void onStartNetworkTask(int requestId) {
        // The host is cast to BaseActivity to show the progress bar, so any host of this fragment
        // must extend BaseActivity.
        if (loader) {
            ((BaseActivity) getActivity()).showProgressSeekBar("Loading...", true);
        }
    }

    @Override
    public void onSuccessNetworkTask(int requestId, Object data) {

    }

    @Override
    public void onStartParserTask(int requestId) {
    }

    @Override
    public void onError(int requestId, Object message) {
        ((BaseActivity) getActivity()).dismissProgressSeekBar();
    }

    @Override
    public void onSuccessParserTask(int requestId, Bundle data) {
        // The result is used only when the bundle holds a value under hotel_details; otherwise
        // nothing is filled in, but the progress bar is still closed below.
        if (data != null) {
            Serializable hotelDetailsList = data.getSerializable("hotel_details");
            if (hotelDetailsList != null) {
                loader = false;
                // The serializable value is cast directly, so it must be a HotelDetailsItem.
                mDetailsItem = (HotelDetailsItem) hotelDetailsList;
                setData();
            }
        }
        ((BaseActivity) getActivity()).dismissProgressSeekBar();
    }

    private void setData() {
        mHotelName.setText(mDetailsItem.getName());
        // A null or empty price leaves the field blank; a price of 2500 is shown as " ₹ 2500".
        if (mDetailsItem.getPrice() == null || mDetailsItem.getPrice().equals("")) {
            mPriceTv.setText("");
        } else {
            mPriceTv.setText(" ₹ " + mDetailsItem.getPrice());
        }
        // The rating comes from the item passed in by the activity, not from the parsed details; a
        // rating of 4 reads "4 STAR".
        mHotelStarratingTv.setText(mHotelDetailsItem.getRating() + " STAR");
        mHotelAddressTv.setText(mDetailsItem.getAddress() + ", " + mDetailsItem.getAddressCity());
        mDescriptionDetailTv.setText(mDetailsItem.getDetail());
        // These views become visible only after details have arrived.
        mDescriptionTv.setVisibility(View.VISIBLE);
        mDescriptionView.setVisibility(View.VISIBLE);
        mLocationIconIv.setVisibility(View.VISIBLE);
        mBookNowTv.setVisibility(View.VISIBLE);

        mHotelOriginalImage = new ArrayList<>();
        mHotelOriginalImage = mDetailsItem.getImages();

        // The pager shows the original images, while the strip uses the thumbnails of the same
        // list.
        mPagerAdapter = new ImagePagerAdapter(mHotelOriginalImage);
        mHotelImageViewPager.setAdapter(mPagerAdapter);
        // The strip appears only with two or more images; with one image or none it is hidden and
        // no page listener is added, so the pager and the strip are not linked.
        if(mHotelOriginalImage.size()>1) {
            mHotelDetailsAdapter = new HotelDetailsAdapter(mHotelOriginalImage);
            mHotelDetailRecyclerView.setAdapter(mHotelDetailsAdapter);
            mHotelDetailsAdapter.setFunctionCallbackListener(this);
            mHotelDetailRecyclerView.setVisibility(View.VISIBLE);
            mHotelImageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {

                }
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }
                @Override
                public void onPageSelected(int position) {
                    // Swiping the pager moves the strip's border to the new page; with three
                    // images, swiping to page 2 borders the third thumbnail.
                    mHotelDetailsAdapter.setSelectedValue(position);
                }
            });
            mHotelDetailsAdapter.notifyDataSetChanged();
            mPagerAdapter.notifyDataSetChanged();
        }else{
            mHotelDetailRecyclerView.setVisibility(View.GONE);
        }

        // Booking needs a connection; the booking screen receives the hotel request id and the
        // payment flag.
        mBookNowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemManager.isNetworkConnected()) {
                    Intent i = new Intent(getActivity(), BookingActivity.class);
                    i.putExtra("payment_done", bookNowPayment);
                    i.putExtra("hotel_request_id", mHotelDetailsItem.getHotelRequestId());
                    startActivity(i);
                } else {
                    Snackbar.make(view, "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters the same id registered in onActivityCreated, using the application context.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_HOTEL_DETAILS);
        super.onDestroy();
    }

    /**
     * Builds one ImageView per page on demand from the shared image list. Each page view is itself
     * the key object, which is why isViewFromObject compares by identity and destroyItem removes
     * that same view.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private ArrayList<Image> IMAGES;

        public ImagePagerAdapter(ArrayList<Image> mHotelOriginalImage) {
            this.IMAGES = mHotelOriginalImage;
        }

        @Override
        public int getCount() {
            return IMAGES.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup view, final int position) {

            ImageView imageView = new ImageView(view.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String originalImage = IMAGES.get(position).getOriginalImage();
            ImageProvider.getInstance().getImageLoader()
                    .displayImage(originalImage, imageView, ImageProvider.getInstance().getAdvancedOptions());
            // A tap opens the full-screen viewer, passing the whole list as image_list and the
            // tapped index as current_page.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), FullScreenImageActivity.class);
                    intent.putExtra("image_list", IMAGES);
                    intent.putExtra("current_page", position);
                    startActivity(intent);
                }
            });
            view.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            view.removeView((ImageView) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }

    }
}
