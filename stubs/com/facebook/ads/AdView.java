// Stand-in for the Facebook Audience Network ad service (not served here): no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // No ad ever loads, so the banner takes no room.
        setMeasuredDimension(0, 0);
    }

    /**
     * Loads nothing, unlike the real AdView.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
