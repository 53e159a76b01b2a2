package b9

/**
 * Whether ads are blocked for this install altogether; the ad controllers check it before showing any.
 */
object AdPolicy {
    @JvmStatic
    val isBlocked = false
}
