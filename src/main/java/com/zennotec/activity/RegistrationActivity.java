/*
 * Collects registration details, validates them on the device, and posts them to the registration
 * endpoint. A tap on the register button runs checkValidation, which stops at the first failing
 * field and sets an error on it; only when every check passes, the network is up and the default
 * Bluetooth adapter reports a non-empty address does callRegisterUser send the request. onResponse
 * hides the progress bar again on failure; on a status of "1", saveAllUserData writes the returned
 * profile into TinyDB, marks the user as logged in, and replaces the task with VerifyOTPActivity.
 */
package com.zennotec.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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
 * The activity is the click listener for both buttons and the response listener for its own
 * request, so onClick and onResponse switch on view id and URL.
 */
public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener, VolleyResponseListener {
    private EditText etFname;
    private EditText etLname;
    private EditText etMobile;
    private EditText etReferral;
    private EditText etPassword;
    private EditText etConfirmPassword;
    private ProgressBar pb;
    private Button tvRegister;
    private TextView tvLogin;
    private TinyDB tinyDB;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_registration);

        tinyDB = new TinyDB(this);

        setupControls();
    }

    private void setupControls() {
        etFname = (EditText) findViewById(R.id.etFname);
        etLname = (EditText) findViewById(R.id.etLname);
        etMobile = (EditText) findViewById(R.id.etMobile);
        etReferral = (EditText) findViewById(R.id.etReferral);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        pb = (ProgressBar) findViewById(R.id.pb);
        tvRegister = (Button) findViewById(R.id.tvRegister);
        tvLogin = (TextView) findViewById(R.id.tvLogin);

        initGlobal();
    }

    private void initGlobal() {
        // The bar starts hidden; the register button and bar swap visibility while a request is in
        // flight.
        pb.setVisibility(View.GONE);
        tvRegister.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tvRegister:
                checkValidation();
                break;
            case R.id.tvLogin:
                // Opens LoginActivity after clearing the stack, so back cannot return to this
                // form.
                Utility.launchActivityWithClearStack(RegistrationActivity.this,LoginActivity.class);
                break;
        }
    }

    private void checkValidation() {

        // Checks run in order and stop at the first failure, so one press marks only one field: an
        // empty last name with a valid first name flags only the last name.
        if (etFname.getText().length() == 0)
            etFname.setError(getString(R.string.enter_first_name));
        else if (etLname.getText().length() == 0)
            etLname.setError(getString(R.string.enter_last_name));
        else if (etMobile.getText().length() == 0)
            etMobile.setError(getString(R.string.enter_mobile_number));
        else if (etPassword.getText().length() == 0)
            etPassword.setError(getString(R.string.enter_password));
        else if (etConfirmPassword.getText().length() == 0)
            etConfirmPassword.setError(getString(R.string.confirm_password));
        else if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString()))
            etConfirmPassword.setError(getString(R.string.password_not_match));
        else if (etPassword.getText().length() < 6)
            etPassword.setError(getString(R.string.password_six_char));
        else if (etMobile.getText().length() < 10)
            etMobile.setError(getString(R.string.enter_valid_mobile_number));
        else if (Utility.isConnected(this)) {
            pb.setVisibility(View.VISIBLE);
            // Hiding the button while the request runs stops a second tap from sending a duplicate
            // registration.
            tvRegister.setVisibility(View.GONE);
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // With no Bluetooth adapter the address is null, and registration falls into the else
            // branch below, which restores the button and shows a generic error.
            String address = mBluetoothAdapter == null ? null : mBluetoothAdapter.getAddress();
            if (address != null && !address.equals("")) {
                callRegisterUser();
            }
            else {
                tvRegister.setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
                Utility.showToast(this, getString(R.string.something_went_wrong));
            }
        } else
            Utility.showToast(RegistrationActivity.this, getString(R.string.no_net_msg));
    }

    private void callRegisterUser() {

        JSONObject obj = new JSONObject();
        JSONObject objParam = new JSONObject();
        // An empty referral field is sent as a fixed code, so the request always carries a
        // referral_code value.
        String refCode=etReferral.getText().toString().length()==0?"123456":etReferral.getText().toString();
        try {
            obj.put("first_name", etFname.getText().toString());
            obj.put("last_name", etLname.getText().toString());
            obj.put("mobile_number", etMobile.getText().toString());
            obj.put("referral_code", refCode);
            // The IMEI and token come from values stored in TinyDB earlier; a missing entry is
            // sent as whatever TinyDB returns for it.
            obj.put("imei_number", tinyDB.getString(AppConstants.DEVICE_IMEI));
            obj.put("token", tinyDB.getString(AppConstants.DEVICE_TOKEN));
            obj.put("password", etPassword.getText().toString());
            // The server expects the fields nested under a data object; a JSONException is only
            // printed, and the request is still sent with whatever was added.
            objParam.put("data", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("TAG", "callRegisterUser: registration request");

        VolleyService.PostMethodWithJSON(WebConstants.BASE_URL + WebConstants.REGISTER_USER, User_Data.class, objParam, this);

    }

    @Override
    public void onResponse(Object response, String url, boolean success, VolleyError err) {
        switch (url) {

            case WebConstants.BASE_URL + WebConstants.REGISTER_USER:
                if (success && response instanceof User_Data) {
                    User_Data loginData = (User_Data)response;
                    // Status "1" means the account was created; any other status shows the
                    // server's message and restores the button for another try.
                    if (loginData.getStatus().equals("1")) {
                        saveAllUserData(loginData);
                    } else {
                        tvRegister.setVisibility(View.VISIBLE);
                        pb.setVisibility(View.GONE);
                        Utility.showToast(RegistrationActivity.this, loginData.getMessage());
                    }
                } else {
                    tvRegister.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.GONE);
                    Utility.showToast(RegistrationActivity.this, getString(R.string.something_went_wrong));
                }
                break;
        }
    }

    /**
     * Stores every returned profile field under its own key, and the other screens read these
     * keys; the balance saved here is the value NewMainActivity formats.
     */
    private void saveAllUserData(User_Data loginData) {
        tinyDB.putString(AppConstants.ANDRO_USER_ID, loginData.getData().getUser_id());
        tinyDB.putString(AppConstants.ANDRO_USER_NAME, loginData.getData().getUsername());
        tinyDB.putString(AppConstants.ANDRO_USER_PASSWORD, loginData.getData().getPassword());
        tinyDB.putString(AppConstants.ANDRO_USER_REFERRAL, loginData.getData().getUser_referral());
        tinyDB.putString(AppConstants.ANDRO_USER_WELCOME_BALANCE, loginData.getData().getWelcome_balance());
        tinyDB.putString(AppConstants.ANDRO_USER_REFERRAL_COUNT, loginData.getData().getReferral_count());
        tinyDB.putString(AppConstants.ANDRO_USER_MOBILE, loginData.getData().getMobile());
        tinyDB.putString(AppConstants.ANDRO_USER_IMEI, loginData.getData().getImei());
        tinyDB.putString(AppConstants.ANDRO_USER_TOKEN, loginData.getData().getToken());
        tinyDB.putString(AppConstants.ANDRO_USER_STATUS, loginData.getData().getStatus());
        tinyDB.putString(AppConstants.ANDRO_USER_BALANCE, loginData.getData().getBalance());
        tinyDB.putString(AppConstants.ANDRO_USER_UNIQUE_ID, loginData.getData().getUnique_id());
        // The logged-in flag is set before the OTP screen opens, so it is already true while
        // verification is pending.
        tinyDB.putBoolean(AppConstants.ANDRO_IS_USER_ALREADY_LOGGED_IN, true);
        Intent i=new Intent(RegistrationActivity.this,VerifyOTPActivity.class);
        i.putExtra(AppConstants.SHOW_WELCOME_DIALOG, true);
        // Clearing the task removes this screen, so back from VerifyOTPActivity cannot return to
        // the filled-in form.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

}
