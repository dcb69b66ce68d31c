/*
 * Signs a user in and keeps them signed in. onCreate either forwards a returning user or shows the
 * form; onClick checks the fields and the network, then callLoginService posts a JSON body;
 * onResponse handles the reply. A successful reply is stored through saveAllUserData, which also
 * sets the flag that the next onCreate reads, so later launches skip the form. While a request is
 * in flight the progress bar shows and the login button is hidden. The button comes back only on
 * failure, so it cannot be tapped again until the reply arrives.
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
import android.widget.TextView;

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
 * Logs in with mobile number and password. A user already logged in goes straight on to the main
 * screen, with the NOTIFICTION_ALERT extra handed on.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, VolleyResponseListener {
    private EditText etMobile;
    private EditText etPassword;
    private ProgressBar pb;
    private Button tvLogin;
    private TinyDB tinyDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tinyDB = new TinyDB(this);
        // The flag is read before anything is inflated, so a returning user never sees the form.
        // The return after finish keeps the rest of onCreate from running on an activity that is
        // already closing.
        if (tinyDB.getBoolean(AppConstants.ANDRO_IS_USER_ALREADY_LOGGED_IN)) {
            Intent i = new Intent(this, NewMainActivity.class);
            // The extra is copied with a default of false, so a launch without it still passes an
            // explicit false on to the main screen.
            i.putExtra(AppConstants.NOTIFICTION_ALERT, getIntent().getBooleanExtra(AppConstants.NOTIFICTION_ALERT, false));
            startActivity(i);
            finish();
            return;
        }
        // requestWindowFeature has to run before setContentView, because Android refuses window
        // features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);

        etMobile = (EditText) findViewById(R.id.etMobile);
        etPassword = (EditText) findViewById(R.id.etPassword);
        pb = (ProgressBar) findViewById(R.id.pb);
        tvLogin = (Button) findViewById(R.id.tvLogin);
        TextView tvRegister = (TextView) findViewById(R.id.tvRegister);
        // The bar stays hidden until onClick starts a request.
        pb.setVisibility(View.GONE);
        tvLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLogin:
                // The checks run in order and only the first failure is reported. With both fields
                // empty, only the mobile field shows an error and the password field is left
                // alone.
                if (etMobile.getText().length() == 0)
                    etMobile.setError(getString(R.string.enter_mobile_number));
                else if (etPassword.getText().length() == 0)
                    etPassword.setError(getString(R.string.enter_password));
                else if (Utility.isConnected(this)) {
                    pb.setVisibility(View.VISIBLE);
                    tvLogin.setVisibility(View.GONE);
                    callLoginService();
                } else
                    Utility.showToast(this, getString(R.string.no_net_msg));
                break;
            case R.id.tvRegister:
                Utility.launchActivity(this, RegistrationActivity.class);
                break;
        }
    }

    private void callLoginService() {
        // The body takes the shape {"data":{"mobile_number","password","token","imei_number"}}.
        // The token and device id come from TinyDB, which gives "" for a key never stored, so the
        // request is still sent without them.
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject.put("mobile_number", etMobile.getText().toString());
            jsonObject.put("password", etPassword.getText().toString());
            jsonObject.put("token", tinyDB.getString(AppConstants.DEVICE_TOKEN));
            jsonObject.put("imei_number", tinyDB.getString(AppConstants.DEVICE_IMEI));
            jsonObject1.put("data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyService.PostMethodWithJSON(WebConstants.BASE_URL + WebConstants.LOGIN, User_Data.class, jsonObject1, this);
    }

    @Override
    public void onResponse(Object response, String url, boolean success, VolleyError error) {
        // The listener can be handed replies for other URLs, so it compares against the same
        // concatenation that callLoginService posted to.
        if (!url.equals(WebConstants.BASE_URL + WebConstants.LOGIN)) {
            return;
        }
        // Success needs all three conditions: the transport reported success, the reply parsed as
        // User_Data, and its status is "1". Anything else restores the form.
        if (success && response instanceof User_Data && ((User_Data) response).getStatus().equals("1")) {
            saveAllUserData((User_Data) response);
            // The stack is cleared so that Back from the main screen does not return to this form.
            Utility.launchActivityWithClearStack(this, NewMainActivity.class);
        } else {
            pb.setVisibility(View.GONE);
            tvLogin.setVisibility(View.VISIBLE);
            // If the reply parsed but its status was not "1", the server's own message is shown. A
            // transport failure or a reply of the wrong type gets the generic text.
            Utility.showToast(this, success && response instanceof User_Data ? ((User_Data) response).getMessage() : getString(R.string.something_went_wrong));
        }
    }

    private void saveAllUserData(User_Data userDataModel) {
        // Each profile field is copied from getData() under its own key, for other screens to
        // read.
        tinyDB.putString(AppConstants.ANDRO_USER_ID, userDataModel.getData().getUser_id());
        tinyDB.putString(AppConstants.ANDRO_USER_NAME, userDataModel.getData().getUsername());
        tinyDB.putString(AppConstants.ANDRO_USER_PASSWORD, userDataModel.getData().getPassword());
        tinyDB.putString(AppConstants.ANDRO_USER_REFERRAL, userDataModel.getData().getUser_referral());
        tinyDB.putString(AppConstants.ANDRO_USER_WELCOME_BALANCE, userDataModel.getData().getWelcome_balance());
        tinyDB.putString(AppConstants.ANDRO_USER_REFERRAL_COUNT, userDataModel.getData().getReferral_count());
        tinyDB.putString(AppConstants.ANDRO_USER_MOBILE, userDataModel.getData().getMobile());
        tinyDB.putString(AppConstants.ANDRO_USER_IMEI, userDataModel.getData().getImei());
        tinyDB.putString(AppConstants.ANDRO_USER_TOKEN, userDataModel.getData().getToken());
        tinyDB.putString(AppConstants.ANDRO_USER_STATUS, userDataModel.getData().getStatus());
        tinyDB.putString(AppConstants.ANDRO_USER_BALANCE, userDataModel.getData().getBalance());
        tinyDB.putString(AppConstants.ANDRO_USER_UNIQUE_ID, userDataModel.getData().getUnique_id());
        // The logged-in flag is written last, after all the profile values it stands for.
        tinyDB.putBoolean(AppConstants.ANDRO_IS_USER_ALREADY_LOGGED_IN, true);
    }
}
