/*
 * Shows the home menu with a profile header and forwards each menu tap to a NavItemClickListener
 * as a DrawerItems value. The layout is inflated in onCreateView; views can only be looked up once
 * it exists, so onActivityCreated runs init first, then adopts the host activity as listener if it
 * implements the interface, then wires clicks and fills the header. onResume calls setData again,
 * so the header picks up profile changes made while the fragment was hidden. With no listener set,
 * taps do nothing.
 */
package com.obrivel.uptourism.homescreen;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.unuse.DrawerItems;
import com.obrivel.uptourism.util.CircleBorderRingsImageView;

/**
 * Every field below is bound in init(), so any method that reads them must run after it.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    private ImageView mImageBlurIv;
    private TextView mEmergencyContactTv, mMyBookingsTv, mQuizTv, mMyFavouritesTv, mInviteFriendsTv,
            mLogOutTv, mPrivacyPolicy, mTermsConditions, mContactUsTv, mNotificationTv;
    private ImageView mDrawerListIv;
    private CircleBorderRingsImageView mDrawerHeader;
    private TextView mDrawerProfileNameTv, mDrawerMobileNumTv;
    private NavItemClickListener navItemClickListener;

    /**
     * If the host activity implements NavItemClickListener, onActivityCreated replaces whatever
     * listener was set here, so this setter only has a lasting effect for hosts that don't
     * implement it.
     */
    public void setNavItemClickListener(NavItemClickListener navItemClickListener) {
        this.navItemClickListener = navItemClickListener;
    }

    public interface NavItemClickListener {
        public void onNavItemClick(DrawerItems drawerItem);
    }


    public HomeFragment() {
    }

    private Bitmap srcBitmap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.f_home, container, false);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        // The instanceof check lets the fragment sit in activities that don't implement the
        // interface; navItemClickListener then keeps any value given through the setter, or stays
        // null.
        if (getActivity() instanceof NavItemClickListener) {
            navItemClickListener = (NavItemClickListener) getActivity();
        }
        initListeners();
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();
        setData();
    }

    /**
     * Reads the profile from SystemManager on each call. A null image URL skips the image load and
     * leaves the header's current picture, while name and phone number are always overwritten.
     */
    private void setData() {
        if (SystemManager.getUserProfileImage() != null) {
            String profileImage = SystemManager.getUserProfileImage();
            // Loading goes through the shared ImageProvider loader and its display options, not a
            // decode done here.
            ImageProvider.getInstance().getImageLoader().displayImage(profileImage, mDrawerHeader, ImageProvider.getInstance().getOptions());
        }
        mDrawerProfileNameTv.setText(SystemManager.getUserName());
        mDrawerMobileNumTv.setText(SystemManager.getActivatedPhoneNumber());
    }

    /**
     * Registers this fragment for ten views, and onClick has exactly one case for each of their
     * ids. A view added here without a matching case would be ignored on tap.
     */
    public void initListeners() {
        mMyBookingsTv.setOnClickListener(this);
        mQuizTv.setOnClickListener(this);
        mNotificationTv.setOnClickListener(this);
        mMyFavouritesTv.setOnClickListener(this);
        mEmergencyContactTv.setOnClickListener(this);
        mInviteFriendsTv.setOnClickListener(this);
        mContactUsTv.setOnClickListener(this);
        mPrivacyPolicy.setOnClickListener(this);
        mTermsConditions.setOnClickListener(this);
        mDrawerHeader.setOnClickListener(this);
    }

    /**
     * Looks up every view in the inflated layout through getView(), which is only non-null after
     * onCreateView has returned.
     */
    private void init() {

        // The field is bound to R.id.emergency_contacts_tv, and onClick maps that id to
        // DrawerItems.EMERGENCY_CONTACT; the id, not the field name, decides which item a tap
        // sends.
        mMyBookingsTv = (TextView) getView().findViewById(R.id.emergency_contacts_tv);
        mQuizTv = (TextView) getView().findViewById(R.id.quiz_tv);
        mNotificationTv = (TextView) getView().findViewById(R.id.booking_history_tv);
        mMyFavouritesTv = (TextView) getView().findViewById(R.id.about_us_tv);
        mEmergencyContactTv = (TextView) getView().findViewById(R.id.contact_tv);
        mInviteFriendsTv = (TextView) getView().findViewById(R.id.rate_tv);
        mContactUsTv = (TextView) getView().findViewById(R.id.tell_friend_tv);
        mImageBlurIv = (ImageView) getView().findViewById(R.id.imageblur);
        mPrivacyPolicy = (TextView) getView().findViewById(R.id.privacy_policy_tv);
        mTermsConditions = (TextView) getView().findViewById(R.id.terms_cond_tv);
        mDrawerListIv = (ImageView) getView().findViewById(R.id.drawer_list_image);
        mDrawerHeader = (CircleBorderRingsImageView) getView().findViewById(R.id.drawerHeader);
        mDrawerProfileNameTv = (TextView) getView().findViewById(R.id.drawerProfileName);
        mDrawerMobileNumTv = (TextView) getView().findViewById(R.id.drawerMobileNum);
        imageBlur();

    }

    // Blurring of the drawer background is not implemented.
    private void imageBlur() {
    }

    /**
     * Dispatch is by view id rather than by field. For example, a tap on R.id.tell_friend_tv sends
     * DrawerItems.TELL_A_FRIEND. Every case checks for a null listener, and an id with no case
     * falls through silently.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.drawerHeader: {
                if (navItemClickListener != null) {
                    navItemClickListener.onNavItemClick(DrawerItems.DRAWER_HEADER);
                }
            }
            break;

            case R.id.emergency_contacts_tv: {
                if (navItemClickListener != null) {
                    navItemClickListener.onNavItemClick(DrawerItems.EMERGENCY_CONTACT);
                }
            }
            break;
            case R.id.booking_history_tv: {
                if (navItemClickListener != null) {
                    navItemClickListener.onNavItemClick(DrawerItems.BOOKING_HISTORY);
                }
            }
            break;
            case R.id.quiz_tv: {
                if (navItemClickListener != null) {
                    navItemClickListener.onNavItemClick(DrawerItems.QUIZ);
                }
            }
            break;
            case R.id.about_us_tv: {
                if (navItemClickListener != null) {
                    navItemClickListener.onNavItemClick(DrawerItems.ABOUT_US);
                }
            }
            break;
            case R.id.contact_tv: {
                if (navItemClickListener != null) {
                    navItemClickListener.onNavItemClick(DrawerItems.CONTACT_US);
                }
            }
            break;
            case R.id.rate_tv: {
                if (navItemClickListener != null) {
                    navItemClickListener.onNavItemClick(DrawerItems.RATE_US);
                }
            }
            break;
            case R.id.tell_friend_tv: {
                if (navItemClickListener != null) {
                    navItemClickListener.onNavItemClick(DrawerItems.TELL_A_FRIEND);
                }
            }
            break;
            case R.id.privacy_policy_tv: {
                if (navItemClickListener != null) {
                    navItemClickListener.onNavItemClick(DrawerItems.PRIVACY_POLICY);
                }
            }
            break;
            case R.id.terms_cond_tv: {
                if (navItemClickListener != null) {
                    navItemClickListener.onNavItemClick(DrawerItems.TERMS_CONDITIONS);
                }
            }
            break;
        }
    }
}
