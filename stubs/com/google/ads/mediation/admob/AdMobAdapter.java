// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): only names the adapter whose
// network extras an AdRequest carries.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
