// Stand-in for the ad SDK's MobileAds: the ad SDK is not served, so this initialises nothing and reaches no network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
