/*
 * Shows tiles for six games, each opening a store listing, and may greet the user once with a
 * welcome dialog. onViewCreated checks the launching activity's extras and the "welcomeDialog"
 * flag in TinyDB before showing the dialog. setupControls then finds the tiles, and initGlobal
 * makes this fragment their click listener. onClick ignores taps that come within a second of the
 * last accepted one, and maps each tile id to a package name for openGame.
 */
package com.zennotec.fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zennotec.R;
import com.zennotec.constants.AppConstants;
import com.zennotec.utils.TinyDB;

public class HotOfferFragment extends Fragment implements View.OnClickListener {

    private LinearLayout llJumpingBall, llFallingBall, llCrazyBall, llIJ, llVeggie, llRedBall;
    private TinyDB tinyDB;
    /**
     * Time of the last accepted click, in elapsedRealtime milliseconds.
     */
    private long mLastClickTime = 0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hot_offer, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        tinyDB = new TinyDB(getActivity());

        Bundle bundle = getActivity().getIntent().getExtras();
        // Both tests must pass: the extra must be true and the flag must be unset. A missing extra
        // reads as false, so the dialog is skipped.
        if( bundle != null && bundle.getBoolean(AppConstants.SHOW_WELCOME_DIALOG) ) {
            if (!tinyDB.getBoolean("welcomeDialog")) {
                showWelcomeDialog();
            }
        }

        setupControls(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void showWelcomeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("EmoLine");
        builder.setMessage("Congratulations!!! You have got 100 Rs. bonus as Welcome Balance.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The flag is stored only when OK is pressed; if the dialog is closed another way,
                // it shows again the next time the screen opens with the extra.
                tinyDB.putBoolean("welcomeDialog", true);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void setupControls(View view) {
        llJumpingBall = view.findViewById(R.id.llJumpingBall);
        llFallingBall = view.findViewById(R.id.llFallingBall);
        llCrazyBall = view.findViewById(R.id.llCrazyBall);
        llIJ = view.findViewById(R.id.llIJ);
        llVeggie = view.findViewById(R.id.llVeggie);
        llRedBall = view.findViewById(R.id.llRedBall);

        initGlobal();
    }

    private void initGlobal() {
        llJumpingBall.setOnClickListener(this);
        llFallingBall.setOnClickListener(this);
        llCrazyBall.setOnClickListener(this);
        llIJ.setOnClickListener(this);
        llVeggie.setOnClickListener(this);
        llRedBall.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Example: with a click accepted at 5000 ms, a tap at 5600 ms (600 < 1000) is ignored, and
        // a tap at 6100 ms is accepted and becomes the new mark.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (view.getId()) {
            case R.id.llJumpingBall:
                openGame("com.silverfox.redjumpingball");
                break;
            case R.id.llFallingBall:
                openGame("com.silverfox.fallingball");
                break;
            case R.id.llCrazyBall:
                openGame("com.silverfox.crazyball");
                break;
            case R.id.llIJ:
                openGame("com.silverfox.impossiblejump");
                break;
            case R.id.llVeggie:
                openGame("com.mobzmania.veggiematchingcard");
                break;
            case R.id.llRedBall:
                openGame("com.silverfox.balljump");
                break;
        }

    }

    private void openGame(String packageName) {
        try {
            // A market: link opens the store app. If no app handles it, ActivityNotFoundException
            // sends the same package id to the https store page instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
