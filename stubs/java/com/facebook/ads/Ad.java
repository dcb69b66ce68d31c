// Stand-in for the Facebook ad SDK (the ad service is not rebuilt here): an ad the listeners are told about.
package com.facebook.ads;

public interface Ad {
}
