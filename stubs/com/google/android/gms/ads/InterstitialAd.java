// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): loadAd() fills at once unless
// MobileAds.requestsUnfilled; show() plays a loaded ad through (opened, closed) and uses it up.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Answers at once on the caller's thread; the real SDK loads asynchronously.
     */
    public void loadAd(AdRequest request) {
        loaded = !MobileAds.requestsUnfilled;
        if (loaded)
            listener.onAdLoaded();
        else
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
