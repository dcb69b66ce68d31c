/*
 * Full-screen player for one video whose URL arrives in the launching Intent. setupControls reads
 * the URL and starts loading an interstitial ad; it shows the ad as soon as it loads, or a
 * StartApp ad if loading fails. initGlobal then plays the video behind a blocking progress dialog
 * and wires the back, share and download buttons. Playing the video to the end adds 3 to
 * USER_POINTS in TinyDB. Share and download both go through downloadMethod, which checks
 * connectivity and storage permission before handing the URL to DownloadTask.
 */
package com.zennotec.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.zennotec.R;
import com.zennotec.constants.AppConstants;
import com.zennotec.utils.TinyDB;
import com.zennotec.ws.utils.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class DuetPlayVideoActivity extends AppCompatActivity {
    private InterstitialAd gInter;
    private TinyDB tinyDB;
    private String VIDEO_PATH;
    private VideoView videoView;
    ImageView ivBack;
    FloatingActionButton ivDownload;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_duetplay_video);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setupControls();
    }

    private void setupControls() {
        tinyDB = new TinyDB(this);
        // getExtras() is dereferenced directly, so the starting Intent must carry extras; the
        // DUET_VIDEO_URL value is used both for playback and for downloading.
        VIDEO_PATH = getIntent().getExtras().getString(AppConstants.DUET_VIDEO_URL);
        videoView = (VideoView) findViewById(R.id.videoView);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivDownload = (FloatingActionButton) findViewById(R.id.ivDownload);
        gInter = loadGInter(DuetPlayVideoActivity.this, Utility.getSingleGAdId());
        // On load the ad is shown straight away rather than held for later; on a load failure a
        // StartApp ad is shown in its place.
        gInter.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                StartAppAd.showAd(DuetPlayVideoActivity.this);
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                gInter.show();
                super.onAdLoaded();
            }
        });

        initGlobal();
    }


    private void initGlobal() {
        findViewById(R.id.ivShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadMethod(true);
            }
        });
        progressDialog = new ProgressDialog(this);
        progressDialog.setMax(100);
        // Non-cancelable, so the dialog blocks the screen until the prepared or error listener
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading Please wait.....");
        videoView.setVideoPath(VIDEO_PATH);
        progressDialog.show();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            public void onPrepared(MediaPlayer mediaPlayer) {
                progressDialog.dismiss();
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                progressDialog.dismiss();
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                // Each completed playback adds 3 points, so a stored 12 becomes 15 after one full
                // play and 18 after a second.
                tinyDB.putInt(AppConstants.USER_POINTS, tinyDB.getInt(AppConstants.USER_POINTS) + 3);
                Toast.makeText(DuetPlayVideoActivity.this, "3 RS. Earned!!!", Toast.LENGTH_SHORT).show();
            }
        });

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadMethod(false);
            }
        });
    }

    public void downloadMethod(Boolean isShare) {
        if (isConnectingToInternet()) {
            // Without WRITE_EXTERNAL_STORAGE the permission is requested with code 5 and nothing
            // is downloaded; this class does not override onRequestPermissionsResult, so the user
            // has to tap again after granting.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
            } else {
                // The DownloadTask constructor starts its own background download; with isShare
                // true it opens a video/mp4 share chooser once the file is saved.
                new DownloadTask(this, isShare, VIDEO_PATH);
            }
        } else {
            Toast.makeText(this, "Oops!! There is no internet connection. Please enable internet connection and try again.", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isConnectingToInternet() {
        NetworkInfo info = ((ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network means no connection at all, so the null check has to come before
        // isConnected().
        return info != null && info.isConnected();
    }

    /**
     * Builds an interstitial for the given ad unit id and starts loading it; the caller attaches
     * listeners to the returned object.
     */
    public InterstitialAd loadGInter(Activity act, String adId) {
        InterstitialAd gInter = new InterstitialAd(act);
        gInter.setAdUnitId(adId);
        AdRequest adRequest = new AdRequest.Builder().build();
        gInter.loadAd(adRequest);
        return gInter;
    }
}
