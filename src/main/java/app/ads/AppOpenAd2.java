package app.ads;

import android.app.Activity;

/**
 * Full-screen ad: load with an AdRequest2, check isLoading or isLoaded, set a listener, then show
 * on an Activity.
 */
public interface AppOpenAd2 {
    boolean isLoading();

    void load(AdRequest2 adRequest);

    boolean isLoaded();

    void setListener(AdListenerDelegate listener);

    void show(Activity activity);
}
