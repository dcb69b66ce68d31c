/*
 * Full-screen screen that collects a free-text query and hands it to a mail app. setupControls
 * binds the views, places a banner in rlAdContainer through Utility.loadFBBanner and wires the
 * submit button. onClick refuses an empty query and otherwise calls sendMail, which builds a send
 * intent and opens a chooser.
 */
package com.zennotec.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zennotec.R;
import com.zennotec.utils.CustomPoppinsEditText;
import com.zennotec.utils.TinyDB;
import com.zennotec.ws.utils.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout rlAdContainer;
    private TinyDB tinyDB;
    private CustomPoppinsEditText etQuery;
    private Button tvSubmit;
    private InterstitialAd gInter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_contact_us);
        setupControls();
    }

    private void setupControls() {
        tinyDB = new TinyDB(this);
        etQuery = (CustomPoppinsEditText) findViewById(R.id.etQuery);
        tvSubmit = (Button) findViewById(R.id.tvSubmit);
        rlAdContainer = (RelativeLayout) findViewById(R.id.rlAdContainer);
        // The banner is requested with a fixed placement id string into the container found just
        // above, so rlAdContainer must be bound before this call.
        Utility.loadFBBanner(this, rlAdContainer, "YOUR_FB_BANNER_PLACEMENT_ID");
        initGlobal();
    }

    private void initGlobal() {
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSubmit) {
            // Only emptiness is checked; text made only of whitespace passes and is sent as it is.
            if (etQuery.getText().length() == 0) {
                etQuery.setError("Please put your query here");
            } else {
                sendMail();
            }
        }
    }

    private void sendMail() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setData(Uri.parse("mailto:"));
        // The message/rfc822 type narrows the chooser toward mail-capable apps; the recipient, the
        // subject and the query text travel as extras.
        sendIntent.setType("message/rfc822");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Status Mania Query");
        sendIntent.putExtra(Intent.EXTRA_TEXT, etQuery.getText().toString());
        try {
            // The chooser lets the user pick the app each time; if no activity can handle it, the
            // ActivityNotFoundException is caught and a toast is shown instead.
            startActivity(Intent.createChooser(sendIntent, "Send mail via..."));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ContactUsActivity.this,
                    "There is no mobile client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public InterstitialAd loadGInter(Activity act, String adId) {
        InterstitialAd gInter = new InterstitialAd(act);
        gInter.setAdUnitId(adId);
        AdRequest adRequest = new AdRequest.Builder().build();
        gInter.loadAd(adRequest);
        return gInter;
    }
}
