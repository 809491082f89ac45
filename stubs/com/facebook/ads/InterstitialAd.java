// Stand-in for the Facebook Audience Network ad service (not served here): no ad ever loads.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * Loads nothing, so no listener ever fires, unlike the real one.
     */
    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
