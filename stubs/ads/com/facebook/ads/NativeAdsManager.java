// Stand-in for the ad service's ad loader (an ad service is not rebuilt here): it is made with a
// placement and the number of ads wanted, and loads none.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {

    /**
     * Every argument is ignored, unlike the real loader, which uses them to load ads.
     */
    public NativeAdsManager(Context context, String placementId, int adsCount) {
    }
}
