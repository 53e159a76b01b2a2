/*
 * Serves typed reads over one map of values: fetch swaps in the defaults merged with the served
 * keys, and each getter casts the value, falling back when the key is missing or has another type.
 */
package yo.lib.mp.model

import android.content.Context
import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal

/**
 * Remote parameters: the defaults below until the config server answers a fetch; its answer replaces the
 * keys it serves and fires onChange.
 */
class YoRemoteConfig {
    val onChange = Signal<Event>()
    private val defaults = mapOf<String, Any>(
        "ad_set_location" to true,
        "month_sku" to "unlimited_monthly",
        "year_sku" to "unlimited_yearly",
        "sale_year_sku" to "yearly_40_off",
        "interstitial_timeout_sec" to 60L,
        "interstitial_minimal_launch_count" to 10L,
        "interstitial_first_skip_count" to 2L,
        "exit_ad_show_again_checkbox" to true,
        "exit_ad_hide_checkbox_launch_count" to 5L,
        "exit_ad_minimal_launch_count" to 3L,
        "limit_background_weather_delay_ms" to 3600000L,
        "weather_auto_update" to true,
        "disabled_weather_providers" to "",
        "sale_time" to 0L,
        "sale_discount" to 0L,
    )
    /**
     * Starts as the defaults map itself; each fetch replaces the whole map, so keys the server
     * stops serving return to their defaults.
     */
    private var values = defaults
    val saleTime: Long
        get() = getLong("sale_time")
    val saleDiscount: Long
        get() = getLong("sale_discount")

    fun fetch(context: Context) = RemoteConfigServer.fetch(context) { served ->
        values = defaults + served.keys().asSequence().associateWith { served.get(it) }
        onChange.fire(Event("change"))
    }

    /**
     * The same signal object as onChange, so listeners added to either hear every fetch.
     */
    @JvmField
    val remoteChange: Signal<Event> = onChange

    /**
     * Missing or non-Boolean values read as false.
     */
    fun getBooleanParameter(key: String): Boolean = values[key] as? Boolean ?: false

    fun getStringParameter(key: String): String? = values[key] as? String

    /**
     * Any Number is accepted and truncated, so a served 60 or 60.0 both read 60; missing or
     * non-numeric values give 0.
     */
    fun getLong(key: String): Long = (values[key] as? Number)?.toLong() ?: 0L

    val autoUpdate: Boolean
        get() = getBooleanParameter("weather_auto_update")

    /** A provider is allowed unless it is named in the comma separated "disabled_weather_providers". */
    fun isWeatherProviderAllowed(providerId: String?): Boolean =
        providerId == null || providerId !in getStringParameter("disabled_weather_providers").orEmpty().split(",")
}
