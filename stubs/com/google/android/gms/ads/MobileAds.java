// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): every ad request is filled at
// once unless a test sets requestsUnfilled, which leaves them unfilled.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    /** Set only by tests: ad requests then fail to load. */
    public static boolean requestsUnfilled = false;

    /**
     * Calls back at once; the real SDK does so asynchronously.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
