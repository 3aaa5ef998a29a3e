/*
 * Adds one banner ad view to a RelativeLayout supplied by the activity, pinned to the bottom edge
 * at full width, with its height taken from a dimension resource.
 */
package dornerix.uno.cards.platform;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import dornerix.uno.cards.R;

/**
 * The banner at the bottom of the layout, over the game view.
 */
public class BannerAds {
    private RelativeLayout layout;
    private Activity activity;
    /**
     * Null until setup runs; each call to setup makes a new view, so calling it twice adds a
     * second banner.
     */
    public AdView adView;

    public BannerAds(RelativeLayout layout, Activity activity) {
        this.layout = layout;
        this.activity = activity;
    }

    public void setup() {
        adView = new AdView(activity);
        adView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                activity.getResources().getDimensionPixelSize(R.dimen.banner_height));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(adView, params);
        adView.loadAd();
    }
}
