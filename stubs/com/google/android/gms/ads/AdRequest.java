// Stand-in for the Google Mobile Ads SDK's AdRequest: holds the location and the network extras bundles
// that the app sets; the stand-in's inventory answers by ad unit id only.
package com.google.android.gms.ads;

import android.location.Location;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    private final Location location;
    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Builder builder) {
        location = builder.location;
        networkExtras = new HashMap<>(builder.networkExtras);
    }

    public Location getLocation() {
        return location;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras.get(adapterClass);
    }

    public static class Builder {
        private Location location;
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            this.networkExtras.put(adapterClass, networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
