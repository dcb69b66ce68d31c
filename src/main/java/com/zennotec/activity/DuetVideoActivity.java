/*
 * Lists duet videos fetched from a remote endpoint in a single-column grid that scrolls without
 * end. getDuetVideoData posts one form parameter, and onResponse replaces the list with the
 * returned items and keeps a copy in loaded. Each time more is requested, the scroll listener's
 * onLoadMore appends a shuffled copy of loaded to videos. The progress bar shows until a
 * successful response arrives.
 */
package com.zennotec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zennotec.R;
import com.zennotec.adapter.DuetVideoADP;
import com.zennotec.constants.AppConstants;
import com.zennotec.constants.WebConstants;
import com.zennotec.utils.EndlessRecyclerOnScrollListenerNewGrid;
import com.zennotec.ws.VolleyService;
import com.zennotec.ws.api.data.RequestParam;
import com.zennotec.ws.interfaces.VolleyResponseListener;
import com.zennotec.ws.models.DuetVideo;
import com.zennotec.ws.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class DuetVideoActivity extends Activity implements VolleyResponseListener {
    private ProgressBar pb;
    public RecyclerView rvDuetVideoes;
    public DuetVideoADP duetVideoADP;
    /**
     * videos is what the adapter displays and it grows with scrolling; loaded holds only the last
     * server result and is the source for every appended page.
     */
    private ArrayList<DuetVideo.DataBean> videos = new ArrayList<>();
    private ArrayList<DuetVideo.DataBean> loaded = new ArrayList<>();
    ImageView ivBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_duet_video);
        setupControls();
    }

    private void setupControls() {
        pb = (ProgressBar) findViewById(R.id.pb);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        rvDuetVideoes = (RecyclerView) findViewById(R.id.rvDuetVideoes);
        initGlobal();
    }

    private void initGlobal() {
        pb.setVisibility(View.VISIBLE);
        rvDuetVideoes.setVisibility(View.GONE);
        // A span count of 1 makes the grid a plain vertical list while still giving the endless
        // scroll listener the GridLayoutManager it takes.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        rvDuetVideoes.setLayoutManager(gridLayoutManager);
        duetVideoADP = new DuetVideoADP(this, videos);
        rvDuetVideoes.setAdapter(duetVideoADP);
        rvDuetVideoes.setOnScrollListener(new EndlessRecyclerOnScrollListenerNewGrid(gridLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Endless list: append a shuffled copy of the loaded videos
                ArrayList<DuetVideo.DataBean> more = new ArrayList<>(loaded);
                Collections.shuffle(more, new Random(System.nanoTime()));
                // With 10 loaded items, two load-more calls leave 30 entries in videos; before the
                // first response loaded is empty and nothing is added.
                videos.addAll(more);
                duetVideoADP.notifyDataSetChanged();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getDuetVideoData();
    }

    private void getDuetVideoData() {
        if (Utility.isConnected(DuetVideoActivity.this)) {
            HashMap<String, String> req = new HashMap<>();
            req.put(RequestParam.Duet_NAME, WebConstants.DUET_VIDEO);
            // Request and response are matched by this URL string, so the literal in onResponse
            // must stay identical or the reply is ignored.
            VolleyService.PostMethod("http://api.example/jigo_video/api2.php", DuetVideo.class, req, this);
            Log.e("DUETVIDEO  :::", "");
        } else {
            // Offline, no request is made, and the progress bar stays visible while the list stays
            // hidden.
            Toast.makeText(this, AppConstants.NO_NET, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResponse(Object resp, String url, boolean success, VolleyError error) {
        switch (url) {
            case "http://api.example/jigo_video/api2.php":
                if (success && resp instanceof DuetVideo) {
                    // Clearing first makes a reply replace the list rather than append to it.
                    videos.clear();
                    pb.setVisibility(View.GONE);
                    rvDuetVideoes.setVisibility(View.VISIBLE);
                    DuetVideo bm = (DuetVideo) resp;
                    videos.addAll(bm.getData());
                    // This is a separate copy, so appending to videos in onLoadMore never changes
                    // the pool that later pages are shuffled from.
                    loaded = new ArrayList<>(bm.getData());
                    duetVideoADP.notifyDataSetChanged();
                } else {
                    // On failure the list stays hidden and only a toast is shown.
                    pb.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
