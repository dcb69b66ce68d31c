/*
 * Fetches the category list from CATEGORY_URL and shows it in a vertical RecyclerView.
 * onViewCreated finds the views. initGlobal hides the list behind a spinner, attaches CategoryAdp
 * to the categories field and starts the request. The reply comes back through onResponse, which
 * refills categories, shuffles it and asks the adapter to redraw.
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
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zennotec.R;
import com.zennotec.adapter.CategoryAdp;
import com.zennotec.constants.AppConstants;
import com.zennotec.constants.WebConstants;
import com.zennotec.ws.VolleyService;
import com.zennotec.ws.interfaces.VolleyResponseListener;
import com.zennotec.ws.models.Categoty;
import com.zennotec.ws.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;

public class CategoryFrgm extends Fragment implements VolleyResponseListener {
    private ProgressBar pb;
    private RecyclerView rvCategories;
    private CategoryAdp adp;
    /**
     * The same list object is handed to CategoryAdp in initGlobal; it is only cleared and
     * refilled, never reassigned.
     */
    private ArrayList<Categoty.DataBean> categories = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmt_category, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        pb = view.findViewById(R.id.pb);
        rvCategories = view.findViewById(R.id.rvCategories);
        initGlobal();
        super.onViewCreated(view, savedInstanceState);
    }

    private void initGlobal() {
        rvCategories.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvCategories.setLayoutManager(linearLayoutManager);
        adp = new CategoryAdp(getActivity(), categories);
        rvCategories.setAdapter(adp);

        getCategoryData();
    }

    private void getCategoryData() {
        // When offline, only a toast is shown: the spinner stays visible, the list stays hidden
        // and no retry is scheduled.
        if (Utility.isConnected(getActivity()))
            VolleyService.GetMethod(WebConstants.CATEGORY_URL, Categoty.class, null, this);
        else
            Toast.makeText(getActivity(), AppConstants.NO_NET, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Object response, String url, boolean success, VolleyError error) {
        // Replies are routed by request URL; CATEGORY_URL works as a case label only because it is
        // a compile-time constant.
        switch (url) {
            case WebConstants.CATEGORY_URL:
                // A failed request and a reply of another type both fall to the else branch, which
                // hides the spinner and leaves the list GONE.
                if (success && response instanceof Categoty) {
                    rvCategories.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.GONE);
                    Categoty objCategoty = (Categoty) response;
                    categories.clear();
                    categories.addAll(objCategoty.getData());
                    // The order is shuffled on each successful load, so it differs from one visit
                    // to the next.
                    Collections.shuffle(categories);
                    adp.notifyDataSetChanged();
                }
                else {
                    pb.setVisibility(View.GONE);
                    Toast.makeText(pb.getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }
}
