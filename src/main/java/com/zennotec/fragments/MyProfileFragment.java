/*
 * Profile screen that fills its text views with the user's name, balance, welcome balance,
 * referral count and referral code from TinyDB, and places a Facebook banner in the ad container.
 * Values are read once, when the view is created, so later changes to the stored values show only
 * when the screen is rebuilt.
 */
package com.zennotec.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zennotec.R;
import com.zennotec.activity.NewMainActivity;
import com.zennotec.constants.AppConstants;
import com.zennotec.utils.CustomPoppinsTextView;
import com.zennotec.utils.TinyDB;
import com.zennotec.ws.utils.Utility;

import java.text.DecimalFormat;

public class MyProfileFragment extends Fragment {

    private CustomPoppinsTextView tvUserName, tvBalance, tvUserReferral, tvReferral, tvWelBalance;
    private RelativeLayout rlAdContainer;
    private TinyDB tinyDB;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // TinyDB must exist before setupControls because initGlobal reads every value from it.
        tinyDB = new TinyDB(getActivity());
        setupControls(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void setupControls(View view) {
        tvUserName = (CustomPoppinsTextView) view.findViewById(R.id.tvUserName);
        tvBalance = (CustomPoppinsTextView) view.findViewById(R.id.tvBalance);
        tvUserReferral = (CustomPoppinsTextView) view.findViewById(R.id.tvUserReferral);
        tvReferral = (CustomPoppinsTextView) view.findViewById(R.id.tvReferral);
        rlAdContainer = (RelativeLayout) view.findViewById(R.id.rlAdContainer);
        tvWelBalance = (CustomPoppinsTextView) view.findViewById(R.id.tvWelBalance);
        Utility.loadFBBanner(getActivity(), rlAdContainer, "YOUR_FB_BANNER_PLACEMENT_ID");
        initGlobal();
    }

    private void initGlobal() {
        String balance = tinyDB.getString(AppConstants.ANDRO_USER_BALANCE);
        // The pattern drops trailing zeros and keeps at most two decimals: 10.0 shows as "10", 7.5
        // as "7.5" and 3.14159 as "3.14". The stored balance must be numeric text, since
        // parseDouble throws on anything else.
        DecimalFormat precision = new DecimalFormat("##.##");
        tvBalance.setText(String.format(precision.format(Double.parseDouble(balance))));
        tvWelBalance.setText(String.format(tinyDB.getString(AppConstants.ANDRO_USER_WELCOME_BALANCE)));
        tvUserName.setText(tinyDB.getString(AppConstants.ANDRO_USER_NAME));
        tvReferral.setText(String.format(tinyDB.getString(AppConstants.ANDRO_USER_REFERRAL_COUNT)));
        tvUserReferral.setText(String.format(tinyDB.getString(AppConstants.ANDRO_USER_REFERRAL)));
    }

    /**
     * Casts the host, so it throws ClassCastException unless the fragment is hosted in
     * NewMainActivity.
     */
    public NewMainActivity getBaseActivity() {
        return (NewMainActivity) getActivity();
    }
}
