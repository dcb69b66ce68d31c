/*
 * Checks the two launch paths from the splash screen, which depend on what TinyDB holds. With no
 * stored login, the app lands on the login form. With the logged-in flag and a balance stored, it
 * passes through LoginActivity and on to the main screen. Each test first stores English as the
 * selected language, so the asserted texts are the English ones.
 */
package com.zennotec;

import com.zennotec.activity.LoginActivity;
import com.zennotec.activity.NewMainActivity;
import com.zennotec.activity.SplashActivity;
import com.zennotec.constants.AppConstants;
import com.zennotec.utils.TinyDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppHarness {

    @Test
    public void startWithoutAUserShowsTheLoginForm() throws Exception {
        new TinyDB(RuntimeEnvironment.getApplication()).putString(AppConstants.SELECTED_LANGUAGE, "en");
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginActivity login = openNext(LoginActivity.class);
        assertEquals("Login", text(login.findViewById(R.id.tvLogin)));
    }

    @Test
    public void startWithAUserShowsWatchAndEarnWithTheBalance() throws Exception {
        TinyDB tinyDB = new TinyDB(RuntimeEnvironment.getApplication());
        tinyDB.putString(AppConstants.SELECTED_LANGUAGE, "en");
        tinyDB.putBoolean(AppConstants.ANDRO_IS_USER_ALREADY_LOGGED_IN, true);
        // The stored balance 100.456 is expected to be shown rounded to two decimal places with a
        // rupee sign, which is why the assertion below expects ₹100.46.
        tinyDB.putString(AppConstants.ANDRO_USER_BALANCE, "100.456");
        Robolectric.buildActivity(SplashActivity.class).setup();
        openNext(LoginActivity.class);
        NewMainActivity main = openNext(NewMainActivity.class);
        assertEquals("Watch & Earn", main.getSupportActionBar().getTitle());
        assertEquals("₹100.46", text(main.findViewById(R.id.tvBalanceMenu)));
    }
}
