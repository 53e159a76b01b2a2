package store

/**
 * The store's product types, as the billing flow takes them.
 */
object SkuType {
    const val SUBSCRIPTION = "subs"
    const val IN_APP = "inapp"
}
