package app.ads;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * Creates the ad-side objects: native ad views, an AppOpenAd2 or rewarded loader per ad unit id,
 * request and loader builders, banner views and size specs, an interstitial loader, and a consent
 * controller.
 */
public interface AdFactory {
    NativeAdView2 createNativeInflated(LayoutInflater inflater);

    NativeAdView2 createNativeAdView(LayoutInflater inflater);

    AppOpenAd2 createInterstitialFor(String adUnitId);

    RewardedAdLoader createRewardedFor(String adUnitId);

    AdRequestBuilder createRequestBuilder();

    AdController createConsentController();

    BannerAdView createAdView(Context context);

    AdLoaderBuilder createAdLoaderBuilder(Context context, String adUnitId);

    InterstitialAdLoader createInterstitial(Context context);

    AdSizeSpec createBanner();

    AdSizeSpec createDefaultBanner();

    AdSizeSpec createBannerWithSize(Context context, int width);
}
