/*
 * Notification screen that posts the user id and unique id to the notification endpoint and lists
 * the returned entries in a RecyclerView beside a Facebook banner. onViewCreated finds the
 * progress bar and ad container, and setupControls finds the list and empty text and sets a
 * vertical layout. initGlobal sends the request and attaches the adapter. onResponse hides the
 * progress bar and shows either the list or the empty text. The notifications list is shared with
 * NotificationAdapter and is refilled in place on each successful reply.
 */
package com.zennotec.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zennotec.R;
import com.zennotec.activity.NewMainActivity;
import com.zennotec.adapter.NotificationAdapter;
import com.zennotec.constants.AppConstants;
import com.zennotec.constants.WebConstants;
import com.zennotec.utils.CustomPoppinsTextView;
import com.zennotec.utils.TinyDB;
import com.zennotec.ws.VolleyService;
import com.zennotec.ws.interfaces.VolleyResponseListener;
import com.zennotec.ws.models.Notification;
import com.zennotec.ws.utils.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment implements VolleyResponseListener {
    private ProgressBar pb;
    private RecyclerView rvNotification;
    private NotificationAdapter adp;
    private ArrayList<Notification.DataBean> notifications = new ArrayList<>();
    private CustomPoppinsTextView noNotif;
    private RelativeLayout rlAdContainer;
    private TinyDB tinyDB;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        tinyDB = new TinyDB(getActivity());
        pb = (ProgressBar) view.findViewById(R.id.pb);
        // pb and rlAdContainer are found before setupControls because setupControls places the
        // banner in rlAdContainer and onResponse hides pb.
        rlAdContainer = (RelativeLayout) view.findViewById(R.id.rlAdContainer);
        setupControls(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void setupControls(View view) {
        rvNotification = (RecyclerView) view.findViewById(R.id.rvNotification);
        noNotif = (CustomPoppinsTextView) view.findViewById(R.id.noNotif);
        Utility.loadFBBanner(getActivity(), rlAdContainer, "YOUR_FB_BANNER_PLACEMENT_ID");
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvNotification.setLayoutManager(manager);
        initGlobal();
    }

    private void initGlobal() {
        // Only the empty text is hidden here; the progress bar and list keep the visibility the
        // layout gives them until onResponse changes it.
        noNotif.setVisibility(View.GONE);
        // The request is sent before adp is created, so adp must be assigned before onResponse
        // runs, because the success branch calls notifyDataSetChanged on it.
        callNotificationList();
        adp = new NotificationAdapter(getActivity(), notifications);
        rvNotification.setAdapter(adp);
    }

    private void callNotificationList() {
        JSONObject user_data = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            user_data.put("user_id", tinyDB.getString(AppConstants.ANDRO_USER_ID));
            user_data.put("unique_id", tinyDB.getString(AppConstants.ANDRO_USER_UNIQUE_ID));
            data.put("data", user_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is {"data": {"user_id": ..., "unique_id": ...}}, and the reply is parsed into
        // Notification and routed to onResponse under this URL.
        VolleyService.PostMethodWithJSON(WebConstants.BASE_URL + WebConstants.NOTIFICATION, Notification.class, data, this);

    }

    @Override
    public void onResponse(Object serviceResponse, String url, boolean isSuccess, VolleyError error) {
        switch (url) {
            case WebConstants.BASE_URL + WebConstants.NOTIFICATION:
                // A failed or unexpected response shows the empty text and a message
                if (isSuccess && serviceResponse instanceof Notification) {
                    pb.setVisibility(View.GONE);
                    Notification notif = (Notification) serviceResponse;
                    // Status "1" means success. Any other status shows the empty text with no
                    // message and keeps the earlier entries.
                    if (notif.getStatus().equals("1")) {
                        // Zero entries still count as success: the empty text takes the list's
                        // place before the data is copied.
                        if (notif.getData().size() == 0){
                            noNotif.setVisibility(View.VISIBLE);
                            rvNotification.setVisibility(View.GONE);
                        }else {
                            noNotif.setVisibility(View.GONE);
                            rvNotification.setVisibility(View.VISIBLE);
                        }
                        notifications.clear();
                        notifications.addAll(notif.getData());
                        adp.notifyDataSetChanged();
                    } else {
                        noNotif.setVisibility(View.VISIBLE);
                        rvNotification.setVisibility(View.GONE);
                    }
                } else {
                    pb.setVisibility(View.GONE);
                    noNotif.setVisibility(View.VISIBLE);
                    rvNotification.setVisibility(View.GONE);
                    Toast.makeText(pb.getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Casts the host, so it throws ClassCastException unless the fragment is hosted in
     * NewMainActivity.
     */
    public NewMainActivity getBaseActivity() {
        return (NewMainActivity) getActivity();
    }
}
