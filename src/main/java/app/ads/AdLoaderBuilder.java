package app.ads;

/**
 * Fluent builder: the with-methods return a builder for chaining, and build() yields the
 * AdLoader2.
 */
public interface AdLoaderBuilder {
    AdLoaderBuilder withAdListener(AdListenerDelegate listener);

    AdLoaderBuilder withCallbacks(NativeAdListener listener);

    AdLoader2 build();
}
