/*
 * Starts a load for a built AdRequest2 and reports whether one is in progress.
 */
package app.ads;

public interface AdLoader2 {
    void load(AdRequest2 request);

    boolean isLoading();
}
