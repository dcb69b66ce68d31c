/*
 * Exercises the money-related screens (referral list, notifications and the redeem flow) against
 * the harness server, as well as push messages and the VolleyService request helpers. Screen tests
 * register users and post requests through AppHarness, log in, open drawer entries with open, and
 * wait for the lists to fill. Editing the stored session through tinyDB makes the server refuse
 * it. The volley tests instead point ApplicationClass.SERVER_PROPERTY at a local HttpServer
 * started by record, which keeps the last request's headers and body and answers with reply.
 * stopRecorder shuts that server down after each test.
 */
package com.zennotec;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.zennotec.activity.LoginActivity;
import com.zennotec.activity.NewMainActivity;
import com.zennotec.constants.AppConstants;
import com.zennotec.constants.WebConstants;
import com.zennotec.firebase.MyFirebaseMessagingService;
import com.zennotec.fragments.HelpFragment;
import com.zennotec.fragments.MyReferralFragment;
import com.zennotec.fragments.NotificationFragment;
import com.zennotec.fragments.RedeemFragment;
import com.zennotec.utils.TinyDB;
import com.zennotec.ws.VolleyService;
import com.zennotec.ws.api.data.VolleyMultipartRequest.DataPart;
import com.zennotec.ws.controllers.ApplicationClass;
import com.zennotec.ws.interfaces.VolleyResponseListener;
import com.zennotec.ws.models.ServiceReply;
import com.zennotec.ws.utils.Utility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoneyTest extends AppHarness {
    /**
     * The text of a redeem notification: the first %s is the amount and the second is the mobile
     * number.
     */
    private static final String REDEEMED = "Your redeem request of Rs. %s to %s has been received.";
    /**
     * Bound to the same application context as the app, so writes through it change the session
     * and balance the app reads.
     */
    private final TinyDB tinyDB = new TinyDB(RuntimeEnvironment.getApplication());
    private HttpServer recorder;
    /**
     * Written by the recorder's handler thread and read by the test thread, which is why the field
     * is volatile.
     */
    private volatile Headers heard;
    private volatile byte[] body;
    /**
     * The default reply parses as a ServiceReply whose message is done. The handler reads this
     * field on every request, so a test can change the answer before it sends.
     */
    private String reply = "{\"status\":\"1\",\"message\":\"done\"}";

    @After
    public void stopRecorder() {
        // A stop delay of 0 ends the server at once. Tests that never call record leave the field
        // null, which this check covers.
        if (recorder != null) recorder.stop(0);
    }

    @Test
    public void myReferralsListsTheReferredUsersWithMaskedNumbers() throws Exception {
        // shortOne drops the first three characters of a fresh number, giving a number too short
        // to leave a visible tail once it is masked.
        String mobile = newMobile(), first = newMobile(), second = newMobile(), shortOne = newMobile().substring(3);
        String code = register("Ravi", mobile, "secret1", "").get("user_referral").getAsString();
        register("Bina", first, "secret1", code);
        register("Chetan", second, "secret1", code);
        register("Dev", shortOne, "secret1", code);
        NewMainActivity main = logIn(mobile, "secret1");
        View screen = open(main, R.id.ivMyReferrals, MyReferralFragment.class);
        assertEquals("Bina Test", rowText(screen, R.id.rvReferrals, 0, R.id.txt_Name));
        // The first eight characters are masked with X and only the tail shows. For example,
        // 9876543210 would read XXXXXXXX10.
        assertEquals("XXXXXXXX" + first.substring(8), rowText(screen, R.id.rvReferrals, 0, R.id.txt_Number));
        assertEquals("Chetan Test", rowText(screen, R.id.rvReferrals, 1, R.id.txt_Name));
        assertEquals("XXXXXXXX" + second.substring(8), rowText(screen, R.id.rvReferrals, 1, R.id.txt_Number));
        // The shortened number's row is expected to show only the eight X characters and no tail.
        assertEquals("XXXXXXXX", rowText(screen, R.id.rvReferrals, 2, R.id.txt_Number));
        // After leaving for Help and coming back, the list is fetched again and must hold three
        // rows again, so a refetch replaces the rows rather than adding to them.
        assertEquals(3, rowsAfterBackFromHelp(main, R.id.rvReferrals));
    }

    @Test
    public void notificationsListTheUsersMessagesAndATapShowsOne() throws Exception {
        String mobile = newMobile();
        var user = register("Asha", mobile, "secret1", "");
        // Two redeem requests sent straight to the server give this user two notifications.
        for (String amount : new String[] {"10", "20"}) {
            post("redeemNow", "user_id", user.get("user_id").getAsString(), "unique_id", user.get("unique_id").getAsString(),
                    "mobile_number", mobile, "amount", amount);
        }
        NewMainActivity main = logIn(mobile, "secret1");
        View screen = open(main, R.id.ivNotification, NotificationFragment.class);
        // Newest first: the redeem of 20 is row 0 and the redeem of 10 is row 1.
        assertEquals(String.format(REDEEMED, "20", mobile), rowText(screen, R.id.rvNotification, 0, R.id.txt_Notification));
        String older = String.format(REDEEMED, "10", mobile);
        assertEquals(older, rowText(screen, R.id.rvNotification, 1, R.id.txt_Notification));
        assertFalse(rowText(screen, R.id.rvNotification, 1, R.id.txt_NotificationDate).isEmpty());

        row(screen, R.id.rvNotification, 1).performClick();
        // Tapping a row shows its full message in a dialog. The pressed dialog is read for that
        // message and must be closed by the press.
        assertEquals(older, text(pressDialogButton(BUTTON_POSITIVE).findViewById(android.R.id.message)));
        assertFalse(latestDialog().isShowing());
        assertEquals(2, rowsAfterBackFromHelp(main, R.id.rvNotification));
    }

    @Test
    public void listsShowTheirEmptyTextsWhenNoneOrRefused() throws Exception {
        NewMainActivity main = loggedInMain();
        // Three rounds on one screen: a new user with nothing to list, then a session id the
        // server rejects, then no server at all. Each round must fall back to the empty texts and
        // show its own toast.
        showEmptyTexts(main);
        tinyDB.putString(AppConstants.ANDRO_USER_UNIQUE_ID, "stale"); // a session the server refuses
        showEmptyTexts(main);
        assertEquals("Invalid user", ShadowToast.getTextOfLatestToast());
        serverDown();
        showEmptyTexts(main);
        assertEquals(main.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void redeemAsksForARatingFirstThenRedeemsAndRestarts() throws Exception {
        // The flag is static, so it is reset here to keep a value left by another test from hiding
        // the redeem info dialog.
        Utility.isDialogAppear = false;
        NewMainActivity main = loggedInMain();
        View screen = open(main, R.id.ivRedeemNow, RedeemFragment.class);
        Dialog info = pressDialogButton(BUTTON_POSITIVE);
        assertTrue(text(info.findViewById(android.R.id.message)).startsWith("Redeem\nEnter the amount to redeem"));

        // With no amount entered, the tap only sets an error. The info dialog is still the latest
        // one, which shows that no rating dialog opened.
        tap(main, R.id.tvRedeem);
        assertEquals("Enter amount", ((EditText) screen.findViewById(R.id.etAmount)).getError().toString());
        assertSame(info, latestDialog());

        type(main, R.id.etAmount, "40");
        tap(main, R.id.tvRedeem);
        // The first valid tap asks for a rating. Declining it with the negative button leaves the
        // redeem button visible for another try.
        assertEquals("Rate us", text(pressDialogButton(BUTTON_NEGATIVE).findViewById(android.support.v7.appcompat.R.id.alertTitle)));
        assertEquals(VISIBLE, screen.findViewById(R.id.tvRedeem).getVisibility());

        // A second tap redeems. The app restarts NewMainActivity and finishes this one, and both
        // the stored and the server balance drop from 100 to 60 after the 40 is redeemed.
        tap(main, R.id.tvRedeem);
        assertEquals(NewMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals("Redeem request received", ShadowToast.getTextOfLatestToast());
        assertEquals("60", tinyDB.getString(AppConstants.ANDRO_USER_BALANCE));
        assertEquals("60", serverBalance());
    }

    @Test
    public void redeemAfterDontShowAgainAndRatingRefusesAnAmountAboveTheBalance() throws Exception {
        Utility.isDialogAppear = false;
        NewMainActivity main = loggedInMain();
        View screen = open(main, R.id.ivRedeemNow, RedeemFragment.class);
        pressDialogButton(BUTTON_NEGATIVE); // don't show again
        type(main, R.id.etAmount, "150");
        // 150 is above the balance of 100, but the rating is asked first. Its positive button
        // opens the app's own store page.
        tap(main, R.id.tvRedeem);
        pressDialogButton(BUTTON_POSITIVE);
        assertEquals("market://details?id=com.zennotec", nextStarted().getDataString());

        Utility.isDialogAppear = false; // a later run of the app: only the stored rating lets the request through
        tap(main, R.id.tvRedeem);
        // With the rating stored, the request reaches the server, which refuses 150 against 100.
        // Nothing starts and the server balance stays 100.
        waitFor(() -> "Insufficient balance".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(VISIBLE, screen.findViewById(R.id.tvRedeem).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("100", serverBalance());

        serverDown();
        // With the server down, the tap reports the failure and keeps the redeem button visible.
        tap(main, R.id.tvRedeem);
        waitForFailureMessage();
        assertEquals(VISIBLE, screen.findViewById(R.id.tvRedeem).getVisibility());
        serverUp();
        tinyDB.putString(AppConstants.ANDRO_USER_PASSWORD, "changed-elsewhere"); // the refreshing login is refused
        type(main, R.id.etAmount, "30");
        tap(main, R.id.tvRedeem);
        waitFor(() -> "Invalid mobile number or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The balance of 70, which is 100 minus 30, shows that the redeem itself went through even
        // though the login that followed was refused and nothing started.
        assertEquals("70", serverBalance());
        Object rating = latestDialog();
        open(main, R.id.ivRedeemNow, RedeemFragment.class);
        // Opening Redeem again must not show a new dialog; the latest dialog is still the same
        // object as before.
        assertSame(rating, latestDialog());
    }

    @Test
    public void pushMessageNotificationOpensTheNotificationsScreen() throws Exception {
        loggedInMain();
        // A message with only text. Its notification is expected to open LoginActivity, which
        // hands on to the main screen with the Notification entry open.
        Notification notification = receive(Map.of("message", "Double points today"));
        assertEquals("Double points today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity.class, intent).setup();
        NewMainActivity main = openNext(NewMainActivity.class);
        assertEquals("Notification", main.getSupportActionBar().getTitle());
        waitFor(() -> current(main) instanceof NotificationFragment);
    }

    @Test
    public void pushMessageWithAPicturePostsItWithTheLink() throws Exception {
        String link = "http://videos.example/watch/7";
        // The image URL points at a file on the harness server. The picture is checked by pixel
        // count, 64 * 36 = 2304, so either orientation passes.
        Notification notification = receive(Map.of("message", "New video", "image", server.url() + "/media/thumb_red.png", "link", link));
        assertEquals("New video", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(64 * 36, picture.getWidth() * picture.getHeight());
        assertNotNull(notification.getLargeIcon());
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(link, intent.getDataString());
    }

    @Test
    public void volleyHelpersSendTheirRequestsAndDeliverTheParsedReply() throws Exception {
        record();
        String url = WebConstants.BASE_URL + "probe";
        // A plain string body: the recorder must receive exactly the JSON text that was passed in.
        delivered(url, l -> VolleyService.PostMethodWithString("{\"a\":\"b\"}", url, ServiceReply.class, l));
        assertEquals("{\"a\":\"b\"}", new String(body, UTF_8));

        // Params are sent form-encoded, so the space in the value arrives as +, and the extra
        // header is sent as given.
        delivered(url, l -> VolleyService.PostMethodWithHeaders(url, ServiceReply.class, new HashMap<>(Map.of("name", "Asha K")),
                new HashMap<>(Map.of("X-Token", "abc")), l));
        assertEquals("abc", heard.getFirst("X-Token"));
        assertEquals("name=Asha+K", new String(body, UTF_8).split("&")[0]);

        // Loads the same test resource the push test serves, so the upload carries real PNG bytes.
        byte[] png = getClass().getResourceAsStream("/media/thumb_red.png").readAllBytes();
        delivered(url, l -> VolleyService.PostMethodForImageUpload(url, ServiceReply.class, new HashMap<>(Map.of("user_id", "7")), l,
                Map.of("image", new DataPart("pic.png", png, "image/png"))));
        String type = heard.getFirst("Content-Type");
        // The boundary is taken from the Content-Type header, and the optional space accepts
        // either spacing. For boundary=abc, parts are separated by --abc and the body is closed by
        // --abc--.
        assertTrue(type, type.matches("multipart/form-data; ?boundary=\\S+"));
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        // Expected body: one text part, then one file part with its filename and type, then the
        // closing boundary. Each header line ends with CRLF, and the whole body is compared byte
        // for byte.
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write((boundary + "\r\nContent-Disposition: form-data; name=\"user_id\"\r\n\r\n7\r\n" + boundary
                + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"pic.png\"\r\nContent-Type: image/png\r\n\r\n").getBytes(UTF_8));
        expected.write(png);
        expected.write(("\r\n" + boundary + "--\r\n").getBytes(UTF_8));
        assertArrayEquals(expected.toByteArray(), body);
    }

    @Test
    public void volleyHelpersReportRepliesTheyCannotReadAsFailures() throws Exception {
        // An HTML reply cannot be parsed into the reply class, so every helper must report failure
        // and give a null response.
        reply = "<html>Server error</html>";
        record();
        String url = WebConstants.BASE_URL + "probe";
        // Covers all six helpers, including the two GET helpers. GetMethodLatestVideo is the only
        // one called without a reply class.
        List<Consumer<VolleyResponseListener>> requests = List.of(
                l -> VolleyService.GetMethod(url, ServiceReply.class, null, l),
                l -> VolleyService.GetMethodLatestVideo(url, null, l),
                l -> VolleyService.PostMethod(url, ServiceReply.class, new HashMap<>(), l),
                l -> VolleyService.PostMethodWithString("{}", url, ServiceReply.class, l),
                l -> VolleyService.PostMethodWithHeaders(url, ServiceReply.class, new HashMap<>(), new HashMap<>(), l),
                l -> VolleyService.PostMethodForImageUpload(url, ServiceReply.class, new HashMap<>(), l, Map.of()));
        for (Consumer<VolleyResponseListener> request : requests) {
            Object[] got = answer(url, request);
            // Slot 2 is the success flag and slot 0 is the parsed response.
            assertEquals(false, got[2]);
            assertNull(got[0]);
        }
    }

    /**
     * The fragment currently inside content_frame, which is the container each drawer entry
     * replaces.
     */
    private static Fragment current(NewMainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps a drawer entry and waits for the new screen it opens (through the ads' no-fill path). */
    private static View open(NewMainActivity main, int entry, Class<? extends Fragment> screen) throws Exception {
        // The fragment is compared by identity, so reopening the same class still waits for a new
        // instance that has its view created.
        Fragment before = current(main);
        tap(main, entry);
        waitFor(() -> current(main) != before && screen.isInstance(current(main)) && current(main).getView() != null);
        return current(main).getView();
    }

    private static void showEmptyTexts(NewMainActivity main) throws Exception {
        // Each list must hide its RecyclerView and show its empty text. The waits cover the time
        // the fetch takes to finish.
        View referrals = open(main, R.id.ivMyReferrals, MyReferralFragment.class);
        waitFor(() -> referrals.findViewById(R.id.noRef).getVisibility() == VISIBLE);
        assertEquals(GONE, referrals.findViewById(R.id.rvReferrals).getVisibility());
        View notifications = open(main, R.id.ivNotification, NotificationFragment.class);
        waitFor(() -> notifications.findViewById(R.id.noNotif).getVisibility() == VISIBLE);
        assertEquals(GONE, notifications.findViewById(R.id.rvNotification).getVisibility());
    }

    /** Opens Help, goes back, and counts the rows of the list once it has been fetched again. */
    private static int rowsAfterBackFromHelp(NewMainActivity main, int list) throws Exception {
        // Keeps the list fragment so the wait can check that back restores that same instance. The
        // progress bar turning GONE marks the refetch as finished.
        Fragment listed = current(main);
        open(main, R.id.ivHelp, HelpFragment.class);
        main.onBackPressed();
        waitFor(() -> current(main) == listed && listed.getView() != null && listed.getView().findViewById(R.id.pb).getVisibility() == GONE);
        return ((RecyclerView) listed.getView().findViewById(list)).getAdapter().getItemCount();
    }

    private static View row(View screen, int list, int position) throws Exception {
        RecyclerView rv = screen.findViewById(list);
        // A holder exists only once the fetched rows have been laid out, so this waits for the
        // fetch and the layout together.
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(View screen, int list, int position, int id) throws Exception {
        return text(row(screen, list, position).findViewById(id));
    }

    private String serverBalance() throws Exception {
        String mobile = tinyDB.getString(AppConstants.ANDRO_USER_MOBILE);
        // Asks the server for the balance by logging in with the stored mobile number and the
        // password secret1, then reading the balance from the data object.
        return post("login", "mobile_number", mobile, "password", "secret1").getAsJsonObject("data").get("balance").getAsString();
    }

    /** Hands a push message to the service as the host does; returns the notification it posts. */
    private static Notification receive(Map<String, String> data) throws Exception {
        // The service is built through Robolectric so its context is set, then given a
        // RemoteMessage made from the data map. Posting can finish after the call returns, so the
        // test waits for exactly one notification and returns it.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).size() == 1);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /** Points the app's queue at a recorder that keeps the last request and answers with a reply. */
    private void record() throws Exception {
        // Port 0 picks a free port on the loopback address, and a backlog of 0 leaves the system
        // default.
        recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request overwrites heard and body, so only the latest request is kept.
        recorder.createContext("/", ex -> {
            heard = ex.getRequestHeaders();
            body = ex.getRequestBody().readAllBytes();
            byte[] bytes = reply.getBytes(UTF_8);
            // The length is given up front, so the client receives a fixed-length response; close
            // then ends the exchange.
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        recorder.start();
        // Set after start so the chosen port is known. Requests to WebConstants.BASE_URL are
        // expected to reach the recorder through this property.
        System.setProperty(ApplicationClass.SERVER_PROPERTY, "http://127.0.0.1:" + recorder.getAddress().getPort());
    }

    /** The listener gets the parsed reply under the URL the code named. */
    private static void delivered(String url, Consumer<VolleyResponseListener> request) throws Exception {
        Object[] got = answer(url, request);
        // Slot 2 must be true, and the parsed reply must carry the default reply's message, done.
        assertEquals(true, got[2]);
        assertEquals("done", ((ServiceReply) got[0]).getMessage());
    }

    /** What the listener is given (response, URL, success), under the URL the code named. */
    private static Object[] answer(String url, Consumer<VolleyResponseListener> request) throws Exception {
        // Slots hold the response, the URL the listener was given and the success flag; the error
        // argument is not kept.
        Object[] got = new Object[3];
        request.accept((response, named, success, error) -> System.arraycopy(new Object[] {response, named, success}, 0, got, 0, 3));
        // The URL slot being set is the signal that the listener has run; the response slot can
        // legitimately stay null.
        waitFor(() -> got[1] != null);
        // The listener must be handed back the same URL the request was made with.
        assertEquals(url, got[1]);
        return got;
    }
}
