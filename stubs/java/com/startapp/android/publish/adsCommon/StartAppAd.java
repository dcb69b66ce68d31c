// Stand-in for the StartApp ad SDK (the ad service is not rebuilt here): there is never an ad to show.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    public static void showAd(Context context) {
    }
}
