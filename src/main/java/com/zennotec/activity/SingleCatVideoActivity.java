/*
 * Loads and shows the videos of one category. onCreate binds an empty list to the adapter and
 * calls getCategoryVideos, which posts the category name as a form parameter; onResponse then
 * refills that list and notifies the adapter. The adapter holds the same ArrayList instance, so
 * the contents are replaced in place and the field is never reassigned. The progress bar hides on
 * both outcomes, but the RecyclerView appears only after a successful load.
 */
package com.zennotec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zennotec.R;
import com.zennotec.adapter.SingleCatVideoADP;
import com.zennotec.constants.AppConstants;
import com.zennotec.constants.WebConstants;
import com.zennotec.ws.VolleyService;
import com.zennotec.ws.api.data.RequestParam;
import com.zennotec.ws.interfaces.VolleyResponseListener;
import com.zennotec.ws.models.SingleCatVideo;
import com.zennotec.ws.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the videos of the category named by the CATEGORY_NAME extra.
 */
public class SingleCatVideoActivity extends Activity implements VolleyResponseListener {
    private ProgressBar pb;
    private RecyclerView rvVideos;
    private SingleCatVideoADP adp;
    /**
     * This list is shared with the adapter built in onCreate; assigning a new list here would
     * leave the adapter showing the old one.
     */
    private ArrayList<SingleCatVideo.DataBean> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The screen uses the duet video layout and its rvDuetVideoes list.
        setContentView(R.layout.activity_duet_video);
        pb = (ProgressBar) findViewById(R.id.pb);
        rvVideos = (RecyclerView) findViewById(R.id.rvDuetVideoes);
        rvVideos.setVisibility(View.GONE);
        rvVideos.setLayoutManager(new LinearLayoutManager(this));
        adp = new SingleCatVideoADP(this, videos);
        rvVideos.setAdapter(adp);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getCategoryVideos();
    }

    private void getCategoryVideos() {
        if (Utility.isConnected(this)) {
            HashMap<String, String> req = new HashMap<>();
            // If the launching intent has no CATEGORY_NAME extra, getStringExtra returns null and
            // that null is put as the parameter value.
            req.put(RequestParam.CAT_NAME, getIntent().getStringExtra(AppConstants.CATEGORY_NAME));
            VolleyService.PostMethod(WebConstants.SINGLE_CATEGORY_VIDEO_URL, SingleCatVideo.class, req, this);
        } else {
            Toast.makeText(this, AppConstants.NO_NET, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResponse(Object resp, String url, boolean success, VolleyError error) {
        // Replies for any other URL are ignored.
        if (url.equals(WebConstants.SINGLE_CATEGORY_VIDEO_URL)) {
            if (success && resp instanceof SingleCatVideo) {
                pb.setVisibility(View.GONE);
                rvVideos.setVisibility(View.VISIBLE);
                // The list is cleared before the addAll, so a second reply replaces the list
                // instead of adding to it.
                videos.clear();
                videos.addAll(((SingleCatVideo) resp).getData());
                adp.notifyDataSetChanged();
            } else {
                pb.setVisibility(View.GONE);
                Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
