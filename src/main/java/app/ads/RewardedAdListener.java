package app.ads;

/**
 * Both callbacks throw NullPointerException unless a subclass overrides them.
 */
public class RewardedAdListener {
    public void onShow() {
        throw null;
    }

    public void onReward(int amount) {
        throw null;
    }
}
