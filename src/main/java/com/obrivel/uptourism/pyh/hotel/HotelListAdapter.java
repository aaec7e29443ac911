/*
 * Renders a mixed vertical list where each entry is either a hotel card (type 0) or a one-line
 * message row (type 1), choosing the layout from the item's own type. Each hotel card holds a
 * swipeable image pager and, when there are two or more images, a horizontal thumbnail strip from
 * ImageThumbnailAdapter; a page change updates the highlighted thumbnail, and a thumbnail tap
 * moves the pager. Tapping the title, the details text or any pager image opens
 * HotelDetailsActivity with the whole item. The book button opens BookingActivity with only the
 * hotel request id. Every navigation first checks the network and shows a Snackbar instead when
 * offline.
 */
package com.obrivel.uptourism.pyh.hotel;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.data.Image;
import com.obrivel.uptourism.pyh.confirmations.BookingActivity;
import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.travelforum.ItemFunctionListener;
import com.obrivel.uptourism.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class HotelListAdapter extends RecyclerView.Adapter<HotelListAdapter.ViewHolder>
{
    /**
     * Shared with the owning fragment, which clears and refills this same list and then calls
     * notifyDataSetChanged, so the adapter never copies it.
     */
    private ArrayList<HotelListDataItem> mHotelListArrayList;
    /**
     * Used to start activities from click handlers; the fragment passes its activity here.
     */
    private Context context;

    public HotelListAdapter(ArrayList<HotelListDataItem> mHotelListArrayList, Context context)
    {
        this.mHotelListArrayList = mHotelListArrayList;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position)
    {
        // The item type doubles as the RecyclerView view type, so onCreateViewHolder and
        // onBindViewHolder both branch on the same 0/1 value.
        return mHotelListArrayList.get(position).getType();
    }

    @Override
    public HotelListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = null;
        // Type 0 inflates the hotel card and type 1 the message row; each holder subclass finds
        // its own child views in its constructor.
        switch (viewType)
        {
            case 0:
                view = inflater.inflate(R.layout.a_hotel_list, parent, false);
                return new ViewHolderMain(view);
            case 1:
                view = inflater.inflate(R.layout.a_message_item, parent, false);
                return new ViewHolderMessage(view);
            default:
                return new ViewHolderMain(view);
        }
    }

    @Override
    public void onBindViewHolder(final HotelListAdapter.ViewHolder holder, final int position)
    {
        // Handlers set below capture this item, and they are replaced on every bind, so a recycled
        // holder always acts on the item now shown in it.
        final HotelListDataItem hotelListDataItem = mHotelListArrayList.get(position);
        switch (hotelListDataItem.getType())
        {
            case 0:
                ViewHolderMain viewHolderMain = (ViewHolderMain) holder;
                viewHolderMain.hotelTitleTv.setText(hotelListDataItem.getName());
                // Address and city are joined with a comma, for example "MG Road" and "Agra"
                // become "MG Road, Agra".
                viewHolderMain.hotelAddressTextView.setText(hotelListDataItem.getAddress() + ", " + hotelListDataItem.getAddressCity());
                // A null or empty price clears the text so a recycled card does not keep the
                // previous hotel's price; otherwise "2500" is shown as " ₹ 2500".
                if (hotelListDataItem.getPrice() != null && !hotelListDataItem.getPrice().equals(""))
                    viewHolderMain.rupeeTv.setText(" \u20B9 " + hotelListDataItem.getPrice());
                else
                    viewHolderMain.rupeeTv.setText("");

                // A rating of 4 is shown as "4 STAR".
                viewHolderMain.hotelStarRatingTv.setText(hotelListDataItem.getRating() + " STAR");

                // The details text and the title open the same details screen with the full item
                // passed as "hotel_item".
                viewHolderMain.detailsTv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (SystemManager.isNetworkConnected())
                        {
                            Intent intent = new Intent(FacebookSdk.getApplicationContext(), HotelDetailsActivity.class);
                            intent.putExtra("hotel_item", hotelListDataItem);
                            context.startActivity(intent);
                        }
                        else
                            Snackbar.make(v, "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.", Snackbar.LENGTH_SHORT).show();
                    }
                });
                viewHolderMain.hotelTitleTv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (SystemManager.isNetworkConnected())
                        {
                            Intent intent = new Intent(FacebookSdk.getApplicationContext(), HotelDetailsActivity.class);
                            intent.putExtra("hotel_item", hotelListDataItem);
                            context.startActivity(intent);
                        }
                        else
                            Snackbar.make(v, "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.", Snackbar.LENGTH_SHORT).show();
                    }
                });

                // Booking passes only the request id rather than the whole item.
                viewHolderMain.hotelBookButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (SystemManager.isNetworkConnected())
                        {
                            Intent intent = new Intent(FacebookSdk.getApplicationContext(), BookingActivity.class);
                            intent.putExtra("hotel_request_id", hotelListDataItem.getHotelRequestId());
                            context.startActivity(intent);
                        }
                        else
                            Snackbar.make(v, "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.", Snackbar.LENGTH_SHORT).show();
                    }
                });

                // A new pager adapter is built for every bind, so each page shows this item's
                // images and image taps open this item's details.
                ArrayList<Image> images = hotelListDataItem.getImgList();
                ImagePagerAdapter mImagePagerAdapter = new ImagePagerAdapter(images, hotelListDataItem);
                viewHolderMain.hotelImagesVp.setAdapter(mImagePagerAdapter);
                // Listeners are cleared before any new one is added, because a recycled holder
                // would otherwise keep page listeners that update the thumbnail strip of an
                // earlier item.
                viewHolderMain.hotelImagesVp.clearOnPageChangeListeners();
                // With zero or one image there is nothing to pick between, so the thumbnail strip
                // is hidden and no sync listeners are added.
                if (images.size() > 1)
                {
                    final ImageThumbnailAdapter mImageThumbnailAdapter = new ImageThumbnailAdapter(images);
                    viewHolderMain.hotelListHorizontalRv.setAdapter(mImageThumbnailAdapter);
                    viewHolderMain.hotelListHorizontalRv.setVisibility(View.VISIBLE);

                    // Keep the pager and the thumbnail strip in sync
                    mImageThumbnailAdapter.setFunctionCallbackListener(new ItemFunctionListener()
                    {
                        @Override
                        public void onItemClick(int position, View view) {
                            // Skipping the call when the pager is already on that page avoids a
                            // needless page change.
                            if(position!=viewHolderMain.hotelImagesVp.getCurrentItem())
                                viewHolderMain.hotelImagesVp.setCurrentItem(position);
                        }

                        @Override
                        public void onLastItemReached(int position)
                        {}
                    });

                    viewHolderMain.hotelImagesVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
                    {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Swiping the pager moves the thumbnail highlight, so both controls
                            // show the same index.
                            mImageThumbnailAdapter.setSelectedValue(position);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }
                else
                    viewHolderMain.hotelListHorizontalRv.setVisibility(View.GONE);
                break;

            case 1:
                // A message row reuses the item's name field for its text, as set by the
                // fragment's getMessageItem.
                ViewHolderMessage viewHolderMessage = (ViewHolderMessage) holder;
                viewHolderMessage.messageTv.setText(hotelListDataItem.getName());
                break;
        }
    }

    @Override
    public int getItemCount()
    {
        return mHotelListArrayList.size();
    }

    /**
     * Pages the hotel's full-size images inside a card. Each page is a plain ImageView that is
     * created on demand and removed when the pager discards it.
     */
    private class ImagePagerAdapter extends PagerAdapter
    {
        private ArrayList<Image> imageArrayList;
        private HotelListDataItem imageHotelListDataItem;

        public ImagePagerAdapter(ArrayList<Image> imageArrayList, HotelListDataItem imageHotelListDataItem)
        {
            this.imageArrayList = imageArrayList;
            this.imageHotelListDataItem = imageHotelListDataItem;
        }

        @Override
        public int getCount()
        {
            return imageArrayList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The view is built in code rather than inflated, so no layout file is involved for
            // pages.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            Image temps = imageArrayList.get(position);

            // Loads the original-size image, while the thumbnail strip loads the thumb version of
            // the same Image.
            ImageProvider.getInstance().getImageLoader().displayImage(temps.getOriginalImage(),imageView,
                    ImageProvider.getInstance().getAdvancedOptions());

            imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (SystemManager.isNetworkConnected())
                    {
                        Intent intent = new Intent(FacebookSdk.getApplicationContext(), HotelDetailsActivity.class);
                        intent.putExtra("hotel_item", imageHotelListDataItem);
                        context.startActivity(intent);
                    }
                    else
                        Snackbar.make(v, "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.", Snackbar.LENGTH_SHORT).show();
                }
            });

            // The pager requires instantiateItem to add the view to the container itself.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity is correct here because instantiateItem returns the ImageView itself as the
            // page key.
            return object == view;
        }
    }

    /**
     * Common base so onCreateViewHolder can return either subclass; onBindViewHolder casts back
     * based on the item type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public ViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    public class ViewHolderMessage extends ViewHolder
    {
        private final TextView messageTv;

        public ViewHolderMessage(View itemView)
        {
            super(itemView);
            messageTv = (TextView) itemView.findViewById(R.id.message_tv);
            // The font is applied once when the holder is created, not on every bind.
            messageTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
        }
    }

    public class ViewHolderMain extends ViewHolder
    {
        private Button hotelBookButton;
        private TextView hotelTitleTv, hotelAddressTextView, hotelStarRatingTv, rupeeTv, detailsTv;
        private ViewPager hotelImagesVp;
        private CirclePageIndicator circlePageIndicator;
        private RecyclerView hotelListHorizontalRv;
        /**
         * A horizontal manager for the thumbnail strip, created once for each holder.
         */
        private LinearLayoutManager layoutManager;

        public ViewHolderMain(View view)
        {
            super(view);
            hotelTitleTv = (TextView) view.findViewById(R.id.hotel_title_tv);
            hotelStarRatingTv = (TextView) view.findViewById(R.id.hotel_star_rating_tv);
            hotelAddressTextView = (TextView) view.findViewById(R.id.hotel_address_ll);
            rupeeTv = (TextView) view.findViewById(R.id.rupee_tv);
            detailsTv = (TextView) view.findViewById(R.id.details_tv);

            hotelListHorizontalRv = (RecyclerView) view.findViewById(R.id.hotel_list_horizontal_rv);

            // Each holder needs its own layout manager, because a RecyclerView cannot share one
            // with another RecyclerView.
            layoutManager = new LinearLayoutManager(SystemManager.getContext(), LinearLayoutManager.HORIZONTAL, false);
            hotelListHorizontalRv.setLayoutManager(layoutManager);

            hotelBookButton = (Button) view.findViewById(R.id.hotel_book_btn);
            hotelImagesVp = (ViewPager) view.findViewById(R.id.hotel_images_vp);
            circlePageIndicator = (CirclePageIndicator) view.findViewById(R.id.circle_indicator);

            hotelTitleTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
            hotelStarRatingTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Regular());
            hotelAddressTextView.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Regular());
            rupeeTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
            detailsTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
        }
    }
}
