/*
 * Lists video thumbnails from LatestVideo.Module items and opens PlayVideoActivity with the tapped
 * item's URL, putting an ad in front of the navigation. The constructor measures the screen,
 * builds one LayoutParams shared by every thumbnail, and starts loading one Facebook and one
 * Google interstitial that all rows then share. A tap at an even adapter position shows the
 * Facebook interstitial if loaded, else the Google one if loaded, else a StartApp ad; odd
 * positions go straight to a StartApp ad. With an interstitial, the video opens only from the
 * dismiss or close callback, which also requests a fresh interstitial; with StartApp it opens at
 * once.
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
import com.zennotec.ws.models.LatestVideo;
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

public class LatestVideoADP extends RecyclerView.Adapter<LatestVideoADP.MyViewHolder> {

    /**
     * Held by reference as passed in; getItemCount, binding and loadNextScreen all index into it.
     */
    private ArrayList<LatestVideo.Module> videos;

    private Activity mContext;
    private TinyDB tinyDB;
    /**
     * Full display height in pixels, read once in the constructor and used to size rl.
     */
    private final int height;
    private final int width;
    /**
     * One LayoutParams instance given to every bound thumbnail: full width, height / 2.5 tall.
     */
    private RelativeLayout.LayoutParams rl;
    /**
     * Current Facebook interstitial, shared by all rows and replaced by a newly loading one after
     * each dismissal.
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

                        // isAdLoaded is false while the ad is still loading or after a failed
                        // load, which sends the tap to the Google fallback.
                        if (fbInter.isAdLoaded()) {

                            fbInter.show();
                            // The video is not opened here; it opens from onInterstitialDismissed
                            // once the user closes the ad.
                            fbInter.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                    Log.e(VolleyLog.TAG, "Interstitial ad displayed.");
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {

                                    // A replacement ad starts loading before navigation so a later
                                    // even-position tap may find one ready; the position is read
                                    // again when the ad is dismissed.
                                    fbInter = loadFBInterstital(mContext, Utility.getSingleAdId());
                                    loadNextScreen(getAdapterPosition());

                                    Log.e(VolleyLog.TAG, "Interstitial ad dismissed.");
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {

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
                                    public void onAdClosed() {

                                        // Same order as the Facebook path: request a new
                                        // interstitial, then open the video once the ad has
                                        // closed.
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
     * Starts PlayVideoActivity with the item's URL under the AppConstants.VIDEO_URL extra. pos must be a
     * valid index into videos.
     */
    private void loadNextScreen(int pos) {

        // mContext is an Activity, so startActivity needs no new-task flag.
        Intent intent = new Intent(mContext, PlayVideoActivity.class);
        intent.putExtra(AppConstants.VIDEO_URL, videos.get(pos).getVideo_url());
        mContext.startActivity(intent);
    }

    /**
     * Needs an Activity because it reads the window manager and creates the ads; both
     * interstitials start loading here so one may be ready by the first tap.
     */
    public LatestVideoADP(Activity mContext, ArrayList<LatestVideo.Module> videos) {
        this.mContext = mContext;
        this.videos = videos;
        tinyDB = new TinyDB(mContext);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        // Example: a 1920 px tall display gives (int)(1920 / 2.5) = 768 px thumbnails.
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
        // Inflated with attachToRoot false because the RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_videos, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LatestVideoADP.MyViewHolder holder, final int position) {

        // Every thumbnail gets the same shared rl instance.
        holder.thumbnail.setLayoutParams(rl);

        // Glide loads image_url asynchronously with a cross-fade, tied to mContext's lifecycle,
        // and replaces any earlier request on a recycled ImageView.
        Glide.with(mContext)
                .load(videos.get(position).getImage_url())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return videos.size();
    }
}
