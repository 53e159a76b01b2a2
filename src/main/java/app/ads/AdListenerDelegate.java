package app.ads;

/**
 * The callbacks of one ad (load, open, impression, click, close) as the app's ad adapters pass them on;
 * each does nothing unless overridden.
 */
public abstract class AdListenerDelegate {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode, String internalMessage) {
    }

    public void onAdOpened() {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
