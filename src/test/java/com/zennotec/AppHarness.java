package com.zennotec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zennotec.activity.LoginActivity;
import com.zennotec.activity.NewMainActivity;
import com.zennotec.backend.BackendServer;
import com.zennotec.constants.WebConstants;
import com.zennotec.ws.controllers.ApplicationClass;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the backend stand-in, started once and named by the server setting, and
 * the steps a user takes (typing, tapping, waiting for replies and for the next screen).
 */
public abstract class AppHarness {
    protected static BackendServer server;
    /** The path of the user API, as WebConstants.BASE_URL names it. */
    private static final String USER_API = URI.create(WebConstants.BASE_URL).getPath();
    private static final AtomicLong mobiles = new AtomicLong(9000000000L + System.nanoTime() % 100000000L);
    /** The URLs of the requests the app queued in this test. */
    protected final List<String> asked = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
        }
        serverUp();
        ApplicationClass.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) asked.add(request.getUrl());
        });
    }

    @After
    public void userApiWentOverHttps() {
        for (String url : asked) {
            if (url.contains(USER_API)) assertTrue(url, url.startsWith("https://"));
        }
    }

    /** Cancels the requests still in flight, so that no reply reaches a screen of the next test. */
    @After
    public void cancelPendingRequests() {
        ApplicationClass.getInstance().getRequestQueue().cancelAll(request -> true);
    }

    protected static void serverUp() {
        System.setProperty(ApplicationClass.SERVER_PROPERTY, server.url());
    }

    /** Points the app at a port where nothing listens, so its requests fail. */
    protected static void serverDown() {
        System.setProperty(ApplicationClass.SERVER_PROPERTY, "http://127.0.0.1:1");
    }

    /** Waits for the app's "something went wrong" message, then clears it so that a later wait needs a new one. */
    protected static void waitForFailureMessage() throws Exception {
        String message = RuntimeEnvironment.getApplication().getString(R.string.something_went_wrong);
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    protected static String newMobile() {
        return String.valueOf(mobiles.incrementAndGet());
    }

    /** Runs the main looper until the condition holds (replies come back from other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits for the next screen that the app starts and returns its intent. */
    protected static Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the next screen that the app starts, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T openNext(Class<T> expected) throws Exception {
        Intent intent = nextStarted();
        assertNotNull(intent.getComponent());
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            fail("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits until the main screen's content shows a fragment of the given class and returns it. */
    protected static <T extends Fragment> T shown(NewMainActivity main, Class<T> cls) throws Exception {
        waitFor(() -> cls.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
        return cls.cast(main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static Dialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button (DialogInterface.BUTTON_...) of the dialog on screen. */
    protected static Dialog pressDialogButton(int which) {
        Dialog dialog = latestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Calls the user API on the stand-in directly, as another device would. */
    protected static JsonObject post(String endpoint, String... keysAndValues) throws Exception {
        JsonObject data = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + USER_API + endpoint).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
    }

    /** Registers a user on another device; returns the user's data. */
    protected static JsonObject register(String first, String mobile, String password, String referral) throws Exception {
        return post("registration", "first_name", first, "last_name", "Test", "mobile_number", mobile,
                "referral_code", referral, "imei_number", "00:11:22:33:44:55", "token", "t", "password", password)
                .getAsJsonObject("data");
    }

    /** Logs in through the app's login screen and returns the main screen it opens. */
    protected static NewMainActivity logIn(String mobile, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etMobile, mobile);
        type(login, R.id.etPassword, password);
        tap(login, R.id.tvLogin);
        return openNext(NewMainActivity.class);
    }

    /** A new user, registered elsewhere and logged in here. */
    protected static NewMainActivity loggedInMain() throws Exception {
        String mobile = newMobile();
        register("Asha", mobile, "secret1", "");
        return logIn(mobile, "secret1");
    }
}
