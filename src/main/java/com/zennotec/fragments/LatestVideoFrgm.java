/*
 * Shows a two-column grid of videos loaded page by page from a feed whose URL ends in a numeric
 * id. initGlobal loads a banner, sets up the grid, attaches an endless-scroll listener and
 * requests the first page. Each onLoadMore moves the id up by one. onResponse parses the JSON
 * reply with Gson: the first page creates the adapter and later pages are appended to the same
 * list. A failed request steps the id back down.
 */
package com.zennotec.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zennotec.R;
import com.zennotec.adapter.LatestVideoADP;
import com.zennotec.constants.AppConstants;
import com.zennotec.utils.EndlessRecyclerOnScrollListenerNewGrid;
import com.zennotec.ws.VolleyService;
import com.zennotec.ws.interfaces.VolleyResponseListener;
import com.zennotec.ws.models.LatestVideo;
import com.zennotec.ws.utils.Utility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LatestVideoFrgm extends Fragment implements VolleyResponseListener {
    private ProgressBar pb;
    private RecyclerView rvVideos;
    private LatestVideoADP adp;
    /**
     * Replaced by the parsed first page, which becomes the list object passed to LatestVideoADP;
     * later pages are added to that same object.
     */
    public ArrayList<LatestVideo.Module> videos = new ArrayList<>();
    private RelativeLayout rlAdContainer;
    String baseUrl = "http://feed.example/vrinda/v1/home.php?vrinda_id=";
    /**
     * Current page id; the starting value makes the first URL end in 34242422.
     */
    int vrindaId = 34242422;
    /**
     * URL of the most recent request. onResponse compares each reply's URL with it, so a reply for
     * an earlier page that arrives after onLoadMore has moved on is ignored.
     */
    private String pageUrl;
    private EndlessRecyclerOnScrollListenerNewGrid endlessListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up here, before initGlobal, because initGlobal uses all three of
        // them.
        View view = inflater.inflate(R.layout.frgmt_latestvideo, container, false);
        rvVideos = view.findViewById(R.id.rvCategories);
        pb = view.findViewById(R.id.pb);
        rlAdContainer = view.findViewById(R.id.rlAdContainer);
        initGlobal();
        return view;
    }

    private void initGlobal() {
        Utility.loadFBBanner(getActivity(), rlAdContainer, AppConstants.FB_BANNER_1);

        rvVideos.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        rvVideos.setLayoutManager(gridLayoutManager);
        // each further page is requested with the next id
        rvVideos.setOnScrollListener(endlessListener = new EndlessRecyclerOnScrollListenerNewGrid(gridLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Example: 34242422 becomes 34242423, so the next request ends in
                // ...vrinda_id=34242423.
                vrindaId = vrindaId + 1;
                pageUrl = baseUrl + vrindaId;
                getLatestVideos(pageUrl);
            }
        });

        pageUrl = baseUrl + vrindaId;
        getLatestVideos(pageUrl);
    }

    private void getLatestVideos(String url) {
        if (Utility.isConnected(getActivity()))
            VolleyService.GetMethodLatestVideo(url, null, this);
        else
            Toast.makeText(getActivity(), AppConstants.NO_NET, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Object response, String url, boolean success, VolleyError error) {
        // a reply that comes after the screen has gone (a tab switch or rotation) is dropped
        if (url.equals(pageUrl) && isAdded()) {
            if (success) {
                rvVideos.setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
                Gson gson = new Gson();
                // A TypeToken is needed so Gson knows the element type of the List, which erasure
                // would otherwise lose.
                Type listType = new TypeToken<List<LatestVideo.Module>>() {}.getType();
                // An empty list means nothing has been shown yet. If the first page parses to an
                // empty array, the next successful reply takes this branch again and builds a
                // fresh adapter.
                if (videos.size() == 0) {
                    videos = gson.fromJson(String.valueOf(response), listType);
                    adp = new LatestVideoADP(getActivity(), videos);
                    rvVideos.setAdapter(adp);
                } else {
                    ArrayList<LatestVideo.Module> page = gson.fromJson(String.valueOf(response), listType);
                    videos.addAll(page);
                }
                adp.notifyDataSetChanged();
            } else {
                // the page is asked again at the next scroll to the end
                pb.setVisibility(View.GONE);
                // Example: a failed request for 34242423 sets the id back to 34242422, so the next
                // onLoadMore builds the same URL again.
                vrindaId = vrindaId - 1;
                endlessListener.loadFailed();
                Toast.makeText(pb.getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
