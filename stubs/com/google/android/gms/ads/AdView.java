// Stand-in for the ad SDK's banner view (an ad service, not rebuilt): loadAd shows a plain grey bar
// and fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        setBackgroundColor(Color.DKGRAY);
        setVisibility(VISIBLE);
    }
}
