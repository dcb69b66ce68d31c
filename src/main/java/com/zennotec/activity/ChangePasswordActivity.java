/*
 * Full-screen form that changes the signed-in user's password. A click on the button runs local
 * checks in onClick against the three fields and against the password kept in TinyDB. Only when
 * every check passes does callChangePassword post the request, and onResponse handles the reply.
 * TinyDB supplies the user id, unique id and current password, and it receives the new password
 * after a successful change. The button is hidden while a request is pending and shown again on
 * each response path.
 */
package com.zennotec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.zennotec.R;
import com.zennotec.constants.AppConstants;
import com.zennotec.constants.WebConstants;
import com.zennotec.utils.TinyDB;
import com.zennotec.ws.VolleyService;
import com.zennotec.ws.interfaces.VolleyResponseListener;
import com.zennotec.ws.models.ChangePass;
import com.zennotec.ws.utils.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener, VolleyResponseListener {

    private Button btnChangePassword;
    private EditText etCurrentPass;
    private EditText etNewPass;
    private EditText etConfirmPassword;
    private RelativeLayout rlAdContainer;
    private ProgressBar pb;
    /**
     * Read for ANDRO_USER_ID, ANDRO_USER_UNIQUE_ID and ANDRO_USER_PASSWORD, and written on
     * success; it is created in setupControls, so it is null until onCreate has run.
     */
    private TinyDB tinyDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which is why the window is
        // configured first and the layout is set afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_change_password);
        setupControls();
    }

    private void setupControls() {
        tinyDB = new TinyDB(this);
        etCurrentPass = (EditText) findViewById(R.id.etCurrentPass);
        etNewPass = (EditText) findViewById(R.id.etNewPass);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        rlAdContainer = (RelativeLayout) findViewById(R.id.rlAdContainer);
        btnChangePassword = (Button) findViewById(R.id.btnChangePassword);
        pb = (ProgressBar) findViewById(R.id.pb);
        initGlobal();
    }

    public InterstitialAd loadGInter(Activity act, String adId) {
        InterstitialAd gInter = new InterstitialAd(act);
        gInter.setAdUnitId(adId);
        AdRequest adRequest = new AdRequest.Builder().build();
        gInter.loadAd(adRequest);
        return gInter;
    }

    private void initGlobal() {
        pb.setVisibility(View.GONE);
        btnChangePassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnChangePassword) {
            // Full validation runs only when all three fields are non-empty; otherwise the else
            // branch reports a single problem, one field at a time.
            if (etConfirmPassword.getText().toString().length() != 0 && etCurrentPass.getText().toString().length() != 0 && etNewPass.getText().toString().length() != 0) {
                if (etNewPass.getText().toString().equals(etConfirmPassword.getText().toString())) {
                    // The typed current password is compared with the copy stored in TinyDB, so a
                    // mismatch is rejected before any network call.
                    if (!etCurrentPass.getText().toString().equals(tinyDB.getString(AppConstants.ANDRO_USER_PASSWORD))) {
                        etCurrentPass.setError(getString(R.string.wrong_password));
                    } else {
                        if (etNewPass.getText().toString().equals(etCurrentPass.getText().toString())) {
                            etNewPass.setError("New password and current password are same.");
                        } else if (etNewPass.getText().length() < 6) {
                            etNewPass.setError(getString(R.string.password_six_char));
                        } else {
                            callChangePassword();
                        }
                    }
                } else {
                    etConfirmPassword.setError("Confirm password does not match");
                }
            } else {
                // Checks run in field order and stop at the first hit, so a short earlier field is
                // reported before a later empty one: with current "abc" and new empty, the error
                // lands on the current-password field.
                if (etCurrentPass.getText().toString().length() == 0) {
                    etCurrentPass.setError("Enter current password");
                } else if (etCurrentPass.getText().length() < 6) {
                    etCurrentPass.setError(getString(R.string.password_six_char));
                } else if (etNewPass.getText().toString().length() == 0) {
                    etNewPass.setError("Enter new password");
                } else if (etNewPass.getText().length() < 6) {
                    etNewPass.setError(getString(R.string.password_six_char));
                } else if (etConfirmPassword.getText().toString().length() == 0) {
                    etConfirmPassword.setError("Enter confirm password");
                } else if (etConfirmPassword.getText().length() < 6) {
                    etConfirmPassword.setError(getString(R.string.password_six_char));
                }
            }
        }
    }

    private void callChangePassword() {
        // Swapping the button for the progress bar keeps the user from submitting again until
        // onResponse restores it.
        pb.setVisibility(View.VISIBLE);
        btnChangePassword.setVisibility(View.GONE);
        JSONObject json = new JSONObject();
        JSONObject parent = new JSONObject();
        try {
            json.put("user_id", tinyDB.getString(AppConstants.ANDRO_USER_ID));
            json.put("unique_id", tinyDB.getString(AppConstants.ANDRO_USER_UNIQUE_ID));
            json.put("old_password", etCurrentPass.getText().toString());
            json.put("new_password", etNewPass.getText().toString());
            // The body sent is {"data": {user_id, unique_id, old_password, new_password}}; a
            // JSONException is only printed, and the request is still sent with whatever had been
            // put so far.
            parent.put("data", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same URL is the key that onResponse switches on, and onResponse expects a ChangePass
        // object back.
        VolleyService.PostMethodWithJSON(WebConstants.BASE_URL + WebConstants.CHANGE_PASSWORD, ChangePass.class, parent, this);
    }

    @Override
    public void onResponse(Object resp, String url, boolean success, VolleyError error) {
        switch (url) {
            // The case label is the same concatenation used in callChangePassword, and both parts
            // must be compile-time constants for the switch to compile; any other URL falls
            // through with no action.
            case WebConstants.BASE_URL + WebConstants.CHANGE_PASSWORD:
                if (success && resp instanceof ChangePass) {
                    ChangePass changePass = (ChangePass) resp;
                    // Status "1" marks success; any other status still shows the server's message
                    // but leaves the stored password and the screen as they are.
                    if (changePass.getStatus().equals("1")) {
                        // Storing the new password keeps the local check in onClick in step with
                        // the server for the next change.
                        tinyDB.putString(AppConstants.ANDRO_USER_PASSWORD,etNewPass.getText().toString());
                        pb.setVisibility(View.GONE);
                        btnChangePassword.setVisibility(View.VISIBLE);
                        Utility.showToast(this, changePass.getMessage());
                        finish();
                    } else {
                        pb.setVisibility(View.GONE);
                        btnChangePassword.setVisibility(View.VISIBLE);
                        Utility.showToast(this, changePass.getMessage());
                    }
                } else {
                    pb.setVisibility(View.GONE);
                    btnChangePassword.setVisibility(View.VISIBLE);
                    Utility.showToast(this, getString(R.string.something_went_wrong));
                }
                break;
        }
    }
}
