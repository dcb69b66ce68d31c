/*
 * Hosts the Watch & Earn tabs. Two buttons swap a child fragment inside watch_container through
 * showContent, and the third opens DuetVideoActivity. The latest videos are placed on first
 * creation only.
 */
package com.zennotec.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennotec.R;
import com.zennotec.activity.DuetVideoActivity;

/**
 * Watch & Earn: the latest videos (shown first) or the categories, and a way to the duet videos.
 */
public class Watch_N_EarnFrag extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_watch_n_earn, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.tvLatest).setOnClickListener(this);
        view.findViewById(R.id.tvCategories).setOnClickListener(this);
        view.findViewById(R.id.tvDuet).setOnClickListener(this);
        // The fragment is placed only when there is no saved state. After recreation, the child
        // fragment manager restores the fragment that was showing, and replacing it here would
        // throw that away.
        if (savedInstanceState == null) {
            showContent(new LatestVideoFrgm());
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvLatest:
                showContent(new LatestVideoFrgm());
                break;
            case R.id.tvCategories:
                showContent(new CategoryFrgm());
                break;
            case R.id.tvDuet:
                startActivity(new Intent(getActivity(), DuetVideoActivity.class));
                break;
        }
    }

    private void showContent(Fragment fragment) {
        // replace removes whichever child is present. No back stack entry is added, so Back leaves
        // the screen instead of stepping through tabs.
        getChildFragmentManager().beginTransaction().replace(R.id.watch_container, fragment).commit();
    }
}
