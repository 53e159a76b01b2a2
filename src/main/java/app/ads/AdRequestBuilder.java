package app.ads;

import android.location.Location;

/**
 * Collects an optional Location, set or cleared, before build() produces the AdRequest2.
 */
public interface AdRequestBuilder {
    void setLocation(Location location);

    void clearLocation();

    AdRequest2 build();
}
