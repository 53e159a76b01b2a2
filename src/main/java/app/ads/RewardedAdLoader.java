package app.ads;

import android.app.Activity;

/**
 * Loads with a RewardedAdListener; isLoaded is checked before show takes RewardedAd2 callbacks.
 */
public interface RewardedAdLoader {
    void load(AdRequest2 adRequest, RewardedAdListener callback);

    boolean isLoaded();

    void show(Activity activity, RewardedAd2 callback);
}
