/*
 * Lists video thumbnails from SingleCatVideo.DataBean items and opens PlayVideoActivity with the
 * tapped item's videourl, putting an ad in front of the navigation. The constructor sizes every
 * thumbnail from the screen height and starts loading one Facebook and one Google interstitial
 * that all rows share. Even-position taps try the Facebook ad, then the Google ad, then StartApp;
 * odd positions use StartApp only. With an interstitial the video opens from its dismiss or close
 * callback. Facebook replacements after dismissal or error come from Utility.loadFBInterstital,
 * while the constructor and the Google path use this class's own load methods.
 */
package com.zennotec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyLog;
import com.zennotec.R;
import com.zennotec.activity.PlayVideoActivity;
import com.zennotec.constants.AppConstants;
import com.zennotec.utils.TinyDB;
import com.zennotec.ws.models.SingleCatVideo;
import com.zennotec.ws.utils.Utility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;

public class SingleCatVideoADP extends RecyclerView.Adapter<SingleCatVideoADP.MyViewHolder> {

    /**
     * Held by reference as passed in; binding uses getThumburl and navigation uses getVideourl
     * from the same item.
     */
    private ArrayList<SingleCatVideo.DataBean> videos;

    private Activity mContext;
    private TinyDB tinyDB;
    /**
     * One LayoutParams instance given to every bound thumbnail: full width, height / 2.5 tall.
     */
    private RelativeLayout.LayoutParams rl;
    private final int height;
    private final int width;
    /**
     * Current Facebook interstitial, shared by all rows; replaced after a dismissal or an error
     * reported to its listener.
     */
    private InterstitialAd fbInter;
    /**
     * Google interstitial used when the Facebook one is not loaded; replaced in onAdClosed.
     */
    private com.google.android.gms.ads.InterstitialAd gInter;

    /**
     * The click listener is attached once per holder and reads getAdapterPosition at tap time, so
     * it follows the row the holder currently shows after recycling.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);

            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Even positions try an interstitial before opening the video
                    if (getAdapterPosition() % 2 == 0) {

                        // isAdLoaded is false while loading or after a failed load, which sends
                        // the tap to the Google fallback.
                        if (fbInter.isAdLoaded()) {

                            fbInter.show();

                            // The video opens from onInterstitialDismissed, not from this click.
                            fbInter.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                    Log.e(VolleyLog.TAG, "Interstitial ad displayed.");
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {

                                    // Unlike the Google path, navigation starts before the
                                    // replacement ad is requested; the position is read again when
                                    // the ad is dismissed.
                                    loadNextScreen(getAdapterPosition());
                                    fbInter = Utility.loadFBInterstital(mContext, Utility.getSingleAdId());
                                    Log.e(VolleyLog.TAG, "Interstitial ad dismissed.");
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {

                                    // A listener error also requests a new interstitial, so a
                                    // later tap can try again.
                                    fbInter = Utility.loadFBInterstital(mContext, Utility.getSingleAdId());
                                    Log.e(VolleyLog.TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {

                                    Log.e(VolleyLog.TAG, "Interstitial ad is loaded and ready to be displayed!");
                                }

                                @Override
                                public void onAdClicked(Ad ad) {

                                    Log.d(VolleyLog.TAG, "Interstitial ad clicked!");
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {

                                    Log.d(VolleyLog.TAG, "Interstitial ad impression logged!");
                                }
                            });

                        } else {
                            // Second choice; isLoaded is false while loading or after a failure,
                            // which drops to StartApp.
                            if (gInter.isLoaded()) {

                                gInter.show();
                                gInter.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {

                                        // In this callback the video is opened first and the
                                        // StartApp ad shown after it.
                                        loadNextScreen(getAdapterPosition());
                                        StartAppAd.showAd(mContext);
                                        super.onAdFailedToLoad(errorCode);
                                    }

                                    @Override
                                    public void onAdClosed() {

                                        // A new interstitial is requested before the video opens,
                                        // so a later even-position tap may find one loaded.
                                        gInter = loadGInter(mContext, Utility.getSingleGAdId());
                                        loadNextScreen(getAdapterPosition());

                                        super.onAdClosed();
                                    }
                                });
                            } else {
                                // No interstitial is ready, so the StartApp ad is shown and the
                                // video opened right away without waiting for any callback.
                                StartAppAd.showAd(mContext);
                                loadNextScreen(getAdapterPosition());
                            }
                        }

                    } else {

                        // Odd positions never use the interstitials: taps at 1, 3, 5 land here,
                        // while 0, 2, 4 take the branch above.
                        StartAppAd.showAd(mContext);
                        loadNextScreen(getAdapterPosition());
                    }
                }
            });
        }
    }


    /**
     * Puts the item's videourl under AppConstants.VIDEO_URL for PlayVideoActivity. pos must index into
     * videos.
     */
    private void loadNextScreen(int pos) {

        // mContext is an Activity, so startActivity needs no new-task flag.
        Intent intent = new Intent(mContext, PlayVideoActivity.class);
        intent.putExtra(AppConstants.VIDEO_URL, videos.get(pos).getVideourl());
        mContext.startActivity(intent);
    }

    /**
     * Needs an Activity because it reads the window manager and creates the ads; both
     * interstitials start loading here so one may be ready by the first tap.
     */
    public SingleCatVideoADP(Activity mContext, ArrayList<SingleCatVideo.DataBean> videos) {
        this.mContext = mContext;
        this.videos = videos;
        tinyDB = new TinyDB(mContext);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        // Example: a 2400 px tall display gives (int)(2400 / 2.5) = 960 px thumbnails.
        rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (height / 2.5));

        fbInter = loadFBInterstital(mContext, Utility.getSingleAdId());
        gInter = loadGInter(mContext, Utility.getSingleGAdId());
    }

    /**
     * Starts an asynchronous load and returns at once, so callers check isAdLoaded before show.
     */
    public InterstitialAd loadFBInterstital(Activity activity, String adId) {

        InterstitialAd interstitialAd = new InterstitialAd(activity, adId);
        interstitialAd.loadAd();
        return interstitialAd;
    }

    /**
     * The ad unit id is set before loadAd, and the request is a plain one built with no options.
     */
    public com.google.android.gms.ads.InterstitialAd loadGInter(Activity activity, String adId) {

        com.google.android.gms.ads.InterstitialAd mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(adId);

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        return mInterstitialAd;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the same row_videos layout that LatestVideoADP uses, with attachToRoot false
        // because the RecyclerView adds the row.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_videos, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Every thumbnail gets the same shared rl instance.
        holder.thumbnail.setLayoutParams(rl);

        // Glide loads thumburl asynchronously with a cross-fade, tied to mContext's lifecycle, and
        // replaces any earlier request on a recycled ImageView.
        Glide.with(mContext)
                .load(videos.get(position).getThumburl())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return videos.size();
    }
}
