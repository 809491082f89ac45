// Stand-in for the StartApp ad service (not served here): it shows no ad.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {
    /**
     * Shows nothing, unlike StartApp's, which shows an ad.
     */
    public static void showAd(Context context) {
    }
}
