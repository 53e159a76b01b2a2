package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdSize;

/**
 * A banner size: the Google AdSize and its height in pixels as measured when the size was made.
 */
public final class AdSizeSpec {
    public final AdSize adSize;
    public final int height;

    public AdSizeSpec(AdSize adSize, Context context) {
        this.adSize = adSize;
        this.height = adSize.getHeightInPixels(context);
    }

    /** The height in pixels on the screen of the given context. */
    public int getHeight(Context context) {
        return adSize.getHeightInPixels(context);
    }
}
