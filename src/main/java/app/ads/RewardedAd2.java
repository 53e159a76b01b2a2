package app.ads;

/**
 * Show-phase callbacks passed to RewardedAdLoader.show: reward earned, shown, dismissed, or failed
 * with an int error code.
 */
public class RewardedAd2 {
    public void onUserEarnedReward(RewardItemHolder reward) {
        throw null;
    }

    public void onAdDismissed() {
        throw null;
    }

    public void onAdShowed() {
        throw null;
    }

    public void onAdFailedToShow(int errorCode) {
        throw null;
    }
}
