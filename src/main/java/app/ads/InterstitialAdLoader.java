package app.ads;

import android.app.Activity;

/**
 * Interstitial in two phases: loadAd takes a request and an AdLoadCallback reporting loaded or an
 * int error code; show then presents it on an Activity and reports opened, closed or a failure
 * code through AdShowCallback.
 */
public interface InterstitialAdLoader {
    void setAdUnitId(String adUnitId);

    void loadAd(AdRequest2 adRequest, AdLoadCallback adLoadCallback);

    boolean isLoaded();

    void show(Activity activity, AdShowCallback adShowCallback);

    public static class AdLoadCallback {
        public void onAdLoaded() {
            throw null;
        }

        public void onAdFailedToLoad(int errorCode) {
            throw null;
        }
    }

    public static class AdShowCallback {
        public void onAdOpened() {
            throw null;
        }

        public void onAdClosed() {
            throw null;
        }

        public void onFailedToShow(int errorCode) {
            throw null;
        }
    }
}
