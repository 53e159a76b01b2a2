package app.ads;

/**
 * Each with* method returns an AdLoaderBuilder, so configuration can chain before build().
 */
public interface AdLoaderBuilder {
    AdLoaderBuilder withOptions(AdListenerDelegate adOptions);

    AdLoaderBuilder withCallbacks(NativeAdListener listener);

    AdLoader2 build();
}
