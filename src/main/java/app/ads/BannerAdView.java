package app.ads;

import android.view.View;

/**
 * Banner wrapper: set ad unit id, size, listener and refresh rate, then loadAd; resume, pause and
 * destroy are its lifecycle calls, and getView gives the Android View.
 */
public interface BannerAdView {
    void setAdUnitId(String adUnitId);

    void setAdSize(AdSizeSpec adSize);

    void loadAd(AdRequest2 adRequest);

    void resume();

    void pause();

    void destroy();

    void setVisibility(int visibility);

    void setListener(AdListenerDelegate listener);

    void setRefreshRate(int refreshRate);

    View getView();

    String getAdUnitId();
}
