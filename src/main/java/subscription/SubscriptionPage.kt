package subscription

/**
 * One page of the subscription screen's pager.
 */
class SubscriptionPage(val imageRes: Int, val title: String, val description: String)
