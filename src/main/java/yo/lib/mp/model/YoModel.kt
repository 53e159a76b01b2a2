/*
 * Its properties are built in declaration order on first use, so the ad model comes after the
 * licence manager and the remote config.
 */
package yo.lib.mp.model

import yo.lib.mp.model.ad.AdModel
import yo.lib.mp.model.location.LocationManager
import yo.lib.mp.model.weather.WeatherManager

/**
 * The app's model, created once on first use.
 */
object YoModel {
    val store = Store.GOOGLE
    val remoteConfig = YoRemoteConfig()
    val licenseManager = LicenseManager()
    val locationManager = LocationManager()
    val ad = AdModel()
    val weatherManager = WeatherManager()
}
