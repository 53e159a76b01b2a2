package yo.lib.mp.model

import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal

/**
 * Remote parameters. No config server is reached here, so the defaults below hold and onChange stays quiet.
 */
class YoRemoteConfig {
    val onChange = Signal<Event>()
    private val values = mapOf<String, Any>(
        "ad_set_location" to true,
        "month_sku" to "unlimited_monthly",
        "year_sku" to "unlimited_yearly",
        "sale_year_sku" to "yearly_40_off",
        "interstitial_timeout_sec" to 60L,
        "interstitial_minimal_launch_count" to 10L,
        "interstitial_first_skip_count" to 2L,
        "exit_ad_show_again_checkbox" to false,
        "exit_ad_hide_checkbox_launch_count" to 5L,
        "exit_ad_minimal_launch_count" to 3L,
        "limit_background_weather_delay_ms" to 3600000L,
        "weather_auto_update" to true,
        "disabled_weather_providers" to "",
    )
    val saleTime = 0L
    val saleDiscount = 0L

    @JvmField
    val remoteChange: Signal<Event> = onChange

    fun getBooleanParameter(key: String): Boolean = values[key] as? Boolean ?: false

    fun getStringParameter(key: String): String? = values[key] as? String

    fun getLong(key: String): Long = values[key] as? Long ?: 0L

    val autoUpdate: Boolean
        get() = getBooleanParameter("weather_auto_update")

    /** A provider is allowed unless it is named in the comma separated "disabled_weather_providers". */
    fun isWeatherProviderAllowed(providerId: String?): Boolean =
        providerId == null || providerId !in getStringParameter("disabled_weather_providers").orEmpty().split(",")
}
