// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): the state handed on start-up.
package com.google.android.gms.ads.initialization;

/**
 * Declares no getAdapterStatusMap, which the real interface has.
 */
public interface InitializationStatus {
}
