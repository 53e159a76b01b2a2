package app.ads;

/**
 * Every method throws NullPointerException, so subclasses must override whatever is called.
 */
public class RewardedAd2 {
    public void setCallback(RewardItemHolder callback) {
        throw null;
    }

    public void show() {
        throw null;
    }

    public void dismiss() {
        throw null;
    }

    public void setRewardAmount(int rewardAmount) {
        throw null;
    }
}
