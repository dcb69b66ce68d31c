/*
 * Side menu of icon buttons that turns each tap into a screen swap in the host activity, a share
 * sheet, a logout dialog or an interstitial ad shown before navigating. onCreateView inflates the
 * layout and creates the TinyDB store. onViewCreated then finds the icons and makes this fragment
 * their click handler, and onClick maps each icon id to a position. selectItem turns that position
 * into a fragment that replaces content_frame, saves the toolbar title in TinyDB and asks the
 * MenuListener to close the menu. showAd delays selectItem until a Facebook, AdMob or StartApp ad
 * has had its turn.
 */
package com.zennotec.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyLog;
import com.zennotec.R;
import com.zennotec.constants.AppConstants;
import com.zennotec.utils.TinyDB;
import com.zennotec.ws.models.DataModel;
import com.zennotec.ws.utils.Utility;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuFragment extends Fragment implements View.OnClickListener {
    /**
     * Each label plays three roles in selectItem: the toolbar title saved to TinyDB, the
     * back-stack entry name and the key in isClicked.
     */
    public static final String HOT_OFFER = "Hot Offer";
    public static final String My_PROFILE = "My Profile";
    public static final String MY_REFERRALS = "My Referral";
    public static final String REDEEM_NOW = "Redeem";
    public static final String NOTIFICATIONS = "Notification";
    public static final String HELP = "Help";
    public static final String SETTINGS = "Setting";
    public static final String SHARE = "Share Us";
    public static final String LOGOUT = "Logout";
    public static final String WATCH_N_EARN = "Watch & Earn";

    private ArrayList<DataModel> drawerItem = new ArrayList<>();
    private ImageView ivHome, ivMyProfile, ivNotification, ivSetting, ivMyReferrals, ivRedeemNow, ivHelp, ivShare, ivLogout, iv_close_menu, ivWatch_n_Earn;
    /**
     * Maps a menu label to a chosen flag; selectItem sets the picked label to true, including
     * share and logout, which open no fragment.
     */
    private HashMap<String, Boolean> isClicked = new HashMap<>();
    private TinyDB tinyDB;

    /**
     * Host callback set by newInstance or setListener; onClick and selectItem call onMenuClose on
     * it, so it must be non-null before the first tap.
     */
    MenuListener listener;

    public static MenuFragment newInstance(MenuListener listener) {
        MenuFragment fragment = new MenuFragment();
        fragment.setListener(listener);
        return fragment;
    }

    public void setListener(MenuListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_menu, container, false);
        // TinyDB is bound to the host activity here because selectItem and shareApp read and write
        // it on taps after the view is shown.
        tinyDB = new TinyDB(getActivity());
        return inflate;
    }

    /**
     * Looks up every menu icon and starts the share icon's animation; initGlobal dereferences
     * these fields, so this must run first.
     */
    private void setupControls(View view) {
        ivHome = (ImageView) view.findViewById(R.id.ivHome);
        ivWatch_n_Earn = (ImageView) view.findViewById(R.id.ivWatch_n_Earn);
        ivMyProfile = (ImageView) view.findViewById(R.id.ivMyProfile);
        ivNotification = (ImageView) view.findViewById(R.id.ivNotification);
        ivSetting = (ImageView) view.findViewById(R.id.ivSetting);
        ivMyReferrals = (ImageView) view.findViewById(R.id.ivMyReferrals);
        ivRedeemNow = (ImageView) view.findViewById(R.id.ivRedeemNow);
        ivHelp = (ImageView) view.findViewById(R.id.ivHelp);
        ivShare = (ImageView) view.findViewById(R.id.ivShare);

        // Blinking share button
        Animation ani = new AlphaAnimation(1.0f, 0.0f);
        // Alpha falls from 1 to 0 in 1000 ms, and with REVERSE it climbs back in another 1000 ms,
        // so one full blink takes 2 s and repeats without end.
        ani.setDuration(1000);
        ani.setInterpolator(new LinearInterpolator());
        ani.setRepeatCount(Animation.INFINITE);
        ani.setRepeatMode(Animation.REVERSE);
        ivShare.startAnimation(ani);

        ivLogout = (ImageView) view.findViewById(R.id.ivLogout);
        iv_close_menu = (ImageView) view.findViewById(R.id.iv_close_menu);
    }

    private void initGlobal() {
        iv_close_menu.setOnClickListener(this);
        ivHome.setOnClickListener(this);
        ivWatch_n_Earn.setOnClickListener(this);
        ivMyProfile.setOnClickListener(this);
        ivNotification.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        ivMyReferrals.setOnClickListener(this);
        ivRedeemNow.setOnClickListener(this);
        ivHelp.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivLogout.setOnClickListener(this);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupControls(view);
        initGlobal();
    }


    @Override
    public void onClick(View view) {
        // Icon ids map to selectItem positions: home 0, profile 1, referrals 2, redeem 3,
        // notifications 4, settings 5, share 6, help 7, logout 8, watch and earn 9. Profile,
        // referrals, redeem and help go through showAd, so their screen waits for the ad step.
        // Notifications and settings open at once and then show a StartApp ad.
        switch (view.getId()) {
            case R.id.iv_close_menu:
                listener.onMenuClose();
                break;
            case R.id.ivHome:
                selectItem(0);
                break;
            case R.id.ivWatch_n_Earn:
                selectItem(9);
                break;
            case R.id.ivMyProfile:
                showAd(1);
                break;
            case R.id.ivNotification:
                selectItem(4);
                StartAppAd.showAd(getActivity());
                break;
            case R.id.ivSetting:
                selectItem(5);
                StartAppAd.showAd(getActivity());
                break;
            case R.id.ivMyReferrals:
                showAd(2);
                break;
            case R.id.ivRedeemNow:
                showAd(3);
                break;
            case R.id.ivHelp:
                showAd(7);
                break;
            case R.id.ivShare:
                selectItem(6);
                break;
            case R.id.ivLogout:
                selectItem(8);
                break;
        }
    }

    /**
     * Example: position 3 builds a RedeemFragment, stores "Redeem" as TOOLBAR_TITLE, names the
     * back-stack entry "Redeem", replaces content_frame and closes the menu. Positions outside 0
     * to 9 change nothing beyond the isClicked reset.
     */
    private void selectItem(final int position) {
        for (int i = 0; i < drawerItem.size(); i++) {
            isClicked.put(drawerItem.get(i).getName(), false);
        }
        Fragment fragment = null;
        // The transaction is opened for every position but committed only when a fragment was
        // chosen; for share, logout and unknown positions it is dropped.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        switch (position) {
            case 0:
                fragment = new HotOfferFragment();
                tinyDB.putString(AppConstants.TOOLBAR_TITLE, HOT_OFFER);
                ft.addToBackStack(HOT_OFFER);
                isClicked.put(HOT_OFFER, true);
                break;
            case 1:
                fragment = new MyProfileFragment();
                tinyDB.putString(AppConstants.TOOLBAR_TITLE, My_PROFILE);
                ft.addToBackStack(My_PROFILE);
                isClicked.put(My_PROFILE, true);
                break;
            case 2:
                fragment = new MyReferralFragment();
                tinyDB.putString(AppConstants.TOOLBAR_TITLE, MY_REFERRALS);
                ft.addToBackStack(MY_REFERRALS);
                isClicked.put(MY_REFERRALS, true);
                break;
            case 3:
                fragment = new RedeemFragment();
                tinyDB.putString(AppConstants.TOOLBAR_TITLE, REDEEM_NOW);
                ft.addToBackStack(REDEEM_NOW);
                isClicked.put(REDEEM_NOW, true);
                break;
            case 4:
                fragment = new NotificationFragment();
                tinyDB.putString(AppConstants.TOOLBAR_TITLE, NOTIFICATIONS);
                ft.addToBackStack(NOTIFICATIONS);
                isClicked.put(NOTIFICATIONS, true);
                break;
            case 5:
                fragment = new SettingFragment();
                tinyDB.putString(AppConstants.TOOLBAR_TITLE, SETTINGS);
                ft.addToBackStack(SETTINGS);
                isClicked.put(SETTINGS, true);
                break;
            case 6:
                shareApp();
                isClicked.put(SHARE, true);
                break;
            case 7:
                fragment = new HelpFragment();
                tinyDB.putString(AppConstants.TOOLBAR_TITLE, HELP);
                ft.addToBackStack(HELP);
                isClicked.put(HELP, true);
                break;
            case 8:
                isClicked.put(LOGOUT, true);
                Utility.showLogoutDialog(getActivity(), tinyDB);
                break;
            case 9:
                fragment = new Watch_N_EarnFrag();
                tinyDB.putString(AppConstants.TOOLBAR_TITLE, WATCH_N_EARN);
                ft.addToBackStack(WATCH_N_EARN);
                isClicked.put(WATCH_N_EARN, true);
                break;

            default:
                break;
        }
        // Share and logout leave fragment null, so the menu stays open behind the chooser or
        // dialog.
        if (fragment != null) {
            ft.replace(R.id.content_frame, fragment).commit();
            listener.onMenuClose();
        }
    }

    private void shareApp() {
        // The text is share_string1, a space, the user's referral code, a space, share_string2, a
        // newline, then the Play Store link, which starts with its own newline and a space and
        // ends with this app's package name.
        String appLink = "\n https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        String shareBody = getResources().getString(R.string.share_string1) + " " +
                tinyDB.getString(AppConstants.ANDRO_USER_REFERRAL) + " " +
                getString(R.string.share_string2) + "\n" + appLink;
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "Share via..."));
    }

    // Shows a Facebook interstitial before navigating; falls back to AdMob, then StartApp
    private void showAd(final int index) {
        Toast.makeText(getActivity(), "Showing Ad...", Toast.LENGTH_SHORT).show();
        final com.facebook.ads.InterstitialAd fbInter = Utility.loadFBInterstital(getActivity(), Utility.getSingleAdId());
        fbInter.setAdListener(new AbstractAdListener() {
            // Kept in the outer listener so the AdMob listener's onAdLoaded can show the same
            // instance that loadGInter returned.
            private com.google.android.gms.ads.InterstitialAd gInter;

            @Override
            public void onAdLoaded(Ad ad) {
                fbInter.show();
                super.onAdLoaded(ad);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                super.onInterstitialDisplayed(ad);
                selectItem(index);

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(VolleyLog.TAG, "onError: FB_ERROR::::" + ad.toString());
                // The AdMob request starts inside loadGInter, and its outcome arrives through the
                // listener attached below.
                gInter = loadGInter(getActivity(), Utility.getSingleGAdId());
                gInter.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        selectItem(index);
                        StartAppAd.showAd(getActivity());
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdLoaded() {
                        gInter.show();
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdClosed() {
                        selectItem(index);
                        super.onAdClosed();
                    }
                });
                super.onError(ad, adError);

            }
        });
    }

    /**
     * Creates an AdMob interstitial for the activity, sets its unit id and starts loading with a
     * default AdRequest. It returns before loading finishes, so callers learn the result through
     * an AdListener.
     */
    public com.google.android.gms.ads.InterstitialAd loadGInter(Activity activity, String unit_id) {
        com.google.android.gms.ads.InterstitialAd gInter = new com.google.android.gms.ads.InterstitialAd(activity);
        gInter.setAdUnitId(unit_id);
        AdRequest adrequest = new AdRequest.Builder().build();
        gInter.loadAd(adrequest);
        return gInter;
    }

    /**
     * Passes a row position straight to selectItem, so row order must match the case numbers
     * there, with row 0 as home and row 9 as watch and earn.
     */
    private class DrawerItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            selectItem(position);
        }
    }

    /**
     * Callbacks to the host; this fragment calls onMenuClose after a close tap and after each
     * fragment swap.
     */
    public interface MenuListener {
        void onMenuNavigation(String tag);

        void onHomeNavigation();

        void onMenuClose();
    }
}
