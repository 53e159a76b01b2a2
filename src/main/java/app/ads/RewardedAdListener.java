package app.ads;

/**
 * Load-phase callbacks for RewardedAdLoader.load: loaded, or failed with an error code.
 */
public class RewardedAdListener {
    public void onAdLoaded() {
        throw null;
    }

    public void onAdFailedToLoad(int errorCode) {
        throw null;
    }
}
