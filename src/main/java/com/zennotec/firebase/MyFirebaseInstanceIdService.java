/*
 * Stores each refreshed messaging token in TinyDB under AppConstants.DEVICE_TOKEN, where the rest
 * of the app can read it.
 */
package com.zennotec.firebase;

import android.util.Log;

import com.android.volley.VolleyLog;
import com.zennotec.constants.AppConstants;
import com.zennotec.utils.TinyDB;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {
    TinyDB tinyDB;

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Only the arrival of a token is logged, never its value.
        Log.e(VolleyLog.TAG, "Refreshed token received");

        tinyDB = new TinyDB(getApplicationContext());
        tinyDB.putString(AppConstants.DEVICE_TOKEN,refreshedToken);
    }
}
