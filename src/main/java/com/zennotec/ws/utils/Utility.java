/*
 * Static helpers shared by the screens: building a URL-encoded query string, checking
 * connectivity, toasts, starting activities, Facebook banner and interstitial loading with a
 * randomly chosen placement, and three dialogs. The logout dialog clears the logged-in flag in
 * TinyDB and restarts LoginActivity in a fresh task. The "don't show again" dialog and the rating
 * dialog only write flags to TinyDB, and the callers read those flags back. The rating dialog also
 * sets the static isDialogAppear flag as soon as it is shown.
 */
package com.zennotec.ws.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zennotec.activity.LoginActivity;
import com.zennotec.constants.AppConstants;
import com.zennotec.utils.TinyDB;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;

public class Utility {

    /**
     * Set once the rating dialog has appeared, so that the next redeem request goes out.
     */
    public static boolean isDialogAppear = false;

    /**
     * One generator shared by both ad-id pickers, so no new Random is created per call.
     */
    private static final Random random = new Random();

    /**
     * The map as a query string: "?k1=v1&k2=v2", keys and values URL-encoded in UTF-8.
     */
    public static String urlEncodeUTF8(Map<?, ?> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // The first entry gets "?" because the builder is still empty, and later entries get
            // "&". For example, {a=1, b="x y"} gives "?a=1&b=x+y". Entries follow the map's
            // iteration order, and an empty map gives "".
            sb.append(sb.length() == 0 ? "?" : "&");
            // A null key or value fails here with NullPointerException from toString().
            sb.append(urlEncodeUTF8(entry.getKey().toString())).append("=").append(urlEncodeUTF8(entry.getValue().toString()));
        }
        return sb.toString();
    }

    /**
     * Every Java platform must support UTF-8, so the checked exception is rethrown unchecked
     * rather than passed on to callers.
     */
    private static String urlEncodeUTF8(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isConnected(Context context) {
        // getActiveNetworkInfo returns null when there is no default network, which the null check
        // turns into false.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void launchActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    /**
     * NEW_TASK together with CLEAR_TASK discards the existing back stack, so Back cannot return to
     * screens behind the new one. finish() also closes the caller. The logout test asserts both
     * the exact flags and that the caller is finishing.
     */
    public static void launchActivityWithClearStack(Activity activity, Class<?> cls) {
        Intent i = new Intent(activity, cls);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(i);
        activity.finish();
    }

    public static void loadFBBanner(Activity activity, RelativeLayout container, String placementId) {
        // The banner is 50dp high and is added to the container before loading, so it appears in
        // place once an ad arrives.
        AdView adView = new AdView(activity, placementId, AdSize.BANNER_HEIGHT_50);
        container.addView(adView);
        adView.loadAd();
    }

    /**
     * One of the Facebook interstitial placements, picked at random.
     */
    public static String getSingleAdId() {
        String[] ids = {AppConstants.FB_INTER_1, AppConstants.FB_INTER_2, AppConstants.FB_INTER_3, AppConstants.FB_INTER_4, AppConstants.FB_INTER_5};
        // nextInt(5) picks an index from 0 to 4, each equally likely.
        return ids[random.nextInt(ids.length)];
    }

    /**
     * One of the AdMob interstitial units, picked at random.
     */
    public static String getSingleGAdId() {
        String[] ids = {AppConstants.ADMOB_INTERSTITIAL_1, AppConstants.ADMOB_INTERSTITIAL_2, AppConstants.ADMOB_INTERSTITIAL_3};
        // Same pick over three AdMob units: nextInt(3) gives an index from 0 to 2.
        return ids[random.nextInt(ids.length)];
    }

    public static InterstitialAd loadFBInterstital(Activity activity, String adId) {
        InterstitialAd interstitialAd = new InterstitialAd(activity, adId);
        // Loading starts here and the ad is returned at once; showing it is left to the caller.
        interstitialAd.loadAd();
        return interstitialAd;
    }

    public static void showLogoutDialog(final Activity activity, final TinyDB tinyDB) {
        new AlertDialog.Builder(activity)
                .setTitle("Logout")
                .setMessage("Are you sure you want to logout?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the logged-in flag is reset; the other user values kept in TinyDB
                        // stay as they were. "No" passes a null listener, so it just dismisses the
                        // dialog.
                        tinyDB.putBoolean(AppConstants.ANDRO_IS_USER_ALREADY_LOGGED_IN, false);
                        launchActivityWithClearStack(activity, LoginActivity.class);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Shows msg; "Don't show again" sets key, so callers can skip the dialog next time.
     */
    public static void showDontDialog(Activity activity, String title, String msg, final String key, final TinyDB tinyDB) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("OK", null)
                .setNegativeButton("Don't show again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the negative button writes the key; "OK" dismisses the dialog
                        // without storing anything.
                        tinyDB.putBoolean(key, true);
                    }
                })
                .show();
    }

    /**
     * Asks for a rating; "Rate now" opens the store page and sets "rateDialog".
     */
    public static void showRatingDialog(final Activity activity, final TinyDB tinyDB) {
        // Set before the dialog is built, so it holds whichever button is pressed, including
        // "Later".
        isDialogAppear = true;
        new AlertDialog.Builder(activity)
                .setTitle("Rate us")
                .setMessage("Enjoying the app? Please rate us on the Play Store.")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tinyDB.putBoolean("rateDialog", true);
                        String packageName = activity.getPackageName();
                        try {
                            // The market: scheme needs a store app to handle it. Without one,
                            // startActivity throws ActivityNotFoundException and the web page for
                            // the same package id opens instead.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
