package app.ads;

/**
 * The reward the user earned from a rewarded ad.
 */
public interface RewardItemHolder {
    int getAmount();

    String getType();
}
