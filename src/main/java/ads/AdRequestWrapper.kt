/*
 * Wraps a Google Mobile Ads AdRequest so it can travel through the app's AdRequest2 interface.
 */
package ads

import app.ads.AdRequest2
import com.google.android.gms.ads.AdRequest

class AdRequestWrapper(private val request: AdRequest) : AdRequest2 {
    override fun getPayload(): AdRequest = request
}
