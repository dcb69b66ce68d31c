// Stand-in for the Facebook ad SDK (the ad service is not rebuilt here): banner sizes.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
