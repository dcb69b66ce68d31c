/*
 * Drives the account screens end to end under Robolectric, against the backend server that
 * AppHarness starts: first launch and language choice, registration and its OTP, login, logout,
 * password change, language change and the push token. Each test builds screens, types into fields
 * and taps buttons through the harness helpers. It then checks what the app stored in TinyDB, the
 * errors set on fields, the toasts and the next activity started. Every new user gets a number
 * from newMobile, so users never collide on the shared server.
 */
package com.zennotec;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zennotec.activity.ChangePasswordActivity;
import com.zennotec.activity.LoginActivity;
import com.zennotec.activity.NewMainActivity;
import com.zennotec.activity.RegistrationActivity;
import com.zennotec.activity.SplashActivity;
import com.zennotec.activity.VerifyOTPActivity;
import com.zennotec.constants.AppConstants;
import com.zennotec.firebase.MyFirebaseInstanceIdService;
import com.zennotec.fragments.HelpFragment;
import com.zennotec.fragments.SettingFragment;
import com.zennotec.utils.TinyDB;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppHarness {
    /**
     * Set as the shadow Bluetooth adapter's address. The tests expect the app to store it as
     * DEVICE_IMEI on first launch and as ANDRO_USER_IMEI after registration.
     */
    private static final String DEVICE_ADDRESS = "00:11:22:AA:BB:CC";
    private TinyDB tinyDB;

    @Before
    public void setUpDevice() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress(DEVICE_ADDRESS);
        tinyDB = new TinyDB(RuntimeEnvironment.getApplication());
    }

    private static void pickLanguage(int which) {
        // latestDialog idles the main looper first, so the language dialog and its rows exist
        // before getChildAt is called. Row 0 stores "en" and row 1 stores "hi".
        ListView languages = ((AlertDialog) latestDialog()).getListView();
        languages.performItemClick(languages.getChildAt(which), which, which);
    }

    private static String error(android.app.Activity activity, int id) {
        // Returns null when the field shows no error, so assertions can tell "no error" apart from
        // an empty message.
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Builds a fresh registration screen with first name Ravi and last name Kumar, which is why
     * the stored name is expected as "Ravi Kumar". It does not submit the form.
     */
    private RegistrationActivity fillRegistration(String mobile, String password, String confirm) {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        type(registration, R.id.etFname, "Ravi");
        type(registration, R.id.etLname, "Kumar");
        type(registration, R.id.etMobile, mobile);
        type(registration, R.id.etPassword, password);
        type(registration, R.id.etConfirmPassword, confirm);
        return registration;
    }

    /**
     * Follows the first-run path a user takes: splash, the first language, login, then a
     * registration with matching passwords. It returns the OTP screen opened from the intent that
     * registration starts.
     */
    private VerifyOTPActivity registerThroughTheApp(String mobile) throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        pickLanguage(0);
        openNext(LoginActivity.class);
        tap(fillRegistration(mobile, "secret1", "secret1"), R.id.tvRegister);
        return openNext(VerifyOTPActivity.class);
    }

    /**
     * Tapping the icon swaps SettingFragment into the content frame, and shown() waits until it is
     * there.
     */
    private static SettingFragment openSettings(NewMainActivity main) throws Exception {
        tap(main, R.id.ivSetting);
        return shown(main, SettingFragment.class);
    }

    /**
     * Checks first launch and a return visit from a notification. With the logged-in flag set, the
     * login screen forwards to the main screen and passes the notification extra along.
     */
    @Test
    public void firstLaunchStoresTheDeviceIdAsksForALanguageAndShowsTheLoginForm() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(DEVICE_ADDRESS, tinyDB.getString(AppConstants.DEVICE_IMEI));
        pickLanguage(0);
        assertEquals("en", tinyDB.getString(AppConstants.SELECTED_LANGUAGE));
        LoginActivity login = openNext(LoginActivity.class);
        assertFalse(login.isFinishing());

        // With this flag true, LoginActivity skips the form and starts NewMainActivity straight
        // away.
        tinyDB.putBoolean(AppConstants.ANDRO_IS_USER_ALREADY_LOGGED_IN, true);
        Intent fromNotification = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(AppConstants.NOTIFICTION_ALERT, true);
        Robolectric.buildActivity(LoginActivity.class, fromNotification).setup();
        Intent main = nextStarted();
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra(AppConstants.NOTIFICTION_ALERT, false));
    }

    /**
     * Registration stores the mobile, full name, a welcome balance of "100", the device address as
     * IMEI and the logged-in flag. It then opens the OTP screen with the welcome-dialog extra.
     */
    @Test
    public void registrationStoresTheUserAndAsksForTheOtp() throws Exception {
        String mobile = newMobile();
        VerifyOTPActivity verify = registerThroughTheApp(mobile);
        assertTrue(verify.getIntent().getBooleanExtra(AppConstants.SHOW_WELCOME_DIALOG, false));
        assertEquals(mobile, tinyDB.getString(AppConstants.ANDRO_USER_MOBILE));
        assertEquals("Ravi Kumar", tinyDB.getString(AppConstants.ANDRO_USER_NAME));
        assertEquals("100", tinyDB.getString(AppConstants.ANDRO_USER_BALANCE));
        assertEquals(DEVICE_ADDRESS, tinyDB.getString(AppConstants.ANDRO_USER_IMEI));
        assertTrue(tinyDB.getBoolean(AppConstants.ANDRO_IS_USER_ALREADY_LOGGED_IN));
    }

    /**
     * Each correction uncovers the next check, which shows the order the form checks run in: first
     * name, confirm match, password length, then the mobile. "98765" has only five digits, so its
     * error appears only after the password checks pass. No toast appears because nothing has been
     * sent yet.
     */
    @Test
    public void registrationFormChecksAndRefusal() throws Exception {
        RegistrationActivity registration = fillRegistration("98765", "secret1", "secret1");
        type(registration, R.id.etFname, "");
        tap(registration, R.id.tvRegister);
        assertEquals(registration.getString(R.string.enter_first_name), error(registration, R.id.etFname));
        type(registration, R.id.etFname, "Ravi");
        type(registration, R.id.etConfirmPassword, "secret2");
        tap(registration, R.id.tvRegister);
        assertEquals(registration.getString(R.string.password_not_match), error(registration, R.id.etConfirmPassword));
        type(registration, R.id.etPassword, "abc");
        type(registration, R.id.etConfirmPassword, "abc");
        tap(registration, R.id.tvRegister);
        assertEquals(registration.getString(R.string.password_six_char), error(registration, R.id.etPassword));
        type(registration, R.id.etPassword, "secret1");
        type(registration, R.id.etConfirmPassword, "secret1");
        tap(registration, R.id.tvRegister);
        assertEquals(registration.getString(R.string.enter_valid_mobile_number), error(registration, R.id.etMobile));
        assertNull(ShadowToast.getLatestToast());

        String taken = newMobile();
        // The number is registered directly on the server first, so the app's request is refused
        // as a duplicate.
        register("Asha", taken, "secret1", "");
        type(registration, R.id.etMobile, taken);
        tap(registration, R.id.tvRegister);
        // The server's reply arrives on another thread, so the test polls until the toast appears.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Mobile number already registered", ShadowToast.getTextOfLatestToast());
        // After a refusal the register button is visible again and no next screen is started.
        assertEquals(View.VISIBLE, registration.findViewById(R.id.tvRegister).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void registrationAndPasswordChangeThatCannotGoThroughShowAMessage() throws Exception {
        // With no Bluetooth support, the test expects registration to end with the same generic
        // failure message as a dead server.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false); // a device without Bluetooth
        RegistrationActivity registration = fillRegistration(newMobile(), "secret1", "secret1");
        tap(registration, R.id.tvRegister);
        assertFailureShown(registration, R.id.tvRegister);
        // Support is restored before the server is taken down, so that the second attempt fails
        // only on the network.
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        serverDown();
        tap(registration, R.id.tvRegister);
        assertFailureShown(registration, R.id.tvRegister);

        // Seeded so the current-password check passes and the request is actually sent to the
        // unreachable server.
        tinyDB.putString(AppConstants.ANDRO_USER_PASSWORD, "secret1");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.etCurrentPass, "secret1");
        type(change, R.id.etNewPass, "newpass1");
        type(change, R.id.etConfirmPassword, "newpass1");
        tap(change, R.id.btnChangePassword);
        assertFailureShown(change, R.id.btnChangePassword);
        // A failed request leaves the stored password unchanged.
        assertEquals("secret1", tinyDB.getString(AppConstants.ANDRO_USER_PASSWORD));
    }

    /**
     * Waits for the "something went wrong" toast and clears it, then checks that the button is
     * back and the progress bar pb is gone.
     */
    private void assertFailureShown(android.app.Activity activity, int button) throws Exception {
        waitForFailureMessage();
        assertEquals(View.VISIBLE, activity.findViewById(button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pb).getVisibility());
    }

    /**
     * An empty code gives the enter_otp error. A wrong code gives the "Invalid OTP" toast and
     * leaves the user unverified. The sent code opens the main screen with the welcome extra and
     * sets the verified flag.
     */
    @Test
    public void theOtpSentIsAcceptedAndOpensTheMainScreenWithTheWelcome() throws Exception {
        String mobile = newMobile();
        VerifyOTPActivity verify = registerThroughTheApp(mobile);
        tap(verify, R.id.tvVerify);
        assertEquals(verify.getString(R.string.enter_otp), error(verify, R.id.etOtp));

        String otp = server.sentOtp(mobile);
        // Picks a code that is sure to differ from the one sent. If the server sent "4821", "0000"
        // is typed; if it sent "0000", "1111" is typed.
        type(verify, R.id.etOtp, otp.equals("0000") ? "1111" : "0000");
        tap(verify, R.id.tvVerify);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        assertFalse(tinyDB.getBoolean(AppConstants.ANDRO_IS_USER_ALREADY_VERIFIED));

        type(verify, R.id.etOtp, otp);
        tap(verify, R.id.tvVerify);
        NewMainActivity main = openNext(NewMainActivity.class);
        assertTrue(main.getIntent().getBooleanExtra(AppConstants.SHOW_WELCOME_DIALOG, false));
        assertTrue(tinyDB.getBoolean(AppConstants.ANDRO_IS_USER_ALREADY_VERIFIED));
    }

    /**
     * The user is registered on the server directly, so only the login screen fills TinyDB. The
     * name is "Asha Test" because register() always sends the last name Test, and the drawer shows
     * the balance as "₹100".
     */
    @Test
    public void loginStoresTheUserAndOpensTheMainScreen() throws Exception {
        String mobile = newMobile();
        String referral = register("Asha", mobile, "secret1", "").get("user_referral").getAsString();
        NewMainActivity main = logIn(mobile, "secret1");
        assertEquals("Asha Test", tinyDB.getString(AppConstants.ANDRO_USER_NAME));
        assertEquals(referral, tinyDB.getString(AppConstants.ANDRO_USER_REFERRAL));
        assertEquals("100", tinyDB.getString(AppConstants.ANDRO_USER_WELCOME_BALANCE));
        assertEquals("secret1", tinyDB.getString(AppConstants.ANDRO_USER_PASSWORD));
        assertTrue(tinyDB.getBoolean(AppConstants.ANDRO_IS_USER_ALREADY_LOGGED_IN));
        assertEquals("₹100", text(main.findViewById(R.id.tvBalanceMenu)));
    }

    /**
     * An empty mobile gives a field error without a request. A wrong password gives a toast,
     * leaves the user logged out and brings the login button back. The register link opens the
     * registration screen.
     */
    @Test
    public void loginRefusalsAndTheLinkToRegistration() throws Exception {
        String mobile = newMobile();
        register("Asha", mobile, "secret1", "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.tvLogin);
        assertEquals(login.getString(R.string.enter_mobile_number), error(login, R.id.etMobile));
        type(login, R.id.etMobile, mobile);
        type(login, R.id.etPassword, "wrong12");
        tap(login, R.id.tvLogin);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());
        assertFalse(tinyDB.getBoolean(AppConstants.ANDRO_IS_USER_ALREADY_LOGGED_IN));
        assertEquals(View.VISIBLE, login.findViewById(R.id.tvLogin).getVisibility());

        tap(login, R.id.tvRegister);
        openNext(RegistrationActivity.class);
    }

    /**
     * Logs out from the drawer icon and again from the settings screen, confirming with the
     * dialog's positive button each time.
     */
    @Test
    public void logoutFromTheDrawerAndFromSettings() throws Exception {
        NewMainActivity main = loggedInMain();
        tap(main, R.id.ivLogout);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(tinyDB.getBoolean(AppConstants.ANDRO_IS_USER_ALREADY_LOGGED_IN));
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(main.isFinishing());

        main = loggedInMain();
        openSettings(main).getView().findViewById(R.id.ivLogout).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(tinyDB.getBoolean(AppConstants.ANDRO_IS_USER_ALREADY_LOGGED_IN));
        openNext(LoginActivity.class);
        // With a language already stored, the splash skips the picker and opens login. Login stays
        // open because the flag is now false.
        tinyDB.putString(AppConstants.SELECTED_LANGUAGE, "en");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertFalse(openNext(LoginActivity.class).isFinishing());
    }

    /**
     * Logging in with the new password afterwards shows that the server, not just TinyDB, took the
     * change.
     */
    @Test
    public void changePasswordOnTheServerAndLogInWithIt() throws Exception {
        NewMainActivity main = loggedInMain();
        String mobile = tinyDB.getString(AppConstants.ANDRO_USER_MOBILE);
        openSettings(main).getView().findViewById(R.id.tvChangePassword).performClick();
        ChangePasswordActivity change = openNext(ChangePasswordActivity.class);
        type(change, R.id.etCurrentPass, "secret1");
        type(change, R.id.etNewPass, "newpass1");
        type(change, R.id.etConfirmPassword, "newpass1");
        tap(change, R.id.btnChangePassword);
        waitFor(change::isFinishing);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", tinyDB.getString(AppConstants.ANDRO_USER_PASSWORD));

        // Cleared so that the login screen shows its form instead of forwarding to the main
        // screen.
        tinyDB.putBoolean(AppConstants.ANDRO_IS_USER_ALREADY_LOGGED_IN, false);
        logIn(mobile, "newpass1");
    }

    /**
     * The order of the checks matters here. A confirm mismatch is reported even though "secret9"
     * is wrong, so the match check runs before the comparison with the stored password. A new
     * password equal to the current one is refused last. The button stays visible because no
     * request is sent.
     */
    @Test
    public void changePasswordChecksOnTheDevice() throws Exception {
        tinyDB.putString(AppConstants.ANDRO_USER_PASSWORD, "secret1");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        tap(change, R.id.btnChangePassword);
        assertEquals("Enter current password", error(change, R.id.etCurrentPass));
        type(change, R.id.etCurrentPass, "secret9");
        type(change, R.id.etNewPass, "newpass1");
        type(change, R.id.etConfirmPassword, "newpass2");
        tap(change, R.id.btnChangePassword);
        assertEquals("Confirm password does not match", error(change, R.id.etConfirmPassword));
        type(change, R.id.etConfirmPassword, "newpass1");
        tap(change, R.id.btnChangePassword);
        assertEquals(change.getString(R.string.wrong_password), error(change, R.id.etCurrentPass));
        type(change, R.id.etCurrentPass, "secret1");
        type(change, R.id.etNewPass, "secret1");
        type(change, R.id.etConfirmPassword, "secret1");
        tap(change, R.id.btnChangePassword);
        assertEquals("New password and current password are same.", error(change, R.id.etNewPass));
        assertEquals(View.VISIBLE, change.findViewById(R.id.btnChangePassword).getVisibility());
    }

    /**
     * Choosing the language from settings restarts from the splash. After login forwards to the
     * main screen, the help text comes from the Hindi resources.
     */
    @Test
    public void changeLanguageFromSettingsShowsThePickedLanguage() throws Exception {
        NewMainActivity main = loggedInMain();
        openSettings(main).getView().findViewById(R.id.tvChangeLanguage).performClick();
        openNext(SplashActivity.class);
        pickLanguage(1);
        assertEquals("hi", tinyDB.getString(AppConstants.SELECTED_LANGUAGE));
        openNext(LoginActivity.class);
        main = openNext(NewMainActivity.class);
        tap(main, R.id.ivHelp);
        HelpFragment help = shown(main, HelpFragment.class);
        assertTrue(text(help.getView().findViewById(R.id.help)).startsWith("कैसे कमाएँ"));
    }

    /**
     * onTokenRefresh stores the Firebase token as DEVICE_TOKEN. The test expects both registration
     * and login to copy it into ANDRO_USER_TOKEN.
     */
    @Test
    public void theRefreshedTokenIsStoredAndSentWithRegistrationAndLogin() throws Exception {
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, tinyDB.getString(AppConstants.DEVICE_TOKEN));

        registerThroughTheApp(newMobile());
        assertEquals(token, tinyDB.getString(AppConstants.ANDRO_USER_TOKEN));

        // The user token is blanked so that the last assertion passes only if login writes the
        // token again. The flag is cleared so that the login form is shown.
        tinyDB.putString(AppConstants.ANDRO_USER_TOKEN, "");
        tinyDB.putBoolean(AppConstants.ANDRO_IS_USER_ALREADY_LOGGED_IN, false);
        String mobile = newMobile();
        register("Asha", mobile, "secret1", "");
        logIn(mobile, "secret1");
        assertEquals(token, tinyDB.getString(AppConstants.ANDRO_USER_TOKEN));
    }
}
