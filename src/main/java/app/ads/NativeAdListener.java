package app.ads;

/**
 * Callback taken by AdLoaderBuilder.withCallbacks that receives a loaded NativeAd2.
 */
public interface NativeAdListener {
    void onNativeAdLoaded(NativeAd2 nativeAd);
}
