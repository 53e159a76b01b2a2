package yo.activity.subscription

/**
 * The period a purchase on the subscription screen pays for.
 */
enum class SubscriptionType {
    YEAR, MONTH, LIFETIME
}
