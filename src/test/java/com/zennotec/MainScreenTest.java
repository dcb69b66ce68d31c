/*
 * Drives the logged-in main screen through its drawer entries, toolbar balance, share button and
 * settings actions. It checks the fragment shown, the action bar title and the intents the app
 * starts. Each test gets a logged-in NewMainActivity from the inherited loggedInMain, taps views
 * by id and reads back the fragment that is shown. Started intents are read one at a time, so each
 * test consumes them in the order the app fires them. The three small helpers read the title,
 * unwrap a chooser intent and reach the settings screen.
 */
package com.zennotec;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;

import com.zennotec.activity.ContactUsActivity;
import com.zennotec.activity.NewMainActivity;
import com.zennotec.constants.AppConstants;
import com.zennotec.fragments.HelpFragment;
import com.zennotec.fragments.HotOfferFragment;
import com.zennotec.fragments.MyProfileFragment;
import com.zennotec.fragments.MyReferralFragment;
import com.zennotec.fragments.NotificationFragment;
import com.zennotec.fragments.RedeemFragment;
import com.zennotec.fragments.SettingFragment;
import com.zennotec.fragments.Watch_N_EarnFrag;
import com.zennotec.utils.TinyDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppHarness {

    /**
     * Converts the CharSequence title to a String so that assertEquals can compare it with a
     * String literal; a CharSequence of another class would not compare as equal.
     */
    private static String title(NewMainActivity main) {
        return main.getSupportActionBar().getTitle().toString();
    }

    /**
     * Checks that the intent is a chooser and returns the intent wrapped inside it, which carries
     * the real action, type and extras that the tests assert on.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Used by both the contact and privacy tests, which start from views inside SettingFragment.
     */
    private static SettingFragment openSettings(NewMainActivity main) throws Exception {
        tap(main, R.id.ivSetting);
        return shown(main, SettingFragment.class);
    }

    @Test
    public void eachDrawerEntryOpensItsScreenWithItsTitleAndBackGoesBack() throws Exception {
        NewMainActivity main = loggedInMain();
        // Each row pairs a drawer view id with the fragment class it should show and the expected
        // title. The order matters: the back-press check below expects Help, the entry before
        // Redeem, to come back after the loop ends on Redeem.
        Object[][] entries = {
                {R.id.ivHome, HotOfferFragment.class, "Hot Offer"},
                {R.id.ivWatch_n_Earn, Watch_N_EarnFrag.class, "Watch & Earn"},
                {R.id.ivMyProfile, MyProfileFragment.class, "My Profile"},
                {R.id.ivNotification, NotificationFragment.class, "Notification"},
                {R.id.ivSetting, SettingFragment.class, "Setting"},
                {R.id.ivMyReferrals, MyReferralFragment.class, "My Referral"},
                {R.id.ivHelp, HelpFragment.class, "Help"},
                {R.id.ivRedeemNow, RedeemFragment.class, "Redeem"}};
        for (Object[] entry : entries) {
            tap(main, (Integer) entry[0]);
            // The cast is unchecked because the table holds plain Object values; the Class is
            // passed on as it is.
            shown(main, (Class<? extends Fragment>) entry[1]);
            assertEquals(entry[2], title(main));
        }
        // Back from Redeem is expected to restore the entry opened just before it, Help, together
        // with its title.
        main.onBackPressed();
        shown(main, HelpFragment.class);
        assertEquals("Help", title(main));

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation, so the close tap acts on a drawer that is already fully open.
        drawer.openDrawer(GravityCompat.START, false);
        tap(main, R.id.iv_close_menu);
        // The close runs as an animated slide. The looper is advanced one second, computeScroll
        // pushes the settle step, and a final idle runs whatever that posted before the drawer
        // state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // A freshly built main screen with no history. Back here is expected to start a new
        // NewMainActivity that carries the welcome-dialog flag, and to finish this instance.
        NewMainActivity root = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        root.onBackPressed();
        NewMainActivity again = openNext(NewMainActivity.class);
        assertTrue(again.getIntent().getBooleanExtra(AppConstants.SHOW_WELCOME_DIALOG, false));
        assertTrue(root.isFinishing());
    }

    @Test
    public void theToolbarBalanceOpensMyProfile() throws Exception {
        NewMainActivity main = loggedInMain();
        // The user from loggedInMain has a whole-number balance, and it is shown as ₹100 with no
        // decimals.
        assertEquals("₹100", text(main.findViewById(R.id.tvBalanceMenu)));
        tap(main, R.id.tvBalanceMenu);
        shown(main, MyProfileFragment.class);
        assertEquals("My Profile", title(main));
    }

    @Test
    public void hotOfferWelcomesOnceAndItsTilesOpenTheirStorePages() throws Exception {
        loggedInMain();
        // Started with SHOW_WELCOME_DIALOG set, so Hot Offer shows the welcome dialog the first
        // time. The second tap on Home must not show it again.
        Intent welcome = new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class)
                .putExtra(AppConstants.SHOW_WELCOME_DIALOG, true);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, welcome).setup().get();
        tap(main, R.id.ivHome);
        HotOfferFragment hotOffer = shown(main, HotOfferFragment.class);
        assertTrue(latestDialog().isShowing());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(latestDialog().isShowing());
        tap(main, R.id.ivHome);
        hotOffer = shown(main, HotOfferFragment.class);
        assertFalse(latestDialog().isShowing());

        // Tiles and package names are matched by index, so both arrays must keep the same order
        // and the same length of six.
        int[] tiles = {R.id.llJumpingBall, R.id.llFallingBall, R.id.llCrazyBall, R.id.llIJ, R.id.llVeggie, R.id.llRedBall};
        String[] games = {"com.silverfox.redjumpingball", "com.silverfox.fallingball", "com.silverfox.crazyball",
                "com.silverfox.impossiblejump", "com.mobzmania.veggiematchingcard", "com.silverfox.balljump"};
        for (int i = 0; i < tiles.length; i++) {
            // Two seconds pass before each tap. The last tap below, made with no wait, is expected
            // to start nothing, so a tile only responds once enough time has passed since the
            // previous tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Each tile is expected to start a view intent for the store details page of its own
            // package.
            hotOffer.getView().findViewById(tiles[i]).performClick();
            Intent store = nextStarted();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=" + games[i], store.getDataString());
        }
        hotOffer.getView().findViewById(R.id.llJumpingBall).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void myProfileShowsTheUsersFigures() throws Exception {
        // Registers a user, then a second user with the first user's referral code. The profile
        // should therefore count one referral and show the first user's own code.
        String mobile = newMobile();
        String code = register("Meera", mobile, "secret1", "").get("user_referral").getAsString();
        register("Kiran", newMobile(), "secret1", code);
        NewMainActivity main = logIn(mobile, "secret1");
        tap(main, R.id.ivMyProfile);
        MyProfileFragment profile = shown(main, MyProfileFragment.class);
        assertEquals("Meera Test", text(profile.getView().findViewById(R.id.tvUserName)));
        // A newly registered user with one referral is expected to read 100 in both balance
        // fields.
        assertEquals("100", text(profile.getView().findViewById(R.id.tvBalance)));
        assertEquals("100", text(profile.getView().findViewById(R.id.tvWelBalance)));
        assertEquals("1", text(profile.getView().findViewById(R.id.tvReferral)));
        assertEquals(code, text(profile.getView().findViewById(R.id.tvUserReferral)));
    }

    @Test
    public void shareSendsTheReferralCodeAndTheStoreLink() throws Exception {
        NewMainActivity main = loggedInMain();
        tap(main, R.id.ivShare);
        // The share tap goes through a chooser; the send intent wrapped inside it holds the text.
        Intent share = chosen(nextStarted());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The stored referral code must appear as a separate word, with a space on each side, and
        // the text must end with the app's store link.
        assertTrue(text.contains(" " + new TinyDB(main).getString(AppConstants.ANDRO_USER_REFERRAL) + " "));
        assertTrue(text.endsWith("https://play.google.com/store/apps/details?id=com.zennotec"));
    }

    @Test
    public void helpShowsTheHelpText() throws Exception {
        NewMainActivity main = loggedInMain();
        tap(main, R.id.ivHelp);
        HelpFragment help = shown(main, HelpFragment.class);
        assertTrue(text(help.getView().findViewById(R.id.help)).startsWith("How to earn\n"));
    }

    @Test
    public void contactUsMailsTheQueryAndRefusesAnEmptyOne() throws Exception {
        NewMainActivity main = loggedInMain();
        // An empty query only sets an error on the field and starts no activity. Only after text
        // is typed does submit open a mail chooser.
        openSettings(main).getView().findViewById(R.id.tvContactUs).performClick();
        ContactUsActivity contact = openNext(ContactUsActivity.class);
        tap(contact, R.id.tvSubmit);
        assertEquals("Please put your query here", ((EditText) contact.findViewById(R.id.etQuery)).getError().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        type(contact, R.id.etQuery, "Where is my money?");
        tap(contact, R.id.tvSubmit);
        Intent mail = chosen(nextStarted());
        // message/rfc822 is the MIME type of a mail message, and the typed query becomes the body
        // text unchanged.
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Where is my money?", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void privacyPolicyOpensItsPage() throws Exception {
        NewMainActivity main = loggedInMain();
        // The privacy policy is opened as a plain view intent on its web page, with no chooser
        // around it.
        openSettings(main).getView().findViewById(R.id.tvPrivacyPolicy).performClick();
        Intent page = nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://privacy-policy.example/2018/12/online-money-earn-games_26.html", page.getDataString());
    }
}
