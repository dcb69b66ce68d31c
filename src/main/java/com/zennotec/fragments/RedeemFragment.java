/*
 * Lets the user redeem an entered amount and, after a success, refreshes the stored account by
 * logging in again. onViewCreated binds the views, shows a one-time message dialog and pre-fills
 * the mobile field from TinyDB. A tap on the redeem button checks the amount, a rating flag and
 * connectivity, then posts the redeem request. Both web calls answer through the single onResponse
 * callback, which tells them apart by request URL. A successful redeem triggers callLoginService,
 * whose success path overwrites the saved user fields and relaunches the main activity with a
 * cleared stack.
 */
package com.zennotec.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.zennotec.R;
import com.zennotec.activity.NewMainActivity;
import com.zennotec.constants.AppConstants;
import com.zennotec.constants.WebConstants;
import com.zennotec.utils.TinyDB;
import com.zennotec.ws.VolleyService;
import com.zennotec.ws.interfaces.VolleyResponseListener;
import com.zennotec.ws.models.RedeemNow;
import com.zennotec.ws.models.User_Data;
import com.zennotec.ws.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemFragment extends Fragment implements VolleyResponseListener, View.OnClickListener {

    private EditText etMobile, etAmount;
    private Button tvRedeem;
    private RelativeLayout rlAdContainer;
    private ProgressBar pb;
    private TinyDB tinyDB;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_redeem, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // TinyDB must exist before setupControls runs, because initGlobal reads the dialog flag
        // and the stored mobile from it.
        tinyDB = new TinyDB(getActivity());
        setupControls(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void setupControls(View view) {
        etMobile = view.findViewById(R.id.etMobile);
        etAmount = view.findViewById(R.id.etAmount);
        tvRedeem = view.findViewById(R.id.tvRedeem);
        rlAdContainer = view.findViewById(R.id.rlAdContainer);
        pb = view.findViewById(R.id.pb);
        Utility.loadFBBanner(getActivity(), rlAdContainer, "YOUR_FB_PLACEMENT_ID");
        initGlobal();
    }

    private void initGlobal() {
        // Html.fromHtml turns the markup in the string resource into styled text, and
        // String.valueOf then reduces it to a plain string for the dialog.
        String msg = String.valueOf(Html.fromHtml(getString(R.string.redeem_msg)));
        // The dialog appears only while the boolean stored under REDEEM_MSG is false, and
        // showDontDialog is given that same key and this TinyDB.
        boolean isDontShow = tinyDB.getBoolean(AppConstants.REDEEM_MSG);
        if (!isDontShow) {
            Utility.showDontDialog(getActivity(), "Redeem", msg, AppConstants.REDEEM_MSG, tinyDB);
        }

        // The progress bar starts hidden and takes the redeem button's place while a request is in
        // flight.
        pb.setVisibility(View.GONE);
        etMobile.setText(tinyDB.getString(AppConstants.ANDRO_USER_MOBILE));
        tvRedeem.setOnClickListener(this);
    }

    private void callRedeemNow() {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            // The ids and the mobile come from stored values, not from etMobile, so editing the
            // mobile field does not change the request; only the amount is read from the form, as
            // raw text.
            jsonObject.put("user_id", tinyDB.getString(AppConstants.ANDRO_USER_ID));
            jsonObject.put("unique_id", tinyDB.getString(AppConstants.ANDRO_USER_UNIQUE_ID));
            jsonObject.put("mobile_number", tinyDB.getString(AppConstants.ANDRO_USER_MOBILE));
            jsonObject.put("amount", etAmount.getText().toString());
            // The payload is nested as {"data": {...}}, and a JSONException is only printed, so
            // the request is still sent with whatever fields were put before it.
            jsonObject1.put("data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The full URL built here is the key that onResponse switches on, and RedeemNow.class is
        // passed as the type of the response model.
        VolleyService.PostMethodWithJSON(WebConstants.BASE_URL + WebConstants.REDEEM_NOW, RedeemNow.class, jsonObject1, this);
    }

    @Override
    public void onResponse(Object response, String url, boolean isValid, VolleyError error) {
        // Each case label must be built from the same BASE_URL plus endpoint concatenation used
        // when posting; both parts are compile-time constants, which a switch on a String
        // requires.
        switch (url) {
            case WebConstants.BASE_URL + WebConstants.REDEEM_NOW:
                if (isValid && response instanceof RedeemNow) {
                    RedeemNow redeemNowModel = (RedeemNow) response;
                    // Status "1" means success; any other value shows the returned message. On
                    // success the button and spinner are restored and a login is re-run with the
                    // stored mobile and password to fetch the updated account data.
                    if (redeemNowModel.getStatus().equals("1")) {
                        //success
                        Utility.showToast(getActivity(), redeemNowModel.getMessage());
                        tvRedeem.setVisibility(View.VISIBLE);
                        pb.setVisibility(View.GONE);
                        callLoginService(tinyDB.getString(AppConstants.ANDRO_USER_MOBILE), tinyDB.getString(AppConstants.ANDRO_USER_PASSWORD));
                    } else {
                        //error
                        Utility.showToast(getActivity(), redeemNowModel.getMessage());
                        tvRedeem.setVisibility(View.VISIBLE);
                        pb.setVisibility(View.GONE);
                    }
                } else {
                    // For an invalid or non-RedeemNow response a generic error toast is shown, and
                    // the button comes back so the user can retry.
                    Utility.showToast(tvRedeem.getContext(), tvRedeem.getContext().getString(R.string.something_went_wrong));
                    tvRedeem.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.GONE);
                }
                break;
            case WebConstants.BASE_URL + WebConstants.LOGIN:
                // Only status "1" on the login reply saves the data and navigates away; a failure
                // shows a toast and leaves this screen as it is.
                if (isValid && response instanceof User_Data) {
                    User_Data userDataModel = (User_Data) response;
                    if (userDataModel.getStatus().equals("1")) {
                        //success
                        saveAllUserData(userDataModel);
                    } else {
                        //error
                        Utility.showToast(tvRedeem.getContext(), userDataModel.getMessage());
                    }
                } else {
                    Utility.showToast(tvRedeem.getContext(), tvRedeem.getContext().getString(R.string.something_went_wrong));
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvRedeem:
                // An empty amount sets an inline error and sends nothing; no numeric check is made
                // here, so any non-empty text is posted.
                if (etAmount.getText().length() == 0) {
                    etAmount.setError(getString(R.string.enter_amount));
                } else {
                    boolean isRateAlready = tinyDB.getBoolean("rateDialog");
                    // The redeem goes ahead only once "rateDialog" is stored true or
                    // Utility.isDialogAppear is set; otherwise the rating dialog is shown instead
                    // and the user must tap again.
                    if (isRateAlready || Utility.isDialogAppear) {
                        if (Utility.isConnected(getActivity())) {
                            // Hiding the button while the request runs stops a second tap from
                            // sending a duplicate redeem.
                            tvRedeem.setVisibility(View.GONE);
                            pb.setVisibility(View.VISIBLE);
                            callRedeemNow();
                        } else {
                            Utility.showToast(getActivity(), getString(R.string.no_net_msg));
                        }
                    } else {
                        Utility.showRatingDialog(getActivity(), tinyDB);
                    }
                }
                break;
        }
    }

    /**
     * Builds a login request from the given credentials plus the stored device token and IMEI,
     * nested under "data" like the redeem payload; its reply arrives in the LOGIN case of
     * onResponse.
     */
    private void callLoginService(String mobile, String pass) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject.put("mobile_number", mobile);
            jsonObject.put("password", pass);
            jsonObject.put("token", tinyDB.getString(AppConstants.DEVICE_TOKEN));
            jsonObject.put("imei_number", tinyDB.getString(AppConstants.DEVICE_IMEI));
            jsonObject1.put("data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyService.PostMethodWithJSON(WebConstants.BASE_URL + WebConstants.LOGIN, User_Data.class, jsonObject1, this);
    }

    /**
     * Copies each field of the login data into TinyDB and marks the user as logged in. It then
     * restarts at NewMainActivity with the back stack cleared, which also leaves this fragment.
     */
    private void saveAllUserData(User_Data userDataModel) {
        tinyDB.putString(AppConstants.ANDRO_USER_ID, userDataModel.getData().getUser_id());
        tinyDB.putString(AppConstants.ANDRO_USER_NAME, userDataModel.getData().getUsername());
        tinyDB.putString(AppConstants.ANDRO_USER_PASSWORD, userDataModel.getData().getPassword());
        tinyDB.putString(AppConstants.ANDRO_USER_REFERRAL, userDataModel.getData().getUser_referral());
        tinyDB.putString(AppConstants.ANDRO_USER_WELCOME_BALANCE, userDataModel.getData().getWelcome_balance());
        tinyDB.putString(AppConstants.ANDRO_USER_REFERRAL_COUNT, userDataModel.getData().getReferral_count());
        tinyDB.putString(AppConstants.ANDRO_USER_MOBILE, userDataModel.getData().getMobile());
        tinyDB.putString(AppConstants.ANDRO_USER_IMEI, userDataModel.getData().getImei());
        tinyDB.putString(AppConstants.ANDRO_USER_TOKEN, userDataModel.getData().getToken());
        tinyDB.putString(AppConstants.ANDRO_USER_STATUS, userDataModel.getData().getStatus());
        tinyDB.putString(AppConstants.ANDRO_USER_BALANCE, userDataModel.getData().getBalance());
        tinyDB.putString(AppConstants.ANDRO_USER_UNIQUE_ID, userDataModel.getData().getUnique_id());
        tinyDB.putBoolean(AppConstants.ANDRO_IS_USER_ALREADY_LOGGED_IN, true);
        Utility.launchActivityWithClearStack(getActivity(), NewMainActivity.class);
    }

    /**
     * Casts the host activity; it returns null while the fragment is detached and throws
     * ClassCastException if another activity type hosts it.
     */
    public NewMainActivity getBaseActivity() {
        return (NewMainActivity) getActivity();
    }
}
