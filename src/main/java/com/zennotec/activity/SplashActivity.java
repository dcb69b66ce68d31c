/*
 * Runs at launch, then hands on to LoginActivity. It first stores the Bluetooth adapter address
 * under DEVICE_IMEI, the value LoginActivity sends as imei_number. Next it takes the stored
 * language, or asks for one in a dialog that cannot be dismissed. Both branches end in
 * applyLanguage, which sets the default Locale and the application resources' configuration, then
 * opens LoginActivity on a cleared stack so the splash is not kept behind it.
 */
package com.zennotec.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.zennotec.R;
import com.zennotec.constants.AppConstants;
import com.zennotec.utils.TinyDB;
import com.zennotec.ws.utils.Utility;

import java.util.Locale;

/**
 * The launcher: stores the device id, asks for a language on the first run (or when started with
 * the ChangeLang extra), applies it and goes on to LoginActivity.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * LANGUAGES and LANGUAGE_CODES are parallel arrays: the index the dialog reports picks the
     * code, so both must keep the same length and order.
     */
    private static final String[] LANGUAGES = {"English", "हिन्दी"};
    private static final String[] LANGUAGE_CODES = {"en", "hi"};

    private TinyDB tinyDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tinyDB = new TinyDB(this);

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // On a device without Bluetooth the adapter is null and nothing is written, so DEVICE_IMEI
        // keeps any earlier value or reads as "".
        if (bluetoothAdapter != null) {
            tinyDB.putString(AppConstants.DEVICE_IMEI, bluetoothAdapter.getAddress());
        }

        String language = tinyDB.getString(AppConstants.SELECTED_LANGUAGE);
        // TinyDB returns "" for a key never stored, so a length of 0 means no language has been
        // chosen yet.
        if (language.length() == 0 || getIntent().getBooleanExtra(AppConstants.ChangeLang, false)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.select_language)
                    .setCancelable(false)
                    .setItems(LANGUAGES, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The code is saved before it is applied, so the next launch takes the
                            // else branch. Choosing the second entry stores "hi".
                            tinyDB.putString(AppConstants.SELECTED_LANGUAGE, LANGUAGE_CODES[which]);
                            applyLanguage(LANGUAGE_CODES[which]);
                        }
                    })
                    .show();
        } else {
            applyLanguage(language);
        }
    }

    private void applyLanguage(String language) {
        // The stored code becomes a bare language Locale. For example, "hi" gives new
        // Locale("hi"), with no country.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = getApplicationContext().getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Changing the application's resources makes the activities started afterwards pick up
        // strings in the new locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        Utility.launchActivityWithClearStack(this, LoginActivity.class);
    }
}
