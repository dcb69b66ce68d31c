/*
 * Plays one video whose URL arrives in the launch extras, and credits a reward when playback
 * finishes. onCreate calls setupControls, which reads the URL and finds the views, and then
 * initGlobal wires playback and the buttons. When the video completes, callUpdateBalance posts the
 * user identifiers to the home-screen endpoint, and onResponse stores the new balance returned by
 * the server in TinyDB. The share and download buttons both go through downloadMethod, which
 * checks the connection and storage permission before handing the work to DownloadTask, resuming
 * in onRequestPermissionsResult when a permission prompt was needed.
 */
package com.zennotec.activity;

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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.VolleyError;
import com.zennotec.R;
import com.zennotec.constants.AppConstants;
import com.zennotec.constants.WebConstants;
import com.zennotec.utils.TinyDB;
import com.zennotec.ws.VolleyService;
import com.zennotec.ws.interfaces.VolleyResponseListener;
import com.zennotec.ws.models.Home;
import com.zennotec.ws.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayVideoActivity extends AppCompatActivity implements VolleyResponseListener {

    private VideoView videoView;
    private ProgressBar pb;
    /**
     * Static, so the URL is shared by every instance of this activity; each onCreate overwrites it
     * from the launch extras.
     */
    public static String VIDEO_PATH;
    ImageView ivBack;
    FloatingActionButton ivDownload;
    private TinyDB tinyDB;
    /**
     * Written by callUpdateBalance as the stored balance plus 0.15; the server response is what
     * ends up stored.
     */
    private Float balance;
    /**
     * Remembers whether the pending action was share or download while the permission dialog is
     * up, because the result arrives in a separate callback.
     */
    private boolean shareAfterPermission;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play_video);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setupControls();
    }

    private void setupControls() {

        tinyDB=new TinyDB(this);

        Bundle b= getIntent().getExtras();

        // Reads extras without a null check, so the starting intent must carry VIDEO_URL.
        VIDEO_PATH = b.getString(AppConstants.VIDEO_URL);
        videoView = (VideoView) findViewById(R.id.videoView);
        ivBack =(ImageView)findViewById(R.id.ivBack);
        ivDownload=(FloatingActionButton)findViewById(R.id.ivDownload);
        pb = (ProgressBar) findViewById(R.id.pb);
        initGlobal();
    }


    private void initGlobal() {

        // Share and download take the same path; the flag passed to downloadMethod is the only
        // difference.
        findViewById(R.id.ivShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadMethod(true);
            }
        });

        videoView.setVideoPath(VIDEO_PATH);

        // Runs when playback reaches the end, so a reward request is made once per completed play,
        // not per start.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                callUpdateBalance();
            }
        });

        // The progress bar stays visible until the player is prepared; playback starts only then,
        // not on setVideoPath.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                pb.setVisibility(View.GONE);
                videoView.start();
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

    public void downloadMethod(Boolean share) {
        if (isConnectingToInternet()){
            if (ContextCompat.checkSelfPermission(PlayVideoActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The share choice is saved before prompting, so onRequestPermissionsResult can
                // start the right action once the user answers.
                shareAfterPermission = share;
                // Request code 5 links this prompt to the matching case in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(PlayVideoActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
            }
            else {
                new DownloadTask(this,share,VIDEO_PATH);
            }
        }
        else {
            Toast.makeText(this,"Oops!! There is no internet connection. Please enable internet connection and try again.",Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 5: {

                // An empty results array means the request was interrupted, and it is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new DownloadTask(this,shareAfterPermission,VIDEO_PATH);

                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
        // Only codes other than 5 reach the superclass handler, because case 5 returns first.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // Counts as connected only when an active network exists and reports a connection; with no
        // active network, info is null and this returns false.
        return info != null && info.isConnected();
    }

    private void callUpdateBalance() {
        // The bar is hidden again in every branch of onResponse.
        pb.setVisibility(View.VISIBLE);
            balance=Float.valueOf(tinyDB.getString(AppConstants.ANDRO_USER_BALANCE));


            balance = (float) (balance + 0.15);
            JSONObject obj = new JSONObject();
        JSONObject objParam = new JSONObject();
        try {
            obj.put("user_id", tinyDB.getString(AppConstants.ANDRO_USER_ID));
            obj.put("unique_id", tinyDB.getString(AppConstants.ANDRO_USER_UNIQUE_ID));
            // The request sends the fixed 0.15 reward as the balance field; the server answers
            // with the new total.
            obj.put("balance", "0.15");
            objParam.put("data", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyService.PostMethodWithJSON(WebConstants.BASE_URL + WebConstants.HOME_SCREEN, Home.class, objParam, this);

    }

    @Override
    public void onResponse(Object response, String url, boolean success, VolleyError err) {

        switch (url) {

            // The case label is a compile-time constant built from the same two constants used in
            // the request URL, so the response is matched by the exact URL string.
            case WebConstants.BASE_URL + WebConstants.HOME_SCREEN:
                if (success && response instanceof Home) {
                    Home home = (Home) response;
                    // Status "1" marks success; any other status shows the server's message and
                    // leaves the stored balance unchanged.
                    if (home.getStatus().equals("1")) {
                        pb.setVisibility(View.GONE);
                        Toast.makeText(this, "0.15 RS. Earned!!!", Toast.LENGTH_SHORT).show();
                        // The stored balance becomes the server's value, which NewMainActivity
                        // reads back in onResume.
                        tinyDB.putString(AppConstants.ANDRO_USER_BALANCE,home.getNew_balance());
                        Log.e("TAG", "callUpdateBalance: 2:::"+home.getNew_balance());

                    } else {
                        pb.setVisibility(View.GONE);
                        Utility.showToast(PlayVideoActivity.this, home.getMessage());
                    }
                } else {
                    pb.setVisibility(View.GONE);
                    Utility.showToast(PlayVideoActivity.this, getString(R.string.something_went_wrong));

                }

                break;
        }
    }
}
