/*
 * Checks the one-time code of a freshly registered user. onClick validates the field and the
 * network, then posts the code together with the user id and unique id taken from TinyDB.
 * onResponse either marks the user verified and opens the main screen on a new task, or restores
 * the button and shows a message. The ids must already be in TinyDB, or they are sent as "". While
 * a request is in flight the button is hidden, so only one request is sent at a time.
 */
package com.zennotec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.zennotec.R;
import com.zennotec.constants.AppConstants;
import com.zennotec.constants.WebConstants;
import com.zennotec.utils.TinyDB;
import com.zennotec.ws.VolleyService;
import com.zennotec.ws.interfaces.VolleyResponseListener;
import com.zennotec.ws.models.User_Data;
import com.zennotec.ws.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the OTP sent to a newly registered user, then opens the main screen, handing on the
 * SHOW_WELCOME_DIALOG extra.
 */
public class VerifyOTPActivity extends AppCompatActivity implements View.OnClickListener, VolleyResponseListener {
    private EditText etOtp;
    private ProgressBar pb;
    private Button tvVerify;
    private TinyDB tinyDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_verify_otp);
        tinyDB = new TinyDB(this);

        etOtp = (EditText) findViewById(R.id.etOtp);
        pb = (ProgressBar) findViewById(R.id.pb);
        tvVerify = (Button) findViewById(R.id.tvVerify);
        pb.setVisibility(View.GONE);
        tvVerify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An empty code only sets an error on the field and sends nothing.
        if (etOtp.getText().length() == 0) {
            etOtp.setError(getString(R.string.enter_otp));
        } else if (Utility.isConnected(this)) {
            pb.setVisibility(View.VISIBLE);
            tvVerify.setVisibility(View.GONE);
            JSONObject obj = new JSONObject();
            JSONObject objParam = new JSONObject();
            try {
                // The body takes the shape {"data":{"user_id","unique_id","code"}}, the same
                // wrapping LoginActivity uses.
                obj.put("user_id", tinyDB.getString(AppConstants.ANDRO_USER_ID));
                obj.put("unique_id", tinyDB.getString(AppConstants.ANDRO_USER_UNIQUE_ID));
                obj.put("code", etOtp.getText().toString());
                objParam.put("data", obj);
            } catch (JSONException e) {
                // If a put fails, the request is still sent with the fields built so far.
                e.printStackTrace();
            }
            VolleyService.PostMethodWithJSON(WebConstants.BASE_URL + WebConstants.VERIFY_OTP, User_Data.class, objParam, this);
        } else {
            Utility.showToast(this, getString(R.string.no_net_msg));
        }
    }

    @Override
    public void onResponse(Object response, String url, boolean success, VolleyError error) {
        // Replies for other URLs are ignored; the comparison uses the same concatenation as the
        // post.
        if (!url.equals(WebConstants.BASE_URL + WebConstants.VERIFY_OTP)) {
            return;
        }
        // Success needs transport success, a User_Data reply and a status of "1"; any other reply
        // restores the form.
        if (success && response instanceof User_Data && ((User_Data) response).getStatus().equals("1")) {
            tinyDB.putBoolean(AppConstants.ANDRO_IS_USER_ALREADY_VERIFIED, true);
            Intent i = new Intent(this, NewMainActivity.class);
            i.putExtra(AppConstants.SHOW_WELCOME_DIALOG, getIntent().getBooleanExtra(AppConstants.SHOW_WELCOME_DIALOG, false));
            // NEW_TASK together with CLEAR_TASK drops this screen and everything under it, so Back
            // from the main screen leaves the app.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        } else {
            pb.setVisibility(View.GONE);
            tvVerify.setVisibility(View.VISIBLE);
            // If the reply parsed but its status was not "1", the server's message is shown;
            // otherwise the generic error text.
            Utility.showToast(this, success && response instanceof User_Data ? ((User_Data) response).getMessage() : getString(R.string.something_went_wrong));
        }
    }
}
