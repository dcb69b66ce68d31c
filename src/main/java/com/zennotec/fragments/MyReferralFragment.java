/*
 * Referral screen that shows the user's referral code, posts the user id and unique id to the
 * referral-count endpoint and lists the returned referrals in a RecyclerView under a Facebook
 * banner. onViewCreated creates TinyDB, setupControls wires the views and a vertical layout
 * manager, and initGlobal sets the loading state and sends the request. onResponse then replaces
 * the progress bar with either the list or the empty text. The referrals list is shared with the
 * adapter and is cleared and refilled in place before notifyDataSetChanged.
 */
package com.zennotec.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zennotec.R;
import com.zennotec.activity.NewMainActivity;
import com.zennotec.adapter.ReferralsAdp;
import com.zennotec.constants.AppConstants;
import com.zennotec.constants.WebConstants;
import com.zennotec.utils.CustomPoppinsTextView;
import com.zennotec.utils.TinyDB;
import com.zennotec.ws.VolleyService;
import com.zennotec.ws.interfaces.VolleyResponseListener;
import com.zennotec.ws.models.Referrals;
import com.zennotec.ws.utils.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReferralFragment extends Fragment implements VolleyResponseListener {
    private CustomPoppinsTextView tvUserReferral;
    private RecyclerView rvReferrals;
    private ProgressBar pb;
    /**
     * The list passed to ReferralsAdp in initGlobal; onResponse clears and refills this same
     * object before notifying the adapter.
     */
    private ArrayList<Referrals.DataBean> referrals = new ArrayList<>();
    private ReferralsAdp refAdp;
    private RelativeLayout rlAdContainer;
    private TextView noRef;
    private TinyDB tinyDB;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_referrel, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        tinyDB = new TinyDB(getActivity());
        setupControls(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void setupControls(View view) {
        pb = (ProgressBar) view.findViewById(R.id.pb);
        rvReferrals = (RecyclerView) view.findViewById(R.id.rvReferrals);
        rlAdContainer = (RelativeLayout) view.findViewById(R.id.rlAdContainer);
        noRef = (TextView) view.findViewById(R.id.noRef);
        tvUserReferral = (CustomPoppinsTextView) view.findViewById(R.id.tvUserReferral);
        Utility.loadFBBanner(getActivity(), rlAdContainer, "YOUR_FB_BANNER_PLACEMENT_ID");
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvReferrals.setLayoutManager(manager);
        initGlobal();
    }

    private void initGlobal() {
        tvUserReferral.setTextColor(ContextCompat.getColor(getActivity(), R.color.icons));
        tvUserReferral.setText("My Referral:-" + tinyDB.getString(AppConstants.ANDRO_USER_REFERRAL));
        // Loading state: only the progress bar shows until onResponse chooses between the list and
        // the empty text.
        pb.setVisibility(View.VISIBLE);
        rvReferrals.setVisibility(View.GONE);
        noRef.setVisibility(View.GONE);
        refAdp = new ReferralsAdp(getActivity(), referrals);
        // refAdp is assigned before the request goes out because the success branch of onResponse
        // calls notifyDataSetChanged on it.
        callReferralCount();
        rvReferrals.setAdapter(refAdp);
    }

    private void callReferralCount() {
        JSONObject user_details = new JSONObject();
        // The body has the form {"data": {"user_id": ..., "unique_id": ...}}. A JSONException is
        // only printed, and the request is still sent with whatever was built.
        JSONObject data = new JSONObject();
        try {
            user_details.put("user_id", tinyDB.getString(AppConstants.ANDRO_USER_ID));
            user_details.put("unique_id", tinyDB.getString(AppConstants.ANDRO_USER_UNIQUE_ID));
            data.put("data", user_details);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is parsed into Referrals and handed to onResponse with this same URL, which is
        // how the switch there picks its case.
        VolleyService.PostMethodWithJSON(WebConstants.BASE_URL + WebConstants.REFFERAL_COUNT, Referrals.class, data, this);
    }

    @Override
    public void onResponse(Object serviceResponse, String url, boolean isSuccess, VolleyError error) {
        switch (url) {
            case WebConstants.BASE_URL + WebConstants.REFFERAL_COUNT:
                // A failed or unexpected response shows the empty text and a message
                if (isSuccess && serviceResponse instanceof Referrals) {
                    pb.setVisibility(View.GONE);
                    Referrals ref = (Referrals) serviceResponse;
                    // Status "1" means success. Any other status shows the empty text and the
                    // server's message as a toast, and leaves the earlier list contents as they
                    // were.
                    if (ref.getStatus().equals("1")) {
                        // An empty data list still counts as success: the empty text takes the
                        // list's place before the data is copied.
                        if (ref.getData().size()==0){
                            noRef.setVisibility(View.VISIBLE);
                            rvReferrals.setVisibility(View.GONE);
                        }else {
                            noRef.setVisibility(View.GONE);
                            rvReferrals.setVisibility(View.VISIBLE);
                        }
                        referrals.clear();
                        referrals.addAll(ref.getData());
                        refAdp.notifyDataSetChanged();
                    } else {
                        noRef.setVisibility(View.VISIBLE);
                        rvReferrals.setVisibility(View.GONE);
                        Utility.showToast(getActivity(), ref.getMessage());
                    }
                } else {
                    pb.setVisibility(View.GONE);
                    noRef.setVisibility(View.VISIBLE);
                    rvReferrals.setVisibility(View.GONE);
                    Toast.makeText(pb.getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public NewMainActivity getBaseActivity() {
        return (NewMainActivity) getActivity();
    }
}
