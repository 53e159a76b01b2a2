// Stand-in for the Google Mobile Ads SDK's AdMobAdapter: only the class key under which the AdMob network
// extras bundle (e.g. "npa") is added to an AdRequest.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
