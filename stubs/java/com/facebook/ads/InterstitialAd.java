// Stand-in for the Audience Network SDK's interstitial, which no registry here serves: it never
// loads an ad.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * Sends nothing, unlike the SDK's load.
     */
    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
