package billing;

/**
 * One product of the store's catalog with its prices; the price texts are formatted by the store.
 */
public interface SkuItem {
    String getSku();

    String getPrice();

    String getPriceCurrencyCode();

    long getPriceAmountMicros();

    /** Empty when the product has no introductory offer. */
    String getIntroductoryPrice();

    long getIntroductoryPriceAmountMicros();
}
