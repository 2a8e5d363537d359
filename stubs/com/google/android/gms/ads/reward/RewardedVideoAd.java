// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): loadAd() fills at once unless
// MobileAds.requestsUnfilled; show() plays a loaded video through to its reward and uses it up.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = !MobileAds.requestsUnfilled;
        if (loaded)
            listener.onRewardedVideoAdLoaded();
        else
            listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }

    public void destroy(Context context) {
        listener = null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Runs every callback before show() returns; the real video plays asynchronously.
     */
    public void show() {
        if (!loaded)
            return;
        loaded = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewardedVideoCompleted();
        listener.onRewarded(new RewardItem() {
        });
        listener.onRewardedVideoAdClosed();
    }
}
