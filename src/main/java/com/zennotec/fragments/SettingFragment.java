/*
 * Settings screen that sends taps on its option rows to other activities, a logout dialog or an
 * external privacy page. onViewCreated starts loading one interstitial ad and binds the click
 * handlers and a banner. onClick shows that ad, if it has loaded, before opening the password or
 * contact screen, and otherwise opens the screen at once. After an ad is closed, a fresh
 * interstitial is loaded into the gInter field so a later tap can show one.
 */
package com.zennotec.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zennotec.R;
import com.zennotec.activity.ChangePasswordActivity;
import com.zennotec.activity.ContactUsActivity;
import com.zennotec.activity.NewMainActivity;
import com.zennotec.activity.SplashActivity;
import com.zennotec.constants.AppConstants;
import com.zennotec.utils.TinyDB;
import com.zennotec.ws.utils.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SettingFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout rlAdContainer;
    private InterstitialAd gInter;
    private TinyDB tinyDB;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        tinyDB = new TinyDB(getActivity());
        // The ad is requested before any click can arrive, so gInter is non-null inside onClick;
        // it may still be loading, which isLoaded accounts for.
        gInter = loadGInter(getActivity(), Utility.getSingleGAdId());
        setupControls(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void setupControls(View view) {
        // Every row shares this fragment as its listener, and onClick tells them apart by view id.
        view.findViewById(R.id.tvChangePassword).setOnClickListener(this);
        view.findViewById(R.id.tvChangeLanguage).setOnClickListener(this);
        view.findViewById(R.id.tvUpdateProfile).setOnClickListener(this);
        view.findViewById(R.id.tvContactUs).setOnClickListener(this);
        view.findViewById(R.id.ivLogout).setOnClickListener(this);
        view.findViewById(R.id.tvPrivacyPolicy).setOnClickListener(this);
        rlAdContainer = view.findViewById(R.id.rlAdContainer);
        Utility.loadFBBanner(getActivity(), rlAdContainer, "YOUR_FB_PLACEMENT_ID");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvChangePassword:
                // If the ad has not finished loading, navigation happens straight away; when it is
                // shown, the target screen opens only from onAdClosed, after the user dismisses
                // the ad.
                if(gInter.isLoaded()) {
                    gInter.show();
                    gInter.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            // A new interstitial replaces the one just shown before the screen is
                            // launched, so later taps have a freshly loaded ad to show.
                            gInter = loadGInter(getActivity(), Utility.getSingleGAdId());
                            Utility.launchActivity(getActivity(), ChangePasswordActivity.class);
                            super.onAdClosed();
                        }
                    });
                }else{
                    Utility.launchActivity(getActivity(), ChangePasswordActivity.class);
                }
                break;
            case R.id.tvContactUs:
                if(gInter.isLoaded()) {
                    gInter.show();
                    gInter.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            gInter = loadGInter(getActivity(), Utility.getSingleGAdId());
                            Utility.launchActivity(getActivity(), ContactUsActivity.class);
                            super.onAdClosed();
                        }
                    });
                }else{
                    Utility.launchActivity(getActivity(), ContactUsActivity.class);
                }
                break;
            case R.id.tvChangeLanguage:
                // A language change starts SplashActivity with the ChangeLang extra set to true
                // instead of opening a settings screen here.
                Intent i = new Intent(getActivity(), SplashActivity.class);
                i.putExtra(AppConstants.ChangeLang, true);
                startActivity(i);
                break;
            case R.id.ivLogout:
                Utility.showLogoutDialog(getActivity(), tinyDB);
                break;
            case R.id.tvPrivacyPolicy:
                // ActivityNotFoundException, thrown when no app can open the web page, is caught
                // and printed, so the tap then does nothing.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/2018/12/online-money-earn-games_26.html")));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Creates an interstitial for the given activity and ad unit and starts an asynchronous load
     * with a default request; the returned object is not ready to show until isLoaded reports
     * true.
     */
    public InterstitialAd loadGInter(Activity ctx, String adUnitId) {
        InterstitialAd gInter;
        gInter = new InterstitialAd(ctx);
        gInter.setAdUnitId(adUnitId);
        gInter.loadAd(new AdRequest.Builder().build());
        return gInter;
    }

    /**
     * Casts the host activity to NewMainActivity; it returns null while detached and throws if
     * another activity type hosts the fragment.
     */
    public NewMainActivity getBaseActivity() {
        return (NewMainActivity) getActivity();
    }
}
