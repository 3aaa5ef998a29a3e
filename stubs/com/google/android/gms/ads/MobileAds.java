// Stand-in for the ad SDK's entry point (an ad service, not rebuilt): it keeps the app id and
// reaches no ad network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static String appId;

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }
}
