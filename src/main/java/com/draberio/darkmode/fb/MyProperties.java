package com.draberio.darkmode.fb;

/**
 * App-wide singleton that records whether a rewarded ad was asked for.
 */
public class MyProperties {
    private static MyProperties instance;
    boolean rewardedAd = false;

    /**
     * Synchronized so that two threads can never create two instances.
     */
    public static synchronized MyProperties getInstance() {
        if (instance == null)
            instance = new MyProperties();
        return instance;
    }

    public void set_rewarded_ad() {
        rewardedAd = true;
    }
}
